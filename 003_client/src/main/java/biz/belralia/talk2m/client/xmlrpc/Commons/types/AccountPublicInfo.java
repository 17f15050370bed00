/*
 * A mutable account record that converts to and from the loosely typed maps used by the XML-RPC
 * layer. The no-argument constructor gives every field a non-null default, except
 * lastModifiedDate. The Object constructor starts from those defaults, and when given a Map it
 * overwrites each of the thirty fields from the entry with the same key. Nested values are built
 * through their own Object constructors, and the date string is parsed by XmlRpcDateUtils.
 * toXmlRpcObj and toString go the other way and write out only the non-null fields. equals and
 * hashCode both cover all thirty fields in the same order.
 */
package biz.belralia.talk2m.client.xmlrpc.Commons.types;

import biz.belralia.talk2m.client.xmlrpc.XmlRpcDateUtils;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

/**
 * Lombok's builder creates objects through the all-arguments constructor, so any field not set on
 * the builder is null rather than the default from the no-argument constructor, and toXmlRpcObj
 * then leaves that key out.
 */
@lombok.Builder
@lombok.AllArgsConstructor
public class AccountPublicInfo {
    /**
     * Every field is a wrapper or reference type, so each one can be null; null means the key is
     * absent throughout the map conversion, toString, equals and hashCode.
     */
    private Integer id;
    private String name;
    private String accountRef;
    private Integer type;
    private String company;
    private String country;
    private String countryCode;
    private String state;

    private String language;
    private Integer customFieldNumber;
    private FieldNameListType deviceCustomFieldName;
    private FieldNameListType userCustomFieldName;
    private Boolean autoCreationAllowed;
    private Integer autoCreationPool;
    /**
     * This is the only field that the no-argument constructor leaves null, so a default instance's
     * map has no lastModifiedDate key.
     */
    private Date lastModifiedDate;
    private String address;
    private String city;
    private String postcode;
    /**
     * The upper-case field name matches the exact map key "VATNumber" used in both directions, so
     * renaming it would not change the key strings.
     */
    private String VATNumber;
    private String contractType;
    private Integer mailAuthRequired;
    /**
     * The deprecated value is still read from the map, written back by toXmlRpcObj, and included
     * in equals and hashCode like every other field.
     */
    private String activitySector; //Deprecated
    private String industrySector;
    private String companyProfile;
    private Integer nbReservedConnection;
    private Integer connectionReservedFor;
    private Boolean geolocationAllowed;
    private M2WebSkinInfo m2WebSkinPreview;
    private M2WebSkinInfo m2WebSkinProduction;
    private Boolean deviceManagementAllowed;

    /**
     * Empty strings, zeros, false and fresh nested objects give a hand-built instance a full set
     * of values, so toXmlRpcObj on it emits every key except lastModifiedDate.
     */
    public AccountPublicInfo() {
        this.id = 0;
        this.name = "";
        this.accountRef = "";
        this.type = 0;
        this.company = "";
        this.country = "";
        this.countryCode = "";
        this.state = "";
        this.language = "";
        this.customFieldNumber = 0;
        // Each instance gets its own nested objects, so changing one instance's lists through a
        // getter does not affect another instance.
        this.deviceCustomFieldName = new FieldNameListType();
        this.userCustomFieldName = new FieldNameListType();
        this.autoCreationAllowed = false;
        this.autoCreationPool=0;
        this.lastModifiedDate=null;
        this.address = "";
        this.city = "";
        this.postcode = "";
        this.VATNumber = "";
        this.contractType = "";
        this.mailAuthRequired = 0;
        this.activitySector = "";
        this.industrySector = "";
        this.companyProfile = "";
        this.nbReservedConnection = 0;
        this.connectionReservedFor = 0 ;
        this.geolocationAllowed = false;
        this.m2WebSkinPreview = new M2WebSkinInfo();
        this.m2WebSkinProduction = new M2WebSkinInfo();
        this.deviceManagementAllowed = false;
    }

