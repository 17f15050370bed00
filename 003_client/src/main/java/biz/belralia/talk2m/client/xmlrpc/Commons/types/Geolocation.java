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
 * A position of a device, in degrees.
 */
@Getter
@Setter
@Builder
@AllArgsConstructor
public class Geolocation {

	/** Latitude */
	private Double latitude = 0.0;

	/** Longitude */
	private Double longitude = 0.0;

	public Geolocation() {
	}

	/**
	 * Reads a decoded XML-RPC struct. Anything that is not a Map keeps the defaults; a member
	 * missing from the map sets its field to null.
	 */
	public Geolocation(Object obj) {
		if (obj instanceof Map) {
			Map map = (Map) obj;
			Object value;
			// A missing member gives null, not the default 0.0, so a position read without it is
			// left out when written back.
			value = map.get("latitude");
			// The member must be decoded as a Double. An Integer value throws ClassCastException,
			// and no object is built.
			latitude = (Double) value;
			value = map.get("longitude");
			longitude = (Double) value;
		}
	}

	/**
	 * Null fields are left out of the struct.
	 *
	 * @return the struct, ready for the XML-RPC library
	 */
	public Map toXmlRpcObj() {
		HashMap map = new HashMap();
		if (latitude != null) {
			map.put("latitude", latitude);
		}
		if (longitude != null) {
			map.put("longitude", longitude);
		}
		return map;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append(getClass().getName() + "={");
		if (latitude != null) {
			sb.append("latitude=" + latitude + ", ");
		}
		if (longitude != null) {
			sb.append("longitude=" + longitude + ", ");
		}
		sb.append("}");
		return sb.toString();
	}

	@Override
	public boolean equals(Object o) {
		if (o == this) {
			return true;
		}
		if (!(o instanceof Geolocation)) {
			return false;
		}
		Geolocation inst = (Geolocation) o;
		// Doubles compare with equals, so 0.0 and -0.0 differ while NaN equals NaN.
		return new EqualsBuilder()
				.append(latitude, inst.latitude)
				.append(longitude, inst.longitude)
				.isEquals();
	}

	@Override
	public int hashCode() {
		return new HashCodeBuilder(19, 31)
				.append(latitude)
				.append(longitude)
				.toHashCode();
	}
}
