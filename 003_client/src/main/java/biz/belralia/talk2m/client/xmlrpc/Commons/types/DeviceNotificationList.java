/*
 * Holds an ordered list of DeviceNotification and converts it to and from XML-RPC array form. Each
 * element of an Object[] or Iterable goes through DeviceNotification's Object constructor, and
 * toXmlRpcObj maps each entry back, keeping null entries as null in their place.
 */
package biz.belralia.talk2m.client.xmlrpc.Commons.types;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

/**
 * The DeviceNotificationList Class.
 */
public class DeviceNotificationList extends LinkedList<DeviceNotification> {

  public DeviceNotificationList() {
  }

  /**
   * Any input that is neither an array nor an Iterable, null included, leaves the list empty
   * rather than failing.
   */
  public DeviceNotificationList(Object obj) {
    if (obj instanceof Object[]) {
      Object[] list = (Object[]) obj;
      for (Object i : list) {
        this.add(new DeviceNotification(i));
      }
    } else if (obj instanceof Iterable) {
      Iterable list = (Iterable) obj;
      for (Object i : list) {
        this.add(new DeviceNotification(i));
      }
    }
  }

  public List toXmlRpcObj() {
    LinkedList result = new LinkedList();
    for (DeviceNotification o : this) {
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
