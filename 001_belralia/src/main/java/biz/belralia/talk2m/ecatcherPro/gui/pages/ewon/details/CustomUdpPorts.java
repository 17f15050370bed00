/*
 * A custom port entry labelled with the fixed name "UDP" instead of the localized custom-port
 * label.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.ewon.details;

import biz.belralia.utils.t2m.devicefiltering.portSyntax.Ports;

public class CustomUdpPorts extends CustomPorts {

	public CustomUdpPorts(Ports ports) {
		super("UDP", ports);
	}
}
