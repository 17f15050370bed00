/*
 * Holds one account's attributes and converts them to and from the string-keyed map used as an
 * XML-RPC struct. The Object constructor reads each field from the map by key, and toXmlRpcObj
 * writes each non-null field back under the same key, so a round trip through both keeps the names
 * matched. equals, hashCode and toString each walk the same set of fields in declaration order, so
 * a field added to the class must be added to all five places and to the map constructor.
 */
package biz.belralia.talk2m.client.xmlrpc.Commons.types;

import java.util.HashMap;
import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

/**
 * Lombok adds getters, setters and the no-arg, all-args and builder construction paths; it skips
 * any method written by hand below. The all-args constructor takes its parameters in field
 * declaration order.
 */
@Data
@NoArgsConstructor
@Builder
@AllArgsConstructor
public class AccountInfo {
	
	private Integer id						= 0;	
	private Integer type 					= 0;	
	private String name 					= "";	
	private String accountRef 				= "";	
	private String company					= "";	
	private String address					= "";
	private String city						= "";	
	private String postcode					= "";	
	private String country					= "";
	private String countryCode				= "";
	private String state					= "";	
	private String VATNumber				= "";		
	private String language					= "";	
	private Boolean enabled					= false;
	private String activitySector 			= "";	
	private String industrySector 			= "";	
	private String companyProfile 			= "";	
	private Integer customFieldNumber		= 0;	
	/**
	 * Both custom field name lists start as empty objects, but the map constructor sets them to
	 * null when their key is missing.
	 */
	private FieldNameListType deviceCustomFieldName = new FieldNameListType();
	private FieldNameListType userCustomFieldName	= new FieldNameListType();
	private Boolean autoCreationAllowed		= false;
	private Integer autoCreationPool		= 0;	
	private Integer mailAuthRequired		= 0;	
	private Integer nbReservedConnection	= 0;	
	private Integer connectionReservedFor	= 0;	
	private Boolean geolocationAllowed		= false;
	private Boolean deviceManagementAllowed	= false;
	
	/**
	 * Field initializers run before this body, so a non-map argument, including null, leaves every
	 * default in place. A map argument overwrites every field, and a missing key yields null
	 * rather than the default. A value of the wrong type makes its cast throw ClassCastException,
	 * for example an "id" that arrives as a String.
	 */
	@SuppressWarnings("unchecked")
	public AccountInfo (final Object obj) {
	    if (obj instanceof Map) {
	        Map<String, Object> hashmap = (Map<String, Object>) obj;
            id						= (Integer)hashmap.get("id");
			type 					= (Integer)hashmap.get("type");
			name 					= (String)hashmap.get("name");	
			accountRef 				= (String)hashmap.get("accountRef");	
			company					= (String)hashmap.get("company");
			address					= (String)hashmap.get("address");
			city					= (String)hashmap.get("city");
			postcode				= (String)hashmap.get("postcode");
			country					= (String)hashmap.get("country");
			countryCode				= (String)hashmap.get("countryCode");
			state					= (String)hashmap.get("state");
			VATNumber				= (String)hashmap.get("VATNumber");
			language				= (String)hashmap.get("language");
			enabled					= (Boolean)hashmap.get("enabled");
			activitySector 			= (String)hashmap.get("activitySector");
			industrySector 			= (String)hashmap.get("industrySector");
			companyProfile 			= (String)hashmap.get("companyProfile");
			customFieldNumber		= (Integer)hashmap.get("customFieldNumber");
			// The null check keeps absent lists as null instead of passing null to
			// FieldNameListType's constructor. A present value is handed to that constructor for
			// its own conversion, mirroring how toXmlRpcObj nests the lists.
			deviceCustomFieldName 	= hashmap.get("deviceCustomFieldName") == null	? null : new FieldNameListType(hashmap.get("deviceCustomFieldName"));
			userCustomFieldName		= hashmap.get("userCustomFieldName")   == null 	? null : new FieldNameListType(hashmap.get("userCustomFieldName"));
			autoCreationAllowed		= (Boolean)hashmap.get("autoCreationAllowed");
			autoCreationPool		= (Integer)hashmap.get("autoCreationPool");
			mailAuthRequired		= (Integer)hashmap.get("mailAuthRequired");
			nbReservedConnection	= (Integer)hashmap.get("nbReservedConnection");
			connectionReservedFor	= (Integer)hashmap.get("connectionReservedFor");
			geolocationAllowed		= (Boolean)hashmap.get("geolocationAllowed");
			deviceManagementAllowed	= (Boolean)hashmap.get("deviceManagementAllowed");
	    }
	}
	
