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
 * Answer of Firmwares.upgradeFirmware.
 * result: 1 success, 2 warning, any other value a failure.
 */
@Getter
@Setter
@Builder
@AllArgsConstructor
public class FirmwareUpgradeResponse {

	/** Device id */
	private Integer deviceId = 0;

	/** Firmware the device had */
	private Integer previousFirmwareId = 0;

	/** Firmware sent to the device */
	private Integer firmwareId = 0;

	/** Result code: 1 success, 2 warning, other fatal */
	private Integer result = 0;

	/** Message from the server */
	private String message = "";

	public FirmwareUpgradeResponse() {
	}

	/**
	 * Reads a decoded XML-RPC struct. Anything that is not a Map keeps the defaults; a member
	 * missing from the map sets its field to null.
	 */
	public FirmwareUpgradeResponse(Object obj) {
		// Only a Map is read; anything else keeps result 0, which is neither success nor warning.
		if (obj instanceof Map) {
			Map map = (Map) obj;
			Object value;
			value = map.get("deviceId");
			deviceId = (Integer) value;
			value = map.get("previousFirmwareId");
			previousFirmwareId = (Integer) value;
			value = map.get("firmwareId");
			firmwareId = (Integer) value;
			value = map.get("result");
			// If the member is missing, result is null; it matches neither 1 nor 2.
			result = (Integer) value;
			value = map.get("message");
			message = (String) value;
		}
	}

	/**
	 * Null fields are left out of the struct.
	 *
	 * @return the struct, ready for the XML-RPC library
	 */
	public Map toXmlRpcObj() {
		// Null fields are omitted, so a null result is not sent.
		HashMap map = new HashMap();
		if (deviceId != null) {
			map.put("deviceId", deviceId);
		}
		if (previousFirmwareId != null) {
			map.put("previousFirmwareId", previousFirmwareId);
		}
		if (firmwareId != null) {
			map.put("firmwareId", firmwareId);
		}
		if (result != null) {
			map.put("result", result);
		}
		if (message != null) {
			map.put("message", message);
		}
		return map;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		// For example, result 2 with the message "ok" gives "...={...result=2, message=ok, }".
		sb.append(getClass().getName() + "={");
		if (deviceId != null) {
			sb.append("deviceId=" + deviceId + ", ");
		}
		if (previousFirmwareId != null) {
			sb.append("previousFirmwareId=" + previousFirmwareId + ", ");
		}
		if (firmwareId != null) {
			sb.append("firmwareId=" + firmwareId + ", ");
		}
		if (result != null) {
			sb.append("result=" + result + ", ");
		}
		if (message != null) {
			sb.append("message=" + message + ", ");
		}
		sb.append("}");
		return sb.toString();
	}

	@Override
	public boolean equals(Object o) {
		if (o == this) {
			return true;
		}
		if (!(o instanceof FirmwareUpgradeResponse)) {
			return false;
		}
		FirmwareUpgradeResponse inst = (FirmwareUpgradeResponse) o;
		// All five fields must be equal, and null equals null.
		return new EqualsBuilder()
				.append(deviceId, inst.deviceId)
				.append(previousFirmwareId, inst.previousFirmwareId)
				.append(firmwareId, inst.firmwareId)
				.append(result, inst.result)
				.append(message, inst.message)
				.isEquals();
	}

	@Override
	public int hashCode() {
		// The fields match equals, so equal responses hash alike; commons-lang requires both
		// numbers odd.
		return new HashCodeBuilder(19, 31)
				.append(deviceId)
				.append(previousFirmwareId)
				.append(firmwareId)
				.append(result)
				.append(message)
				.toHashCode();
	}
}
