/*
 * Holds Integer values read from an array or iterable and hands them back as an Object array for
 * XML-RPC.
 */
package biz.belralia.talk2m.client.xmlrpc.Commons.types;

import java.util.Arrays;
import java.util.LinkedList;

public class PermissionList extends LinkedList<Integer> {

    public PermissionList() {
    }

    /**
     * Each element must be an Integer or null; any other type throws ClassCastException, and other
     * obj values give an empty list.
     */
    public PermissionList(Object obj) {
        if (obj instanceof Object[]) {
            for (Object i : (Object[]) obj) {
                this.add((Integer) i);
            }
        } else if (obj instanceof Iterable) {
            for (Object i : (Iterable) obj) {
                this.add((Integer) i);
            }
        }
    }

    public Object[] toXmlRpcObj() {
        return this.toArray();
    }

    public String toString() {
        return Arrays.toString(this.toArray());
    }
}
