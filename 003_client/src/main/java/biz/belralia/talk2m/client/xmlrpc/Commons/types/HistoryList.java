package biz.belralia.talk2m.client.xmlrpc.Commons.types;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

/**
 * This is a type definition for lists of HistoryType.
 * 
 */
public class HistoryList extends LinkedList<HistoryType> {
	/**
	 * Creates a fresh new instance
	 */
	public HistoryList() {
	}

	/**
	 * If obj is an array, creates a new instance from the given intermediary
	 * object.
	 * 
	 * @param obj
	 *            the object to extract values from. If it is not an array,
	 *            calling this will not fail, but you will have an empty result.
	 */
	public HistoryList(final Object obj) {
		// A null or non-array argument leaves the list empty without failing.
		if (!(obj instanceof Object[])) {
			return;
		}
		final Object[] list = (Object[]) ((Object[]) obj);

		for (final Object i : list) {
			// Each element adds one entry, even when it is not a Map and gives only defaults, so
			// the size equals the array length.
			add(new HistoryType(i));
		}
	}

	/**
	 * Creates a new instance from the given intermediary object
	 * 
	 * @param list
	 *            the collection contents to extract values from
	 */
	public HistoryList(final Iterable list) {
		// Passing null throws NullPointerException.
		for (final Object i : list) {
			add(new HistoryType(i));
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

		// Null entries are kept as null, so positions match the list.
		for (final HistoryType o : this) {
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