    /**
     * Keys missing from the map are not skipped: map.get returns null and that null replaces the
     * default. For example, a map holding only "id"=5 gives id 5 and null for every other field,
     * including the nested objects. A value of the wrong type, such as a String under "id", throws
     * ClassCastException from the cast. An argument that is not a Map leaves the defaults
     * unchanged.
     */
    public AccountPublicInfo(Object obj){
        // start from the defaults; a non-map argument keeps them
        this();
        if(obj instanceof Map){
            // A raw Map is used, so no key or value types are checked until each value is cast
            // below.
            Map map = (Map)obj;

            Object id = map.get("id");
            // A direct cast with no type conversion, so the caller's map must already hold an
            // Integer under this key; a Long or a numeric String fails at this line.
            this.id = (Integer)id;

            Object name = map.get("name");
            this.name = (String)name;

            Object accountRef = map.get("accountRef");
            this.accountRef = (String)accountRef;

            Object type = map.get("type");
            this.type = (Integer)type;

            Object company = map.get("company");
            this.company = (String)company;

            Object country = map.get("country");
            this.country = (String)country;

            Object countryCode = map.get("countryCode");
            this.countryCode = (String)countryCode;

            Object state = map.get("state");
            this.state = (String)state;

            Object language = map.get("language");
            this.language = (String)language;

            Object customFieldNumber = map.get("customFieldNumber");
            this.customFieldNumber = (Integer)customFieldNumber;

            Object deviceCustomFieldName = map.get("deviceCustomFieldName");
            // Only a non-null entry is handed to the FieldNameListType constructor; an absent
            // entry stays null rather than falling back to an empty list.
            this.deviceCustomFieldName = deviceCustomFieldName==null?null: new FieldNameListType(deviceCustomFieldName);

            Object userCustomFieldName = map.get("userCustomFieldName");
            this.userCustomFieldName = userCustomFieldName==null?null: new FieldNameListType(userCustomFieldName);

            Object autoCreationAllowed = map.get("autoCreationAllowed");
            // A missing flag becomes null, not false, so callers that unbox
            // getAutoCreationAllowed() on an instance built from an incomplete map get a
            // NullPointerException.
            this.autoCreationAllowed = (Boolean)autoCreationAllowed;

            Object autoCreationPool = map.get("autoCreationPool");
            this.autoCreationPool = (Integer)autoCreationPool;

            Object lastModifiedDate = map.get("lastModifiedDate");
            // The entry must be a String, which XmlRpcDateUtils.parseDate turns into a Date; a
            // non-String value fails on the cast before parsing. toXmlRpcObj writes the field back
            // with the matching encodeDate call.
            this.lastModifiedDate = lastModifiedDate==null?null: XmlRpcDateUtils.parseDate((String) lastModifiedDate);

            Object address = map.get("address");
            this.address = (String)address;

            Object city = map.get("city");
            this.city = (String)city;

            Object postcode = map.get("postcode");
            this.postcode = (String)postcode;

            Object VATNumber = map.get("VATNumber");
            this.VATNumber = (String)VATNumber;

            Object contractType = map.get("contractType");
            this.contractType = (String)contractType;

            Object mailAuthRequired = map.get("mailAuthRequired");
            this.mailAuthRequired = (Integer)mailAuthRequired;

            Object activitySector = map.get("activitySector");
            this.activitySector = (String)activitySector;

            Object industrySector = map.get("industrySector");
            this.industrySector = (String)industrySector;

            Object companyProfile = map.get("companyProfile");
            this.companyProfile = (String)companyProfile;

            Object nbReservedConnection = map.get("nbReservedConnection");
            this.nbReservedConnection = (Integer)nbReservedConnection;

            Object connectionReservedFor = map.get("connectionReservedFor");
            this.connectionReservedFor = (Integer)connectionReservedFor ;

            Object geolocationAllowed = map.get("geolocationAllowed");
            this.geolocationAllowed = (Boolean)geolocationAllowed;

            Object m2WebSkinPreview = map.get("m2WebSkinPreview");
            // The preview and production skins are built independently from their own map entries,
            // so one can be null while the other is set.
            this.m2WebSkinPreview = m2WebSkinPreview==null?null: new M2WebSkinInfo(m2WebSkinPreview);

            Object m2WebSkinProduction = map.get("m2WebSkinProduction");
            this.m2WebSkinProduction = m2WebSkinProduction==null?null: new M2WebSkinInfo(m2WebSkinProduction);

            Object deviceManagementAllowed = map.get("deviceManagementAllowed");
            this.deviceManagementAllowed = (Boolean)deviceManagementAllowed;

        }
    }

