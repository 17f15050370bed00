/*
 * Holds strings read from an XML-RPC array and hands them back as an Object array.
 */
package biz.belralia.talk2m.client.xmlrpc.Commons.types;

import java.util.Arrays;
import java.util.LinkedList;

public class StringList extends LinkedList<String> {

    public StringList() {
        super();
    }

    /**
     * Copies array or Iterable input in order, and other input gives an empty list. Null elements
     * are kept, and a non-String element throws ClassCastException.
     */
    public StringList(Object obj) {
        super();
        if (obj instanceof Object[]) {
            Object[] list = (Object[]) obj;
            for (Object i : list) {
                this.add((String) i);
            }
        } else if (obj instanceof Iterable) {
            for (Object i : (Iterable) obj) {
                this.add((String) i);
            }
        }
    }

    /**
     * Returns a new array, so changes to it do not reach the list.
     */
    public Object[] toXmlRpcObj() {
        return this.toArray();
    }

    public String toString() {
        return Arrays.toString(this.toArray());
    }

}
