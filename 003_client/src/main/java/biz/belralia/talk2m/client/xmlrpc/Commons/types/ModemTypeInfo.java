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
 * A type of modem, as listed by Informations.getModems.
 */
@Getter
@Setter
@Builder
@AllArgsConstructor
public class ModemTypeInfo {

	/** Modem type id */
	private Integer id = 0;

	public ModemTypeInfo() {
	}

	/**
	 * Reads a decoded XML-RPC struct. Anything that is not a Map keeps the defaults; a member
	 * missing from the map sets its field to null.
	 */
	public ModemTypeInfo(Object obj) {
		if (obj instanceof Map) {
			Map map = (Map) obj;
			Object value;
			value = map.get("id");
			// A missing id gives null rather than 0. A member that is not an Integer throws
			// ClassCastException.
			id = (Integer) value;
		}
	}

	/**
	 * Null fields are left out of the struct.
	 *
	 * @return the struct, ready for the XML-RPC library
	 */
	public Map toXmlRpcObj() {
		HashMap map = new HashMap();
		if (id != null) {
			// An id of 0 is still sent; only null is left out.
			map.put("id", id);
		}
		return map;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append(getClass().getName() + "={");
		if (id != null) {
			sb.append("id=" + id + ", ");
		}
		sb.append("}");
		return sb.toString();
	}

	@Override
	public boolean equals(Object o) {
		if (o == this) {
			return true;
		}
		if (!(o instanceof ModemTypeInfo)) {
			return false;
		}
		ModemTypeInfo inst = (ModemTypeInfo) o;
		// The id is the only field compared, so two infos with the same id are equal.
		return new EqualsBuilder()
				.append(id, inst.id)
				.isEquals();
	}

	@Override
	public int hashCode() {
		return new HashCodeBuilder(19, 31)
				.append(id)
				.toHashCode();
	}
}
