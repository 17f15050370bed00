/*
 * Holds a device's name, VPN and LAN addresses, description and HTTP port for the root node of a
 * tree built on DefaultRootNode. Every value is fixed at construction and read back through
 * getters.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.ewon.activeConnection;

import biz.belralia.swing.custom.tree.DefaultRootNode;

public class EWONRootNode extends DefaultRootNode
{
	private final String name;
	private final String vpnIp;
	private final String description;
	/**
	 * Boxed, so the port may be null, and callers must check before unboxing.
	 */
	private final Integer httpPort;
	private final String lanIp;
	
	/**
	 * Arguments come in the order name, VPN IP, LAN IP, description, port, which is not the order
	 * the fields are declared in.
	 */
	public EWONRootNode(String name, String vpnIp, String lanIp, String description, Integer httpPort) 
	{
		this.name = name;
		this.vpnIp = vpnIp;
		this.lanIp = lanIp;
		this.description = description;
		this.httpPort = httpPort;
	}

	public String getName() 
	{
		return name;
	}

	public String getVpnIp() 
	{
		return vpnIp;
	}

	public String getDescription() 
	{
		return description;
	}

	public Integer getHttpPort() {
		return httpPort;
	}

	public String getLanIp() 
	{
		return lanIp;
	}
}
