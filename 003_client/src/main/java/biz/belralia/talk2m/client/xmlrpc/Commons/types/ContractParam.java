/*
 * Carries a contract's pricing and limit settings and moves them to and from the untyped map form
 * exchanged over XML-RPC. The Map constructor reads each field under its key and parses startdate
 * from a string with XmlRpcDateUtils. toXmlRpcObj writes the non-null fields back under the same
 * keys and encodes startdate the same way. Getters and setters expose each field directly with no
 * checks. equals and hashCode cover all eighteen fields, so instances holding the same values are
 * interchangeable, and toString prints the non-null fields for logging.
 */
package biz.belralia.talk2m.client.xmlrpc.Commons.types;

import biz.belralia.talk2m.client.xmlrpc.XmlRpcDateUtils;

import java.util.Date;
import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.Builder;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

/**
 * Lombok generates a builder that passes its values to the all-args constructor. Fields not set on
 * the builder come out null rather than taking the initial values below, and toXmlRpcObj then
 * leaves them out of the map.
 */
@Builder
@AllArgsConstructor
public class ContractParam {

    /**
     * These initial values apply only to the no-argument constructor, and to the Map constructor
     * when its argument is not a Map. A default instance therefore sends an empty type and
     * currency and zero for every number, while startdate stays null and is not sent.
     */
    private String type = "";
    private String currency = "";
    private Date startdate = null;
    private Double pricePerEwon = 0d;
    private Double pricePerUser = 0d;
    private Double pricePerEmail = 0d;
    private Double pricePerSms = 0d;
    private Integer minEwon = 0;
    private Integer minUser = 0;
    private Integer nbConcurrentConnection = 0;
    private Double setupFee = 0d;
    private Double distributorDiscount = 0d;
    private Double pricePerTrafficIncrement = 0d;
    private Integer additionalTrafficIncrement = 0;
    private Integer trafficLimitation = 0;
    private Integer maxTrafficPerConcurrentConnection = 0;
    private Integer maxTrafficPerEwon = 0;
    private Integer nbGraceMonth = 0;

    /**
     * Produces the all-defaults instance; toXmlRpcObj on it yields 17 entries, one for every field
     * except the null startdate.
     */
    public ContractParam() {
    }

    /**
     * Every field is overwritten from the map, so a missing key sets that field to null instead of
     * keeping its default. Each value must already have the exact boxed type: an Integer stored
     * under pricePerEwon throws ClassCastException at the cast, because an Integer is not a
     * Double. A non-Map argument, null included, keeps all defaults.
     */
    public ContractParam(Object oj) {
        if (oj instanceof Map) {
            // Type : String
            final Object type = ((Map) oj).get("type");
            this.type = (String) type;

            // Currency : String
            final Object currency = ((Map) oj).get("currency");
            this.currency = (String) currency;

            // Startdate : String
            final Object startdate = ((Map) oj).get("startdate");
            // The date arrives as a string and is parsed only when present. An absent or null
            // startdate stays null and never reaches the parser, and a value that is not a String
            // fails the cast.
            this.startdate = (startdate == null ? null : XmlRpcDateUtils.parseDate((String) startdate));

            // PricePerEwon : Double
            final Object pricePerEwon = ((Map) oj).get("pricePerEwon");
            this.pricePerEwon = (Double) pricePerEwon;

            // PricePerUser : Double
            final Object pricePerUser = ((Map) oj).get("pricePerUser");
            this.pricePerUser = (Double) pricePerUser;

            // PricePerEmail : Double
            final Object pricePerEmail = ((Map) oj).get("pricePerEmail");
            this.pricePerEmail = (Double) pricePerEmail;

            // PricePerSms : Double
            final Object pricePerSms = ((Map) oj).get("pricePerSms");
            this.pricePerSms = (Double) pricePerSms;

            // MinEwon : Integer
            final Object minEwon = ((Map) oj).get("minEwon");
            // Integer fields follow the same rule: a Long or Double under this key is rejected by
            // the cast rather than converted.
            this.minEwon = (Integer) minEwon;

            // MinUser : Integer
            final Object minUser = ((Map) oj).get("minUser");
            this.minUser = (Integer) minUser;

            // NbConcurrentConnection : Integer
            final Object nbConcurrentConnection = ((Map) oj).get("nbConcurrentConnection");
            this.nbConcurrentConnection = (Integer) nbConcurrentConnection;

            // SetupFee : Double
            final Object setupFee = ((Map) oj).get("setupFee");
            this.setupFee = (Double) setupFee;

            // DistributorDiscount : Double
            final Object distributorDiscount = ((Map) oj).get("distributorDiscount");
            this.distributorDiscount = (Double) distributorDiscount;

            // PricePerTrafficIncrement : Double
            final Object pricePerTrafficIncrement = ((Map) oj).get("pricePerTrafficIncrement");
            this.pricePerTrafficIncrement = (Double) pricePerTrafficIncrement;

            // AdditionalTrafficIncrement : Integer
            final Object additionalTrafficIncrement = ((Map) oj).get("additionalTrafficIncrement");
            this.additionalTrafficIncrement = (Integer) additionalTrafficIncrement;

            // TrafficLimitation : Integer
            final Object trafficLimitation = ((Map) oj).get("trafficLimitation");
            this.trafficLimitation = (Integer) trafficLimitation;

            // MaxTrafficPerConcurrentConnection : Integer
            final Object maxTrafficPerConcurrentConnection = ((Map) oj).get("maxTrafficPerConcurrentConnection");
            this.maxTrafficPerConcurrentConnection = (Integer) maxTrafficPerConcurrentConnection;

            // MaxTrafficPerEwon : Integer
            final Object maxTrafficPerEwon = ((Map) oj).get("maxTrafficPerEwon");
            this.maxTrafficPerEwon = (Integer) maxTrafficPerEwon;

            // NbGraceMonth : Integer
            final Object nbGraceMonth = ((Map) oj).get("nbGraceMonth");
            this.nbGraceMonth = (Integer) nbGraceMonth;
        }
    }

