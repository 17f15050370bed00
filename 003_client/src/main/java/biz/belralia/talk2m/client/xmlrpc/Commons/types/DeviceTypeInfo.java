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
 * A type of device, as listed by Informations.getDeviceTypes.
 */
@Getter
@Setter
@Builder
@AllArgsConstructor
public class DeviceTypeInfo {

	/** Device type id */
	private Integer id = 0;

	/** Device type name */
	private String name = "";

	public DeviceTypeInfo() {
	}

	/**
	 * Reads a decoded XML-RPC struct. Anything that is not a Map keeps the defaults; a member
	 * missing from the map sets its field to null.
	 */
	public DeviceTypeInfo(Object obj) {
		if (obj instanceof Map) {
			Map map = (Map) obj;
			Object value;
			value = map.get("id");
			// An XML-RPC int decodes to Integer; another type throws ClassCastException.
			id = (Integer) value;
			value = map.get("name");
			name = (String) value;
		}
	}

	/**
	 * Null fields are left out of the struct.
	 *
	 * @return the struct, ready for the XML-RPC library
	 */
	public Map toXmlRpcObj() {
		// The struct contains only non-null fields, so it may be empty.
		HashMap map = new HashMap();
		if (id != null) {
			map.put("id", id);
		}
		if (name != null) {
			map.put("name", name);
		}
		return map;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		// For example, id 3 and name "X" give the class name followed by "={id=3, name=X, }".
		sb.append(getClass().getName() + "={");
		if (id != null) {
			sb.append("id=" + id + ", ");
		}
		if (name != null) {
			sb.append("name=" + name + ", ");
		}
		sb.append("}");
		return sb.toString();
	}

	@Override
	public boolean equals(Object o) {
		if (o == this) {
			return true;
		}
		if (!(o instanceof DeviceTypeInfo)) {
			return false;
		}
		DeviceTypeInfo inst = (DeviceTypeInfo) o;
		// Null equals null here, so two instances with both fields null are equal.
		return new EqualsBuilder()
				.append(id, inst.id)
				.append(name, inst.name)
				.isEquals();
	}

	@Override
	public int hashCode() {
		// The fields match equals; commons-lang requires two odd numbers.
		return new HashCodeBuilder(19, 31)
				.append(id)
				.append(name)
				.toHashCode();
	}
}
