package biz.belralia.talk2m.client.xmlrpc.Commons.types;

/**
 * An IPsec connection of the account, as given by Ipsec.getInfo.
 */
public class IpsecConnectionInfo extends WholeStruct {

	public IpsecConnectionInfo() {
	}

	public IpsecConnectionInfo(Object obj) {
		// Every member is kept whole by WholeStruct, and none is read by name.
		super(obj);
	}
}
