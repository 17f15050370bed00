/*
 * Cancel button action: it tells the controller the wizard was cancelled, then disposes the
 * dialog, so onEnd(true) runs while the dialog still exists.
 */
package biz.belralia.talk2m.ecatcherPro.gui.wizard;

import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class WizardCancelAction extends AbstractAction {
	
	private final WizardController wizard;
	
	public WizardCancelAction(WizardController wizard) {
		super(Messages.getString("CommonText.Cancel"));
		this.wizard = wizard;
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		wizard.onEnd(true);
		wizard.getWizardDialog().dispose();
	}
}
