/*
 * Holds one contract record as typed fields and converts it to and from the loosely typed map form
 * used over XML-RPC. Incoming records pass through the Object constructor, which casts each map
 * entry and parses dates and large integers from strings. Outgoing records pass through
 * toXmlRpcObj, which writes back only non-null fields under the same keys and in the same string
 * encodings, so a map that is read and then rewritten keeps the same set of keys. Instances can
 * also be created empty or field by field through the builder or the all-arguments constructor,
 * and are edited through setters. Equality, hashing and the text form all cover the same field
 * list in the same order.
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

@Builder
@AllArgsConstructor
public class ContractInfo {

    /**
     * These initializers are the defaults only for the no-argument constructor, and for the Object
     * constructor when its argument is not a Map. The map path replaces every field, using null
     * for absent keys.
     */
    private Integer id = 0;

    private Integer accountId = 0;

    private String type = "";

    /**
     * The three Date fields start null, so a default instance sends no date keys from toXmlRpcObj,
     * while all of its numeric and text fields are sent.
     */
    private Date startdate = null;

    private Date enddate = null;

    /**
     * Double fields are compared with Double.equals in equals, so 0.0 and -0.0 count as different
     * values.
     */
    private Double pricePerEwon = 0.0;

    private Double pricePerUser = 0.0;

    private Double pricePerEmail = 0.0;

    private Double pricePerSms = 0.0;

    private Integer minEwon = 0;

    private Integer minUser = 0;

    private Integer nbConcurrentConnection = 0;

    private Integer nbConcurrentWebConnection = 0;

    private Double setupFee = 0.0;

    private Double distributorDiscount = 0.0;

    private Double pricePerTrafficIncrement = 0.0;

    private Integer additionalTrafficIncrement = 0;

    private Integer trafficLimitation = 0;

    /**
     * Both BigInteger fields travel as decimal strings. The map constructor parses them and
     * toXmlRpcObj writes them with toString, so values of any size are carried exactly as text.
     */
    private BigInteger maxTrafficPerConcurrentConnection = BigInteger.valueOf(0);

    private BigInteger maxTrafficPerEwon = BigInteger.valueOf(0);

    private Integer nbGraceMonth = 0;

    private Date currentLimitationDate = null;

    /**
     * Leaves every field at its initializer: zeros, an empty type, zero BigIntegers and null
     * dates.
     */
    public ContractInfo() {
    }

    /**
     * Takes Object so the raw XML-RPC value can be passed straight in. Anything other than a Map,
     * including null, fails the instanceof check and leaves the initializer defaults untouched.
     */
    public ContractInfo(final Object obj) {
        if (obj instanceof Map) {
            // The raw Map is read by key, and each entry is cast to the field's type. A value of
            // any other type throws ClassCastException and the constructor fails.
            final Map map = (Map) obj;
            Object value;
            value = map.get("id");
            // A missing key yields null here, not 0, and casting null succeeds. Absent numeric and
            // text entries therefore end up null and are later omitted by toXmlRpcObj.
            id = (Integer) value;
            value = map.get("accountId");
            accountId = (Integer) value;
            value = map.get("type");
            type = (String) value;
            value = map.get("startdate");
            // The null check keeps parseDate from being called for an absent key. A present value
            // must be a String or the cast throws.
            startdate = value == null ? null : XmlRpcDateUtils.parseDate((String) value);
            value = map.get("enddate");
            enddate = value == null ? null : XmlRpcDateUtils.parseDate((String) value);
            value = map.get("pricePerEwon");
            pricePerEwon = (Double) value;
            value = map.get("pricePerUser");
            pricePerUser = (Double) value;
            value = map.get("pricePerEmail");
            pricePerEmail = (Double) value;
            value = map.get("pricePerSms");
            pricePerSms = (Double) value;
            value = map.get("minEwon");
            minEwon = (Integer) value;
            value = map.get("minUser");
            minUser = (Integer) value;
            value = map.get("nbConcurrentConnection");
            nbConcurrentConnection = (Integer) value;
            value = map.get("nbConcurrentWebConnection");
            nbConcurrentWebConnection = (Integer) value;
            value = map.get("setupFee");
            setupFee = (Double) value;
            value = map.get("distributorDiscount");
            distributorDiscount = (Double) value;
            value = map.get("pricePerTrafficIncrement");
            pricePerTrafficIncrement = (Double) value;
            value = map.get("additionalTrafficIncrement");
            additionalTrafficIncrement = (Integer) value;
            value = map.get("trafficLimitation");
            trafficLimitation = (Integer) value;
            value = map.get("maxTrafficPerConcurrentConnection");
            // new BigInteger(String) expects a decimal string, for example "1048576" becomes
            // 1048576. It throws NumberFormatException on text such as "" or "1.5", while the null
            // check keeps an absent key null.
            maxTrafficPerConcurrentConnection = value == null ? null : new BigInteger((String) value);
            value = map.get("maxTrafficPerEwon");
            maxTrafficPerEwon = value == null ? null : new BigInteger((String) value);
            value = map.get("nbGraceMonth");
            nbGraceMonth = (Integer) value;
            value = map.get("currentLimitationDate");
            // Parsed like startdate. This is the last of the 22 fields, so a constructor that
            // completes has assigned every field from the map.
            currentLimitationDate = value == null ? null : XmlRpcDateUtils.parseDate((String) value);
        }
    }

    /**
     * Accessors read and write the fields directly with no validation. Setting null is allowed and
     * makes toXmlRpcObj and toString skip that field.
     */
    public Integer getId() {
        return id;
    }

    public void setId(final Integer id) {
        this.id = id;
    }

    public Integer getAccountId() {
        return accountId;
    }

    public void setAccountId(final Integer accountId) {
        this.accountId = accountId;
    }

    public String getType() {
        return type;
    }

    public void setType(final String type) {
        this.type = type;
    }

    public Date getStartdate() {
        return startdate;
    }

    /**
     * The Date is stored as passed, not copied, so later changes to the caller's Date object show
     * through this instance and change its hash.
     */
    public void setStartdate(final Date startdate) {
        this.startdate = startdate;
    }

    public Date getEnddate() {
        return enddate;
    }

    public void setEnddate(final Date enddate) {
        this.enddate = enddate;
    }

    public Double getPricePerEwon() {
        return pricePerEwon;
    }

    public void setPricePerEwon(final Double pricePerEwon) {
        this.pricePerEwon = pricePerEwon;
    }

    public Double getPricePerUser() {
        return pricePerUser;
    }

    public void setPricePerUser(final Double pricePerUser) {
        this.pricePerUser = pricePerUser;
    }

    public Double getPricePerEmail() {
        return pricePerEmail;
    }

    public void setPricePerEmail(final Double pricePerEmail) {
        this.pricePerEmail = pricePerEmail;
    }

    public Double getPricePerSms() {
        return pricePerSms;
    }

    public void setPricePerSms(final Double pricePerSms) {
        this.pricePerSms = pricePerSms;
    }

    public Integer getMinEwon() {
        return minEwon;
    }

    public void setMinEwon(final Integer minEwon) {
        this.minEwon = minEwon;
    }

    public Integer getMinUser() {
        return minUser;
    }

    public void setMinUser(final Integer minUser) {
        this.minUser = minUser;
    }

    public Integer getNbConcurrentConnection() {
        return nbConcurrentConnection;
    }

    public void setNbConcurrentConnection(final Integer nbConcurrentConnection) {
        this.nbConcurrentConnection = nbConcurrentConnection;
    }

    public Integer getNbConcurrentWebConnection() {
        return nbConcurrentWebConnection;
    }

    public void setNbConcurrentWebConnection(final Integer nbConcurrentWebConnection) {
        this.nbConcurrentWebConnection = nbConcurrentWebConnection;
    }

    public Double getSetupFee() {
        return setupFee;
    }

    public void setSetupFee(final Double setupFee) {
        this.setupFee = setupFee;
    }

    public Double getDistributorDiscount() {
        return distributorDiscount;
    }

    public void setDistributorDiscount(final Double distributorDiscount) {
        this.distributorDiscount = distributorDiscount;
    }

    public Double getPricePerTrafficIncrement() {
        return pricePerTrafficIncrement;
    }

    public void setPricePerTrafficIncrement(final Double pricePerTrafficIncrement) {
        this.pricePerTrafficIncrement = pricePerTrafficIncrement;
    }

    public Integer getAdditionalTrafficIncrement() {
        return additionalTrafficIncrement;
    }

    public void setAdditionalTrafficIncrement(final Integer additionalTrafficIncrement) {
        this.additionalTrafficIncrement = additionalTrafficIncrement;
    }

    public Integer getTrafficLimitation() {
        return trafficLimitation;
    }

    public void setTrafficLimitation(final Integer trafficLimitation) {
        this.trafficLimitation = trafficLimitation;
    }

    public BigInteger getMaxTrafficPerConcurrentConnection() {
        return maxTrafficPerConcurrentConnection;
    }

    public void setMaxTrafficPerConcurrentConnection(final BigInteger maxTrafficPerConcurrentConnection) {
        this.maxTrafficPerConcurrentConnection = maxTrafficPerConcurrentConnection;
    }

    public BigInteger getMaxTrafficPerEwon() {
        return maxTrafficPerEwon;
    }

    public void setMaxTrafficPerEwon(final BigInteger maxTrafficPerEwon) {
        this.maxTrafficPerEwon = maxTrafficPerEwon;
    }

    public Integer getNbGraceMonth() {
        return nbGraceMonth;
    }

    public void setNbGraceMonth(final Integer nbGraceMonth) {
        this.nbGraceMonth = nbGraceMonth;
    }

    public Date getCurrentLimitationDate() {
        return currentLimitationDate;
    }

    public void setCurrentLimitationDate(final Date currentLimitationDate) {
        this.currentLimitationDate = currentLimitationDate;
    }

    /**
     * Builds a new HashMap on each call, using the keys the map constructor reads. Numbers and
     * strings go in as they are, dates through encodeDate and BigIntegers as decimal text. For
     * example, an instance read from {id=7, maxTrafficPerEwon="1024"} has every other field null,
     * so this returns exactly {id=7, maxTrafficPerEwon="1024"}.
     */
    public Map toXmlRpcObj() {
        final Map map = new HashMap();
        // Null fields are left out instead of being written as null values, so the key is simply
        // missing from the map.
        if (id != null) {
            map.put("id", id);
        }
        if (accountId != null) {
            map.put("accountId", accountId);
        }
        if (type != null) {
            map.put("type", type);
        }
        if (startdate != null) {
            // Dates are encoded by the same utility class that the constructor uses to parse them.
            map.put("startdate", XmlRpcDateUtils.encodeDate(startdate));
        }
        if (enddate != null) {
            map.put("enddate", XmlRpcDateUtils.encodeDate(enddate));
        }
        if (pricePerEwon != null) {
            map.put("pricePerEwon", pricePerEwon);
        }
        if (pricePerUser != null) {
            map.put("pricePerUser", pricePerUser);
        }
        if (pricePerEmail != null) {
            map.put("pricePerEmail", pricePerEmail);
        }
        if (pricePerSms != null) {
            map.put("pricePerSms", pricePerSms);
        }
        if (minEwon != null) {
            map.put("minEwon", minEwon);
        }
        if (minUser != null) {
            map.put("minUser", minUser);
        }
        if (nbConcurrentConnection != null) {
            map.put("nbConcurrentConnection", nbConcurrentConnection);
        }
        if (nbConcurrentWebConnection != null) {
            map.put("nbConcurrentWebConnection", nbConcurrentWebConnection);
        }
        if (setupFee != null) {
            map.put("setupFee", setupFee);
        }
        if (distributorDiscount != null) {
            map.put("distributorDiscount", distributorDiscount);
        }
        if (pricePerTrafficIncrement != null) {
            map.put("pricePerTrafficIncrement", pricePerTrafficIncrement);
        }
        if (additionalTrafficIncrement != null) {
            map.put("additionalTrafficIncrement", additionalTrafficIncrement);
        }
        if (trafficLimitation != null) {
            map.put("trafficLimitation", trafficLimitation);
        }
        if (maxTrafficPerConcurrentConnection != null) {
            // Written as text to match the constructor, which casts these two entries to String
            // before parsing.
            map.put("maxTrafficPerConcurrentConnection", maxTrafficPerConcurrentConnection.toString());
        }
        if (maxTrafficPerEwon != null) {
            map.put("maxTrafficPerEwon", maxTrafficPerEwon.toString());
        }
        if (nbGraceMonth != null) {
            map.put("nbGraceMonth", nbGraceMonth);
        }
        if (currentLimitationDate != null) {
            map.put("currentLimitationDate", XmlRpcDateUtils.encodeDate(currentLimitationDate));
        }
        return map;
    }

    /**
     * Lists only non-null fields, each as name=value followed by a comma and a space, so the
     * result keeps a trailing separator. An instance with only id 5 set gives the class name
     * followed by ={id=5, }. Dates appear in encodeDate form rather than Date.toString.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // getClass() returns the runtime class, so a subclass prints its own name.
        sb.append(getClass().getName() + "={");
        if (id != null) {
            sb.append("id=" + id + ", ");
        }
        if (accountId != null) {
            sb.append("accountId=" + accountId + ", ");
        }
        if (type != null) {
            sb.append("type=" + type + ", ");
        }
        if (startdate != null) {
            sb.append("startdate=" + XmlRpcDateUtils.encodeDate(startdate) + ", ");
        }
        if (enddate != null) {
            sb.append("enddate=" + XmlRpcDateUtils.encodeDate(enddate) + ", ");
        }
        if (pricePerEwon != null) {
            sb.append("pricePerEwon=" + pricePerEwon + ", ");
        }
        if (pricePerUser != null) {
            sb.append("pricePerUser=" + pricePerUser + ", ");
        }
        if (pricePerEmail != null) {
            sb.append("pricePerEmail=" + pricePerEmail + ", ");
        }
        if (pricePerSms != null) {
            sb.append("pricePerSms=" + pricePerSms + ", ");
        }
        if (minEwon != null) {
            sb.append("minEwon=" + minEwon + ", ");
        }
        if (minUser != null) {
            sb.append("minUser=" + minUser + ", ");
        }
        if (nbConcurrentConnection != null) {
            sb.append("nbConcurrentConnection=" + nbConcurrentConnection + ", ");
        }
        if (nbConcurrentWebConnection != null) {
            sb.append("nbConcurrentWebConnection=" + nbConcurrentWebConnection + ", ");
        }
        if (setupFee != null) {
            sb.append("setupFee=" + setupFee + ", ");
        }
        if (distributorDiscount != null) {
            sb.append("distributorDiscount=" + distributorDiscount + ", ");
        }
        if (pricePerTrafficIncrement != null) {
            sb.append("pricePerTrafficIncrement=" + pricePerTrafficIncrement + ", ");
        }
        if (additionalTrafficIncrement != null) {
            sb.append("additionalTrafficIncrement=" + additionalTrafficIncrement + ", ");
        }
        if (trafficLimitation != null) {
            sb.append("trafficLimitation=" + trafficLimitation + ", ");
        }
        if (maxTrafficPerConcurrentConnection != null) {
            sb.append("maxTrafficPerConcurrentConnection=" + maxTrafficPerConcurrentConnection.toString() + ", ");
        }
        if (maxTrafficPerEwon != null) {
            sb.append("maxTrafficPerEwon=" + maxTrafficPerEwon.toString() + ", ");
        }
        if (nbGraceMonth != null) {
            sb.append("nbGraceMonth=" + nbGraceMonth + ", ");
        }
        if (currentLimitationDate != null) {
            sb.append("currentLimitationDate=" + XmlRpcDateUtils.encodeDate(currentLimitationDate) + ", ");
        }
        sb.append("}");
        return sb.toString();
    }

    /**
     * Compares field by field through EqualsBuilder, which calls equals on each pair and counts
     * two nulls as equal. Dates therefore match only to the millisecond, and BigIntegers match by
     * numeric value.
     */
    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        // instanceof also rejects null and accepts subclasses.
        if (!(other instanceof ContractInfo)) {
            return false;
        }
        ContractInfo inst = (ContractInfo) other;
        // Uses the same 22 fields in the same order as hashCode, which keeps equal objects hashing
        // alike. A field added to one list must be added to the other.
        return new EqualsBuilder()
                .append(id, inst.id)
                .append(accountId, inst.accountId)
                .append(type, inst.type)
                .append(startdate, inst.startdate)
                .append(enddate, inst.enddate)
                .append(pricePerEwon, inst.pricePerEwon)
                .append(pricePerUser, inst.pricePerUser)
                .append(pricePerEmail, inst.pricePerEmail)
                .append(pricePerSms, inst.pricePerSms)
                .append(minEwon, inst.minEwon)
                .append(minUser, inst.minUser)
                .append(nbConcurrentConnection, inst.nbConcurrentConnection)
                .append(nbConcurrentWebConnection, inst.nbConcurrentWebConnection)
                .append(setupFee, inst.setupFee)
                .append(distributorDiscount, inst.distributorDiscount)
                .append(pricePerTrafficIncrement, inst.pricePerTrafficIncrement)
                .append(additionalTrafficIncrement, inst.additionalTrafficIncrement)
                .append(trafficLimitation, inst.trafficLimitation)
                .append(maxTrafficPerConcurrentConnection, inst.maxTrafficPerConcurrentConnection)
                .append(maxTrafficPerEwon, inst.maxTrafficPerEwon)
                .append(nbGraceMonth, inst.nbGraceMonth)
                .append(currentLimitationDate, inst.currentLimitationDate)
                .isEquals();
    }

    /**
     * HashCodeBuilder starts at 19 and, for each field, multiplies by 31 before adding that
     * field's hash, with null adding nothing. The result depends on field order, and an instance
     * with every field null hashes to 19 times 31 to the 22nd power, wrapped to int.
     */
    @Override
    public int hashCode() {
        return new HashCodeBuilder(19, 31)
                .append(id)
                .append(accountId)
                .append(type)
                .append(startdate)
                .append(enddate)
                .append(pricePerEwon)
                .append(pricePerUser)
                .append(pricePerEmail)
                .append(pricePerSms)
                .append(minEwon)
                .append(minUser)
                .append(nbConcurrentConnection)
                .append(nbConcurrentWebConnection)
                .append(setupFee)
                .append(distributorDiscount)
                .append(pricePerTrafficIncrement)
                .append(additionalTrafficIncrement)
                .append(trafficLimitation)
                .append(maxTrafficPerConcurrentConnection)
                .append(maxTrafficPerEwon)
                .append(nbGraceMonth)
                .append(currentLimitationDate)
                .toHashCode();
    }
}
