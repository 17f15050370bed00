package biz.belralia.talk2m.client.xmlrpc.Commons.types;

import biz.belralia.talk2m.client.xmlrpc.XmlRpcDateUtils;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.Builder;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

/**
 * two-step authentication client
 * 
 */
@Builder
@AllArgsConstructor
public class TwoStepAuthenticationAuthorizedClient {

	private Date creationDate = null; // creation date

	private Integer userId = 0; // user id

	private String clientType = ""; // client type

	/**
	 * empty constructor
	 */
	public TwoStepAuthenticationAuthorizedClient() {
	}

	/**
	 * constructor from object
	 * @param obj object
	 */
	public TwoStepAuthenticationAuthorizedClient(Object obj) {
		// Any argument that is not a Map leaves every field at its declared default, so null input
		// gives a null date, user id 0 and an empty client type.
		if(obj instanceof Map) {
			Map map = (Map) obj;
			Object creationDateVO = map.get("creationDate");
			// The date arrives as a String and is parsed by XmlRpcDateUtils. A missing key keeps
			// the date null, and a value of another type throws ClassCastException.
			this.creationDate = (creationDateVO == null) ? null : XmlRpcDateUtils.parseDate((String)creationDateVO);
			Object userIdVO = map.get("userId");
			// A missing key sets userId to null rather than 0. A non-Integer value throws
			// ClassCastException.
			this.userId  = (Integer) userIdVO;
			Object clientTypeVO = map.get("clientType");
			// As with userId, a missing key replaces the empty default with null.
			this.clientType  = (String) clientTypeVO;
		}
	}

	/**
	 * @return creation date
	 */
	public Date getCreationDate() {
		return creationDate;
	}

	/**
	 * set new value for creation date
	 * 
	 * @param creationDate new value for creation date
	 */
	public void setCreationDate(Date creationDate) {
		this.creationDate = creationDate;
	}

	/**
	 * @return user id
	 */
	public Integer getUserId() {
		return userId;
	}

	/**
	 * set new value for user id
	 * 
	 * @param userId new value for user id
	 */
	public void setUserId(Integer userId) {
		this.userId = userId;
	}

	/**
	 * @return client type
	 */
	public String getClientType() {
		return clientType;
	}

	/**
	 * set new value for client type
	 * 
	 * @param clientType new value for client type
	 */
	public void setClientType(String clientType) {
		this.clientType = clientType;
	}

	/**
	 * convert to xml rpc object
	 * @return xml rpc object
	 */
	public Map toXmlRpcObj(){
		HashMap map = new HashMap();
		// Null fields are left out of the map entirely, not sent as null values. The date is
		// written back as a string through XmlRpcDateUtils, matching what the Map constructor
		// parses.
		if(creationDate != null) map.put("creationDate", XmlRpcDateUtils.encodeDate(creationDate));
		if(userId != null) map.put("userId", userId);
		if(clientType != null) map.put("clientType", clientType);
		return map;
	}

	/**
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		StringBuilder sb = new StringBuilder();
		// Null fields are skipped, and every printed field ends with ", ", so a client with only
		// userId 5 prints as "<class name>={userId=5, }".
		sb.append(this.getClass().getName() + "={");
		if(creationDate != null) sb.append("creationDate=" + XmlRpcDateUtils.encodeDate(creationDate) + ", ");
		if(userId != null) sb.append("userId=" + userId + ", ");
		if(clientType != null) sb.append("clientType=" + clientType + ", ");
		sb.append("}");
		return sb.toString();
	}

	/**
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	public boolean equals(Object o) {
		if(o == this)
			return true;

		if(!(o instanceof TwoStepAuthenticationAuthorizedClient)) {
			return false;
		}

		TwoStepAuthenticationAuthorizedClient inst = (TwoStepAuthenticationAuthorizedClient)o;
		// Compares the same three fields that hashCode uses, so equal instances always hash alike.
		return new EqualsBuilder()
			.append(creationDate, inst.creationDate)
			.append(userId, inst.userId)
			.append(clientType, inst.clientType)
			.isEquals();
	}

	/**
	 * @see java.lang.Object#hashCode()
	 */
	public int hashCode() {
		// 19 and 31 are the odd seed and multiplier HashCodeBuilder requires. Changing them alters
		// hash values but not equality.
		return new HashCodeBuilder(19, 31)
			.append(creationDate)
			.append(userId)
			.append(clientType)
			.toHashCode();
	}
}
