/*
 * Holds what the SMS code page needs to finish a two-step login: the credentials already entered,
 * the server's two-step info, a relogin action and a listener that receives the final Boolean
 * result. The pages read these values through getters and pass them on to the controller. Both
 * constructors mark the embedded login param as two-step authorized.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.login;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.TwoStepAuthenticationInfo;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.TwoStepAuthenticationLoginParam;
import biz.belralia.talk2m.ecatcherPro.business.IController;
import biz.belralia.talk2m.ecatcherPro.gui.workers.DoneListener;
import biz.belralia.talk2m.ecatcherPro.model.Credentials;

public class TwoStepAuthenticationSMSLoginContext {

	/**
	 * Credentials from the first login step; the pages build a new Credentials from these before
	 * adding a verification code.
	 */
	private Credentials credentials;

	/**
	 * Stays null when the three-argument constructor is used, until the setter supplies it.
	 */
	private TwoStepAuthenticationInfo twoStepAuthenticationInfo = null;

	private IController.ILoginAction reloginAction;

	private DoneListener<Boolean> completeLoginDoneListener;

	public TwoStepAuthenticationSMSLoginContext(Credentials credentials, TwoStepAuthenticationInfo twoStepAuthenticationInfo,
			IController.ILoginAction reloginAction, DoneListener<Boolean> completeLoginDoneListener) {
		this.credentials = credentials;
		this.twoStepAuthenticationInfo = twoStepAuthenticationInfo;
		this.reloginAction = reloginAction;
		this.completeLoginDoneListener = completeLoginDoneListener;
		// The field initializer for twoStepParam runs before any constructor body, whatever its
		// position in the class, so the param already exists here.
		twoStepParam.setIsTwoStepAutorized(true);
	}

	/**
	 * Leaves twoStepAuthenticationInfo null; callers that read the phone tails or remember-me flag
	 * need it set through the setter first.
	 */
	public TwoStepAuthenticationSMSLoginContext(Credentials credentials, IController.ILoginAction reloginAction,
			DoneListener<Boolean> completeLoginDoneListener) {
		this.credentials = credentials;
		this.reloginAction = reloginAction;
		this.completeLoginDoneListener = completeLoginDoneListener;
		twoStepParam.setIsTwoStepAutorized(true);
	}

	/**
	 * The pages copy this param through toXmlRpcObj before changing it, so the edits go to their
	 * own param objects.
	 */
	private TwoStepAuthenticationLoginParam twoStepParam = new TwoStepAuthenticationLoginParam();

	public TwoStepAuthenticationLoginParam getTwoStepParam() {
		return twoStepParam;
	}

	public void setTwoStepParam(TwoStepAuthenticationLoginParam twoStepParam) {
		this.twoStepParam = twoStepParam;
	}

	public TwoStepAuthenticationInfo getTwoStepAuthenticationInfo() {
		return twoStepAuthenticationInfo;
	}

	public void setTwoStepAuthenticationInfo(TwoStepAuthenticationInfo twoStepAuthenticationInfo) {
		this.twoStepAuthenticationInfo = twoStepAuthenticationInfo;
	}

	public IController.ILoginAction getReloginAction() {
		return reloginAction;
	}

	public void setReloginAction(IController.ILoginAction reloginAction) {
		this.reloginAction = reloginAction;
	}

	public DoneListener<Boolean> getCompleteLoginDoneListener() {
		return completeLoginDoneListener;
	}

	public void setCompleteLoginDoneListener(DoneListener<Boolean> completeLoginDoneListener) {
		this.completeLoginDoneListener = completeLoginDoneListener;
	}

	public Credentials getCredentials() {
		return credentials;
	}

	public void setCredentials(Credentials credentials) {
		this.credentials = credentials;
	}

}
