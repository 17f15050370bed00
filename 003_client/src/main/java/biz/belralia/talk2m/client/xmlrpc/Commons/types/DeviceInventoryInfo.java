/*
 * Holds one device inventory record and converts it to and from the untyped map form used for
 * XML-RPC structs. The Object constructor reads a record from a Map whose keys match the field
 * names. toXmlRpcObj writes the record back and leaves out null fields. equals and hashCode
 * compare the same nine fields, and any field can be changed afterwards through its setter.
 */
package biz.belralia.talk2m.client.xmlrpc.Commons.types;

import java.util.HashMap;
import java.util.Map;

import lombok.Builder;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

/**
 * The DeviceInventoryInfo Class.
 */

@Builder
public class DeviceInventoryInfo {

  /**
   * These initial values hold only for the no-argument constructor and for a non-Map passed to the
   * Object constructor; every other path overwrites each field, possibly with null.
   */
  private Integer id = 0;
  private Integer deviceId = 0;
  private Integer internalModem = 0;
  private String firmware = "";
  private Integer tagCount = 0;
  private Integer deviceType = 0;
  private Boolean sdCardPresent = false;
  private Integer wifiStrength = 0;
  private Integer timeOffset = 0;

  public DeviceInventoryInfo() {
  }

  /**
   * Each field is cast from the entry of the same name, so a missing key leaves that field null
   * rather than at its initial value, and a value of another type, say a String under "id", throws
   * ClassCastException. An argument that is not a Map, null included, keeps all initial values.
   */
  public DeviceInventoryInfo(Object obj) {
    if (obj instanceof Map) {
      Map map = (Map) obj;
      Object id_val = map.get("id");
      this.id = (Integer)id_val;
      Object deviceId_val = map.get("deviceId");
      this.deviceId = (Integer)deviceId_val;
      Object internalModem_val = map.get("internalModem");
      this.internalModem = (Integer)internalModem_val;
      Object firmware_val = map.get("firmware");
      this.firmware = (String)firmware_val;
      Object tagCount_val = map.get("tagCount");
      this.tagCount = (Integer)tagCount_val;
      Object deviceType_val = map.get("deviceType");
      this.deviceType = (Integer)deviceType_val;
      Object sdCardPresent_val = map.get("sdCardPresent");
      this.sdCardPresent = (Boolean)sdCardPresent_val;
      Object wifiStrength_val = map.get("wifiStrength");
      this.wifiStrength = (Integer)wifiStrength_val;
      Object timeOffset_val = map.get("timeOffset");
      this.timeOffset = (Integer)timeOffset_val;
    }
  }

  /**
   * Stores the arguments as given, nulls included; the Lombok builder also creates instances
   * through this constructor, so a property never set on the builder arrives here as null.
   */
  public DeviceInventoryInfo(Integer id, Integer deviceId, Integer internalModem, String firmware, Integer tagCount,
      Integer deviceType, Boolean sdCardPresent, Integer wifiStrength, Integer timeOffset) {
    this.id = id;
    this.deviceId = deviceId;
    this.internalModem = internalModem;
    this.firmware = firmware;
    this.tagCount = tagCount;
    this.deviceType = deviceType;
    this.sdCardPresent = sdCardPresent;
    this.wifiStrength = wifiStrength;
    this.timeOffset = timeOffset;
  }

  public Integer getId() {
    return id;
  }

  public void setId(Integer id) {
    this.id = id;
  }

  public Integer getDeviceId() {
    return deviceId;
  }

  public void setDeviceId(Integer deviceId) {
    this.deviceId = deviceId;
  }

  public Integer getInternalModem() {
    return internalModem;
  }

  public void setInternalModem(Integer internalModem) {
    this.internalModem = internalModem;
  }

  public String getFirmware() {
    return firmware;
  }

  public void setFirmware(String firmware) {
    this.firmware = firmware;
  }

  public Integer getTagCount() {
    return tagCount;
  }

  public void setTagCount(Integer tagCount) {
    this.tagCount = tagCount;
  }

  public Integer getDeviceType() {
    return deviceType;
  }

  public void setDeviceType(Integer deviceType) {
    this.deviceType = deviceType;
  }

  public Boolean getSdCardPresent() {
    return sdCardPresent;
  }

