/*
 * Holds the mutable VPN status that the manager updates and passes to every listener: lifecycle
 * state, last service message, socket state, and tunnel and server addresses. The query methods
 * are derived from state alone.
 */
package biz.belralia.talk2m.ecatcherPro.business.connection;

public class OpenVpnManagerStatus
{
	public enum State 
	{
		UNINITIALIZED,			//not initialised
		DISCONNECTED,			//stopped
		CONNECTING,				//transition to running
		CONNECTED,				//running
		DISCONNECTING,			//transition to stopped
		ONERROR					//ended on error
		
	}
	public State state=State.UNINITIALIZED;
	public String lastMessage = "";
	public boolean serviceRunning = false;
	public String vpnIp;
	public String ServerIp;
	
	
	public boolean isOnline()
	{
		return state==State.CONNECTED;
	}
	
	/**
	 * False unless connected, and otherwise an exact match of ServerIp against ip.
	 */
	public boolean isOnlineOn(String ip)
	{
		if (!isOnline()){
			return false;
		} 
		return (ServerIp.equals(ip));
		 
	}
	
	public boolean isEstablishing()
	{
		return state == State.CONNECTING;
	}

	public boolean isClosed()
	{
		return state== State.DISCONNECTED;
	}
	
}