    /**
     * Getters return the stored reference directly, so a caller holding the returned nested object
     * or Date can change this instance's state.
     */
    public Integer getId() { return id; }

    /**
     * Setters accept null, which removes the key from later toXmlRpcObj output and from toString.
     */
    public void setId(Integer id) { this.id = id; }

    public String getName() { return name; }

    public void setName(String name) { this.name = name; }

    public String getAccountRef() { return accountRef; }

    public void setAccountRef(String accountRef) { this.accountRef = accountRef; }

    public Integer getType() { return type; }

    public void setType(Integer type) { this.type = type; }

    public String getCompany() { return company; }

    public void setCompany(String company) { this.company = company; }

    public String getCountry() { return country; }

    public void setCountry(String country) { this.country = country; }

    public String getCountryCode() { return countryCode; }

    public void setCountryCode(String countryCode) { this.countryCode = countryCode; }

    public String getState() { return state; }

    public void setState(String state) { this.state = state; }

    public String getLanguage() { return language; }

    public void setLanguage(String language) { this.language = language; }

    public Integer getCustomFieldNumber() { return customFieldNumber; }

    public void setCustomFieldNumber(Integer customFieldNumber) { this.customFieldNumber = customFieldNumber; }

    public FieldNameListType getDeviceCustomFieldName() { return deviceCustomFieldName; }

    /**
     * A null or replaced list here affects serialization, equality and hashing immediately,
     * because none of these are cached.
     */
    public void setDeviceCustomFieldName(FieldNameListType deviceCustomFieldName) {
        this.deviceCustomFieldName = deviceCustomFieldName;
    }

    public FieldNameListType getUserCustomFieldName() { return userCustomFieldName; }

    public void setUserCustomFieldName(FieldNameListType userCustomFieldName) {
        this.userCustomFieldName = userCustomFieldName;
    }

    public Boolean getAutoCreationAllowed() { return autoCreationAllowed; }

    public void setAutoCreationAllowed(Boolean autoCreationAllowed) {
        this.autoCreationAllowed = autoCreationAllowed;
    }

    public Integer getAutoCreationPool() { return autoCreationPool;     }

    public void setAutoCreationPool(Integer autoCreationPool) { this.autoCreationPool = autoCreationPool; }

    /**
     * The returned Date is the stored, mutable object; changing it in place also changes what
     * equals, hashCode and toXmlRpcObj see.
     */
    public Date getLastModifiedDate() { return lastModifiedDate; }

    public void setLastModifiedDate(Date lastModifiedDate) { this.lastModifiedDate = lastModifiedDate; }

    public String getAddress() { return address; }

    public void setAddress(String address) { this.address = address; }

    public String getCity() { return city; }

    public void setCity(String city) { this.city = city; }

    public String getPostcode() { return postcode; }

    public void setPostcode(String postcode) { this.postcode = postcode; }

    public String getVATNumber() { return VATNumber; }

    public void setVATNumber(String VATNumber) { this.VATNumber = VATNumber; }

    public String getContractType() { return contractType; }

    public void setContractType(String contractType) { this.contractType = contractType; }

    public Integer getMailAuthRequired() { return mailAuthRequired; }

    public void setMailAuthRequired(Integer mailAuthRequired) {
        this.mailAuthRequired = mailAuthRequired;
    }

