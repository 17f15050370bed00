/*
 * Holds one terms-of-use record and converts it to and from the untyped Map that represents an
 * XML-RPC struct. The Object constructor starts from the no-argument defaults and then overwrites
 * every field from the map, turning date strings into Date values with XmlRpcDateUtils.parseDate.
 * toXmlRpcObj goes the other way: it leaves out null fields and encodes dates with
 * XmlRpcDateUtils.encodeDate. toString prints the same non-null fields in the same order. equals
 * and hashCode both cover all seven fields, so the two stay consistent.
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
 * Lombok's builder goes through the all-arguments constructor, so any field not set on the builder
 * is null, not the empty string or zero that the no-argument constructor gives. toXmlRpcObj then
 * leaves such fields out of the map.
 */
@Builder
@AllArgsConstructor
public class TermsOfUseInfo {

    private Integer id;
    private String contractType;
    private Date startdate;
    private Date enddate;
    private String version;
    private String description;
    private String document;


    /**
     * These defaults are zero, empty strings and null dates, so a fresh instance passed to
     * toXmlRpcObj produces every key except startdate and enddate.
     */
    public TermsOfUseInfo() {
        this.id = 0;
        this.contractType = "";
        this.startdate = null;
        this.enddate = null;
        this.version = "";
        this.description = "";
        this.document = "";
    }

    /**
     * Any input that is not a Map, including null, keeps the no-argument defaults.
     */
    public TermsOfUseInfo(Object obj) {
        this();
        if (obj instanceof Map) {
            @SuppressWarnings("rawtypes")
            Map xmlRpcObj = (Map) obj;
            Object tmp;
            // Every key is read whether present or not, so a missing key sets its field to null
            // rather than keeping the default. A value of the wrong type throws ClassCastException
            // at the cast.
            tmp = xmlRpcObj.get("id");
            this.id = (Integer) tmp;
            tmp = xmlRpcObj.get("contractType");
            this.contractType = (String) tmp;
            // Dates travel as strings. A missing or null value stays null and is never passed to
            // parseDate.
            tmp = xmlRpcObj.get("startdate");
            this.startdate = tmp==null ? null
                    : XmlRpcDateUtils.parseDate((String) tmp);
            tmp = xmlRpcObj.get("enddate");
            this.enddate = tmp==null ? null
                    : XmlRpcDateUtils.parseDate((String) tmp);
            tmp = xmlRpcObj.get("version");
            this.version = (String) tmp;
            tmp = xmlRpcObj.get("description");
            this.description = (String) tmp;
            tmp = xmlRpcObj.get("document");
            this.document = (String) tmp;
        }
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getContractType() {
        return contractType;
    }

    public void setContractType(String contractType) {
        this.contractType = contractType;
    }

    public Date getStartdate() {
        return startdate;
    }

    public void setStartdate(Date startdate) {
        this.startdate = startdate;
    }

    public Date getEnddate() {
        return enddate;
    }

    public void setEnddate(Date enddate) {
        this.enddate = enddate;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDocument() {
        return document;
    }

    public void setDocument(String document) {
        this.document = document;
    }



    /**
     * The keys match those the Object constructor reads, so this map can be fed back to it. Fields
     * that were null come back null because their keys are omitted.
     */
    public Map toXmlRpcObj() {
        Map ret = new HashMap<>();
        if (this.id!=null) { ret.put("id", this.id); }
        if (this.contractType!=null) { ret.put("contractType", this.contractType); }
        if (this.startdate!=null) { ret.put("startdate", XmlRpcDateUtils.encodeDate(this.startdate)); }
        if (this.enddate!=null) { ret.put("enddate", XmlRpcDateUtils.encodeDate(this.enddate)); }
        if (this.version!=null) { ret.put("version", this.version); }
        if (this.description!=null) { ret.put("description", this.description); }
        if (this.document!=null) { ret.put("document", this.document); }
        return ret;
    }



    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(getClass().getName()).append("={");
        // Each printed field is followed by a comma and a space, including the last one. For
        // example, id 5 and contractType A with every other field null print the full class name
        // followed by ={id=5, contractType=A, }.
        if (this.id!=null) { sb.append("id=").append(this.id).append(", "); }
        if (this.contractType!=null) { sb.append("contractType=").append(this.contractType).append(", "); }
        if (this.startdate!=null) { sb.append("startdate=").append(XmlRpcDateUtils.encodeDate(this.startdate)).append(", "); }
        if (this.enddate!=null) { sb.append("enddate=").append(XmlRpcDateUtils.encodeDate(this.enddate)).append(", "); }
        if (this.version!=null) { sb.append("version=").append(this.version).append(", "); }
        if (this.description!=null) { sb.append("description=").append(this.description).append(", "); }
        if (this.document!=null) { sb.append("document=").append(this.document).append(", "); }
        sb.append("}");
        return sb.toString();
    }



    @Override
    public boolean equals(final Object o) {
        if (o == this) { return true; }
        // The instanceof test rejects null and accepts subclasses.
        if (!(o instanceof TermsOfUseInfo)) { return false; }
        final TermsOfUseInfo inst = (TermsOfUseInfo) o;
        return new EqualsBuilder().append(this.id, inst.id)
            .append(this.contractType, inst.contractType)
            .append(this.startdate, inst.startdate)
            .append(this.enddate, inst.enddate)
            .append(this.version, inst.version)
            .append(this.description, inst.description)
            .append(this.document, inst.document)
            .isEquals();
    }

    @Override
    public int hashCode() {
        // The hash starts at 19, and for each field it is multiplied by 31 and that field's hash
        // is added. The fields go in the same order that equals compares them.
        return new HashCodeBuilder(19, 31)
            .append(this.id)
            .append(this.contractType)
            .append(this.startdate)
            .append(this.enddate)
            .append(this.version)
            .append(this.description)
            .append(this.document)
            .toHashCode();
    }

}
