package biz.belralia.talk2m.client.xmlrpc.Commons.types;

import java.util.HashMap;
import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.Builder;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

/**
 * two-step authentication information
 * 
 */
@Builder
@AllArgsConstructor
public class TwoStepAuthenticationInfo {

	private String primaryPhoneNumberTail = ""; // primary phone number tail

	private String backupPhoneNumberTail = ""; // backup phone number tail

	private Boolean isPrimaryPhoneNumberUsed = false; // is primary phone number used

	private Boolean isAuthorizedClientsAllowed = false; // is clients authorized using two-step authentication is allowed

	private Boolean isWrongTwoStepAuthenticationCode = false; // is wrong two-step authentication code

	private Boolean isWrongMobileVerificationCode = false; // is wrong mobile verification code

	private Boolean isWrongMobileBackupVerificationCode = false; // is wrong mobile backup verification code

	private Integer remainingAttemptCount = 0; // remaining number of attempts to enter two-step authentication code

	private Boolean isBackupPhoneRequired = false; // is backup phone number required for two-step authentication

	/**
	 * empty constructor
	 */
	public TwoStepAuthenticationInfo() {
	}

	/**
	 * constructor from object
	 * 
	 * @param obj object
	 */
	public TwoStepAuthenticationInfo(Object obj) {
		// Non-Map input, including null, keeps all declared defaults: empty tails, false flags and
		// a count of 0.
		if (obj instanceof Map) {
			Map map = (Map) obj;
			Object primaryPhoneNumberTailVO = map.get("primaryPhoneNumberTail");
			// Every read below writes the map value straight into its field. An absent key
			// therefore sets the field to null, not to its declared default, and toXmlRpcObj and
			// toString will then omit that field. A value of the wrong type throws
			// ClassCastException on the cast.
			this.primaryPhoneNumberTail = (String) primaryPhoneNumberTailVO;
			Object backupPhoneNumberTailVO = map.get("backupPhoneNumberTail");
			this.backupPhoneNumberTail = (String) backupPhoneNumberTailVO;
			Object isPrimaryPhoneNumberUsedVO = map.get("isPrimaryPhoneNumberUsed");
			// The Boolean fields are nullable, so callers must allow for three states: true, false
			// and absent.
			this.isPrimaryPhoneNumberUsed = (Boolean) isPrimaryPhoneNumberUsedVO;
			Object isAuthorizedClientsAllowedVO = map.get("isAuthorizedClientsAllowed");
			this.isAuthorizedClientsAllowed = (Boolean) isAuthorizedClientsAllowedVO;
			Object isWrongTwoStepAuthenticationCodeVO = map.get("isWrongTwoStepAuthenticationCode");
			this.isWrongTwoStepAuthenticationCode = (Boolean) isWrongTwoStepAuthenticationCodeVO;
			Object isWrongMobileVerificationCodeVO = map.get("isWrongMobileVerificationCode");
			this.isWrongMobileVerificationCode = (Boolean) isWrongMobileVerificationCodeVO;
			Object isWrongMobileBackupVerificationCodeVO = map.get("isWrongMobileBackupVerificationCode");
			this.isWrongMobileBackupVerificationCode = (Boolean) isWrongMobileBackupVerificationCodeVO;
			Object remainingAttemptCountVO = map.get("remainingAttemptCount");
			// Stays an Integer as received, with no range check. A missing key gives null, not 0.
			this.remainingAttemptCount = (Integer) remainingAttemptCountVO;
			Object isBackupPhoneRequiredVO = map.get("isBackupPhoneRequired");
			this.isBackupPhoneRequired = (Boolean) isBackupPhoneRequiredVO;
		}
	}

	/**
	 * @return primary phone number tail
	 */
	public String getPrimaryPhoneNumberTail() {
		return primaryPhoneNumberTail;
	}

	/**
	 * set new value for primary phone number tail
	 * 
	 * @param primaryPhoneNumberTail new value for primary phone number tail
	 */
	public void setPrimaryPhoneNumberTail(String primaryPhoneNumberTail) {
		this.primaryPhoneNumberTail = primaryPhoneNumberTail;
	}

	/**
	 * @return backup phone number tail
	 */
	public String getBackupPhoneNumberTail() {
		return backupPhoneNumberTail;
	}

	/**
	 * set new value for backup phone number tail
	 * 
	 * @param backupPhoneNumberTail new value for backup phone number tail
	 */
	public void setBackupPhoneNumberTail(String backupPhoneNumberTail) {
		this.backupPhoneNumberTail = backupPhoneNumberTail;
	}

