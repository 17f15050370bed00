/*
 * Holds an ordered list of LatestFirmwareInfo values, built from an Object[] or Iterable of
 * XML-RPC structs and written back as a List of Maps.
 */
package biz.belralia.talk2m.client.xmlrpc.Commons.types;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

@SuppressWarnings("unchecked")
public class LatestFirmwareInfoList extends LinkedList<LatestFirmwareInfo> {
    public LatestFirmwareInfoList() {
    }

    /**
     * Input of any other type, null included, leaves the list empty. Every element becomes a
     * LatestFirmwareInfo, and a non-Map element gives one with default values.
     */
    public LatestFirmwareInfoList(Object obj) {
        if (obj instanceof Object[]) {
            for (Object i:(Object[])obj) {
                this.add(new LatestFirmwareInfo(i));
            }
        } else if (obj instanceof Iterable) {
            for (Object i:(Iterable)obj) {
                this.add(new LatestFirmwareInfo(i));
            }
        }
    }

    public List toXmlRpcObj() {
        LinkedList result = new LinkedList();
        for (LatestFirmwareInfo i:this) {
            // Nulls added later through add pass through as null entries.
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
