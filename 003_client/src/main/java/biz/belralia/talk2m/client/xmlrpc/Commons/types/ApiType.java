package biz.belralia.talk2m.client.xmlrpc.Commons.types;

/**
 * Class ApiType.
 * Constants for the API types used by the <code>api</code> field of ApplicationToken.
 */
public class ApiType {
	/**
	 * DataMailbox API access available.
	 */
	public static final int DATAMAILBOX_API = 1;
	/**
	 * M2Web API access available.
	 */
	public static final int M2WEB_API = 2;
}
