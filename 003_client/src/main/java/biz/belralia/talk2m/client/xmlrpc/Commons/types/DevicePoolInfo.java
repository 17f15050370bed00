/*
 * Mirrors a device pool record exchanged over XML-RPC. The Object constructor reads a Map of plain
 * values into typed fields, building the nested ListType and OfflineNotificationDefinitionInfo and
 * parsing the date string through XmlRpcDateUtils; toXmlRpcObj turns them back into a HashMap.
 * Null fields are skipped on output, so a key missing on input becomes null and stays missing when
 * written out again. equals, hashCode and toString all cover the same six fields.
 */
package biz.belralia.talk2m.client.xmlrpc.Commons.types;

import biz.belralia.talk2m.client.xmlrpc.XmlRpcDateUtils;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.Builder;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

@Builder
@AllArgsConstructor
public class DevicePoolInfo {

  /**
   * These initial values apply to the no-arg constructor, and to the Object constructor when it is
   * given a non-Map. Lombok's builder ignores field initializers, so any field not set on the
   * builder stays null.
   */
  private Integer id           = 0; 
  private String name          = ""; 
  private String description   = ""; 
  private ListType deviceList = new ListType(); 
  private Date lastModifiedDate = null; 
  private OfflineNotificationDefinitionInfo offlineNotificationDefinition = new OfflineNotificationDefinitionInfo(); 

  public DevicePoolInfo() {
  }

  /**
   * Construct from an xmlRpcObj instance.
   */
  @SuppressWarnings("rawtypes")
  public DevicePoolInfo(Object obj) {
    if (obj instanceof Map) {
      Object o_;
      // Every key is read unconditionally, so an absent key sets its field to null and replaces
      // the default, while a value of the wrong type throws ClassCastException.
      Map map = (Map) obj;
      o_ = map.get("id"); 
      this.id = (Integer) o_;
      o_ = map.get("name"); 
      this.name = (String) o_;
      o_ = map.get("description"); 
      this.description = (String) o_;
      o_ = map.get("deviceList"); 
      this.deviceList = o_ == null ? null : new ListType(o_);
      o_ = map.get("lastModifiedDate"); 
      // The date arrives as a String and goes through XmlRpcDateUtils.parseDate, and toXmlRpcObj
      // writes it back with encodeDate.
      this.lastModifiedDate = o_ == null ? null : XmlRpcDateUtils.parseDate((String) o_);
      o_ = map.get("offlineNotificationDefinition"); 
      this.offlineNotificationDefinition = o_ == null ? null : new OfflineNotificationDefinitionInfo(o_);
    }
  }

  public Integer getId() {
    return this.id;
  }

  public void setId(Integer id) {
    this.id = id;
  }

  public String getName() {
    return this.name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getDescription() {
    return this.description;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  public ListType getDeviceList() {
    return this.deviceList;
  }

  public void setDeviceList(ListType deviceList) {
    this.deviceList = deviceList;
  }

  public Date getLastModifiedDate() {
    return this.lastModifiedDate;
  }

  public void setLastModifiedDate(Date lastModifiedDate) {
    this.lastModifiedDate = lastModifiedDate;
  }

  public OfflineNotificationDefinitionInfo getOfflineNotificationDefinition() {
    return this.offlineNotificationDefinition;
  }

  public void setOfflineNotificationDefinition(OfflineNotificationDefinitionInfo offlineNotificationDefinition) {
    this.offlineNotificationDefinition = offlineNotificationDefinition;
  }

  /**
   * Converts this DevicePoolInfo instance to primitive types used by XML-RPC.
   */
  @SuppressWarnings({"rawtypes","unchecked"})
  public java.util.Map toXmlRpcObj() {
    HashMap map = new HashMap();
    // Each field is written only when non-null: id=5 with every other field null yields the map
    // {id=5}.
    if (id != null) map.put("id", id);
    if (name != null) map.put("name", name);
    if (description != null) map.put("description", description);
    if (deviceList != null) map.put("deviceList", deviceList.toXmlRpcObj());
    if (lastModifiedDate != null) map.put("lastModifiedDate", XmlRpcDateUtils.encodeDate(lastModifiedDate));
    if (offlineNotificationDefinition != null) map.put("offlineNotificationDefinition", offlineNotificationDefinition.toXmlRpcObj());
    return map;
  }

  /**
   * Returns a debug-friendly String representation of this instance.
   */
  public String toString() {
    StringBuilder sb = new StringBuilder();
    // Every present field is followed by ", ", so the text ends with ", }": id 5 and name A give
    // the class name followed by ={id=5, name=A, }.
    sb.append(getClass().getName()+"={");
    if (id != null) sb.append("id="+id+", ");
    if (name != null) sb.append("name="+name+", ");
    if (description != null) sb.append("description="+description+", ");
    if (deviceList != null) sb.append("deviceList="+deviceList.toString()+", ");
    if (lastModifiedDate != null) sb.append("lastModifiedDate="+XmlRpcDateUtils.encodeDate(lastModifiedDate)+", ");
    if (offlineNotificationDefinition != null) sb.append("offlineNotificationDefinition="+offlineNotificationDefinition.toString()+", ");
    sb.append("}");
    return sb.toString();
  }
  
  public boolean equals(Object o) {
    if (o == this) return true;
    else if(! (o instanceof DevicePoolInfo)) return false;
    DevicePoolInfo inst = (DevicePoolInfo)o;
    // instanceof also accepts subclasses, and EqualsBuilder handles nulls field by field, so two
    // instances whose dates are both null match on that field.
    return new EqualsBuilder().append(this.id, inst.id).append(this.name, inst.name).append(this.description, inst.description).append(this.deviceList, inst.deviceList).append(this.lastModifiedDate, inst.lastModifiedDate).append(this.offlineNotificationDefinition, inst.offlineNotificationDefinition).isEquals(); 
  }
  
  public int hashCode() {
    // Uses the same fields as equals, so equal instances hash alike; HashCodeBuilder requires both
    // seed numbers to be odd.
    return new HashCodeBuilder(19, 31).append(this.id).append(this.name).append(this.description).append(this.deviceList).append(this.lastModifiedDate).append(this.offlineNotificationDefinition).toHashCode();
  }
}
