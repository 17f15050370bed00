/*
 * Holds one payment package as an id, an article code, a price, a description and a PayPal URL,
 * and converts it to and from the string-keyed map used for XML-RPC. The Object constructor copies
 * values out of a Map by field name, toXmlRpcObj writes the non-null ones back, and
 * PaymentPackageInfoList applies both to every element of a list. equals, hashCode and toString
 * cover all five fields.
 */
package biz.belralia.talk2m.client.xmlrpc.Commons.types;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

/**
 * The Lombok builder ignores the initializers below, so fields it does not set are null, not 0 or
 * "".
 */
@lombok.AllArgsConstructor
@lombok.Builder
public class PaymentPackageInfo {

    private Integer id = 0;

    private String articleCode = "";

    private Integer price = 0;

    private String description = "";

    private String paypalUrl = "";


    public PaymentPackageInfo() {
    }

    /**
     * An absent key sets its field to null, a value of the wrong type, such as price given as a
     * Double, throws ClassCastException, and an argument that is not a Map, null included, keeps
     * the 0 and empty-string defaults.
     */
    public PaymentPackageInfo(Object obj) {
        if (obj instanceof Map) {
            Map<String, Object> map = (Map<String, Object>) obj;
            Object id = map.get("id");
            this.id = (Integer) id;
            Object articleCode = map.get("articleCode");
            this.articleCode = (String) articleCode;
            Object price = map.get("price");
            this.price = (Integer) price;
            Object description = map.get("description");
            this.description = (String) description;
            Object paypalUrl = map.get("paypalUrl");
            this.paypalUrl = (String) paypalUrl;

        }
    }

    // <editor-fold defaultstate="collapsed" desc="getters/setters">
    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getArticleCode() {
        return articleCode;
    }

    public void setArticleCode(String articleCode) {
        this.articleCode = articleCode;
    }

    public Integer getPrice() {
        return price;
    }

    public void setPrice(Integer price) {
        this.price = price;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPaypalUrl() {
        return paypalUrl;
    }

    public void setPaypalUrl(String paypalUrl) {
        this.paypalUrl = paypalUrl;
    }

    // </editor-fold>
    public Map toXmlRpcObj() {
        // Empty strings are non-null, so an object from the no-argument constructor sends all five
        // keys, with articleCode, description and paypalUrl as "".
        HashMap result = new HashMap();
        if (id != null) {
            result.put("id", id);
        }
        if (articleCode != null) {
            result.put("articleCode", articleCode);
        }
        if (price != null) {
            result.put("price", price);
        }
        if (description != null) {
            result.put("description", description);
        }
        if (paypalUrl != null) {
            result.put("paypalUrl", paypalUrl);
        }
        return result;
    }

    /**
     * Same format as the other types: non-null fields as name=value each followed by ", ", then
     * "}".
     */
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(this.getClass().getName() + "={");
        if (id != null) {
            sb.append("id=" + id + ", ");
        }
        if (articleCode != null) {
            sb.append("articleCode=" + articleCode + ", ");
        }
        if (price != null) {
            sb.append("price=" + price + ", ");
        }
        if (description != null) {
            sb.append("description=" + description + ", ");
        }
        if (paypalUrl != null) {
            sb.append("paypalUrl=" + paypalUrl + ", ");
        }
        sb.append("}");
        return sb.toString();
    }

    /**
     * Compares all five fields null-safely and accepts subclasses through instanceof; hashCode
     * below uses the same fields so equal objects hash alike.
     */
    public boolean equals(final Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof PaymentPackageInfo)) {
            return false;
        }
        final PaymentPackageInfo other = (PaymentPackageInfo) o;
        return new EqualsBuilder().append(id, other.id).append(articleCode, other.articleCode).append(price, other.price).append(description, other.description).append(paypalUrl, other.paypalUrl).isEquals();
    }

    public int hashCode() {
        return new HashCodeBuilder(19, 31).append(id).append(articleCode).append(price).append(description).append(paypalUrl).toHashCode();
    }

}
