/*
 * Holds an account's settings as typed fields and converts them to and from the loosely typed map
 * form exchanged over XML-RPC. The Object constructor reads a map by key, casts each value, and
 * wraps the two custom-field-name lists in FieldNameListType. toXmlRpcObj builds the reverse map
 * and leaves out null fields. Fields start at empty strings, false, zero, empty lists or null, so
 * a no-argument instance sends every key except deviceManagementAllowed until that setter is
 * called. equals, hashCode and toString all work from the same field values and tolerate nulls.
 */
package biz.belralia.talk2m.client.xmlrpc.Commons.types;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

/**
 * Mutable bean with no synchronisation; each field has a plain getter and setter, and setters
 * accept null, which removes that key from the map built by toXmlRpcObj.
 */
public class AccountParam {

	/**
	 * Leaves every field at its initialiser value, which is the starting point for a request built
	 * from scratch.
	 */
	public AccountParam() {
		
	}

	/**
	 * The suppression covers the raw Map cast and the raw get calls on the incoming object.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public AccountParam(Object xmlRpcObj) {
		// Anything other than a Map, including null, is ignored, and the instance keeps its
		// defaults rather than failing.
		if(xmlRpcObj instanceof java.util.Map){
			java.util.Map map = (java.util.Map) xmlRpcObj;
			// From here every field is overwritten, so a key absent from the map leaves that field
			// null, not at its default. A value of another type throws ClassCastException, for
			// example an Integer stored under "name".
			name = (String) (map.get("name") );
			company = (String) (map.get("company") );
			address = (String) (map.get("address") );
			city = (String) (map.get("city") );
			language = (String) (map.get("language") );
			postcode = (String) (map.get("postcode") );
			country = (String) (map.get("country") );
			countryCode = (String) (map.get("countryCode") );
			state = (String) (map.get("state") );
			VATNumber = (String) (map.get("VATNumber") );
			activitySector = (String) (map.get("activitySector") );
			industrySector = (String) (map.get("industrySector") );
			companyProfile = (String) (map.get("companyProfile") );
			// The null check avoids wrapping a missing list. A present value is handed to
			// FieldNameListType to parse, while an absent key yields null, and the field is later
			// left out of toXmlRpcObj.
			deviceCustomFieldName = (map.get("deviceCustomFieldName") == null ? 
					null : new FieldNameListType(map.get("deviceCustomFieldName")) );
			userCustomFieldName = (map.get("userCustomFieldName") == null ? 
					null : new FieldNameListType(map.get("userCustomFieldName")) );
			// Boolean and Integer values must already arrive boxed as exactly those types; a Long
			// or a String under these keys fails the cast.
			autoCreationAllowed = (Boolean) (map.get("autoCreationAllowed") );
			autoCreationPool = (Integer) (map.get("autoCreationPool") );
			mailAuthRequired = (Integer) (map.get("mailAuthRequired") );
			nbReservedConnection = (Integer) (map.get("nbReservedConnection") );
			connectionReservedFor = (Integer) (map.get("connectionReservedFor") );
			geolocationAllowed = (Boolean) (map.get("geolocationAllowed") );
			deviceManagementAllowed = (Boolean) (map.get("deviceManagementAllowed") );
		}
	}

	/**
	 * Each String field starts as an empty string, so a default instance sends "" for it rather
	 * than omitting the key.
	 */
	private String name = new String("");
	public String getName() {
		return this.name;
	}
	public void setName(String name) {
		this.name = name;
	}

	private String company = new String("");
	public String getCompany() {
		return this.company;
	}
	public void setCompany(String company) {
		this.company = company;
	}

	private String address = new String("");
	public String getAddress() {
		return this.address;
	}
	public void setAddress(String address) {
		this.address = address;
	}

	private String city = new String("");
	public String getCity() {
		return this.city;
	}
	public void setCity(String city) {
		this.city = city;
	}

	private String language = new String("");
	public String getLanguage() {
		return this.language;
	}
	public void setLanguage(String language) {
		this.language = language;
	}

