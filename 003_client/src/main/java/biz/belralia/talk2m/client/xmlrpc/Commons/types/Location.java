/*
 * Maps a location record between the loosely typed Map form used in XML-RPC calls and typed
 * fields, and back again. The Map constructor fills the fields by key and wraps the nested server
 * entries in VPNServerInfo and VPNServerInfoList. toXmlRpcObj walks the same six fields in the
 * opposite direction and leaves out the null ones. toString, equals and hashCode all cover those
 * six fields.
 */
package biz.belralia.talk2m.client.xmlrpc.Commons.types;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

/**
 * The generated builder goes through the all-arguments constructor, so any field not given to it
 * stays null rather than taking the defaults set by the Map constructor.
 */
@lombok.AllArgsConstructor
@lombok.Builder

public class Location {

	/**
	 * Talk2M location identifier
	 */
	private Integer id;

	/**
	 * Location name
	 */
	private String name;

	/**
	 * Latitude
	 */
	private  Double latitude;

	/**
	 * Longitude
	 */
	private  Double longitude;

	/**
	 * Server you should use if your device is at that location. 
	 */
	private VPNServerInfo defaultVPNServer;

	/**
	 * Servers you can use if your device is at that location.
	 */
	private VPNServerInfoList otherServers;

	public Location() {
		// Null is not a Map, so this yields only the defaults: id 0, an empty name, coordinates of
		// 0.0, and new VPNServerInfo and VPNServerInfoList instances.
		this(null);
	}

	@SuppressWarnings("unchecked")
	public Location(Object objIn) {

		// These defaults survive only when the argument is not a Map; any other type, such as a
		// String, is ignored without error.
		this.id = 0;
		this.name = "";
		this.latitude = 0d;
		this.longitude = 0d;
		this.defaultVPNServer = new VPNServerInfo();
		this.otherServers = new VPNServerInfoList();

		Map<String, Object> obj;
		if (objIn instanceof Map) {
			obj = (Map) objIn;

			// Once the argument is a Map, every field is overwritten: a missing key gives null,
			// not the default, and a value of the wrong type, such as an Integer under "latitude",
			// throws ClassCastException.
			id = (Integer) obj.get("id");
			name = (String) obj.get("name");
			latitude = (Double) obj.get("latitude");
			longitude = (Double) obj.get("longitude");
			defaultVPNServer = obj.get("defaultVPNServer") == null ? null : new VPNServerInfo(obj.get("defaultVPNServer"));
			otherServers = obj.get("otherServers") == null ? null : new VPNServerInfoList(obj.get("otherServers"));
		}
	}

	public Integer getId() {
		return this.id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getName() {
		return this.name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Double getLatitude() {
		return this.latitude;
	}

	public void setLatitude(Double latitude) {
		this.latitude = latitude;
	}

	public Double getLongitude() {
		return this.longitude;
	}

	public void setLongitude(Double longitude) {
		this.longitude = longitude;
	}

	public VPNServerInfo getDefaultVPNServer() {
		return this.defaultVPNServer;
	}

	public void setDefaultVPNServer(VPNServerInfo defaultVPNServer) {
		this.defaultVPNServer = defaultVPNServer;
	}

	public VPNServerInfoList getOtherServers() {
		return this.otherServers;
	}

	public void setOtherServers(VPNServerInfoList otherServers) {
		this.otherServers = otherServers;
	}

	/**
	 * Only non-null fields become keys, and the nested objects are converted through their own
	 * toXmlRpcObj, so the map holds no null values.
	 */
	public Map<String, Object> toXmlRpcObj() {
		Map<String, Object> obj = new HashMap<String,Object>();
		if (id != null) obj.put("id", id);
		if (name != null) obj.put("name", name);
		if (latitude != null) obj.put("latitude", latitude);
		if (longitude != null) obj.put("longitude", longitude);
		if (defaultVPNServer != null) obj.put("defaultVPNServer", defaultVPNServer.toXmlRpcObj());
		if (otherServers != null) obj.put("otherServers", otherServers.toXmlRpcObj());
		return obj;
	}
	@Override
	public String toString() {
		// Each non-null field adds "name=value, ", so a Location with only id 7 set prints as
		// biz.belralia.talk2m.client.xmlrpc.Commons.types.Location={id=7, }.
		StringBuilder s = new StringBuilder();
		s.append(this.getClass().getName() + "={");

		if (id != null)
			s.append("id=" + id + ", ");
		if (name != null)
			s.append("name=" + name + ", ");
		if (latitude != null)
			s.append("latitude=" + latitude + ", ");
		if (longitude != null)
			s.append("longitude=" + longitude + ", ");
		if (defaultVPNServer != null)
			s.append("defaultVPNServer=" + defaultVPNServer.toString() + ", ");
		if (otherServers != null)
			s.append("otherServers=" + otherServers.toString() + ", ");

		s.append("}");

		return s.toString();
	}

	@Override
	public boolean equals(Object o) {
		if (o == this) return true;
		if (!(o instanceof Location)) return false;
		Location other = (Location) o;
		return new EqualsBuilder()
				.append(id, other.id)
				.append(name, other.name)
				.append(latitude, other.latitude)
				.append(longitude, other.longitude)
				.append(defaultVPNServer, other.defaultVPNServer)
				.append(otherServers, other.otherServers)
				.isEquals();
	}

	@Override
	public int hashCode() {
		return new HashCodeBuilder(19, 31).
				append(id)
				.append(name)
				.append(latitude)
				.append(longitude)
				.append(defaultVPNServer)
				.append(otherServers)
				.toHashCode();
	}
}
