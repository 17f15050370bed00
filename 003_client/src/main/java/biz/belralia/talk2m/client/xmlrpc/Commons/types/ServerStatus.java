/*
 * Carries a server status record (id, three addresses, name, version, start-of-uptime text and
 * location) between an XML-RPC map and typed fields. The Object constructor reads a received map
 * into the fields. toXmlRpcObj writes the same keys back out, so a record survives a round trip.
 * equals and hashCode cover all eight fields in the same order, which keeps them consistent for
 * hash-based collections.
 */
package biz.belralia.talk2m.client.xmlrpc.Commons.types;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

@lombok.Builder
@lombok.AllArgsConstructor
public class ServerStatus {
    /**
     * These starting values hold only for the no-arg constructor; the map constructor overwrites
     * every field, so a key missing from the map leaves null.
     */
    private Integer id = 0;
    private String clientAddress = "";
    private String deviceAddress = "";
    private String managementAddress = "";
    private String name = "";
    private String version = "";
    private String upSince = "";
    private String location = "";

    public ServerStatus() {
        super();
    }

    /**
     * Non-Map input, null included, keeps the 0 and empty-string defaults. Each map value is cast
     * to its field's type, so a String stored under "id" throws ClassCastException.
     */
    public ServerStatus(Object obj) {
        super();
        if (obj instanceof Map) {
            Map map = (Map) obj;
            Object item = map.get("id");
            this.id = (Integer) item;
            item = map.get("clientAddress");
            this.clientAddress = (String) item;
            item = map.get("deviceAddress");
            this.deviceAddress = (String) item;
            item = map.get("managementAddress");
            this.managementAddress = (String) item;
            item = map.get("name");
            this.name = (String) item;
            item = map.get("version");
            this.version = (String) item;
            item = map.get("upSince");
            this.upSince = (String) item;
            item = map.get("location");
            this.location = (String) item;
        }
    }

    public Integer getId() {
        return this.id;
    }
    public void setId(Integer param) {
        this.id = param;
    }

    public String getClientAddress() {
        return this.clientAddress;
    }
    public void setClientAddress(String param) {
        this.clientAddress = param;
    }

    public String getDeviceAddress() {
        return this.deviceAddress;
    }
    public void setDeviceAddress(String param) {
        this.deviceAddress = param;
    }

    public String getManagementAddress() {
        return this.managementAddress;
    }
    public void setManagementAddress(String param) {
        this.managementAddress = param;
    }

    public String getName() {
        return this.name;
    }
    public void setName(String param) {
        this.name = param;
    }

    public String getVersion() {
        return this.version;
    }
    public void setVersion(String param) {
        this.version = param;
    }

    public String getUpSince() {
        return this.upSince;
    }
    public void setUpSince(String param) {
        this.upSince = param;
    }

    public String getLocation() {
        return this.location;
    }
    public void setLocation(String param) {
        this.location = param;
    }

    /**
     * Builds a new HashMap and leaves out null fields. For example, an instance whose only
     * non-null field is id 7 becomes {id=7}, and the map constructor reads that back with the same
     * nulls.
     */
    public Map toXmlRpcObj() {
        Map result = new HashMap();
        if (this.id != null) {
            result.put("id", this.id);
        }
        if (this.clientAddress != null) {
            result.put("clientAddress", this.clientAddress);
        }
        if (this.deviceAddress != null) {
            result.put("deviceAddress", this.deviceAddress);
        }
        if (this.managementAddress != null) {
            result.put("managementAddress", this.managementAddress);
        }
        if (this.name != null) {
            result.put("name", this.name);
        }
        if (this.version != null) {
            result.put("version", this.version);
        }
        if (this.upSince != null) {
            result.put("upSince", this.upSince);
        }
        if (this.location != null) {
            result.put("location", this.location);
        }
        return result;
    }

    /**
     * Lists the non-null fields in declaration order, each followed by ", " including the last.
     * With id 7 and name "a" set and the rest null, the output is the qualified class name
     * followed by ={id=7, name=a, }.
     */
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(this.getClass().getName() + "={");
        if (this.id != null) {
            sb.append("id=" + this.id + ", ");
        }
        if (this.clientAddress != null) {
            sb.append("clientAddress=" + this.clientAddress + ", ");
        }
        if (this.deviceAddress != null) {
            sb.append("deviceAddress=" + this.deviceAddress + ", ");
        }
        if (this.managementAddress != null) {
            sb.append("managementAddress=" + this.managementAddress + ", ");
        }
        if (this.name != null) {
            sb.append("name=" + this.name + ", ");
        }
        if (this.version != null) {
            sb.append("version=" + this.version + ", ");
        }
        if (this.upSince != null) {
            sb.append("upSince=" + this.upSince + ", ");
        }
        if (this.location != null) {
            sb.append("location=" + this.location + ", ");
        }
        sb.append("}");
        return sb.toString();
    }

    /**
     * EqualsBuilder treats two nulls as equal but null and "" as different, and a subclass
     * instance passes the instanceof test.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof ServerStatus)) {
            return false;
        }
        ServerStatus inst = (ServerStatus) o;
        return new EqualsBuilder()
            .append(this.id, inst.id)
            .append(this.clientAddress, inst.clientAddress)
            .append(this.deviceAddress, inst.deviceAddress)
            .append(this.managementAddress, inst.managementAddress)
            .append(this.name, inst.name)
            .append(this.version, inst.version)
            .append(this.upSince, inst.upSince)
            .append(this.location, inst.location)
            .isEquals();
    }

    @Override
    public int hashCode() {
        // The hash starts at 19 and is multiplied by 31 before each field's hash is added. In a
        // no-arg instance every field hashes to 0, so the result is 19 times 31 eight times over,
        // wrapping in int arithmetic.
        return new HashCodeBuilder(19, 31)
        .append(this.id)
        .append(this.clientAddress)
        .append(this.deviceAddress)
        .append(this.managementAddress)
        .append(this.name)
        .append(this.version)
        .append(this.upSince)
        .append(this.location)
        .toHashCode();
    }

}
