/*
 * Maps a registration key record between the untyped Map form used by XML-RPC and a typed object
 * holding a key string and two optional dates. The Object constructor reads the map and turns date
 * strings into Date values through XmlRpcDateUtils.parseDate. toXmlRpcObj goes the other way,
 * encoding dates with encodeDate and leaving null fields out of the map entirely. equals and
 * hashCode use the same three fields, so two instances built from identical maps compare equal.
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
 * Class: AccountRegistrationKeyInfo
 * This class represent <code>AccountRegistrationKeyInfo</code> type
 * as <code>struct</code> defined in Talk2m XML RPC interface.<br>
 */
@Builder
@AllArgsConstructor
public class AccountRegistrationKeyInfo  {
    /**
     * Registration key
     */
    private String key = "";
    /**
     * Creation date of the registration key
     */
    private Date createdOn = null;
    /**
     * Revoke date of the registration key
     */
    private Date revokedOn = null;

    public AccountRegistrationKeyInfo() {}

    /**
     * An input that is not a Map, including null, leaves the field defaults in place, so key stays
     * the empty string. For a Map, an absent key entry sets key to null rather than keeping the
     * default, and a value that is not a String throws ClassCastException.
     */
    public AccountRegistrationKeyInfo(Object o) {
        if (o instanceof Map) {
            Map s = (Map)o;
            Object field;
            field = s.get("key");
            this.key = (String)field;
            field = s.get("createdOn");
            // Dates arrive as strings; a missing or null entry yields null without calling the
            // parser.
            this.createdOn = (field != null) ? XmlRpcDateUtils.parseDate((String)field) : null;
            field = s.get("revokedOn");
            this.revokedOn = (field != null) ? XmlRpcDateUtils.parseDate((String)field) : null;
        }
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public Date getCreatedOn() {
        return createdOn;
    }

    public void setCreatedOn(Date createdOn) {
        this.createdOn = createdOn;
    }

    public Date getRevokedOn() {
        return revokedOn;
    }

    public void setRevokedOn(Date revokedOn) {
        this.revokedOn = revokedOn;
    }

    /**
     * Method to export to XML RPC.
     * @return XML RPC <code>Object</code> ready to be exported
     */
    public Map toXmlRpcObj() {
        // Null fields are omitted rather than stored as null values, and the Object constructor
        // turns each omitted entry back into null.
        Map s = new HashMap();
        if (key != null) {
            s.put("key", key);
        }
        if (createdOn != null) {
            s.put("createdOn", XmlRpcDateUtils.encodeDate(createdOn));
        }
        if (revokedOn != null) {
            s.put("revokedOn", XmlRpcDateUtils.encodeDate(revokedOn));
        }
        return s;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // Every printed entry is followed by ", ", the last one included, so a value with only a
        // key "k" prints as the class name followed by ={key=k, }.
        sb.append(this.getClass().getName() + "={");
        if (key != null) {
            sb.append("key=" + key + ", ");
        }
        if (createdOn != null) {
            sb.append("createdOn=" + XmlRpcDateUtils.encodeDate(createdOn) + ", ");
        }
        if (revokedOn != null) {
            sb.append("revokedOn=" + XmlRpcDateUtils.encodeDate(revokedOn) + ", ");
        }
        sb.append("}");
        return sb.toString();
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof AccountRegistrationKeyInfo)) {
            return false;
        }
        AccountRegistrationKeyInfo other = (AccountRegistrationKeyInfo)o;
        // Compares exactly the fields hashed in hashCode, which keeps equal objects on equal hash
        // codes in hash-based collections.
        return new EqualsBuilder()
                .append(key, other.key)
                .append(createdOn, other.createdOn)
                .append(revokedOn, other.revokedOn)
                .isEquals();
    }

    @Override
    public int hashCode() {
        return new HashCodeBuilder(19, 31)
                .append(key)
                .append(createdOn)
                .append(revokedOn)
                .toHashCode();
    }
}
