/*
 * Holds an ordered list of Location records and converts it to and from the array or list form of
 * an XML-RPC value.
 */
package biz.belralia.talk2m.client.xmlrpc.Commons.types;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public class LocationList extends LinkedList<Location> {

	public LocationList() {
		super();
	}

	@SuppressWarnings("unchecked")
	public LocationList(Object objIn) {
		super();
		// Arrays and any Iterable are read element by element through the Location Map
		// constructor; any other argument, null included, leaves the list empty.
		if (objIn instanceof Object[]) {
			Object[] objList ;
			objList = (Object[]) objIn;

			for (Object objRec : objList) {
				this.add(new Location(objRec));
			}
		}
		else if (objIn instanceof Iterable) {
			Iterable<Object> objList ;
			objList = (Iterable<Object>) objIn;

			for (Object objRec : objList) {
				this.add(new Location(objRec));
			}
		}

	}

	public List<Object> toXmlRpcObj() {
		LinkedList<Object> objList = new LinkedList<Object>();

		for (Location el : this) {
			// Null entries stay null, so positions match the source list.
			if (el == null)  objList.add(null);
			else             objList.add(el.toXmlRpcObj());
		}

		return objList;
	}


	public String toString() {
		return Arrays.toString(this.toArray());
	}
}
