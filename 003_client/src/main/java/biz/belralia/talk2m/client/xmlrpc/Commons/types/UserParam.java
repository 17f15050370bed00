/*
 * Holds one user's profile, permission and two-step login settings, and converts them to and from
 * the untyped map form used for XML-RPC calls. The Map constructor reads each value by key name,
 * and toXmlRpcObj writes the same keys back while skipping null fields, so a map read from a
 * response can be rebuilt and sent again. equals, hashCode and toString all cover the same
 * thirteen fields.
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

/**
 * The builder passes every field to the all-arguments constructor, so fields not set on the
 * builder come out null rather than with the defaults below, and toXmlRpcObj then leaves those
 * keys out.
 */
@Builder
@AllArgsConstructor
public class UserParam {
    // USER INFO
    @Getter @Setter private String userName = "";
    @Getter @Setter private String fullName = "";
    @Getter @Setter private String email = "";
    @Getter @Setter private String description = "";
    @Getter @Setter private FieldValueListType customFieldValue = new FieldValueListType();

    @Getter @Setter private Boolean canModifyParam = false;
    @Getter @Setter private Boolean canChangePassword = false;
    @Getter @Setter private Boolean publicProfile = false;
    @Getter @Setter private Boolean passwordCanExpire = false;

    // TWO STEP AUTHENTICATION
    @Getter @Setter private String mobilePhone = "";
    @Getter @Setter private String mobilePhoneBackup = "";
    @Getter @Setter private Boolean twoStepAuthentication = false;
    @Getter @Setter private Boolean authentificationViaEmail = false;

    /**
     * Keeps the empty-string and false defaults, so toXmlRpcObj on a fresh instance sends every
     * key with those values.
     */
    public UserParam() {}

    /**
     * Any argument that is not a Map, including null, leaves the defaults in place. Each value is
     * cast to its field's type, so a value of another type throws ClassCastException. An absent
     * key sets the field to null.
     */
    public UserParam(Object obj) {
        if (obj instanceof Map) {
            Map map = (Map)obj;
            this.userName = (String)map.get("userName");
            this.fullName = (String)map.get("fullName");
            this.email = (String)map.get("email");
            this.description = (String)map.get("description");
            // The nested value is only wrapped when present, so an absent key leaves null, which
            // toXmlRpcObj later omits.
            this.customFieldValue = (map.get("customFieldValue") == null) ? null : new FieldValueListType(map.get("customFieldValue"));
            this.canModifyParam = (Boolean)map.get("canModifyParam");
            this.canChangePassword = (Boolean)map.get("canChangePassword");
            this.publicProfile = (Boolean)map.get("publicProfile");
            this.passwordCanExpire = (Boolean)map.get("passwordCanExpire");
            this.mobilePhone = (String)map.get("mobilePhone");
            this.mobilePhoneBackup = (String)map.get("mobilePhoneBackup");
            this.twoStepAuthentication = (Boolean)map.get("twoStepAuthentication");
            this.authentificationViaEmail = (Boolean)map.get("authentificationViaEmail");
        }
    }

    /**
     * Produces one entry per non-null field, under the keys the Map constructor reads. For
     * example, a builder-made object with only userName set to "u1" gives a map with the single
     * entry userName=u1. The nested custom field value is stored in its own converted form, not as
     * the object.
     */
    public Map toXmlRpcObj() {
        HashMap map = new HashMap();

        if (userName != null) {
            map.put("userName", userName);
        }
        if (fullName != null) {
            map.put("fullName", fullName);
        }
        if (email != null) {
            map.put("email", email);
        }
        if (description != null) {
            map.put("description", description);
        }
        if (customFieldValue != null) {
            map.put("customFieldValue", customFieldValue.toXmlRpcObj());
        }
        if (canModifyParam != null) {
            map.put("canModifyParam", canModifyParam);
        }
        if (canChangePassword != null) {
            map.put("canChangePassword", canChangePassword);
        }
        if (publicProfile != null) {
            map.put("publicProfile", publicProfile);
        }
        if (passwordCanExpire != null) {
            map.put("passwordCanExpire", passwordCanExpire);
        }
        if (mobilePhone != null) {
            map.put("mobilePhone", mobilePhone);
        }
        if (mobilePhoneBackup != null) {
            map.put("mobilePhoneBackup", mobilePhoneBackup);
        }
        if (twoStepAuthentication != null) {
            map.put("twoStepAuthentication", twoStepAuthentication);
        }
        if (authentificationViaEmail != null) {
            map.put("authentificationViaEmail", authentificationViaEmail);
        }

        return map;
    }

