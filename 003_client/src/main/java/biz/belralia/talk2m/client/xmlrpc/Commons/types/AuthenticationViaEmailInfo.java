package biz.belralia.talk2m.client.xmlrpc.Commons.types;

/**
 * Information the server gives at login when the user must confirm the login with a code sent by
 * email (member authenticationViaEmailInfo of StartupInfo).
 */
public class AuthenticationViaEmailInfo extends WholeStruct {

	public AuthenticationViaEmailInfo() {
	}

	/**
	 * The decoded struct is passed to WholeStruct as is.
	 */
	public AuthenticationViaEmailInfo(Object obj) {
		// Every member is read by WholeStruct; nothing is added here.
		super(obj);
	}
}
