/*
 * Pairs a contact or device ID with its name and converts the pair to and from an XML-RPC struct
 * map. The Object constructor casts the contactId and name entries into the fields, and
 * toXmlRpcObj writes back only the non-null ones. toString, equals and hashCode all use the same
 * two fields.
 */
package biz.belralia.talk2m.client.xmlrpc.Commons.types;

import java.util.HashMap;
import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.Builder;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

/**
 * A contact or device name with its ID.
 * <pre>
 * <struct>
 * 	<member>
 * 	  <name>contactId</name>
 * 	  <value>
 * 	     <int></int>
 * 	  </value>
 * 	  <description>Contact or device ID</description>
 * 	</member>
 * 	<member>
 * 	  <name>name</name>
 * 	  <value>
 * 	     <string></string>
 * 	  </value>
 * 	  <description>Contact or device name</description>
 * 	</member>
 * </struct>
 * </pre>
 */
@Builder
@AllArgsConstructor
public class DistribNameId {
    /**
     * These initial values hold for the no-argument constructor and for non-map input. A Lombok
     * builder leaves unset fields null, and so does the map constructor for a missing key.
     */
    private Integer contactId=0;
    private String name="";

    public DistribNameId() {
    }

    /**
     * A map such as {contactId=7} gives contactId 7 and name null. A contactId that is not an
     * Integer throws ClassCastException.
     */
    public DistribNameId(Object obj) {
        if(obj instanceof Map) {
            Map map = (Map) obj;

		    Object contactId = map.get("contactId");
		    this.contactId = (Integer) contactId;
		    
		    Object name = map.get("name");
		    this.name = (String) name;
        }
    }

    public Integer getContactId() {
        return contactId;
    }

    public void setContactId(Integer contactId) {
        this.contactId = contactId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * With contactId 7 and name null, the result holds only contactId=7.
     */
    public Map toXmlRpcObj() {
        HashMap map = new HashMap();
	    
		if(this.contactId!=null) 
            map.put("contactId", this.contactId);
	    
	    
		if(this.name!=null)
            map.put("name", this.name);
	    
                return map;
    }

    
         /**
          * With contactId 7 and name null, this prints
          * biz.belralia.talk2m.client.xmlrpc.Commons.types.DistribNameId={contactId=7, }.
          */
         @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(getClass().getName()+"={");
	    
		if(this.contactId!=null) 
            sb.append("contactId="+this.contactId+", ");
	    
	    
		if(this.name!=null)
            sb.append("name="+this.name+", ");
	    
                sb.append("}");
        return sb.toString();
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }

        if (!(o instanceof DistribNameId)) {
            return false;
        }

        DistribNameId inst = (DistribNameId) o;

        return new EqualsBuilder()
            .append(this.contactId, inst.contactId)
                .append(this.name, inst.name)
                .isEquals();
    }

    /**
     * Uses the same fields as equals, so equal pairs hash alike.
     */
    @Override
    public int hashCode() {
	return new HashCodeBuilder(19, 31)
            .append(this.contactId)
                .append(this.name)
                .toHashCode();
    }

}
