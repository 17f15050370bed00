package biz.belralia.talk2m.client.xmlrpc.Commons.types;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

/**
 * A list of ProRequestInfo.
 * 
 */
public class ProRequestInfoList extends LinkedList<ProRequestInfo> {


	
	public ProRequestInfoList() {
	}
    
	/**
	 * Create a ProRequestInfoList from an xmlrpc Object array.
	 * 
	 * @param obj xmlrpc's Object array for list of ProRequestInfo.
	 */
	public ProRequestInfoList(Object obj) {
		// Non-array input, null included, gives an empty list; non-Map elements become default
		// ProRequestInfo instances.
		if(!(obj instanceof Object[])) return;
        Object[] list = (Object[]) obj;
		for(Object i : list) {
			add(new ProRequestInfo(i));
		}
	}
    
	@SuppressWarnings("rawtypes")
	public ProRequestInfoList(Iterable list) {
		// A null Iterable throws NullPointerException in the loop.
		for(Object i : list) {
			add(new ProRequestInfo(i));
		}
	}
	
	/**
	 * Get the xmlrpc's list representation of ProRequestInfoList.
	 * 
	 * @return List version for xmlrpc.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public List toXmlRpcObj() {
		LinkedList result = new LinkedList();
		for(ProRequestInfo o : this) {
			// Null entries stay null so indexes match the source list.
			if(o == null) {
				result.add(null);
			} else {
				result.add(o.toXmlRpcObj());
			}
		}
		return result;
	}
	
	/**
	 * ToString method
	 * 
	 * @return A string representation of the list
	 */
	@Override
	public String toString() {
		return Arrays.toString(toArray());
	}

}
