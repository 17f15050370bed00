/*
 * Final summary page of a wizard. It replaces the standard buttons with a single Close button
 * whose action advances the controller. When this page is last, that disposes the dialog and calls
 * onEnd(false). Going back from it is refused, and subclasses supply the content component.
 */
package biz.belralia.talk2m.ecatcherPro.gui.wizard;

import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;

import java.awt.event.ActionEvent;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;

import org.netbeans.validation.api.ui.ValidationPanel;

public abstract class DoneWizardPage extends WizardPage {
	
	protected final IWizardController wizardController;
	
	/**
	 * Inner, non-static class so the action can reach the enclosing page's controller.
	 */
	public class DoneWizardPageAction extends AbstractAction {
		
		public DoneWizardPageAction() {
			super(Messages.getString("CommonText.Close"));
		}
		
		/* (non-Javadoc)
		 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
		 */
		@Override
		public void actionPerformed(ActionEvent e) {
			wizardController.gotoNext();
		}
		
	}
	
	public DoneWizardPage(IWizardController wizardController, String pageName, String displayName) {
		super(pageName, displayName);
		this.wizardController = wizardController;
	}
	
	/* (non-Javadoc)
	 * @see biz.belralia.talk2m.ecatcherPro.gui.wizard.IWizardPage#gotoNext()
	 */
	@Override
	public boolean gotoNext() {
		return true;
	}
	
	/* (non-Javadoc)
	 * @see biz.belralia.talk2m.ecatcherPro.gui.wizard.IWizardPage#gotoPrevious()
	 */
	@Override
	public boolean gotoPrevious() {
		// Returning false makes the dialog's gotoPrevious do nothing while this page is active.
		return false;
	}
	
	/* (non-Javadoc)
	 * @see biz.belralia.talk2m.ecatcherPro.gui.wizard.IWizardPage#onPageShow()
	 */
	@Override
	public void onPageShow() {
	}
	
	/* (non-Javadoc)
	 * @see biz.belralia.talk2m.ecatcherPro.gui.wizard.IWizardPage#setValidationPanel(org.netbeans.validation.api.ui.ValidationPanel)
	 */
	@Override
	public void setValidationPanel(ValidationPanel panel) {
	}
	
	/* (non-Javadoc)
	 * @see biz.belralia.talk2m.ecatcherPro.gui.wizard.WizardPage#getButtonActions()
	 */
	@Override
	public List<Action> getButtonActions() {
		// A single action also becomes the dialog's default button, since the dialog marks any
		// sole action as default.
		return Arrays.asList(new Action[] {new DoneWizardPageAction()});
	}
	
}
