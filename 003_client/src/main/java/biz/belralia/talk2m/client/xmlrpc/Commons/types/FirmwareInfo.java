/*
 * Describes one firmware entry with an id, name, icon code, tooltip, description and a pre-release
 * flag, converted to and from an XML-RPC struct map keyed by those field names. The map
 * constructor and toXmlRpcObj mirror each other. toString, equals and hashCode walk the same six
 * fields in the same order. Instances made by the builder start with null fields unless they are
 * set, and the null checks in toXmlRpcObj and toString allow for this.
 */
package biz.belralia.talk2m.client.xmlrpc.Commons.types;

import java.util.HashMap;
import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

@NoArgsConstructor @AllArgsConstructor @Builder
public class FirmwareInfo {

    @Getter @Setter
    private Integer firmwareId = 0;

    @Getter @Setter
    private String name = "";

    @Getter @Setter
    private Integer icon = 0;

    @Getter @Setter
    private String tooltip = "";

    @Getter @Setter
    private String description = "";

    /**
     * This field is a boxed Boolean, so it can hold null when the struct lacks isPreRelease. In
     * that case toXmlRpcObj leaves the key out.
     */
    @Getter @Setter
    private Boolean isPreRelease = false;

    /**
     * A missing key gives null for that field, and a value of another type throws
     * ClassCastException. Input that is not a Map keeps the defaults.
     */
    public FirmwareInfo(Object obj){
        if (obj instanceof Map){
            Map<String, Object> o = (Map<String, Object>) obj;
            this.firmwareId = (Integer) o.get("firmwareId"); 
            this.name = (String) o.get("name"); 
            this.icon = (Integer) o.get("icon"); 
            this.tooltip = (String) o.get("tooltip"); 
            this.description = (String) o.get("description"); 
            this.isPreRelease = (Boolean) o.get("isPreRelease"); 
        }
    }

    /**
     * For example, with only firmwareId 3 and name set, the map has just those two keys.
     */
    public Map toXmlRpcObj(){
        Map<String, Object> obj = new HashMap<String, Object>();
        if (firmwareId != null) obj.put("firmwareId", firmwareId);
        if (name != null) obj.put("name", name);
        if (icon != null) obj.put("icon", icon);
        if (tooltip != null) obj.put("tooltip", tooltip);
        if (description != null) obj.put("description", description);
        if (isPreRelease != null) obj.put("isPreRelease", isPreRelease);
       return obj;
    }


    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(getClass().getName() + "={");
        if (firmwareId != null) sb.append("firmwareId=" + firmwareId + ", ");
        if (name != null) sb.append("name=" + name + ", ");
        if (icon != null) sb.append("icon=" + icon + ", ");
        if (tooltip != null) sb.append("tooltip=" + tooltip + ", ");
        if (description != null) sb.append("description=" + description + ", ");
        if (isPreRelease != null) sb.append("isPreRelease=" + isPreRelease + ", ");
        sb.append("}");
        return sb.toString();
    }

    @Override
    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof FirmwareInfo)) return false;
        FirmwareInfo inst = (FirmwareInfo) o;
        return new EqualsBuilder()
        .append(firmwareId, inst.firmwareId)
        .append(name, inst.name)
        .append(icon, inst.icon)
        .append(tooltip, inst.tooltip)
        .append(description, inst.description)
        .append(isPreRelease, inst.isPreRelease)
 .isEquals();
    }

    /**
     * 19 and 31 are the odd seed and multiplier that HashCodeBuilder requires. Objects that are
     * equal under equals give equal hashes.
     */
    @Override
    public int hashCode() {
        return new HashCodeBuilder(19, 31).append(firmwareId).append(name).append(icon).append(tooltip).append(description).append(isPreRelease).toHashCode();
    }
    
}
