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
 * The VPN server a client must use for a device. Fields are null until set.
 */
@Getter
@Setter
@Builder
@AllArgsConstructor
public class ServerClientInfo {

	/** Server id */
	private Integer id = null;

	/** Server host name */
	private String name = null;

	/** Server IP address */
	private String ip = null;

	public ServerClientInfo() {
	}

	/**
	 * Reads a decoded XML-RPC struct. Anything that is not a Map keeps the defaults; a member
	 * missing from the map sets its field to null.
	 */
	public ServerClientInfo(Object obj) {
		if (obj instanceof Map) {
			Map map = (Map) obj;
			Object value;
			value = map.get("id");
			// Each cast throws ClassCastException on a member of another type, for example an id
			// decoded as a String.
			id = (Integer) value;
			value = map.get("name");
			name = (String) value;
			value = map.get("ip");
			// The ip is kept as the string received; it is not parsed or checked here.
			ip = (String) value;
		}
	}

	/**
	 * Null fields are left out of the struct.
	 *
	 * @return the struct, ready for the XML-RPC library
	 */
	public Map toXmlRpcObj() {
		HashMap map = new HashMap();
		// A server that was never set gives an empty map, since all three fields start null.
		if (id != null) {
			map.put("id", id);
		}
		if (name != null) {
			map.put("name", name);
		}
		if (ip != null) {
			map.put("ip", ip);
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
		if (name != null) {
			sb.append("name=" + name + ", ");
		}
		if (ip != null) {
			sb.append("ip=" + ip + ", ");
		}
		sb.append("}");
		return sb.toString();
	}

	@Override
	public boolean equals(Object o) {
		if (o == this) {
			return true;
		}
		if (!(o instanceof ServerClientInfo)) {
			return false;
		}
		ServerClientInfo inst = (ServerClientInfo) o;
		// All three fields must match, and two nulls count as equal.
		return new EqualsBuilder()
				.append(id, inst.id)
				.append(name, inst.name)
				.append(ip, inst.ip)
				.isEquals();
	}

	@Override
	public int hashCode() {
		return new HashCodeBuilder(19, 31)
				.append(id)
				.append(name)
				.append(ip)
				.toHashCode();
	}
}
