/*
 * Holds a VPN server's id, name, friendly name and endpoint list, and converts it to and from the
 * Map form of an XML-RPC struct. The Object constructor reads the four keys from a Map, and
 * toXmlRpcObj writes them back, with the endpoint list converted through EndPointsList in both
 * directions. equals and hashCode compare all four fields, so two instances built from the same
 * struct are equal.
 */
package biz.belralia.talk2m.client.xmlrpc.Commons.types;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

/*
     <Namespace name="VpnServerEndPointInfo">
     	<BaseType type="struct">
     		<Members>
     			<Member name="id" type="int" />
     			<Member name="name" type="string" />
     			<Member name="friendlyName" type="string" />
     			<Member name="EndPoints" type="EndPointsList" />
     		</Members>
     	</BaseType>
     </Namespace>
 */
public class VpnServerEndPointInfo {

	/**
	 * These defaults hold only after the no-argument constructor. The Map and builder constructors
	 * overwrite them, possibly with null.
	 */
	private Integer id = 0;
	private String name = "";
	private String friendlyName = "";
	private EndPointsList EndPoints = new EndPointsList();

	public VpnServerEndPointInfo() {
	}

	/**
	 * If obj is not a Map, every field keeps its default: 0, "", "" and an empty list. A key
	 * missing from the map sets that field to null, and a value of another type throws
	 * ClassCastException at its cast.
	 */
	public VpnServerEndPointInfo(Object obj) {
		if (obj instanceof Map) {
			Map objAsMap = (Map) obj;
			Object o;
			o = objAsMap.get("id");
			id = (Integer) o;
			o = objAsMap.get("name");
			name = (String) o;
			o = objAsMap.get("friendlyName");
			friendlyName = (String) o;
			o = objAsMap.get("EndPoints");
			// A missing EndPoints key gives null rather than an empty list, so callers of
			// getEndPoints must handle null.
			EndPoints = (o == null) ? null : new EndPointsList(o);
		}
	}

	public Integer getId() {
		return id;
	}
	public void setId(Integer id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}

	public String getFriendlyName() {
		return friendlyName;
	}
	public void setFriendlyName(String friendlyName) {
		this.friendlyName = friendlyName;
	}

	public EndPointsList getEndPoints() {
		return EndPoints;
	}

	public void setEndPoints(EndPointsList EndPoints) {
		this.EndPoints = EndPoints;
	}

	/**
	 * Null fields are left out of the map, so a null field comes back as null when the map is fed
	 * to the Object constructor.
	 */
	public Map toXmlRpcObj(){
		HashMap retObj = new HashMap();
		if(id != null) {
			retObj.put("id", id);
		}
		if(name != null) {
			retObj.put("name", name);
		}
		if(friendlyName != null) {
			retObj.put("friendlyName", friendlyName);
		}
		if(EndPoints != null) {
			retObj.put("EndPoints", EndPoints.toXmlRpcObj());
		}
		return retObj;
	}

	public String toString(){
		StringBuilder sb = new StringBuilder();
		// Output looks like "...VpnServerEndPointInfo={id=3, name=a, }". Null fields are skipped,
		// and the trailing ", " stays before the closing brace.
		sb.append(this.getClass().getName() + "={");
		if(id != null) {
			sb.append("id=" + id + ", ");
		}
		if(name != null) {
			sb.append("name=" + name + ", ");
		}
		if(friendlyName != null) {
			sb.append("friendlyName=" + friendlyName + ", ");
		}
		if(EndPoints != null) {
			sb.append("EndPoints=" + EndPoints.toString() + ", ");
		}
		sb.append("}");
		return sb.toString();
	}
	
    @Override
    public boolean equals(Object o) {
        // If both references are equal return true
        if (o == this) {
            return true;
        }
        
        // reject objects that are not of the same type
        if (!(o instanceof VpnServerEndPointInfo)) { 
            return false; 
        }

        // Cast o to a VpnServerEndPointInfo object
        VpnServerEndPointInfo inst = (VpnServerEndPointInfo) o;

        // Finally compare attributes of both objects 
        return new EqualsBuilder().
            append(id, inst.id).
            append(name, inst.name).
            append(friendlyName, inst.friendlyName).
            append(EndPoints, inst.EndPoints).
            isEquals();
    }
    
    /*
     * Hash built from the same attributes as equals
     */
    @Override
    public int hashCode() {
        // HashCodeBuilder needs both seeds to be odd, and throws IllegalArgumentException for an
        // even value.
        return new HashCodeBuilder(19, 31).
            append(id).
            append(name).
            append(friendlyName).
            append(EndPoints).
            toHashCode();
    }
    
	/**
	 * Lombok generates builder() from this constructor. Any field not set on the builder is passed
	 * as null, not as the field's default.
	 */
	@lombok.Builder
	public VpnServerEndPointInfo(Integer id, String name, String friendlyName, EndPointsList EndPoints) {
		this.id = id;
		this.name = name;
		this.friendlyName = friendlyName;
		this.EndPoints = EndPoints;
	}

}
