/*
 * Extends a LAN device record with conflict checking, conversion to LanDeviceParam and a display
 * string. Its IP may stand for a single address or a subnet. getSubnet turns the IP into CIDR form
 * and yields a Subnet only when that form is a subnet. conflict first compares address ranges and
 * then lets the ports decide.
 */
package biz.belralia.talk2m.ecatcherPro.model;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.LanDeviceInfo;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.LanDeviceParam;
import biz.belralia.talk2m.ecatcherPro.gui.pages.ewon.details.firewall.PredefinedPorts;
import biz.belralia.utils.net.Ipv4;
import biz.belralia.utils.net.Subnet;
import biz.belralia.utils.t2m.devicefiltering.portSyntax.Ports;

import java.util.Collection;

public class LanDeviceData extends LanDeviceInfo {
    
    public LanDeviceData(LanDeviceInfo info) {
        super(info.toXmlRpcObj());
    }
    public LanDeviceData() {
    }

    /**
     * Address overlap is tested in four ways. Subnet against IP uses isInRange, subnet against
     * subnet uses overlapSubnet, IP against IP compares the formatted strings, and IP against
     * subnet uses the other side's isInRange. Only when addresses overlap does
     * Ports.isPortConflict give the result; otherwise the result is false.
     */
    public boolean conflict(LanDeviceData item) {
        Subnet subnet = getSubnet();
        if (subnet != null) {
            if ((item.getSubnet() == null
                    && subnet.isInRange(Ipv4.formatIp(item.getIp())))
                    || (item.getSubnet() != null
                    && subnet.overlapSubnet(item.getSubnet()))) {
                return Ports.isPortConflict(this.getPorts(), item.getPorts());
            }
        } else {
            if ((item.getSubnet() == null
                    && Ipv4.formatIp(item.getIp()).equals(Ipv4.formatIp(this.getIp())))
                    || (item.getSubnet() != null
                    && item.getSubnet().isInRange(Ipv4.formatIp(this.getIp())))) {
                return Ports.isPortConflict(this.getPorts(), item.getPorts());
            }
        }
        return false;
    }

    /**
     * Copies eight fields, the custom permission settings included, into a new LanDeviceParam.
     */
    public LanDeviceParam toParam() {
        LanDeviceParam newParam = new LanDeviceParam();
        newParam.setCustomPermissionGrouplist(getCustomPermissionGrouplist());
        newParam.setHasCustomPermission(getHasCustomPermission());
        newParam.setDescription(getDescription());
        newParam.setIp(getIp());
        newParam.setName(getName());
        newParam.setPorts(getPorts());
        newParam.setM2webPort(getM2webPort());
        newParam.setM2webProtocol(getM2webProtocol());
        return newParam;
    }

    public String getIpPortDisplayString(Collection<PredefinedPorts> predefinedPorts) {
        // With null or empty ports, the string is just the formatted IP.
        if (getPorts() == null || getPorts().isEmpty()) {
            return Ipv4.formatIp(getIp());
        } else {
            Ports ports = Ports.decodePorts(getPorts());
            // A predefined entry matching the decoded ports is shown through its own string;
            // otherwise the output is ports.toSimpleString.
            PredefinedPorts specificPort = PredefinedPorts.getfromPredefined(predefinedPorts, ports);

            if (specificPort != null) {
                return Ipv4.formatIp(getIp()) + ":" + specificPort;
            } else {
                return Ipv4.formatIp(getIp()) + ":" + ports.toSimpleString();
            }
        }
    }
    
    /**
     * Returns null when the CIDR form is not a subnet, and conflict then treats this entry as one
     * address.
     */
    private Subnet getSubnet() {
        String cidr = Ipv4.toCidrNotation(getIp());
        if (Subnet.isASubnet(cidr)) {
            return new Subnet(cidr);
        } else {
            return null;
        }
    }
}
