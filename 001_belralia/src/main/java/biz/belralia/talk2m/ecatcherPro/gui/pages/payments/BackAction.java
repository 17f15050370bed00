/*
 * A Swing action, labelled and iconed for going back to the account, that calls back() on whatever
 * controller the subclass supplies, so each page picks the controller that handles this
 * navigation.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.payments;

import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Icons;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.business.IController;
import biz.belralia.talk2m.ecatcherPro.gui.utils.ImageLoader;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public abstract class BackAction extends AbstractAction {

    public BackAction() {
        super(Messages.getString("CommonText.BackToAccount"), ImageLoader.getIconImage(Icons.getFile("back")));
    }

    public void actionPerformed(ActionEvent e) {
        getController().back();
    }

    protected abstract IController getController();

}
