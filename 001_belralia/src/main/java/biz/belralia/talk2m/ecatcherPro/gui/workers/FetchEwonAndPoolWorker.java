/*
 * Reloads pools, devices, device connection info and inventory, then accounts, advancing the
 * worker's progress between steps. When a connected device is found, its service and LAN device
 * details are also fetched using the current user's connection info; otherwise progress jumps from
 * 60 straight to 80.
 */
package biz.belralia.talk2m.ecatcherPro.gui.workers;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.UserConnectionInfo;
import biz.belralia.talk2m.ecatcherPro.model.DeviceData;
import biz.belralia.talk2m.ecatcherPro.model.IModel;

public class FetchEwonAndPoolWorker extends AbstractFetchDataWorker implements FetchDataWorker {

    public FetchEwonAndPoolWorker(IModel model) {
        super(model);
    }

    @Override
    protected void fetchData(final IModel model) throws Exception {

        setProgress(0);
        model.getPoolModel().fetchAll();
        setProgress(40);
        model.getEwonModel().fetchAll();
        // refresh the connection info
        model.getEwonModel().fetchConnectionInfo();
        setProgress(60);
        // Inventory is derived from the device and connection data refreshed by the two calls just
        // above.
        model.getEwonModel().getInventoryInfo(model.getEwonModel().getDeviceAndConnectionData());

        // get connected device
        DeviceData devInfo = model.getEwonModel().getConnectedDevice();
        if(devInfo != null) {
            UserConnectionInfo userConnectedInfo = model.getUserModel().getUserConnectionInfo(
                    model.getUserModel().getCurrentUser());
            model.getEwonModel().getDeviceServiceInfos(userConnectedInfo, devInfo);
            setProgress(70);
            model.getEwonModel().getLanDevicesInfo(userConnectedInfo, devInfo);
        }
        setProgress(80);
        model.getAccountModel().fetchAll();
        setProgress(95);
        model.getLastModifiedDate();
        setProgress(100);
    }
}
