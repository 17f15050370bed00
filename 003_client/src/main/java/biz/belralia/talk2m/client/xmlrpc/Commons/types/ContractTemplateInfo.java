/*
 * Holds the details of one contract template (pricing, currency, connection and traffic limits,
 * and an optional limitation date) and converts it to and from the Map form exchanged over
 * XML-RPC. Most fields pass through as their own boxed types. Two fields need conversion in both
 * the Map constructor and toXmlRpcObj: the BigInteger limit travels as a decimal string, and the
 * date travels as a string handled by XmlRpcDateUtils. The getters and setters hold no logic, and
 * equals, hashCode and toString cover all fourteen fields.
 */
package biz.belralia.talk2m.client.xmlrpc.Commons.types;

import biz.belralia.talk2m.client.xmlrpc.XmlRpcDateUtils;

import java.math.BigInteger;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.Builder;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

/**
 * Lombok's builder ignores the field initializers below because they are not builder defaults, so
 * fields left unset on the builder are null rather than 0 or empty.
 */
@Builder
@AllArgsConstructor
public class ContractTemplateInfo {

    private Integer id = 0;

    private String contractCode = "";

    private Integer accountType = 0;

    private String currency = "";

    /**
     * Prices are binary floating-point Doubles, and equals compares them by exact value, so two
     * prices that look alike after arithmetic can still differ.
     */
    private Double priceSms = 0.0;

    private Double priceMail = 0.0;

    private Double priceUser = 0.0;

    private Double pricePerTrafficIncrement = 0.0;

    private String typeText = "";

    private Integer nbConcurrentConnection = 0;

    private Integer additionalTrafficIncrement = 0;

    /**
     * Held as a BigInteger so a value of any size fits. On the wire it is the decimal string, for
     * example "500" for 500.
     */
    private BigInteger maxTrafficPerConcurrentConnection = BigInteger.valueOf(0);

    private Integer nbConcurrentWebConnection = 0;

    /**
     * Unlike the other fields, this one starts as null, so a default-constructed object sends no
     * limitationDate key.
     */
    private Date limitationDate = null;

    public ContractTemplateInfo() {
    }

