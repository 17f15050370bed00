/*
 * Asks the controller to take the selected devices offline, and is available only when every
 * selected device has one connection type and is online. isEnabled and actionPerformed both read
 * the page's selection model. actionPerformed checks isEnabled again, so a selection that no
 * longer qualifies is not acted on.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.ewon.actions;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.ConnectionStatusEnum;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.ConnectionTypeEnum;
import biz.belralia.talk2m.ecatcherPro.gui.pages.ewon.EwonTablePageFrame;
import biz.belralia.talk2m.ecatcherPro.gui.pages.tableutils.TableUtils;
import biz.belralia.talk2m.ecatcherPro.model.DeviceData;
import biz.belralia.talk2m.ecatcherPro.model.IModel;

import java.awt.event.ActionEvent;
import java.util.Set;

import javax.swing.AbstractAction;

import org.apache.commons.collections4.CollectionUtils;

public class GoOffLineAction extends AbstractAction {

    private EwonTablePageFrame page;

    public GoOffLineAction(EwonTablePageFrame page) {
        // The label and icon come from the TableUtils action table at index 3; WakeUpAction reads
        // the same table at index 0.
        super(TableUtils.getActionName(3), TableUtils.getActionImage(3));
        this.page = page;
    }

    public void actionPerformed(ActionEvent e) {
        if (isEnabled()) {
            Set<Integer> ids = page.getEwonSelectionModel().getSelectedEwonIds();
            IModel model = page.getController().getModel();
            // The ids become DeviceData records through the Ewon model, so the controller receives
            // whole device records.
            Set<DeviceData> devices = model.getEwonModel().getEwonInfo(ids);
            page.getController().makeOfflineDevices(devices);
        }
    }

    public boolean isEnabled() {
        // With no controller the action is disabled, which also keeps getModel from being called
        // on null.
        if (page.getController() == null) {
            return false;
        }
        IModel model = page.getController().getModel();
        // An empty selection disables the action. Otherwise each id needs type
        // ConnectionTypeEnum.GPRS_EDGE and status ConnectionStatusEnum.Online, so a mixed
        // selection, for example one online device and one offline device, disables it.
        Set<Integer> ids = page.getEwonSelectionModel().getSelectedEwonIds();
        // connection type 2 with connection status 3
        return !ids.isEmpty() && CollectionUtils.matchesAll(ids, item -> model.getEwonModel().getEwonInfo((Integer)item)
                .getConnectionType().intValue() == ConnectionTypeEnum.GPRS_EDGE && model.getEwonModel().getEwonInfo((Integer) item)
                        .getConnectionStatus().intValue() == ConnectionStatusEnum.Online);
    }
}
