/*
 * Converts one LAN device record between the untyped Map used for XML-RPC structs and typed
 * fields. The Object constructor reads a decoded struct, toXmlRpcObj writes one back without its
 * null fields, and toString, equals and hashCode all walk the same thirteen fields in the same
 * order. Adding a field means touching each of these plus the Lombok all-args constructor. The
 * nested group list is handed to ListType in both directions.
 */
package biz.belralia.talk2m.client.xmlrpc.Commons.types;

import java.util.HashMap;
import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

/** Wrapper for XML-RPC struct of type LanDeviceInfo. */
@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor(onConstructor = @__(@Builder))
public class LanDeviceInfo {

	/**
	 * Defaults apply only through the no-arg constructor, or the Object constructor given a
	 * non-Map; the builder goes through the all-args constructor, so any property not set on it
	 * comes out null and is later left out of toXmlRpcObj.
	 */
	private Integer id = 0;
	private String name = "";
	private String description = "";
	private String ip = "";
	private String ports = "";
	private Integer m2webPort = 0;
	private String m2webProtocol = "";
	private Integer m2webColorDepth = 0;
	private Integer m2webColorDepthLowBandwidth = 0;
	private Boolean m2webRdpUseNetworkLevelAuthentication = false;
	private String m2webHomePage = "";
	private Boolean hasCustomPermission = false;
	/**
	 * Unlike the scalar fields, this one is rebuilt rather than cast when read from a map, and is
	 * serialized through its own toXmlRpcObj.
	 */
	private ListType CustomPermissionGrouplist = new ListType();

	@SuppressWarnings("unused")
	public LanDeviceInfo(Object obj) {
		// Any non-Map argument, null included, leaves every field at its initializer value.
		if(obj instanceof Map) {
			Map map = (Map)obj;
			Object objectid = map.get("id");
			// Each cast takes the map value as is: a key that is absent or mapped to null sets the
			// field to null, overwriting its default, and a value of another type, such as a Long
			// or String for id, throws ClassCastException.
			this.id = (Integer)objectid;

			Object objectname = map.get("name");
			this.name = (String)objectname;

			Object objectdescription = map.get("description");
			this.description = (String)objectdescription;

			Object objectip = map.get("ip");
			this.ip = (String)objectip;

			Object objectports = map.get("ports");
			this.ports = (String)objectports;

			Object objectm2webPort = map.get("m2webPort");
			this.m2webPort = (Integer)objectm2webPort;

			Object objectm2webProtocol = map.get("m2webProtocol");
			this.m2webProtocol = (String)objectm2webProtocol;

			Object objectm2webColorDepth = map.get("m2webColorDepth");
			this.m2webColorDepth = (Integer)objectm2webColorDepth;

			Object objectm2webColorDepthLowBandwidth = map.get("m2webColorDepthLowBandwidth");
			this.m2webColorDepthLowBandwidth = (Integer)objectm2webColorDepthLowBandwidth;

			Object objectm2webRdpUseNetworkLevelAuthentication = map.get("m2webRdpUseNetworkLevelAuthentication");
			this.m2webRdpUseNetworkLevelAuthentication = (Boolean)objectm2webRdpUseNetworkLevelAuthentication;

			Object objectm2webHomePage = map.get("m2webHomePage");
			this.m2webHomePage = (String)objectm2webHomePage;

			Object objecthasCustomPermission = map.get("hasCustomPermission");
			this.hasCustomPermission = (Boolean)objecthasCustomPermission;

			Object objectCustomPermissionGrouplist = map.get("CustomPermissionGrouplist");
			// A null or missing list stays null instead of becoming an empty ListType, so
			// toXmlRpcObj then omits the key.
			this.CustomPermissionGrouplist = objectCustomPermissionGrouplist == null ? null : new ListType(objectCustomPermissionGrouplist);
		}
	}

