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
 * A role given on a target (a group or a pool): the target id and the role id.
 */
@Getter
@Setter
@Builder
@AllArgsConstructor
public class RoleAssignement {

	/** Id of the target group or pool */
	private Integer id = 0;

	/** Id of the role */
	private Integer roleId = 0;

	public RoleAssignement() {
	}

	/**
	 * Reads a decoded XML-RPC struct. Anything that is not a Map keeps the defaults; a member
	 * missing from the map sets its field to null.
	 */
	public RoleAssignement(Object obj) {
		if (obj instanceof Map) {
			Map map = (Map) obj;
			Object value;
			value = map.get("id");
			// Nothing in the struct tells a group id from a pool id.
			id = (Integer) value;
			value = map.get("roleId");
			// A missing member gives null, not the default 0. A member that is not an Integer
			// throws ClassCastException.
			roleId = (Integer) value;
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
			map.put("id", id);
		}
		if (roleId != null) {
			map.put("roleId", roleId);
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
		if (roleId != null) {
			sb.append("roleId=" + roleId + ", ");
		}
		sb.append("}");
		return sb.toString();
	}

	@Override
	public boolean equals(Object o) {
		if (o == this) {
			return true;
		}
		if (!(o instanceof RoleAssignement)) {
			return false;
		}
		RoleAssignement inst = (RoleAssignement) o;
		// Two assignments are equal only when both the target id and the role id match.
		return new EqualsBuilder()
				.append(id, inst.id)
				.append(roleId, inst.roleId)
				.isEquals();
	}

	@Override
	public int hashCode() {
		return new HashCodeBuilder(19, 31)
				.append(id)
				.append(roleId)
				.toHashCode();
	}
}
