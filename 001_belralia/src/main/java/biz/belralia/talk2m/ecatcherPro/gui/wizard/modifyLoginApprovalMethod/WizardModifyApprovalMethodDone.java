/*
 * Final wizard page that shows a confirmation message matching the change that was made. Its panel
 * is built lazily on the first getComponent call. onPageShow then fills the text area from the
 * controller's approval method and self flag, so getComponent must run before onPageShow, or
 * textLabel is still null.
 */
package biz.belralia.talk2m.ecatcherPro.gui.wizard.modifyLoginApprovalMethod;

import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.utils.gui.GBC;
import biz.belralia.utils.gui.wizard.DoneWizardPage;
import biz.belralia.utils.gui.wizard.IWizardController;

import java.awt.Component;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.UIManager;

@SuppressWarnings("serial")
public class WizardModifyApprovalMethodDone extends DoneWizardPage {

	public static final String PAGE_NAME = "DONE_PAGE"; //$NON-NLS-1$
	
	private JPanel mainPanel = null;

	private JTextArea textLabel;

	public WizardModifyApprovalMethodDone(final IWizardController wizardController) {
		super(wizardController, PAGE_NAME, Messages.getString("WizardEnableTwoFactorAuthentication.Done.Title")); //$NON-NLS-1$
	}

	@Override
	public Component getComponent() {
		if (mainPanel==null) {
			mainPanel = new JPanel();
			
			mainPanel.setLayout(new GridBagLayout());
			
			JLabel header = new JLabel(Messages.getString("WizardEnableTwoFactorAuthentication.Done.Header"), JLabel.CENTER); //$NON-NLS-1$
			header.setFont(UIManager.getDefaults().getFont("Label.font").deriveFont(Font.BOLD)); //$NON-NLS-1$
			mainPanel.add(header, new GBC(0, 0).setFill(GridBagConstraints.HORIZONTAL).setAnchor(GridBagConstraints.CENTER).setWeight(1, 0).setWeight(1, 0).setInsets(10));
		
			// A wrapping text area that is not editable, transparent, not focusable and has no
			// border acts as a multi-line label that reflows to the panel width.
			textLabel = new JTextArea();
			textLabel.setLineWrap(true);
			textLabel.setWrapStyleWord(true);
			textLabel.setEditable(false);
			textLabel.setOpaque(false);
			textLabel.setFocusable(false);
			textLabel.setBorder(null);
			textLabel.setAlignmentX(JComponent.CENTER_ALIGNMENT);

			mainPanel.add(textLabel, new GBC(0, 1).setFill(GridBagConstraints.HORIZONTAL).setAnchor(GridBagConstraints.CENTER).setWeight(1, 0).setWeight(1, 0).setInsets(10));
		}
		return mainPanel;
	}

	@Override
	public String getHelpId() {
		return "Wizard.EnableTwoFactorAuthentication.done"; //$NON-NLS-1$
	}

	@Override
	public void onPageShow() {
		super.onPageShow();
		// Example: SMS with self false shows the same SMS description used for confirmation, while
		// SMS for oneself shows the done-specific text; NONE and EMAIL reuse their confirmation
		// descriptions.
		switch(getWizardController().getApprovalMethod()) {
		case NONE:
			textLabel.setText(Messages.getString("WizardEnableTwoFactorAuthentication.Confirm.Description.None"));
			break;
		case EMAIL: 
			textLabel.setText(Messages.getString("WizardEnableTwoFactorAuthentication.Confirm.Description.Email"));
			break;
		case SMS:
			if (getWizardController().isSelf()) {
				textLabel.setText(Messages.getString("WizardEnableTwoFactorAuthentication.Done.Text"));
			} else {
				textLabel.setText(Messages.getString("WizardEnableTwoFactorAuthentication.Confirm.Description.SMS"));
			}
			break;
		}	
	}
	
	/**
	 * Narrows the base controller to this wizard's type; the cast throws ClassCastException if the
	 * page was built with some other IWizardController.
	 */
	@Override
	public WizardModifyApprovalMethodController getWizardController() {
		return (WizardModifyApprovalMethodController) super.getWizardController();
	}



}
