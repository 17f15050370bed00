/*
 * Carries one IP range as address, mask and version, and converts it to and from the string-keyed
 * map the XML-RPC library passes. A key absent from the incoming map leaves its field null, and
 * toXmlRpcObj then omits that key, so null values are never put into the map.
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

@Getter
@Setter
@Builder
@AllArgsConstructor
public class IpRange {

	private String ip 		= "";

	private String mask 	= "";

	/**
	 * IpVersionEnum defines 4 and 6; the default 0 matches neither.
	 */
	private Integer ipVersion = 0;

	public IpRange() {
	}

	/**
	 * Input that is not a Map keeps the defaults; a value of another type, such as a String under
	 * ipVersion, fails its cast.
	 */
	public IpRange(Object value) {
		if (value instanceof Map) {
			Map map = (Map) value;
			Object ipTmp = map.get("ip");
			ip = (String) ipTmp;
			Object maskTmp = map.get("mask");
			mask = (String) maskTmp;
			Object ipVersionTmp = map.get("ipVersion");
			ipVersion = (Integer) ipVersionTmp;
		}
	}

	public Map toXmlRpcObj() {
		HashMap map = new HashMap();
		if (ip != null) {
			map.put("ip", ip);
		}
		if (mask != null) {
			map.put("mask", mask);
		}
		if (ipVersion != null) {
			map.put("ipVersion", ipVersion);
		}
		return map;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append(getClass().getName() + "={");
		if (ip != null) {
			sb.append("ip=" + ip + ", ");
		}
		if (mask != null) {
			sb.append("mask=" + mask + ", ");
		}
		if (ipVersion != null) {
			sb.append("ipVersion=" + ipVersion + ", ");
		}
		sb.append("}");
		return sb.toString();
	}

	@Override
	public boolean equals(Object o) {
		// Allow fast identity comparisons.
		if (o == this) return true;
		if (!(o instanceof IpRange)) return false;

		IpRange inst = (IpRange) o;

		return new EqualsBuilder()
				.append(ip, inst.ip)
				.append(mask, inst.mask)
				.append(ipVersion, inst.ipVersion)
				.isEquals();
	}

	@Override
	public int hashCode() {
		return new HashCodeBuilder(19, 31)
				.append(ip)
				.append(mask)
				.append(ipVersion)
				.toHashCode();
	}
}
