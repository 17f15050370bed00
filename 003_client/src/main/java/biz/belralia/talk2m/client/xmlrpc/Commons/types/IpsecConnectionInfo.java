package biz.belralia.talk2m.client.xmlrpc.Commons.types;

import java.util.HashMap;
import java.util.Map;

/**
 * An IPsec connection of the account, as given by Ipsec.getInfo.
 * No caller reads its members one by one, so the struct is kept whole: the members received are
 * given back as they are by {@link #toXmlRpcObj()}.
 */
public class IpsecConnectionInfo {

	/** The members of the struct, by name */
	private final Map<String, Object> members = new HashMap<>();

	public IpsecConnectionInfo() {
	}

	/**
	 * Reads a decoded XML-RPC struct. Anything that is not a Map gives an empty struct.
	 */
	public IpsecConnectionInfo(Object obj) {
		if (obj instanceof Map) {
			for (Map.Entry<?, ?> entry : ((Map<?, ?>) obj).entrySet()) {
				members.put(String.valueOf(entry.getKey()), entry.getValue());
			}
		}
	}

	/**
	 * @return a copy of the struct, ready for the XML-RPC library
	 */
	public Map toXmlRpcObj() {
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
		if (!(o instanceof IpsecConnectionInfo)) {
			return false;
		}
		return members.equals(((IpsecConnectionInfo) o).members);
	}

	@Override
	public int hashCode() {
		return members.hashCode();
	}
}
