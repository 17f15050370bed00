/*
 * Holds an ordered list of ServiceEnum entries that is built from an XML-RPC array and turned back
 * into a list of maps for sending.
 */
package biz.belralia.talk2m.client.xmlrpc.Commons.types;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public class ServiceEnumList extends LinkedList<ServiceEnum> {

    public ServiceEnumList() {
        super();
    }

    /**
     * Takes an array or any Iterable, and any other input gives an empty list. A null or non-Map
     * element becomes a default ServiceEnum, not null.
     */
    public ServiceEnumList(Object obj) {
        super();
        if (obj instanceof Object[]) {
            Object[] list = (Object[]) obj;
            for (Object i : list) {
                this.add(new ServiceEnum(i));
            }
        } else if (obj instanceof Iterable) {
            for (Object i : (Iterable) obj) {
                this.add(new ServiceEnum(i));
            }
        }
    }

    /**
     * A null added later through add stays null in the output instead of being converted.
     */
    public List toXmlRpcObj() {
        LinkedList result = new LinkedList();
        for(ServiceEnum o : this) {
            if (o == null) {
                result.add(null);
            } else {
                result.add(o.toXmlRpcObj());
            }
        }
        return result;
    }

    public String toString() {
        return Arrays.toString(this.toArray());
    }

}
