/*
 * Describes an application by name, description and a supported percentage, and converts it to and
 * from the Map form exchanged over XML-RPC. The Object constructor casts each map entry straight
 * to its field type. toXmlRpcObj puts back only the non-null fields. equals, hashCode and toString
 * are built from the same three fields.
 */
package biz.belralia.talk2m.client.xmlrpc.Commons.types;

import java.util.HashMap;
import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.Builder;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

/**
 * Class: ApplicationInfo
 * This class represent <code>ApplicationInfo</code> type
 * as <code>struct</code> defined in Talk2m XML RPC interface.<br>
 */
@Builder
@AllArgsConstructor
public class ApplicationInfo  {
    /**
     * Identifier of the application.
     */
    private String name = "";
    /**
     * Description
     */
    private String description = "";
    private Double percentSupported = 0.0;

    public ApplicationInfo() {}

    /**
     * A non-Map input leaves the defaults untouched. The casts are not checked: a percentSupported
     * entry sent as another type, such as an Integer, throws ClassCastException, and a missing
     * entry becomes null.
     */
    public ApplicationInfo(Object o) {
        if (o instanceof Map) {
            Map s = (Map)o;
            Object field;
            field = s.get("name");
            this.name = (String)field;
            field = s.get("description");
            this.description = (String)field;
            field = s.get("percentSupported");
            this.percentSupported = (Double)field;
        }
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Double getPercentSupported() {
        return percentSupported;
    }

    public void setPercentSupported(Double percentSupported) {
        this.percentSupported = percentSupported;
    }

    /**
     * Method to export to XML RPC.
     * @return XML RPC <code>Object</code> ready to be exported
     */
    public Map toXmlRpcObj() {
        // Only non-null fields become entries, so an absent key on the receiving side stands for
        // null here.
        Map s = new HashMap();
        if (name != null) {
            s.put("name", name);
        }
        if (description != null) {
            s.put("description", description);
        }
        if (percentSupported != null) {
            s.put("percentSupported", percentSupported);
        }
        return s;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // With name "a", description null and percentSupported 50.0, the result is the class name
        // followed by ={name=a, percentSupported=50.0, }.
        sb.append(this.getClass().getName() + "={");
        if (name != null) {
            sb.append("name=" + name + ", ");
        }
        if (description != null) {
            sb.append("description=" + description + ", ");
        }
        if (percentSupported != null) {
            sb.append("percentSupported=" + percentSupported + ", ");
        }
        sb.append("}");
        return sb.toString();
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof ApplicationInfo)) {
            return false;
        }
        ApplicationInfo other = (ApplicationInfo)o;
        // Double values compare with equals, so 0.0 and -0.0 count as different here.
        return new EqualsBuilder()
                .append(name, other.name)
                .append(description, other.description)
                .append(percentSupported, other.percentSupported)
                .isEquals();
    }

    @Override
    public int hashCode() {
        return new HashCodeBuilder(19, 31)
                .append(name)
                .append(description)
                .append(percentSupported)
                .toHashCode();
    }
}
