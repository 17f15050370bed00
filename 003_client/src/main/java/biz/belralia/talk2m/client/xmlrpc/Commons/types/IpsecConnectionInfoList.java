package biz.belralia.talk2m.client.xmlrpc.Commons.types;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

/**
 * This is a type definition for lists of IpsecConnectionInfo.
 * 
 */
public class IpsecConnectionInfoList extends LinkedList<IpsecConnectionInfo> {
	/**
	 * Creates a fresh new instance
	 */
	public IpsecConnectionInfoList() {
	}

	/**
	 * If obj is an array, creates a new instance from the given intermediary
	 * object.
	 * 
	 * @param obj
	 *            the object to extract values from. If it is not an array,
	 *            calling this will not fail, but you will have an empty result.
	 */
	public IpsecConnectionInfoList(final Object obj) {
		// A null or non-array argument gives an empty list instead of an error.
		if (!(obj instanceof Object[])) {
			return;
		}
		final Object[] list = (Object[]) ((Object[]) obj);

		for (final Object i : list) {
			// Every array element adds one IpsecConnectionInfo, so the size equals the array
			// length.
			add(new IpsecConnectionInfo(i));
		}
	}

	/**
	 * Creates a new instance from the given intermediary object
	 * 
	 * @param list
	 *            the collection contents to extract values from
	 */
	public IpsecConnectionInfoList(final Iterable list) {
		// A null argument throws NullPointerException.
		for (final Object i : list) {
			add(new IpsecConnectionInfo(i));
		}
	}

	/**
	 * Returns an intermediary object that can be directly cast to a xmlrpc
	 * tree.
	 * 
	 * @return an object that can be cast to a tree of xmlrpc objects
	 */
	@SuppressWarnings("unchecked")
	public List toXmlRpcObj() {
		final LinkedList result = new LinkedList();

		// Null entries become null in the result at the same position.
		for (final IpsecConnectionInfo o : this) {
			if (o == null) {
				result.add(null);
			} else {
				result.add(o.toXmlRpcObj());
			}
		}

		return result;
	}

	@Override
	public String toString() {
		return Arrays.toString(this.toArray());
	}

}
