/*
 * Inventory record for one device that turns its numeric modem type and device type ids into full
 * type records by searching the lists the model provides. It also wraps the raw Wi-Fi strength
 * value. The constructor copies the given info through its XML-RPC object form.
 */
package biz.belralia.talk2m.ecatcherPro.model;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.DeviceInventoryInfo;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.DeviceTypeInfo;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.ModemTypeInfo;
import biz.belralia.talk2m.ecatcherPro.business.exception.DisplayableException;
import biz.belralia.talk2m.ecatcherPro.business.exception.EcatcherFatalException;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class DeviceInventoryData extends DeviceInventoryInfo {

    private static final Logger logger = LogManager.getLogger(DeviceInventoryData.class);

    private IModel model;
    public DeviceInventoryData(DeviceInventoryInfo deviceInventoryInfo, IModel model) {
        super(deviceInventoryInfo.toXmlRpcObj());
        this.model = model;
    }

    /**
     * Returns null when no internal modem id is set or no modem type has that id. It also returns
     * null, after logging, when the model fails to supply the modem types.
     */
    public ModemTypeInfo getModemData(){
        if(getInternalModem()!=null) {
            try {
                final int internalModem = getInternalModem();
                return (ModemTypeInfo) CollectionUtils.find(model.getModemTypes(), modemType -> ((ModemTypeInfo) modemType).getId().equals(internalModem));
            }catch (EcatcherFatalException | DisplayableException e){
                logger.error(e);
                return null;
            }
        }
        return null;
    }

    /**
     * Same lookup against the device types, run again on every call with no caching.
     */
    public DeviceTypeInfo getDeviceTypeData(){
        if(getDeviceType()!=null) {
            try {
                final int deviceType = getDeviceType();
                return (DeviceTypeInfo) CollectionUtils.find(model.getDeviceTypes(), deviceTypeInfo -> ((DeviceTypeInfo) deviceTypeInfo).getId().equals(deviceType));
            }catch (EcatcherFatalException | DisplayableException e){
                logger.error(e);
                return null;
            }
        }
        return null;
    }

    /**
     * Builds a new wrapper on each call, or null when no strength is reported.
     */
    public WiFiStrength getWifiStrengthObject(){
        if(getWifiStrength()!=null){
            return new WiFiStrength(getWifiStrength());
        }
        return null;
    }

}
