/*
 * Holds the outcome of a tunnel measurement: a result flag, an error text and a nested
 * ApplicationInfoList. It converts to and from the Map form of an XML-RPC struct. The Object
 * constructor overwrites the no-argument defaults from the map and builds the list by handing the
 * raw value to ApplicationInfoList's own constructor. toXmlRpcObj likewise delegates the list to
 * ApplicationInfoList.toXmlRpcObj. equals, hashCode and toString all include the nested list.
 */
package biz.belralia.talk2m.client.xmlrpc.Commons.types;

import java.util.HashMap;
import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.Builder;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

/**
 * Builder-made instances get null for unset fields, including applications, rather than the empty
 * list below.
 */
@Builder
@AllArgsConstructor
public class TunnelMesureResult {

    private Boolean hasResult;
    private String error;
    private ApplicationInfoList applications;


    /**
     * The defaults are false, an empty string and an empty list, so a default instance emits all
     * three keys.
     */
    public TunnelMesureResult() {
        this.hasResult = false;
        this.error = "";
        this.applications = new ApplicationInfoList();
    }

    public TunnelMesureResult(Object obj) {
        this();
        // Non-map input keeps the defaults.
        if (obj instanceof Map) {
            @SuppressWarnings("rawtypes")
            Map xmlRpcObj = (Map) obj;
            Object tmp;
            tmp = xmlRpcObj.get("hasResult");
            // A missing hasResult or error key sets the field to null. A value of another type
            // throws ClassCastException.
            this.hasResult = (Boolean) tmp;
            tmp = xmlRpcObj.get("error");
            this.error = (String) tmp;
            tmp = xmlRpcObj.get("applications");
            // A missing or null applications value gives a null list, not the empty default.
            // Callers of getApplications must therefore handle null.
            this.applications = tmp==null ? null
                    : new ApplicationInfoList(tmp);
        }
    }

    public Boolean getHasResult() {
        return hasResult;
    }

    public void setHasResult(Boolean hasResult) {
        this.hasResult = hasResult;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public ApplicationInfoList getApplications() {
        return applications;
    }

    public void setApplications(ApplicationInfoList applications) {
        this.applications = applications;
    }



    public Map toXmlRpcObj() {
        Map ret = new HashMap<>();
        if (this.hasResult!=null) { ret.put("hasResult", this.hasResult); }
        if (this.error!=null) { ret.put("error", this.error); }
        // The nested list is converted with its own toXmlRpcObj, so this map holds a list value,
        // not the ApplicationInfoList object.
        if (this.applications!=null) { ret.put("applications", this.applications.toXmlRpcObj()); }
        return ret;
    }



    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(getClass().getName()).append("={");
        if (this.hasResult!=null) { sb.append("hasResult=").append(this.hasResult).append(", "); }
        if (this.error!=null) { sb.append("error=").append(this.error).append(", "); }
        if (this.applications!=null) { sb.append("applications=").append(this.applications.toString()).append(", "); }
        sb.append("}");
        return sb.toString();
    }



    @Override
    public boolean equals(final Object o) {
        if (o == this) { return true; }
        if (!(o instanceof TunnelMesureResult)) { return false; }
        final TunnelMesureResult inst = (TunnelMesureResult) o;
        // The applications comparison depends on ApplicationInfoList's own equals.
        return new EqualsBuilder().append(this.hasResult, inst.hasResult)
            .append(this.error, inst.error)
            .append(this.applications, inst.applications)
            .isEquals();
    }

    @Override
    public int hashCode() {
        return new HashCodeBuilder(19, 31)
            .append(this.hasResult)
            .append(this.error)
            .append(this.applications)
            .toHashCode();
    }

}