	/**
	 * @return is primary phone number used
	 */
	public Boolean getIsPrimaryPhoneNumberUsed() {
		return isPrimaryPhoneNumberUsed;
	}

	/**
	 * set new value for is primary phone number used
	 * 
	 * @param isPrimaryPhoneNumberUsed new value for is primary phone number used
	 */
	public void setIsPrimaryPhoneNumberUsed(Boolean isPrimaryPhoneNumberUsed) {
		this.isPrimaryPhoneNumberUsed = isPrimaryPhoneNumberUsed;
	}
	
	/**
	 * @return is clients authorized using two-step authentication is allowed
	 */
	public Boolean getIsAuthorizedClientsAllowed() {
		return isAuthorizedClientsAllowed;
	}

	/**
	 * set new value for is clients authorized using two-step authentication is allowed
	 * 
	 * @param isAuthorizedClientsAllowed new value for is clients authorized using two-step authentication is allowed
	 */
	public void setIsAuthorizedClientsAllowed(Boolean isAuthorizedClientsAllowed) {
		this.isAuthorizedClientsAllowed = isAuthorizedClientsAllowed;
	}

	/**
	 * @return is wrong two-step authentication code
	 */
	public Boolean getIsWrongTwoStepAuthenticationCode() {
		return isWrongTwoStepAuthenticationCode;
	}

	/**
	 * set new value for is wrong two-step authentication code
	 * 
	 * @param isWrongTwoStepAuthenticationCode new value for is wrong two-step authentication code
	 */
	public void setIsWrongTwoStepAuthenticationCode(Boolean isWrongTwoStepAuthenticationCode) {
		this.isWrongTwoStepAuthenticationCode = isWrongTwoStepAuthenticationCode;
	}

	/**
	 * @return is wrong mobile verification code
	 */
	public Boolean getIsWrongMobileVerificationCode() {
		return isWrongMobileVerificationCode;
	}

	/**
	 * set new value for is wrong mobile verification code
	 * 
	 * @param isWrongMobileVerificationCode new value for is wrong mobile verification code
	 */
	public void setIsWrongMobileVerificationCode(Boolean isWrongMobileVerificationCode) {
		this.isWrongMobileVerificationCode = isWrongMobileVerificationCode;
	}

	/**
	 * @return is wrong mobile backup verification code
	 */
	public Boolean getIsWrongMobileBackupVerificationCode() {
		return isWrongMobileBackupVerificationCode;
	}

	/**
	 * set new value for is wrong mobile backup verification code
	 * 
	 * @param isWrongMobileBackupVerificationCode new value for is wrong mobile backup verification code
	 */
	public void setIsWrongMobileBackupVerificationCode(Boolean isWrongMobileBackupVerificationCode) {
		this.isWrongMobileBackupVerificationCode = isWrongMobileBackupVerificationCode;
	}

	/**
	 * @return remaining number of attempts to enter two-step authentication code
	 */
	public Integer getRemainingAttemptCount() {
		return remainingAttemptCount;
	}

	/**
	 * set new value for remaining number of attempts to enter two-step authentication code
	 * 
	 * @param remainingAttemptCount new value for remaining number of attempts to enter two-step authentication code
	 */
	public void setRemainingAttemptCount(Integer remainingAttemptCount) {
		this.remainingAttemptCount = remainingAttemptCount;
	}

	/**
	 * @return is backup phone number required for two-step authentication
	 */
	public Boolean getIsBackupPhoneRequired() {
		return isBackupPhoneRequired;
	}

	/**
	 * set new value for is backup phone number required for two-step authentication
	 * 
	 * @param isBackupPhoneRequired new value for is backup phone number required for two-step authentication
	 */
	public void setIsBackupPhoneRequired(Boolean isBackupPhoneRequired) {
		this.isBackupPhoneRequired = isBackupPhoneRequired;
	}