	public Map toXmlRpcObj() {
		// The null checks keep only set fields, so a struct read with missing keys writes back
		// without those keys rather than with null values.
		Map map = new HashMap();
		if(this.id != null) {
			map.put("id", this.id);
		}
		if(this.name != null) {
			map.put("name", this.name);
		}
		if(this.description != null) {
			map.put("description", this.description);
		}
		if(this.ip != null) {
			map.put("ip", this.ip);
		}
		if(this.ports != null) {
			map.put("ports", this.ports);
		}
		if(this.m2webPort != null) {
			map.put("m2webPort", this.m2webPort);
		}
		if(this.m2webProtocol != null) {
			map.put("m2webProtocol", this.m2webProtocol);
		}
		if(this.m2webColorDepth != null) {
			map.put("m2webColorDepth", this.m2webColorDepth);
		}
		if(this.m2webColorDepthLowBandwidth != null) {
			map.put("m2webColorDepthLowBandwidth", this.m2webColorDepthLowBandwidth);
		}
		if(this.m2webRdpUseNetworkLevelAuthentication != null) {
			map.put("m2webRdpUseNetworkLevelAuthentication", this.m2webRdpUseNetworkLevelAuthentication);
		}
		if(this.m2webHomePage != null) {
			map.put("m2webHomePage", this.m2webHomePage);
		}
		if(this.hasCustomPermission != null) {
			map.put("hasCustomPermission", this.hasCustomPermission);
		}
		if(this.CustomPermissionGrouplist != null) {
			// The nested list is converted too, so the map holds only XML-RPC values, not wrapper
			// objects.
			map.put("CustomPermissionGrouplist", this.CustomPermissionGrouplist.toXmlRpcObj());
		}
		return map;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		// Each present field adds a trailing separator, so a default instance prints as
		// ...LanDeviceInfo={id=0, name=, ..., } ending in ", }"; null fields are skipped entirely.
		sb.append(this.getClass().getName() + "={");
		if(this.id != null) {
			sb.append("id=" + this.id + ", ");
		}
		if(this.name != null) {
			sb.append("name=" + this.name + ", ");
		}
		if(this.description != null) {
			sb.append("description=" + this.description + ", ");
		}
		if(this.ip != null) {
			sb.append("ip=" + this.ip + ", ");
		}
		if(this.ports != null) {
			sb.append("ports=" + this.ports + ", ");
		}
		if(this.m2webPort != null) {
			sb.append("m2webPort=" + this.m2webPort + ", ");
		}
		if(this.m2webProtocol != null) {
			sb.append("m2webProtocol=" + this.m2webProtocol + ", ");
		}
		if(this.m2webColorDepth != null) {
			sb.append("m2webColorDepth=" + this.m2webColorDepth + ", ");
		}
		if(this.m2webColorDepthLowBandwidth != null) {
			sb.append("m2webColorDepthLowBandwidth=" + this.m2webColorDepthLowBandwidth + ", ");
		}
		if(this.m2webRdpUseNetworkLevelAuthentication != null) {
			sb.append("m2webRdpUseNetworkLevelAuthentication=" + this.m2webRdpUseNetworkLevelAuthentication + ", ");
		}
		if(this.m2webHomePage != null) {
			sb.append("m2webHomePage=" + this.m2webHomePage + ", ");
		}
		if(this.hasCustomPermission != null) {
			sb.append("hasCustomPermission=" + this.hasCustomPermission + ", ");
		}
		if(this.CustomPermissionGrouplist != null) {
			sb.append("CustomPermissionGrouplist=" + this.CustomPermissionGrouplist.toString() + ", ");
		}
		sb.append("}");
		return sb.toString();
	}

	public boolean equals(Object o) {
		if (o == this) {
			return true;
		}

		if (!(o instanceof LanDeviceInfo)) {
			return false;
		}

		LanDeviceInfo inst = (LanDeviceInfo) o;

		// Compares all thirteen fields null-safely and stops at the first difference; whether two
		// group lists match depends on ListType's own equals.
		return new EqualsBuilder()
			.append(this.id, inst.id)
			.append(this.name, inst.name)
			.append(this.description, inst.description)
			.append(this.ip, inst.ip)
			.append(this.ports, inst.ports)
			.append(this.m2webPort, inst.m2webPort)
			.append(this.m2webProtocol, inst.m2webProtocol)
			.append(this.m2webColorDepth, inst.m2webColorDepth)
			.append(this.m2webColorDepthLowBandwidth, inst.m2webColorDepthLowBandwidth)
			.append(this.m2webRdpUseNetworkLevelAuthentication, inst.m2webRdpUseNetworkLevelAuthentication)
			.append(this.m2webHomePage, inst.m2webHomePage)
			.append(this.hasCustomPermission, inst.hasCustomPermission)
			.append(this.CustomPermissionGrouplist, inst.CustomPermissionGrouplist)
			.isEquals();
	}

	public int hashCode() {
		// Hashes the same fields as equals so equal objects share a hash; HashCodeBuilder requires
		// both seeds to be odd, which 19 and 31 are.
		return new HashCodeBuilder(19, 31)
				.append(this.id)
				.append(this.name)
				.append(this.description)
				.append(this.ip)
				.append(this.ports)
				.append(this.m2webPort)
				.append(this.m2webProtocol)
				.append(this.m2webColorDepth)
				.append(this.m2webColorDepthLowBandwidth)
				.append(this.m2webRdpUseNetworkLevelAuthentication)
				.append(this.m2webHomePage)
				.append(this.hasCustomPermission)
				.append(this.CustomPermissionGrouplist)
				.toHashCode();
	}
}
