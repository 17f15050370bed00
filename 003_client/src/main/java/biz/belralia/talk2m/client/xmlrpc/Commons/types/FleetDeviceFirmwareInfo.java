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
 * Answer of Firmwares.getDevicesFirmwareInformationAndFleetDescription: the firmware information
 * of each device asked for, and a general description for the fleet.
 */
@Getter
@Setter
@Builder
@AllArgsConstructor
public class FleetDeviceFirmwareInfo {

	/** Firmware information of each device */
	private DeviceFirmwareInfoList deviceFirmwareInfoList = new DeviceFirmwareInfoList();

	/** General description of the fleet */
	private String fleetGeneralDescription = "";

	public FleetDeviceFirmwareInfo() {
	}

	/**
	 * Reads a decoded XML-RPC struct. Anything that is not a Map keeps the defaults; a member
	 * missing from the map sets its field to null.
	 */
	public FleetDeviceFirmwareInfo(Object obj) {
		if (obj instanceof Map) {
			Map map = (Map) obj;
			Object value;
			value = map.get("deviceFirmwareInfoList");
			// Only a present member is converted. An absent one leaves the field null, so
			// toXmlRpcObj drops it rather than sending an empty list.
			deviceFirmwareInfoList = (value == null) ? null : new DeviceFirmwareInfoList(value);
			value = map.get("fleetGeneralDescription");
			// A member that is present but not a String throws ClassCastException, and no object
			// is built.
			fleetGeneralDescription = (String) value;
		}
	}

	/**
	 * Null fields are left out of the struct.
	 *
	 * @return the struct, ready for the XML-RPC library
	 */
	public Map toXmlRpcObj() {
		HashMap map = new HashMap();
		if (deviceFirmwareInfoList != null) {
			// The list is converted as well, so the map holds only plain maps and lists the
			// library can write.
			map.put("deviceFirmwareInfoList", deviceFirmwareInfoList.toXmlRpcObj());
		}
		if (fleetGeneralDescription != null) {
			map.put("fleetGeneralDescription", fleetGeneralDescription);
		}
		return map;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append(getClass().getName() + "={");
		if (deviceFirmwareInfoList != null) {
			sb.append("deviceFirmwareInfoList=" + deviceFirmwareInfoList + ", ");
		}
		if (fleetGeneralDescription != null) {
			sb.append("fleetGeneralDescription=" + fleetGeneralDescription + ", ");
		}
		sb.append("}");
		return sb.toString();
	}

	@Override
	public boolean equals(Object o) {
		if (o == this) {
			return true;
		}
		if (!(o instanceof FleetDeviceFirmwareInfo)) {
			return false;
		}
		FleetDeviceFirmwareInfo inst = (FleetDeviceFirmwareInfo) o;
		// The list compares through its own equals, element by element in order.
		return new EqualsBuilder()
				.append(deviceFirmwareInfoList, inst.deviceFirmwareInfoList)
				.append(fleetGeneralDescription, inst.fleetGeneralDescription)
				.isEquals();
	}

	@Override
	public int hashCode() {
		// HashCodeBuilder takes 19 as the start value and 31 as the multiplier, and both must be
		// odd. The fields must stay the same as in equals.
		return new HashCodeBuilder(19, 31)
				.append(deviceFirmwareInfoList)
				.append(fleetGeneralDescription)
				.toHashCode();
	}
}
