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
 * A notification about a device, shown on the device until the user marks it as read.
 * Severity: 0 and 1 are informative, 2 is the highest.
 */
@Getter
@Setter
@Builder
@AllArgsConstructor
public class DeviceNotification {

	/** Notification id */
	private Integer id = 0;

	/** Id of the device it is about */
	private Integer deviceId = 0;

	/** Severity, from 0 to 2 */
	private Integer severity = 0;

	/** Title */
	private String title = "";

	/** Description, in HTML */
	private String description = "";

	/** Short text for the device list tooltip */
	private String tooltip = "";

	/** Date of the notification */
	private Date startDate = null;

	/** True once the user has marked it as read */
	private Boolean read = false;

	public DeviceNotification() {
	}

	/**
	 * Reads a decoded XML-RPC struct. Anything that is not a Map keeps the defaults; a member
	 * missing from the map sets its field to null.
	 */
	public DeviceNotification(Object obj) {
		if (obj instanceof Map) {
			Map map = (Map) obj;
			Object value;
			value = map.get("id");
			id = (Integer) value;
			value = map.get("deviceId");
			deviceId = (Integer) value;
			value = map.get("severity");
			// The severity is taken as sent; the 0 to 2 range is not checked here.
			severity = (Integer) value;
			value = map.get("title");
			title = (String) value;
			value = map.get("description");
			// The HTML is stored as received.
			description = (String) value;
			value = map.get("tooltip");
			tooltip = (String) value;
			value = map.get("startDate");
			// The date arrives as text and is parsed by XmlRpcDateUtils; if it is missing, it
			// stays null.
			startDate = (value == null) ? null : XmlRpcDateUtils.parseDate((String) value);
			value = map.get("read");
			// If the member is missing, read becomes null, not false; toXmlRpcObj then leaves it
			// out.
			read = (Boolean) value;
		}
	}

	/**
	 * Null fields are left out of the struct.
	 *
	 * @return the struct, ready for the XML-RPC library
	 */
	public Map toXmlRpcObj() {
		// Null fields are omitted, so a null read is not sent as false.
		HashMap map = new HashMap();
		if (id != null) {
			map.put("id", id);
		}
		if (deviceId != null) {
			map.put("deviceId", deviceId);
		}
		if (severity != null) {
			map.put("severity", severity);
		}
		if (title != null) {
			map.put("title", title);
		}
		if (description != null) {
			map.put("description", description);
		}
		if (tooltip != null) {
			map.put("tooltip", tooltip);
		}
		if (startDate != null) {
			// The date is sent back as text, in the form XmlRpcDateUtils encodes.
			map.put("startDate", XmlRpcDateUtils.encodeDate(startDate));
		}
		if (read != null) {
			map.put("read", read);
		}
		return map;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		// The description is printed as is, HTML included.
		sb.append(getClass().getName() + "={");
		if (id != null) {
			sb.append("id=" + id + ", ");
		}
		if (deviceId != null) {
			sb.append("deviceId=" + deviceId + ", ");
		}
		if (severity != null) {
			sb.append("severity=" + severity + ", ");
		}
		if (title != null) {
			sb.append("title=" + title + ", ");
		}
		if (description != null) {
			sb.append("description=" + description + ", ");
		}
		if (tooltip != null) {
			sb.append("tooltip=" + tooltip + ", ");
		}
		if (startDate != null) {
			sb.append("startDate=" + XmlRpcDateUtils.encodeDate(startDate) + ", ");
		}
		if (read != null) {
			sb.append("read=" + read + ", ");
		}
		sb.append("}");
		return sb.toString();
	}

	@Override
	public boolean equals(Object o) {
		if (o == this) {
			return true;
		}
		if (!(o instanceof DeviceNotification)) {
			return false;
		}
		DeviceNotification inst = (DeviceNotification) o;
		// Date.equals compares to the millisecond, so dates that differ by any amount are unequal.
		return new EqualsBuilder()
				.append(id, inst.id)
				.append(deviceId, inst.deviceId)
				.append(severity, inst.severity)
				.append(title, inst.title)
				.append(description, inst.description)
				.append(tooltip, inst.tooltip)
				.append(startDate, inst.startDate)
				.append(read, inst.read)
				.isEquals();
	}

	@Override
	public int hashCode() {
		// The fields and order are the same as in equals; commons-lang requires both numbers odd.
		return new HashCodeBuilder(19, 31)
				.append(id)
				.append(deviceId)
				.append(severity)
				.append(title)
				.append(description)
				.append(tooltip)
				.append(startDate)
				.append(read)
				.toHashCode();
	}
}
