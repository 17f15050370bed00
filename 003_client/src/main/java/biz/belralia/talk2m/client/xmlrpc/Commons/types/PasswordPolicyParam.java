/*
 * Holds a password and sign-in policy as ten nullable settings and converts it to and from the
 * string-keyed map form used for XML-RPC. A policy comes in through the Object constructor, which
 * copies each value from a Map under the key spelled like the field, or is built through the
 * setters, the no-argument constructor or the Lombok builder. toXmlRpcObj turns it back into a map
 * and skips null fields, so the receiver sees only keys that hold values. equals and hashCode
 * compare all ten fields, and toString lists the non-null ones.
 */
package biz.belralia.talk2m.client.xmlrpc.Commons.types;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

/**
 * Lombok generates an all-field constructor and a builder; the builder ignores the field
 * initializers below, so any field not set on it stays null and is later left out of toXmlRpcObj
 * and toString.
 */
@lombok.AllArgsConstructor
@lombok.Builder
public class PasswordPolicyParam {

    /**
     * The initial 0 and false values hold only for the no-argument constructor and for the Object
     * constructor given something other than a Map; such an object sends all ten keys from
     * toXmlRpcObj.
     */
    private Integer minCharacter = 0;

    private Boolean atLeastOneDigit = false;

    private Boolean atLeastOneLetter = false;

    private Boolean atLeastOneSpecialChar = false;

    private Boolean atLeastOneNonLetter = false;

    private Integer expiration = 0;

    private Integer passwordHistory = 0;

    private Integer twoStepAuthorizedClientsExpirationDays = 0;

    private Boolean twoStepAuthorizedActivatedByDefault = false;

    private Boolean authentificationViaEmailByDefault = false;


    public PasswordPolicyParam() {
    }

    /**
     * Field initializers run before this body, so the defaults are in place first and are then
     * overwritten one by one from the map. A key that is absent, or mapped to null, sets its field
     * to null rather than keeping 0 or false. A value of another type fails its cast with
     * ClassCastException, for example minCharacter sent as the String "8". Any obj that is not a
     * Map, null included, leaves every default untouched.
     */
    public PasswordPolicyParam(Object obj) {
        if (obj instanceof Map) {
            // The cast is unchecked: nothing verifies the key or value types, and the lookups
            // below only ever use String keys.
            Map<String, Object> map = (Map<String, Object>) obj;
            Object minCharacter = map.get("minCharacter");
            this.minCharacter = (Integer) minCharacter;
            Object atLeastOneDigit = map.get("atLeastOneDigit");
            this.atLeastOneDigit = (Boolean) atLeastOneDigit;
            Object atLeastOneLetter = map.get("atLeastOneLetter");
            this.atLeastOneLetter = (Boolean) atLeastOneLetter;
            Object atLeastOneSpecialChar = map.get("atLeastOneSpecialChar");
            this.atLeastOneSpecialChar = (Boolean) atLeastOneSpecialChar;
            Object atLeastOneNonLetter = map.get("atLeastOneNonLetter");
            this.atLeastOneNonLetter = (Boolean) atLeastOneNonLetter;
            Object expiration = map.get("expiration");
            this.expiration = (Integer) expiration;
            Object passwordHistory = map.get("passwordHistory");
            this.passwordHistory = (Integer) passwordHistory;
            Object twoStepAuthorizedClientsExpirationDays = map.get("twoStepAuthorizedClientsExpirationDays");
            this.twoStepAuthorizedClientsExpirationDays = (Integer) twoStepAuthorizedClientsExpirationDays;
            Object twoStepAuthorizedActivatedByDefault = map.get("twoStepAuthorizedActivatedByDefault");
            this.twoStepAuthorizedActivatedByDefault = (Boolean) twoStepAuthorizedActivatedByDefault;
            Object authentificationViaEmailByDefault = map.get("authentificationViaEmailByDefault");
            this.authentificationViaEmailByDefault = (Boolean) authentificationViaEmailByDefault;

        }
    }

