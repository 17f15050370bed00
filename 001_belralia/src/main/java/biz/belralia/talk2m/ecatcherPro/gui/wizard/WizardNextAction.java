/*
 * Next button action that only forwards to the controller; the dialog decides whether to advance,
 * finish or stay, and relabels it.
 */
package biz.belralia.talk2m.ecatcherPro.gui.wizard;

import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class WizardNextAction extends AbstractAction {
	
	private final WizardController wizard;
	
	public WizardNextAction(WizardController wizard) {
		super(Messages.getString("CommonText.Next"));
		this.wizard = wizard;
	}
	
	@Override
	public void actionPerformed(ActionEvent evt) {
		wizard.gotoNext();
	}
}
