/*
 * Holds one M2U host setting for a device, including an optional login, and converts it between
 * the XML-RPC Map form and typed fields. The Map constructor and toXmlRpcObj read and write the
 * same six keys, so a map produced by toXmlRpcObj and read back gives an equal object. toString
 * keeps the password out of its output, while equals, hashCode and the map form include it.
 */
package biz.belralia.talk2m.client.xmlrpc.Commons.types;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

/**
 * Builder-made instances leave unset fields null, so sendLogin and exposeDeviceIdentity may be
 * null rather than false.
 */
@lombok.AllArgsConstructor
@lombok.Builder

public class M2uHostInfo {

	/**
	 * unique identifier of this M2U configuration for the device
	 */
	private Integer id;

	/**
	 * hostname or IP address of the M2U
	 */
	private String hostname;

	/**
	 * whether the identity of the underlying device is exposed
	 */
	private Boolean exposeDeviceIdentity;

	/**
	 * whether the login is sent
	 */
	private Boolean sendLogin;

	/**
	 * login used if sendLogin is enabled
	 */
	private String user;

	/**
	 * password used if sendLogin is enabled
	 */
	private String password;

	public M2uHostInfo() {
		this(null);
	}

	@SuppressWarnings("unchecked")
	public M2uHostInfo(Object objIn) {

		// These defaults, with both flags false and empty credentials, hold only when the argument
		// is not a Map.
		this.id = 0;
		this.hostname = "";
		this.exposeDeviceIdentity = false;
		this.sendLogin = false;
		this.user = "";
		this.password = "";

		Map<String, Object> obj;
		if (objIn instanceof Map) {
			obj = (Map) objIn;

			// A Map overwrites all six fields; absent keys give null, and values of another type
			// throw ClassCastException.
			id = (Integer) obj.get("id");
			hostname = (String) obj.get("hostname");
			exposeDeviceIdentity = (Boolean) obj.get("exposeDeviceIdentity");
			sendLogin = (Boolean) obj.get("sendLogin");
			user = (String) obj.get("user");
			password = (String) obj.get("password");
		}
	}

	public Integer getId() {
		return this.id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getHostname() {
		return this.hostname;
	}

	public void setHostname(String hostname) {
		this.hostname = hostname;
	}

	public Boolean getExposeDeviceIdentity() {
		return this.exposeDeviceIdentity;
	}

	public void setExposeDeviceIdentity(Boolean exposeDeviceIdentity) {
		this.exposeDeviceIdentity = exposeDeviceIdentity;
	}

	public Boolean getSendLogin() {
		return this.sendLogin;
	}

	public void setSendLogin(Boolean sendLogin) {
		this.sendLogin = sendLogin;
	}

	public String getUser() {
		return this.user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public String getPassword() {
		return this.password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	/**
	 * The password is put into the map as it stands whenever it is non-null, and user and password
	 * are written whether or not sendLogin is true.
	 */
	public Map<String, Object> toXmlRpcObj() {
		Map<String, Object> obj = new HashMap<String,Object>();
		if (id != null) obj.put("id", id);
		if (hostname != null) obj.put("hostname", hostname);
		if (exposeDeviceIdentity != null) obj.put("exposeDeviceIdentity", exposeDeviceIdentity);
		if (sendLogin != null) obj.put("sendLogin", sendLogin);
		if (user != null) obj.put("user", user);
		if (password != null) obj.put("password", password);
		return obj;
	}
	@Override
	public String toString() {
		StringBuilder s = new StringBuilder();
		s.append(this.getClass().getName() + "={");

		if (id != null)
			s.append("id=" + id + ", ");
		if (hostname != null)
			s.append("hostname=" + hostname + ", ");
		if (exposeDeviceIdentity != null)
			s.append("exposeDeviceIdentity=" + exposeDeviceIdentity + ", ");
		if (sendLogin != null)
			s.append("sendLogin=" + sendLogin + ", ");
		if (user != null)
			s.append("user=" + user + ", ");
		// Only the presence of a password is shown; its value never reaches the string.
		if (password != null)
			s.append("password= OBFUSCATED , ");

		s.append("}");

		return s.toString();
	}

	@Override
	public boolean equals(Object o) {
		if (o == this) return true;
		if (!(o instanceof M2uHostInfo)) return false;
		M2uHostInfo other = (M2uHostInfo) o;
		// Two hosts that differ only in password are not equal.
		return new EqualsBuilder()
				.append(id, other.id)
				.append(hostname, other.hostname)
				.append(exposeDeviceIdentity, other.exposeDeviceIdentity)
				.append(sendLogin, other.sendLogin)
				.append(user, other.user)
				.append(password, other.password)
				.isEquals();
	}

	@Override
	public int hashCode() {
		return new HashCodeBuilder(19, 31).
				append(id)
				.append(hostname)
				.append(exposeDeviceIdentity)
				.append(sendLogin)
				.append(user)
				.append(password)
				.toHashCode();
	}
}
