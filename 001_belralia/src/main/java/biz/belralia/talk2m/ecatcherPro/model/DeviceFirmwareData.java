/*
 * Rebuilds a firmware info record from its XML-RPC object form and keeps the given model next to
 * it, with no behaviour added to the inherited fields.
 */
package biz.belralia.talk2m.ecatcherPro.model;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.DeviceFirmwareInfo;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class DeviceFirmwareData extends DeviceFirmwareInfo {

    private static final Logger logger = LogManager.getLogger(DeviceFirmwareData.class);

    private IModel model;
    public DeviceFirmwareData(DeviceFirmwareInfo deviceFirmwareInfo, IModel model) {
        super(deviceFirmwareInfo.toXmlRpcObj());
        this.model = model;
    }
}
