/*
 * Carries a description and an amount, to and from the Map form of an XML-RPC struct. The Object
 * constructor fills both fields from the map over the no-argument defaults. toXmlRpcObj and
 * toString emit only the fields that are not null. equals and hashCode use both fields.
 */
package biz.belralia.talk2m.client.xmlrpc.Commons.types;

import java.util.HashMap;
import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.Builder;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

/**
 * The Lombok builder leaves any unset field null instead of using the defaults below.
 */
@Builder
@AllArgsConstructor
public class TransactionParam {

    private String description;
    private Double amount;


    /**
     * With these defaults, an empty description and 0.0, toXmlRpcObj always emits both keys.
     */
    public TransactionParam() {
        this.description = "";
        this.amount = 0.0;
    }

    public TransactionParam(Object obj) {
        this();
        if (obj instanceof Map) {
            @SuppressWarnings("rawtypes")
            Map xmlRpcObj = (Map) obj;
            Object tmp;
            // A missing key sets the field to null. A non-String description or a non-Double
            // amount, such as an Integer, throws ClassCastException.
            tmp = xmlRpcObj.get("description");
            this.description = (String) tmp;
            tmp = xmlRpcObj.get("amount");
            this.amount = (Double) tmp;
        }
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



    public Map toXmlRpcObj() {
        Map ret = new HashMap<>();
        if (this.description!=null) { ret.put("description", this.description); }
        if (this.amount!=null) { ret.put("amount", this.amount); }
        return ret;
    }



    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(getClass().getName()).append("={");
        if (this.description!=null) { sb.append("description=").append(this.description).append(", "); }
        // Output has a trailing comma: description pay and amount 3.0 give the class name followed
        // by ={description=pay, amount=3.0, }.
        if (this.amount!=null) { sb.append("amount=").append(this.amount).append(", "); }
        sb.append("}");
        return sb.toString();
    }



    @Override
    public boolean equals(final Object o) {
        if (o == this) { return true; }
        if (!(o instanceof TransactionParam)) { return false; }
        final TransactionParam inst = (TransactionParam) o;
        return new EqualsBuilder().append(this.description, inst.description)
            .append(this.amount, inst.amount)
            .isEquals();
    }

    @Override
    public int hashCode() {
        // The hash starts at 19 and adds each field's hash after multiplying by 31, in the order
        // equals uses.
        return new HashCodeBuilder(19, 31)
            .append(this.description)
            .append(this.amount)
            .toHashCode();
    }

}
