/*
 * Holds a list of two-step authentication authorized clients, built from an XML-RPC array or
 * iterable of maps and turned back into a list of maps by toXmlRpcObj.
 */
package biz.belralia.talk2m.client.xmlrpc.Commons.types;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public class TwoStepAuthenticationAuthorizedClientsList extends LinkedList<TwoStepAuthenticationAuthorizedClient> {

	/**
	 * empty constructor
	 */
	public TwoStepAuthenticationAuthorizedClientsList() {
	}

	/**
	 * constructor from object
	 * 
	 * @param obj object
	 */
	public TwoStepAuthenticationAuthorizedClientsList(Object obj) {
		// Arrays are checked before Iterable; any other input, null included, leaves the list
		// empty.
		if (obj instanceof Object[]) {
			for (Object i : (Object[]) obj) {
				// A non-map element still adds a record, holding the field defaults.
				this.add(new TwoStepAuthenticationAuthorizedClient(i));
			}
		} else if (obj instanceof Iterable<?>) {
			for (Object i : (Iterable<?>) obj) {
				this.add(new TwoStepAuthenticationAuthorizedClient(i));
			}
		}
	}

	/**
	 * convert to xml rpc
	 * @return xml rpc
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public List toXmlRpcObj() {
		LinkedList result = new LinkedList();
		// Null entries stay null, so positions match this list.
		for (TwoStepAuthenticationAuthorizedClient o : this)
			if (o == null)
				result.add(null);
			else
				result.add(o.toXmlRpcObj());
		return result;
	}

	public String toString() {
		return Arrays.toString(this.toArray());
	}
}