	/**
	 * convert to xml rpc object
	 * @return xml rpc object
	 */
	public Map toXmlRpcObj(){
		HashMap map = new HashMap();
		// Only non-null fields are written, so a field cleared to null is absent from the map
		// rather than sent as a null value. Values go in unchanged, since every field is already a
		// plain XML-RPC type: string, boolean or int.
		if(primaryPhoneNumberTail != null) map.put("primaryPhoneNumberTail", primaryPhoneNumberTail);
		if(backupPhoneNumberTail != null) map.put("backupPhoneNumberTail", backupPhoneNumberTail);
		if(isPrimaryPhoneNumberUsed != null) map.put("isPrimaryPhoneNumberUsed", isPrimaryPhoneNumberUsed);
		if(isAuthorizedClientsAllowed != null) map.put("isAuthorizedClientsAllowed", isAuthorizedClientsAllowed);
		if(isWrongTwoStepAuthenticationCode != null) map.put("isWrongTwoStepAuthenticationCode", isWrongTwoStepAuthenticationCode);
		if(isWrongMobileVerificationCode != null) map.put("isWrongMobileVerificationCode", isWrongMobileVerificationCode);
		if(isWrongMobileBackupVerificationCode != null) map.put("isWrongMobileBackupVerificationCode", isWrongMobileBackupVerificationCode);
		if(remainingAttemptCount != null) map.put("remainingAttemptCount", remainingAttemptCount);
		if(isBackupPhoneRequired != null) map.put("isBackupPhoneRequired", isBackupPhoneRequired);
		return map;
	}

	/**
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		StringBuilder sb = new StringBuilder();
		// Skips null fields and leaves a trailing ", " before the closing brace. For example, with
		// only remainingAttemptCount 3 set, this prints "<class name>={remainingAttemptCount=3,
		// }".
		sb.append(this.getClass().getName() + "={");
		if(primaryPhoneNumberTail != null) sb.append("primaryPhoneNumberTail=" + primaryPhoneNumberTail + ", ");
		if(backupPhoneNumberTail != null) sb.append("backupPhoneNumberTail=" + backupPhoneNumberTail + ", ");
		if(isPrimaryPhoneNumberUsed != null) sb.append("isPrimaryPhoneNumberUsed=" + isPrimaryPhoneNumberUsed + ", ");
		if(isAuthorizedClientsAllowed != null) sb.append("isAuthorizedClientsAllowed=" + isAuthorizedClientsAllowed + ", ");
		if(isWrongTwoStepAuthenticationCode != null) sb.append("isWrongTwoStepAuthenticationCode=" + isWrongTwoStepAuthenticationCode + ", ");
		if(isWrongMobileVerificationCode != null) sb.append("isWrongMobileVerificationCode=" + isWrongMobileVerificationCode + ", ");
		if(isWrongMobileBackupVerificationCode != null) sb.append("isWrongMobileBackupVerificationCode=" + isWrongMobileBackupVerificationCode + ", ");
		if(remainingAttemptCount != null) sb.append("remainingAttemptCount=" + remainingAttemptCount + ", ");
		if(isBackupPhoneRequired != null) sb.append("isBackupPhoneRequired=" + isBackupPhoneRequired + ", ");
		sb.append("}");
		return sb.toString();
	}

	/**
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	public boolean equals(Object o) {
		if(o == this)
			return true;

		if(!(o instanceof TwoStepAuthenticationInfo)) {
			return false;
		}

		TwoStepAuthenticationInfo inst = (TwoStepAuthenticationInfo)o;
		// Uses the same nine fields, in the same order, as hashCode. Any field added to one must
		// be added to the other to keep the equals/hashCode contract.
		return new EqualsBuilder()
			.append(primaryPhoneNumberTail, inst.primaryPhoneNumberTail)
			.append(backupPhoneNumberTail, inst.backupPhoneNumberTail)
			.append(isPrimaryPhoneNumberUsed, inst.isPrimaryPhoneNumberUsed)
			.append(isAuthorizedClientsAllowed, inst.isAuthorizedClientsAllowed)
			.append(isWrongTwoStepAuthenticationCode, inst.isWrongTwoStepAuthenticationCode)
			.append(isWrongMobileVerificationCode, inst.isWrongMobileVerificationCode)
			.append(isWrongMobileBackupVerificationCode, inst.isWrongMobileBackupVerificationCode)
			.append(remainingAttemptCount, inst.remainingAttemptCount)
			.append(isBackupPhoneRequired, inst.isBackupPhoneRequired)
			.isEquals();
	}

	/**
	 * @see java.lang.Object#hashCode()
	 */
	public int hashCode() {
		// The same seed and multiplier as the authorized-client type. HashCodeBuilder needs both
		// to be odd.
		return new HashCodeBuilder(19, 31)
			.append(primaryPhoneNumberTail)
			.append(backupPhoneNumberTail)
			.append(isPrimaryPhoneNumberUsed)
			.append(isAuthorizedClientsAllowed)
			.append(isWrongTwoStepAuthenticationCode)
			.append(isWrongMobileVerificationCode)
			.append(isWrongMobileBackupVerificationCode)
			.append(remainingAttemptCount)
			.append(isBackupPhoneRequired)
			.toHashCode();
	}
}
