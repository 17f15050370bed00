/*
 * Describes one VPN server entry, with an id, client and device addresses, two names and two IP
 * range lists, and converts it to and from the XML-RPC map form. The Map constructor and
 * toXmlRpcObj use the same seven keys, the latter skipping null fields. The range lists are read
 * and written through IpRangeList's own conversions. Objects from the builder get null for fields
 * not set on it, while the no-argument constructor keeps the defaults.
 */
package biz.belralia.talk2m.client.xmlrpc.Commons.types;

import java.util.HashMap;
import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.Setter;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

@Builder
@AllArgsConstructor
public class VPNServerInfo {

    @Getter @Setter private Integer id = 0;
    @Getter @Setter private String clientAddress = "";
    @Getter @Setter private String deviceAddress = "";
    @Getter @Setter private String name = "";
    @Getter @Setter private String friendlyName = "";
    @Getter @Setter private IpRangeList clientIpRanges = new IpRangeList();
    @Getter @Setter private IpRangeList deviceIpRanges = new IpRangeList();

    public VPNServerInfo() {}

    /**
     * A non-Map argument leaves the defaults. Otherwise each value is cast, so id must arrive as
     * an Integer, and a missing key yields null.
     */
    public VPNServerInfo(Object obj) {
        if (obj instanceof Map) {
            Map map = (Map)obj;
            this.id=(Integer)map.get("id");
            this.clientAddress=(String)map.get("clientAddress");
            this.deviceAddress=(String)map.get("deviceAddress");
            this.name=(String)map.get("name");
            this.friendlyName=(String)map.get("friendlyName");
            // Range lists are built only when their key is present, so an absent key leaves null,
            // which toXmlRpcObj then omits.
            this.clientIpRanges=(map.get("clientIpRanges") == null) ? null : new IpRangeList(map.get("clientIpRanges"));
            this.deviceIpRanges=(map.get("deviceIpRanges") == null) ? null : new IpRangeList(map.get("deviceIpRanges"));
        }
    }

    /**
     * An instance with only id set to 7 yields the map {id=7}.
     */
    public Map toXmlRpcObj() {
        HashMap map = new HashMap();

        if (id != null) {
            map.put("id", id);
        }
        if (clientAddress != null) {
            map.put("clientAddress", clientAddress);
        }
        if (deviceAddress != null) {
            map.put("deviceAddress", deviceAddress);
        }
        if (name != null) {
            map.put("name", name);
        }
        if (friendlyName != null) {
            map.put("friendlyName", friendlyName);
        }
        if (clientIpRanges != null) {
            map.put("clientIpRanges", clientIpRanges.toXmlRpcObj());
        }
        if (deviceIpRanges != null) {
            map.put("deviceIpRanges", deviceIpRanges.toXmlRpcObj());
        }

        return map;
    }

    @Override
    public String toString () {
        StringBuilder sb = new StringBuilder();
        sb.append(this.getClass().getName() + "={");

        if (id != null) {
            sb.append("id=" + id + ", ");
        }
        if (clientAddress != null) {
            sb.append("clientAddress=" + clientAddress + ", ");
        }
        if (deviceAddress != null) {
            sb.append("deviceAddress=" + deviceAddress + ", ");
        }
        if (name != null) {
            sb.append("name=" + name + ", ");
        }
        if (friendlyName != null) {
            sb.append("friendlyName=" + friendlyName + ", ");

        }
        if (clientIpRanges != null) {
            sb.append("clientIpRanges=" + clientIpRanges.toString() + ", ");
        }
        if (deviceIpRanges != null) {
            sb.append("deviceIpRanges=" + deviceIpRanges.toString() + ", ");
        }

        sb.append("}");
        return sb.toString();
    }

    /**
     * All seven fields are compared, with nulls equal to each other and the range lists compared
     * by IpRangeList's equals.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof VPNServerInfo)) {
            return false;
        }
        VPNServerInfo inst = (VPNServerInfo) o;
        return new EqualsBuilder()
                .append(id, inst.id)
                .append(clientAddress, inst.clientAddress)
                .append(deviceAddress, inst.deviceAddress)
                .append(name, inst.name)
                .append(friendlyName, inst.friendlyName)
                .append(clientIpRanges, inst.clientIpRanges)
                .append(deviceIpRanges, inst.deviceIpRanges)
                .isEquals();
    }

    /**
     * Folds in the same fields as equals, as total*31 plus each field's hash, starting from 19.
     */
    @Override
    public int hashCode() {
        return new HashCodeBuilder(19, 31)
                .append(id)
                .append(clientAddress)
                .append(deviceAddress)
                .append(name)
                .append(friendlyName)
                .append(clientIpRanges)
                .append(deviceIpRanges)
                .toHashCode();
    }

}
