/*
 * Swing action labelled Refresh that asks the controller for a fresh fleet page on each click. It
 * looks up the controller through the provider every time, so it follows whichever controller the
 * page currently holds. The page binds it to the menu and to F5.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.fleet;

import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Icons;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.business.IControllerProvider;
import biz.belralia.talk2m.ecatcherPro.gui.utils.ImageLoader;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class FleetRefreshAction extends AbstractAction {

    private final IControllerProvider controllerProvider;

    public FleetRefreshAction(IControllerProvider ewonlist) {
        super(Messages.getString("CommonText.Refresh"), ImageLoader.getIconImage(Icons.getFile("refresh")));
        this.controllerProvider = ewonlist;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        controllerProvider.getController().refreshFleetPage();
    }

}
