/*
 * Holds a device parameter set of string, integer and boolean settings plus a list of custom field
 * values, and converts it to and from XML-RPC struct form. The Object constructor reads each field
 * from the map key of the same name and builds the nested FieldValueListType from its entry.
 * toXmlRpcObj writes the non-null fields back and hands the nested list to its own toXmlRpcObj.
 * equals and hashCode cover all nine fields.
 */
package biz.belralia.talk2m.client.xmlrpc.Commons.types;

import java.util.HashMap;
import java.util.Map;

import lombok.Builder;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

/**
 * The DeviceParam Class.
 */

@Builder
public class DeviceParam {

  /**
   * Initial values hold only for the no-argument constructor and for a non-Map passed to the
   * Object constructor; a Map or the all-arguments constructor, which the Lombok builder uses,
   * overwrites each one, possibly with null.
   */
  private String name = "";
  private String description = "";
  private Integer connectionType = 0;
  private String phoneNumber = "";
  private String lanIp = "";
  private String subnetMask = "";
  private FieldValueListType customFieldValue = new FieldValueListType();
  private Integer filteringLevel = 0;
  private Boolean filteringBcast = false;

  public DeviceParam() {
  }

  /**
   * Scalar entries are cast directly, so a missing key sets that field to null, and a value of the
   * wrong type, such as an Integer under "name", throws ClassCastException. The custom field entry
   * is the only one converted rather than cast: null or absent gives a null field, and anything
   * else goes to the FieldValueListType constructor.
   */
  public DeviceParam(Object obj) {
    if (obj instanceof Map) {
      Map map = (Map) obj;
      Object name_val = map.get("name");
      this.name = (String)name_val;
      Object description_val = map.get("description");
      this.description = (String)description_val;
      Object connectionType_val = map.get("connectionType");
      this.connectionType = (Integer)connectionType_val;
      Object phoneNumber_val = map.get("phoneNumber");
      this.phoneNumber = (String)phoneNumber_val;
      Object lanIp_val = map.get("lanIp");
      this.lanIp = (String)lanIp_val;
      Object subnetMask_val = map.get("subnetMask");
      this.subnetMask = (String)subnetMask_val;
      Object customFieldValue_val = map.get("customFieldValue");
      this.customFieldValue = (customFieldValue_val == null) ? null : new FieldValueListType(customFieldValue_val);
      Object filteringLevel_val = map.get("filteringLevel");
      this.filteringLevel = (Integer)filteringLevel_val;
      Object filteringBcast_val = map.get("filteringBcast");
      this.filteringBcast = (Boolean)filteringBcast_val;
    }
  }

