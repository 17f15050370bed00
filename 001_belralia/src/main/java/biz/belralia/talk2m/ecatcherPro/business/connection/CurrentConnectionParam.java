/*
 * Lombok-generated accessors hold the connected device's id and IP; any positive id means
 * connected.
 */
package biz.belralia.talk2m.ecatcherPro.business.connection;

import lombok.Data;

@Data
public class CurrentConnectionParam {
    private int connectedDeviceId;
    private String connectedDeviceIp;

    public boolean isConnected() {
        return connectedDeviceId > 0;
    }
}