	private String postcode = new String("");
	public String getPostcode() {
		return this.postcode;
	}
	public void setPostcode(String postcode) {
		this.postcode = postcode;
	}

	private String country = new String("");
	public String getCountry() {
		return this.country;
	}
	public void setCountry(String country) {
		this.country = country;
	}

	private String countryCode = new String("");
	public String getCountryCode() {
		return this.countryCode;
	}
	public void setCountryCode(String countryCode) {
		this.countryCode = countryCode;
	}

	private String state = new String("");
	public String getState() {
		return this.state;
	}
	public void setState(String state) {
		this.state = state;
	}

	private String VATNumber = new String("");
	public String getVATNumber() {
		return this.VATNumber;
	}
	public void setVATNumber(String VATNumber) {
		this.VATNumber = VATNumber;
	}

	private String activitySector = new String("");
	/**
	 * The field is still read in the constructor and written by toXmlRpcObj, so deprecating the
	 * accessors does not stop the value travelling.
	 */
	@Deprecated
	public String getActivitySector() {
		return this.activitySector;
	}
	@Deprecated
	public void setActivitySector(String activitySector) {
		this.activitySector = activitySector;
	}

	private String industrySector = new String("");

	public String getIndustrySector() {
		return this.industrySector;
	}
	public void setIndustrySector(String industrySector) {
		this.industrySector = industrySector;
	}

	private String companyProfile = new String("");
	public String getCompanyProfile() {
		return this.companyProfile;
	}
	public void setCompanyProfile(String companyProfile) {
		this.companyProfile = companyProfile;
	}

	/**
	 * Starts as an empty list rather than null, so a default instance sends an empty list value;
	 * the Map constructor replaces it with null when the key is missing.
	 */
	private FieldNameListType deviceCustomFieldName = new FieldNameListType();

	/**
	 * Returns the held instance itself, so changes made through it show up in later toXmlRpcObj,
	 * equals and hashCode calls.
	 */
	public FieldNameListType getDeviceCustomFieldName() {
		return this.deviceCustomFieldName;
	}
	public void setDeviceCustomFieldName(FieldNameListType deviceCustomFieldName) {
		this.deviceCustomFieldName = deviceCustomFieldName;
	}

	private FieldNameListType userCustomFieldName = new FieldNameListType();
	public FieldNameListType getUserCustomFieldName() {
		return this.userCustomFieldName;
	}
	public void setUserCustomFieldName(FieldNameListType userCustomFieldName) {
		this.userCustomFieldName = userCustomFieldName;
	}

	/**
	 * Boxed so a parsed map can leave it null; the default false is sent unless the setter or the
	 * Map constructor makes it null.
	 */
	private Boolean autoCreationAllowed = false;

	public Boolean getAutoCreationAllowed() {
		return this.autoCreationAllowed;
	}
	public void setAutoCreationAllowed(Boolean autoCreationAllowed) {
		this.autoCreationAllowed = autoCreationAllowed;
	}

	/**
	 * Like the other Integer fields it starts at 0, which is sent as a real value; only null omits
	 * the key.
	 */
	private Integer autoCreationPool = 0;

	public Integer getAutoCreationPool() {
		return this.autoCreationPool;
	}
	public void setAutoCreationPool(Integer autoCreationPool) {
		this.autoCreationPool = autoCreationPool;
	}

	private Integer mailAuthRequired = 0;

	public Integer getMailAuthRequired() {
		return this.mailAuthRequired;
	}
	public void setMailAuthRequired(Integer mailAuthRequired) {
		this.mailAuthRequired = mailAuthRequired;
	}

	private Integer nbReservedConnection = 0;
	public Integer getNbReservedConnection() {
		return this.nbReservedConnection;
	}
	public void setNbReservedConnection(Integer nbReservedConnection) {
		this.nbReservedConnection = nbReservedConnection;
	}

