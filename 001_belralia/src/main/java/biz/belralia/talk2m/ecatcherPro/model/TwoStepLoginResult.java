package biz.belralia.talk2m.ecatcherPro.model;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.AuthenticationViaEmailInfo;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.StartupInfo;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.TwoStepAuthenticationInfo;

import org.apache.commons.lang3.StringUtils;

/**
 * What the server answered to a login that needs a second step: the server gave no session token
 * but the information of the second step, by SMS (two-step authentication info) or by e-mail
 * (authentication via e-mail info); when the server gives both, the SMS step comes first. A login
 * without second step needs none of this.
 */
public class TwoStepLoginResult {

	private final boolean twoStepAuthenticationRequired;
	private final TwoStepAuthenticationInfo twoStepAuthenticationInfo;
	private final AuthenticationViaEmailInfo authenticationViaEmailInfo;

	public TwoStepLoginResult(StartupInfo startupInfo) {
		this.twoStepAuthenticationInfo = startupInfo.getTwoStepAuthenticationInfo();
		this.authenticationViaEmailInfo = startupInfo.getAuthenticationViaEmailInfo();
		// A non-blank token means the login is complete, so any second-step info is ignored; both
		// infos null also means no second step.
		this.twoStepAuthenticationRequired = StringUtils.isBlank(startupInfo.getToken())
				&& (twoStepAuthenticationInfo != null || authenticationViaEmailInfo != null);
	}

	/**
	 * @return true when the login is not complete and waits for a second step
	 */
	public boolean isTwoStepAuthenticationRequired() {
		return twoStepAuthenticationRequired;
	}

	/**
	 * @return true when the second step is a code sent by e-mail
	 */
	public boolean isEmailAuthenticationRequired() {
		// This and isSmsAuthenticationRequired are both true when the server sent both infos.
		return twoStepAuthenticationRequired && authenticationViaEmailInfo != null;
	}

	/**
	 * @return true when the second step is a code sent by SMS
	 */
	public boolean isSmsAuthenticationRequired() {
		return twoStepAuthenticationRequired && twoStepAuthenticationInfo != null;
	}

	/**
	 * @return true when the code given for the second step (by SMS or by e-mail) was wrong
	 */
	public Boolean isWrongAuthenticationCode() {
		// Without SMS info the e-mail info is read; the result is never null, since a missing or
		// null member counts as false.
		if (twoStepAuthenticationInfo == null) {
			return Boolean.TRUE.equals(getEmailInfoMember("isWrongTwoStepAuthenticationCode"));
		}
		return Boolean.TRUE.equals(twoStepAuthenticationInfo.getIsWrongTwoStepAuthenticationCode());
	}

	/**
	 * @return how many times a code may still be given, 0 when unknown
	 */
	public Integer getRemainingAttemptCount() {
		if (twoStepAuthenticationInfo == null) {
			Object count = getEmailInfoMember("remainingAttemptCount");
			// A count missing or not an Integer gives 0, as a null count does for the SMS step.
			return count instanceof Integer ? (Integer) count : 0;
		}
		if (twoStepAuthenticationInfo.getRemainingAttemptCount() == null) {
			return 0;
		}
		return twoStepAuthenticationInfo.getRemainingAttemptCount();
	}

	/**
	 * The e-mail step's info is kept whole; its members have the names of the SMS step's ones.
	 */
	private Object getEmailInfoMember(String name) {
		// Null when there is no e-mail info or its map lacks the member.
		return authenticationViaEmailInfo == null ? null : authenticationViaEmailInfo.toXmlRpcObj().get(name);
	}

	public TwoStepAuthenticationInfo getTwoStepAuthenticationInfo() {
		return twoStepAuthenticationInfo;
	}

	public AuthenticationViaEmailInfo getAuthenticationViaEmailInfo() {
		return authenticationViaEmailInfo;
	}
}
