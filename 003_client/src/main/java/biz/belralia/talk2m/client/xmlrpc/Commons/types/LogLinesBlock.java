/*
 * Carries one batch of log lines between the XML-RPC Map form and typed fields. It holds the index
 * range the lines were collected over, the lines themselves, whether more remain, and an error
 * message and code. The Map constructor reads these by key and hands the raw lines value to
 * StringList. toXmlRpcObj writes them back and skips nulls, and equals, hashCode and toString
 * cover all six fields.
 */
package biz.belralia.talk2m.client.xmlrpc.Commons.types;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

/**
 * Builder-made instances start with every unset field null, since the builder uses the
 * all-arguments constructor instead of the defaults below.
 */
@lombok.AllArgsConstructor
@lombok.Builder

public class LogLinesBlock {

	/**
	 * Index from which the logs have been collected.
	 */
	private String startIndex;

	/**
	 * Index to which the logs have been collected.
	 */
	private String endIndex;

	/**
	 * Log lines.
	 */
	private StringList lines;

	/**
	 * Indicates if there's more data to collect.
	 */
	private Boolean moreData;

	/**
	 * In case of error, a message describing the issue.
	 */
	private String message;

	/**
	 * In case of error, the code to identify the error.
	 */
	private Integer code;

	public LogLinesBlock() {
		this(null);
	}

	@SuppressWarnings("unchecked")
	public LogLinesBlock(Object objIn) {

		// Defaults apply only when no Map is given; a fresh block then reads moreData as false and
		// code as 0.
		this.startIndex = "";
		this.endIndex = "";
		this.lines = new StringList();
		this.moreData = false;
		this.message = "";
		this.code = 0;

		Map<String, Object> obj;
		if (objIn instanceof Map) {
			obj = (Map) objIn;

			// With a Map, each absent key becomes null, so getMoreData can return null, and
			// unboxing it in a condition throws NullPointerException.
			startIndex = (String) obj.get("startIndex");
			endIndex = (String) obj.get("endIndex");
			// Only a present "lines" value is passed to StringList; an absent one leaves lines
			// null rather than an empty list.
			lines = obj.get("lines") == null ? null : new StringList(obj.get("lines"));
			moreData = (Boolean) obj.get("moreData");
			message = (String) obj.get("message");
			code = (Integer) obj.get("code");
		}
	}

	public String getStartIndex() {
		return this.startIndex;
	}

	public void setStartIndex(String startIndex) {
		this.startIndex = startIndex;
	}

	public String getEndIndex() {
		return this.endIndex;
	}

	public void setEndIndex(String endIndex) {
		this.endIndex = endIndex;
	}

	public StringList getLines() {
		return this.lines;
	}

	public void setLines(StringList lines) {
		this.lines = lines;
	}

	public Boolean getMoreData() {
		return this.moreData;
	}

	public void setMoreData(Boolean moreData) {
		this.moreData = moreData;
	}

	public String getMessage() {
		return this.message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public Integer getCode() {
		return this.code;
	}

	public void setCode(Integer code) {
		this.code = code;
	}

	/**
	 * The lines are converted with their own toXmlRpcObj; the other non-null fields are put as
	 * they are, and null ones are omitted.
	 */
	public Map<String, Object> toXmlRpcObj() {
		Map<String, Object> obj = new HashMap<String,Object>();
		if (startIndex != null) obj.put("startIndex", startIndex);
		if (endIndex != null) obj.put("endIndex", endIndex);
		if (lines != null) obj.put("lines", lines.toXmlRpcObj());
		if (moreData != null) obj.put("moreData", moreData);
		if (message != null) obj.put("message", message);
		if (code != null) obj.put("code", code);
		return obj;
	}
	@Override
	public String toString() {
		StringBuilder s = new StringBuilder();
		s.append(this.getClass().getName() + "={");

		if (startIndex != null)
			s.append("startIndex=" + startIndex + ", ");
		if (endIndex != null)
			s.append("endIndex=" + endIndex + ", ");
		if (lines != null)
			s.append("lines=" + lines.toString() + ", ");
		if (moreData != null)
			s.append("moreData=" + moreData + ", ");
		if (message != null)
			s.append("message=" + message + ", ");
		if (code != null)
			s.append("code=" + code + ", ");

		s.append("}");

		return s.toString();
	}

	@Override
	public boolean equals(Object o) {
		if (o == this) return true;
		if (!(o instanceof LogLinesBlock)) return false;
		LogLinesBlock other = (LogLinesBlock) o;
		return new EqualsBuilder()
				.append(startIndex, other.startIndex)
				.append(endIndex, other.endIndex)
				.append(lines, other.lines)
				.append(moreData, other.moreData)
				.append(message, other.message)
				.append(code, other.code)
				.isEquals();
	}

	@Override
	public int hashCode() {
		// Fields are mixed in the same order that equals compares them, and each null field simply
		// multiplies the running total by 31.
		return new HashCodeBuilder(19, 31).
				append(startIndex)
				.append(endIndex)
				.append(lines)
				.append(moreData)
				.append(message)
				.append(code)
				.toHashCode();
	}
}
