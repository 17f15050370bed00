/*
 * Builds the cells of a LAN device row. Column 0 expects a LanDeviceInfo and shows its name,
 * either as a clickable link or as selectable text. Columns 1 and 2 show the cell's toString, and
 * the port column is padded 15 pixels on the right. Any other column, or a cell in column 0 that
 * is not a LanDeviceInfo, gives null.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.ewon.activeConnection;

import biz.belralia.swing.custom.tree.CellBuilder;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.LanDeviceInfo;
import biz.belralia.talk2m.ecatcherPro.gui.pages.ewon.details.firewall.M2WebProtocol;
import biz.belralia.talk2m.ecatcherPro.gui.utils.JSelectableLabel;
import biz.belralia.talk2m.ecatcherPro.gui.utils.JUrlLabel;
import biz.belralia.utils.net.Ipv4;
import biz.belralia.utils.net.Subnet;

import java.awt.Component;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.JComponent;
import javax.swing.border.EmptyBorder;

public class LanDeviceCellBuilder implements CellBuilder 
{
	@Override
	public Component build(Object cellInfo, int colIndex)
	{
		switch (colIndex)
		{
			case 0:
				if (cellInfo instanceof LanDeviceInfo)
				{
					LanDeviceInfo lanDev = (LanDeviceInfo) cellInfo;
					return getLinkName(lanDev);
				}
				else
				{
					return null;
				}
			// Only column 0 checks the type, so columns 1 and 2 accept any non-null object.
			case 1:
				return getPort(cellInfo);
			case 2:
				return getdescription(cellInfo);
			default:
				return null;
		}
	}
	
	private Component getdescription(Object cellInfo) 
	{
		// cellInfo must be non-null, since toString is called on it.
		return new JSelectableLabel(cellInfo.toString());
	}

	private Component getPort(Object cellInfo) 
	{
		final JSelectableLabel port = new JSelectableLabel(cellInfo.toString());
		port.setBorder(new EmptyBorder(0, 0, 0, 15));
		return port;
	}

	private Component getLinkName(LanDeviceInfo lanDev) 
	{
		// A null protocol counts as HTTP, so a device with a positive M2Web port and no protocol
		// still gets a link.
		JComponent comp;
		/** IP in CIDR notation **/
		final String ip = Ipv4.toCidrNotation(lanDev.getIp());
		/** Link label when an HTTP M2Web port is set on a single host **/
		if (lanDev.getM2webPort() != null && lanDev.getM2webPort() > 0 && !Subnet.isASubnet(ip)
				&& (lanDev.getM2webProtocol() == null || lanDev.getM2webProtocol().equals(M2WebProtocol.HTTP.getLanDeviceProtocol())))
		{
			URL url;
			try 
			{
				// Uses the first address the CIDR form expands to, since subnets were already
				// excluded by the condition above.
				url = new URL("http://" + Ipv4.explodeCidrNotation(ip).get(0) + ":" + lanDev.getM2webPort());
				comp = new JUrlLabel(url, lanDev.getName());
			} 
			catch (MalformedURLException e) 
			{
				// If the URL fails to parse, the cell falls back to plain selectable text, so the
				// row still shows the name.
				comp = new JSelectableLabel(lanDev.getName());
			} 
		}
		else
		{
			comp = new JSelectableLabel(lanDev.getName());
		}
		// Every name cell, link or not, gets the same 15-pixel right padding as the port cell.
		comp.setBorder(new EmptyBorder(0, 0, 0, 15 )	);
		return comp;
	}

}