	private Integer connectionReservedFor =0;
	public Integer getConnectionReservedFor() {
		return this.connectionReservedFor;
	}
	public void setConnectionReservedFor(Integer connectionReservedFor) {
		this.connectionReservedFor = connectionReservedFor;
	}

	private Boolean geolocationAllowed = false;
	public Boolean getGeolocationAllowed() {
		return this.geolocationAllowed;
	}
	public void setGeolocationAllowed(Boolean geolocationAllowed) {
		this.geolocationAllowed = geolocationAllowed;
	}

	/** Null by default: the setting is sent only when it is set. */
	private Boolean deviceManagementAllowed = null;
	public Boolean getDeviceManagementAllowed() {
		return this.deviceManagementAllowed;
	}
	/**
	 * Setting null again drops the key from the map built by toXmlRpcObj.
	 */
	public void setDeviceManagementAllowed(Boolean deviceManagementAllowed) {
		this.deviceManagementAllowed = deviceManagementAllowed;
	}

	/**
	 * Builds a fresh raw HashMap on each call, and each non-null field goes in under the same key
	 * the constructor reads. Feeding the result back to the Object constructor therefore rebuilds
	 * the same field values, as long as FieldNameListType round-trips its own form.
	 */
	public Map toXmlRpcObj() {
		Map  obj = new HashMap();
		// The null checks let an instance parsed from a response with missing keys be sent back
		// without adding keys it never had.
		if(name != null ) obj.put("name", name);
		if(company != null ) obj.put("company", company);
		if(address != null ) obj.put("address", address);
		if(city != null ) obj.put("city", city);
		if(language != null ) obj.put("language", language);
		if(postcode != null ) obj.put("postcode", postcode);
		if(country != null ) obj.put("country", country);
		if(countryCode != null ) obj.put("countryCode", countryCode);
		if(state != null ) obj.put("state", state);
		if(VATNumber != null ) obj.put("VATNumber", VATNumber);
		if(activitySector != null ) obj.put("activitySector", activitySector);
		if(industrySector != null ) obj.put("industrySector", industrySector);
		if(companyProfile != null ) obj.put("companyProfile", companyProfile);
		// The nested list is converted through its own toXmlRpcObj, so the map holds only its wire
		// form, not the FieldNameListType object.
		if(deviceCustomFieldName != null ) obj.put("deviceCustomFieldName", deviceCustomFieldName.toXmlRpcObj());
		if(userCustomFieldName != null ) obj.put("userCustomFieldName", userCustomFieldName.toXmlRpcObj());
		if(autoCreationAllowed != null ) obj.put("autoCreationAllowed", autoCreationAllowed);
		if(autoCreationPool != null ) obj.put("autoCreationPool", autoCreationPool);
		if(mailAuthRequired != null ) obj.put("mailAuthRequired", mailAuthRequired);
		if(nbReservedConnection != null ) obj.put("nbReservedConnection", nbReservedConnection);
		if(connectionReservedFor != null ) obj.put("connectionReservedFor", connectionReservedFor);
		if(geolocationAllowed != null ) obj.put("geolocationAllowed", geolocationAllowed);
		if(deviceManagementAllowed != null ) obj.put("deviceManagementAllowed", deviceManagementAllowed);
		return obj;
	}
	/**
	 * Lists non-null fields in declaration order, each followed by ", ", so the output keeps a
	 * trailing separator. With only name set to "a" and everything else null, it gives the class
	 * name followed by "={name=a, }".
	 */
	public String toString() {
		StringBuilder sb = new StringBuilder();
		// getClass().getName() gives the fully qualified name, and the runtime subclass name if
		// one exists.
		sb.append( getClass().getName() +"={");
		if(name != null ) sb.append("name=" +name+", ");
		if(company != null ) sb.append("company=" +company+", ");
		if(address != null ) sb.append("address=" +address+", ");
		if(city != null ) sb.append("city=" +city+", ");
		if(language != null ) sb.append("language=" +language+", ");
		if(postcode != null ) sb.append("postcode=" +postcode+", ");
		if(country != null ) sb.append("country=" +country+", ");
		if(countryCode != null ) sb.append("countryCode=" +countryCode+", ");
		if(state != null ) sb.append("state=" +state+", ");
		if(VATNumber != null ) sb.append("VATNumber=" +VATNumber+", ");
		if(activitySector != null ) sb.append("activitySector=" +activitySector+", ");
		if(industrySector != null ) sb.append("industrySector=" +industrySector+", ");
		if(companyProfile != null ) sb.append("companyProfile=" +companyProfile+", ");
		// The nested lists print through their own toString, whose format is not set here.
		if(deviceCustomFieldName != null ) sb.append("deviceCustomFieldName=" +deviceCustomFieldName.toString()+", ");
		if(userCustomFieldName != null ) sb.append("userCustomFieldName=" +userCustomFieldName.toString()+", ");
		if(autoCreationAllowed != null ) sb.append("autoCreationAllowed=" +autoCreationAllowed+", ");
		if(autoCreationPool != null ) sb.append("autoCreationPool=" +autoCreationPool+", ");
		if(mailAuthRequired != null ) sb.append("mailAuthRequired=" +mailAuthRequired+", ");
		if(nbReservedConnection != null ) sb.append("nbReservedConnection=" +nbReservedConnection+", ");
		if(connectionReservedFor != null ) sb.append("connectionReservedFor=" +connectionReservedFor+", ");
		if(geolocationAllowed != null ) sb.append("geolocationAllowed=" +geolocationAllowed+", ");
		sb.append("}");
		return sb.toString();
	}
	/**
	 * Compares field by field with EqualsBuilder, which treats two nulls as equal and a null
	 * against a value as unequal; the instanceof check also accepts subclasses.
	 */
	public boolean equals(final Object o) {
		if(o == this) return true;
		if(!(o instanceof AccountParam)) return false;
		AccountParam inst = (AccountParam) o;
		// The list fields compare through FieldNameListType.equals, so list equality depends on
		// that class.
		return new EqualsBuilder()
				.append(this.name, inst.name)
				.append(this.company, inst.company)
				.append(this.address, inst.address)
				.append(this.city, inst.city)
				.append(this.language, inst.language)
				.append(this.postcode, inst.postcode)
				.append(this.country, inst.country)
				.append(this.countryCode, inst.countryCode)
				.append(this.state, inst.state)
				.append(this.VATNumber, inst.VATNumber)
				.append(this.activitySector, inst.activitySector)
				.append(this.industrySector, inst.industrySector)
				.append(this.companyProfile, inst.companyProfile)
				.append(this.deviceCustomFieldName, inst.deviceCustomFieldName)
				.append(this.userCustomFieldName, inst.userCustomFieldName)
				.append(this.autoCreationAllowed, inst.autoCreationAllowed)
				.append(this.autoCreationPool, inst.autoCreationPool)
				.append(this.mailAuthRequired, inst.mailAuthRequired)
				.append(this.nbReservedConnection, inst.nbReservedConnection)
				.append(this.connectionReservedFor, inst.connectionReservedFor)
				.append(this.geolocationAllowed, inst.geolocationAllowed)
				.isEquals(); 
	}
	/**
	 * Appends the same fields in the same order as equals, so equal objects get equal hash codes.
	 * HashCodeBuilder requires both seeds to be odd and throws IllegalArgumentException otherwise.
	 */
	public int hashCode() {
		return new HashCodeBuilder(19, 31)
				.append(name)
				.append(company)
				.append(address)
				.append(city)
				.append(language)
				.append(postcode)
				.append(country)
				.append(countryCode)
				.append(state)
				.append(VATNumber)
				.append(activitySector)
				.append(industrySector)
				.append(companyProfile)
				.append(deviceCustomFieldName)
				.append(userCustomFieldName)
				.append(autoCreationAllowed)
				.append(autoCreationPool)
				.append(mailAuthRequired)
				.append(nbReservedConnection)
				.append(connectionReservedFor)
				.append(geolocationAllowed)
				.toHashCode();
	}
}
