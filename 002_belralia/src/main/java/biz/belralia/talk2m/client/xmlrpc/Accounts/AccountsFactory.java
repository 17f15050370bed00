/*
 * Builds one XmlRpcClient aimed at the Accounts endpoint under a given base URL and hands it to
 * six service implementations, which then share it for every call. The constructor creates all six
 * eagerly, so each getter only returns the object made there, the same one on every call. No
 * setter exists, so the services stay fixed for the factory's life.
 */
package biz.belralia.talk2m.client.xmlrpc.Accounts;

import biz.belralia.talk2m.client.xmlrpc.Accounts.impl.AccountImpl;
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

public class AccountsFactory  implements IAccountsFactory{

    /**
     * getClient returns this same object, the one the six services send their calls through.
     */
    final private XmlRpcClient client;

    public XmlRpcClient getClient() {
        return client;
    }

    /**
     * The defaults are no connection manager (null), an empty client id and the language "en".
     */
    public AccountsFactory(String serviceUrl) throws KeyManagementException, MalformedURLException,
            NoSuchAlgorithmException {
        this(serviceUrl, null, "", "en" );
    }

    public AccountsFactory(String serviceUrl, ClientConnectionManager cm, String clientId, String language  ) throws KeyManagementException, MalformedURLException, NoSuchAlgorithmException  {
        // The path is appended with no separator, so serviceUrl must end in a slash: a base ending
        // in "/api/" gives ".../api/Accounts/index.php", while one ending in "/api" would give
        // ".../apiAccounts/index.php".
        client = new XmlRpcClient(serviceUrl+"Accounts/index.php", cm, clientId, language);
        AccountInstance = new AccountImpl(client);
        ContactInstance = new ContactImpl(client);
        ContractInstance = new ContractImpl(client);
        FinancialTransactionInstance = new FinancialTransactionImpl(client);
        SecurityInstance = new SecurityImpl(client);
        M2UInstance = new M2UImpl(client);
    }

    private Account AccountInstance;
    @Override
    public Account getAccountInstance() {
        return AccountInstance;
    }

    private Contact ContactInstance;
    @Override
    public Contact getContactInstance() {
        return ContactInstance;
    }

    private Contract ContractInstance;
    @Override
    public Contract getContractInstance() {
        return ContractInstance;
    }

    private FinancialTransaction FinancialTransactionInstance;
    @Override
    public FinancialTransaction getFinancialTransactionInstance() {
        return FinancialTransactionInstance;
    }

    private Security SecurityInstance;
    @Override
    public Security getSecurityInstance() {
        return SecurityInstance;
    }

    private M2U M2UInstance;
    @Override
    public M2U getM2UInstance() {
        return M2UInstance;
    }

}
