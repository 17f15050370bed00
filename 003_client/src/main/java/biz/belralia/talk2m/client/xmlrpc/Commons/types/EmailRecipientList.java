/*
 * Holds EmailRecipient entries in a linked list and converts them to and from XML-RPC arrays.
 */
package biz.belralia.talk2m.client.xmlrpc.Commons.types;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public class EmailRecipientList extends LinkedList<EmailRecipient> {

     public EmailRecipientList() {
                }

     	/**
     	 * Accepts Object[] or any Iterable and builds one EmailRecipient per element. Any other
     	 * input, null included, leaves the list empty.
     	 */
     	public EmailRecipientList(Object obj) {
		if(obj instanceof Object[]) {
			Object[] list = (Object[]) obj;
			for(Object i : list) {
				this.add(new EmailRecipient(i));
			}
		} else if(obj instanceof Iterable) {
			Iterable arr = (Iterable) obj;
			for(Object i : arr) {
				this.add(new EmailRecipient(i));
			}
		}
	}
        
        
       	/**
       	 * Converts each entry in order and keeps a null entry as null, so indexes line up.
       	 */
       	public List toXmlRpcObj() {
                    LinkedList result = new LinkedList();
		for(EmailRecipient o : this) {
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
