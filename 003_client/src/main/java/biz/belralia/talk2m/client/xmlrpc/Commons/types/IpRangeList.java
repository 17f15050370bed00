/*
 * Ordered list of IpRange that converts to and from the XML-RPC list form element by element.
 */
package biz.belralia.talk2m.client.xmlrpc.Commons.types;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public class IpRangeList extends LinkedList<IpRange> {

	public IpRangeList() {}

	/**
	 * Input that is neither an array nor an Iterable, null included, yields an empty list.
	 */
	public IpRangeList(Object value) {
		if (value instanceof Object[]) {
			Object[] list = (Object[]) value;
			for (Object i : list) {
				this.add(new IpRange(i));
			}
		} else if (value instanceof Iterable) {
			for (Object i : ((Iterable) value)) {
				this.add(new IpRange(i));
			}
		}
	}

	public List toXmlRpcObj() {
		LinkedList result = new LinkedList();
		for (IpRange o : this) {
			// Null entries stay null so positions are kept.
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