    /**
     * Accessors return and store the fields as given, with no validation; null is accepted here
     * and is later skipped by toXmlRpcObj and toString.
     */
    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public Date getStartdate() {
        return startdate;
    }

    /**
     * The Date reference is stored as passed, so changing that Date object afterwards also changes
     * this instance's startdate, equals result and hashCode.
     */
    public void setStartdate(Date startdate) {
        this.startdate = startdate;
    }

    public Double getPricePerEwon() {
        return pricePerEwon;
    }

    public void setPricePerEwon(Double pricePerEwon) {
        this.pricePerEwon = pricePerEwon;
    }

    public Double getPricePerUser() {
        return pricePerUser;
    }

    public void setPricePerUser(Double pricePerUser) {
        this.pricePerUser = pricePerUser;
    }

    public Double getPricePerEmail() {
        return pricePerEmail;
    }

    public void setPricePerEmail(Double pricePerEmail) {
        this.pricePerEmail = pricePerEmail;
    }

    public Double getPricePerSms() {
        return pricePerSms;
    }

    public void setPricePerSms(Double pricePerSms) {
        this.pricePerSms = pricePerSms;
    }

    public Integer getMinEwon() {
        return minEwon;
    }

    public void setMinEwon(Integer minEwon) {
        this.minEwon = minEwon;
    }

    public Integer getMinUser() {
        return minUser;
    }

    public void setMinUser(Integer minUser) {
        this.minUser = minUser;
    }

    public Integer getNbConcurrentConnection() {
        return nbConcurrentConnection;
    }

    public void setNbConcurrentConnection(Integer nbConcurrentConnection) {
        this.nbConcurrentConnection = nbConcurrentConnection;
    }

    public Double getSetupFee() {
        return setupFee;
    }

    public void setSetupFee(Double setupFee) {
        this.setupFee = setupFee;
    }

    public Double getDistributorDiscount() {
        return distributorDiscount;
    }

    public void setDistributorDiscount(Double distributorDiscount) {
        this.distributorDiscount = distributorDiscount;
    }

    public Double getPricePerTrafficIncrement() {
        return pricePerTrafficIncrement;
    }

    public void setPricePerTrafficIncrement(Double pricePerTrafficIncrement) {
        this.pricePerTrafficIncrement = pricePerTrafficIncrement;
    }

    public Integer getAdditionalTrafficIncrement() {
        return additionalTrafficIncrement;
    }

    public void setAdditionalTrafficIncrement(Integer additionalTrafficIncrement) {
        this.additionalTrafficIncrement = additionalTrafficIncrement;
    }

    public Integer getTrafficLimitation() {
        return trafficLimitation;
    }

    public void setTrafficLimitation(Integer trafficLimitation) {
        this.trafficLimitation = trafficLimitation;
    }

    public Integer getMaxTrafficPerConcurrentConnection() {
        return maxTrafficPerConcurrentConnection;
    }

