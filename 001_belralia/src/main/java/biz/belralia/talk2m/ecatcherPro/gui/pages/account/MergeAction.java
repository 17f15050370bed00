/*
 * Turns any action event into a single call to the controller's moveEwonWizard method; nothing in
 * the event itself is read.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.account;

import biz.belralia.talk2m.ecatcherPro.business.IController;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class MergeAction implements ActionListener {
	private IController controller;

	public MergeAction(IController controller) {
		this.controller =controller;
	}

	public void actionPerformed(ActionEvent e) {
		controller.moveEwonWizard();
	}
}
