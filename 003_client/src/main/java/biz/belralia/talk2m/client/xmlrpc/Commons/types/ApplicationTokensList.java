package biz.belralia.talk2m.client.xmlrpc.Commons.types;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

/**
 * Class: ApplicationTokensList
 * This class represent a list of type ApplicationToken and provides helpers methods to manipulate it.
 */
public class ApplicationTokensList extends LinkedList<ApplicationToken> {
    public ApplicationTokensList() {
        super();
    }

    /**
     * Accepts an array or any Iterable; any other value, including null, leaves the list empty.
     * Each element goes through the ApplicationToken map constructor.
     */
    public ApplicationTokensList(Object o) {
        super();
        if (o instanceof Object[]) {
            for (Object i : (Object[])o) {
                this.add(new ApplicationToken(i));
            }
        } else if (o instanceof Iterable) {
            for(Object i : (Iterable)o) {
                this.add(new ApplicationToken(i));
            }
        }
    }

    /**
     * Method to export to XML RPC.
     * @return XML RPC <code>Object</code> ready to be exported
     */
    public List toXmlRpcObj() {
        // Nulls are preserved in place so the exported list lines up with this one.
        List result = new LinkedList();
        for (ApplicationToken o : this) {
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
