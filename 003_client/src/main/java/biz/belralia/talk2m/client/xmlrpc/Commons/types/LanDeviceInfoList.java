/*
 * Holds LanDeviceInfo records built from an XML-RPC array or iterable, and turns the whole list
 * back into a list of maps.
 */
package biz.belralia.talk2m.client.xmlrpc.Commons.types;

import java.util.Arrays;
import java.util.LinkedList;

/** Wrapper for XML-RPC list of structs of type LanDeviceInfo. */
public class LanDeviceInfoList extends LinkedList<LanDeviceInfo> {

	public LanDeviceInfoList() {
		super();
	}

	@SuppressWarnings("unused")
	public LanDeviceInfoList(Object obj) {
		super();
		// A non-Map element becomes a default LanDeviceInfo; any other argument, null included,
		// leaves the list empty.
		if(obj instanceof Object[]) {
			Object[] list = (Object[])obj;
			for(Object i:list) {
				this.add(new LanDeviceInfo(i));
			}
		} else if(obj instanceof Iterable<?>) {
			Iterable<?> list = (Iterable<?>)obj;
			for(Object i:list) {
				this.add(new LanDeviceInfo(i));
			}
		}
	}

	public java.util.List toXmlRpcObj() {
		java.util.List result = new LinkedList<Object>();
		for(Object o:this) {
			// Nulls are kept so positions match.
			if(o == null) {
				result.add(null);
			} else {
				result.add(((LanDeviceInfo)o).toXmlRpcObj());
			}
		}
		return result;
	}

	public String toString() {
		return Arrays.toString(this.toArray());
	}

}
