/*
 * Holds one LAN device's settings as a mutable value object and converts it to and from the Map
 * that carries an XML-RPC struct. The Object constructor reads each field from the Map by its key.
 * toXmlRpcObj writes the non-null fields back under the same keys. The nested permission group
 * list goes through ListType in both directions. toString, equals and hashCode all cover the same
 * twelve fields, so two instances read from equal structs compare equal.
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

/**
 * Lombok generates getters, setters, an all-arguments constructor and a builder. The builder
 * ignores the field initializers below, so any field not set on it stays null and is then left out
 * of toXmlRpcObj.
 */
@SuppressWarnings("unchecked")
@Getter
@Setter
@Builder
@AllArgsConstructor
public class LanDeviceParam {
    /**
     * These empty-value defaults hold only for the no-argument constructor and for a non-Map
     * argument to the Object constructor.
     */
    private String name = "";
    private String description = "";
    private String ip = "";
    private String ports = "";
    private Integer m2webPort = 0;
    private String m2webProtocol = "";
    private Integer m2webColorDepth = 0;
    private Integer m2webColorDepthLowBandwidth = 0;
    private Boolean m2webRdpUseNetworkLevelAuthentication = false;
    private String m2webHomePage = "";
    private Boolean hasCustomPermission = false;
    /**
     * Starts as an empty list rather than null, so a default instance sends an empty array under
     * this key.
     */
    private ListType CustomPermissionGrouplist = new ListType();

    /**
     * Keeps the field defaults; it is declared explicitly because Lombok adds the all-arguments
     * constructor.
     */
    public LanDeviceParam() {
    }

    // Reads the fields from an XML-RPC struct; anything else leaves the defaults.
    public LanDeviceParam(Object obj) {
        if (obj instanceof Map) {
            // Each key is read even when absent. Map.get then returns null, so a missing key
            // replaces the default with null rather than keeping it. A value of another type, such
            // as a Long under m2webPort, throws ClassCastException.
            Map map = (Map) obj;
            {
                Object i = map.get("name");
                this.name = (java.lang.String) i;
            }
            {
                Object i = map.get("description");
                this.description = (java.lang.String) i;
            }
            {
                Object i = map.get("ip");
                this.ip = (java.lang.String) i;
            }
            {
                Object i = map.get("ports");
                this.ports = (java.lang.String) i;
            }
            {
                Object i = map.get("m2webPort");
                this.m2webPort = (java.lang.Integer) i;
            }
            {
                Object i = map.get("m2webProtocol");
                this.m2webProtocol = (java.lang.String) i;
            }
            {
                Object i = map.get("m2webColorDepth");
                this.m2webColorDepth = (java.lang.Integer) i;
            }
            {
                Object i = map.get("m2webColorDepthLowBandwidth");
                this.m2webColorDepthLowBandwidth = (java.lang.Integer) i;
            }
            {
                Object i = map.get("m2webRdpUseNetworkLevelAuthentication");
                this.m2webRdpUseNetworkLevelAuthentication = (Boolean) i;
            }
            {
                Object i = map.get("m2webHomePage");
                this.m2webHomePage = (java.lang.String) i;
            }
            {
                Object i = map.get("hasCustomPermission");
                this.hasCustomPermission = (Boolean) i;
            }
            {
                Object i = map.get("CustomPermissionGrouplist");
                // Unlike the scalar fields, this needs an explicit null check, because ListType
                // would turn null into an empty list. A missing key therefore stays null and is
                // omitted on output.
                this.CustomPermissionGrouplist = (i == null) ? null : new ListType(i);
            }
        }
    }

    /**
     * Builds a raw HashMap with one entry per non-null field, so a null field is left out instead
     * of being sent as a null value. For example, an instance read from a struct holding only name
     * = "a" has every other field null and yields a map with just the name entry.
     */
    public Map toXmlRpcObj() {
        HashMap result = new HashMap();
        if (name != null) {
            result.put("name", name);
        }
        if (description != null) {
            result.put("description", description);
        }
        if (ip != null) {
            result.put("ip", ip);
        }
        if (ports != null) {
            result.put("ports", ports);
        }
        if (m2webPort != null) {
            result.put("m2webPort", m2webPort);
        }
        if (m2webProtocol != null) {
            result.put("m2webProtocol", m2webProtocol);
        }
        if (m2webColorDepth != null) {
            result.put("m2webColorDepth", m2webColorDepth);
        }
        if (m2webColorDepthLowBandwidth != null) {
            result.put("m2webColorDepthLowBandwidth", m2webColorDepthLowBandwidth);
        }
        if (m2webRdpUseNetworkLevelAuthentication != null) {
            result.put("m2webRdpUseNetworkLevelAuthentication", m2webRdpUseNetworkLevelAuthentication);
        }
        if (m2webHomePage != null) {
            result.put("m2webHomePage", m2webHomePage);
        }
        if (hasCustomPermission != null) {
            result.put("hasCustomPermission", hasCustomPermission);
        }
        if (CustomPermissionGrouplist != null) {
            // The list is put as the Object[] of its Integers, not as the ListType itself.
            result.put("CustomPermissionGrouplist", CustomPermissionGrouplist.toXmlRpcObj());
        }
        return result;
    }

