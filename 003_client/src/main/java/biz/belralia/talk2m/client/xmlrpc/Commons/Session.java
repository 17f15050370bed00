package biz.belralia.talk2m.client.xmlrpc.Commons;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.ClientInfo;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.StartupInfo;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.TwoStepAuthenticationLoginParam;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.UserCredentials;

import org.apache.xmlrpc.XmlRpcException;

/**
 * The Session interface is used to manage session.
 */
public interface Session 
{   
    /**
     * allows to perform authentication and return the session identifier
     * @param Username eWON account username
     * @param Password eWON account password
     * @param T2mId Talk2M device ID: it's mac address AABBCCDDEEFF
     * @param clientInfo
     * @return String session ID
     * @throws XmlRpcException
     */
    public String start( String Username, String Password, String T2mId, ClientInfo clientInfo) throws XmlRpcException;
    
    /**
     * Allow to perform authentication and return the session identifier and accountId
     * @param Username eWON account username
     * @param Password eWON account password
     * @param T2mId Talk2M device ID: it's mac address AABBCCDDEEFF
     * @param clientInfo
     * @return StartupInfo 
     * @throws XmlRpcException
     */
    public StartupInfo startAndGetInfo( String Username, String Password, String T2mId, ClientInfo clientInfo) throws XmlRpcException;
    
    
    /**
     * Allow User Account 2-Step Authentication
     * @param userCredentials eWON account credentials
     * @param clientInfo
     * @param twoStepAuthenticationLoginParam second step authentication parameters
     * @return StartupInfo
     * @throws XmlRpcException
     */
    public StartupInfo startAndGetInfoWithSecondStep( UserCredentials userCredentials, ClientInfo clientInfo, TwoStepAuthenticationLoginParam twoStepAuthenticationLoginParam) throws XmlRpcException;
    
    /**
     * Allow to terminate the session
     * @param SessionId
     * @throws XmlRpcException
     */
    public void stop( String SessionId ) throws XmlRpcException;
}
