/*
 * Every field is set only by the constructor and read through a getter. The page keeps the same
 * instance across retries because its setContext ignores a null context.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.login;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.AuthenticationViaEmailInfo;
import biz.belralia.talk2m.ecatcherPro.business.IController;
import biz.belralia.talk2m.ecatcherPro.gui.workers.DoneListener;
import biz.belralia.talk2m.ecatcherPro.model.Credentials;

/**
 * Holds the state the email code page needs: the credentials, the server's email authentication
 * info, the relogin action and the listener told when login completes.
 */
public class EmailVerificationCodeLoginContext {

	/**
	 * The page never sets the verification code on this object. It builds a new Credentials from
	 * it for each attempt and sets the code there.
	 */
	private Credentials credentials;

	private AuthenticationViaEmailInfo authenticationViaEmailInfo = null;

	/**
	 * Passed unchanged as the last argument of controller.login on each attempt.
	 */
	private IController.ILoginAction reloginAction;

	/**
	 * The page calls it with the login result and a null exception, on success and on failure
	 * alike.
	 */
	private DoneListener<Boolean> completeLoginDoneListener;

	public EmailVerificationCodeLoginContext(Credentials credentials, AuthenticationViaEmailInfo authenticationViaEmailInfo,
			IController.ILoginAction reloginAction, DoneListener<Boolean> completeLoginDoneListener) {
		this.credentials = credentials;
		this.authenticationViaEmailInfo = authenticationViaEmailInfo;
		this.reloginAction = reloginAction;
		this.completeLoginDoneListener = completeLoginDoneListener;
	}

	public Credentials getCredentials() {
		return credentials;
	}

	public AuthenticationViaEmailInfo getAuthenticationViaEmailInfo() {
		return authenticationViaEmailInfo;
	}

	public IController.ILoginAction getReloginAction() {
		return reloginAction;
	}

	public DoneListener<Boolean> getCompleteLoginDoneListener() {
		return completeLoginDoneListener;
	}
}
