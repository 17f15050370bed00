/*
 * Holds one account record exchanged over XML-RPC as a map with string keys. The map constructor
 * reads each known key and casts it to the field's type, and toXmlRpcObj writes the non-null
 * fields back under the same keys. Nested custom-field-name lists are converted through
 * FieldNameListType in both directions. toString, equals and hashCode cover the same 25 fields, so
 * two instances built from equal maps compare equal and hash alike. Every field also has a plain
 * getter and setter that accept null.
 */
package biz.belralia.talk2m.client.xmlrpc.Commons.types;

import java.util.HashMap;
import java.util.Map;

public class AccountInfo {
    /**
     * Leaves every field at its initializer: numbers 0, strings empty, flags false and both
     * field-name lists empty, so toXmlRpcObj emits all 25 keys.
     */
    public AccountInfo() {
    }

    /**
     * Any argument that is not a Map, null included, leaves the field defaults untouched. For a
     * Map, field initializers have already run, but each assignment overwrites them. A missing key
     * therefore yields null, not the default. For example, {"id": 5} gives id 5 and null for every
     * other field, and toXmlRpcObj then emits only "id".
     */
    public AccountInfo(Object obj) {
        if (obj instanceof Map) {
            Map map = (Map) obj;
            Object id = map.get("id");
            // A value of the wrong runtime type under a key, such as a String under "id", throws
            // ClassCastException and aborts construction.
            this.id = (Integer) id;
            Object type = map.get("type");
            this.type = (Integer) type;
            Object name = map.get("name");
            this.name = (String) name;
            Object accountRef = map.get("accountRef");
            this.accountRef = (String) accountRef;
            Object company = map.get("company");
            this.company = (String) company;
            Object address = map.get("address");
            this.address = (String) address;
            Object city = map.get("city");
            this.city = (String) city;
            Object postcode = map.get("postcode");
            this.postcode = (String) postcode;
            Object country = map.get("country");
            this.country = (String) country;
            Object countryCode = map.get("countryCode");
            this.countryCode = (String) countryCode;
            Object state = map.get("state");
            this.state = (String) state;
            Object VATNumber = map.get("VATNumber");
            this.VATNumber = (String) VATNumber;
            Object language = map.get("language");
            this.language = (String) language;
            Object enabled = map.get("enabled");
            this.enabled = (Boolean) enabled;
            Object activitySector = map.get("activitySector");
            this.activitySector = (String) activitySector;
            Object industrySector = map.get("industrySector");
            this.industrySector = (String) industrySector;
            Object companyProfile = map.get("companyProfile");
            this.companyProfile = (String) companyProfile;
            Object customFieldNumber = map.get("customFieldNumber");
            this.customFieldNumber = (Integer) customFieldNumber;
            Object deviceCustomFieldName = map.get("deviceCustomFieldName");
            // The nested list is wrapped only when present, so a missing key leaves this field
            // null rather than an empty list.
            this.deviceCustomFieldName = (deviceCustomFieldName == null) ? null : new FieldNameListType(deviceCustomFieldName);
            Object userCustomFieldName = map.get("userCustomFieldName");
            this.userCustomFieldName = (userCustomFieldName == null) ? null : new FieldNameListType(userCustomFieldName);
            Object autoCreationAllowed = map.get("autoCreationAllowed");
            this.autoCreationAllowed = (Boolean) autoCreationAllowed;
            Object autoCreationPool = map.get("autoCreationPool");
            this.autoCreationPool = (Integer) autoCreationPool;
            Object mailAuthRequired = map.get("mailAuthRequired");
            this.mailAuthRequired = (Integer) mailAuthRequired;
            Object nbReservedConnection = map.get("nbReservedConnection");
            this.nbReservedConnection = (Integer) nbReservedConnection;
            Object connectionReservedFor = map.get("connectionReservedFor");
            this.connectionReservedFor = (Integer) connectionReservedFor;

        }
    }

    // fields
    private Integer id = 0;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    private Integer type = 0;

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    private String name = "";

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    private String accountRef = "";

