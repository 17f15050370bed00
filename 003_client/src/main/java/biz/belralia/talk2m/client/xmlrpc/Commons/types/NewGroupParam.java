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
 * The name and description of a new group.
 */
@Getter
@Setter
@Builder
@AllArgsConstructor
public class NewGroupParam {

	/** Name of the group */
	private String name = "";

	/** Description of the group */
	private String description = "";

	public NewGroupParam() {
	}

	/**
	 * Reads a decoded XML-RPC struct. Anything that is not a Map keeps the defaults; a member
	 * missing from the map sets its field to null.
	 */
	public NewGroupParam(Object obj) {
		if (obj instanceof Map) {
			Map map = (Map) obj;
			Object value;
			value = map.get("name");
			name = (String) value;
			value = map.get("description");
			description = (String) value;
		}
	}

	/**
	 * Null fields are left out of the struct.
	 *
	 * @return the struct, ready for the XML-RPC library
	 */
	public Map toXmlRpcObj() {
		HashMap map = new HashMap();
		if (name != null) {
			map.put("name", name);
		}
		if (description != null) {
			map.put("description", description);
		}
		return map;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append(getClass().getName() + "={");
		if (name != null) {
			sb.append("name=" + name + ", ");
		}
		if (description != null) {
			sb.append("description=" + description + ", ");
		}
		sb.append("}");
		return sb.toString();
	}

	@Override
	public boolean equals(Object o) {
		if (o == this) {
			return true;
		}
		if (!(o instanceof NewGroupParam)) {
			return false;
		}
		NewGroupParam inst = (NewGroupParam) o;
		return new EqualsBuilder()
				.append(name, inst.name)
				.append(description, inst.description)
				.isEquals();
	}

	@Override
	public int hashCode() {
		return new HashCodeBuilder(19, 31)
				.append(name)
				.append(description)
				.toHashCode();
	}
}
