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
 * Details about devices that cannot be upgraded.<br><br>
 */
@Getter
@Setter
@Builder
@AllArgsConstructor
public class ImpossibleUpgradeInfo {

	/**
	 * The list of Ids of the Devices that are not always upgradeable. For more information about the upgradeability of the Devices please check the message property.
	 */
	private ListType deviceIdList 	= new ListType();

	/**
	 * Indicates why an upgrade is not always possible.
	 */
	private String message 			= "";


	/**
	 * Creates the Object and initializes every property to the default value.
	 */
	public ImpossibleUpgradeInfo() {
	}

	/**
	 * Creates the Object and copies every property from value to the corresponding property of the newly constructed object.<br>
	 * 
	 * @param value The value to be copied. Must be a Map with properties as keys.
	 */
	public ImpossibleUpgradeInfo(Object value) {
		// Any non-Map input keeps the defaults: an empty ListType and an empty message.
		if (value instanceof Map) {
			Map map = (Map) value;
			Object deviceIdListTmp = map.get("deviceIdList");
			// A missing key gives a null list, not an empty one; toXmlRpcObj then omits the key
			// and toString skips it.
			deviceIdList = deviceIdListTmp == null ? null : new ListType(deviceIdListTmp);
			Object messageTmp = map.get("message");
			// Throws ClassCastException when the message is not a String.
			message = (String) messageTmp;
		}
	}

	/**
	 * Converts this Object to an Object that can be used as a parameter or return value by the XML-RPC library. 
	 * 
	 * @return An Object that can be used with the XML-RPC library.
	 */
	public Map toXmlRpcObj() {
		HashMap map = new HashMap();
		if (deviceIdList != null) {
			// The nested list is converted as well, so the map holds only XML-RPC-compatible
			// values.
			map.put("deviceIdList", deviceIdList.toXmlRpcObj());
		}
		if (message != null) {
			map.put("message", message);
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
		sb.append(getClass().getName() + "={");
		if (deviceIdList != null) {
			sb.append("deviceIdList=" + deviceIdList.toString() + ", ");
		}
		if (message != null) {
			sb.append("message=" + message + ", ");
		}
		sb.append("}");
		return sb.toString();
	}

	/**
	 * Compares this ImpossibleUpgradeInfo to another ImpossibleUpgradeInfo by comparing the value of every property.
	 * 
	 * @param o The object to be compared.
	 *
	 * @return true if the objects are equal, false otherwise.
	 */
	@Override
	public boolean equals(Object o) {
		// Allow fast identity comparisons.
		if (o == this) return true;
		if (!(o instanceof ImpossibleUpgradeInfo)) return false;

		ImpossibleUpgradeInfo inst = (ImpossibleUpgradeInfo) o;

		// The lists are compared by their own equals, so element order and content both count.
		return new EqualsBuilder()
				.append(deviceIdList, inst.deviceIdList)
				.append(message, inst.message)
				.isEquals();
	}

	/**
	 * Returns the hash code of this instance.
	 * 
	 * @return The hash code of this instance.
	 */
	@Override
	public int hashCode() {
		// Keep these fields in step with equals so that equal objects share a hash.
		return new HashCodeBuilder(19, 31)
				.append(deviceIdList)
				.append(message)
				.toHashCode();
	}
}