    // Activity sector is deprecated.
    @Deprecated
    public String getActivitySector() { return activitySector; }

    @Deprecated
    public void setActivitySector(String activitySector) { this.activitySector = activitySector; }


    public String getIndustrySector() { return industrySector; }

    public void setIndustrySector(String industrySector) { this.industrySector = industrySector; }

    public String getCompanyProfile() { return companyProfile; }

    public void setCompanyProfile(String companyProfile) { this.companyProfile = companyProfile; }

    public Integer getNbReservedConnection() { return nbReservedConnection; }

    public void setNbReservedConnection(Integer nbReservedConnection) {
        this.nbReservedConnection = nbReservedConnection;
    }

    public Integer getConnectionReservedFor() { return connectionReservedFor; }

    public void setConnectionReservedFor(Integer connectionReservedFor) {
        this.connectionReservedFor = connectionReservedFor;
    }


    public Boolean getGeolocationAllowed() { return geolocationAllowed; }

    public void setGeolocationAllowed(Boolean geolocationAllowed) {
        this.geolocationAllowed = geolocationAllowed;
    }

    public M2WebSkinInfo getM2WebSkinPreview() { return m2WebSkinPreview; }

    public void setM2WebSkinPreview(M2WebSkinInfo m2WebSkinPreview) { this.m2WebSkinPreview = m2WebSkinPreview; }

    public M2WebSkinInfo getM2WebSkinProduction() { return m2WebSkinProduction; }

    public void setM2WebSkinProduction(M2WebSkinInfo m2WebSkinProduction) { this.m2WebSkinProduction = m2WebSkinProduction; }

    public Boolean getDeviceManagementAllowed() { return deviceManagementAllowed; }

    public void setDeviceManagementAllowed(Boolean deviceManagementAllowed) {
        this.deviceManagementAllowed = deviceManagementAllowed;
    }

    /**
     * Builds the reverse of the Map constructor: each non-null field goes under the same key.
     * Nested objects are converted with their own toXmlRpcObj, and the date is encoded by
     * XmlRpcDateUtils. Using the earlier example, an instance built from {"id":5} produces
     * {"id":5} again, because every other field is null. Fields are written in declaration order,
     * but a HashMap does not keep that order.
     */
    public Map toXmlRpcObj(){
        HashMap obj = new HashMap();
        if(id!=null) obj.put("id",id);
        if(name!=null) obj.put("name",name);
        if(accountRef!=null) obj.put("accountRef",accountRef);
        if(type!=null) obj.put("type",type);
        if(company!=null) obj.put("company",company);
        if(country!=null) obj.put("country",country);
        if(countryCode!=null) obj.put("countryCode",countryCode);
        if(state!=null) obj.put("state",state);
        if(language!=null) obj.put("language",language);
        if(customFieldNumber!=null) obj.put("customFieldNumber",customFieldNumber);
        // The nested list is stored as its own map form, not as the FieldNameListType object, so
        // the result contains only XML-RPC-ready values.
        if(deviceCustomFieldName!=null) obj.put("deviceCustomFieldName",deviceCustomFieldName.toXmlRpcObj());
        if(userCustomFieldName!=null) obj.put("userCustomFieldName",userCustomFieldName.toXmlRpcObj());
        if(autoCreationAllowed!=null) obj.put("autoCreationAllowed",autoCreationAllowed);
        if(autoCreationPool!=null) obj.put("autoCreationPool",autoCreationPool);
        // The date is stored as the encoded value from XmlRpcDateUtils, the form that the Map
        // constructor expects to parse on the way back.
        if(lastModifiedDate!=null) obj.put("lastModifiedDate", XmlRpcDateUtils.encodeDate(lastModifiedDate));
        if(address!=null) obj.put("address",address);
        if(city!=null) obj.put("city",city);
        if(postcode!=null) obj.put("postcode",postcode);
        if(VATNumber!=null) obj.put("VATNumber",VATNumber);
        if(contractType!=null) obj.put("contractType",contractType);
        if(mailAuthRequired!=null) obj.put("mailAuthRequired",mailAuthRequired);
        if(activitySector!=null) obj.put("activitySector",activitySector);
        if(industrySector!=null) obj.put("industrySector",industrySector);
        if(companyProfile!=null) obj.put("companyProfile",companyProfile);
        if(nbReservedConnection!=null) obj.put("nbReservedConnection",nbReservedConnection);
        if(connectionReservedFor!=null) obj.put("connectionReservedFor",connectionReservedFor);
        if(geolocationAllowed!=null) obj.put("geolocationAllowed",geolocationAllowed);
        if(m2WebSkinPreview!=null) obj.put("m2WebSkinPreview",m2WebSkinPreview.toXmlRpcObj());
        if(m2WebSkinProduction!=null) obj.put("m2WebSkinProduction",m2WebSkinProduction.toXmlRpcObj());
        if(deviceManagementAllowed!=null) obj.put("deviceManagementAllowed",deviceManagementAllowed);
        return obj;
    }

