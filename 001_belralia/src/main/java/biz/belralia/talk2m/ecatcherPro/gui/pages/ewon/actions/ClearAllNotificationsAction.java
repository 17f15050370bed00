/*
 * Clears the notifications of each device selected in an EwonList. For every selected id it finds
 * the table item through the list's Ewon model and passes that device's notification collection to
 * the controller, making one controller call per device.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.ewon.actions;

import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Icons;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.gui.pages.ewon.EwonList;
import biz.belralia.talk2m.ecatcherPro.gui.utils.ImageLoader;

import java.awt.event.ActionEvent;
import java.util.Set;

import javax.swing.AbstractAction;

public class ClearAllNotificationsAction extends AbstractAction {
	private final EwonList ewonlist;

public ClearAllNotificationsAction(EwonList ewonlist) {
	super(Messages.getString("Notification.clearAllNotifications"), ImageLoader.getIconImage(Icons.getFile("delete")));
	this.ewonlist = ewonlist;
}

public void actionPerformed(ActionEvent e) {
	Set<Integer> ids = ewonlist.getSelectedIds();
	// With no selection the loop body never runs, so nothing is cleared.
	for (Integer id : ids) {
		ewonlist.getController().clearAllNotifications(ewonlist, ewonlist.getEwonModel().getEwonTableItemFromItsId(id).getDevice().getDeviceNotifications());
	}
}
}
