/*
 * Holds a list of device ids together with a current firmware id and a firmware id, and converts
 * them to and from an XML-RPC struct. The Object constructor reads the three keys from a Map, with
 * the id list going through ListType. toXmlRpcObj writes each non-null field back under the same
 * key. equals and hashCode compare the same three fields in the same order.
 */
package biz.belralia.talk2m.client.xmlrpc.Commons.types;

import java.util.HashMap;
import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.Setter;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

@SuppressWarnings("unchecked")
@Getter
@Setter
@Builder
@AllArgsConstructor
public class LatestFirmwareInfo {
    /**
     * Defaults to an empty list, but the Lombok builder leaves it null unless it is set. In that
     * case toXmlRpcObj omits the key.
     */
    private ListType deviceIdList = new ListType();
    private Integer currentFirmwareId = 0;
    private Integer firmwareId = 0;

    public LatestFirmwareInfo() {
    }

    // Reads the fields from an XML-RPC struct; anything else leaves the defaults.
    public LatestFirmwareInfo(Object obj) {
        if (obj instanceof Map) {
            Map map = (Map) obj;
            {
                Object i = map.get("deviceIdList");
                // The null check keeps a missing key as null rather than as the empty list that
                // ListType(null) would produce.
                this.deviceIdList = (i == null) ? null : new ListType(i);
            }
            {
                Object i = map.get("currentFirmwareId");
                // A missing key sets null here, not 0, and a non-Integer value throws
                // ClassCastException; the same holds for firmwareId below.
                this.currentFirmwareId = (java.lang.Integer) i;
            }
            {
                Object i = map.get("firmwareId");
                this.firmwareId = (java.lang.Integer) i;
            }
        }
    }

    public Map toXmlRpcObj() {
        HashMap result = new HashMap();
        if (deviceIdList != null) {
            // Sent as an Object[] of the Integer ids, not as the list object.
            result.put("deviceIdList", deviceIdList.toXmlRpcObj());
        }
        if (currentFirmwareId != null) {
            result.put("currentFirmwareId", currentFirmwareId);
        }
        if (firmwareId != null) {
            result.put("firmwareId", firmwareId);
        }
        return result;
    }

    public String toString() {
        StringBuilder result = new StringBuilder();
        result.append(this.getClass().getName() + "={");
        if (deviceIdList != null) {
            result.append("deviceIdList=" + deviceIdList.toString() + ", ");
        }
        if (currentFirmwareId != null) {
            result.append("currentFirmwareId=" + currentFirmwareId + ", ");
        }
        if (firmwareId != null) {
            result.append("firmwareId=" + firmwareId + ", ");
        }
        result.append("}");
        return result.toString();
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        } else if (!(other instanceof LatestFirmwareInfo)) {
            return false;
        }
        LatestFirmwareInfo inst = (LatestFirmwareInfo) other;
        return new EqualsBuilder()
            .append(this.deviceIdList, inst.deviceIdList)
            .append(this.currentFirmwareId, inst.currentFirmwareId)
            .append(this.firmwareId, inst.firmwareId)
            .isEquals();
    }

    @Override
    public int hashCode() {
        return new HashCodeBuilder(19, 31)
            .append(deviceIdList)
            .append(currentFirmwareId)
            .append(firmwareId)
            .toHashCode();
    }

}
