/*
 * Carries the two-step login options exchanged as an XML-RPC struct. A Map received from a call is
 * read key by key through the Object constructor, and toXmlRpcObj turns the fields back into a Map
 * to send. Each of the eight fields is read, written, printed and compared under the same key
 * name, so the constructor, toXmlRpcObj, toString, equals and hashCode must all change together
 * when a field is added or renamed.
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
public class TwoStepAuthenticationLoginParam
{
	/*
	 * Elts
	 */
    private Boolean sendSmsToPrimaryPhone = false;
    // These false and empty-string initializers serve the no-argument constructor only. Lombok's
    // builder does not apply them without @Builder.Default, so a field left unset on the builder
    // stays null.
    private Boolean rememberThisComputer = false;
    private String clientIdentification = "";
    private String newMobile = "";
    private String newMobileVerificationCode = "";
    private String newMobileBackup = "";
    private String newMobileBackupVerificationCode = "";
    private Boolean isTwoStepAutorized = false;

	/*
     * Constructor
     */
	public TwoStepAuthenticationLoginParam()
	{
	}

	// Accepts the raw value returned by the XML-RPC layer. Anything that is not a Map, null
	// included, leaves every field at its default.
	public TwoStepAuthenticationLoginParam(Object obj)
	{
		if (obj instanceof Map)
		{
			Map map = (Map) obj;

			Object elt;

			// A key missing from the map gives null and replaces the default. A value of another
			// type, such as a String under a Boolean key, throws ClassCastException.
			elt = map.get("sendSmsToPrimaryPhone");
			sendSmsToPrimaryPhone = (Boolean) elt;

			elt = map.get("rememberThisComputer");
			rememberThisComputer = (Boolean) elt;

			elt = map.get("clientIdentification");
			clientIdentification = (String) elt;

			elt = map.get("newMobile");
			newMobile = (String) elt;

			elt = map.get("newMobileVerificationCode");
			newMobileVerificationCode = (String) elt;

			elt = map.get("newMobileBackup");
			newMobileBackup = (String) elt;

			elt = map.get("newMobileBackupVerificationCode");
			newMobileBackupVerificationCode = (String) elt;

			elt = map.get("isTwoStepAutorized");
			isTwoStepAutorized = (Boolean) elt;
		}
	}

	/*
	 * Getters and setters
	 */
	public Boolean getSendSmsToPrimaryPhone() {
		return this.sendSmsToPrimaryPhone;
	}
	public void setSendSmsToPrimaryPhone(Boolean sendSmsToPrimaryPhone) {
		this.sendSmsToPrimaryPhone = sendSmsToPrimaryPhone;
	}

	public Boolean getRememberThisComputer() {
		return this.rememberThisComputer;
	}
	public void setRememberThisComputer(Boolean rememberThisComputer) {
		this.rememberThisComputer = rememberThisComputer;
	}

	public String getClientIdentification() {
		return this.clientIdentification;
	}
	public void setClientIdentification(String clientIdentification) {
		this.clientIdentification = clientIdentification;
	}

	public String getNewMobile() {
		return this.newMobile;
	}
	public void setNewMobile(String newMobile) {
		this.newMobile = newMobile;
	}

	public String getNewMobileVerificationCode() {
		return this.newMobileVerificationCode;
	}
	public void setNewMobileVerificationCode(String newMobileVerificationCode) {
		this.newMobileVerificationCode = newMobileVerificationCode;
	}

	public String getNewMobileBackup() {
		return this.newMobileBackup;
	}
	public void setNewMobileBackup(String newMobileBackup) {
		this.newMobileBackup = newMobileBackup;
	}

	public String getNewMobileBackupVerificationCode() {
		return this.newMobileBackupVerificationCode;
	}
	public void setNewMobileBackupVerificationCode(String newMobileBackupVerificationCode) {
		this.newMobileBackupVerificationCode = newMobileBackupVerificationCode;
	}

	public Boolean getIsTwoStepAutorized() {
		return this.isTwoStepAutorized;
	}
	public void setIsTwoStepAutorized(Boolean isTwoStepAutorized) {
		this.isTwoStepAutorized = isTwoStepAutorized;
	}

	/*
	 * Allow the conversion from the current object to a map
	 */
	public Map toXmlRpcObj()
	{
		// A new HashMap is built on each call, so changes to it do not reach this object. Null
		// fields are left out rather than put as null, so a field that is null here is absent from
		// the map and comes back null through the Map constructor.
		Map map = new HashMap();

		if (sendSmsToPrimaryPhone != null) {
			map.put("sendSmsToPrimaryPhone", sendSmsToPrimaryPhone);
		}

		if (rememberThisComputer != null) {
			map.put("rememberThisComputer", rememberThisComputer);
		}

		if (clientIdentification != null) {
			map.put("clientIdentification", clientIdentification);
		}

		if (newMobile != null) {
			map.put("newMobile", newMobile);
		}

		if (newMobileVerificationCode != null) {
			map.put("newMobileVerificationCode", newMobileVerificationCode);
		}

		if (newMobileBackup != null) {
			map.put("newMobileBackup", newMobileBackup);
		}

		if (newMobileBackupVerificationCode != null) {
			map.put("newMobileBackupVerificationCode", newMobileBackupVerificationCode);
		}

		if (isTwoStepAutorized != null) {
			map.put("isTwoStepAutorized", isTwoStepAutorized);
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

		// Each non-null field adds "name=value, ", so the text ends with ", }". With only
		// newMobile set to "x" and every other field null, the result is the class name followed
		// by "={newMobile=x, }".
		sb.append(getClass().getName() + "={");

		if (sendSmsToPrimaryPhone != null) {
			sb.append("sendSmsToPrimaryPhone=" + sendSmsToPrimaryPhone + ", ");
		}

		if (rememberThisComputer != null) {
			sb.append("rememberThisComputer=" + rememberThisComputer + ", ");
		}

		if (clientIdentification != null) {
			sb.append("clientIdentification=" + clientIdentification + ", ");
		}

		if (newMobile != null) {
			sb.append("newMobile=" + newMobile + ", ");
		}

		if (newMobileVerificationCode != null) {
			sb.append("newMobileVerificationCode=" + newMobileVerificationCode + ", ");
		}

		if (newMobileBackup != null) {
			sb.append("newMobileBackup=" + newMobileBackup + ", ");
		}

		if (newMobileBackupVerificationCode != null) {
			sb.append("newMobileBackupVerificationCode=" + newMobileBackupVerificationCode + ", ");
		}

		if (isTwoStepAutorized != null) {
			sb.append("isTwoStepAutorized=" + isTwoStepAutorized + ", ");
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

	  // Subclass instances pass this instanceof test, so they can compare equal to an instance of
	  // this class.
	  if(!(o instanceof TwoStepAuthenticationLoginParam)) return false;

	  TwoStepAuthenticationLoginParam inst = (TwoStepAuthenticationLoginParam) o;

	  // EqualsBuilder compares each pair with equals and treats two nulls as equal, so a null
	  // field matches only another null, and Boolean.FALSE differs from null.
	  return new EqualsBuilder()
	   .append(sendSmsToPrimaryPhone, inst.sendSmsToPrimaryPhone)
	   .append(rememberThisComputer, inst.rememberThisComputer)
	   .append(clientIdentification, inst.clientIdentification)
	   .append(newMobile, inst.newMobile)
	   .append(newMobileVerificationCode, inst.newMobileVerificationCode)
	   .append(newMobileBackup, inst.newMobileBackup)
	   .append(newMobileBackupVerificationCode, inst.newMobileBackupVerificationCode)
	   .append(isTwoStepAutorized, inst.isTwoStepAutorized)
	   .isEquals();
	}

	/*
	 * Getter du hashcode
	 */
	public int hashCode()
	{
	  // HashCodeBuilder requires both seeds to be odd and throws IllegalArgumentException
	  // otherwise. The fields must stay the same as in equals, so that equal instances hash alike.
	  return new HashCodeBuilder(19, 31)
	   .append(sendSmsToPrimaryPhone)
	   .append(rememberThisComputer)
	   .append(clientIdentification)
	   .append(newMobile)
	   .append(newMobileVerificationCode)
	   .append(newMobileBackup)
	   .append(newMobileBackupVerificationCode)
	   .append(isTwoStepAutorized)
	   .toHashCode();
	}

}
