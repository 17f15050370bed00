/*
 * Device pool record rebuilt from its XML-RPC object form. It hands its device list to callers as
 * the ids IdProvider asks for.
 */
package biz.belralia.talk2m.ecatcherPro.model;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.DevicePoolInfo;

import java.util.Collection;

public class DevicePoolData extends DevicePoolInfo implements IdProvider{
    public DevicePoolData(DevicePoolInfo roleInfo) {
        super(roleInfo.toXmlRpcObj());
    }

    public DevicePoolData() {
    }

    @Override
    public Collection<Integer> getDeviceIds() {
        return getDeviceList();
    }
}
