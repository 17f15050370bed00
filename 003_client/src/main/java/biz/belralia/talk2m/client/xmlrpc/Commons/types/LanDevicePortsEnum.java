/*
 * Holds a name and a ports string and converts them to and from an XML-RPC struct, using the same
 * read, write, print and compare pattern as LanDeviceParam but with just two fields.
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

@SuppressWarnings("unchecked")
@Getter
@Setter
@Builder
@AllArgsConstructor
public class LanDevicePortsEnum {
    private String name = "";
    private String ports = "";

    public LanDevicePortsEnum() {
    }

    // Reads the fields from an XML-RPC struct; anything else leaves the defaults.
    public LanDevicePortsEnum(Object obj) {
        if (obj instanceof Map) {
            Map map = (Map) obj;
            {
                Object i = map.get("name");
                this.name = (java.lang.String) i;
            }
            {
                Object i = map.get("ports");
                this.ports = (java.lang.String) i;
            }
        }
    }

    /**
     * Leaves out null fields. A default instance yields both keys with empty strings, while one
     * built from an empty struct yields an empty map.
     */
    public Map toXmlRpcObj() {
        HashMap result = new HashMap();
        if (name != null) {
            result.put("name", name);
        }
        if (ports != null) {
            result.put("ports", ports);
        }
        return result;
    }

    public String toString() {
        StringBuilder result = new StringBuilder();
        result.append(this.getClass().getName() + "={");
        if (name != null) {
            result.append("name=" + name + ", ");
        }
        if (ports != null) {
            result.append("ports=" + ports + ", ");
        }
        result.append("}");
        return result.toString();
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        } else if (!(other instanceof LanDevicePortsEnum)) {
            return false;
        }
        LanDevicePortsEnum inst = (LanDevicePortsEnum) other;
        return new EqualsBuilder()
            .append(this.name, inst.name)
            .append(this.ports, inst.ports)
            .isEquals();
    }

    @Override
    public int hashCode() {
        // Hash and equality both use name and then ports, so the two stay consistent.
        return new HashCodeBuilder(19, 31)
            .append(name)
            .append(ports)
            .toHashCode();
    }

}
