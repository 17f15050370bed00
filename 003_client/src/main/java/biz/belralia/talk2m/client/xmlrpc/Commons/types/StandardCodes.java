/*
 * Groups four reference lists, country codes, language codes and two string lists, that arrive as
 * one XML-RPC struct. The Object constructor wraps each nested value in a CodeList or StringList.
 * toXmlRpcObj asks each list for its own XML-RPC form. equals, hashCode and toString all delegate
 * to the lists field by field.
 */
package biz.belralia.talk2m.client.xmlrpc.Commons.types;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

@lombok.Builder
@lombok.AllArgsConstructor
public class StandardCodes {
    /**
     * The no-arg constructor leaves four empty lists that callers can fill without a null check,
     * but the other constructors may leave null.
     */
    private CodeList countryCodes = new CodeList();
    private CodeList languageCodes = new CodeList();
    private StringList CompnayProfiles = new StringList();
    private StringList IndustrySectors = new StringList();

    public StandardCodes() {
        super();
    }

    /**
     * A key that is absent or maps to null sets its field to null rather than an empty list, and
     * toXmlRpcObj then leaves that key out. Non-Map input, null included, keeps the four empty
     * lists.
     */
    public StandardCodes(Object obj) {
        super();
        if (obj instanceof Map) {
            Map map = (Map) obj;
            Object item = map.get("countryCodes");
            this.countryCodes = (item == null ? null : new CodeList(item));
            item = map.get("languageCodes");
            this.languageCodes = (item == null ? null : new CodeList(item));
            // The map key is written exactly as the field name, and toXmlRpcObj and toString use
            // the same spelling.
            item = map.get("CompnayProfiles");
            this.CompnayProfiles = (item == null ? null : new StringList(item));
            item = map.get("IndustrySectors");
            this.IndustrySectors = (item == null ? null : new StringList(item));
        }
    }

    public CodeList getCountryCodes() {
        return this.countryCodes;
    }
    public void setCountryCodes(CodeList param) {
        this.countryCodes = param;
    }

    public CodeList getLanguageCodes() {
        return this.languageCodes;
    }
    public void setLanguageCodes(CodeList param) {
        this.languageCodes = param;
    }

    public StringList getCompnayProfiles() {
        return this.CompnayProfiles;
    }
    public void setCompnayProfiles(StringList param) {
        this.CompnayProfiles = param;
    }

    public StringList getIndustrySectors() {
        return this.IndustrySectors;
    }
    public void setIndustrySectors(StringList param) {
        this.IndustrySectors = param;
    }

    /**
     * Each list is converted by its own toXmlRpcObj, so a StringList field is stored as an
     * Object[] copy, not as the list itself.
     */
    public Map toXmlRpcObj() {
        Map result = new HashMap();
        if (this.countryCodes != null) {
            result.put("countryCodes", this.countryCodes.toXmlRpcObj());
        }
        if (this.languageCodes != null) {
            result.put("languageCodes", this.languageCodes.toXmlRpcObj());
        }
        if (this.CompnayProfiles != null) {
            result.put("CompnayProfiles", this.CompnayProfiles.toXmlRpcObj());
        }
        if (this.IndustrySectors != null) {
            result.put("IndustrySectors", this.IndustrySectors.toXmlRpcObj());
        }
        return result;
    }

    /**
     * Nested lists print through their own toString, and a trailing ", " follows the last present
     * field. With only IndustrySectors holding a and b, the text ends ={IndustrySectors=[a, b], }.
     */
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(this.getClass().getName() + "={");
        if (this.countryCodes != null) {
            sb.append("countryCodes=" + this.countryCodes.toString() + ", ");
        }
        if (this.languageCodes != null) {
            sb.append("languageCodes=" + this.languageCodes.toString() + ", ");
        }
        if (this.CompnayProfiles != null) {
            sb.append("CompnayProfiles=" + this.CompnayProfiles.toString() + ", ");
        }
        if (this.IndustrySectors != null) {
            sb.append("IndustrySectors=" + this.IndustrySectors.toString() + ", ");
        }
        sb.append("}");
        return sb.toString();
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof StandardCodes)) {
            return false;
        }
        StandardCodes inst = (StandardCodes) o;
        // The result depends on the lists' own equals. For a StringList, which is a LinkedList,
        // that means the same strings in the same order.
        return new EqualsBuilder()
            .append(this.countryCodes, inst.countryCodes)
            .append(this.languageCodes, inst.languageCodes)
            .append(this.CompnayProfiles, inst.CompnayProfiles)
            .append(this.IndustrySectors, inst.IndustrySectors)
            .isEquals();
    }

    @Override
    public int hashCode() {
        return new HashCodeBuilder(19, 31)
        .append(this.countryCodes)
        .append(this.languageCodes)
        .append(this.CompnayProfiles)
        .append(this.IndustrySectors)
        .toHashCode();
    }

}
