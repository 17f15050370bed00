package biz.belralia.talk2m.client.xmlrpc.Commons.types;

import java.util.HashMap;
import java.util.Map;

/**
 * A struct of the server that no caller reads member by member: the members received are kept
 * whole and given back as they are by {@link #toXmlRpcObj()}.
 */
public class WholeStruct {

	/** The members of the struct, by name */
	private final Map<String, Object> members = new HashMap<>();

	public WholeStruct() {
	}

	/**
	 * Reads a decoded XML-RPC struct. Anything that is not a Map gives an empty struct.
	 */
	public WholeStruct(Object obj) {
		if (obj instanceof Map) {
			for (Map.Entry<?, ?> entry : ((Map<?, ?>) obj).entrySet()) {
				// Keys become strings through String.valueOf, so a null key is stored as "null".
				// Two keys with the same string form keep only the last value read.
				members.put(String.valueOf(entry.getKey()), entry.getValue());
			}
		}
	}

	/**
	 * @return a copy of the struct, ready for the XML-RPC library
	 */
	public Map toXmlRpcObj() {
		// A new map is built on each call, so a caller can change it without touching the members.
		// The values themselves are shared.
		return new HashMap<>(members);
	}

	@Override
	public String toString() {
		return getClass().getName() + "=" + members;
	}

	@Override
	public boolean equals(Object o) {
		if (o == this) {
			return true;
		}
		// The check is on the exact class, so an IpsecConnectionInfo never equals a News with the
		// same members.
		if (o == null || o.getClass() != getClass()) {
			return false;
		}
		return members.equals(((WholeStruct) o).members);
	}

	@Override
	public int hashCode() {
		return members.hashCode();
	}
}