    // <editor-fold defaultstate="collapsed" desc="getters/setters">
    public Integer getMinCharacter() {
        return minCharacter;
    }

    public void setMinCharacter(Integer minCharacter) {
        this.minCharacter = minCharacter;
    }

    public Boolean getAtLeastOneDigit() {
        return atLeastOneDigit;
    }

    public void setAtLeastOneDigit(Boolean atLeastOneDigit) {
        this.atLeastOneDigit = atLeastOneDigit;
    }

    public Boolean getAtLeastOneLetter() {
        return atLeastOneLetter;
    }

    public void setAtLeastOneLetter(Boolean atLeastOneLetter) {
        this.atLeastOneLetter = atLeastOneLetter;
    }

    public Boolean getAtLeastOneSpecialChar() {
        return atLeastOneSpecialChar;
    }

    public void setAtLeastOneSpecialChar(Boolean atLeastOneSpecialChar) {
        this.atLeastOneSpecialChar = atLeastOneSpecialChar;
    }

    public Boolean getAtLeastOneNonLetter() {
        return atLeastOneNonLetter;
    }

    public void setAtLeastOneNonLetter(Boolean atLeastOneNonLetter) {
        this.atLeastOneNonLetter = atLeastOneNonLetter;
    }

    public Integer getExpiration() {
        return expiration;
    }

    public void setExpiration(Integer expiration) {
        this.expiration = expiration;
    }

    public Integer getPasswordHistory() {
        return passwordHistory;
    }

    public void setPasswordHistory(Integer passwordHistory) {
        this.passwordHistory = passwordHistory;
    }

    public Integer getTwoStepAuthorizedClientsExpirationDays() {
        return twoStepAuthorizedClientsExpirationDays;
    }

    public void setTwoStepAuthorizedClientsExpirationDays(Integer twoStepAuthorizedClientsExpirationDays) {
        this.twoStepAuthorizedClientsExpirationDays = twoStepAuthorizedClientsExpirationDays;
    }

    public Boolean getTwoStepAuthorizedActivatedByDefault() {
        return twoStepAuthorizedActivatedByDefault;
    }

    public void setTwoStepAuthorizedActivatedByDefault(Boolean twoStepAuthorizedActivatedByDefault) {
        this.twoStepAuthorizedActivatedByDefault = twoStepAuthorizedActivatedByDefault;
    }

    public Boolean getAuthentificationViaEmailByDefault() {
        return authentificationViaEmailByDefault;
    }

    public void setAuthentificationViaEmailByDefault(Boolean authentificationViaEmailByDefault) {
        this.authentificationViaEmailByDefault = authentificationViaEmailByDefault;
    }

    // </editor-fold>
    public Map toXmlRpcObj() {
        // A new raw HashMap is built on each call, and a key is added only when its field is
        // non-null, so a null field is omitted rather than sent as a null value. Example: a
        // builder that set only minCharacter to 8 yields the single entry minCharacter=8, while
        // the no-argument constructor yields all ten keys with 0 and false.
        HashMap result = new HashMap();
        if (minCharacter != null) {
            result.put("minCharacter", minCharacter);
        }
        if (atLeastOneDigit != null) {
            result.put("atLeastOneDigit", atLeastOneDigit);
        }
        if (atLeastOneLetter != null) {
            result.put("atLeastOneLetter", atLeastOneLetter);
        }
        if (atLeastOneSpecialChar != null) {
            result.put("atLeastOneSpecialChar", atLeastOneSpecialChar);
        }
        if (atLeastOneNonLetter != null) {
            result.put("atLeastOneNonLetter", atLeastOneNonLetter);
        }
        if (expiration != null) {
            result.put("expiration", expiration);
        }
        if (passwordHistory != null) {
            result.put("passwordHistory", passwordHistory);
        }
        if (twoStepAuthorizedClientsExpirationDays != null) {
            result.put("twoStepAuthorizedClientsExpirationDays", twoStepAuthorizedClientsExpirationDays);
        }
        if (twoStepAuthorizedActivatedByDefault != null) {
            result.put("twoStepAuthorizedActivatedByDefault", twoStepAuthorizedActivatedByDefault);
        }
        if (authentificationViaEmailByDefault != null) {
            result.put("authentificationViaEmailByDefault", authentificationViaEmailByDefault);
        }
        return result;
    }

