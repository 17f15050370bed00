/*
 * Converts a pro request's user, request and process dates, status code and status description to
 * and from the XML-RPC map form. The Object constructor reads fixed map keys, and toXmlRpcObj
 * writes the same keys back. An absent key becomes a null field, and a null field becomes an
 * absent key. equals and hashCode use the same five fields, so they stay consistent for hash-based
 * collections.
 */
package biz.belralia.talk2m.client.xmlrpc.Commons.types;

import biz.belralia.talk2m.client.xmlrpc.XmlRpcDateUtils;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

/**
 * Describe the status of a pro request.
 * 
 */
public class ProRequestInfo {



	
	public ProRequestInfo() {
	}

	/**
	 * Create a ProRequestInfo from an xmlrpc  Map object.
	 * 
	 * @param obj xmlrpc's Map for ProRequestInfo object.
	 */
	@SuppressWarnings("rawtypes")
	public ProRequestInfo(Object obj) {
		// A non-map argument, null included, leaves every field at its declared default: a fresh
		// UserInfo, null dates, status 0 and an empty description.
		if (obj instanceof Map) {
			Map map = (Map) obj;
			Object user =  map.get("user");
			// A missing key replaces the default with null here, unlike the non-map case; status
			// and statusDescription below behave the same way.
			this.user = user == null ? null : new UserInfo(user);
			Object requestDate =  map.get("requestDate");
			// Dates arrive as strings, and a non-String value makes this cast throw
			// ClassCastException.
			this.requestDate = requestDate == null ? null : XmlRpcDateUtils.parseDate((String) requestDate);
			Object processDate =  map.get("processDate");
			this.processDate = processDate == null ? null : XmlRpcDateUtils.parseDate((String) processDate);
			Object status =  map.get("status");
			// Cast without conversion, so the map must hold an Integer or nothing; an absent
			// status becomes null, not 0.
			this.status = (Integer) status;
			Object statusDescription =  map.get("statusDescription");
			this.statusDescription = (String) statusDescription;
		}
	}

	private UserInfo user = new UserInfo();

	public UserInfo getUser() {
		return user;
	}
	public void setUser(UserInfo user) {
        
        this.user = user;
	}

	private Date requestDate = null;

	public Date getRequestDate() {
		return requestDate;
	}
	public void setRequestDate(Date requestDate) {
        
        this.requestDate = requestDate;
	}

	private Date processDate = null;

	public Date getProcessDate() {
		return processDate;
	}
	public void setProcessDate(Date processDate) {
        
        this.processDate = processDate;
	}

	private Integer status = 0;

	public Integer getStatus() {
		return status;
	}
	public void setStatus(Integer status) {
        
        this.status = status;
	}

	private String statusDescription = "";

	public String getStatusDescription() {
		return statusDescription;
	}
	public void setStatusDescription(String statusDescription) {
        
        this.statusDescription = statusDescription;
	}
	
	/**
	 * Get the xmlrpc 's Map representation of ProRequestInfo.
	 * 
	 * @return Map version for xmlrpc
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public Map toXmlRpcObj(){
		// Null fields are left out rather than mapped to null, so a default-built object yields
		// only user, status 0 and an empty statusDescription.
		Map map = new HashMap();
		if(user != null) {
			map.put("user", user.toXmlRpcObj());
		}
		if(requestDate != null) {
			map.put("requestDate", XmlRpcDateUtils.encodeDate(requestDate));
		}
		if(processDate != null) {
			map.put("processDate", XmlRpcDateUtils.encodeDate(processDate));
		}
		if(status != null) {
			map.put("status", status);
		}
		if(statusDescription != null) {
			map.put("statusDescription", statusDescription);
		}
		return map;
	}
	
	/**
	 * ToString method
	 * 
	 * @return a string representation of the object.
	 */
	@Override
	public String toString() { 		
		StringBuilder sb = new StringBuilder(); 		
		// Every present field is followed by a comma and a space, so the text ends like "status=0,
		// statusDescription=, }".
		sb.append(getClass().getName() + "={"); 		
		if(user != null) { 			
			sb.append("user=" + user.toString() + ", "); 		
		} 		
		if(requestDate != null) { 			
			sb.append("requestDate=" + XmlRpcDateUtils.encodeDate(requestDate) + ", "); 		
		} 		
		if(processDate != null) { 			
			sb.append("processDate=" + XmlRpcDateUtils.encodeDate(processDate) + ", "); 		
		} 		
		if(status != null) { 			
			sb.append("status=" + status + ", "); 		
		} 		
		if(statusDescription != null) { 			
			sb.append("statusDescription=" + statusDescription + ", "); 		
		} 		
		sb.append("}"); 		
		return sb.toString(); 	
	}
	
	/**
	 * Equals method
	 * 
	 * @return true if all attributes of both objects have the same value.
	 */
	@Override
	public boolean equals(Object o) {
		if(o == this) { 	
			return true; 
		} 	
		if (!(o instanceof ProRequestInfo)) { 	
			return false; 	
		} 
		ProRequestInfo inst = (ProRequestInfo) o; 
		// Null fields count as equal only to null, and dates are compared by Date.equals.
		return new EqualsBuilder()
			.append(this.user, inst.user)
			.append(this.requestDate, inst.requestDate)
			.append(this.processDate, inst.processDate)
			.append(this.status, inst.status)
			.append(this.statusDescription, inst.statusDescription)
		.isEquals();
	}
	
	/**
	 * 'hashcode' generator.
	 * 
	 * @return a hash code built from all attributes.
	 */
	@Override
	public int hashCode() {
		// HashCodeBuilder requires both seeds to be odd and nonzero, and changing them changes
		// every hash value.
		return new HashCodeBuilder(19, 31)
			.append(user)
			.append(requestDate)
			.append(processDate)
			.append(status)
			.append(statusDescription)
		.toHashCode();
	}

}
