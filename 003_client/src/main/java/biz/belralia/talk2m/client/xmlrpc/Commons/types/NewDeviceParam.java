/*
 * Holds the parameters for creating a device and converts them to and from an XML-RPC map: seven
 * scalar fields plus two nested lists. The nested lists, ListType and FieldValueListType, are
 * built from and converted back through their own constructors and toXmlRpcObj. The Map
 * constructor reads each key, toXmlRpcObj writes only the non-null fields, and equals and hashCode
 * cover all nine fields.
 */
package biz.belralia.talk2m.client.xmlrpc.Commons.types;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

public class NewDeviceParam {

  public NewDeviceParam() {

  }

  /**
   * A non-Map argument keeps the defaults, including the two empty lists. With a Map, every field
   * is assigned, so an absent key sets a scalar field to null. A nested list is built only when
   * its value is non-null, so a missing key leaves null instead of an empty list.
   */
  public NewDeviceParam(Object obj) {
    if (obj instanceof Map) {
      Map map = (Map) obj;
      Object description = map.get("description");
      this.description = (String) description;
      Object name = map.get("name");
      this.name = (String) name;
      Object sn = map.get("sn");
      this.sn = (String) sn;
      Object connectionType = map.get("connectionType");
      this.connectionType = (Integer) connectionType;
      Object phoneNumber = map.get("phoneNumber");
      this.phoneNumber = (String) phoneNumber;
      Object lanIp = map.get("lanIp");
      this.lanIp = (String) lanIp;
      Object subnetMask = map.get("subnetMask");
      this.subnetMask = (String) subnetMask;
      Object poolIds = map.get("poolIds");
      // The null check keeps an absent poolIds as null rather than passing null into the ListType
      // constructor. The same pattern is used for customFieldValue.
      this.poolIds = (poolIds == null) ? null : new ListType(poolIds);
      Object customFieldValue = map.get("customFieldValue");
      this.customFieldValue = (customFieldValue == null) ? null : new FieldValueListType(customFieldValue);
    }
  }

  private String description = "";

  public String getDescription() {
    return description;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  private String name = "";

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  private String sn = "";

  public String getSn() {
    return sn;
  }

  public void setSn(String sn) {
    this.sn = sn;
  }

  private Integer connectionType = 0;

  public Integer getConnectionType() {
    return connectionType;
  }

  public void setConnectionType(Integer connectionType) {
    this.connectionType = connectionType;
  }

  private String phoneNumber = "";

  public String getPhoneNumber() {
    return phoneNumber;
  }

  public void setPhoneNumber(String phoneNumber) {
    this.phoneNumber = phoneNumber;
  }

  private String lanIp = "";

  public String getLanIp() {
    return lanIp;
  }

  public void setLanIp(String lanIp) {
    this.lanIp = lanIp;
  }

  private String subnetMask = "";

  public String getSubnetMask() {
    return subnetMask;
  }

  public void setSubnetMask(String subnetMask) {
    this.subnetMask = subnetMask;
  }

  /**
   * Starts as an empty list, so a default-constructed instance still puts a poolIds entry into its
   * XML-RPC map instead of omitting the key.
   */
  private ListType poolIds = new ListType();

  public ListType getPoolIds() {
    return poolIds;
  }

  public void setPoolIds(ListType poolIds) {
    this.poolIds = poolIds;
  }

  private FieldValueListType customFieldValue = new FieldValueListType();

  public FieldValueListType getCustomFieldValue() {
    return customFieldValue;
  }

  public void setCustomFieldValue(FieldValueListType customFieldValue) {
    this.customFieldValue = customFieldValue;
  }

  /**
   * Null fields are omitted, and non-null nested lists are converted through their own
   * toXmlRpcObj, so the map holds only values that are ready for XML-RPC. For example, an instance
   * built from a map holding only "name" produces a map with just "name", because every other
   * field became null in the constructor.
   */
  public Map toXmlRpcObj() {
    Map result = new HashMap();

    if (description != null) {
      result.put("description", this.description);
    }

    if (name != null) {
      result.put("name", this.name);
    }

    if (sn != null) {
      result.put("sn", this.sn);
    }

    if (connectionType != null) {
      result.put("connectionType", this.connectionType);
    }

    if (phoneNumber != null) {
      result.put("phoneNumber", this.phoneNumber);
    }

    if (lanIp != null) {
      result.put("lanIp", this.lanIp);
    }

    if (subnetMask != null) {
      result.put("subnetMask", this.subnetMask);
    }

    if (poolIds != null) {
      result.put("poolIds", this.poolIds.toXmlRpcObj());
    }

    if (customFieldValue != null) {
      result.put("customFieldValue", this.customFieldValue.toXmlRpcObj());
    }

    return result;

  }

  /**
   * Nested lists are printed through their own toString. As with the scalar fields, each entry
   * adds a trailing ", ", and null fields are skipped entirely.
   */
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append(this.getClass().getName() + "={");
    if (description != null) {
      sb.append("description=" + description + ", ");
    }
    if (name != null) {
      sb.append("name=" + name + ", ");
    }
    if (sn != null) {
      sb.append("sn=" + sn + ", ");
    }
    if (connectionType != null) {
      sb.append("connectionType=" + connectionType + ", ");
    }
    if (phoneNumber != null) {
      sb.append("phoneNumber=" + phoneNumber + ", ");
    }
    if (lanIp != null) {
      sb.append("lanIp=" + lanIp + ", ");
    }
    if (subnetMask != null) {
      sb.append("subnetMask=" + subnetMask + ", ");
    }
    if (poolIds != null) {
      sb.append("poolIds=" + poolIds.toString() + ", ");
    }
    if (customFieldValue != null) {
      sb.append("customFieldValue=" + customFieldValue.toString() + ", ");
    }
    sb.append("}");
    return sb.toString();
  }

  /**
   * The nested lists are compared through their own equals. Two instances built from the same map
   * therefore match only if ListType and FieldValueListType define value equality.
   */
  public boolean equals(Object o) {
    if (o == this)
      return true;
    if (!(o instanceof NewDeviceParam))
      return false;
    NewDeviceParam inst = (NewDeviceParam) o;
    return new EqualsBuilder().append(description, inst.description).append(name, inst.name).append(sn, inst.sn).append(connectionType, inst.connectionType).append(phoneNumber, inst.phoneNumber).append(lanIp, inst.lanIp).append(subnetMask, inst.subnetMask).append(poolIds, inst.poolIds).append(customFieldValue, inst.customFieldValue).isEquals();
  }

  /**
   * Hashes the same nine fields in the same order as equals, starting from the odd seeds 19 and
   * 31. The two methods must stay in step when fields change.
   */
  public int hashCode() {
    return new HashCodeBuilder(19, 31).append(description).append(name).append(sn).append(connectionType).append(phoneNumber).append(lanIp).append(subnetMask).append(poolIds).append(customFieldValue).toHashCode();
  }

}
