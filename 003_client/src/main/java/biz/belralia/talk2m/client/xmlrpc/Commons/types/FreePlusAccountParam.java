/*
 * Holds the sixteen text members of the struct used to create a free account, and converts between
 * that object and the plain map the XML-RPC library sends and decodes. Callers fill it through the
 * Lombok builder, the setters or the map constructor, then call toXmlRpcObj to get the struct to
 * send. The map keys in the constructor, toXmlRpcObj, toString, equals and hashCode are the same
 * sixteen names, so a field added to one method must be added to all of them to keep round trips
 * and equality consistent. Because every initializer is already null, objects from the builder
 * also leave unset fields null.
 */
package biz.belralia.talk2m.client.xmlrpc.Commons.types;

import java.util.HashMap;
import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.Setter;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

/**
 * Parameters for the creation of a free account. Every field is null until set, and null
 * fields are not sent.
 */
@Getter
@Setter
@Builder
@AllArgsConstructor
public class FreePlusAccountParam {

	/** Account name */
	private String name = null;

	/** Company name */
	private String company = null;

	/** Company address */
	private String address = null;

	/** City */
	private String city = null;

	/** Post code */
	private String postcode = null;

	/** State, for the countries that have some */
	private String state = null;

	/** Country code */
	private String countryCode = null;

	/** Language */
	private String language = null;

	/** VAT number */
	private String VATNumber = null;

	/** Industry sector */
	private String industrySector = null;

	/** Company profile */
	private String companyProfile = null;

	/** Login of the first user */
	private String userName = null;

	/** Password of the first user */
	private String password = null;

	/** First name of the first user */
	private String firstName = null;

	/** Last name of the first user */
	private String lastName = null;

	/** Email of the first user */
	private String eMail = null;

	/**
	 * Leaves every field null, so toXmlRpcObj on a fresh instance returns an empty map.
	 */
	public FreePlusAccountParam() {
	}

	/**
	 * Reads a decoded XML-RPC struct. Anything that is not a Map keeps the defaults; a member
	 * missing from the map sets its field to null.
	 */
	public FreePlusAccountParam(Object obj) {
		// A null argument also fails this instanceof test, so new FreePlusAccountParam(null) is
		// the same as the no-argument constructor.
		if (obj instanceof Map) {
			Map map = (Map) obj;
			Object value;
			value = map.get("name");
			// Each cast is to String, so a member decoded as another type, for example an Integer
			// postcode, throws ClassCastException and no object is built.
			name = (String) value;
			value = map.get("company");
			company = (String) value;
			value = map.get("address");
			address = (String) value;
			value = map.get("city");
			city = (String) value;
			value = map.get("postcode");
			postcode = (String) value;
			value = map.get("state");
			state = (String) value;
			value = map.get("countryCode");
			countryCode = (String) value;
			value = map.get("language");
			language = (String) value;
			// Map lookups are case-sensitive: a struct carrying "vatNumber" instead of "VATNumber"
			// leaves this field null.
			value = map.get("VATNumber");
			VATNumber = (String) value;
			value = map.get("industrySector");
			industrySector = (String) value;
			value = map.get("companyProfile");
			companyProfile = (String) value;
			value = map.get("userName");
			userName = (String) value;
			value = map.get("password");
			password = (String) value;
			value = map.get("firstName");
			firstName = (String) value;
			value = map.get("lastName");
			lastName = (String) value;
			value = map.get("eMail");
			eMail = (String) value;
		}
	}