    /**
     * Uses the same non-null filter as toXmlRpcObj, so null fields do not appear at all. Each
     * present field ends with ", ", so the text ends with ", }" whenever at least one field is
     * set. For example, an instance holding only id 5 prints the class name followed by "={id=5,
     * }". String values are not quoted, and the date is shown in its encoded form.
     */
    public String toString(){
        StringBuilder sb = new StringBuilder();
        sb.append(this.getClass().getName()+"={");
        if(id!=null) sb.append("id="+id+", ");
        if(name!=null) sb.append("name="+name+", ");
        if(accountRef!=null) sb.append("accountRef="+accountRef+", ");
        if(type!=null) sb.append("type="+type+", ");
        if(company!=null) sb.append("company="+company+", ");
        if(country!=null) sb.append("country="+country+", ");
        if(countryCode!=null) sb.append("countryCode="+countryCode+", ");
        if(state!=null) sb.append("state="+state+", ");
        if(language!=null) sb.append("language="+language+", ");
        if(customFieldNumber!=null) sb.append("customFieldNumber="+customFieldNumber+", ");
        // Nested objects are printed through their own toString, so their format depends on those
        // classes.
        if(deviceCustomFieldName!=null) sb.append("deviceCustomFieldName="+deviceCustomFieldName.toString()+", ");
        if(userCustomFieldName!=null) sb.append("userCustomFieldName="+userCustomFieldName.toString()+", ");
        if(autoCreationAllowed!=null) sb.append("autoCreationAllowed="+autoCreationAllowed+", ");
        if(autoCreationPool!=null) sb.append("autoCreationPool="+autoCreationPool+", ");
        if(lastModifiedDate!=null) sb.append("lastModifiedDate="+ XmlRpcDateUtils.encodeDate(lastModifiedDate)+", ");
        if(address!=null) sb.append("address="+address+", ");
        if(city!=null) sb.append("city="+city+", ");
        if(postcode!=null) sb.append("postcode="+postcode+", ");
        if(VATNumber!=null) sb.append("VATNumber="+VATNumber+", ");
        if(contractType!=null) sb.append("contractType="+contractType+", ");
        if(mailAuthRequired!=null) sb.append("mailAuthRequired="+mailAuthRequired+", ");
        if(activitySector!=null) sb.append("activitySector="+activitySector+", ");
        if(industrySector!=null) sb.append("industrySector="+industrySector+", ");
        if(companyProfile!=null) sb.append("companyProfile="+companyProfile+", ");
        if(nbReservedConnection!=null) sb.append("nbReservedConnection="+nbReservedConnection+", ");
        if(connectionReservedFor!=null) sb.append("connectionReservedFor="+connectionReservedFor+", ");
        if(geolocationAllowed!=null) sb.append("geolocationAllowed="+geolocationAllowed+", ");
        if(m2WebSkinPreview!=null) sb.append("m2WebSkinPreview="+m2WebSkinPreview.toString()+", ");
        if(m2WebSkinProduction!=null) sb.append("m2WebSkinProduction="+m2WebSkinProduction.toString()+", ");
        if(deviceManagementAllowed!=null) sb.append("deviceManagementAllowed="+deviceManagementAllowed+", ");
        sb.append("}");
        return sb.toString();
    }

