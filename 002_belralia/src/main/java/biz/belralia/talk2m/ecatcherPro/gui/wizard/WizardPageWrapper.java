/*
 * Panel that places a wizard page's component above its own validation panel and reports that
 * panel's changes to the dialog, which enables or disables Next from them. The dialog keeps one
 * wrapper per page and finds it by page, so it can give the page its validation panel. A non-empty
 * help id also registers a help key on the wrapper.
 */
package biz.belralia.talk2m.ecatcherPro.gui.wizard;

import biz.belralia.talk2m.ecatcherPro.gui.help.HelpFactory;
import biz.belralia.talk2m.ecatcherPro.gui.pages.account.FixedValidationPannel;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.netbeans.validation.api.Problem;
import org.netbeans.validation.api.ui.ValidationPanel;

/**
 * A page wrapper that decorate a wizard page with a validation panel at the bottom
 * 
 */
public class WizardPageWrapper extends JPanel {
	
	private ValidationPanel validationPanel = null;
	private FixedValidationPannel minimumSizeValidationPanel;
	private IWizardPage wizardPage;
	private WizardDialog wizardDialog;
	
	public WizardPageWrapper(IWizardPage wizardPage, WizardDialog wizardDialog) {
		super();
		this.wizardPage = wizardPage;
		this.wizardDialog = wizardDialog;
		setLayout(new BorderLayout());
		add(wizardPage.getComponent(), BorderLayout.CENTER);
		// getMinimumSizeValidationPanel creates the validation panel lazily through
		// getValidationPanel, so both exist once construction ends.
		add(getMinimumSizeValidationPanel(), BorderLayout.SOUTH);
		String helpId = wizardPage.getHelpId();
		if (helpId != null && !helpId.isEmpty()) {
			HelpFactory.getHelp().enableHelpKey(this, helpId);
		}
		
	}
	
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
			validationPanel.addChangeListener(new ChangeListener() {
				
				@Override
				public void stateChanged(ChangeEvent e) {
					
					Problem problem = validationPanel.getProblem();
					// A null or non-fatal problem counts as valid, matching the check the dialog
					// makes in updateUI.
					wizardDialog.onValidationChanged(problem == null ? true : !problem.isFatal());
					
				}
			});
			
			validationPanel.setBorder(BorderFactory.createEmptyBorder(10, 0, 0, 0));
		}
		return validationPanel;
	}
	
	/**
	 * @return the wizardPage
	 */
	public IWizardPage getWizardPage() {
		return wizardPage;
	}
}
