/*
 * Turns an XML-RPC array, given as an Object[] or any Iterable, into a linked list of
 * DeviceServiceInfo by passing each element to the DeviceServiceInfo Object constructor.
 * toXmlRpcObj turns the list back into a list of structs in the same order.
 */
package biz.belralia.talk2m.client.xmlrpc.Commons.types;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public class DeviceServiceInfoList extends LinkedList<DeviceServiceInfo> {
    public DeviceServiceInfoList()
    {
        super();
    }
    @SuppressWarnings({ "rawtypes", "unchecked" })
    public DeviceServiceInfoList(java.lang.Object src)
    {
    super();
        // Any other src, null or a Map included, leaves the list empty; a null element becomes a
        // DeviceServiceInfo holding defaults, not a null entry.
        if (src instanceof Object[])
        {
            for (java.lang.Object i : (Object[]) src)
            {
                add(new DeviceServiceInfo(i));
            }
         }
        else if (src instanceof Iterable)
        {
            for (java.lang.Object i : (Iterable)src)
            {
                add(new DeviceServiceInfo(i));
            }
        }
        
    }

    public java.util.List toXmlRpcObj()
    {
    java.util.LinkedList result = new java.util.LinkedList();
        for (DeviceServiceInfo o: this)
        {
            // Null entries, possible through add(null), are kept as null so positions still line
            // up.
            if (o == null) 
            {
                result.add(null);
            } 
            else 
            {
                result.add(o.toXmlRpcObj());
            }
        }
        return result;
    }
    
    @Override
    public java.lang.String toString()
    {
        return Arrays.toString(this.toArray());
    }
}
