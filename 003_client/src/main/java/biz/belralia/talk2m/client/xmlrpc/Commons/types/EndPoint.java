/*
 * Holds a network endpoint as a hostname, IP, protocol code and port, and converts it to and from
 * the map form of an XML-RPC struct. The Object constructor reads a struct map, and toXmlRpcObj
 * writes one back under the same four keys, so a round trip keeps every non-null value. equals and
 * hashCode use the same four fields, so equal endpoints hash alike.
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
public class EndPoint {

    @Getter @Setter
    private String hostname = "";

    @Getter @Setter
    private String ip = "";

    @Getter @Setter
    private Integer protocol = 0;

    @Getter @Setter
    private Integer port = 0;

    /**
     * Fills fields from a struct map. A missing key sets that field to null, and a value of
     * another type throws ClassCastException. Input that is not a Map, null included, leaves the
     * defaults of empty strings and zeros.
     */
    public EndPoint(Object obj){
        if (obj instanceof Map){
            Map<String, Object> o = (Map<String, Object>) obj;
            this.hostname = (String) o.get("hostname"); 
            this.ip = (String) o.get("ip"); 
            this.protocol = (Integer) o.get("protocol"); 
            this.port = (Integer) o.get("port"); 
        }
    }

    /**
     * Null fields are left out of the map rather than written as null values.
     */
    public Map toXmlRpcObj(){
        Map<String, Object> obj = new HashMap<String, Object>();
        if (hostname != null) obj.put("hostname", hostname);
        if (ip != null) obj.put("ip", ip);
        if (protocol != null) obj.put("protocol", protocol);
        if (port != null) obj.put("port", port);
       return obj;
    }


    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(getClass().getName() + "={");
        if (hostname != null) sb.append("hostname=" + hostname + ", ");
        if (ip != null) sb.append("ip=" + ip + ", ");
        if (protocol != null) sb.append("protocol=" + protocol + ", ");
        if (port != null) sb.append("port=" + port + ", ");
        sb.append("}");
        return sb.toString();
    }

    @Override
    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof EndPoint)) return false;
        EndPoint inst = (EndPoint) o;
        return new EqualsBuilder()
        .append(hostname, inst.hostname)
        .append(ip, inst.ip)
        .append(protocol, inst.protocol)
        .append(port, inst.port)
 .isEquals();
    }

    @Override
    public int hashCode() {
        return new HashCodeBuilder(19, 31).append(hostname).append(ip).append(protocol).append(port).toHashCode();
    }
    
}
