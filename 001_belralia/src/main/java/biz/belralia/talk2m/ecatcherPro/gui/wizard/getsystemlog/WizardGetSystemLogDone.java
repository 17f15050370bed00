/*
 * Final page of the system-log wizard, showing a completion message, the path of the created zip
 * and a link that opens explorer.exe with that file selected. The panel is built lazily on the
 * first getComponent call. onPageShow then copies the path from the controller into the label. It
 * relies on getComponent having run first, because the labels exist only after that.
 */
package biz.belralia.talk2m.ecatcherPro.gui.wizard.getsystemlog;

import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.gui.utils.JSelectableLabel;
import biz.belralia.utils.gui.GBC;
import biz.belralia.utils.gui.JActionLinkLabel;
import biz.belralia.utils.gui.wizard.DoneWizardPage;
import biz.belralia.utils.gui.wizard.IWizardController;
import biz.belralia.utils.gui.wizard.IWizardPage;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagLayout;
import java.awt.LayoutManager;
import java.io.IOException;

import javax.swing.JLabel;
import javax.swing.JPanel;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class WizardGetSystemLogDone extends DoneWizardPage implements IWizardPage {

	private static final Logger logger = LogManager.getLogger(WizardGetSystemLogDone.class);

	public static final String PAGE_NAME = "WizardGetSystemLogDone";

	private JPanel topLevel;

	private JSelectableLabel statusLabel;

	private JActionLinkLabel openExplorerLabel;

	private JLabel fileName;

	public WizardGetSystemLogDone(IWizardController wizardController) {
		super(wizardController, PAGE_NAME, Messages.getString("WizardGetSysLog.title"));
	}

	@Override
	public Component getComponent() {
		// Built once; later calls return the same panel and its labels.
		if (topLevel == null) {
			topLevel = new JPanel();
			topLevel.setLayout(new BorderLayout(20, 20));

			statusLabel = new JSelectableLabel(Messages.getFormatedMessage("WizardGetSysLog.done"));
			topLevel.add(statusLabel);

			// Placeholder text, replaced in onPageShow by the controller's zip path.
			fileName = new JLabel("home directory");
			topLevel.add(fileName);

			openExplorerLabel = new JActionLinkLabel(Messages.getString("WizardGetSysLog.openInbowser"));
			openExplorerLabel.addActionListener((event) -> {
				openExplorer();
			});
			topLevel.add(openExplorerLabel);

			// Replaces the BorderLayout set above. The GridBag layout has to be created after the
			// three components exist, because its constructor sets constraints on these fields.
			topLevel.setLayout(new WizardGetSysLogDoneLayout());
		}
		return topLevel;
	}

	/**
	 * Opens the explorer and select the resulting zip.
	 */
	protected void openExplorer() {
		try {
			// The label holds the absolute path set by the perform page; after /select, explorer
			// opens the containing folder with the file highlighted. A launch failure is only
			// logged.
			Runtime.getRuntime().exec("explorer.exe /select," + fileName.getText());
		} catch (IOException e) {
			logger.error(e);
		}
	}

	@Override
	public String getHelpId() {
		return "Wizard.getsyslog";
	}

	@Override
	public void onPageShow() {
		super.onPageShow();
		// Only this wizard's controller carries a path; with any other controller the label keeps
		// its previous text.
		if( wizardController instanceof WizardGetSystemLogController) {
			fileName.setText(((WizardGetSystemLogController)wizardController).getZipFileName());
		}
		// The message is fetched again on each showing instead of keeping the text from
		// construction.
		statusLabel.setText(Messages.getFormatedMessage("WizardGetSysLog.done"));
	}

	/**
	 * Inner class, so it can reach the page's component fields. It stacks the three components in
	 * one column, each left-aligned with a 10-pixel bottom gap and weight 1 on both axes.
	 */
	public class WizardGetSysLogDoneLayout extends GridBagLayout implements LayoutManager {
		public WizardGetSysLogDoneLayout() {
			setConstraints(statusLabel, new GBC(0, 0).setAnchor(GBC.LINE_START).setInsets(0, 0, 10, 0).setWeight(1, 1));
			setConstraints(fileName, new GBC(0, 1).setAnchor(GBC.LINE_START).setInsets(0, 0, 10, 0).setWeight(1, 1));
			setConstraints(openExplorerLabel, new GBC(0, 2).setAnchor(GBC.LINE_START).setInsets(0, 0, 10, 0).setWeight(1, 1));
		}
	}
}
