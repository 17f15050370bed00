/*
 * Opens the activity log for the devices selected on an EwonTablePageFrame by passing their ids to
 * the page's controller.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.ewon.actions;

import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Icons;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.gui.pages.ewon.EwonTablePageFrame;
import biz.belralia.talk2m.ecatcherPro.gui.utils.ImageLoader;

import java.awt.event.ActionEvent;
import java.util.Set;

import javax.swing.AbstractAction;

public class ActivityAction extends AbstractAction {
    private final EwonTablePageFrame ewonlist;

    public ActivityAction(EwonTablePageFrame ewonlist) {
        super(Messages.getString("CommonText.Log"), ImageLoader.getIconImage(Icons.getFile("history")));
        this.ewonlist = ewonlist;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        Set<Integer> ids = ewonlist.getSelectedIds();
        // An empty selection does nothing.
        if (ids.size() > 0) {
            ewonlist.getController().displayEwonActivity(ids);
        }
    }

    /**
     * Enabled only once the page has a controller and its selection model reports at least one
     * selected id. The state is worked out on each query instead of read from AbstractAction's
     * stored flag.
     */
    @Override
    public boolean isEnabled(){
        if (ewonlist.getController() == null) {
            return false;
        }
        ewonlist.getController().getModel();
        Set<Integer> ids = ewonlist.getEwonSelectionModel().getSelectedEwonIds();
        return !ids.isEmpty();
    }
}