    /**
     * Each field is compared with EqualsBuilder, which treats two nulls as equal and otherwise
     * calls the field's equals. So nested lists and skins are compared with their own equals, and
     * dates must match to the millisecond. Because every field is included, an instance built from
     * a map with missing keys (nulls) never equals a default instance (empty strings and zeros).
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // The instanceof check also rejects null, and it lets a subclass instance compare equal
        // when all thirty fields match.
        if (!(o instanceof AccountPublicInfo)) {
            return false;
        }
        AccountPublicInfo inst = (AccountPublicInfo) o;
        return  new EqualsBuilder()
                .append(id,inst.id)
                .append(name,inst.name)
                .append(accountRef,inst.accountRef)
                .append(type,inst.type)
                .append(company,inst.company)
                .append(country,inst.country)
                .append(countryCode,inst.countryCode)
                .append(state,inst.state)
                .append(language,inst.language)
                .append(customFieldNumber,inst.customFieldNumber)
                .append(deviceCustomFieldName,inst.deviceCustomFieldName)
                .append(userCustomFieldName,inst.userCustomFieldName)
                .append(autoCreationAllowed,inst.autoCreationAllowed)
                .append(autoCreationPool,inst.autoCreationPool)
                .append(lastModifiedDate,inst.lastModifiedDate)
                .append(address,inst.address)
                .append(city,inst.city)
                .append(postcode,inst.postcode)
                .append(VATNumber,inst.VATNumber)
                .append(contractType,inst.contractType)
                .append(mailAuthRequired,inst.mailAuthRequired)
                .append(activitySector,inst.activitySector)
                .append(industrySector,inst.industrySector)
                .append(companyProfile,inst.companyProfile)
                .append(nbReservedConnection,inst.nbReservedConnection)
                .append(connectionReservedFor,inst.connectionReservedFor)
                .append(geolocationAllowed,inst.geolocationAllowed)
                .append(m2WebSkinPreview,inst.m2WebSkinPreview)
                .append(m2WebSkinProduction,inst.m2WebSkinProduction)
                .append(deviceManagementAllowed,inst.deviceManagementAllowed)
                .isEquals();
    }

    /**
     * HashCodeBuilder requires both of its seed numbers to be odd and throws
     * IllegalArgumentException otherwise. The fields are appended in the same order and set as in
     * equals, which keeps equal instances on equal hash codes; a field added to one method must be
     * added to the other.
     */
    @Override
    public int hashCode() {
        // Because mutable fields, including nested objects and the Date, feed the hash, changing
        // any of them after the instance is placed in a hash-based collection makes it unreachable
        // there.
        return new HashCodeBuilder(19, 31)
                .append(id)
                .append(name)
                .append(accountRef)
                .append(type)
                .append(company)
                .append(country)
                .append(countryCode)
                .append(state)
                .append(language)
                .append(customFieldNumber)
                .append(deviceCustomFieldName)
                .append(userCustomFieldName)
                .append(autoCreationAllowed)
                .append(autoCreationPool)
                .append(lastModifiedDate)
                .append(address)
                .append(city)
                .append(postcode)
                .append(VATNumber)
                .append(contractType)
                .append(mailAuthRequired)
                .append(activitySector)
                .append(industrySector)
                .append(companyProfile)
                .append(nbReservedConnection)
                .append(connectionReservedFor)
                .append(geolocationAllowed)
                .append(m2WebSkinPreview)
                .append(m2WebSkinProduction)
                .append(deviceManagementAllowed)
                .toHashCode();
    }
}