  public void setSdCardPresent(Boolean sdCardPresent) {
    this.sdCardPresent = sdCardPresent;
  }

  public Integer getWifiStrength() {
    return wifiStrength;
  }

  public void setWifiStrength(Integer wifiStrength) {
    this.wifiStrength = wifiStrength;
  }

  public Integer getTimeOffset() {
    return timeOffset;
  }

  public void setTimeOffset(Integer timeOffset) {
    this.timeOffset = timeOffset;
  }

  /**
   * Puts one entry per non-null field into a new HashMap. With id=5 and firmware null the map
   * holds "id"->5 but no "firmware" key, so feeding it back to the Object constructor gives
   * firmware null, not "".
   */
  public Map toXmlRpcObj() {
    Map map = new HashMap();
    if (this.id != null) {
      map.put("id", this.id);
    }
    if (this.deviceId != null) {
      map.put("deviceId", this.deviceId);
    }
    if (this.internalModem != null) {
      map.put("internalModem", this.internalModem);
    }
    if (this.firmware != null) {
      map.put("firmware", this.firmware);
    }
    if (this.tagCount != null) {
      map.put("tagCount", this.tagCount);
    }
    if (this.deviceType != null) {
      map.put("deviceType", this.deviceType);
    }
    if (this.sdCardPresent != null) {
      map.put("sdCardPresent", this.sdCardPresent);
    }
    if (this.wifiStrength != null) {
      map.put("wifiStrength", this.wifiStrength);
    }
    if (this.timeOffset != null) {
      map.put("timeOffset", this.timeOffset);
    }
    return map;
  }

  /**
   * Lists only non-null fields, each followed by ", "; with just id=5 and tagCount=2 set, the
   * output is the class name followed by "={id=5, tagCount=2, }".
   */
  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append(getClass().getName() + "={");
    if (this.id != null) {
      sb.append("id=" + this.id + ", ");
    }
    if (this.deviceId != null) {
      sb.append("deviceId=" + this.deviceId + ", ");
    }
    if (this.internalModem != null) {
      sb.append("internalModem=" + this.internalModem + ", ");
    }
    if (this.firmware != null) {
      sb.append("firmware=" + this.firmware + ", ");
    }
    if (this.tagCount != null) {
      sb.append("tagCount=" + this.tagCount + ", ");
    }
    if (this.deviceType != null) {
      sb.append("deviceType=" + this.deviceType + ", ");
    }
    if (this.sdCardPresent != null) {
      sb.append("sdCardPresent=" + this.sdCardPresent + ", ");
    }
    if (this.wifiStrength != null) {
      sb.append("wifiStrength=" + this.wifiStrength + ", ");
    }
    if (this.timeOffset != null) {
      sb.append("timeOffset=" + this.timeOffset + ", ");
    }
    sb.append("}");
    return sb.toString();
  }

  /**
   * Instances are equal when all nine fields match, with null matching only null; the instanceof
   * test lets a subclass instance compare equal on these fields alone.
   */
  @Override
  public boolean equals(Object o) {
    if ( o == this ) return true;
    if ( !(o instanceof DeviceInventoryInfo) ) return false;

    DeviceInventoryInfo inst = (DeviceInventoryInfo)o;
    return new EqualsBuilder()
      .append(this.id, inst.id)
      .append(this.deviceId, inst.deviceId)
      .append(this.internalModem, inst.internalModem)
      .append(this.firmware, inst.firmware)
      .append(this.tagCount, inst.tagCount)
      .append(this.deviceType, inst.deviceType)
      .append(this.sdCardPresent, inst.sdCardPresent)
      .append(this.wifiStrength, inst.wifiStrength)
      .append(this.timeOffset, inst.timeOffset)
      .isEquals();
  }

  /**
   * Hashes the same nine fields as equals, so equal instances hash alike; 19 and 31 are the
   * builder's odd start value and multiplier. Since every field has a setter, changing one after
   * the instance is used as a hash key changes its hash.
   */
  @Override
  public int hashCode() {
    return new HashCodeBuilder(19, 31)
      .append(this.id)
      .append(this.deviceId)
      .append(this.internalModem)
      .append(this.firmware)
      .append(this.tagCount)
      .append(this.deviceType)
      .append(this.sdCardPresent)
      .append(this.wifiStrength)
      .append(this.timeOffset)
      .toHashCode();
  }

}
