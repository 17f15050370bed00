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
 * A feature switch sent by the server: its key and its value, as text.
 */
@Getter
@Setter
@Builder
@AllArgsConstructor
public class FeatureSwitch {

	/** Switch key, for example "apitoken.enabled" */
	private String key = "";

	/** Switch value, for example "true" */
	private String value = "";

	public FeatureSwitch() {
	}

	/**
	 * Reads a decoded XML-RPC struct. Anything that is not a Map keeps the defaults; a member
	 * missing from the map sets its field to null.
	 */
	public FeatureSwitch(Object obj) {
		if (obj instanceof Map) {
			Map map = (Map) obj;
			// This local shadows the field value, which is why the assignment below uses
			// this.value.
			Object value;
			value = map.get("key");
			// A non-string key throws ClassCastException; a missing key gives null.
			key = (String) value;
			value = map.get("value");
			// Without "this.", the assignment would go to the local variable and the field would
			// keep "".
			this.value = (String) value;
		}
	}

	/**
	 * Null fields are left out of the struct.
	 *
	 * @return the struct, ready for the XML-RPC library
	 */
	public Map toXmlRpcObj() {
		// The value stays text, such as "true"; any parsing is left to the caller.
		HashMap map = new HashMap();
		if (key != null) {
			map.put("key", key);
		}
		if (value != null) {
			map.put("value", value);
		}
		return map;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		// For example, "apitoken.enabled" set to "true" gives the class name followed by
		// "={key=apitoken.enabled, value=true, }".
		sb.append(getClass().getName() + "={");
		if (key != null) {
			sb.append("key=" + key + ", ");
		}
		if (value != null) {
			sb.append("value=" + value + ", ");
		}
		sb.append("}");
		return sb.toString();
	}

	@Override
	public boolean equals(Object o) {
		if (o == this) {
			return true;
		}
		if (!(o instanceof FeatureSwitch)) {
			return false;
		}
		FeatureSwitch inst = (FeatureSwitch) o;
		// Both the key and the value must match; the value is compared as text, so "true" and
		// "TRUE" differ.
		return new EqualsBuilder()
				.append(key, inst.key)
				.append(value, inst.value)
				.isEquals();
	}

	@Override
	public int hashCode() {
		return new HashCodeBuilder(19, 31)
				.append(key)
				.append(value)
				.toHashCode();
	}
}
