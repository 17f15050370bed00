/*
 * Holds one device's firmware state and upgrade options, and converts it to and from the loosely
 * typed map form used in XML-RPC payloads. The Object constructor reads a received map field by
 * field. toXmlRpcObj builds the reverse map with the same keys, skips null fields and encodes the
 * one date through XmlRpcDateUtils. Fields can be changed through plain setters, and equals,
 * hashCode and toString all walk the same fifteen fields, so a new field must be added to each of
 * those methods and to both conversions.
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
public class DeviceFirmwareInfo {

    /**
     * These defaults hold only for the no-arg constructor, and for the Object constructor when its
     * argument is not a Map. The map path overwrites every field, with null when its key is
     * absent.
     */
    private Integer deviceId = 0;
    private Integer currentFirwareVersionId = 0;
    private Integer statusIcon = 0;
    private Integer status = 0;
    private String statusText = "";
    private Boolean upgradeSupported = false;
    private String securityUpgradeVersion = "";
    private Integer securityUpgradeVersionId = 0;
    private String featureUpgradeVersion = "";
    private Integer featureUpgradeVersionId = 0;
    /**
     * The only field whose default is null; it is held as a Date here but appears in the XML-RPC
     * map as the string form produced by XmlRpcDateUtils.
     */
    private Date upgradeDate = null;
    private String upgradeText = "";
    private Integer upgradeValue = 0;
    private String autoUpgradeText = "";
    private Integer autoUpgradeValue = 0;

    /**
     * Leaves every field at its initializer, so toXmlRpcObj on a fresh instance emits fourteen
     * entries, all but upgradeDate.
     */
    public DeviceFirmwareInfo() {

    }

    /**
     * An argument that is not a Map, including null, is ignored and gives the same state as the
     * no-arg constructor. Each value is cast straight to the field's type, so a key holding a
     * value of another type, such as a String where an Integer is expected, throws
     * ClassCastException and no object is built.
     */
    public DeviceFirmwareInfo(Object xmlRpcObj) {
        if (xmlRpcObj instanceof Map map) {
            deviceId = (Integer) map.get("deviceId");
            currentFirwareVersionId = (Integer) map.get("currentFirwareVersionId");
            statusIcon = (Integer) map.get("statusIcon");
            status = (Integer) map.get("status");
            statusText = (String) map.get("statusText");
            upgradeSupported = (Boolean) map.get("upgradeSupported");
            securityUpgradeVersion = (String) map.get("securityUpgradeVersion");
            securityUpgradeVersionId = (Integer) map.get("securityUpgradeVersionId");
            featureUpgradeVersion = (String) map.get("featureUpgradeVersion");
            featureUpgradeVersionId = (Integer) map.get("featureUpgradeVersionId");
            // The null check keeps null away from the parser; any other value must be a String,
            // which XmlRpcDateUtils.parseDate turns into the Date.
            upgradeDate = (map.get("upgradeDate") == null) ? null : XmlRpcDateUtils.parseDate((String) map.get("upgradeDate"));
            upgradeText = (String) map.get("upgradeText");
            upgradeValue = (Integer) map.get("upgradeValue");
            autoUpgradeText = (String) map.get("autoUpgradeText");
            autoUpgradeValue = (Integer) map.get("autoUpgradeValue");
        }
    }

    public Integer getDeviceId() {
        return deviceId;
    }
    public void setDeviceId(Integer deviceId) {
        this.deviceId = deviceId;
    }
    public Integer getCurrentFirwareVersionId() {
        return currentFirwareVersionId;
    }
    public void setCurrentFirwareVersionId(Integer currentFirwareVersionId) {
        this.currentFirwareVersionId = currentFirwareVersionId;
    }
    public Integer getStatusIcon() {
        return statusIcon;
    }
    public void setStatusIcon(Integer statusIcon) {
        this.statusIcon = statusIcon;
    }
    public Integer getStatus() {
        return status;
    }
    public void setStatus(Integer status) {
        this.status = status;
    }
    public String getStatusText() {
        return statusText;
    }
    public void setStatusText(String statusText) {
        this.statusText = statusText;
    }
    public Boolean getUpgradeSupported() {
        return upgradeSupported;
    }
    public void setUpgradeSupported(Boolean upgradeSupported) {
        this.upgradeSupported = upgradeSupported;
    }
    public String getSecurityUpgradeVersion() {
        return securityUpgradeVersion;
    }
    public void setSecurityUpgradeVersion(String securityUpgradeVersion) {
        this.securityUpgradeVersion = securityUpgradeVersion;
    }
    public Integer getSecurityUpgradeVersionId() {
        return securityUpgradeVersionId;
    }
    public void setSecurityUpgradeVersionId(Integer securityUpgradeVersionId) {
        this.securityUpgradeVersionId = securityUpgradeVersionId;
    }
    public String getFeatureUpgradeVersion() {
        return featureUpgradeVersion;
    }
    public void setFeatureUpgradeVersion(String featureUpgradeVersion) {
        this.featureUpgradeVersion = featureUpgradeVersion;
    }
    public Integer getFeatureUpgradeVersionId() {
        return featureUpgradeVersionId;
    }
    public void setFeatureUpgradeVersionId(Integer featureUpgradeVersionId) {
        this.featureUpgradeVersionId = featureUpgradeVersionId;
    }
    public Date getUpgradeDate() {
        return upgradeDate;
    }
    public void setUpgradeDate(Date upgradeDate) {
        this.upgradeDate = upgradeDate;
    }
    public String getUpgradeText() {
        return upgradeText;
    }
    public void setUpgradeText(String upgradeText) {
        this.upgradeText = upgradeText;
    }
    public Integer getUpgradeValue() {
        return upgradeValue;
    }
    public void setUpgradeValue(Integer upgradeValue) {
        this.upgradeValue = upgradeValue;
    }
    public String getAutoUpgradeText() {
        return autoUpgradeText;
    }
    public void setAutoUpgradeText(String autoUpgradeText) {
        this.autoUpgradeText = autoUpgradeText;
    }
    public Integer getAutoUpgradeValue() {
        return autoUpgradeValue;
    }
    public void setAutoUpgradeValue(Integer autoUpgradeValue) {
        this.autoUpgradeValue = autoUpgradeValue;
    }

    /**
     * Returns a new raw HashMap keyed by the field names, with null fields left out rather than
     * mapped to null. A key missing from the map given to the constructor is therefore missing
     * again on the way out, while zero, false and empty-string defaults are non-null and are
     * written.
     */
    public Map toXmlRpcObj() {
        var map = new HashMap();
        if (deviceId != null) {
            map.put("deviceId", deviceId);
        }
        if (currentFirwareVersionId != null) {
            map.put("currentFirwareVersionId", currentFirwareVersionId);
        }
        if (statusIcon != null) {
            map.put("statusIcon", statusIcon);
        }
        if (status != null) {
            map.put("status", status);
        }
        if (statusText != null) {
            map.put("statusText", statusText);
        }
        if (upgradeSupported != null) {
            map.put("upgradeSupported", upgradeSupported);
        }
        if (securityUpgradeVersion != null) {
            map.put("securityUpgradeVersion", securityUpgradeVersion);
        }
        if (securityUpgradeVersionId != null) {
            map.put("securityUpgradeVersionId", securityUpgradeVersionId);
        }
        if (featureUpgradeVersion != null) {
            map.put("featureUpgradeVersion", featureUpgradeVersion);
        }
        if (featureUpgradeVersionId != null) {
            map.put("featureUpgradeVersionId", featureUpgradeVersionId);
        }
        // The Date is written in its encoded form, the counterpart of the parseDate call in the
        // map constructor.
        if (upgradeDate != null) {
            map.put("upgradeDate", XmlRpcDateUtils.encodeDate(upgradeDate));
        }
        if (upgradeText != null) {
            map.put("upgradeText", upgradeText);
        }
        if (upgradeValue != null) {
            map.put("upgradeValue", upgradeValue);
        }
        if (autoUpgradeText != null) {
            map.put("autoUpgradeText", autoUpgradeText);
        }
        if (autoUpgradeValue != null) {
            map.put("autoUpgradeValue", autoUpgradeValue);
        }
        return map;
    }

    /**
     * Lists only non-null fields, each followed by ", ", after the runtime class's full name. For
     * a builder instance with only status set to 1, the text is that name followed by "={status=1,
     * }".
     */
    @Override
    public String toString() {
        var sb = new StringBuilder();
        sb.append(getClass().getName() + "={");
        if (deviceId != null) {
            sb.append("deviceId=" + deviceId + ", ");
        }
        if (currentFirwareVersionId != null) {
            sb.append("currentFirwareVersionId=" + currentFirwareVersionId + ", ");
        }
        if (statusIcon != null) {
            sb.append("statusIcon=" + statusIcon + ", ");
        }
        if (status != null) {
            sb.append("status=" + status + ", ");
        }
        if (statusText != null) {
            sb.append("statusText=" + statusText + ", ");
        }
        if (upgradeSupported != null) {
            sb.append("upgradeSupported=" + upgradeSupported + ", ");
        }
        if (securityUpgradeVersion != null) {
            sb.append("securityUpgradeVersion=" + securityUpgradeVersion + ", ");
        }
        if (securityUpgradeVersionId != null) {
            sb.append("securityUpgradeVersionId=" + securityUpgradeVersionId + ", ");
        }
        if (featureUpgradeVersion != null) {
            sb.append("featureUpgradeVersion=" + featureUpgradeVersion + ", ");
        }
        if (featureUpgradeVersionId != null) {
            sb.append("featureUpgradeVersionId=" + featureUpgradeVersionId + ", ");
        }
        // The date is shown through encodeDate, the same string that goes into the map, not
        // through Date.toString.
        if (upgradeDate != null) {
            sb.append("upgradeDate=" + XmlRpcDateUtils.encodeDate(upgradeDate) + ", ");
        }
        if (upgradeText != null) {
            sb.append("upgradeText=" + upgradeText + ", ");
        }
        if (upgradeValue != null) {
            sb.append("upgradeValue=" + upgradeValue + ", ");
        }
        if (autoUpgradeText != null) {
            sb.append("autoUpgradeText=" + autoUpgradeText + ", ");
        }
        if (autoUpgradeValue != null) {
            sb.append("autoUpgradeValue=" + autoUpgradeValue + ", ");
        }
        sb.append("}");
        return sb.toString();
    }

    /**
     * Two instances are equal only when all fifteen fields match pairwise, with two nulls counting
     * as equal. upgradeDate is compared with Date.equals, so dates a millisecond apart are
     * unequal. Since every field has a setter, changing one after the object is stored in a
     * hash-based collection changes its hash code.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        // instanceof rejects null and accepts subclasses as well.
        if (!(o instanceof DeviceFirmwareInfo)) {
            return false;
        } else {
            DeviceFirmwareInfo inst = (DeviceFirmwareInfo) o;
            return new EqualsBuilder().append(this.deviceId, inst.deviceId).append(this.currentFirwareVersionId, inst.currentFirwareVersionId).append(this.statusIcon, inst.statusIcon).append(this.status, inst.status).append(this.statusText, inst.statusText).append(this.upgradeSupported, inst.upgradeSupported).append(this.securityUpgradeVersion, inst.securityUpgradeVersion).append(this.securityUpgradeVersionId, inst.securityUpgradeVersionId).append(this.featureUpgradeVersion, inst.featureUpgradeVersion).append(this.featureUpgradeVersionId, inst.featureUpgradeVersionId).append(this.upgradeDate, inst.upgradeDate).append(this.upgradeText, inst.upgradeText).append(this.upgradeValue, inst.upgradeValue).append(this.autoUpgradeText, inst.autoUpgradeText).append(this.autoUpgradeValue, inst.autoUpgradeValue).isEquals();
        }
    }

    /**
     * Hashes the same fifteen fields as equals, in the same order, so equal instances get equal
     * hash codes. HashCodeBuilder requires both seeds to be odd, which 19 and 31 are.
     */
    @Override
    public int hashCode() {
        return new HashCodeBuilder(19, 31).append(this.deviceId).append(this.currentFirwareVersionId).append(this.statusIcon).append(this.status).append(this.statusText).append(this.upgradeSupported).append(this.securityUpgradeVersion).append(this.securityUpgradeVersionId).append(this.featureUpgradeVersion).append(this.featureUpgradeVersionId).append(this.upgradeDate).append(this.upgradeText).append(this.upgradeValue).append(this.autoUpgradeText).append(this.autoUpgradeValue).toHashCode();
    }
}
