/*
 * Holds a changed flag together with a list of device notifications, and converts both to and from
 * XML-RPC struct form. Reading a map builds the nested DeviceNotificationList from the
 * "deviceNotifications" entry. toXmlRpcObj converts that list back through its own toXmlRpcObj, so
 * the nested entries go out as a list of converted elements.
 */
package biz.belralia.talk2m.client.xmlrpc.Commons.types;

import java.util.HashMap;
import java.util.Map;

import lombok.Builder;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

/**
 * The DeviceNotificationPair Class.
 */

@Builder
public class DeviceNotificationPair {

  private Boolean changed = false;
  private DeviceNotificationList deviceNotifications = new DeviceNotificationList();

  public DeviceNotificationPair() {
  }

  /**
   * A missing "changed" key leaves changed null, and a missing or null "deviceNotifications" entry
   * leaves the list null instead of empty; a non-Map argument keeps false and a fresh empty list.
   */
  public DeviceNotificationPair(Object obj) {
    if (obj instanceof Map) {
      Map map = (Map) obj;
      Object changed_val = map.get("changed");
      this.changed = (Boolean)changed_val;
      Object deviceNotifications_val = map.get("deviceNotifications");
      this.deviceNotifications = (deviceNotifications_val == null) ? null : new DeviceNotificationList(deviceNotifications_val);
    }
  }

  public DeviceNotificationPair(Boolean changed, DeviceNotificationList deviceNotifications) {
    this.changed = changed;
    this.deviceNotifications = deviceNotifications;
  }

  public Boolean getChanged() {
    return changed;
  }

  public void setChanged(Boolean changed) {
    this.changed = changed;
  }

  public DeviceNotificationList getDeviceNotifications() {
    return deviceNotifications;
  }

  public void setDeviceNotifications(DeviceNotificationList deviceNotifications) {
    this.deviceNotifications = deviceNotifications;
  }

  /**
   * A null flag or list is left out of the map, while an empty list still goes out as an empty
   * list under "deviceNotifications".
   */
  public Map toXmlRpcObj() {
    Map map = new HashMap();
    if (this.changed != null) {
      map.put("changed", this.changed);
    }
    if (this.deviceNotifications != null) {
      map.put("deviceNotifications", this.deviceNotifications.toXmlRpcObj());
    }
    return map;
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append(getClass().getName() + "={");
    if (this.changed != null) {
      sb.append("changed=" + this.changed + ", ");
    }
    if (this.deviceNotifications != null) {
      sb.append("deviceNotifications=" + this.deviceNotifications.toString() + ", ");
    }
    sb.append("}");
    return sb.toString();
  }

  /**
   * The lists compare through List equality, element by element in order, so the same
   * notifications in another order make two pairs unequal.
   */
  @Override
  public boolean equals(Object o) {
    if ( o == this ) return true;
    if ( !(o instanceof DeviceNotificationPair) ) return false;

    DeviceNotificationPair inst = (DeviceNotificationPair)o;
    return new EqualsBuilder()
      .append(this.changed, inst.changed)
      .append(this.deviceNotifications, inst.deviceNotifications)
      .isEquals();
  }

  @Override
  public int hashCode() {
    return new HashCodeBuilder(19, 31)
      .append(this.changed)
      .append(this.deviceNotifications)
      .toHashCode();
  }

}
