/*
 * Holds a device pool's name, description and offline notification settings. It converts between a
 * Map of XML-RPC values and typed fields the same way DevicePoolInfo does, with the nested
 * OfflineNotificationDefinitionParam handled through its own Object constructor and toXmlRpcObj.
 * Null fields are left out of the output map, and equals and hashCode compare all three fields.
 */
package biz.belralia.talk2m.client.xmlrpc.Commons.types;

import java.util.HashMap;
import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.Builder;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

@Builder
@AllArgsConstructor
public class DevicePoolParam {

  /**
   * The Lombok builder does not apply these initial values, so a builder that sets only name
   * yields a null description and offlineNotificationDefinition, which toXmlRpcObj then omits.
   */
  private String name          = ""; 
  private String description   = ""; 
  private OfflineNotificationDefinitionParam offlineNotificationDefinition = new OfflineNotificationDefinitionParam(); 

  public DevicePoolParam() {
  }

  /**
   * Construct from an xmlRpcObj instance.
   */
  @SuppressWarnings("rawtypes")
  public DevicePoolParam(Object obj) {
    if (obj instanceof Map) {
      Object o_;
      // Keys are read without checks: a missing key nulls its field, and a non-String name or
      // description throws ClassCastException.
      Map map = (Map) obj;
      o_ = map.get("name"); 
      this.name = (String) o_;
      o_ = map.get("description"); 
      this.description = (String) o_;
      o_ = map.get("offlineNotificationDefinition"); 
      this.offlineNotificationDefinition = o_ == null ? null : new OfflineNotificationDefinitionParam(o_);
    }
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

  public OfflineNotificationDefinitionParam getOfflineNotificationDefinition() {
    return this.offlineNotificationDefinition;
  }

  public void setOfflineNotificationDefinition(OfflineNotificationDefinitionParam offlineNotificationDefinition) {
    this.offlineNotificationDefinition = offlineNotificationDefinition;
  }

  /**
   * Converts this DevicePoolParam instance to primitive types used by XML-RPC.
   */
  @SuppressWarnings({"rawtypes","unchecked"})
  public java.util.Map toXmlRpcObj() {
    HashMap map = new HashMap();
    // Name "A" with description and offlineNotificationDefinition both null gives just {name=A}.
    if (name != null) map.put("name", name);
    if (description != null) map.put("description", description);
    if (offlineNotificationDefinition != null) map.put("offlineNotificationDefinition", offlineNotificationDefinition.toXmlRpcObj());
    return map;
  }

  /**
   * Returns a debug-friendly String representation of this instance.
   */
  public String toString() {
    StringBuilder sb = new StringBuilder();
    // The result ends with ", }" when any field is set, or is just the class name followed by ={}
    // when all fields are null.
    sb.append(getClass().getName()+"={");
    if (name != null) sb.append("name="+name+", ");
    if (description != null) sb.append("description="+description+", ");
    if (offlineNotificationDefinition != null) sb.append("offlineNotificationDefinition="+offlineNotificationDefinition.toString()+", ");
    sb.append("}");
    return sb.toString();
  }
  
  public boolean equals(Object o) {
    if (o == this) return true;
    else if(! (o instanceof DevicePoolParam)) return false;
    DevicePoolParam inst = (DevicePoolParam)o;
    return new EqualsBuilder().append(this.name, inst.name).append(this.description, inst.description).append(this.offlineNotificationDefinition, inst.offlineNotificationDefinition).isEquals(); 
  }
  
  public int hashCode() {
    // Uses the same fields as equals, so instances that equals matches share a hash code.
    return new HashCodeBuilder(19, 31).append(this.name).append(this.description).append(this.offlineNotificationDefinition).toHashCode();
  }
}
