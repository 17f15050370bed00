/*
 * Declares the remote calls that manage named application tokens under a session token: listing,
 * creating, updating, revoking and renewing them. ApplicationTokenServiceImpl maps each method to
 * the "ApplicationTokenService." remote method of the same name.
 */
package biz.belralia.talk2m.client.xmlrpc.Accounts;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.ApplicationTokensList;

import org.apache.xmlrpc.XmlRpcException;

public interface ApplicationTokenService {
	public ApplicationTokensList getApplicationTokens(String token) throws XmlRpcException;
	public String createApplicationToken(String token, String applicationTokenName, Integer devicesPool, Integer api, Integer operationPermitted) throws XmlRpcException;
	/**
	 * Identifies the token by its current name and passes the replacement name as a separate
	 * argument.
	 */
	public void updateApplicationToken(String token, String applicationTokenName, String newApplicationTokenName, Integer devicesPool, Integer api, Integer operationPermitted) throws XmlRpcException;
	public void revokeApplicationToken(String token, String applicationTokenName) throws XmlRpcException;
	public String renewApplicationToken(String token, String applicationTokenName) throws XmlRpcException;
}
