/*
 * Carries a device configuration of device id, admin password, LAN subnet and a diFunction code,
 * converted to and from an XML-RPC struct map under the same key names. The no-argument
 * constructor gives empty strings and zeros. Objects made by the builder start with null fields
 * unless they are set. toXmlRpcObj and toString skip null fields either way, and equals and
 * hashCode compare all four fields.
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
public class EwonConfiguration {

    @Getter @Setter
    private Integer deviceId = 0;

    @Getter @Setter
    private String adminPassword = "";

    @Getter @Setter
    private String lanSubnet = "";

    @Getter @Setter
    private Integer diFunction = 0;

    /**
     * A missing key sets its field to null, and a wrongly typed value throws ClassCastException.
     * Input that is not a Map keeps the field defaults.
     */
    public EwonConfiguration(Object obj){
        if (obj instanceof Map){
            Map<String, Object> o = (Map<String, Object>) obj;
            this.deviceId = (Integer) o.get("deviceId"); 
            this.adminPassword = (String) o.get("adminPassword"); 
            this.lanSubnet = (String) o.get("lanSubnet"); 
            this.diFunction = (Integer) o.get("diFunction"); 
        }
    }

    /**
     * Only non-null fields are put, so a configuration with only deviceId set yields a one-entry
     * map.
     */
    public Map toXmlRpcObj(){
        Map<String, Object> obj = new HashMap<String, Object>();
        if (deviceId != null) obj.put("deviceId", deviceId);
        if (adminPassword != null) obj.put("adminPassword", adminPassword);
        if (lanSubnet != null) obj.put("lanSubnet", lanSubnet);
        if (diFunction != null) obj.put("diFunction", diFunction);
       return obj;
    }


    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // Fields print in declaration order, each followed by a comma. For example, deviceId 7
        // with both strings null and diFunction 0 gives "...EwonConfiguration={deviceId=7,
        // diFunction=0, }".
        sb.append(getClass().getName() + "={");
        if (deviceId != null) sb.append("deviceId=" + deviceId + ", ");
        if (adminPassword != null) sb.append("adminPassword=" + adminPassword + ", ");
        if (lanSubnet != null) sb.append("lanSubnet=" + lanSubnet + ", ");
        if (diFunction != null) sb.append("diFunction=" + diFunction + ", ");
        sb.append("}");
        return sb.toString();
    }

    @Override
    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof EwonConfiguration)) return false;
        EwonConfiguration inst = (EwonConfiguration) o;
        return new EqualsBuilder()
        .append(deviceId, inst.deviceId)
        .append(adminPassword, inst.adminPassword)
        .append(lanSubnet, inst.lanSubnet)
        .append(diFunction, inst.diFunction)
 .isEquals();
    }

    @Override
    public int hashCode() {
        return new HashCodeBuilder(19, 31).append(deviceId).append(adminPassword).append(lanSubnet).append(diFunction).toHashCode();
    }
    
}
