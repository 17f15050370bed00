/*
 * Holds a password and two-step authentication policy as ten independent scalar fields and
 * converts it to and from the untyped Map used as an XML-RPC struct. A struct received from the
 * server goes through the Map constructor; toXmlRpcObj builds the struct to send back. Keys in
 * both directions are the field names spelled exactly, so renaming a field without changing its
 * string key breaks the round trip silently. toString, equals and hashCode cover the same ten
 * fields in the same order. The class checks no values and holds no nested objects.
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
public class PasswordPolicyInfo {

    /**
     * These defaults survive only the no-argument constructor, or the Map constructor given an
     * argument that is not a Map; every other path through that constructor overwrites all ten
     * fields.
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

    public PasswordPolicyInfo() { }

    /**
     * A non-Map argument, null included, is ignored and the defaults stay. For a Map, each field
     * takes the value under its key, with no fallback to the default: a struct holding only
     * "minCharacter" leaves the other nine fields null.
     */
    @SuppressWarnings("rawtypes")
    public PasswordPolicyInfo(Object paramObject) {
        if (paramObject instanceof Map) {
            Map inputMap = (Map) paramObject;
            // The casts require the value to be boxed exactly as the field's type. An Integer
            // under "minCharacter" is stored; a Long or String there throws ClassCastException and
            // ends construction part-way. A null casts without error.
            Object obj = inputMap.get("minCharacter"); this.minCharacter = (Integer)obj;
            obj = inputMap.get("atLeastOneDigit"); this.atLeastOneDigit = (Boolean)obj;
            obj = inputMap.get("atLeastOneLetter"); this.atLeastOneLetter = (Boolean)obj;
            obj = inputMap.get("atLeastOneSpecialChar"); this.atLeastOneSpecialChar = (Boolean)obj;
            obj = inputMap.get("atLeastOneNonLetter"); this.atLeastOneNonLetter = (Boolean)obj;
            // No range is checked here or in the setters, so zero or negative numbers are stored
            // as received.
            obj = inputMap.get("expiration"); this.expiration = (Integer)obj;
            obj = inputMap.get("passwordHistory"); this.passwordHistory = (Integer)obj;
            obj = inputMap.get("twoStepAuthorizedClientsExpirationDays"); this.twoStepAuthorizedClientsExpirationDays = (Integer)obj;
            obj = inputMap.get("twoStepAuthorizedActivatedByDefault"); this.twoStepAuthorizedActivatedByDefault = (Boolean)obj;
            // The spelling of this key must match the one in toXmlRpcObj, or a value read here
            // would not be sent back under the same name.
            obj = inputMap.get("authentificationViaEmailByDefault"); this.authentificationViaEmailByDefault = (Boolean)obj;
        }
    }

    /**
     * Getters return the stored boxed value, which may be null after the Map constructor or a
     * setter call, so unboxing it directly can throw NullPointerException.
     */
    public Integer getMinCharacter() {
        return this.minCharacter;
    }

    public void setMinCharacter(Integer minCharacter) {
        this.minCharacter = minCharacter;
    }

    public Boolean getAtLeastOneDigit() {
        return this.atLeastOneDigit;
    }

    public void setAtLeastOneDigit(Boolean atLeastOneDigit) {
        this.atLeastOneDigit = atLeastOneDigit;
    }

    public Boolean getAtLeastOneLetter() {
        return this.atLeastOneLetter;
    }

    public void setAtLeastOneLetter(Boolean atLeastOneLetter) {
        this.atLeastOneLetter = atLeastOneLetter;
    }

    public Boolean getAtLeastOneSpecialChar() {
        return this.atLeastOneSpecialChar;
    }

    public void setAtLeastOneSpecialChar(Boolean atLeastOneSpecialChar) {
        this.atLeastOneSpecialChar = atLeastOneSpecialChar;
    }

    public Boolean getAtLeastOneNonLetter() {
        return this.atLeastOneNonLetter;
    }

    public void setAtLeastOneNonLetter(Boolean atLeastOneNonLetter) {
        this.atLeastOneNonLetter = atLeastOneNonLetter;
    }

    public Integer getExpiration() {
        return this.expiration;
    }

    public void setExpiration(Integer expiration) {
        this.expiration = expiration;
    }
    
    public Integer getPasswordHistory() {
        return this.passwordHistory;
    }

    public void setPasswordHistory(Integer passwordHistory) {
        this.passwordHistory = passwordHistory;
    }

    public Integer getTwoStepAuthorizedClientsExpirationDays() {
        return this.twoStepAuthorizedClientsExpirationDays;
    }

    public void setTwoStepAuthorizedClientsExpirationDays(Integer twoStepAuthorizedClientsExpirationDays) {
        this.twoStepAuthorizedClientsExpirationDays = twoStepAuthorizedClientsExpirationDays;
    }

    public Boolean getTwoStepAuthorizedActivatedByDefault() {
        return this.twoStepAuthorizedActivatedByDefault;
    }

    public void setTwoStepAuthorizedActivatedByDefault(Boolean twoStepAuthorizedActivatedByDefault) {
        this.twoStepAuthorizedActivatedByDefault = twoStepAuthorizedActivatedByDefault;
    }

    public Boolean getAuthentificationViaEmailByDefault() {
        return this.authentificationViaEmailByDefault;
    }

    public void setAuthentificationViaEmailByDefault(Boolean authentificationViaEmailByDefault) {
        this.authentificationViaEmailByDefault = authentificationViaEmailByDefault;
    }

    /**
     * Builds the map with one entry per non-null field, holding the boxed value itself. For
     * example, minCharacter 8 and atLeastOneDigit true, with the rest null, give a two-entry map.
     * A default instance gives all ten entries, because every default is non-null. Feeding this
     * map back to the Map constructor restores the same field values, so the copy is equal to the
     * original.
     */
    @SuppressWarnings("rawtypes")
    public Map toXmlRpcObj() {
        Map outputMap = new HashMap();
        if (this.minCharacter != null) outputMap.put("minCharacter", this.minCharacter);
        if (this.atLeastOneDigit != null) outputMap.put("atLeastOneDigit", this.atLeastOneDigit);
        if (this.atLeastOneLetter != null) outputMap.put("atLeastOneLetter", this.atLeastOneLetter);
        if (this.atLeastOneSpecialChar != null) outputMap.put("atLeastOneSpecialChar", this.atLeastOneSpecialChar);
        if (this.atLeastOneNonLetter != null) outputMap.put("atLeastOneNonLetter", this.atLeastOneNonLetter);
        if (this.expiration != null) outputMap.put("expiration", this.expiration);
        if (this.passwordHistory != null) outputMap.put("passwordHistory", this.passwordHistory);
        // Only non-null fields are added. The receiver then gets no key at all for a null field,
        // rather than a null value, which the XML-RPC struct form has no standard way to carry.
        if (this.twoStepAuthorizedClientsExpirationDays != null) outputMap.put("twoStepAuthorizedClientsExpirationDays", this.twoStepAuthorizedClientsExpirationDays);
        if (this.twoStepAuthorizedActivatedByDefault != null) outputMap.put("twoStepAuthorizedActivatedByDefault", this.twoStepAuthorizedActivatedByDefault);
        if (this.authentificationViaEmailByDefault != null) outputMap.put("authentificationViaEmailByDefault", this.authentificationViaEmailByDefault);
        return outputMap;
    }

    @Override
    public String toString() {
        // Lists the non-null fields in declaration order. Each is followed by ", ", so a default
        // instance prints "...PasswordPolicyInfo={minCharacter=0, ...,
        // authentificationViaEmailByDefault=false, }".
        StringBuilder b = new StringBuilder();
        b.append(this.getClass().getName() +"={");
        if (this.minCharacter != null) b.append("minCharacter=" + this.minCharacter + ", ");
        if (this.atLeastOneDigit != null) b.append("atLeastOneDigit=" + this.atLeastOneDigit + ", ");
        if (this.atLeastOneLetter != null) b.append("atLeastOneLetter=" + this.atLeastOneLetter + ", ");
        if (this.atLeastOneSpecialChar != null) b.append("atLeastOneSpecialChar=" + this.atLeastOneSpecialChar + ", ");
        if (this.atLeastOneNonLetter != null) b.append("atLeastOneNonLetter=" + this.atLeastOneNonLetter + ", ");
        if (this.expiration != null) b.append("expiration=" + this.expiration + ", ");
        if (this.passwordHistory != null) b.append("passwordHistory=" + this.passwordHistory + ", ");
        if (this.twoStepAuthorizedClientsExpirationDays != null) b.append("twoStepAuthorizedClientsExpirationDays=" + this.twoStepAuthorizedClientsExpirationDays + ", ");
        if (this.twoStepAuthorizedActivatedByDefault != null) b.append("twoStepAuthorizedActivatedByDefault=" + this.twoStepAuthorizedActivatedByDefault + ", ");
        if (this.authentificationViaEmailByDefault != null) b.append("authentificationViaEmailByDefault=" + this.authentificationViaEmailByDefault + ", ");
        b.append("}");
        return b.toString();
    }

    @Override
    public boolean equals (Object obj) {
        // Returns true at once for the same reference, and false for null or any other type, since
        // instanceof fails on null.
        if (obj == this) return true;
        if (!(obj instanceof PasswordPolicyInfo)) return false;
        PasswordPolicyInfo inst = (PasswordPolicyInfo) obj;
        // Compares all ten fields by value with null-safe equals. A field that is null on one side
        // and false or 0 on the other makes the objects unequal, so an instance from a partial Map
        // does not equal a default one.
        return (
            new EqualsBuilder()
            .append(this.minCharacter, inst.minCharacter)
            .append(this.atLeastOneDigit, inst.atLeastOneDigit)
            .append(this.atLeastOneLetter, inst.atLeastOneLetter)
            .append(this.atLeastOneSpecialChar, inst.atLeastOneSpecialChar)
            .append(this.atLeastOneNonLetter, inst.atLeastOneNonLetter)
            .append(this.expiration, inst.expiration)
            .append(this.passwordHistory, inst.passwordHistory)
            .append(this.twoStepAuthorizedClientsExpirationDays, inst.twoStepAuthorizedClientsExpirationDays)
            .append(this.twoStepAuthorizedActivatedByDefault, inst.twoStepAuthorizedActivatedByDefault)
            .append(this.authentificationViaEmailByDefault, inst.authentificationViaEmailByDefault)
            .isEquals()
        );
    }

    @Override
    public int hashCode() {
        // Hashes the same ten fields that equals compares, keeping equal objects on equal codes; a
        // field added to one method must be added to the other. HashCodeBuilder rejects even or
        // zero seeds, so 19 and 31 are both odd.
        HashCodeBuilder hashCodeBuilder = new HashCodeBuilder(19, 31);
        return(
            hashCodeBuilder
            .append(this.minCharacter)
            .append(this.atLeastOneDigit)
            .append(this.atLeastOneLetter)
            .append(this.atLeastOneSpecialChar)
            .append(this.atLeastOneNonLetter)
            .append(this.expiration)
            .append(this.passwordHistory)
            .append(this.twoStepAuthorizedClientsExpirationDays)
            .append(this.twoStepAuthorizedActivatedByDefault)
            .append(this.authentificationViaEmailByDefault)
            .toHashCode()
        );
    }

}
