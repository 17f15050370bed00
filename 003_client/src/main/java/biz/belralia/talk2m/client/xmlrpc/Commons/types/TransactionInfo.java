/*
 * Holds one transaction record (account, amount, date, invoice, status and document flags) and
 * converts it to and from the Map form of an XML-RPC struct. Input runs through the Object
 * constructor, which layers the map's values over the no-argument defaults, parsing the date
 * string with XmlRpcDateUtils. Output runs through toXmlRpcObj, which writes only non-null fields
 * and encodes the date back to a string. toString mirrors that output, and equals and hashCode
 * compare and hash all nine fields in one shared order.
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
 * Fields left unset on the Lombok builder are null, because the builder calls the all-arguments
 * constructor and skips the defaults below. Null fields are dropped from toXmlRpcObj and toString.
 */
@Builder
@AllArgsConstructor
public class TransactionInfo {

    private Integer id;
    private Integer accountId;
    private String description;
    private Double amount;
    private Date date;
    private String invoiceId;
    private Integer status;
    private Integer hasDoc;
    private Integer hasXmlDoc;


    /**
     * Every field gets a zero or empty value except date, which stays null. A default instance
     * therefore sends eight keys and no date.
     */
    public TransactionInfo() {
        this.id = 0;
        this.accountId = 0;
        this.description = "";
        this.amount = 0.0;
        this.date = null;
        this.invoiceId = "";
        this.status = 0;
        this.hasDoc = 0;
        this.hasXmlDoc = 0;
    }

    /**
     * Input that is not a Map leaves the defaults untouched.
     */
    public TransactionInfo(Object obj) {
        this();
        if (obj instanceof Map) {
            @SuppressWarnings("rawtypes")
            Map xmlRpcObj = (Map) obj;
            Object tmp;
            // An absent key overwrites the default with null. A value of an unexpected type, for
            // example an Integer under amount or a String under status, throws ClassCastException.
            tmp = xmlRpcObj.get("id");
            this.id = (Integer) tmp;
            tmp = xmlRpcObj.get("accountId");
            this.accountId = (Integer) tmp;
            tmp = xmlRpcObj.get("description");
            this.description = (String) tmp;
            tmp = xmlRpcObj.get("amount");
            // Only a Double is accepted here. A whole-number amount delivered as an Integer fails
            // the cast.
            this.amount = (Double) tmp;
            tmp = xmlRpcObj.get("date");
            // A present date must be a String for parseDate. A null or missing value stays null.
            this.date = tmp==null ? null
                    : XmlRpcDateUtils.parseDate((String) tmp);
            tmp = xmlRpcObj.get("invoiceId");
            this.invoiceId = (String) tmp;
            tmp = xmlRpcObj.get("status");
            this.status = (Integer) tmp;
            tmp = xmlRpcObj.get("hasDoc");
            this.hasDoc = (Integer) tmp;
            tmp = xmlRpcObj.get("hasXmlDoc");
            this.hasXmlDoc = (Integer) tmp;
        }
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getAccountId() {
        return accountId;
    }

    public void setAccountId(Integer accountId) {
        this.accountId = accountId;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Double getAmount() {
        return amount;
    }

    public void setAmount(Double amount) {
        this.amount = amount;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public String getInvoiceId() {
        return invoiceId;
    }

    public void setInvoiceId(String invoiceId) {
        this.invoiceId = invoiceId;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Integer getHasDoc() {
        return hasDoc;
    }

    public void setHasDoc(Integer hasDoc) {
        this.hasDoc = hasDoc;
    }

    public Integer getHasXmlDoc() {
        return hasXmlDoc;
    }

    public void setHasXmlDoc(Integer hasXmlDoc) {
        this.hasXmlDoc = hasXmlDoc;
    }



    /**
     * The keys match the constructor's reads, so the result can be passed back to it. A field that
     * was null is omitted here and comes back as null again.
     */
    public Map toXmlRpcObj() {
        Map ret = new HashMap<>();
        if (this.id!=null) { ret.put("id", this.id); }
        if (this.accountId!=null) { ret.put("accountId", this.accountId); }
        if (this.description!=null) { ret.put("description", this.description); }
        if (this.amount!=null) { ret.put("amount", this.amount); }
        if (this.date!=null) { ret.put("date", XmlRpcDateUtils.encodeDate(this.date)); }
        if (this.invoiceId!=null) { ret.put("invoiceId", this.invoiceId); }
        if (this.status!=null) { ret.put("status", this.status); }
        if (this.hasDoc!=null) { ret.put("hasDoc", this.hasDoc); }
        if (this.hasXmlDoc!=null) { ret.put("hasXmlDoc", this.hasXmlDoc); }
        return ret;
    }



    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(getClass().getName()).append("={");
        // Each field present is appended with a trailing comma and space. For example, id 7 and
        // amount 12.5 with all else null give the class name followed by ={id=7, amount=12.5, }.
        if (this.id!=null) { sb.append("id=").append(this.id).append(", "); }
        if (this.accountId!=null) { sb.append("accountId=").append(this.accountId).append(", "); }
        if (this.description!=null) { sb.append("description=").append(this.description).append(", "); }
        if (this.amount!=null) { sb.append("amount=").append(this.amount).append(", "); }
        if (this.date!=null) { sb.append("date=").append(XmlRpcDateUtils.encodeDate(this.date)).append(", "); }
        if (this.invoiceId!=null) { sb.append("invoiceId=").append(this.invoiceId).append(", "); }
        if (this.status!=null) { sb.append("status=").append(this.status).append(", "); }
        if (this.hasDoc!=null) { sb.append("hasDoc=").append(this.hasDoc).append(", "); }
        if (this.hasXmlDoc!=null) { sb.append("hasXmlDoc=").append(this.hasXmlDoc).append(", "); }
        sb.append("}");
        return sb.toString();
    }



    @Override
    public boolean equals(final Object o) {
        if (o == this) { return true; }
        // The instanceof test returns false for null and true for subclass instances.
        if (!(o instanceof TransactionInfo)) { return false; }
        final TransactionInfo inst = (TransactionInfo) o;
        // Each pair is compared with its equals method, so the date must match to the millisecond
        // and amount follows Double.equals.
        return new EqualsBuilder().append(this.id, inst.id)
            .append(this.accountId, inst.accountId)
            .append(this.description, inst.description)
            .append(this.amount, inst.amount)
            .append(this.date, inst.date)
            .append(this.invoiceId, inst.invoiceId)
            .append(this.status, inst.status)
            .append(this.hasDoc, inst.hasDoc)
            .append(this.hasXmlDoc, inst.hasXmlDoc)
            .isEquals();
    }

    @Override
    public int hashCode() {
        // The hash starts at 19 and folds in each field by multiplying by 31 and adding that
        // field's hash. Fields that compare equal therefore always hash equal.
        return new HashCodeBuilder(19, 31)
            .append(this.id)
            .append(this.accountId)
            .append(this.description)
            .append(this.amount)
            .append(this.date)
            .append(this.invoiceId)
            .append(this.status)
            .append(this.hasDoc)
            .append(this.hasXmlDoc)
            .toHashCode();
    }

}
