/*
 * Table leaf for a LAN device whose three column values are built once at construction. They are
 * the LanDeviceData itself, its IP and port text rendered against the given predefined ports, and
 * its description. The data object is also kept for getLanDeviceInfo.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.ewon.activeConnection;

import biz.belralia.swing.custom.tree.DefaultTableLeaf;
import biz.belralia.talk2m.ecatcherPro.gui.pages.ewon.details.firewall.PredefinedPorts;
import biz.belralia.talk2m.ecatcherPro.model.LanDeviceData;

import java.util.Collection;

public class LanDeviceNode extends DefaultTableLeaf
{
	private final LanDeviceData lanDeviceData;
	
	public LanDeviceNode(LanDeviceData lanDeviceData, Collection<PredefinedPorts> predefinedPorts) 
	{
		super(buildObject(lanDeviceData, predefinedPorts));
		this.lanDeviceData = lanDeviceData;
	}
	
	/**
	 * Static because it runs inside the super call, before any instance field is set.
	 * lanDeviceData must be non-null.
	 */
	private static Object [] buildObject(LanDeviceData lanDeviceData, Collection<PredefinedPorts> predefinedPorts)
	{
		return new Object []
		{
			lanDeviceData,
			lanDeviceData.getIpPortDisplayString(predefinedPorts),
			lanDeviceData.getDescription()
		};
	}

	public LanDeviceData getLanDeviceInfo() 
	{
		return lanDeviceData;
	}

	@Override
	public boolean isEditable() 
	{
		return true;
	}
}
