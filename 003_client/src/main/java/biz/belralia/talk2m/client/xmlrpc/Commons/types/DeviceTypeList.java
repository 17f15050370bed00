/*
 * Holds DeviceTypeInfo entries in a linked list and converts them to and from XML-RPC arrays.
 */
package biz.belralia.talk2m.client.xmlrpc.Commons.types;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public class DeviceTypeList extends LinkedList<DeviceTypeInfo> {

     public DeviceTypeList() {
                }

     	/**
     	 * Accepts the array either as Object[] or as any Iterable and wraps each element with the
     	 * DeviceTypeInfo constructor. Any other input, null included, leaves the list empty.
     	 */
     	public DeviceTypeList(Object obj) {
		if(obj instanceof Object[]) {
			Object[] list = (Object[]) obj;
			for(Object i : list) {
				this.add(new DeviceTypeInfo(i));
			}
		} else if(obj instanceof Iterable) {
			Iterable arr = (Iterable) obj;
			for(Object i : arr) {
				this.add(new DeviceTypeInfo(i));
			}
		}
	}
        
        
       	/**
       	 * Converts element by element in list order and keeps a null entry as null, so positions
       	 * match.
       	 */
       	public List toXmlRpcObj() {
                    LinkedList result = new LinkedList();
		for(DeviceTypeInfo o : this) {
                    if(o == null) {
                        result.add(null);
                        continue;
                    }
                    result.add(o.toXmlRpcObj());
                }
                return result;
            }

        
        public String toString() {
            return Arrays.toString(this.toArray());
         }

}
