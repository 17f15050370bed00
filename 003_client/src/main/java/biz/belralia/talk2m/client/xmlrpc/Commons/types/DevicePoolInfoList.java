/*
 * Holds DevicePoolInfo entries in order, building each one from an array or Iterable of XML-RPC
 * values and turning them back into a list of maps.
 */
package biz.belralia.talk2m.client.xmlrpc.Commons.types;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public class DevicePoolInfoList extends LinkedList<DevicePoolInfo> {

  public DevicePoolInfoList() {
  }

  /**
   * Construct a list from an xmlRpcObj instance.
   */
  public DevicePoolInfoList(Object obj) {
    super();
    // Input that is neither an array nor an Iterable, null included, leaves the list empty, and
    // elements that are not Maps become default-valued DevicePoolInfo objects.
    if (obj instanceof Object[]) {
      for(Object i : (Object[])obj) {
        add(new DevicePoolInfo(i));
      }
    } else if (obj instanceof Iterable) {
      for(Object i : (Iterable)obj) {
        add(new DevicePoolInfo(i));
      }
    }
  }

  /**
   * Converts this DevicePoolInfo list to primitive types used by XML-RPC.
   */
  public List toXmlRpcObj() {
    LinkedList result_ = new LinkedList();
    for (DevicePoolInfo o : this) {
      // Null entries stay null, so positions match the source list.
      if (o == null) result_.add(null);
      else result_.add(o.toXmlRpcObj());
    }
    return result_;
  }

  public String toString() {
    return Arrays.toString(this.toArray());
  }

}