	@Deprecated
	public String getActivitySector () {
		return activitySector;
	}
	
	@Deprecated
	public void setActivitySector (String activitySector) {
		this.activitySector = activitySector;
	}
	
	/**
	 * Null fields are left out of the map rather than stored with a null value. For example, an
	 * instance built from a map that lacked "name" has a null name. Passing it through this method
	 * produces no "name" key, and rebuilding from that map gives a null name again.
	 */
	public Map toXmlRpcObj () {
		Map<String, Object> map = new HashMap<>();
		if (id != null) 					map.put("id", id);
		if (type != null) 					map.put("type", type);
		if (name != null) 					map.put("name", name);
		if (accountRef != null) 			map.put("accountRef", accountRef);
		if (company != null) 				map.put("company", company);
		if (address != null) 				map.put("address", address);
		if (city != null) 					map.put("city", city);	
		if (postcode != null) 				map.put("postcode", postcode);
		if (country != null) 				map.put("country", country);	
		if (countryCode != null) 			map.put("countryCode", countryCode);	
		if (state != null) 					map.put("state", state);
		if (VATNumber != null) 				map.put("VATNumber", VATNumber);
		if (language != null) 				map.put("language", language);	
		if (enabled != null) 				map.put("enabled", enabled);	
		if (activitySector != null) 		map.put("activitySector", activitySector);	
		if (industrySector != null) 		map.put("industrySector", industrySector);	
		if (companyProfile != null) 		map.put("companyProfile", companyProfile);
		if (customFieldNumber != null) 		map.put("customFieldNumber", customFieldNumber);	
		if (deviceCustomFieldName != null) 	map.put("deviceCustomFieldName", deviceCustomFieldName.toXmlRpcObj());	
		if (userCustomFieldName != null) 	map.put("userCustomFieldName", userCustomFieldName.toXmlRpcObj());	
		if (autoCreationAllowed != null) 	map.put("autoCreationAllowed", autoCreationAllowed);
		if (autoCreationPool != null) 		map.put("autoCreationPool", autoCreationPool);
		if (mailAuthRequired != null) 		map.put("mailAuthRequired", mailAuthRequired);	
		if (nbReservedConnection != null) 	map.put("nbReservedConnection", nbReservedConnection);	
		if (connectionReservedFor != null) 	map.put("connectionReservedFor", connectionReservedFor);	
		if (geolocationAllowed != null) 	map.put("geolocationAllowed", geolocationAllowed);	
		if (deviceManagementAllowed != null) map.put("deviceManagementAllowed", deviceManagementAllowed);
		return map;
	}
	
	@Override
	public String toString () {
		// Null fields are skipped here as in toXmlRpcObj, and every printed field is followed by
		// ", ". With only id 5 and name "x" set, the output is the fully qualified class name
		// followed by "={id=5, name=x, }".
		StringBuilder sb = new StringBuilder();
		sb.append(getClass().getName() + "={");
		if (id != null) 					sb.append("id=" 					 + id 			   			  + ", ");	
		if (type != null) 					sb.append("type=" 					 + type 			   	  	  + ", ");		
		if (name != null) 					sb.append("name=" 					 + name 				   	  + ", ");	
		if (accountRef != null) 			sb.append("accountRef=" 			 + accountRef 				  + ", ");
		if (company != null) 				sb.append("company=" 				 + company 					  + ", ");
		if (address != null) 				sb.append("address=" 				 + address 					  + ", ");
		if (city != null) 					sb.append("city=" 					 + city 					  + ", ");
		if (postcode != null) 				sb.append("postcode=" 				 + postcode 				  + ", ");
		if (country != null) 				sb.append("country=" 				 + country 					  + ", ");
		if (countryCode != null) 			sb.append("countryCode=" 			 + countryCode 				  + ", ");
		if (state != null) 					sb.append("state=" 					 + state 					  + ", ");
		if (VATNumber != null) 				sb.append("VATNumber=" 				 + VATNumber 				  + ", ");
		if (language != null) 				sb.append("language=" 				 + language 				  + ", ");
		if (enabled != null) 				sb.append("enabled=" 				 + enabled 					  + ", ");
		if (activitySector != null) 		sb.append("activitySector=" 		 + activitySector 			  + ", ");	
		if (industrySector != null) 		sb.append("industrySector=" 		 + industrySector 			  + ", ");	
		if (companyProfile != null) 		sb.append("companyProfile=" 		 + companyProfile 			  + ", ");	
		if (customFieldNumber != null) 		sb.append("customFieldNumber=" 		 + customFieldNumber          + ", ");	
		if (deviceCustomFieldName != null) 	sb.append("deviceCustomFieldName=" 	 + deviceCustomFieldName.toString() + ", ");	
		if (userCustomFieldName != null) 	sb.append("userCustomFieldName=" 	 + userCustomFieldName.toString()   + ", ");	
		if (autoCreationAllowed != null) 	sb.append("autoCreationAllowed=" 	 + autoCreationAllowed          + ", ");	
		if (autoCreationPool != null) 		sb.append("autoCreationPool=" 	 	 + autoCreationPool          	  + ", ");
		if (mailAuthRequired != null) 		sb.append("mailAuthRequired=" 	 	 + mailAuthRequired          	  + ", ");	
		if (nbReservedConnection != null) 	sb.append("nbReservedConnection=" 	 + nbReservedConnection         + ", ");	
		if (connectionReservedFor != null) 	sb.append("connectionReservedFor=" 	 + connectionReservedFor        + ", ");	
		if (geolocationAllowed != null) 	sb.append("geolocationAllowed=" 	 + geolocationAllowed           + ", ");	
		if (deviceManagementAllowed != null) sb.append("deviceManagementAllowed=" + deviceManagementAllowed    + ", ");	
		sb.append("}");
		return sb.toString();
	}
	