    public String getAccountRef() {
        return accountRef;
    }

    public void setAccountRef(String accountRef) {
        this.accountRef = accountRef;
    }

    private String company = "";

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    private String address = "";

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    private String city = "";

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    private String postcode = "";

    public String getPostcode() {
        return postcode;
    }

    public void setPostcode(String postcode) {
        this.postcode = postcode;
    }

    private String country = "";

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    private String countryCode = "";

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    private String state = "";

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    /**
     * The field and map key keep the exact case "VATNumber"; keys are matched case-sensitively.
     */
    private String VATNumber = "";

    public String getVATNumber() {
        return VATNumber;
    }

    public void setVATNumber(String VATNumber) {
        this.VATNumber = VATNumber;
    }

    private String language = "";

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    private Boolean enabled = false;

    public Boolean getEnabled() {
        return enabled;
    }

    public void setEnabled(Boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Still read, written, compared and hashed like any other field despite its deprecated
     * accessors.
     */
    private String activitySector = "";

    @Deprecated
    public String getActivitySector() {
        return activitySector;
    }

    @Deprecated
    public void setActivitySector(String activitySector) {
        this.activitySector = activitySector;
    }

    private String industrySector = "";

    public String getIndustrySector() {
        return industrySector;
    }

    public void setIndustrySector(String industrySector) {
        this.industrySector = industrySector;
    }

    private String companyProfile = "";

    public String getCompanyProfile() {
        return companyProfile;
    }

    public void setCompanyProfile(String companyProfile) {
        this.companyProfile = companyProfile;
    }

    private Integer customFieldNumber = 0;

    public Integer getCustomFieldNumber() {
        return customFieldNumber;
    }

    public void setCustomFieldNumber(Integer customFieldNumber) {
        this.customFieldNumber = customFieldNumber;
    }

    /**
     * The getter returns this same instance, so changes made through it alter this record and its
     * serialized form.
     */
    private FieldNameListType deviceCustomFieldName = new FieldNameListType();

    public FieldNameListType getDeviceCustomFieldName() {
        return deviceCustomFieldName;
    }

    public void setDeviceCustomFieldName(FieldNameListType deviceCustomFieldName) {
        this.deviceCustomFieldName = deviceCustomFieldName;
    }

    private FieldNameListType userCustomFieldName = new FieldNameListType();

    public FieldNameListType getUserCustomFieldName() {
        return userCustomFieldName;
    }

    public void setUserCustomFieldName(FieldNameListType userCustomFieldName) {
        this.userCustomFieldName = userCustomFieldName;
    }

    private Boolean autoCreationAllowed = false;

    public Boolean getAutoCreationAllowed() {
        return autoCreationAllowed;
    }

    public void setAutoCreationAllowed(Boolean autoCreationAllowed) {
        this.autoCreationAllowed = autoCreationAllowed;
    }

    /**
     * Like all Integer fields here, this may be set to null, which drops its key from toXmlRpcObj
     * and its entry from toString.
     */
    private Integer autoCreationPool = 0;

    public Integer getAutoCreationPool() {
        return autoCreationPool;
    }

    public void setAutoCreationPool(Integer autoCreationPool) {
        this.autoCreationPool = autoCreationPool;
    }

    private Integer mailAuthRequired = 0;

    public Integer getMailAuthRequired() {
        return mailAuthRequired;
    }

    public void setMailAuthRequired(Integer mailAuthRequired) {
        this.mailAuthRequired = mailAuthRequired;
    }

    private Integer nbReservedConnection = 0;

    public Integer getNbReservedConnection() {
        return nbReservedConnection;
    }

    public void setNbReservedConnection(Integer nbReservedConnection) {
        this.nbReservedConnection = nbReservedConnection;
    }

    private Integer connectionReservedFor = 0;

    public Integer getConnectionReservedFor() {
        return connectionReservedFor;
    }

    public void setConnectionReservedFor(Integer connectionReservedFor) {
        this.connectionReservedFor = connectionReservedFor;
    }

    /**
     * Builds a new HashMap on each call and omits every null field, so fields absent from the
     * input map are absent again on output. Empty strings and zeros are still written. The two
     * field-name lists are stored in their own map form, not as objects.
     */
    public Map toXmlRpcObj() {
        HashMap map = new HashMap();
        if (id != null) {
            map.put("id", id);
        }
        if (type != null) {
            map.put("type", type);
        }
        if (name != null) {
            map.put("name", name);
        }
        if (accountRef != null) {
            map.put("accountRef", accountRef);
        }
        if (company != null) {
            map.put("company", company);
        }
        if (address != null) {
            map.put("address", address);
        }
        if (city != null) {
            map.put("city", city);
        }
        if (postcode != null) {
            map.put("postcode", postcode);
        }
        if (country != null) {
            map.put("country", country);
        }
        if (countryCode != null) {
            map.put("countryCode", countryCode);
        }
        if (state != null) {
            map.put("state", state);
        }
        if (VATNumber != null) {
            map.put("VATNumber", VATNumber);
        }
        if (language != null) {
            map.put("language", language);
        }
        if (enabled != null) {
            map.put("enabled", enabled);
        }
        if (activitySector != null) {
            map.put("activitySector", activitySector);
        }
        if (industrySector != null) {
            map.put("industrySector", industrySector);
        }
        if (companyProfile != null) {
            map.put("companyProfile", companyProfile);
        }
        if (customFieldNumber != null) {
            map.put("customFieldNumber", customFieldNumber);
        }
        if (deviceCustomFieldName != null) {
            // Nested lists go out through their own toXmlRpcObj, matching the
            // FieldNameListType(Object) conversion in the map constructor.
            map.put("deviceCustomFieldName", deviceCustomFieldName.toXmlRpcObj());
        }
        if (userCustomFieldName != null) {
            map.put("userCustomFieldName", userCustomFieldName.toXmlRpcObj());
        }
        if (autoCreationAllowed != null) {
            map.put("autoCreationAllowed", autoCreationAllowed);
        }
        if (autoCreationPool != null) {
            map.put("autoCreationPool", autoCreationPool);
        }
        if (mailAuthRequired != null) {
            map.put("mailAuthRequired", mailAuthRequired);
        }
        if (nbReservedConnection != null) {
            map.put("nbReservedConnection", nbReservedConnection);
        }
        if (connectionReservedFor != null) {
            map.put("connectionReservedFor", connectionReservedFor);
        }
        return map;
    }

    /**
     * Lists each non-null field as name=value followed by ", ", so output ends with ", }" whenever
     * any field is set. A record whose fields are all null gives just the class name followed by
     * "={}".
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(getClass().getName() + "={");
        if (id != null)
            sb.append("id=" + id + ", ");
        if (type != null)
            sb.append("type=" + type + ", ");
        if (name != null)
            sb.append("name=" + name + ", ");
        if (accountRef != null)
            sb.append("accountRef=" + accountRef + ", ");
        if (company != null)
            sb.append("company=" + company + ", ");
        if (address != null)
            sb.append("address=" + address + ", ");
        if (city != null)
            sb.append("city=" + city + ", ");
        if (postcode != null)
            sb.append("postcode=" + postcode + ", ");
        if (country != null)
            sb.append("country=" + country + ", ");
        if (countryCode != null)
            sb.append("countryCode=" + countryCode + ", ");
        if (state != null)
            sb.append("state=" + state + ", ");
        if (VATNumber != null)
            sb.append("VATNumber=" + VATNumber + ", ");
        if (language != null)
            sb.append("language=" + language + ", ");
        if (enabled != null)
            sb.append("enabled=" + enabled + ", ");
        if (activitySector != null)
            sb.append("activitySector=" + activitySector + ", ");
        if (industrySector != null)
            sb.append("industrySector=" + industrySector + ", ");
        if (companyProfile != null)
            sb.append("companyProfile=" + companyProfile + ", ");
        if (customFieldNumber != null)
            sb.append("customFieldNumber=" + customFieldNumber + ", ");
        if (deviceCustomFieldName != null)
            sb.append("deviceCustomFieldName=" + deviceCustomFieldName.toString() + ", ");
        if (userCustomFieldName != null)
            sb.append("userCustomFieldName=" + userCustomFieldName.toString() + ", ");
        if (autoCreationAllowed != null)
            sb.append("autoCreationAllowed=" + autoCreationAllowed + ", ");
        if (autoCreationPool != null)
            sb.append("autoCreationPool=" + autoCreationPool + ", ");
        if (mailAuthRequired != null)
            sb.append("mailAuthRequired=" + mailAuthRequired + ", ");
        if (nbReservedConnection != null)
            sb.append("nbReservedConnection=" + nbReservedConnection + ", ");
        if (connectionReservedFor != null)
            sb.append("connectionReservedFor=" + connectionReservedFor + ", ");
        sb.append("}");

        return sb.toString();
    }

    /**
     * Compares all 25 fields with EqualsBuilder, which treats two nulls as equal and null as
     * unequal to a value. An empty string and null therefore differ, so a default-constructed
     * record is not equal to one built from an empty map. Any subclass instance passes the
     * instanceof check. Nested lists are compared through their own equals.
     */
    public boolean equals(Object o) {
       if (o == this) {
           return true;
       }
       if (!(o instanceof AccountInfo)) {
           return false;
       }
       AccountInfo inst = (AccountInfo) o;
       return new org.apache.commons.lang.builder.EqualsBuilder()
           .append(this.id, inst.id)
           .append(this.type, inst.type)
           .append(this.name, inst.name)
           .append(this.accountRef, inst.accountRef)
           .append(this.company, inst.company)
           .append(this.address, inst.address)
           .append(this.city, inst.city)
           .append(this.postcode, inst.postcode)
           .append(this.country, inst.country)
           .append(this.countryCode, inst.countryCode)
           .append(this.state, inst.state)
           .append(this.VATNumber, inst.VATNumber)
           .append(this.language, inst.language)
           .append(this.enabled, inst.enabled)
           .append(this.activitySector, inst.activitySector)
           .append(this.industrySector, inst.industrySector)
           .append(this.companyProfile, inst.companyProfile)
           .append(this.customFieldNumber, inst.customFieldNumber)
           .append(this.deviceCustomFieldName, inst.deviceCustomFieldName)
           .append(this.userCustomFieldName, inst.userCustomFieldName)
           .append(this.autoCreationAllowed, inst.autoCreationAllowed)
           .append(this.autoCreationPool, inst.autoCreationPool)
           .append(this.mailAuthRequired, inst.mailAuthRequired)
           .append(this.nbReservedConnection, inst.nbReservedConnection)
           .append(this.connectionReservedFor, inst.connectionReservedFor)
           .isEquals();
    }

    @Override
    public int hashCode() {
       // Appends the same 25 fields that equals compares, so equal records produce equal hash
       // codes. 19 is the starting value and 31 the multiplier applied per field.
       return new org.apache.commons.lang.builder.HashCodeBuilder(19, 31) // two prime numbers
           .append(this.id)
           .append(this.type)
           .append(this.name)
           .append(this.accountRef)
           .append(this.company)
           .append(this.address)
           .append(this.city)
           .append(this.postcode)
           .append(this.country)
           .append(this.countryCode)
           .append(this.state)
           .append(this.VATNumber)
           .append(this.language)
           .append(this.enabled)
           .append(this.activitySector)
           .append(this.industrySector)
           .append(this.companyProfile)
           .append(this.customFieldNumber)
           .append(this.deviceCustomFieldName)
           .append(this.userCustomFieldName)
           .append(this.autoCreationAllowed)
           .append(this.autoCreationPool)
           .append(this.mailAuthRequired)
           .append(this.nbReservedConnection)
           .append(this.connectionReservedFor)
           .toHashCode();
    }

}
