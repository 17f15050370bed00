package biz.belralia.talk2m.client.xmlrpc.Commons.types;

import java.util.HashMap;
import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.Builder;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

@Builder
@AllArgsConstructor
public class FirmwareUpgradeInfo {
    
    /** List as Integer: A list of target devices Ids */
    private ListType deviceIdList = new ListType();
    /** Integer: A firmware Id of currently installed firmware version on these devices */
    private Integer currentFirmwareId = 0;
    /** Integer: The firmware Id of selected security fix firmware version for these devices */
    private Integer securityFixFirmwareId = 0;
    /** Integer: The firmware Id of selected feature upgrade for these devices */
    private Integer featureUpgradeFirmwareId = 0;
    /** List as Integer: A list of firmware Ids of available security fix firmware versions for these devices */
    private ListType securityFixFirmwaresIds = new ListType();
    /** List as Integer: A list of firmware Ids of available feature upgrade firmware versions for these devices */
    private ListType featureUpgradeFirmwaresIds = new ListType();
    /** List as Integer: A list of firmware Ids of available downgrade firmware versions for these devices */
    private ListType downgradeFirmwaresIds = new ListType();
    
    /** Constructor */
    public FirmwareUpgradeInfo() {}
    
    /**
     * Constructor
     * <p>
     * Tell XML-RPC how to create FirmwareUpgradeInfo from the HashMap
     * returned by the API when message is deserialized.
     * 
     * @param obj hash map to extract properties from
     */
    public FirmwareUpgradeInfo(Object obj) {
        // Anything that is not a Map leaves the initializer defaults in place: three empty lists
        // and three zero ids. A Map input replaces every field, so a key missing from it becomes
        // null rather than zero or empty.
        if (obj instanceof Map) {
            Map<?,?> map = (Map<?,?>) obj;
            // A missing or null list key stays null rather than becoming an empty ListType.
            // toXmlRpcObj then omits that key, so an absent list comes back absent when the object
            // is sent out again.
            this.deviceIdList = (map.get("deviceIdList") == null) ? null : new ListType(map.get("deviceIdList"));
            // This is a plain cast with no conversion. A missing key gives null, and a value that
            // is not an Integer, such as a String, throws ClassCastException.
            this.currentFirmwareId = (Integer) map.get("currentFirmwareId");
            this.securityFixFirmwareId = (Integer) map.get("securityFixFirmwareId");
            this.featureUpgradeFirmwareId = (Integer) map.get("featureUpgradeFirmwareId");
            this.securityFixFirmwaresIds = (map.get("securityFixFirmwaresIds") == null) ? null : new ListType(map.get("securityFixFirmwaresIds"));
            this.featureUpgradeFirmwaresIds = (map.get("featureUpgradeFirmwaresIds") == null) ? null : new ListType(map.get("featureUpgradeFirmwaresIds"));
            this.downgradeFirmwaresIds = (map.get("downgradeFirmwaresIds") == null) ? null : new ListType(map.get("downgradeFirmwaresIds"));
        }
    }
    
    public ListType getDeviceIdList() {
        return deviceIdList;
    }
    public void setDeviceIdList(ListType deviceIdList) {
        this.deviceIdList = deviceIdList;
    }
    public Integer getCurrentFirmwareId() {
        return currentFirmwareId;
    }
    public void setCurrentFirmwareId(Integer currentFirmwareId) {
        this.currentFirmwareId = currentFirmwareId;
    }
    public Integer getSecurityFixFirmwareId() {
        return securityFixFirmwareId;
    }
    public void setSecurityFixFirmwareId(Integer securityFixFirmwareId) {
        this.securityFixFirmwareId = securityFixFirmwareId;
    }
    public Integer getFeatureUpgradeFirmwareId() {
        return featureUpgradeFirmwareId;
    }
    public void setFeatureUpgradeFirmwareId(Integer featureUpgradeFirmwareId) {
        this.featureUpgradeFirmwareId = featureUpgradeFirmwareId;
    }
    public ListType getSecurityFixFirmwaresIds() {
        return securityFixFirmwaresIds;
    }
    public void setSecurityFixFirmwaresIds(ListType securityFixFirmwaresIds) {
        this.securityFixFirmwaresIds = securityFixFirmwaresIds;
    }
    public ListType getFeatureUpgradeFirmwaresIds() {
        return featureUpgradeFirmwaresIds;
    }
    public void setFeatureUpgradeFirmwaresIds(ListType featureUpgradeFirmwaresIds) {
        this.featureUpgradeFirmwaresIds = featureUpgradeFirmwaresIds;
    }
    public ListType getDowngradeFirmwaresIds() {
        return downgradeFirmwaresIds;
    }
    public void setDowngradeFirmwaresIds(ListType downgradeFirmwaresIds) {
        this.downgradeFirmwaresIds = downgradeFirmwaresIds;
    }
    
