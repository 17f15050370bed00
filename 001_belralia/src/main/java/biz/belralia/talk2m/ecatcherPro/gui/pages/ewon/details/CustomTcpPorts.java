/*
 * A custom port entry labelled with the fixed name "TCP" instead of the localized custom-port
 * label.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.ewon.details;

import biz.belralia.utils.t2m.devicefiltering.portSyntax.Ports;

public class CustomTcpPorts extends CustomPorts {

	public CustomTcpPorts(Ports ports) {
		super("TCP", ports);
	}
}
