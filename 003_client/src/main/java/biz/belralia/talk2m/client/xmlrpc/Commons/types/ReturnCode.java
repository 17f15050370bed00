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
 * Outcome of a request: code 0 is success, any other code a refusal explained by the message.
 */
@Getter
@Setter
@Builder
@AllArgsConstructor
public class ReturnCode {

	/** Code, 0 for success */
	private Integer code = 0;

	/** Message explaining a refusal */
	private String message = "";

	/**
	 * A new ReturnCode stands for success, with code 0 and an empty message.
	 */
	public ReturnCode() {
	}

	/**
	 * Reads a decoded XML-RPC struct. Anything that is not a Map keeps the defaults; a member
	 * missing from the map sets its field to null.
	 */
	public ReturnCode(Object obj) {
		if (obj instanceof Map) {
			Map map = (Map) obj;
			Object value;
			value = map.get("code");
			// A reply without a code member leaves code null. Comparing it with == 0 then unboxes
			// it and throws NullPointerException.
			code = (Integer) value;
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
		HashMap map = new HashMap();
		if (code != null) {
			// A code of 0 is still sent; only null is left out.
			map.put("code", code);
		}
		if (message != null) {
			map.put("message", message);
		}
		return map;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append(getClass().getName() + "={");
		if (code != null) {
			sb.append("code=" + code + ", ");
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
		if (!(o instanceof ReturnCode)) {
			return false;
		}
		ReturnCode inst = (ReturnCode) o;
		return new EqualsBuilder()
				.append(code, inst.code)
				.append(message, inst.message)
				.isEquals();
	}

	@Override
	public int hashCode() {
		return new HashCodeBuilder(19, 31)
				.append(code)
				.append(message)
				.toHashCode();
	}
}
