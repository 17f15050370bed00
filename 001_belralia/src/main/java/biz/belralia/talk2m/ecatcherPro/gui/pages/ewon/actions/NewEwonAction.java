/*
 * Starts the controller's device-creation wizard from an EwonList. It reads no selection and keeps
 * AbstractAction's default enabled state, so it is available whatever is selected.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.ewon.actions;

import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Icons;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.gui.pages.ewon.EwonList;
import biz.belralia.talk2m.ecatcherPro.gui.utils.ImageLoader;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class NewEwonAction extends AbstractAction {
	private final EwonList ewonlist;

	public NewEwonAction(EwonList ewonlist) {
		super(Messages.getString("CommonText.Add"), ImageLoader.getIconImage(Icons.getFile("deviceNew")));
		this.ewonlist = ewonlist;
	}

	public void actionPerformed(ActionEvent e) {
		ewonlist.getController().createEwonWizard();
	}
}
