/*
 * Holds one user connection record exchanged over XML-RPC and converts it in both directions. The
 * Object constructor reads a Map keyed by field name, turning the date string into a Date and each
 * list value into a ListType. toXmlRpcObj does the reverse and emits only fields that are not
 * null. toString, equals and hashCode all walk the same nine fields, so a new field has to be
 * added to each of them and to both conversions.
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

/**
 * The builder does not apply the field initializers below. A field not set on the builder is null
 * rather than 0, "" or an empty ListType, and is then left out of toXmlRpcObj.
 */
@Builder
@AllArgsConstructor
public class UserConnectionInfo {
    /**
     * These defaults hold for the no-argument constructor, and for the Object constructor when it
     * is not given a Map; the all-arguments constructor replaces them.
     */
    private Integer id = 0;
    private String vpnIp = "";
    private Integer connectionStatus = 0;
    /**
     * Only lastStatusDate defaults to null, so a default instance sends no date key.
     */
    private Date lastStatusDate = null;
    private ListType connectedDeviceIds = new ListType();
    private ListType clientConnectedDeviceIds = new ListType();
    private ListType allowedLanDeviceIds = new ListType();
    private ListType allowedServiceIds = new ListType();
    private Integer forciblyDisconnectedBy = 0;


    public UserConnectionInfo() {
    }


