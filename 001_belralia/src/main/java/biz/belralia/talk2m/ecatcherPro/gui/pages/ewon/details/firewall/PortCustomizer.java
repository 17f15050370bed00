package biz.belralia.talk2m.ecatcherPro.gui.pages.ewon.details.firewall;

import biz.belralia.utils.t2m.devicefiltering.portSyntax.Ports;

import java.util.Collection;

import org.netbeans.validation.api.ui.ValidationGroup;

/**
 * Port viewer whose ports and M2Web settings can be edited.
 */
public interface PortCustomizer extends PortViewer {

	/**
	 * @return the edited ports.
	 */
	Ports getPorts();

	/**
	 * @return the validation group of the editor, attached to the dialog's group.
	 */
	ValidationGroup getValidationGroup();

	/**
	 * @return the M2Web port, or null when the service is not visible in M2Web.
	 */
	Integer getM2WebPort();

	/**
	 * @return the M2Web protocol, or null when the service is not visible in M2Web.
	 */
	String getM2WebProtocol();

	/**
	 * Ports of the services already configured, which the edited ports must not clash with.
	 * @param existingPorts the ports of the other services.
	 */
	void setExistingPorts(Collection<Ports> existingPorts);
}
