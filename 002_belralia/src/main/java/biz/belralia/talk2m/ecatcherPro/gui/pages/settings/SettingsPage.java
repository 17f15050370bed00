/*
 * Builds the settings page from the shared configuration as one connection section, with a back
 * action to the login page and an action that exports the logs. setContext stores the controller
 * and rebuilds the sections by clearing them, adding the connection section, then validating. The
 * log export writes into one file chosen by the user: first the file of the root logger's
 * "errorfile" appender, then ten separator lines, then the service wrapper log.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.settings;

import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Icons;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.business.IController;
import biz.belralia.talk2m.ecatcherPro.business.exception.DisplayableException;
import biz.belralia.talk2m.ecatcherPro.business.exception.EcatcherFatalException;
import biz.belralia.talk2m.ecatcherPro.gui.base.MenuSectionedFrame;
import biz.belralia.talk2m.ecatcherPro.gui.utils.ImageLoader;
import biz.belralia.talk2m.ecatcherPro.model.impl.Model;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JFileChooser;

import org.apache.commons.configuration.Configuration;
import org.apache.log4j.Appender;
import org.apache.log4j.Logger;
import org.apache.log4j.RollingFileAppender;

public class SettingsPage extends MenuSectionedFrame {

	private final static Logger logger = Logger.getLogger(SettingsPage.class);

	public static final String PAGE_NAME = "SETTINGDETAIL_PAGE";
	@Override
	public String getPageName() {
		return PAGE_NAME;
	}
	private IController controller;

	public SettingsPage() {
		super(Messages.getString("SettingsDetail.Settings"));
	}

	@Override
	protected List<AbstractAction> getPageActions() {
		List<AbstractAction> actions = new LinkedList<AbstractAction>();
		actions.add(new BackAction(this));
		actions.add(new LogAction(this));
		return actions;
	}

	@Override
	public Object getContext() {
		return this.controller;
	}

	@Override
	public void setContext(Object context) throws EcatcherFatalException, DisplayableException {
		// The context must be an IController, or the cast throws ClassCastException; BackAction
		// uses this controller to reach the login page.
		this.controller = (IController) context;
		displayInfo();
	}

	private void displayInfo() throws EcatcherFatalException, DisplayableException {
		// Clearing first means that calling setContext again replaces the connection section
		// instead of adding a second one.
		clearSection();
		Configuration config = Model.getConfig();
		addToSections(new ConnectionSection(config, new ConnectionEditAction(this.controller, config)));
		validateSection();
	}

	/******************************************
	 * METHOD CLOSE TO ACTION
	 ******************************************/

	public  void getSysLog() {
		
		File log = new File (getErrorLogFileName());
		File wrapperLog = new File ("./eCatcherService/logs/wrapper.log");
		// The export goes on when at least one of the two logs exists; only when both are missing
		// does it return without opening the dialog.
		if (!wrapperLog.exists()) {
			if (!log.exists()) {
				return;
			}
		}
 
		JFileChooser fc = new JFileChooser();
		int returnVal = fc.showSaveDialog(this);
		if (returnVal == JFileChooser.APPROVE_OPTION) {
			File file = fc.getSelectedFile();

			InputStream sysLogIn = null;
			InputStream wrapperLogIn = null;
			FileOutputStream fos = null;
			try {
				// Creating the output stream truncates an existing file at the chosen path.
				fos = new FileOutputStream(file);
				byte buf[] = new byte[1024];
				int len;

				// When the error log cannot be opened, a "Cannot Find" line with its absolute path
				// is written in its place, so the wrapper part still follows.
				try {
					sysLogIn = new FileInputStream(log);

					while ((len = sysLogIn.read(buf)) > 0) {
						fos.write(buf, 0, len);
					}
				} catch (FileNotFoundException e) {
					// no sys log ...
					String message = "Cannot Find : " + log.getAbsolutePath() + "\n\n";
					fos.write(message.getBytes("UTF-8"));
				}

				String sep = "#####       WRAPPER LOG          #################################################################\n";
				// The separator line is written ten times to mark where the wrapper log begins.
				for (byte i = 0; i < 10; i++)
					fos.write(sep.getBytes("UTF-8"));

				try {
					wrapperLogIn = new FileInputStream(wrapperLog);

					while ((len = wrapperLogIn.read(buf)) > 0) {
						fos.write(buf, 0, len);
					}
				} catch (FileNotFoundException e) {
					// no wrapper log ...
					String message = "Cannot Find : " + wrapperLog.getAbsolutePath() + "\r\r";
					fos.write(message.getBytes("UTF-8"));
				}
			} catch (Exception e) {
				logger.error(" Cannot save log file", e);
			} finally {
				try {
					if (fos != null)
						fos.close();
					if (sysLogIn != null)
						sysLogIn.close();
					if (wrapperLogIn != null)
						wrapperLogIn.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	private String getErrorLogFileName() {
		// Only a RollingFileAppender exposes a file name here; a missing appender or any other
		// appender type gives an empty name.
		Appender appender = Logger.getRootLogger().getAppender("errorfile");
		if (appender == null)
			return "";
		if (!(appender instanceof RollingFileAppender))
			return "";

		RollingFileAppender roll = (RollingFileAppender) appender;
		return (roll.getFile());
	}

/**
 * This is an inner class, so actionPerformed uses the enclosing page's controller field; the page
 * argument is not stored.
 */
public class BackAction extends AbstractAction {
		public BackAction(SettingsPage page) {
			super(Messages.getString("CommonText.Back"), ImageLoader.getIconImage(Icons.getFile("back")));			
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			controller.viewLoginPage(true);
		}
	}

	/**
	 * Being static, this action keeps the page it is given and calls getSysLog on that page.
	 */
	public static class LogAction extends AbstractAction {
		SettingsPage page;

		public LogAction(SettingsPage page) {
			super(Messages.getString("SettingsDetail.SysLog"), 
					ImageLoader.getIconImage(Icons.getFile("log")));
			this.page = page;
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			page.getSysLog();
		}
	}	
	@Override
	public String getHelpId() {
		return "SettingsWindow";
	}


}
