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
 * An email address that receives the offline notifications of a pool.
 */
@Getter
@Setter
@Builder
@AllArgsConstructor
public class EmailRecipient {

	/** Email address */
	private String email = "";

	public EmailRecipient() {
	}

	/**
	 * Reads a decoded XML-RPC struct. Anything that is not a Map keeps the defaults; a member
	 * missing from the map sets its field to null.
	 */
	public EmailRecipient(Object obj) {
		if (obj instanceof Map) {
			Map map = (Map) obj;
			Object value;
			value = map.get("email");
			// A non-string member throws ClassCastException; a missing one gives null.
			email = (String) value;
		}
	}

	/**
	 * Null fields are left out of the struct.
	 *
	 * @return the struct, ready for the XML-RPC library
	 */
	public Map toXmlRpcObj() {
		// A null email produces an empty struct.
		HashMap map = new HashMap();
		if (email != null) {
			map.put("email", email);
		}
		return map;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append(getClass().getName() + "={");
		// For example, "a@b" gives the class name followed by "={email=a@b, }".
		if (email != null) {
			sb.append("email=" + email + ", ");
		}
		sb.append("}");
		return sb.toString();
	}

	@Override
	public boolean equals(Object o) {
		if (o == this) {
			return true;
		}
		if (!(o instanceof EmailRecipient)) {
			return false;
		}
		EmailRecipient inst = (EmailRecipient) o;
		// Only the address counts; null equals null.
		return new EqualsBuilder()
				.append(email, inst.email)
				.isEquals();
	}

	@Override
	public int hashCode() {
		// commons-lang requires both numbers odd; the fields match equals.
		return new HashCodeBuilder(19, 31)
				.append(email)
				.toHashCode();
	}
}
