package biz.belralia.talk2m.client.xmlrpc.Commons.types;

import java.util.HashMap;
import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.Setter;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

/**
 * A contact of the account.
 */
@Getter
@Setter
@Builder
@AllArgsConstructor
public class ContactInfo {

	/** Contact id, 0 until the server has created the contact */
	private Integer id = 0;

	/** Title (Mr, Mrs...) */
	private String title = "";

	/** First name */
	private String firstName = "";

	/** Last name */
	private String lastName = "";

	/** Email address */
	private String eMail = "";

	/** Phone number */
	private String phone = "";

	/** Fax number */
	private String fax = "";

	public ContactInfo() {
	}

	/**
	 * Reads a decoded XML-RPC struct. Anything that is not a Map keeps the defaults; a member
	 * missing from the map sets its field to null.
	 */
	public ContactInfo(Object obj) {
		if (obj instanceof Map) {
			Map map = (Map) obj;
			Object value;
			value = map.get("id");
			// An XML-RPC int decodes to Integer; any other type throws ClassCastException, and a
			// missing id gives null.
			id = (Integer) value;
			value = map.get("title");
			title = (String) value;
			value = map.get("firstName");
			firstName = (String) value;
			value = map.get("lastName");
			lastName = (String) value;
			value = map.get("eMail");
			// The member is named "eMail" with a capital M; the key must match the struct member
			// exactly.
			eMail = (String) value;
			value = map.get("phone");
			phone = (String) value;
			value = map.get("fax");
			fax = (String) value;
		}
	}

	/**
	 * Null fields are left out of the struct.
	 *
	 * @return the struct, ready for the XML-RPC library
	 */
	public Map toXmlRpcObj() {
		// Null fields are omitted, but an id of 0 is still sent.
		HashMap map = new HashMap();
		if (id != null) {
			map.put("id", id);
		}
		if (title != null) {
			map.put("title", title);
		}
		if (firstName != null) {
			map.put("firstName", firstName);
		}
		if (lastName != null) {
			map.put("lastName", lastName);
		}
		if (eMail != null) {
			map.put("eMail", eMail);
		}
		if (phone != null) {
			map.put("phone", phone);
		}
		if (fax != null) {
			map.put("fax", fax);
		}
		return map;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		// For example, only an id of 5 set gives the class name followed by "={id=5, }".
		sb.append(getClass().getName() + "={");
		if (id != null) {
			sb.append("id=" + id + ", ");
		}
		if (title != null) {
			sb.append("title=" + title + ", ");
		}
		if (firstName != null) {
			sb.append("firstName=" + firstName + ", ");
		}
		if (lastName != null) {
			sb.append("lastName=" + lastName + ", ");
		}
		if (eMail != null) {
			sb.append("eMail=" + eMail + ", ");
		}
		if (phone != null) {
			sb.append("phone=" + phone + ", ");
		}
		if (fax != null) {
			sb.append("fax=" + fax + ", ");
		}
		sb.append("}");
		return sb.toString();
	}

	@Override
	public boolean equals(Object o) {
		if (o == this) {
			return true;
		}
		if (!(o instanceof ContactInfo)) {
			return false;
		}
		ContactInfo inst = (ContactInfo) o;
		// Two contacts are equal only when all seven fields are equal, and null equals null.
		return new EqualsBuilder()
				.append(id, inst.id)
				.append(title, inst.title)
				.append(firstName, inst.firstName)
				.append(lastName, inst.lastName)
				.append(eMail, inst.eMail)
				.append(phone, inst.phone)
				.append(fax, inst.fax)
				.isEquals();
	}

	@Override
	public int hashCode() {
		// The same fields as equals, so equal contacts hash alike; commons-lang requires both
		// numbers odd.
		return new HashCodeBuilder(19, 31)
				.append(id)
				.append(title)
				.append(firstName)
				.append(lastName)
				.append(eMail)
				.append(phone)
				.append(fax)
				.toHashCode();
	}
}
