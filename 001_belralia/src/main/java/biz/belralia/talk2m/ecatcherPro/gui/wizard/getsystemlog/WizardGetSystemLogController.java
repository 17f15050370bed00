/*
 * Drives the system-log wizard. It registers the intro, perform and done pages in that order, and
 * it holds the zip path that the perform page sets after writing the archive and the done page
 * reads when shown. The default name uses the current time in the same pattern as the perform
 * page.
 */
package biz.belralia.talk2m.ecatcherPro.gui.wizard.getsystemlog;

import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.gui.wizard.ECatcherWizardController;
import biz.belralia.talk2m.ecatcherPro.settings.SettingsManager;

import java.text.SimpleDateFormat;
import java.util.Date;

public class WizardGetSystemLogController extends ECatcherWizardController {

	public static final String DATE_FORMAT = "yyyyMMdd'T'HHmmss";
	/**
	 * Null until the perform page succeeds, because only that page calls the setter.
	 */
	private String zipFileName;

	@Override
	public void addPages() {
		super.addPage(new WizardGetSystemLogIntro());
		super.addPage(new WizardGetSystemLogPerform(this));
		super.addPage(new WizardGetSystemLogDone(this));
	}

	@Override
	public String getTitle() {
		return Messages.getString("WizardGetSysLog.title");
	}

	public void setZipFileName(String filename) {
		this.zipFileName = filename;
	}

	public String getZipFileName(){
		return this.zipFileName;
	}

	/**
	 * Gets the default zip filename
	 *
	 * @return default filename ("systemLogs-[date].zip" resolved by the settings manager)
	 */
	public String getDefaultZipFileName() {
		// The pattern gives a fixed-width stamp from year to seconds with a literal T, so names of
		// archives made in different seconds sort by time.
		SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT);
		String dateStr = sdf.format(new Date());
		return SettingsManager.instance().getConfigFileName("systemLogs-" + dateStr + ".zip");
	}
}