    /**
     * Anything that is not a Map, including null, keeps the initial defaults. For a Map, a missing
     * key sets its field to null, overwriting the default, and a value of the wrong type throws
     * ClassCastException.
     */
    public ContractTemplateInfo(Object obj) {
        if (obj instanceof Map) {
            Map map = (Map) obj;
            Object tmp;
            tmp = map.get("id");
            this.id = (Integer) tmp;
            tmp = map.get("contractCode");
            this.contractCode = (String) tmp;
            tmp = map.get("accountType");
            this.accountType = (Integer) tmp;
            tmp = map.get("currency");
            this.currency = (String) tmp;
            // Each price must arrive as a Double. An Integer such as 5 for a whole price throws
            // ClassCastException and is not widened.
            tmp = map.get("priceSms");
            this.priceSms = (Double) tmp;
            tmp = map.get("priceMail");
            this.priceMail = (Double) tmp;
            tmp = map.get("priceUser");
            this.priceUser = (Double) tmp;
            tmp = map.get("pricePerTrafficIncrement");
            this.pricePerTrafficIncrement = (Double) tmp;
            tmp = map.get("typeText");
            this.typeText = (String) tmp;
            tmp = map.get("nbConcurrentConnection");
            this.nbConcurrentConnection = (Integer) tmp;
            tmp = map.get("additionalTrafficIncrement");
            this.additionalTrafficIncrement = (Integer) tmp;
            tmp = map.get("maxTrafficPerConcurrentConnection");
            // A present value must be a String holding a decimal integer, so "500" gives 500. A
            // non-numeric string throws NumberFormatException, a non-String throws
            // ClassCastException, and a missing key gives null.
            this.maxTrafficPerConcurrentConnection = (tmp == null ? null : new BigInteger((String) tmp));
            tmp = map.get("nbConcurrentWebConnection");
            this.nbConcurrentWebConnection = (Integer) tmp;
            tmp = map.get("limitationDate");
            // A missing key gives null. A present value must be a String, which
            // XmlRpcDateUtils.parseDate turns into the Date; toXmlRpcObj writes it back through
            // the same helper's encodeDate.
            this.limitationDate = (tmp == null ? null : XmlRpcDateUtils.parseDate((String) tmp));

        }
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getContractCode() {
        return contractCode;
    }

    public void setContractCode(String contractCode) {
        this.contractCode = contractCode;
    }

    public Integer getAccountType() {
        return accountType;
    }

    public void setAccountType(Integer accountType) {
        this.accountType = accountType;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public Double getPriceSms() {
        return priceSms;
    }

    public void setPriceSms(Double priceSms) {
        this.priceSms = priceSms;
    }

    public Double getPriceMail() {
        return priceMail;
    }

    public void setPriceMail(Double priceMail) {
        this.priceMail = priceMail;
    }

    public Double getPriceUser() {
        return priceUser;
    }

    public void setPriceUser(Double priceUser) {
        this.priceUser = priceUser;
    }

    public Double getPricePerTrafficIncrement() {
        return pricePerTrafficIncrement;
    }

    public void setPricePerTrafficIncrement(Double pricePerTrafficIncrement) {
        this.pricePerTrafficIncrement = pricePerTrafficIncrement;
    }

    public String getTypeText() {
        return typeText;
    }

    public void setTypeText(String typeText) {
        this.typeText = typeText;
    }

    public Integer getNbConcurrentConnection() {
        return nbConcurrentConnection;
    }

    public void setNbConcurrentConnection(Integer nbConcurrentConnection) {
        this.nbConcurrentConnection = nbConcurrentConnection;
    }

    public Integer getAdditionalTrafficIncrement() {
        return additionalTrafficIncrement;
    }

    public void setAdditionalTrafficIncrement(Integer additionalTrafficIncrement) {
        this.additionalTrafficIncrement = additionalTrafficIncrement;
    }

    public BigInteger getMaxTrafficPerConcurrentConnection() {
        return maxTrafficPerConcurrentConnection;
    }

    public void setMaxTrafficPerConcurrentConnection(BigInteger maxTrafficPerConcurrentConnection) {
        this.maxTrafficPerConcurrentConnection = maxTrafficPerConcurrentConnection;
    }

    public Integer getNbConcurrentWebConnection() {
        return nbConcurrentWebConnection;
    }

    public void setNbConcurrentWebConnection(Integer nbConcurrentWebConnection) {
        this.nbConcurrentWebConnection = nbConcurrentWebConnection;
    }

    public Date getLimitationDate() {
        return limitationDate;
    }

    public void setLimitationDate(Date limitationDate) {
        this.limitationDate = limitationDate;
    }

    /**
     * Builds a new map on every call and omits null fields. The BigInteger and the Date are turned
     * back into strings, so the map holds the same value types the Map constructor reads.
     */
    public Map toXmlRpcObj() {
        Map map = new HashMap();
        if (id != null) {
            map.put("id", id);
        }
        if (contractCode != null) {
            map.put("contractCode", contractCode);
        }
        if (accountType != null) {
            map.put("accountType", accountType);
        }
        if (currency != null) {
            map.put("currency", currency);
        }
        if (priceSms != null) {
            map.put("priceSms", priceSms);
        }
        if (priceMail != null) {
            map.put("priceMail", priceMail);
        }
        if (priceUser != null) {
            map.put("priceUser", priceUser);
        }
        if (pricePerTrafficIncrement != null) {
            map.put("pricePerTrafficIncrement", pricePerTrafficIncrement);
        }
        if (typeText != null) {
            map.put("typeText", typeText);
        }
        if (nbConcurrentConnection != null) {
            map.put("nbConcurrentConnection", nbConcurrentConnection);
        }
        if (additionalTrafficIncrement != null) {
            map.put("additionalTrafficIncrement", additionalTrafficIncrement);
        }
        if (maxTrafficPerConcurrentConnection != null) {
            map.put("maxTrafficPerConcurrentConnection", maxTrafficPerConcurrentConnection.toString());
        }
        if (nbConcurrentWebConnection != null) {
            map.put("nbConcurrentWebConnection", nbConcurrentWebConnection);
        }
        if (limitationDate != null) {
            map.put("limitationDate", XmlRpcDateUtils.encodeDate(limitationDate));
        }
        return map;
    }

    /**
     * Lists only non-null fields, each followed by ", ", so the text ends in ", }" unless every
     * field is null. The date is shown in its encoded string form rather than Date.toString.
     */
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(this.getClass().getName() + "={");
        if (id != null) {
            sb.append("id=" + id + ", ");
        }
        if (contractCode != null) {
            sb.append("contractCode=" + contractCode + ", ");
        }
        if (accountType != null) {
            sb.append("accountType=" + accountType + ", ");
        }
        if (currency != null) {
            sb.append("currency=" + currency + ", ");
        }
        if (priceSms != null) {
            sb.append("priceSms=" + priceSms + ", ");
        }
        if (priceMail != null) {
            sb.append("priceMail=" + priceMail + ", ");
        }
        if (priceUser != null) {
            sb.append("priceUser=" + priceUser + ", ");
        }
        if (pricePerTrafficIncrement != null) {
            sb.append("pricePerTrafficIncrement=" + pricePerTrafficIncrement + ", ");
        }
        if (typeText != null) {
            sb.append("typeText=" + typeText + ", ");
        }
        if (nbConcurrentConnection != null) {
            sb.append("nbConcurrentConnection=" + nbConcurrentConnection + ", ");
        }
        if (additionalTrafficIncrement != null) {
            sb.append("additionalTrafficIncrement=" + additionalTrafficIncrement + ", ");
        }
        if (maxTrafficPerConcurrentConnection != null) {
            sb.append("maxTrafficPerConcurrentConnection=" + maxTrafficPerConcurrentConnection.toString() + ", ");
        }
        if (nbConcurrentWebConnection != null) {
            sb.append("nbConcurrentWebConnection=" + nbConcurrentWebConnection + ", ");
        }
        if (limitationDate != null) {
            sb.append("limitationDate=" + XmlRpcDateUtils.encodeDate(limitationDate) + ", ");
        }
        sb.append("}");
        return sb.toString();
    }

    /**
     * Compares all fourteen fields, with null matching null. The BigInteger and the Date compare
     * by value through their own equals.
     */
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof ContractTemplateInfo)) return false;
        ContractTemplateInfo inst = (ContractTemplateInfo) o;
        return new EqualsBuilder()
                .append(this.id, inst.id)
                .append(this.contractCode, inst.contractCode)
                .append(this.accountType, inst.accountType)
                .append(this.currency, inst.currency)
                .append(this.priceSms, inst.priceSms)
                .append(this.priceMail, inst.priceMail)
                .append(this.priceUser, inst.priceUser)
                .append(this.pricePerTrafficIncrement, inst.pricePerTrafficIncrement)
                .append(this.typeText, inst.typeText)
                .append(this.nbConcurrentConnection, inst.nbConcurrentConnection)
                .append(this.additionalTrafficIncrement, inst.additionalTrafficIncrement)
                .append(this.maxTrafficPerConcurrentConnection, inst.maxTrafficPerConcurrentConnection)
                .append(this.nbConcurrentWebConnection, inst.nbConcurrentWebConnection)
                .append(this.limitationDate, inst.limitationDate)
                .isEquals();
    }

    /**
     * Hashes the same fields in the same order as equals, using the odd seeds that HashCodeBuilder
     * requires.
     */
    public int hashCode() {
        return new HashCodeBuilder(19, 31)
                .append(this.id)
                .append(this.contractCode)
                .append(this.accountType)
                .append(this.currency)
                .append(this.priceSms)
                .append(this.priceMail)
                .append(this.priceUser)
                .append(this.pricePerTrafficIncrement)
                .append(this.typeText)
                .append(this.nbConcurrentConnection)
                .append(this.additionalTrafficIncrement)
                .append(this.maxTrafficPerConcurrentConnection)
                .append(this.nbConcurrentWebConnection)
                .append(this.limitationDate)
                .toHashCode();
    }

}
