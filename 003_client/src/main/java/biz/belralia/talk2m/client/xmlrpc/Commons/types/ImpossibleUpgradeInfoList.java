package biz.belralia.talk2m.client.xmlrpc.Commons.types;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

/**
 * A list of {@link ImpossibleUpgradeInfo} with some convenient methods for better integration with the XML-RPC library.
 * Every entry in this list must be of type {@link ImpossibleUpgradeInfo}.
 */
public class ImpossibleUpgradeInfoList extends LinkedList<ImpossibleUpgradeInfo> {

	/**
	 * Starts empty.
	 */
	public ImpossibleUpgradeInfoList() {}

	/**
	 * Creates the Object and initializes it using the value passed in.
	 *
	 * @param value An Object[] or an Iterable that contains entries of type {@link ImpossibleUpgradeInfo} or
	 *              an Object that originates from the {@link #toXmlRpcObj} method.
	 */
	public ImpossibleUpgradeInfoList(Object value) {
		// An XML-RPC array can arrive as Object[] or as an Iterable, so both are accepted. Any
		// other value, including null, gives an empty list.
		if (value instanceof Object[]) {
			Object[] list = (Object[]) value;
			for (Object i : list) {
				// A non-Map element still adds an entry, an ImpossibleUpgradeInfo with default
				// fields, so the element count is always kept.
				this.add(new ImpossibleUpgradeInfo(i));
			}
		} else if (value instanceof Iterable) {
			for (Object i : ((Iterable) value)) {
				this.add(new ImpossibleUpgradeInfo(i));
			}
		}
	}

	/**
	 * Converts this ImpossibleUpgradeInfoList to an Object that can be used as a parameter or return value by
	 * the XML-RPC library.
	 *
	 * @return An Object that can be used with the XML-RPC library.
	 */
	public List toXmlRpcObj() {
		LinkedList result = new LinkedList();
		for (ImpossibleUpgradeInfo o : this) {
			// Null entries stay in place as nulls, so positions in the result match this list.
			if (o == null) {
				result.add(null);
			} else {
				result.add(o.toXmlRpcObj());
			}
		}
		return result;
	}

	/**
	 * Returns all entries in this ImpossibleUpgradeInfoList as a String.
	 *
	 * @return all entries in this ImpossibleUpgradeInfoList as a String.
	 */
	@Override
	public String toString() {
		// Elements are printed through their own toString, with null shown as "null".
		return Arrays.toString(this.toArray());
	}
}
