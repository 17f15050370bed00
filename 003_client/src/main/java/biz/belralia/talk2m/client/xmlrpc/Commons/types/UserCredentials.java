/*
 * Carries a login's username, password, account name and SMS code to and from an XML-RPC struct.
 * The Object constructor reads them from a Map, toXmlRpcObj writes the non-null ones back under
 * the same keys, and toString prints them with the password value hidden.
 */
package biz.belralia.talk2m.client.xmlrpc.Commons.types;

import java.util.HashMap;
import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.Builder;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

/**
 * The builder skips the field initializers, so fields left unset on the builder are null and drop
 * out of toXmlRpcObj and toString.
 */
@Builder
@AllArgsConstructor
public class UserCredentials {
    private String username = "";
    private String password = "";
    private String accountName = "";
    private String smsCode = "";


    public UserCredentials() {
    }


    /**
     * A non-Map argument keeps the empty-string defaults. A Map overwrites all four fields, so
     * missing keys become null, and a non-String value throws ClassCastException.
     */
    public UserCredentials(Object obj) {
        if (obj instanceof Map) {
            Map i = (Map) obj;
            Object username = i.get("username");
            this.username = (String) username;
            Object password = i.get("password");
            this.password = (String) password;
            Object accountName = i.get("accountName");
            this.accountName = (String) accountName;
            Object smsCode = i.get("smsCode");
            this.smsCode = (String) smsCode;
        }
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public String getSmsCode() {
        return smsCode;
    }

    public void setSmsCode(String smsCode) {
        this.smsCode = smsCode;
    }

    /**
     * Uses the keys that the Map constructor reads. Unlike toString, the password is included as
     * plain text.
     */
    public Map toXmlRpcObj() {
        HashMap result = new HashMap();
        if (username != null) {
            result.put("username", username);
        }
        if (password != null) {
            result.put("password", password);
        }
        if (accountName != null) {
            result.put("accountName", accountName);
        }
        if (smsCode != null) {
            result.put("smsCode", smsCode);
        }
        return result;
    }

    @Override
    public String toString() {
        StringBuilder outValue;
        outValue = new StringBuilder();
        outValue.append(getClass().getName() + "={");
        if (username != null) {
            outValue.append("username=" + username + ", ");
        }
        // Shows only that a password is set; its value is replaced by a fixed marker, so the
        // password text never appears in the output.
        if (password != null) {
            outValue.append("password= OBFUSCATED , ");
        }
        if (accountName != null) {
            outValue.append("accountName=" + accountName + ", ");
        }
        if (smsCode != null) {
            outValue.append("smsCode=" + smsCode + ", ");
        }
        outValue.append("}");
        return outValue.toString();
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof UserCredentials)) {
            return false;
        }
        UserCredentials rhs = (UserCredentials) obj;
        // equals and hashCode both include the password, so credentials that differ only in
        // password are unequal and usually hash differently.
        return new EqualsBuilder().append(username, rhs.username).append(password, rhs.password).append(accountName, rhs.accountName).append(smsCode, rhs.smsCode).isEquals();
    }

    @Override
    public int hashCode() {
        return new HashCodeBuilder(19, 31).append(username).append(password).append(accountName).append(smsCode).toHashCode();
    }
}
