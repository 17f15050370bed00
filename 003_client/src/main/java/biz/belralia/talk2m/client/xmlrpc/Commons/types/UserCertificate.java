/*
 * Holds three strings, ca, cert and pvk, that travel as an XML-RPC struct. The Object constructor
 * reads them from a received Map, and toXmlRpcObj writes the non-null ones back into a new Map
 * under the same keys.
 */
package biz.belralia.talk2m.client.xmlrpc.Commons.types;

import java.util.HashMap;
import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.Builder;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

/*
 * Class type for a "struct" XML-RPC
 */
@SuppressWarnings({ "rawtypes", "unchecked" })
@Builder
@AllArgsConstructor
public class UserCertificate
{
	/*
	 * Elts
	 */
    private String ca = "";
    // These empty-string defaults apply to the no-argument constructor only; the Lombok builder
    // leaves unset fields null.
    private String cert = "";
    private String pvk = "";

	/*
     * Constructor
     */
	public UserCertificate()
	{
	}

	public UserCertificate(Object obj)
	{
		// Input that is not a Map keeps the defaults. A Map lacking a key sets that field to null,
		// and a non-String value throws ClassCastException.
		if (obj instanceof Map)
		{
			Map map = (Map) obj;

			Object elt;

			elt = map.get("ca");
			ca = (String) elt;

			elt = map.get("cert");
			cert = (String) elt;

			elt = map.get("pvk");
			pvk = (String) elt;
		}
	}

	/*
	 * Getters and setters
	 */
	public String getCa() {
		return this.ca;
	}
	public void setCa(String ca) {
		this.ca = ca;
	}

	public String getCert() {
		return this.cert;
	}
	public void setCert(String cert) {
		this.cert = cert;
	}

	public String getPvk() {
		return this.pvk;
	}
	public void setPvk(String pvk) {
		this.pvk = pvk;
	}

	/*
	 * Allow the conversion from the current object to a map
	 */
	public Map toXmlRpcObj()
	{
		Map map = new HashMap();

		if (ca != null) {
			map.put("ca", ca);
		}

		if (cert != null) {
			map.put("cert", cert);
		}

		if (pvk != null) {
			map.put("pvk", pvk);
		}

		return map;
	}

	/*
	 * Allow the conversion from the current object to string
	 */
	@Override
	public String toString()
	{
		StringBuilder sb = new StringBuilder();

		// With ca set to "a" and the other two fields null, the result is the class name followed
		// by "={ca=a, }". Values are printed as they are.
		sb.append(getClass().getName() + "={");

		if (ca != null) {
			sb.append("ca=" + ca + ", ");
		}

		if (cert != null) {
			sb.append("cert=" + cert + ", ");
		}

		if (pvk != null) {
			sb.append("pvk=" + pvk + ", ");
		}

		sb.append("}");

		return sb.toString();
	}

	/*
	 * Two instances are equal when all their fields are equal
	 */
	public boolean equals(Object o)
	{
	  if(o == this) return true;

	  if(!(o instanceof UserCertificate)) return false;

	  UserCertificate inst = (UserCertificate) o;

	  return new EqualsBuilder()
	   .append(ca, inst.ca)
	   .append(cert, inst.cert)
	   .append(pvk, inst.pvk)
	   .isEquals();
	}

	/*
	 * Getter du hashcode
	 */
	public int hashCode()
	{
	  return new HashCodeBuilder(19, 31)
	   .append(ca)
	   .append(cert)
	   .append(pvk)
	   .toHashCode();
	}

}
