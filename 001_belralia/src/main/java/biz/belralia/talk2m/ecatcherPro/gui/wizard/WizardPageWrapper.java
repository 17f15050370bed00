/*
 * Card panel that places a wizard page's component above a validation panel and links that panel
 * to the dialog. The validation panel is created once, lazily, and wrapped in a fixed-size holder
 * at the bottom. Each change event passes to the dialog's onValidationChanged whether the current
 * problem is non-fatal. When the page supplies a help id, a help key is enabled on the whole
 * wrapper.
 */
package biz.belralia.talk2m.ecatcherPro.gui.wizard;

import biz.belralia.talk2m.ecatcherPro.gui.help.HelpFactory;
import biz.belralia.talk2m.ecatcherPro.gui.pages.account.FixedValidationPannel;
import biz.belralia.utils.gui.wizard.IWizardPage;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

import org.netbeans.validation.api.Problem;
import org.netbeans.validation.api.ui.ValidationPanel;

public class WizardPageWrapper extends JPanel {
	private ValidationPanel validationPanel = null;
	private FixedValidationPannel minimumSizeValidationPanel;
	private WizardDialog wizardDialog;
	private IWizardPage wizardPage;

	public WizardPageWrapper(IWizardPage wizardPage, WizardDialog wizardDialog) {
		this.wizardPage = wizardPage;
		this.wizardDialog = wizardDialog;
		setLayout(new BorderLayout());
		add(wizardPage.getComponent(), BorderLayout.CENTER);
		add(getMinimumSizeValidationPanel(), BorderLayout.SOUTH);

		String helpId = wizardPage.getHelpId();
		if (helpId != null && !helpId.isEmpty()) {
			HelpFactory.getHelp().enableHelpKey(this, helpId);
		}
	}

	/**
	 * Same as the first constructor, but places the page component in the given BorderLayout
	 * region instead of the centre.
	 */
	public WizardPageWrapper(IWizardPage wizardPage, WizardDialog wizardDialog, String alignment) {
		this.wizardPage = wizardPage;
		this.wizardDialog = wizardDialog;
		setLayout(new BorderLayout());
		add(wizardPage.getComponent(), alignment);
		add(getMinimumSizeValidationPanel(), BorderLayout.SOUTH);

		String helpId = wizardPage.getHelpId();
		if (helpId != null && !helpId.isEmpty()) {
			HelpFactory.getHelp().enableHelpKey(this, helpId);
		}
	}

	/**
	 * The holder and the panel are each created once and reused; FixedValidationPannel is given
	 * the sizes 400 and 35.
	 */
	private Component getMinimumSizeValidationPanel() {
		if (minimumSizeValidationPanel == null) {
			minimumSizeValidationPanel = new FixedValidationPannel(getValidationPanel(), 400, 35);
		}
		return minimumSizeValidationPanel;
	}

	ValidationPanel getValidationPanel() {
		if (validationPanel == null) {
			validationPanel = new ValidationPanel();
			validationPanel.setOpaque(false);
			// A null problem counts as no fatal problem, so an empty panel leaves Next enabled as
			// far as validation is concerned.
			validationPanel.addChangeListener(e -> {
				Problem problem = validationPanel.getProblem();
				wizardDialog.onValidationChanged(problem == null ? true : !problem.isFatal());
			});
			validationPanel.setBorder(BorderFactory.createEmptyBorder(10, 0, 0, 0));
		}
		return validationPanel;
	}

	public IWizardPage getWizardPage() {
		return wizardPage;
	}
}
