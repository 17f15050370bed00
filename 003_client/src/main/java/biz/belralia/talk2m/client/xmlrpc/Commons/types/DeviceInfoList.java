/*
 * Holds an ordered list of device records. It builds the list from a decoded XML-RPC array or
 * iterable and turns it back into a list of structs.
 */
package biz.belralia.talk2m.client.xmlrpc.Commons.types;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

/**
 * A list of DeviceInfo objects
 */

public class DeviceInfoList extends LinkedList<DeviceInfo> {
    public DeviceInfoList() {
    }

    /**
     * Accepts an array or any Iterable. Each element goes through DeviceInfo(Object), so a non-Map
     * element becomes a default DeviceInfo; any other obj type leaves the list empty.
     */
    public DeviceInfoList(Object obj) {
        if(obj instanceof Object[]){
            Object[] list = (Object[]) obj;
            for(Object i : list) {
                this.add(new DeviceInfo(i));
            }
        }
        else if(obj instanceof Iterable){
            for (Object i : (Iterable<?>) obj) {
                this.add(new DeviceInfo(i));
            }
        }
    }

    public List toXmlRpcObj() {
        List result = new LinkedList();

        for (DeviceInfo o : this) {
            // Null entries are kept as null so positions stay aligned.
            if (o == null) {
                result.add(null);
                continue;
            }
            result.add(o.toXmlRpcObj());
        }

        return result;
    }

    @Override
    public String toString() {
        return Arrays.toString(this.toArray());
    }

}
