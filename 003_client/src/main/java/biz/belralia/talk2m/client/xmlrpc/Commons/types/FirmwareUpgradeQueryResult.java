/*
 * Holds the result of a firmware upgrade query as six lists and converts it to and from the map
 * form used by XML-RPC. The Object constructor reads a deserialized map by key and wraps each
 * present value in its list type, and that list builds its own elements; toXmlRpcObj goes the
 * other way by calling each list's toXmlRpcObj. Fields start as empty lists but become null when
 * the map lacks a key, so every method other than the accessors checks for null. equals and
 * hashCode use the same six fields in the same order.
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
public class FirmwareUpgradeQueryResult {
    
    /** List as LatestFirmwareInfo: A list of available security fix firmware versions */
    private LatestFirmwareInfoList securityUpgrades = new LatestFirmwareInfoList();
    /** List as ImpossibleUpgradeInfo: A list of devices with not possible security upgrades */
    private ImpossibleUpgradeInfoList impossibleSecurityUpgrades = new ImpossibleUpgradeInfoList();
    /** List as LatestFirmwareInfo: A list of available feature upgrade firmware versions */
    private LatestFirmwareInfoList featureUpgrades = new LatestFirmwareInfoList();
    /** List as ImpossibleUpgradeInfo: A list of devices with not possible feature upgrades */
    private ImpossibleUpgradeInfoList impossibleFeatureUpgrades = new ImpossibleUpgradeInfoList();
    /** List as FirmwareUpgradeInfo: A list of upgrade possibilities for given list of devices, where each upgrade possibility consists basically from the matching firmwares sorted in three groups */
    private FirmwareUpgradeInfoList availableUpgrades = new FirmwareUpgradeInfoList();
    /** List as ImpossibleUpgradeInfo: A list of devices with not possible upgrades */
    private ImpossibleUpgradeInfoList impossibleUpgrades = new ImpossibleUpgradeInfoList();
    
    /** Constructor */
    public FirmwareUpgradeQueryResult() {}
    
    /**
     * Constructor
     * <p>
     * Tell XML-RPC how to create FirmwareUpgradeQueryResult from the HashMap
     * returned by the API when message is deserialized.
     * 
     * @param obj hash map to extract properties from
     */
    public FirmwareUpgradeQueryResult(Object obj) {
        // When obj is not a Map, nothing is assigned and the object keeps its empty-list defaults.
        if (obj instanceof Map) {
            Map<?,?> map = (Map<?,?>) obj;
            // A key that is missing or maps to null leaves its field null rather than empty. For
            // example, a map holding only "availableUpgrades" yields one built list and five null
            // fields.
            this.securityUpgrades = (map.get("securityUpgrades") == null) ? null : new LatestFirmwareInfoList(map.get("securityUpgrades"));
            this.impossibleSecurityUpgrades = (map.get("impossibleSecurityUpgrades") == null) ? null : new ImpossibleUpgradeInfoList(map.get("impossibleSecurityUpgrades"));
            this.featureUpgrades = (map.get("featureUpgrades") == null) ? null : new LatestFirmwareInfoList(map.get("featureUpgrades"));
            this.impossibleFeatureUpgrades = (map.get("impossibleFeatureUpgrades") == null) ? null : new ImpossibleUpgradeInfoList(map.get("impossibleFeatureUpgrades"));
            // FirmwareUpgradeInfoList builds one FirmwareUpgradeInfo per element of an array or
            // Iterable; any other value gives an empty list.
            this.availableUpgrades = (map.get("availableUpgrades") == null) ? null : new FirmwareUpgradeInfoList(map.get("availableUpgrades"));
            this.impossibleUpgrades = (map.get("impossibleUpgrades") == null) ? null : new ImpossibleUpgradeInfoList(map.get("impossibleUpgrades"));
        }
    }
    
    /**
     * Returns the stored list itself rather than a copy, so changes made through it change this
     * object; the result may be null after map or builder construction.
     */
    public LatestFirmwareInfoList getSecurityUpgrades() {
        return securityUpgrades;
    }
    public void setSecurityUpgrades(LatestFirmwareInfoList securityUpgrades) {
        this.securityUpgrades = securityUpgrades;
    }
    public ImpossibleUpgradeInfoList getImpossibleSecurityUpgrades() {
        return impossibleSecurityUpgrades;
    }
    public void setImpossibleSecurityUpgrades(ImpossibleUpgradeInfoList impossibleSecurityUpgrades) {
        this.impossibleSecurityUpgrades = impossibleSecurityUpgrades;
    }
    public LatestFirmwareInfoList getFeatureUpgrades() {
        return featureUpgrades;
    }
    public void setFeatureUpgrades(LatestFirmwareInfoList featureUpgrades) {
        this.featureUpgrades = featureUpgrades;
    }
    public ImpossibleUpgradeInfoList getImpossibleFeatureUpgrades() {
        return impossibleFeatureUpgrades;
    }
    public void setImpossibleFeatureUpgrades(ImpossibleUpgradeInfoList impossibleFeatureUpgrades) {
        this.impossibleFeatureUpgrades = impossibleFeatureUpgrades;
    }
    public FirmwareUpgradeInfoList getAvailableUpgrades() {
        return availableUpgrades;
    }
    public void setAvailableUpgrades(FirmwareUpgradeInfoList availableUpgrades) {
        this.availableUpgrades = availableUpgrades;
    }
    public ImpossibleUpgradeInfoList getImpossibleUpgrades() {
        return impossibleUpgrades;
    }
    public void setImpossibleUpgrades(ImpossibleUpgradeInfoList impossibleUpgrades) {
        this.impossibleUpgrades = impossibleUpgrades;
    }
    
    /** Callback to serialize FirmwareUpgradeQueryResult to a Map - XML-RPC type */
    public Map toXmlRpcObj() {
        // Null fields are left out of the map, so passing the result back through the map
        // constructor turns them into null again, while non-null fields are written in their
        // list's serialized form.
        HashMap<String,Object> hm = new HashMap<String,Object>();
        if (this.securityUpgrades != null)
            hm.put("securityUpgrades", this.securityUpgrades.toXmlRpcObj());
        if (this.impossibleSecurityUpgrades != null)
            hm.put("impossibleSecurityUpgrades", this.impossibleSecurityUpgrades.toXmlRpcObj());
        if (this.featureUpgrades != null)
            hm.put("featureUpgrades", this.featureUpgrades.toXmlRpcObj());
        if (this.impossibleFeatureUpgrades != null)
            hm.put("impossibleFeatureUpgrades", this.impossibleFeatureUpgrades.toXmlRpcObj());
        if (this.availableUpgrades != null)
            hm.put("availableUpgrades", this.availableUpgrades.toXmlRpcObj());
        if (this.impossibleUpgrades != null)
            hm.put("impossibleUpgrades", this.impossibleUpgrades.toXmlRpcObj());
        return hm;
    }
    
    /** Converts FirmwareUpgradeQueryResult to a String */
    public String toString() {
        // Each present field is written with a trailing ", ", including the last one. For example,
        // with only an empty availableUpgrades list the output is the full class name followed by
        // "={availableUpgrades=[], }".
        StringBuilder sb = new StringBuilder();
        sb.append(this.getClass().getName()+"={");
        if (this.securityUpgrades != null)
            sb.append("securityUpgrades="+this.securityUpgrades.toString()+", ");
        if (this.impossibleSecurityUpgrades != null)
            sb.append("impossibleSecurityUpgrades="+this.impossibleSecurityUpgrades.toString()+", ");
        if (this.featureUpgrades != null)
            sb.append("featureUpgrades="+this.featureUpgrades.toString()+", ");
        if (this.impossibleFeatureUpgrades != null)
            sb.append("impossibleFeatureUpgrades="+this.impossibleFeatureUpgrades.toString()+", ");
        if (this.availableUpgrades != null)
            sb.append("availableUpgrades="+this.availableUpgrades.toString()+", ");
        if (this.impossibleUpgrades != null)
            sb.append("impossibleUpgrades="+this.impossibleUpgrades.toString()+", ");
        sb.append("}");
        return sb.toString();
    }
    
    /** Compares to another FirmwareUpgradeQueryResult object */
    public boolean equals(Object o) {
        // The identity check is a shortcut, and the instanceof test also returns false for null.
        if (o == this) return true;
        if (!(o instanceof FirmwareUpgradeQueryResult)) return false;
        FirmwareUpgradeQueryResult inst = (FirmwareUpgradeQueryResult) o;
        // EqualsBuilder compares each pair with the lists' own equals and treats two nulls as
        // equal. This means a null field never equals an empty list, so a map-built result and a
        // default-built one can differ.
        return (new EqualsBuilder()
                .append(securityUpgrades, inst.securityUpgrades)
                .append(impossibleSecurityUpgrades, inst.impossibleSecurityUpgrades)
                .append(featureUpgrades, inst.featureUpgrades)
                .append(impossibleFeatureUpgrades, inst.impossibleFeatureUpgrades)
                .append(availableUpgrades, inst.availableUpgrades)
                .append(impossibleUpgrades, inst.impossibleUpgrades)
                .isEquals());
    }
    
    /** Provide FirmwareUpgradeQueryResult hashCode to comply with equals */
    public int hashCode() {
        // Hashes the same six fields with seeds 19 and 31 so that objects which are equal get the
        // same hash; adding a field to one of equals or hashCode requires adding it to the other.
        return (new HashCodeBuilder(19, 31)
                .append(securityUpgrades)
                .append(impossibleSecurityUpgrades)
                .append(featureUpgrades)
                .append(impossibleFeatureUpgrades)
                .append(availableUpgrades)
                .append(impossibleUpgrades)
                .toHashCode());
    }
    
}
