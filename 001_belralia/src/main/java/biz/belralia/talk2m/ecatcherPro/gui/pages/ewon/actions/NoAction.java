/*
 * Placeholder action that shows a label and an icon, is created disabled by setting
 * AbstractAction's protected enabled field directly, and does nothing when performed.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.ewon.actions;

import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Icons;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.gui.utils.ImageLoader;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class NoAction extends AbstractAction {

	public NoAction() {
		super(Messages.getString("EwonListPanel.NoAction"), ImageLoader.getIconImage(Icons.getFile("disconnect")));
		this.enabled = false;
	}

	public void actionPerformed(ActionEvent e) {
		// nothing
	}

}
