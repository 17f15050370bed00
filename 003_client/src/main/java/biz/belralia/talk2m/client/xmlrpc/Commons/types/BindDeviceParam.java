package biz.belralia.talk2m.client.xmlrpc.Commons.types;

/**
 * Parameters of Device.bind, which binds a device to the account of the user.
 */
public class BindDeviceParam extends WholeStruct {

	/**
	 * Fields are read by WholeStruct from the decoded struct.
	 */
	public BindDeviceParam() {
	}

	/**
	 * The decoded struct is handed to WholeStruct unchanged.
	 */
	public BindDeviceParam(Object obj) {
		super(obj);
	}
}