  /**
   * Stores every argument as given, so null passed for customFieldValue leaves no list to convert
   * in toXmlRpcObj or to print in toString.
   */
  public DeviceParam(String name, String description, Integer connectionType, String phoneNumber, String lanIp,
      String subnetMask, FieldValueListType customFieldValue, Integer filteringLevel, Boolean filteringBcast) {
    this.name = name;
    this.description = description;
    this.connectionType = connectionType;
    this.phoneNumber = phoneNumber;
    this.lanIp = lanIp;
    this.subnetMask = subnetMask;
    this.customFieldValue = customFieldValue;
    this.filteringLevel = filteringLevel;
    this.filteringBcast = filteringBcast;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getDescription() {
    return description;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  public Integer getConnectionType() {
    return connectionType;
  }

  public void setConnectionType(Integer connectionType) {
    this.connectionType = connectionType;
  }

  public String getPhoneNumber() {
    return phoneNumber;
  }

  public void setPhoneNumber(String phoneNumber) {
    this.phoneNumber = phoneNumber;
  }

  public String getLanIp() {
    return lanIp;
  }

  public void setLanIp(String lanIp) {
    this.lanIp = lanIp;
  }

  public String getSubnetMask() {
    return subnetMask;
  }

  public void setSubnetMask(String subnetMask) {
    this.subnetMask = subnetMask;
  }

  public FieldValueListType getCustomFieldValue() {
    return customFieldValue;
  }

  public void setCustomFieldValue(FieldValueListType customFieldValue) {
    this.customFieldValue = customFieldValue;
  }

  public Integer getFilteringLevel() {
    return filteringLevel;
  }

  public void setFilteringLevel(Integer filteringLevel) {
    this.filteringLevel = filteringLevel;
  }

  public Boolean getFilteringBcast() {
    return filteringBcast;
  }

  public void setFilteringBcast(Boolean filteringBcast) {
    this.filteringBcast = filteringBcast;
  }

  /**
   * Suppose name is "a", connectionType is 1 and every other field is null; the map then holds
   * exactly two entries, "name"->"a" and "connectionType"->1. When the custom field list is
   * present, it is stored in its converted form, not as the list object.
   */
  public Map toXmlRpcObj() {
    Map map = new HashMap();
    if (this.name != null) {
      map.put("name", this.name);
    }
    if (this.description != null) {
      map.put("description", this.description);
    }
    if (this.connectionType != null) {
      map.put("connectionType", this.connectionType);
    }
    if (this.phoneNumber != null) {
      map.put("phoneNumber", this.phoneNumber);
    }
    if (this.lanIp != null) {
      map.put("lanIp", this.lanIp);
    }
    if (this.subnetMask != null) {
      map.put("subnetMask", this.subnetMask);
    }
    if (this.customFieldValue != null) {
      map.put("customFieldValue", this.customFieldValue.toXmlRpcObj());
    }
    if (this.filteringLevel != null) {
      map.put("filteringLevel", this.filteringLevel);
    }
    if (this.filteringBcast != null) {
      map.put("filteringBcast", this.filteringBcast);
    }
    return map;
  }

  /**
   * Prints non-null fields in declaration order, each followed by ", ", with the custom field list
   * rendered by its own toString.
   */
  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append(getClass().getName() + "={");
    if (this.name != null) {
      sb.append("name=" + this.name + ", ");
    }
    if (this.description != null) {
      sb.append("description=" + this.description + ", ");
    }
    if (this.connectionType != null) {
      sb.append("connectionType=" + this.connectionType + ", ");
    }
    if (this.phoneNumber != null) {
      sb.append("phoneNumber=" + this.phoneNumber + ", ");
    }
    if (this.lanIp != null) {
      sb.append("lanIp=" + this.lanIp + ", ");
    }
    if (this.subnetMask != null) {
      sb.append("subnetMask=" + this.subnetMask + ", ");
    }
    if (this.customFieldValue != null) {
      sb.append("customFieldValue=" + this.customFieldValue.toString() + ", ");
    }
    if (this.filteringLevel != null) {
      sb.append("filteringLevel=" + this.filteringLevel + ", ");
    }
    if (this.filteringBcast != null) {
      sb.append("filteringBcast=" + this.filteringBcast + ", ");
    }
    sb.append("}");
    return sb.toString();
  }

  /**
   * Compares all nine fields, null matching only null; customFieldValue compares through
   * FieldValueListType's equals.
   */
  @Override
  public boolean equals(Object o) {
    if ( o == this ) return true;
    if ( !(o instanceof DeviceParam) ) return false;

    DeviceParam inst = (DeviceParam)o;
    return new EqualsBuilder()
      .append(this.name, inst.name)
      .append(this.description, inst.description)
      .append(this.connectionType, inst.connectionType)
      .append(this.phoneNumber, inst.phoneNumber)
      .append(this.lanIp, inst.lanIp)
      .append(this.subnetMask, inst.subnetMask)
      .append(this.customFieldValue, inst.customFieldValue)
      .append(this.filteringLevel, inst.filteringLevel)
      .append(this.filteringBcast, inst.filteringBcast)
      .isEquals();
  }

  /**
   * Uses the same fields as equals, so equal parameter sets hash alike; since every field is
   * settable, changing one after the instance is used as a hash key changes its hash.
   */
  @Override
  public int hashCode() {
    return new HashCodeBuilder(19, 31)
      .append(this.name)
      .append(this.description)
      .append(this.connectionType)
      .append(this.phoneNumber)
      .append(this.lanIp)
      .append(this.subnetMask)
      .append(this.customFieldValue)
      .append(this.filteringLevel)
      .append(this.filteringBcast)
      .toHashCode();
  }

}
