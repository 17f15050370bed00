package biz.belralia.talk2m.ecatcherPro.gui.pages.ewon.details.firewall;

import biz.belralia.utils.t2m.devicefiltering.portSyntax.Ports;

/**
 * Panel showing the ports of a service in the service editor.
 */
public interface PortViewer {

	/**
	 * Shows the given ports.
	 * @param ports the ports of the service.
	 */
	void setPorts(Ports ports);

	/**
	 * Shows the M2Web settings of the service; panels without M2Web ignore them.
	 * @param port the M2Web port, may be null.
	 * @param protocol the M2Web protocol, may be null.
	 */
	void setM2WebPortAndProtocol(Integer port, String protocol);
}
