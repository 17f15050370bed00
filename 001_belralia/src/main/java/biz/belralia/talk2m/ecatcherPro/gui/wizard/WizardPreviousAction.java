/*
 * Previous button action that forwards to the controller; the dialog adds this button only while
 * the active page has a previous page.
 */
package biz.belralia.talk2m.ecatcherPro.gui.wizard;

import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class WizardPreviousAction extends AbstractAction {
	private final WizardController wizard;
	
	public WizardPreviousAction(WizardController wizard) {
		super(Messages.getString("WizardDialog.Previous"));
		this.wizard = wizard;
	}
	
	@Override
	public void actionPerformed(ActionEvent evt) {
		wizard.gotoPrevious();
	}
}