    /**
     * Each non-null field is appended as name=value followed by ", ", so when any field is set the
     * text ends in ", }", e.g. "...PasswordPolicyParam={minCharacter=8, }"; with every field null
     * it ends in "={}". getClass gives the runtime class name, so a subclass prints its own name.
     */
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(this.getClass().getName() + "={");
        if (minCharacter != null) {
            sb.append("minCharacter=" + minCharacter + ", ");
        }
        if (atLeastOneDigit != null) {
            sb.append("atLeastOneDigit=" + atLeastOneDigit + ", ");
        }
        if (atLeastOneLetter != null) {
            sb.append("atLeastOneLetter=" + atLeastOneLetter + ", ");
        }
        if (atLeastOneSpecialChar != null) {
            sb.append("atLeastOneSpecialChar=" + atLeastOneSpecialChar + ", ");
        }
        if (atLeastOneNonLetter != null) {
            sb.append("atLeastOneNonLetter=" + atLeastOneNonLetter + ", ");
        }
        if (expiration != null) {
            sb.append("expiration=" + expiration + ", ");
        }
        if (passwordHistory != null) {
            sb.append("passwordHistory=" + passwordHistory + ", ");
        }
        if (twoStepAuthorizedClientsExpirationDays != null) {
            sb.append("twoStepAuthorizedClientsExpirationDays=" + twoStepAuthorizedClientsExpirationDays + ", ");
        }
        if (twoStepAuthorizedActivatedByDefault != null) {
            sb.append("twoStepAuthorizedActivatedByDefault=" + twoStepAuthorizedActivatedByDefault + ", ");
        }
        if (authentificationViaEmailByDefault != null) {
            sb.append("authentificationViaEmailByDefault=" + authentificationViaEmailByDefault + ", ");
        }
        sb.append("}");
        return sb.toString();
    }

    /**
     * Any PasswordPolicyParam, subclasses included, can compare equal; EqualsBuilder checks all
     * ten fields, treating two nulls as equal and a null against a value as different.
     */
    public boolean equals(final Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof PasswordPolicyParam)) {
            return false;
        }
        final PasswordPolicyParam other = (PasswordPolicyParam) o;
        return new EqualsBuilder().append(minCharacter, other.minCharacter).append(atLeastOneDigit, other.atLeastOneDigit).append(atLeastOneLetter, other.atLeastOneLetter).append(atLeastOneSpecialChar, other.atLeastOneSpecialChar).append(atLeastOneNonLetter, other.atLeastOneNonLetter).append(expiration, other.expiration).append(passwordHistory, other.passwordHistory).append(twoStepAuthorizedClientsExpirationDays, other.twoStepAuthorizedClientsExpirationDays).append(twoStepAuthorizedActivatedByDefault, other.twoStepAuthorizedActivatedByDefault).append(authentificationViaEmailByDefault, other.authentificationViaEmailByDefault).isEquals();
    }

    /**
     * Uses exactly the fields equals uses, so equal objects get equal hashes; HashCodeBuilder
     * requires both seeds to be odd and rejects even ones with IllegalArgumentException.
     */
    public int hashCode() {
        return new HashCodeBuilder(19, 31).append(minCharacter).append(atLeastOneDigit).append(atLeastOneLetter).append(atLeastOneSpecialChar).append(atLeastOneNonLetter).append(expiration).append(passwordHistory).append(twoStepAuthorizedClientsExpirationDays).append(twoStepAuthorizedActivatedByDefault).append(authentificationViaEmailByDefault).toHashCode();
    }

}
