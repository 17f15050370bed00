/*
 * Tree leaf for one gateway service. When it is built it copies the name, ports, M2Web port and
 * protocol, and description out of a DeviceServiceInfo, and it also keeps that object. Every
 * column's cell info is the node itself, so a cell builder such as GatewayCellBuilder receives the
 * whole node and picks the field it needs for each column.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.ewon.activeConnection;

import biz.belralia.swing.custom.tree.DefaultLeaf;
import biz.belralia.swing.custom.tree.TableLeaf;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.DeviceServiceInfo;

public class GatewayNode extends DefaultLeaf implements TableLeaf
{
	private final String name;
	private final String ports;
	private final Integer m2webPort;
	private final String m2webProtocol;
	private final String description;
	private final String vpnIp;
	private final DeviceServiceInfo serviceInfo;
	
	public String getName()
	{
		return name;
	}

	public String getPorts()
	{
		return ports;
	}

	public Integer getM2webPort()
	{
		return m2webPort;
	}
	
	public String getM2webProtocol()
	{
		return m2webProtocol;
	}
	
	public String getDescription()
	{
		return description;
	}

	public GatewayNode(DeviceServiceInfo serviceInfo) 
	{
		// Without a VPN address the empty string is stored, not null.
		this(serviceInfo, "");
	}
	
	public GatewayNode(DeviceServiceInfo serviceInfo, String vpnIp) 
	{
		// serviceInfo must be non-null. Its values are read once here, so these fields keep what
		// the getters returned at construction.
		this.serviceInfo = serviceInfo;
		this.vpnIp = vpnIp;
		this.name = serviceInfo.getName();
		this.ports = serviceInfo.getPorts();
		this.m2webPort = serviceInfo.getM2webPort();
		this.m2webProtocol = serviceInfo.getM2webProtocol();
		this.description  = serviceInfo.getDescription();
	}

	public String getVpnIp() 
	{
		return vpnIp;
	}

	@Override
	public Object getCellInfo(int column) 
	{
		// Returns this node for any column index.
		return this;
	}

	public DeviceServiceInfo getDeviceServiceInfo() 
	{
		return serviceInfo;
	}
	
	@Override
	public boolean isEditable() 
	{
		return true;
	}


}
