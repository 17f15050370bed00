/*
 * Holds a list of Integers, read from an XML-RPC array given as an Object[] or Iterable and
 * written back as an Object[].
 */
package biz.belralia.talk2m.client.xmlrpc.Commons.types;

import java.util.Arrays;
import java.util.LinkedList;

@SuppressWarnings("unchecked")
public class ListType extends LinkedList<Integer> {
    public ListType() {
    }

    /**
     * Each element is cast to Integer, so a non-Integer value throws ClassCastException, while
     * null elements are kept. Any other input gives an empty list.
     */
    public ListType(Object obj) {
        if (obj instanceof Object[]) {
            for (Object i:(Object[])obj) {
                this.add((Integer)i);
            }
        } else if (obj instanceof Iterable) {
            for (Object i:(Iterable)obj) {
                this.add((Integer)i);
            }
        }
    }

    public Object[] toXmlRpcObj() {
        return toArray();
    }

    /**
     * Prints as, for example, [1, 2].
     */
    public String toString() {
        return Arrays.toString(toArray());
    }

}
