/*
 * Holds one contract template's summary (id, name, default flag, description and confirmation
 * text) and converts it to and from the loosely typed Map form used on the XML-RPC wire. The Map
 * constructor reads each value by key name, and toXmlRpcObj writes it back under the same key
 * while leaving out null fields, so a record read from a response can be sent back in the same
 * shape. equals, hashCode and toString all cover the same five fields.
 */
package biz.belralia.talk2m.client.xmlrpc.Commons.types;

import java.util.HashMap;
import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.Builder;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

/**
 * Lombok generates a builder and an all-fields constructor. The field initializers below are not
 * builder defaults, so any field not set on the builder is null rather than 0, empty or false.
 */
@Builder
@AllArgsConstructor
public class ContractTemplateDescription {

    private Integer id = 0;

    private String name = "";

    private Boolean defaultTemplate = false;

    private String description = "";

    private String confirmationText = "";

    public ContractTemplateDescription() {
    }

    /**
     * Accepts the raw decoded value, and anything that is not a Map, including null, keeps the
     * initial defaults. For a Map, each value is cast to the field's type, so a missing key sets
     * the field to null, and a value of another type (say a String under "id") throws
     * ClassCastException.
     */
    public ContractTemplateDescription(Object obj) {
        if (obj instanceof Map) {
            Map map = (Map) obj;
            Object tmp;
            tmp = map.get("id");
            this.id = (Integer) tmp;
            tmp = map.get("name");
            this.name = (String) tmp;
            tmp = map.get("defaultTemplate");
            this.defaultTemplate = (Boolean) tmp;
            tmp = map.get("description");
            this.description = (String) tmp;
            tmp = map.get("confirmationText");
            this.confirmationText = (String) tmp;

        }
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Boolean getDefaultTemplate() {
        return defaultTemplate;
    }

    public void setDefaultTemplate(Boolean defaultTemplate) {
        this.defaultTemplate = defaultTemplate;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getConfirmationText() {
        return confirmationText;
    }

    public void setConfirmationText(String confirmationText) {
        this.confirmationText = confirmationText;
    }

    /**
     * Builds a new map on every call and skips null fields, so a field left null by a missing key
     * stays absent when the object is written back.
     */
    public Map toXmlRpcObj() {
        Map map = new HashMap();
        if (id != null) {
            map.put("id", id);
        }
        if (name != null) {
            map.put("name", name);
        }
        if (defaultTemplate != null) {
            map.put("defaultTemplate", defaultTemplate);
        }
        if (description != null) {
            map.put("description", description);
        }
        if (confirmationText != null) {
            map.put("confirmationText", confirmationText);
        }
        return map;
    }

    /**
     * Each present field is followed by ", ", so id 3 and name "A" with the other fields null give
     * "...ContractTemplateDescription={id=3, name=A, }".
     */
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(this.getClass().getName() + "={");
        if (id != null) {
            sb.append("id=" + id + ", ");
        }
        if (name != null) {
            sb.append("name=" + name + ", ");
        }
        if (defaultTemplate != null) {
            sb.append("defaultTemplate=" + defaultTemplate + ", ");
        }
        if (description != null) {
            sb.append("description=" + description + ", ");
        }
        if (confirmationText != null) {
            sb.append("confirmationText=" + confirmationText + ", ");
        }
        sb.append("}");
        return sb.toString();
    }

    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof ContractTemplateDescription)) return false;
        ContractTemplateDescription inst = (ContractTemplateDescription) o;
        return new EqualsBuilder()
                .append(this.id, inst.id)
                .append(this.name, inst.name)
                .append(this.defaultTemplate, inst.defaultTemplate)
                .append(this.description, inst.description)
                .append(this.confirmationText, inst.confirmationText)
                .isEquals();
    }

    /**
     * Hashes the same five fields as equals, so equal objects get equal hash codes.
     * HashCodeBuilder requires both seeds to be odd.
     */
    public int hashCode() {
        return new HashCodeBuilder(19, 31)
                .append(this.id)
                .append(this.name)
                .append(this.defaultTemplate)
                .append(this.description)
                .append(this.confirmationText)
                .toHashCode();
    }

}
