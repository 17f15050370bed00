/*
 * Holds DistribNameId entries in a linked list and converts them to and from XML-RPC arrays.
 */
package biz.belralia.talk2m.client.xmlrpc.Commons.types;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public class DistribNameIdList extends LinkedList<DistribNameId> {

     public DistribNameIdList() {
                }

     	/**
     	 * Takes Object[] or any Iterable. Each element goes through the DistribNameId constructor,
     	 * so a null or non-map element becomes an instance with contactId 0 and name "" rather
     	 * than a null entry. Any other input leaves the list empty.
     	 */
     	public DistribNameIdList(Object obj) {
		if(obj instanceof Object[]) {
			Object[] list = (Object[]) obj;
			for(Object i : list) {
				this.add(new DistribNameId(i));
			}
		} else if(obj instanceof Iterable) {
			Iterable arr = (Iterable) obj;
			for(Object i : arr) {
				this.add(new DistribNameId(i));
			}
		}
	}
        
        
       	/**
       	 * Keeps list order, and an entry added as null maps to null.
       	 */
       	public List toXmlRpcObj() {
                    LinkedList result = new LinkedList();
		for(DistribNameId o : this) {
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
