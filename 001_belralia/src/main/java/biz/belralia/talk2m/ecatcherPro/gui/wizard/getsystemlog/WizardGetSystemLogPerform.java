/*
 * Wizard step that gathers network diagnostics and packs log files into a timestamped zip. It runs
 * the three diagnostic dumps and then copies each file from Logs.retrieveFiles into the root of a
 * zip opened through the JDK zip file-system provider. On success it stores the zip's absolute
 * path in the controller for the done page. Failures while creating or filling the zip are logged
 * and returned as false. Failures from the dumps or from retrieving files propagate as exceptions.
 */
package biz.belralia.talk2m.ecatcherPro.gui.wizard.getsystemlog;

import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.business.Diagnostic;
import biz.belralia.talk2m.ecatcherPro.business.support.Logs;
import biz.belralia.talk2m.ecatcherPro.settings.SettingsManager;
import biz.belralia.utils.gui.wizard.IWizardController;
import biz.belralia.utils.gui.wizard.IWizardPage;
import biz.belralia.utils.gui.wizard.PerformingWizardPage;

import java.io.File;
import java.net.URI;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class WizardGetSystemLogPerform extends PerformingWizardPage implements IWizardPage {

	public static final String PAGE_NAME = "WizardGetSystemLogPerform";

	public static final String DATE_FORMAT = "yyyyMMdd'T'HHmmss";

	private static final Logger logger = LogManager.getLogger(WizardGetSystemLogPerform.class);

	public WizardGetSystemLogPerform(IWizardController wizardController) {
		super(wizardController, PAGE_NAME, Messages.getString("WizardGetSysLog.title"));
	}

	@Override
	public String getHelpId() {
		return "Wizard.getsyslog";
	}

	/**
	 * Dumps the network diagnostics and zips them with the log files into the
	 * system log file.
	 *
	 * @return true if the zip has been created correctly. False otherwise
	 */
	protected boolean performOperation() throws Exception {

		Diagnostic.dumpIpConfig();
		Diagnostic.dumpIpRoute();
		Diagnostic.dumpNetConfig();

		logger.debug("--> Get sysLog : performOperation");
		Path[] logs = Logs.retrieveFiles();
		SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT);
		String dateStr = sdf.format(new Date());
		logger.debug("Home directory: " + SettingsManager.instance().getUserHomePath());
		// Same name pattern as the controller's default. Two runs within the same second resolve
		// to the same file, and the copies below then overwrite matching entries in it.
		String filename = SettingsManager.instance().getConfigFileName("systemLogs-" + dateStr + ".zip");
		File file = new File(filename);
		// A jar: URI wrapping the file URI selects the zip file-system provider. The create=true
		// entry lets it make the archive when the file is absent.
		URI uri = URI.create("jar:" + file.toURI());
		logger.debug("Zip filename: " + uri.toString());
		Map<String, String> env = new HashMap<>();
		env.put("create", "true");
		// Closing the zip file system at the end of this block is what writes the archive, so the
		// path is published only after the block completes.
		try (FileSystem zipfs = FileSystems.newFileSystem(uri, env);) {
			logger.debug("Zip created ");
			for (Path logPath : logs) {
				// Entries are stored flat at the zip root under the bare file name. Two logs with
				// the same name in different folders collide, and REPLACE_EXISTING keeps the later
				// one.
				Path pathInZipfile = zipfs.getPath("/" + logPath.getFileName());
				Files.copy(logPath, pathInZipfile, StandardCopyOption.REPLACE_EXISTING);
			}
		} catch (Exception e) {
			// The failure goes only to the debug log. It becomes a false result and leaves the
			// controller's path unset.
			logger.debug("<-- Get sysLog : performOperation ", e);
			return false;
		}
		// Only this wizard's controller can hold the path; with any other controller the result is
		// still true but nothing is recorded.
		if( wizardController instanceof WizardGetSystemLogController){
			((WizardGetSystemLogController)(wizardController)).setZipFileName(file.getAbsolutePath());
		}

		logger.debug("<-- Get sysLog : performOperation ");

		return true;
	}

}