    /**
     * Prints only non-null fields, each followed by ", ", so the output keeps a trailing separator
     * before the brace, as in ...UserParam={userName=u1, }.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(this.getClass().getName() + "={");

        if (userName!= null) {
            sb.append("userName=" + userName + ", ");
        }
        if (fullName != null) {
            sb.append("fullName=" + fullName + ", ");
        }
        if (email != null) {
            sb.append("email=" + email + ", ");
        }
        if (description!= null) {
            sb.append("description=" + description + ", ");
        }
        if (customFieldValue!= null) {
            sb.append("customFieldValue=" + customFieldValue.toString() + ", ");
        }
        if (canModifyParam!= null) {
            sb.append("canModifyParam=" + canModifyParam + ", ");
        }
        if (canChangePassword!= null) {
            sb.append("canChangePassword=" + canChangePassword + ", ");
        }
        if (publicProfile!= null) {
            sb.append("publicProfile=" + publicProfile + ", ");
        }
        if (passwordCanExpire!= null) {
            sb.append("passwordCanExpire=" + passwordCanExpire + ", ");
        }
        if (mobilePhone!= null) {
            sb.append("mobilePhone=" + mobilePhone + ", ");
        }
        if (mobilePhoneBackup!= null) {
            sb.append("mobilePhoneBackup=" + mobilePhoneBackup + ", ");
        }
        if (twoStepAuthentication!= null) {
            sb.append("twoStepAuthentication=" + twoStepAuthentication + ", ");
        }
        if (authentificationViaEmail!= null) {
            sb.append("authentificationViaEmail=" + authentificationViaEmail + ", ");
        }

        sb.append("}");
        return sb.toString();
    }

    /**
     * EqualsBuilder treats two nulls as equal and compares everything else with each value's
     * equals, so customFieldValue is compared by FieldValueListType's equals. Because the test
     * uses instanceof, a subclass instance can compare equal.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof UserParam)) {
            return false;
        }
        UserParam inst = (UserParam) o;
        return new EqualsBuilder()
                .append(userName, inst.userName)
                .append(fullName, inst.fullName)
                .append(email, inst.email)
                .append(description, inst.description)
                .append(customFieldValue, inst.customFieldValue)
                .append(canModifyParam, inst.canModifyParam)
                .append(canChangePassword, inst.canChangePassword)
                .append(publicProfile, inst.publicProfile)
                .append(passwordCanExpire, inst.passwordCanExpire)
                .append(mobilePhone, inst.mobilePhone)
                .append(mobilePhoneBackup, inst.mobilePhoneBackup)
                .append(twoStepAuthentication, inst.twoStepAuthentication)
                .append(authentificationViaEmail, inst.authentificationViaEmail)
                .isEquals();
    }

    /**
     * Uses the same fields as equals, so equal objects get equal hashes. The total starts at 19
     * and, for each field, becomes total*31 plus the field's hash, with 0 for null. For example, a
     * first field hashing to 5 gives 19*31+5 = 594.
     */
    @Override
    public int hashCode() {
        return new HashCodeBuilder(19, 31)
                .append(userName)
                .append(fullName)
                .append(email)
                .append(description)
                .append(customFieldValue)
                .append(canModifyParam)
                .append(canChangePassword)
                .append(publicProfile)
                .append(passwordCanExpire)
                .append(mobilePhone)
                .append(mobilePhoneBackup)
                .append(twoStepAuthentication)
                .append(authentificationViaEmail)
                .toHashCode();
    }

}
