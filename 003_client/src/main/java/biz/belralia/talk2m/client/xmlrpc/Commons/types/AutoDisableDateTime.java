package biz.belralia.talk2m.client.xmlrpc.Commons.types;

import biz.belralia.talk2m.client.xmlrpc.XmlRpcDateUtils;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.Setter;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

/**
 * A choice offered for disabling a user automatically: its duration as shown to the user
 * and the date it gives.
 */
@Getter
@Setter
@Builder
@AllArgsConstructor
public class AutoDisableDateTime {

	/** Duration, as displayed (for example "1 week") */
	private String duration = "";

	/** Date at which the user gets disabled */
	private Date autoDisableDate = null;

	public AutoDisableDateTime() {
	}

	/**
	 * Reads a decoded XML-RPC struct. Anything that is not a Map keeps the defaults; a member
	 * missing from the map sets its field to null.
	 */
	public AutoDisableDateTime(Object obj) {
		if (obj instanceof Map) {
			Map map = (Map) obj;
			Object value;
			value = map.get("duration");
			// A member that is not a string throws ClassCastException.
			duration = (String) value;
			value = map.get("autoDisableDate");
			// The date arrives as text and is parsed by XmlRpcDateUtils; a missing member leaves
			// it null.
			autoDisableDate = (value == null) ? null : XmlRpcDateUtils.parseDate((String) value);
		}
	}

	/**
	 * Null fields are left out of the struct.
	 *
	 * @return the struct, ready for the XML-RPC library
	 */
	public Map toXmlRpcObj() {
		// Null fields, such as those a builder left unset, are omitted rather than sent empty.
		HashMap map = new HashMap();
		if (duration != null) {
			map.put("duration", duration);
		}
		if (autoDisableDate != null) {
			map.put("autoDisableDate", XmlRpcDateUtils.encodeDate(autoDisableDate));
		}
		return map;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		// For example, duration "1 week" and no date give the class name followed by "={duration=1
		// week, }"; the trailing separator is kept.
		sb.append(getClass().getName() + "={");
		if (duration != null) {
			sb.append("duration=" + duration + ", ");
		}
		if (autoDisableDate != null) {
			sb.append("autoDisableDate=" + XmlRpcDateUtils.encodeDate(autoDisableDate) + ", ");
		}
		sb.append("}");
		return sb.toString();
	}

	@Override
	public boolean equals(Object o) {
		if (o == this) {
			return true;
		}
		if (!(o instanceof AutoDisableDateTime)) {
			return false;
		}
		AutoDisableDateTime inst = (AutoDisableDateTime) o;
		return new EqualsBuilder()
				.append(duration, inst.duration)
				.append(autoDisableDate, inst.autoDisableDate)
				.isEquals();
	}

	@Override
	public int hashCode() {
		// Commons-lang requires two odd numbers here; the fields match equals, so equal instances
		// hash alike.
		return new HashCodeBuilder(19, 31)
				.append(duration)
				.append(autoDisableDate)
				.toHashCode();
	}
}
