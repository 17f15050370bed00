/*
 * Refreshes inventory info for the known devices in the background, then redraws the device list
 * page if that page has been built.
 */
package biz.belralia.talk2m.ecatcherPro.gui.workers;

import biz.belralia.talk2m.ecatcherPro.gui.base.PageFrame;
import biz.belralia.talk2m.ecatcherPro.gui.pages.ewon.EwonList;
import biz.belralia.talk2m.ecatcherPro.model.IModel;

public class FetchInventoryInfo extends AbstractFetchDataWorker implements FetchDataWorker {

    public FetchInventoryInfo(IModel model) {
        super(model);
    }

    @Override
    protected void fetchData(IModel model) throws Exception {
        // get the inventory info for the devices and their connection data
        model.getEwonModel().getInventoryInfo(model.getEwonModel().getDeviceAndConnectionData());
    }

    @Override
    protected void done() {
        // refresh the eWON list page
        PageFrame page = model.getController().getPage("EWON_LIST");
        if (page.isInitialized()) {
            ((EwonList) page).refreshTable(model);
        }
    }
}