    public void setMaxTrafficPerConcurrentConnection(Integer maxTrafficPerConcurrentConnection) {
        this.maxTrafficPerConcurrentConnection = maxTrafficPerConcurrentConnection;
    }

    public Integer getMaxTrafficPerEwon() {
        return maxTrafficPerEwon;
    }

    public void setMaxTrafficPerEwon(Integer maxTrafficPerEwon) {
        this.maxTrafficPerEwon = maxTrafficPerEwon;
    }

    public Integer getNbGraceMonth() {
        return nbGraceMonth;
    }

    public void setNbGraceMonth(Integer nbGraceMonth) {
        this.nbGraceMonth = nbGraceMonth;
    }


    /**
     * Builds the map sent over XML-RPC, using the same keys the Map constructor reads, so feeding
     * the result back into that constructor restores every non-null field. Null fields are left
     * out entirely rather than written as null values, and so come back as null. A plain HashMap
     * is used, so key order in the result is not defined.
     */
    public java.util.Map toXmlRpcObj() {
        final java.util.Map result = new java.util.HashMap();
        // Type
        if (type != null) {
            result.put("type", type);
        }
        // Currency
        if (currency != null) {
            result.put("currency", currency);
        }
        // Startdate
        if (startdate != null) {
            // The date goes into the map as the string from encodeDate rather than as a Date
            // object; the Map constructor expects a String under this key and parses it.
            result.put("startdate", XmlRpcDateUtils.encodeDate(startdate));
        }
        // PricePerEwon
        if (pricePerEwon != null) {
            result.put("pricePerEwon", pricePerEwon);
        }
        // PricePerUser
        if (pricePerUser != null) {
            result.put("pricePerUser", pricePerUser);
        }
        // PricePerEmail
        if (pricePerEmail != null) {
            result.put("pricePerEmail", pricePerEmail);
        }
        // PricePerSms
        if (pricePerSms != null) {
            result.put("pricePerSms", pricePerSms);
        }
        // MinEwon
        if (minEwon != null) {
            result.put("minEwon", minEwon);
        }
        // MinUser
        if (minUser != null) {
            result.put("minUser", minUser);
        }
        // NbConcurrentConnection
        if (nbConcurrentConnection != null) {
            result.put("nbConcurrentConnection", nbConcurrentConnection);
        }
        // SetupFee
        if (setupFee != null) {
            result.put("setupFee", setupFee);
        }
        // DistributorDiscount
        if (distributorDiscount != null) {
            result.put("distributorDiscount", distributorDiscount);
        }
        // PricePerTrafficIncrement
        if (pricePerTrafficIncrement != null) {
            result.put("pricePerTrafficIncrement", pricePerTrafficIncrement);
        }
        // AdditionalTrafficIncrement
        if (additionalTrafficIncrement != null) {
            result.put("additionalTrafficIncrement", additionalTrafficIncrement);
        }
        // TrafficLimitation
        if (trafficLimitation != null) {
            result.put("trafficLimitation", trafficLimitation);
        }
        // MaxTrafficPerConcurrentConnection
        if (maxTrafficPerConcurrentConnection != null) {
            result.put("maxTrafficPerConcurrentConnection", maxTrafficPerConcurrentConnection);
        }
        // MaxTrafficPerEwon
        if (maxTrafficPerEwon != null) {
            result.put("maxTrafficPerEwon", maxTrafficPerEwon);
        }
        // NbGraceMonth
        if (nbGraceMonth != null) {
            result.put("nbGraceMonth", nbGraceMonth);
        }
        // An instance with every field null returns an empty map.
        return result;
    }

