package biz.belralia.talk2m.client.xmlrpc.Commons;

import biz.belralia.talk2m.client.xmlrpc.Commons.impl.InformationsImpl;
import biz.belralia.talk2m.client.xmlrpc.Commons.impl.ServersImpl;
import biz.belralia.talk2m.client.xmlrpc.Commons.impl.SessionImpl;
import biz.belralia.talk2m.client.xmlrpc.XmlRpcClient;

import java.net.MalformedURLException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import org.apache.http.conn.ClientConnectionManager;

/**
 * Factory class for the <b>Commons</b> category of the XMLRPC interface.<br>
 * <br>
 *
 * Structure : <i>CommonsFactory</i><br>
  *           +- <i>Session interface instance</i><br>
  *           +- <i>Server interface instance</i><br>
  *           +- <i>Infos interface instance</i><br>
  *<br>
  *Instances of the corresponding interfaces are created on the fly during object initialization.<br>
 */
public class CommonsFactory implements ICommonsFactory{

    /** Stores an instance of the <i>Session</i> interface **/
    private Session SessionInstance;

    /** Stores an instance of the <i>Servers</i> interface **/
    private Servers ServersInstance;

    /** Stores an instance of the <i>Informations</i>
     * interface **/
    private Informations InformationsInstance;

    /**
     * The single XML-RPC client shared by the Session, Servers and Informations implementations,
     * so every call from this factory goes to the same endpoint with the same connection settings.
     */
    private final XmlRpcClient client;

    public XmlRpcClient getClient() {
        return client;
    }

    /**
     * Construct an instance of the <i>CommonsFactory</i> class.<br>
     * @throws java.security.KeyManagementException
     * @throws java.net.MalformedURLException
     * @throws java.security.NoSuchAlgorithmException
     */
    public CommonsFactory(String serverBaseUrl) throws KeyManagementException, MalformedURLException,
                                                       NoSuchAlgorithmException
    {
        // Delegates with no connection manager, an empty application revision and "en" as the
        // language.
        this(serverBaseUrl, null, "", "en");
    }

    public CommonsFactory(String serverBaseUrl, ClientConnectionManager cm, String appRevision, String language) throws KeyManagementException, MalformedURLException, NoSuchAlgorithmException {
        this.client = new XmlRpcClient(serverBaseUrl + "Session/index.php", cm, appRevision, language);
        // All three implementations are created eagerly and share the client, so the getters below
        // never create anything and return the same instance on every call.
        this.SessionInstance = new SessionImpl(client);
        this.ServersInstance = new ServersImpl(client);
        this.InformationsInstance = new InformationsImpl(client);
    }

    /**
     * Get an instance of the <i>Session</i> interface.
     * @return An instance of the <i>Session</i> interface.
     */
    public Session getSessionInstance(){
        return SessionInstance;
    }

    /**
     * Get an instance of the <i>Servers</i> interface.
     * @return An instance of the <i>Servers</i> interface.
     */
    public Servers getServersInstance(){
        return ServersInstance;
    }

    /**
     * Get an instance of the <i>Informations</i> interface.
     * @return An instance of the <i>Informations</i> interface.
     */
    public Informations getInformationsInstance(){
        return InformationsInstance;
    }
}
