package biz.belralia.talk2m.ecatcherPro.gui.pages.ewon.details.firewall;

import biz.belralia.utils.t2m.devicefiltering.portSyntax.Ports;

import org.netbeans.validation.api.ui.ValidationGroup;

/**
 * Editor for a list of ports.
 */
public interface ICustomPortEditor {
	/**
	 * Load the linked object's ports to be edited.
	 * @param ports the ports to be edited.
	 */
	void setPort(Ports ports);
	
	/**
	 * Provides the linked object's edited ports.
	 * @return the edited ports.
	 */
	Ports getPort();
	
	/**
	 * Returns the validation group of the editor.
	 * @return the validation group.
	 */
	ValidationGroup getValidationGroup();
}
