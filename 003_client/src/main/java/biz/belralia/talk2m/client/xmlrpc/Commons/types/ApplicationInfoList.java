package biz.belralia.talk2m.client.xmlrpc.Commons.types;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

/**
 * Class: ApplicationInfoList
 * This class represent a list of type ApplicationInfo and provides helpers methods to manipulate it.
 */
public class ApplicationInfoList extends LinkedList<ApplicationInfo> {
    public ApplicationInfoList() {
        super();
    }

    /**
     * Accepts an array or any Iterable; anything else, including null, gives an empty list.
     */
    public ApplicationInfoList(Object o) {
        super();
        if (o instanceof Object[]) {
            for (Object i : (Object[])o) {
                this.add(new ApplicationInfo(i));
            }
        } else if (o instanceof Iterable) {
            for(Object i : (Iterable)o) {
                this.add(new ApplicationInfo(i));
            }
        }
    }

    /**
     * Method to export to XML RPC.
     * @return XML RPC <code>Object</code> ready to be exported
     */
    public List toXmlRpcObj() {
        // Null entries are exported as null so the output keeps its length and order.
        List result = new LinkedList();
        for (ApplicationInfo o : this) {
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
