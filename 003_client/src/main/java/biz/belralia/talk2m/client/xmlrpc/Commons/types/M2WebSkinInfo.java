/*
 * Converts an M2Web skin record (id, archive URL, last change date) between the XML-RPC Map form
 * and typed fields, with the date passing through XmlRpcDateUtils as a string in both directions.
 */
package biz.belralia.talk2m.client.xmlrpc.Commons.types;

import biz.belralia.talk2m.client.xmlrpc.XmlRpcDateUtils;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

@lombok.AllArgsConstructor
@lombok.Builder

public class M2WebSkinInfo {

	/**
	 * unique identifier of this M2Web configuration
	 */
	private Integer id;

	/**
	 * full url of the skin archive
	 */
	private String url;

	/**
	 * last change date
	 */
	private Date lastChangeDate;

	public M2WebSkinInfo() {
		this(null);
	}

	@SuppressWarnings("unchecked")
	public M2WebSkinInfo(Object objIn) {

		this.id = 0;
		this.url = "";
		// Unlike the other fields, the date has no default and starts as null.
		this.lastChangeDate = null;

		Map<String, Object> obj;
		if (objIn instanceof Map) {
			obj = (Map) objIn;

			id = (Integer) obj.get("id");
			url = (String) obj.get("url");
			// The date arrives as a string and is parsed only when present; a non-string value
			// under that key throws ClassCastException.
			lastChangeDate = obj.get("lastChangeDate") == null ? null : XmlRpcDateUtils.parseDate((String) obj.get("lastChangeDate"));
		}
	}

	public Integer getId() {
		return this.id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getUrl() {
		return this.url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public Date getLastChangeDate() {
		return this.lastChangeDate;
	}

	public void setLastChangeDate(Date lastChangeDate) {
		this.lastChangeDate = lastChangeDate;
	}

	public Map<String, Object> toXmlRpcObj() {
		Map<String, Object> obj = new HashMap<String,Object>();
		if (id != null) obj.put("id", id);
		if (url != null) obj.put("url", url);
		// The date is encoded back to a string, the same form the constructor parses.
		if (lastChangeDate != null) obj.put("lastChangeDate", XmlRpcDateUtils.encodeDate(lastChangeDate));
		return obj;
	}
	@Override
	public String toString() {
		StringBuilder s = new StringBuilder();
		s.append(this.getClass().getName() + "={");

		if (id != null)
			s.append("id=" + id + ", ");
		if (url != null)
			s.append("url=" + url + ", ");
		if (lastChangeDate != null)
			s.append("lastChangeDate=" + XmlRpcDateUtils.encodeDate(lastChangeDate) + ", ");

		s.append("}");

		return s.toString();
	}

	@Override
	public boolean equals(Object o) {
		if (o == this) return true;
		if (!(o instanceof M2WebSkinInfo)) return false;
		M2WebSkinInfo other = (M2WebSkinInfo) o;
		return new EqualsBuilder()
				.append(id, other.id)
				.append(url, other.url)
				.append(lastChangeDate, other.lastChangeDate)
				.isEquals();
	}

	@Override
	public int hashCode() {
		// With all three fields null, the result is 19 times 31 cubed, which is 566029, since
		// HashCodeBuilder multiplies by 31 for each null.
		return new HashCodeBuilder(19, 31).
				append(id)
				.append(url)
				.append(lastChangeDate)
				.toHashCode();
	}
}
