/*
 * Holds an account's default VPN server and its list of other servers, and converts between this
 * typed form and the XML-RPC Map form. The Object constructor hands each map entry to the
 * VPNServerInfo and VPNServerInfoList constructors. toXmlRpcObj calls their toXmlRpcObj methods,
 * so nested values are converted through those types in both directions. equals and hashCode use
 * both fields.
 */
package biz.belralia.talk2m.client.xmlrpc.Commons.types;

import java.util.HashMap;
import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.Builder;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

/**
 * Class: AccountVpnServers
 * This class represent <code>AccountVpnServers</code> type
 * as <code>struct</code> defined in Talk2m XML RPC interface.<br>
 */
@Builder
@AllArgsConstructor
public class AccountVpnServers  {
    /**
     * Default VPN server.
     */
    private VPNServerInfo defaultServer = new VPNServerInfo();
    /**
     * All the other VPN servers (except the default one, see {@link #getDefaultServer()}).
     */
    private VPNServerInfoList otherServers = new VPNServerInfoList();

    public AccountVpnServers() {}

    public AccountVpnServers(Object o) {
        // Both fields start as fresh empty objects, but a Map input replaces them. An absent entry
        // sets the field to null, not to an empty object, so callers of the getters must handle
        // null after parsing.
        if (o instanceof Map) {
            Map s = (Map)o;
            Object field;
            field = s.get("defaultServer");
            this.defaultServer = (field != null) ? new VPNServerInfo(field) : null;
            field = s.get("otherServers");
            this.otherServers = (field != null) ? new VPNServerInfoList(field) : null;
        }
    }

    public VPNServerInfo getDefaultServer() {
        return defaultServer;
    }

    public void setDefaultServer(VPNServerInfo defaultServer) {
        this.defaultServer = defaultServer;
    }

    public VPNServerInfoList getOtherServers() {
        return otherServers;
    }

    public void setOtherServers(VPNServerInfoList otherServers) {
        this.otherServers = otherServers;
    }

    /**
     * Method to export to XML RPC.
     * @return XML RPC <code>Object</code> ready to be exported
     */
    public Map toXmlRpcObj() {
        Map s = new HashMap();
        // A null server or list is left out of the map rather than written as a null value; the
        // Object constructor reads that absence back as null.
        if (defaultServer != null) {
            s.put("defaultServer", defaultServer.toXmlRpcObj());
        }
        if (otherServers != null) {
            s.put("otherServers", otherServers.toXmlRpcObj());
        }
        return s;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(this.getClass().getName() + "={");
        // Nested values print through their own toString, and each entry ends with ", ", the last
        // one included. With no other servers, the output has the form ={defaultServer=...,
        // otherServers=[], }.
        if (defaultServer != null) {
            sb.append("defaultServer=" + defaultServer.toString() + ", ");
        }
        if (otherServers != null) {
            sb.append("otherServers=" + otherServers.toString() + ", ");
        }
        sb.append("}");
        return sb.toString();
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof AccountVpnServers)) {
            return false;
        }
        AccountVpnServers other = (AccountVpnServers)o;
        // Field order here matches hashCode, so equal instances always produce the same hash.
        return new EqualsBuilder()
                .append(defaultServer, other.defaultServer)
                .append(otherServers, other.otherServers)
                .isEquals();
    }

    @Override
    public int hashCode() {
        return new HashCodeBuilder(19, 31)
                .append(defaultServer)
                .append(otherServers)
                .toHashCode();
    }
}
