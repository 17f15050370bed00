/*
 * Holds an ordered list of DeviceInventoryInfo and converts it to and from XML-RPC array form.
 * Elements are built from an Object[] or Iterable and written back as maps, with null entries kept
 * in place.
 */
package biz.belralia.talk2m.client.xmlrpc.Commons.types;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

/**
 * The DeviceInventoryInfoList Class.
 */
public class DeviceInventoryInfoList extends LinkedList<DeviceInventoryInfo> {

  public DeviceInventoryInfoList() {
  }

  /**
   * Input that is neither an array nor an Iterable, null included, leaves the list empty; an
   * element that is not a Map still adds a record with initial values.
   */
  public DeviceInventoryInfoList(Object obj) {
    if (obj instanceof Object[]) {
      Object[] list = (Object[]) obj;
      for (Object i : list) {
        this.add(new DeviceInventoryInfo(i));
      }
    } else if (obj instanceof Iterable) {
      Iterable list = (Iterable) obj;
      for (Object i : list) {
        this.add(new DeviceInventoryInfo(i));
      }
    }
  }

  public List toXmlRpcObj() {
    LinkedList result = new LinkedList();
    for (DeviceInventoryInfo o : this) {
      if (o == null) {
        result.add(null);
      } else {
        result.add(o.toXmlRpcObj());
      }
    }
    return result;
  }

  @Override
  public String toString() {
    return Arrays.toString(this.toArray());
  }

}
