/*
 * Holds the settings of an offline notification and converts them to and from the untyped Map used
 * as an XML-RPC struct. The Map constructor reads a received struct and toXmlRpcObj builds one to
 * send. Both hand the three recipient fields to ListType and EmailRecipientList, whose own
 * constructor and toXmlRpcObj do the nested conversion. Null fields are left out of the outgoing
 * map and of toString, while equals and hashCode compare all five fields, nulls included.
 */
package biz.belralia.talk2m.client.xmlrpc.Commons.types;

import java.util.HashMap;
import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.Builder;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

@SuppressWarnings("rawtypes")
@Builder
@AllArgsConstructor
public class OfflineNotificationDefinitionParam

{
    /**
     * These defaults hold after the no-argument constructor, or after the Map constructor when it
     * is given something that is not a Map.
     */
    private Integer					timeout = 0;
    private Boolean					enabled = false;
    private ListType 				userRecipients = new ListType();
    private ListType 				userGroupRecipients = new ListType();
    private EmailRecipientList		emailRecipients = new EmailRecipientList();

    public OfflineNotificationDefinitionParam() { }

    /**
     * Any argument that is not a Map, null included, leaves the defaults in place. For a Map,
     * every field is assigned: a missing key sets it to null, and a value of the wrong type, such
     * as a String under "timeout", throws ClassCastException.
     */
    public OfflineNotificationDefinitionParam(Object paramObject) {
        if (paramObject instanceof Map) {
            Map inputMap = (Map) paramObject;
            Object obj = inputMap.get("timeout"); this.timeout = (Integer)obj;
            obj = inputMap.get("enabled"); this.enabled = (Boolean)obj;
            // A recipient value is wrapped only when it is present, so an absent key gives a null
            // field rather than an empty list, and toXmlRpcObj then omits that key.
            obj = inputMap.get("userRecipients"); this.userRecipients = (obj == null ? null : new ListType(obj));
            obj = inputMap.get("userGroupRecipients"); this.userGroupRecipients = (obj == null ? null : new ListType(obj));
            obj = inputMap.get("emailRecipients"); this.emailRecipients = (obj == null ? null : new EmailRecipientList(obj));
        }
    }

    public Integer getTimeout() {
        return this.timeout;
    }
    
    public void setTimeout(Integer timeout) {
        this.timeout = timeout;
    }
    
    public Boolean getEnabled() {
        return this.enabled;
    }
    
    public void setEnabled(Boolean enabled) {
        this.enabled = enabled;
    }
    
    public ListType getUserRecipients() {
        return this.userRecipients;
    }
    
    public void setUserRecipients(ListType userRecipients) {
        this.userRecipients = userRecipients;
    }
    
    public ListType getUserGroupRecipients() {
        return this.userGroupRecipients;
    }
    
    public void setUserGroupRecipients(ListType userGroupRecipients) {
        this.userGroupRecipients = userGroupRecipients;
    }
    
    public EmailRecipientList getEmailRecipients() {
        return this.emailRecipients;
    }
    
    public void setEmailRecipients(EmailRecipientList emailRecipients) {
        this.emailRecipients = emailRecipients;
    }
    
    /**
     * Puts one entry in the map for each non-null field, with recipient fields converted by their
     * own toXmlRpcObj. For example, timeout 30, enabled null and all recipients null give a map
     * holding only "timeout" mapped to 30.
     */
    public Map toXmlRpcObj() {
        Map outputMap = new HashMap();
        if (this.timeout != null) outputMap.put("timeout", this.timeout);
        if (this.enabled != null) outputMap.put("enabled", this.enabled);
        if (this.userRecipients != null) outputMap.put("userRecipients", this.userRecipients.toXmlRpcObj());
        if (this.userGroupRecipients != null) outputMap.put("userGroupRecipients", this.userGroupRecipients.toXmlRpcObj());
        if (this.emailRecipients != null) outputMap.put("emailRecipients", this.emailRecipients.toXmlRpcObj());
        return outputMap;
    }
    
    @Override
    public String toString() {
        StringBuilder b = new StringBuilder();
        // Each present field is followed by ", ", so any set field makes the text end in ", }", as
        // in "...OfflineNotificationDefinitionParam={timeout=30, }".
        b.append(this.getClass().getName() +"={");
        if (this.timeout != null) b.append("timeout=" + this.timeout + ", ");
        if (this.enabled != null) b.append("enabled=" + this.enabled + ", ");
        if (this.userRecipients != null) b.append("userRecipients=" + this.userRecipients.toString() + ", ");
        if (this.userGroupRecipients != null) b.append("userGroupRecipients=" + this.userGroupRecipients.toString() + ", ");
        if (this.emailRecipients != null) b.append("emailRecipients=" + this.emailRecipients.toString() + ", ");
        b.append("}");
        return b.toString();
    }

    @Override
    public boolean equals (Object obj) {
        if (obj == this) return true;
        if (!(obj instanceof OfflineNotificationDefinitionParam)) return false;
        OfflineNotificationDefinitionParam inst = (OfflineNotificationDefinitionParam) obj;
        // Compares field by field with equals and treats two nulls as equal. So an instance built
        // from a Map that lacks "enabled" (null) is not equal to a default one, whose value is
        // false.
        return (
            new EqualsBuilder()
            .append(this.timeout, inst.timeout)
            .append(this.enabled, inst.enabled)
            .append(this.userRecipients, inst.userRecipients)
            .append(this.userGroupRecipients, inst.userGroupRecipients)
            .append(this.emailRecipients, inst.emailRecipients)
            .isEquals()
        );
    }

    @Override
    public int hashCode() {
        // Appends exactly the fields that equals compares, so equal objects get equal hash codes;
        // HashCodeBuilder requires both seeds to be odd and non-zero.
        HashCodeBuilder hashCodeBuilder = new HashCodeBuilder(19, 31);
        return(
            hashCodeBuilder
            .append(this.timeout)
            .append(this.enabled)
            .append(this.userRecipients)
            .append(this.userGroupRecipients)
            .append(this.emailRecipients)
            .toHashCode()
        );
    }

}