	@Override
	public boolean equals (Object o) {
		// An identity check returns true at once, before any field is compared.
		if (o == this)
			return true;
		// instanceof returns false for null and accepts subclasses, so a subclass instance can
		// compare equal to an AccountInfo.
		if (! (o instanceof AccountInfo))
			return false;
		AccountInfo inst = (AccountInfo)o;
		    // EqualsBuilder compares each pair with equals and treats two nulls as equal. An
		    // instance with a null city therefore differs from one holding the default "". The
		    // nested lists compare through FieldNameListType's own equals.
		    return new EqualsBuilder()
		             .append(id, inst.id)
		             .append(type, inst.type)
		             .append(name, inst.name)
		             .append(accountRef, inst.accountRef)
		             .append(company, inst.company)
		             .append(address, inst.address)
		             .append(city, inst.city)
		             .append(postcode, inst.postcode)
		             .append(country, inst.country)
		             .append(countryCode, inst.countryCode)
		             .append(state, inst.state)
		             .append(VATNumber, inst.VATNumber)
		             .append(language, inst.language)
		             .append(enabled, inst.enabled)
		             .append(activitySector, inst.activitySector)
		             .append(industrySector, inst.industrySector)
		             .append(companyProfile, inst.companyProfile)
		             .append(customFieldNumber, inst.customFieldNumber)
		             .append(deviceCustomFieldName, inst.deviceCustomFieldName)
		             .append(userCustomFieldName, inst.userCustomFieldName)
		             .append(autoCreationAllowed, inst.autoCreationAllowed)
		             .append(autoCreationPool, inst.autoCreationPool)
		             .append(mailAuthRequired, inst.mailAuthRequired)
		             .append(nbReservedConnection, inst.nbReservedConnection)
		             .append(connectionReservedFor, inst.connectionReservedFor)
		             .append(geolocationAllowed, inst.geolocationAllowed)
		             .append(deviceManagementAllowed, inst.deviceManagementAllowed)
		             .isEquals();
	}
	
	@Override
	public int hashCode () {
		// HashCodeBuilder needs a non-zero odd initial value and multiplier, which 19 and 31 are.
		// It appends exactly the fields equals compares, so equal instances produce the same hash.
		// A field added to only one of the two methods would break that pairing for hash-based
		// collections.
		return new HashCodeBuilder(19, 31).
	            append(id).
	            append(type).
	            append(name).
	            append(accountRef).
	            append(company).
	            append(address).
	            append(city).
	            append(postcode).
	            append(country).
	            append(countryCode).
	            append(state).
	            append(VATNumber).
	            append(language).
	            append(enabled).
	            append(activitySector).
	            append(industrySector).
	            append(companyProfile).
	            append(customFieldNumber).
	            append(deviceCustomFieldName).
	            append(userCustomFieldName).
	            append(autoCreationAllowed).
	            append(autoCreationPool).
	            append(mailAuthRequired).
	            append(nbReservedConnection).
	            append(connectionReservedFor).
	            append(geolocationAllowed).
	            append(deviceManagementAllowed).
	            toHashCode();
	}

}