    /** Callback to serialize FirmwareUpgradeInfo to a Map - XML-RPC type */
    public Map toXmlRpcObj() {
        // Null fields are left out of the map rather than put with a null value. A field set to
        // null therefore drops its key from the outgoing struct, while zero and empty lists are
        // still sent.
        HashMap<String,Object> hm = new HashMap<String,Object>();
        // The nested lists are converted through their own toXmlRpcObj, so the map holds only
        // XML-RPC values and never the wrapper types.
        if (this.deviceIdList != null)
            hm.put("deviceIdList", this.deviceIdList.toXmlRpcObj());
        if (this.currentFirmwareId != null)
            hm.put("currentFirmwareId", this.currentFirmwareId);
        if (this.securityFixFirmwareId != null)
            hm.put("securityFixFirmwareId", this.securityFixFirmwareId);
        if (this.featureUpgradeFirmwareId != null)
            hm.put("featureUpgradeFirmwareId", this.featureUpgradeFirmwareId);
        if (this.securityFixFirmwaresIds != null)
            hm.put("securityFixFirmwaresIds", this.securityFixFirmwaresIds.toXmlRpcObj());
        if (this.featureUpgradeFirmwaresIds != null)
            hm.put("featureUpgradeFirmwaresIds", this.featureUpgradeFirmwaresIds.toXmlRpcObj());
        if (this.downgradeFirmwaresIds != null)
            hm.put("downgradeFirmwaresIds", this.downgradeFirmwaresIds.toXmlRpcObj());
        return hm;
    }
    
    /** Converts FirmwareUpgradeInfo to a String */
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // Each present field is appended with a trailing ", ". An object whose fields are all null
        // prints as "Name={}", and any other prints with ", " left before the closing brace.
        sb.append(this.getClass().getName()+"={");
        if (this.deviceIdList != null)
            sb.append("deviceIdList="+this.deviceIdList.toString()+", ");
        if (this.currentFirmwareId != null)
            sb.append("currentFirmwareId="+this.currentFirmwareId+", ");
        if (this.securityFixFirmwareId != null)
            sb.append("securityFixFirmwareId="+this.securityFixFirmwareId+", ");
        if (this.featureUpgradeFirmwareId != null)
            sb.append("featureUpgradeFirmwareId="+this.featureUpgradeFirmwareId+", ");
        if (this.securityFixFirmwaresIds != null)
            sb.append("securityFixFirmwaresIds="+this.securityFixFirmwaresIds.toString()+", ");
        if (this.featureUpgradeFirmwaresIds != null)
            sb.append("featureUpgradeFirmwaresIds="+this.featureUpgradeFirmwaresIds.toString()+", ");
        if (this.downgradeFirmwaresIds != null)
            sb.append("downgradeFirmwaresIds="+this.downgradeFirmwaresIds.toString()+", ");
        sb.append("}");
        return sb.toString();
    }
    
    /** Compares to another FirmwareUpgradeInfo object */
    public boolean equals(Object o) {
        // Every field takes part, and EqualsBuilder counts two nulls as equal. A deserialized
        // object with a missing key therefore differs from a default one that holds zero or an
        // empty list.
        if (o == this) return true;
        if (!(o instanceof FirmwareUpgradeInfo)) return false;
        FirmwareUpgradeInfo inst = (FirmwareUpgradeInfo) o;
        return (new EqualsBuilder()
                .append(deviceIdList, inst.deviceIdList)
                .append(currentFirmwareId, inst.currentFirmwareId)
                .append(securityFixFirmwareId, inst.securityFixFirmwareId)
                .append(featureUpgradeFirmwareId, inst.featureUpgradeFirmwareId)
                .append(securityFixFirmwaresIds, inst.securityFixFirmwaresIds)
                .append(featureUpgradeFirmwaresIds, inst.featureUpgradeFirmwaresIds)
                .append(downgradeFirmwaresIds, inst.downgradeFirmwaresIds)
                .isEquals());
    }
    
    /** Provide FirmwareUpgradeInfo hashCode to comply with equals */
    public int hashCode() {
        // The same fields are appended in the same order as in equals, which keeps equal objects
        // on equal hash codes. Add or remove a field in both places together.
        return (new HashCodeBuilder(19, 31)
                .append(deviceIdList)
                .append(currentFirmwareId)
                .append(securityFixFirmwareId)
                .append(featureUpgradeFirmwareId)
                .append(securityFixFirmwaresIds)
                .append(featureUpgradeFirmwaresIds)
                .append(downgradeFirmwaresIds)
                .toHashCode());
    }
    
}
