/*
 * Triggers the controller's refresh of device data, shown with a dialog. It holds an
 * IControllerProvider rather than a controller, so each click asks the provider for its current
 * controller instead of using one captured at construction.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.ewon.actions;

import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Icons;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.business.IControllerProvider;
import biz.belralia.talk2m.ecatcherPro.gui.utils.ImageLoader;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class RefreshAction extends AbstractAction {
	private final IControllerProvider controllerProvider;

	public RefreshAction(IControllerProvider ewonlist) {
		super(Messages.getString("CommonText.Refresh"),  ImageLoader.getIconImage(Icons.getFile("refresh")));
		this.controllerProvider = ewonlist;
	}

	public void actionPerformed(ActionEvent e) {
		controllerProvider.getController().refreshEwonWithDialog();
	}
}
