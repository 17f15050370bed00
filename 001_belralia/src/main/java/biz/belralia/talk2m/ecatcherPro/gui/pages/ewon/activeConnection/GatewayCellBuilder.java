package biz.belralia.talk2m.ecatcherPro.gui.pages.ewon.activeConnection;

import biz.belralia.swing.custom.tree.CellBuilder;
import biz.belralia.talk2m.ecatcherPro.gui.pages.ewon.details.firewall.M2WebProtocol;
import biz.belralia.talk2m.ecatcherPro.gui.utils.JSelectableLabel;
import biz.belralia.talk2m.ecatcherPro.gui.utils.JUrlLabel;
import biz.belralia.utils.net.Ipv4;

import java.awt.Component;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.border.EmptyBorder;

public class GatewayCellBuilder implements CellBuilder 
{

	/**
	 * Column 0 is empty, as in the other table rows of the tree. Column 1 is the name, shown as a
	 * link when possible, column 2 the ports and column 3 the description. Other columns, or a cell
	 * that is not a GatewayNode, give null.
	 */
	@Override
	public Component build(Object cellInfo, int colIndex) 
	{
		if (cellInfo instanceof GatewayNode)
		{
			GatewayNode gateway = (GatewayNode) cellInfo;
			switch (colIndex)
			{
				case 0:
					return CellBuilder.emptyComponent();
				case 1:
					return getLinkName(gateway);
				case 2:
					return getPort(gateway);
				case 3:
					return getdescription(gateway);
				default:
					return null;
			}
		}
		else
		{
			return null;
		}
	}

	private Component getdescription(GatewayNode gateway) 
	{
		return new JLabel(gateway.getDescription());
	}

	private Component getPort(GatewayNode gateway) 
	{
		final JSelectableLabel port = new JSelectableLabel(gateway.getPorts());
		port.setBorder(new EmptyBorder(0, 0, 0, 15));
		return port;
	}

	private Component getLinkName(GatewayNode gateway) 
	{
		// A link is built only for a positive M2Web port whose protocol is null or HTTP. A null
		// protocol counts as HTTP.
		JComponent comp;
		/** Link label when an HTTP M2Web port is set **/
		if (gateway.getM2webPort() != null && gateway.getM2webPort() > 0 
				&& (gateway.getM2webProtocol() == null || gateway.getM2webProtocol().equals(M2WebProtocol.HTTP.getLanDeviceProtocol())))
		{
			URL url;
			try 
			{
				// The host is the gateway's VPN IP. Nodes built with the one-argument constructor
				// carry an empty VPN IP.
				url = new URL("http://" + Ipv4.formatIp(gateway.getVpnIp()) + ":" + gateway.getM2webPort());
				comp = new JUrlLabel(url, gateway.getName());
			} 
			catch (MalformedURLException e) 
			{
				// A malformed URL falls back to the plain selectable name.
				comp = new JSelectableLabel(gateway.getName());
			}
		}
		else
		{
			comp = new JSelectableLabel(gateway.getName());
		}
		// The 15 px right gap matches the port column.
		comp.setBorder(new EmptyBorder(0, 0, 0, 15));
		return comp;
	}

}
