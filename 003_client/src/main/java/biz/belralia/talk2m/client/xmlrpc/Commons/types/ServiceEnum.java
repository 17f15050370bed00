/*
 * Maps one service entry (id, name, ports text, description and a standard flag) between an
 * XML-RPC struct and typed fields. The Object constructor reads a received map. toXmlRpcObj writes
 * the same keys back out. equals and hashCode cover the same five fields, so the two stay
 * consistent.
 */
package biz.belralia.talk2m.client.xmlrpc.Commons.types;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

@lombok.Builder
@lombok.AllArgsConstructor
public class ServiceEnum {
    private Integer id = 0;
    private String name = "";
    private String ports = "";
    private String description = "";
    private Boolean isStandard = false;

    public ServiceEnum() {
        super();
    }

    /**
     * Non-Map input, null included, keeps the defaults 0, "", "" and false. With a Map, each field
     * takes its key's value, or null when the key is missing. A value of another type, such as the
     * String "true" under "isStandard", throws ClassCastException.
     */
    public ServiceEnum(Object obj) {
        super();
        if (obj instanceof Map) {
            Map map = (Map) obj;
            Object item = map.get("id");
            this.id = (Integer) item;
            item = map.get("name");
            this.name = (String) item;
            item = map.get("ports");
            this.ports = (String) item;
            item = map.get("description");
            this.description = (String) item;
            item = map.get("isStandard");
            this.isStandard = (Boolean) item;
        }
    }

    public Integer getId() {
        return this.id;
    }
    public void setId(Integer param) {
        this.id = param;
    }

    public String getName() {
        return this.name;
    }
    public void setName(String param) {
        this.name = param;
    }

    public String getPorts() {
        return this.ports;
    }
    public void setPorts(String param) {
        this.ports = param;
    }

    public String getDescription() {
        return this.description;
    }
    public void setDescription(String param) {
        this.description = param;
    }

    public Boolean getIsStandard() {
        return this.isStandard;
    }
    public void setIsStandard(Boolean param) {
        this.isStandard = param;
    }

    /**
     * Null fields are left out, and the map constructor restores them as null. A default instance
     * yields all five keys, holding 0, three empty strings and false.
     */
    public Map toXmlRpcObj() {
        Map result = new HashMap();
        if (this.id != null) {
            result.put("id", this.id);
        }
        if (this.name != null) {
            result.put("name", this.name);
        }
        if (this.ports != null) {
            result.put("ports", this.ports);
        }
        if (this.description != null) {
            result.put("description", this.description);
        }
        if (this.isStandard != null) {
            result.put("isStandard", this.isStandard);
        }
        return result;
    }

    /**
     * Each non-null field is followed by ", ", so a default instance's text ends in
     * "isStandard=false, }".
     */
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(this.getClass().getName() + "={");
        if (this.id != null) {
            sb.append("id=" + this.id + ", ");
        }
        if (this.name != null) {
            sb.append("name=" + this.name + ", ");
        }
        if (this.ports != null) {
            sb.append("ports=" + this.ports + ", ");
        }
        if (this.description != null) {
            sb.append("description=" + this.description + ", ");
        }
        if (this.isStandard != null) {
            sb.append("isStandard=" + this.isStandard + ", ");
        }
        sb.append("}");
        return sb.toString();
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof ServiceEnum)) {
            return false;
        }
        ServiceEnum inst = (ServiceEnum) o;
        return new EqualsBuilder()
            .append(this.id, inst.id)
            .append(this.name, inst.name)
            .append(this.ports, inst.ports)
            .append(this.description, inst.description)
            .append(this.isStandard, inst.isStandard)
            .isEquals();
    }

    @Override
    public int hashCode() {
        // isStandard adds Boolean.hashCode, which is 1231 for true and 1237 for false, so two
        // entries that differ only in that flag hash differently.
        return new HashCodeBuilder(19, 31)
        .append(this.id)
        .append(this.name)
        .append(this.ports)
        .append(this.description)
        .append(this.isStandard)
        .toHashCode();
    }

}