    /**
     * Accepts the decoded XML-RPC struct; anything that is not a Map leaves every default in
     * place. For a Map, every field is overwritten, so a missing key yields null rather than the
     * default. A value of the wrong type, such as a Double under "id", throws ClassCastException.
     */
    public UserConnectionInfo(Object obj) {
        if (obj instanceof Map) {
            Map i = (Map) obj;
            Object id = i.get("id");
            this.id = (Integer) id;
            Object vpnIp = i.get("vpnIp");
            this.vpnIp = (String) vpnIp;
            Object connectionStatus = i.get("connectionStatus");
            this.connectionStatus = (Integer) connectionStatus;
            Object lastStatusDate = i.get("lastStatusDate");
            // The date arrives as a String and goes through XmlRpcDateUtils.parseDate; a
            // non-String value here fails the cast.
            this.lastStatusDate = lastStatusDate == null ? null : XmlRpcDateUtils.parseDate((String) lastStatusDate);
            Object connectedDeviceIds = i.get("connectedDeviceIds");
            // Each of the four list fields is wrapped in a new ListType built from the raw value;
            // an absent key leaves the field null instead of an empty list.
            this.connectedDeviceIds = connectedDeviceIds == null ? null : new ListType(connectedDeviceIds);
            Object clientConnectedDeviceIds = i.get("clientConnectedDeviceIds");
            this.clientConnectedDeviceIds = clientConnectedDeviceIds == null ? null : new ListType(clientConnectedDeviceIds);
            Object allowedLanDeviceIds = i.get("allowedLanDeviceIds");
            this.allowedLanDeviceIds = allowedLanDeviceIds == null ? null : new ListType(allowedLanDeviceIds);
            Object allowedServiceIds = i.get("allowedServiceIds");
            this.allowedServiceIds = allowedServiceIds == null ? null : new ListType(allowedServiceIds);
            Object forciblyDisconnectedBy = i.get("forciblyDisconnectedBy");
            this.forciblyDisconnectedBy = (Integer) forciblyDisconnectedBy;
        }
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getVpnIp() {
        return vpnIp;
    }

    public void setVpnIp(String vpnIp) {
        this.vpnIp = vpnIp;
    }

    public Integer getConnectionStatus() {
        return connectionStatus;
    }

    public void setConnectionStatus(Integer connectionStatus) {
        this.connectionStatus = connectionStatus;
    }

    public Date getLastStatusDate() {
        return lastStatusDate;
    }

    public void setLastStatusDate(Date lastStatusDate) {
        this.lastStatusDate = lastStatusDate;
    }

    public ListType getConnectedDeviceIds() {
        return connectedDeviceIds;
    }

    public void setConnectedDeviceIds(ListType connectedDeviceIds) {
        this.connectedDeviceIds = connectedDeviceIds;
    }

    public ListType getClientConnectedDeviceIds() {
        return clientConnectedDeviceIds;
    }

    public void setClientConnectedDeviceIds(ListType clientConnectedDeviceIds) {
        this.clientConnectedDeviceIds = clientConnectedDeviceIds;
    }

    public ListType getAllowedLanDeviceIds() {
        return allowedLanDeviceIds;
    }

    public void setAllowedLanDeviceIds(ListType allowedLanDeviceIds) {
        this.allowedLanDeviceIds = allowedLanDeviceIds;
    }

    public ListType getAllowedServiceIds() {
        return allowedServiceIds;
    }

    public void setAllowedServiceIds(ListType allowedServiceIds) {
        this.allowedServiceIds = allowedServiceIds;
    }

    public Integer getForciblyDisconnectedBy() {
        return forciblyDisconnectedBy;
    }

    public void setForciblyDisconnectedBy(Integer forciblyDisconnectedBy) {
        this.forciblyDisconnectedBy = forciblyDisconnectedBy;
    }

    /**
     * Builds a raw HashMap with the same keys the Map constructor reads, skipping null fields so
     * the peer sees an absent member rather than a null. Dates are encoded back to strings and
     * lists are converted by ListType.toXmlRpcObj. A default instance gives id 0, vpnIp "",
     * connectionStatus 0, forciblyDisconnectedBy 0 and the four lists, but no lastStatusDate.
     */
    public Map toXmlRpcObj() {
        HashMap result = new HashMap();
        if (id != null) {
            result.put("id", id);
        }
        if (vpnIp != null) {
            result.put("vpnIp", vpnIp);
        }
        if (connectionStatus != null) {
            result.put("connectionStatus", connectionStatus);
        }
        if (lastStatusDate != null) {
            result.put("lastStatusDate", XmlRpcDateUtils.encodeDate(lastStatusDate));
        }
        if (connectedDeviceIds != null) {
            result.put("connectedDeviceIds", connectedDeviceIds.toXmlRpcObj());
        }
        if (clientConnectedDeviceIds != null) {
            result.put("clientConnectedDeviceIds", clientConnectedDeviceIds.toXmlRpcObj());
        }
        if (allowedLanDeviceIds != null) {
            result.put("allowedLanDeviceIds", allowedLanDeviceIds.toXmlRpcObj());
        }
        if (allowedServiceIds != null) {
            result.put("allowedServiceIds", allowedServiceIds.toXmlRpcObj());
        }
        if (forciblyDisconnectedBy != null) {
            result.put("forciblyDisconnectedBy", forciblyDisconnectedBy);
        }
        return result;
    }

    /**
     * Lists only the fields that are not null, each followed by ", " including the last. With id 5
     * and everything else null, the result is the class name followed by "={id=5, }".
     */
    @Override
    public String toString() {
        StringBuilder outValue;
        outValue = new StringBuilder();
        outValue.append(getClass().getName() + "={");
        if (id != null) {
            outValue.append("id=" + id + ", ");
        }
        if (vpnIp != null) {
            outValue.append("vpnIp=" + vpnIp + ", ");
        }
        if (connectionStatus != null) {
            outValue.append("connectionStatus=" + connectionStatus + ", ");
        }
        if (lastStatusDate != null) {
            // The date is printed in the same encoded form that toXmlRpcObj sends, not with
            // Date.toString.
            outValue.append("lastStatusDate=" + XmlRpcDateUtils.encodeDate(lastStatusDate) + ", ");
        }
        if (connectedDeviceIds != null) {
            outValue.append("connectedDeviceIds=" + connectedDeviceIds.toString() + ", ");
        }
        if (clientConnectedDeviceIds != null) {
            outValue.append("clientConnectedDeviceIds=" + clientConnectedDeviceIds.toString() + ", ");
        }
        if (allowedLanDeviceIds != null) {
            outValue.append("allowedLanDeviceIds=" + allowedLanDeviceIds.toString() + ", ");
        }
        if (allowedServiceIds != null) {
            outValue.append("allowedServiceIds=" + allowedServiceIds.toString() + ", ");
        }
        if (forciblyDisconnectedBy != null) {
            outValue.append("forciblyDisconnectedBy=" + forciblyDisconnectedBy + ", ");
        }
        outValue.append("}");
        return outValue.toString();
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        // instanceof also admits subclasses and rejects null.
        if (!(obj instanceof UserConnectionInfo)) {
            return false;
        }
        UserConnectionInfo rhs = (UserConnectionInfo) obj;
        // Each field is compared with its own equals, null-safely, so two nulls match; two Dates
        // match when they hold the same millisecond.
        return new EqualsBuilder().append(id, rhs.id).append(vpnIp, rhs.vpnIp).append(connectionStatus, rhs.connectionStatus).append(lastStatusDate, rhs.lastStatusDate).append(connectedDeviceIds, rhs.connectedDeviceIds).append(clientConnectedDeviceIds, rhs.clientConnectedDeviceIds).append(allowedLanDeviceIds, rhs.allowedLanDeviceIds).append(allowedServiceIds, rhs.allowedServiceIds).append(forciblyDisconnectedBy, rhs.forciblyDisconnectedBy).isEquals();
    }

    @Override
    public int hashCode() {
        // Hashes the same nine fields that equals compares, so equal objects get equal hashes.
        // HashCodeBuilder requires both seeds to be odd and non-zero, which 19 and 31 are.
        return new HashCodeBuilder(19, 31).append(id).append(vpnIp).append(connectionStatus).append(lastStatusDate).append(connectedDeviceIds).append(clientConnectedDeviceIds).append(allowedLanDeviceIds).append(allowedServiceIds).append(forciblyDisconnectedBy).toHashCode();
    }
}
