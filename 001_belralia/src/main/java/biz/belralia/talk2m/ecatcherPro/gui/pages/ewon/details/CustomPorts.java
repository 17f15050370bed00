/*
 * A port entry whose port set can be replaced after it is built; the public constructor uses the
 * localized custom-port label, and subclasses pass their own name.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.ewon.details;

import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.gui.pages.ewon.details.firewall.PredefinedPorts;
import biz.belralia.utils.t2m.devicefiltering.portSyntax.Ports;

public class CustomPorts extends PredefinedPorts {

	public CustomPorts(Ports ports) {
		super(Messages.getString("LanDevicesEditor.customPort"), ports);
	}
	
	protected CustomPorts(String name, Ports ports) {
		super(name, ports);
	}
	
	/**
	 * Clears and refills the same inherited collection instead of assigning a new one.
	 */
	public void setPorts(Ports ports) {
		this.ports.clear();
		this.ports.addAll(ports);
	}
}
