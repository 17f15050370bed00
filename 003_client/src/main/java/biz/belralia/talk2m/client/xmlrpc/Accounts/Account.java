/*
 * Declares the account-level calls of the remote accounts service as a Java interface, and every
 * method can fail with XmlRpcException. AccountImpl answers each method by invoking the remote
 * method of the same name under the "Account." prefix, so a signature change here has to match a
 * server method and be mirrored in that class. Every method except checkAvailability and
 * createFreePlusAccount takes a session token as its first argument.
 */
package biz.belralia.talk2m.client.xmlrpc.Accounts;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.AccountConsumptionInfo;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.AccountInfo;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.AccountParam;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.AccountPublicInfo;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.AccountRegistrationKeyInfo;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.AccountRegistrationKeyInfoList;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.FreePlusAccountParam;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.LogLinesBlock;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.StringList;

import org.apache.xmlrpc.XmlRpcException;

public interface Account {  
    	/**
    	 * Takes no token, so it can be called without a session; the caller receives the raw
    	 * Integer the server sends back.
    	 */
    	public Integer checkAvailability(String name)
			throws XmlRpcException;

	public Integer createFreePlusAccount(FreePlusAccountParam FreePlusParam)
			throws XmlRpcException;

	/**
	 * Addresses an account by an explicit id, while getInfo identifies it through the token alone.
	 */
	@Deprecated
	public AccountInfo getInfoByAccount(String token, Integer accountId)
			throws XmlRpcException;

	@Deprecated
	public AccountInfo getInfo(String token) throws XmlRpcException;

	public AccountPublicInfo getPublicInfo(String token) throws XmlRpcException;

	public void updateByAccount(String token, Integer accountId,
			AccountParam accountParam) throws XmlRpcException;

	public void update(String token, AccountParam accountParam)
			throws XmlRpcException;

	@Deprecated
	public String getLog(String token) throws XmlRpcException;

	/**
	 * getLog returns one String; this call instead takes a category filter, a starting index given
	 * as a String and a count, and returns a LogLinesBlock.
	 */
	public LogLinesBlock getLogLines(String token, StringList categoryList,
			String fromIndex, Integer count) throws XmlRpcException;

	public AccountRegistrationKeyInfoList getAccountRegistrationKeys(
			String token) throws XmlRpcException;

	public void revokeAccountRegistrationKey(String token, String key)
			throws XmlRpcException;

	public AccountRegistrationKeyInfo generateAccountRegistrationKey(
			String token) throws XmlRpcException;

	public void uploadM2webSkin(String token, String zip)
			throws XmlRpcException;

	public String downloadM2WebSkin(String token, Boolean preview)
			throws XmlRpcException;

	public void deleteM2WebSkin(String token, Boolean preview)
			throws XmlRpcException;

	public void publishM2WebSkin(String token) throws XmlRpcException;

	public void rollbackM2WebSkin(String token) throws XmlRpcException;

	public String generateSkinIframe(String token, Boolean preview)
			throws XmlRpcException;

	public AccountConsumptionInfo getCurrentConsumption(String token)
			throws XmlRpcException;  
}
