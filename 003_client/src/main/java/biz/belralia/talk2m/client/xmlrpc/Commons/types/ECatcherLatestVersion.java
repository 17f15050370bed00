/*
 * Carries a version string and its URL, read from an XML-RPC struct and written back in the same
 * map form. The Object constructor fills both fields from the map, and toXmlRpcObj returns only
 * the non-null ones. toString, equals and hashCode use both fields.
 */
package biz.belralia.talk2m.client.xmlrpc.Commons.types;

import java.util.HashMap;
import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.Builder;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

/**
 * The latest eCatcher version and its URL.
 * <pre>
 * <struct>
 * 	<member>
 * 	  <name>version</name>
 * 	  <value>
 * 	     <string></string>
 * 	  </value>
 * 	</member>
 * 	<member>
 * 	  <name>url</name>
 * 	  <value>
 * 	     <string></string>
 * 	  </value>
 * 	</member>
 * </struct>
 * </pre>
 */
@Builder
@AllArgsConstructor
public class ECatcherLatestVersion {
    /**
     * These empty-string defaults remain only when the instance is built with no arguments or from
     * a non-map. A Lombok builder leaves unset fields null.
     */
    private String version="";
    private String url="";

    public ECatcherLatestVersion() {
    }

    /**
     * A map lacking "url" leaves url null. A non-String value throws ClassCastException.
     */
    public ECatcherLatestVersion(Object obj) {
        if(obj instanceof Map) {
            Map map = (Map) obj;

		    Object version = map.get("version");
		    this.version = (String) version;
		    
		    Object url = map.get("url");
		    this.url = (String) url;
        }
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * A null field is omitted, so an instance with only a version yields a single-entry map.
     */
    public Map toXmlRpcObj() {
        HashMap map = new HashMap();
	    
		if(this.version!=null)
            map.put("version", this.version);
	    
	    
		if(this.url!=null)
            map.put("url", this.url);
	    
                return map;
    }

    
         /**
          * With version "1.0" and url null, this prints
          * biz.belralia.talk2m.client.xmlrpc.Commons.types.ECatcherLatestVersion={version=1.0, }.
          */
         @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(getClass().getName()+"={");
	    
		if(this.version!=null)
            sb.append("version="+this.version+", ");
	    
	    
		if(this.url!=null)
            sb.append("url="+this.url+", ");
	    
                sb.append("}");
        return sb.toString();
    }

    /**
     * Two instances are equal when both strings match, and two null values count as matching.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }

        if (!(o instanceof ECatcherLatestVersion)) {
            return false;
        }

        ECatcherLatestVersion inst = (ECatcherLatestVersion) o;

        return new EqualsBuilder()
            .append(this.version, inst.version)
                .append(this.url, inst.url)
                .isEquals();
    }

    @Override
    public int hashCode() {
	return new HashCodeBuilder(19, 31)
            .append(this.version)
                .append(this.url)
                .toHashCode();
    }

}
