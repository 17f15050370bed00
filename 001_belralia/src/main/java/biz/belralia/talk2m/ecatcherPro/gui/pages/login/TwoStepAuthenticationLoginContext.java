/*
 * Holds the state that the two-step login subpages pass along: the user's credentials, the
 * two-step information that drives the page, the action used to log in again, and the listener
 * told when login finishes. Both constructors mark the stored two-step parameter as authorized.
 * The second constructor leaves the two-step information null, so it must be supplied through its
 * setter before any reader uses it. Everything else is plain getters and setters over the same
 * fields.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.login;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.TwoStepAuthenticationInfo;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.TwoStepAuthenticationLoginParam;
import biz.belralia.talk2m.ecatcherPro.business.IController;
import biz.belralia.talk2m.ecatcherPro.gui.workers.DoneListener;
import biz.belralia.talk2m.ecatcherPro.model.Credentials;

public class TwoStepAuthenticationLoginContext {
	
	private TwoStepAuthenticationInfo twoStepAuthenticationInfo = null;
	private IController.ILoginAction reloginAction;
	private DoneListener<Boolean> completeLoginDoneListener;
	private Credentials credentials;
	/**
	 * Created eagerly, so the getter returns a usable parameter even when no setter call has
	 * replaced it.
	 */
	private TwoStepAuthenticationLoginParam twoStepParam = new TwoStepAuthenticationLoginParam();
	
	public TwoStepAuthenticationLoginContext(Credentials credentials, TwoStepAuthenticationInfo twoStepAuthenticationInfo, IController.ILoginAction reloginAction, DoneListener<Boolean> completeLoginDoneListener) {
		this.credentials = credentials;
		this.twoStepAuthenticationInfo = twoStepAuthenticationInfo;
		this.reloginAction = reloginAction;
		this.completeLoginDoneListener = completeLoginDoneListener;
		twoStepParam.setIsTwoStepAutorized(true);
	}
	
	/**
	 * Here the two-step information is never set, so getTwoStepAuthenticationInfo returns null
	 * until setTwoStepAuthenticationInfo is called.
	 */
	public TwoStepAuthenticationLoginContext(Credentials credentials, IController.ILoginAction reloginAction, DoneListener<Boolean> completeLoginDoneListener) {
		this.credentials = credentials;
		this.reloginAction = reloginAction;
		this.completeLoginDoneListener = completeLoginDoneListener;
		twoStepParam.setIsTwoStepAutorized(true);
	}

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