    /**
     * Lists the non-null fields as key=value pairs after the class name. Every pair ends with ",
     * ", so the text closes with ", }", for example ...LanDeviceParam={name=a, }.
     */
    public String toString() {
        StringBuilder result = new StringBuilder();
        result.append(this.getClass().getName() + "={");
        if (name != null) {
            result.append("name=" + name + ", ");
        }
        if (description != null) {
            result.append("description=" + description + ", ");
        }
        if (ip != null) {
            result.append("ip=" + ip + ", ");
        }
        if (ports != null) {
            result.append("ports=" + ports + ", ");
        }
        if (m2webPort != null) {
            result.append("m2webPort=" + m2webPort + ", ");
        }
        if (m2webProtocol != null) {
            result.append("m2webProtocol=" + m2webProtocol + ", ");
        }
        if (m2webColorDepth != null) {
            result.append("m2webColorDepth=" + m2webColorDepth + ", ");
        }
        if (m2webColorDepthLowBandwidth != null) {
            result.append("m2webColorDepthLowBandwidth=" + m2webColorDepthLowBandwidth + ", ");
        }
        if (m2webRdpUseNetworkLevelAuthentication != null) {
            result.append("m2webRdpUseNetworkLevelAuthentication=" + m2webRdpUseNetworkLevelAuthentication + ", ");
        }
        if (m2webHomePage != null) {
            result.append("m2webHomePage=" + m2webHomePage + ", ");
        }
        if (hasCustomPermission != null) {
            result.append("hasCustomPermission=" + hasCustomPermission + ", ");
        }
        if (CustomPermissionGrouplist != null) {
            result.append("CustomPermissionGrouplist=" + CustomPermissionGrouplist.toString() + ", ");
        }
        result.append("}");
        return result.toString();
    }

    @Override
    public boolean equals(Object other) {
        // Compares the same twelve fields as hashCode, in the same order, so equal instances give
        // equal hash codes. The group list is compared element by element through
        // LinkedList.equals.
        if (other == this) {
            return true;
        } else if (!(other instanceof LanDeviceParam)) {
            return false;
        }
        LanDeviceParam inst = (LanDeviceParam) other;
        return new EqualsBuilder()
            .append(this.name, inst.name)
            .append(this.description, inst.description)
            .append(this.ip, inst.ip)
            .append(this.ports, inst.ports)
            .append(this.m2webPort, inst.m2webPort)
            .append(this.m2webProtocol, inst.m2webProtocol)
            .append(this.m2webColorDepth, inst.m2webColorDepth)
            .append(this.m2webColorDepthLowBandwidth, inst.m2webColorDepthLowBandwidth)
            .append(this.m2webRdpUseNetworkLevelAuthentication, inst.m2webRdpUseNetworkLevelAuthentication)
            .append(this.m2webHomePage, inst.m2webHomePage)
            .append(this.hasCustomPermission, inst.hasCustomPermission)
            .append(this.CustomPermissionGrouplist, inst.CustomPermissionGrouplist)
            .isEquals();
    }

    @Override
    public int hashCode() {
        // HashCodeBuilder requires an odd initial value and an odd multiplier, and 19 and 31 meet
        // that. Changing either one changes every hash code produced.
        return new HashCodeBuilder(19, 31)
            .append(name)
            .append(description)
            .append(ip)
            .append(ports)
            .append(m2webPort)
            .append(m2webProtocol)
            .append(m2webColorDepth)
            .append(m2webColorDepthLowBandwidth)
            .append(m2webRdpUseNetworkLevelAuthentication)
            .append(m2webHomePage)
            .append(hasCustomPermission)
            .append(CustomPermissionGrouplist)
            .toHashCode();
    }

}
