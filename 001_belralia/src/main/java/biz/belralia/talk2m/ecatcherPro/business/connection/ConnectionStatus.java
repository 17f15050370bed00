/*
 * Holds the shared connection state in three parts: the latest VPN manager status, the id and VPN
 * IP of the connected device, and the reply to each subnet route request. Most methods only
 * delegate to one of those parts. The status accessors and clearRoutedSubnet lock on this object,
 * and clearRoutedSubnet swaps the routing part for an empty one.
 */
package biz.belralia.talk2m.ecatcherPro.business.connection;

import biz.belralia.utils.net.Subnet;

import java.util.Collection;
import java.util.Map;
import java.util.stream.Collectors;

public class ConnectionStatus {

    private OpenVpnManagerStatus latestStatus = new OpenVpnManagerStatus();
    private CurrentConnectionParam latestConnectionParam = new CurrentConnectionParam();

    private RoutingStatus routingStatus = new RoutingStatus();

    public synchronized OpenVpnManagerStatus getLatestStatus() {
        return latestStatus;
    }

    public synchronized void setLatestStatus(OpenVpnManagerStatus latestStatus) {
        this.latestStatus = latestStatus;
    }

    public synchronized CurrentConnectionParam getLatestConnectionParam() {
        return latestConnectionParam;
    }

    /**
     * Views returned earlier by getSubnets keep showing the old map after this.
     */
    public synchronized void clearRoutedSubnet() {
        routingStatus = new RoutingStatus();
    }

    /**
     * Id 0 makes isConnected return false.
     */
    public void clearDeviceConnected() {
        latestConnectionParam.setConnectedDeviceId(0);
        latestConnectionParam.setConnectedDeviceIp("");
    }

    public void setConnectedDeviceId(int id) {
        latestConnectionParam.setConnectedDeviceId(id);

    }

    public boolean isConnected() {
        return latestConnectionParam.isConnected();
    }

    public void setConnectedDeviceIp(String vpnIp) {
        latestConnectionParam.setConnectedDeviceIp(vpnIp);
    }

    public int getConnectedDeviceId() {
        return latestConnectionParam.getConnectedDeviceId();
    }

    /**
     * Read-only view of the current routing map, not a copy.
     */
    public Map<Subnet, CommandResponse> getSubnets() {
        return routingStatus.getSubnets();
    }

    public Collection<Subnet> getRoutedSubnets(){
        return routingStatus.getRoutedSubnets();
    }

    public Collection<Subnet> getFailedSubnets(){
        return routingStatus.getFailedSubnets();
    }

    public String getConnectedDeviceIp() {
        return latestConnectionParam.getConnectedDeviceIp();
    }

    public void addSubnet(Subnet subnet, CommandResponse code) {
        routingStatus.setSubnet(subnet, code);

    }

    public boolean isOnlineOn(Integer serverId) {
        return latestStatus.isOnlineOn(serverId);
    }

    public boolean isOnline() {
        return latestStatus.isOnline();
    }

    public boolean isEstablishing() {
        return latestStatus.isEstablishing();
    }

    public boolean isClosed() {
        return latestStatus.isClosed();
    }

    /**
     * Collects failed /32 entries as address to message, e.g. a /32 subnet whose reply is
     * "-3:busy" maps its address to "busy". Unlike getFailedSubnets, it keeps failed replies of
     * any category. Collectors.toMap throws if two entries share an address.
     */
    public Map<String,String> getSingleIpRoutingErrors(){
        return  routingStatus.getSubnets().entrySet().stream()
                .filter(e-> e.getKey().getNbBit() == 32 && !e.getValue().isSuccess())
                .collect( Collectors.toMap(
                        e->e.getKey().getAddress(),
                        e->e.getValue().getMessage()));
    }

}
