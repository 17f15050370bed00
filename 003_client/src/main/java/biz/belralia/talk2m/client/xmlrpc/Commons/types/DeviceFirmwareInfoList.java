/*
 * Holds a list of DeviceFirmwareInfo entries built from an XML-RPC array, which may be an Object
 * array or any Iterable. Each element goes through the entry's map constructor, and any other
 * argument, including null, gives an empty list.
 */
package biz.belralia.talk2m.client.xmlrpc.Commons.types;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public class DeviceFirmwareInfoList extends LinkedList<DeviceFirmwareInfo> {

    public DeviceFirmwareInfoList() {

    }

    public DeviceFirmwareInfoList(Object entryRpcObj) {
        if (entryRpcObj instanceof Object[] list) {
            for (Object i : list) {
                add(new DeviceFirmwareInfo(i));
            }
        } else if (entryRpcObj instanceof Iterable) {
            for (Object i : (Iterable) entryRpcObj) {
                add(new DeviceFirmwareInfo(i));
            }
        }
    }

    public List toXmlRpcObj() {
        var list = new LinkedList();
        for (DeviceFirmwareInfo o : this) {
            // Null entries stay null in the output, keeping positions aligned with this list.
            if (o == null) {
                list.add(null);
            } else {
                list.add(o.toXmlRpcObj());
            }
        }
        return list;
    }

    @Override
    public String toString() {
        return Arrays.toString(this.toArray());
    }

}
