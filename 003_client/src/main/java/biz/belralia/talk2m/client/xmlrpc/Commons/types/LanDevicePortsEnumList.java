/*
 * Holds an ordered list of LanDevicePortsEnum values and converts it to and from the XML-RPC array
 * form. It takes an Object[] or any Iterable as input and gives back a List of Maps.
 */
package biz.belralia.talk2m.client.xmlrpc.Commons.types;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

@SuppressWarnings("unchecked")
public class LanDevicePortsEnumList extends LinkedList<LanDevicePortsEnum> {
    public LanDevicePortsEnumList() {
    }

    /**
     * Any other input, null included, gives an empty list. Each element, even a null or non-Map
     * one, becomes a LanDevicePortsEnum with default values, so this constructor never adds null.
     */
    public LanDevicePortsEnumList(Object obj) {
        if (obj instanceof Object[]) {
            for (Object i:(Object[])obj) {
                this.add(new LanDevicePortsEnum(i));
            }
        } else if (obj instanceof Iterable) {
            for (Object i:(Iterable)obj) {
                this.add(new LanDevicePortsEnum(i));
            }
        }
    }

    public List toXmlRpcObj() {
        LinkedList result = new LinkedList();
        for (LanDevicePortsEnum i:this) {
            // Null entries can still come in through add; they are kept as null so that positions
            // match.
            if (i == null) {
                result.add(null);
                continue;
            }
            result.add(i.toXmlRpcObj());
        }
        return result;
    }

    public String toString() {
        return Arrays.toString(toArray());
    }

}
