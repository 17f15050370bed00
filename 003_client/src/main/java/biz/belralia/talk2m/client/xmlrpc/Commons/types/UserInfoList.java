/*
 * A linked list of UserInfo filled from an XML-RPC array, given as either Object[] or any
 * Iterable, by passing each element to the UserInfo Object constructor. Any other input, null
 * included, gives an empty list.
 */
package biz.belralia.talk2m.client.xmlrpc.Commons.types;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public class UserInfoList extends LinkedList<UserInfo> {


    public UserInfoList() {
    }


    public UserInfoList(Object obj) {
        if (obj instanceof Object[]) {
            Object[] list = (Object[])obj;
            for (Object i : list) {
                this.add(new UserInfo(i));
            }
        } else if (obj instanceof Iterable) {
            Iterable list = (Iterable)obj;
            for (Object i : list) {
                this.add(new UserInfo(i));
            }
        }
    }

    /**
     * Converts each element in order and keeps null elements as null entries at the same
     * positions.
     */
    public List toXmlRpcObj() {
        LinkedList result = new LinkedList();
        for (UserInfo i : this) {
            if (i == null) {
                result.add(null);
                continue;
            }
            result.add(i.toXmlRpcObj());
        }
        return result;
    }


    @Override
    public String toString() {
        // Prints like a Java array, using each element's toString and "null" for null entries.
        return Arrays.toString(this.toArray());
    }
}
