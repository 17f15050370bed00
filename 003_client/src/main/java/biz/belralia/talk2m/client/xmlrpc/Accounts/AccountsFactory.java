/*
 * Builds the client side of the accounts service. The constructor creates one XmlRpcClient aimed
 * at the accounts endpoint and then creates seven service objects that all receive that same
 * client. Each getter returns the same object on every call, so all services of one factory share
 * one endpoint, connection manager, app revision and language settings. The client has to be
 * created first because every service constructor takes it as its argument.
 */
package biz.belralia.talk2m.client.xmlrpc.Accounts;

import biz.belralia.talk2m.client.xmlrpc.Accounts.impl.AccountImpl;
import biz.belralia.talk2m.client.xmlrpc.Accounts.impl.ApplicationTokenServiceImpl;
import biz.belralia.talk2m.client.xmlrpc.Accounts.impl.ContactImpl;
import biz.belralia.talk2m.client.xmlrpc.Accounts.impl.ContractImpl;
import biz.belralia.talk2m.client.xmlrpc.Accounts.impl.FinancialTransactionImpl;
import biz.belralia.talk2m.client.xmlrpc.Accounts.impl.M2UImpl;
import biz.belralia.talk2m.client.xmlrpc.Accounts.impl.SecurityImpl;
import biz.belralia.talk2m.client.xmlrpc.XmlRpcClient;

import java.net.MalformedURLException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import org.apache.http.conn.ClientConnectionManager;

public class AccountsFactory implements IAccountsFactory {

	private Account  					AccountInstance;
	private Contact  					ContactInstance;
	private Contract 					ContractInstance;
	private FinancialTransaction 		FinancialTransactionInstance;
	private Security 					SecurityInstance;
	private M2U      					M2UInstance; 
	private ApplicationTokenService 	ApplicationTokenServiceInstance; 
	private final XmlRpcClient client;
	
	@Override
	public XmlRpcClient getClient() {
		return client;
	}
	
	/**
	 * Convenience constructor with no connection manager, an empty app revision, and "en" for both
	 * the display and the format language.
	 */
	public AccountsFactory(String serverBaseUrl) throws KeyManagementException, MalformedURLException, NoSuchAlgorithmException {
		this(serverBaseUrl, null, "", "en", "en");
	}

    public AccountsFactory(String serverBaseUrl, ClientConnectionManager cm, String appRevision, String displayLanguage, String formatLanguage) throws KeyManagementException, MalformedURLException, NoSuchAlgorithmException {
        	// The path is appended with no separator, so serverBaseUrl has to end in a slash: a
        	// base ending in "/api/" yields ".../api/Accounts/index.php", while "/api" would yield
        	// ".../apiAccounts/index.php".
        	client = new XmlRpcClient(serverBaseUrl + "Accounts/index.php", cm, appRevision, displayLanguage, formatLanguage);
    		AccountInstance  				= new AccountImpl(client);
    		ContactInstance  				= new ContactImpl(client);
    		ContractInstance 				= new ContractImpl(client);
    		FinancialTransactionInstance	= new FinancialTransactionImpl(client);
    		SecurityInstance 				= new SecurityImpl(client); 
    		M2UInstance	 					= new M2UImpl(client);
    		ApplicationTokenServiceInstance	= new ApplicationTokenServiceImpl(client);
    }

	/**
	 * The getters do no lazy creation; every instance already exists once the constructor returns,
	 * and none is ever replaced.
	 */
	@Override 
	public Account getAccountInstance() {
		return AccountInstance;
	} 

	@Override
	public Contact getContactInstance() {
		return ContactInstance;
	}  

	@Override
	public Contract getContractInstance() {
		return ContractInstance;
	}  
 
	@Override
	public FinancialTransaction getFinancialTransactionInstance() {
		return FinancialTransactionInstance;
	} 
	
	@Override
	public Security getSecurityInstance() {
		return SecurityInstance;
	}
	
	@Override
	public M2U getM2UInstance() {
		return M2UInstance;
	} 

	@Override
	public ApplicationTokenService getApplicationTokenServiceInstance() {
		return ApplicationTokenServiceInstance;
	} 
}
