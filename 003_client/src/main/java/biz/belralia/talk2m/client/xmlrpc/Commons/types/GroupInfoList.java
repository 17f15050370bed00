package biz.belralia.talk2m.client.xmlrpc.Commons.types;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

/**
 * This is a type definition for lists of GroupInfo.
 * 
 */
public class GroupInfoList extends LinkedList<GroupInfo> {
	/**
	 * Creates a fresh new instance
	 */
	public GroupInfoList() {
	}

	/**
	 * If obj is an array, creates a new instance from the given intermediary
	 * object.
	 * 
	 * @param obj
	 *            the object to extract values from. If it is not an array,
	 *            calling this will not fail, but you will have an empty result.
	 */
	public GroupInfoList(final Object obj) {
		// A null or non-array argument yields an empty list rather than an error.
		if (!(obj instanceof Object[])) {
			return;
		}
		final Object[] list = (Object[]) ((Object[]) obj);

		for (final Object i : list) {
			// An element that is not a Map still adds a GroupInfo holding defaults, so the size
			// always equals the array length.
			add(new GroupInfo(i));
		}
	}

	/**
	 * Creates a new instance from the given intermediary object
	 * 
	 * @param list
	 *            the collection contents to extract values from
	 */
	public GroupInfoList(final Iterable list) {
		// A null argument throws NullPointerException.
		for (final Object i : list) {
			add(new GroupInfo(i));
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

		// Null entries stay null in place, so order and size match the list.
		for (final GroupInfo o : this) {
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