	/**
	 * Null fields are left out of the struct.
	 *
	 * @return the struct, ready for the XML-RPC library
	 */
	public Map toXmlRpcObj() {
		// Round trip example: with only name "A" and city "B" set, the map holds exactly those two
		// keys, and passing it to the map constructor yields an object equal to this one.
		HashMap map = new HashMap();
		// Only null is left out; an empty string is still sent as a member.
		if (name != null) {
			map.put("name", name);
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
		if (state != null) {
			map.put("state", state);
		}
		if (countryCode != null) {
			map.put("countryCode", countryCode);
		}
		if (language != null) {
			map.put("language", language);
		}
		if (VATNumber != null) {
			map.put("VATNumber", VATNumber);
		}
		if (industrySector != null) {
			map.put("industrySector", industrySector);
		}
		if (companyProfile != null) {
			map.put("companyProfile", companyProfile);
		}
		if (userName != null) {
			map.put("userName", userName);
		}
		if (password != null) {
			map.put("password", password);
		}
		if (firstName != null) {
			map.put("firstName", firstName);
		}
		if (lastName != null) {
			map.put("lastName", lastName);
		}
		if (eMail != null) {
			map.put("eMail", eMail);
		}
		return map;
	}

	/**
	 * Each set field is followed by ", ", so with only name "A" the result ends "={name=A, }", and
	 * with all fields null it ends "={}".
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append(getClass().getName() + "={");
		if (name != null) {
			sb.append("name=" + name + ", ");
		}
		if (company != null) {
			sb.append("company=" + company + ", ");
		}
		if (address != null) {
			sb.append("address=" + address + ", ");
		}
		if (city != null) {
			sb.append("city=" + city + ", ");
		}
		if (postcode != null) {
			sb.append("postcode=" + postcode + ", ");
		}
		if (state != null) {
			sb.append("state=" + state + ", ");
		}
		if (countryCode != null) {
			sb.append("countryCode=" + countryCode + ", ");
		}
		if (language != null) {
			sb.append("language=" + language + ", ");
		}
		if (VATNumber != null) {
			sb.append("VATNumber=" + VATNumber + ", ");
		}
		if (industrySector != null) {
			sb.append("industrySector=" + industrySector + ", ");
		}
		if (companyProfile != null) {
			sb.append("companyProfile=" + companyProfile + ", ");
		}
		if (userName != null) {
			sb.append("userName=" + userName + ", ");
		}
		if (password != null) {
			sb.append("password=" + password + ", ");
		}
		if (firstName != null) {
			sb.append("firstName=" + firstName + ", ");
		}
		if (lastName != null) {
			sb.append("lastName=" + lastName + ", ");
		}
		if (eMail != null) {
			sb.append("eMail=" + eMail + ", ");
		}
		sb.append("}");
		return sb.toString();
	}

	@Override
	public boolean equals(Object o) {
		if (o == this) {
			return true;
		}
		// instanceof also returns false for null, and lets a subclass instance with the same field
		// values compare equal.
		if (!(o instanceof FreePlusAccountParam)) {
			return false;
		}
		FreePlusAccountParam inst = (FreePlusAccountParam) o;
		// EqualsBuilder compares each pair with equals, counting two nulls as equal, so an unset
		// field matches only another unset field.
		return new EqualsBuilder()
				.append(name, inst.name)
				.append(company, inst.company)
				.append(address, inst.address)
				.append(city, inst.city)
				.append(postcode, inst.postcode)
				.append(state, inst.state)
				.append(countryCode, inst.countryCode)
				.append(language, inst.language)
				.append(VATNumber, inst.VATNumber)
				.append(industrySector, inst.industrySector)
				.append(companyProfile, inst.companyProfile)
				.append(userName, inst.userName)
				.append(password, inst.password)
				.append(firstName, inst.firstName)
				.append(lastName, inst.lastName)
				.append(eMail, inst.eMail)
				.isEquals();
	}

	@Override
	public int hashCode() {
		// Appends the same sixteen fields as equals, so objects that are equal hash alike;
		// HashCodeBuilder rejects even seeds, so both constants must stay odd.
		return new HashCodeBuilder(19, 31)
				.append(name)
				.append(company)
				.append(address)
				.append(city)
				.append(postcode)
				.append(state)
				.append(countryCode)
				.append(language)
				.append(VATNumber)
				.append(industrySector)
				.append(companyProfile)
				.append(userName)
				.append(password)
				.append(firstName)
				.append(lastName)
				.append(eMail)
				.toHashCode();
	}
}
