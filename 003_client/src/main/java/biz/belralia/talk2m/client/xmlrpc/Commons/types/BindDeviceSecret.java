package biz.belralia.talk2m.client.xmlrpc.Commons.types;

/**
 * Secret parameters of Device.checkBind, which checks that a device can be bound to the account of
 * the user.
 */
public class BindDeviceSecret extends WholeStruct {

	/**
	 * Fields are read by WholeStruct from the decoded struct.
	 */
	public BindDeviceSecret() {
	}

	/**
	 * The decoded struct is handed to WholeStruct unchanged.
	 */
	public BindDeviceSecret(Object obj) {
		super(obj);
	}
}
