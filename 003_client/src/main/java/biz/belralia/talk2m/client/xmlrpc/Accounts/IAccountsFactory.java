/*
 * Abstracts access to the shared XmlRpcClient and the seven account-service objects, so callers
 * can depend on this interface instead of on AccountsFactory and its constructor arguments.
 */
package biz.belralia.talk2m.client.xmlrpc.Accounts;

import biz.belralia.talk2m.client.xmlrpc.XmlRpcClient;

public interface IAccountsFactory {
	public XmlRpcClient getClient();
	
	public Account  					getAccountInstance();
	public Contact  					getContactInstance();
	public Contract 					getContractInstance();
	public FinancialTransaction 		getFinancialTransactionInstance();
	public Security 					getSecurityInstance();
	public M2U       					getM2UInstance();
	public ApplicationTokenService 		getApplicationTokenServiceInstance();
}
