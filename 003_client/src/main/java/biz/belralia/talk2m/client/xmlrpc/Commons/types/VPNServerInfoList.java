/*
 * A linked list of VPNServerInfo entries, built from an XML-RPC array given as an Object[] or any
 * Iterable, and turned back into a list of maps.
 */
package biz.belralia.talk2m.client.xmlrpc.Commons.types;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public class VPNServerInfoList extends LinkedList<VPNServerInfo> {

    public VPNServerInfoList() {}

    /**
     * Any other argument, including null, gives an empty list. Each element goes through
     * VPNServerInfo(Object), so a non-map element becomes an entry with default values.
     */
    public VPNServerInfoList(Object obj) {
        if (obj instanceof Object[]) {
            Object[] list = (Object[]) obj;

            for (Object i : list) {
                add(new VPNServerInfo(i));
            }
        } else if (obj instanceof Iterable){
            Iterable list = (Iterable) obj;

            for (Object i : list) {
                add(new VPNServerInfo(i));
            }
        }
    }

    /**
     * Null entries stay null, keeping positions aligned with this list.
     */
    public List toXmlRpcObj() {
        LinkedList result = new LinkedList();

        for (VPNServerInfo o : this) {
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
