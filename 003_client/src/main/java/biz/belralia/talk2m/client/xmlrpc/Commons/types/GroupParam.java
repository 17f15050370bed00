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
 * The name and description of a group.
 */
@Getter
@Setter
@Builder
@AllArgsConstructor
public class GroupParam {

	/**
	 * The name of the group.
	 */
	private String name 			= "";

	/**
	 * The description of the group.
	 */
	private String description 	= "";


	/**
	 * Creates the Object and initializes every property to the default value.
	 */
	public GroupParam() {
	}

	/**
	 * Creates the Object and copies every property from value to the corresponding property of the newly constructed object.<br>
	 * 
	 * @param value The value to be copied. Must be a Map with properties as keys.
	 */
	public GroupParam(Object value) {
		// A non-Map value leaves both fields at their "" defaults; a Map missing a key sets that
		// field to null, not "".
		if (value instanceof Map) {
			Map map = (Map) value;
			Object nameTmp = map.get("name");
			// Throws ClassCastException if the map holds a non-String under this key.
			name = (String) nameTmp;
			Object descriptionTmp = map.get("description");
			description = (String) descriptionTmp;
		}
	}

	/**
	 * Converts this Object to an Object that can be used as a parameter or return value by the XML-RPC library. 
	 * 
	 * @return An Object that can be used with the XML-RPC library.
	 */
	public Map toXmlRpcObj() {
		// Null fields are left out of the map rather than sent as null values, so the receiving
		// side sees those keys as absent.
		HashMap map = new HashMap();
		if (name != null) {
			map.put("name", name);
		}
		if (description != null) {
			map.put("description", description);
		}
		return map;
	}

	/**
	 * Returns a String containing the values of all of this class' properties.
	 * 
	 * @return A String containing the values of all of this class' properties.
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		// Every present field is followed by ", ", so the output ends in ", }", for example
		// "...GroupParam={name=a, description=b, }".
		sb.append(getClass().getName() + "={");
		if (name != null) {
			sb.append("name=" + name + ", ");
		}
		if (description != null) {
			sb.append("description=" + description + ", ");
		}
		sb.append("}");
		return sb.toString();
	}

	/**
	 * Compares this GroupParam to another GroupParam by comparing the value of every property.
	 * 
	 * @param o The object to be compared.
	 *
	 * @return true if the objects are equal, false otherwise.
	 */
	@Override
	public boolean equals(Object o) {
		// Allow fast identity comparisons.
		if (o == this) return true;
		if (!(o instanceof GroupParam)) return false;

		GroupParam inst = (GroupParam) o;

		// Null-safe comparison; two instances with the same null field compare equal.
		return new EqualsBuilder()
				.append(name, inst.name)
				.append(description, inst.description)
				.isEquals();
	}

	/**
	 * Returns the hash code of this instance.
	 * 
	 * @return The hash code of this instance.
	 */
	@Override
	public int hashCode() {
		// Must use the same fields as equals so that equal instances hash alike.
		return new HashCodeBuilder(19, 31)
				.append(name)
				.append(description)
				.toHashCode();
	}
}