    @Override
    public String toString() {
        // Each non-null field is appended as name=value followed by a comma and space, in
        // declaration order, so the text ends with ", }" whenever any field is set. A default
        // instance, for example, prints "type=" for the empty string and then zeros such as
        // pricePerEwon=0.0 and minEwon=0.
        final StringBuilder b = new StringBuilder();
        // getClass().getName() gives the fully qualified name, and gives the subclass name when
        // called on a subclass.
        b.append(getClass().getName() + "={");
        if (type != null) {
            b.append("type=" + type + ", ");
        }
        if (currency != null) {
            b.append("currency=" + currency + ", ");
        }
        if (startdate != null) {
            // The date is shown in its encoded map form, not through Date.toString.
            b.append("startdate=" + XmlRpcDateUtils.encodeDate(startdate) + ", ");
        }
        if (pricePerEwon != null) {
            b.append("pricePerEwon=" + pricePerEwon + ", ");
        }
        if (pricePerUser != null) {
            b.append("pricePerUser=" + pricePerUser + ", ");
        }
        if (pricePerEmail != null) {
            b.append("pricePerEmail=" + pricePerEmail + ", ");
        }
        if (pricePerSms != null) {
            b.append("pricePerSms=" + pricePerSms + ", ");
        }
        if (minEwon != null) {
            b.append("minEwon=" + minEwon + ", ");
        }
        if (minUser != null) {
            b.append("minUser=" + minUser + ", ");
        }
        if (nbConcurrentConnection != null) {
            b.append("nbConcurrentConnection=" + nbConcurrentConnection + ", ");
        }
        if (setupFee != null) {
            b.append("setupFee=" + setupFee + ", ");
        }
        if (distributorDiscount != null) {
            b.append("distributorDiscount=" + distributorDiscount + ", ");
        }
        if (pricePerTrafficIncrement != null) {
            b.append("pricePerTrafficIncrement=" + pricePerTrafficIncrement + ", ");
        }
        if (additionalTrafficIncrement != null) {
            b.append("additionalTrafficIncrement=" + additionalTrafficIncrement + ", ");
        }
        if (trafficLimitation != null) {
            b.append("trafficLimitation=" + trafficLimitation + ", ");
        }
        if (maxTrafficPerConcurrentConnection != null) {
            b.append("maxTrafficPerConcurrentConnection=" + maxTrafficPerConcurrentConnection + ", ");
        }
        if (maxTrafficPerEwon != null) {
            b.append("maxTrafficPerEwon=" + maxTrafficPerEwon + ", ");
        }
        if (nbGraceMonth != null) {
            b.append("nbGraceMonth=" + nbGraceMonth + ", ");
        }
        // With all fields null the result is just the class name followed by "={}".
        b.append("}");
        return b.toString();
    }

    /**
     * Compares all eighteen fields through EqualsBuilder, which treats two nulls as a match.
     * Doubles compare via Double.equals, so 0.0 and -0.0 differ while NaN equals NaN, and Dates
     * compare by their millisecond value.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // instanceof also accepts subclasses, and it returns false for null.
        if (!(o instanceof ContractParam)) {
            return false;
        }
        final ContractParam inst = (ContractParam) o;
        return new EqualsBuilder()
                .append(type, inst.type)
                .append(currency, inst.currency)
                .append(startdate, inst.startdate)
                .append(pricePerEwon, inst.pricePerEwon)
                .append(pricePerUser, inst.pricePerUser)
                .append(pricePerEmail, inst.pricePerEmail)
                .append(pricePerSms, inst.pricePerSms)
                .append(minEwon, inst.minEwon)
                .append(minUser, inst.minUser)
                .append(nbConcurrentConnection, inst.nbConcurrentConnection)
                .append(setupFee, inst.setupFee)
                .append(distributorDiscount, inst.distributorDiscount)
                .append(pricePerTrafficIncrement, inst.pricePerTrafficIncrement)
                .append(additionalTrafficIncrement, inst.additionalTrafficIncrement)
                .append(trafficLimitation, inst.trafficLimitation)
                .append(maxTrafficPerConcurrentConnection, inst.maxTrafficPerConcurrentConnection)
                .append(maxTrafficPerEwon, inst.maxTrafficPerEwon)
                .append(nbGraceMonth, inst.nbGraceMonth)
                .isEquals();
    }

    /**
     * Hashes the same fields in the same order as equals, so equal instances share a hash.
     * HashCodeBuilder requires an odd, non-zero initial value and multiplier, which 19 and 31
     * satisfy. The fields are mutable, so changing one after the instance is stored in a
     * hash-based set or map makes it impossible to find there.
     */
    @Override
    public int hashCode() {
        return new HashCodeBuilder(19, 31).
                append(type)
                .append(currency)
                .append(startdate)
                .append(pricePerEwon)
                .append(pricePerUser)
                .append(pricePerEmail)
                .append(pricePerSms)
                .append(minEwon)
                .append(minUser)
                .append(nbConcurrentConnection)
                .append(setupFee)
                .append(distributorDiscount)
                .append(pricePerTrafficIncrement)
                .append(additionalTrafficIncrement)
                .append(trafficLimitation)
                .append(maxTrafficPerConcurrentConnection)
                .append(maxTrafficPerEwon)
                .append(nbGraceMonth)
                .toHashCode();
    }

}
