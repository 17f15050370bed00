/*
 * Settings action that opens the connection editor over the main frame with the given
 * configuration, then resets the controller and shows the login settings again.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.settings;

import biz.belralia.talk2m.ecatcherPro.business.IController;
import biz.belralia.talk2m.ecatcherPro.gui.base.BasicSectionPane;
import biz.belralia.talk2m.ecatcherPro.gui.utils.OkCancelAbstractDialog;

import java.awt.event.ActionEvent;

import org.apache.commons.configuration2.Configuration;

public class ConnectionEditAction extends BasicSectionPane.BasicSectionPaneAction {

	private final Configuration config;
	private final IController controller;

	public ConnectionEditAction(IController controller, Configuration config) {
		this.controller = controller;
		this.config = config;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		OkCancelAbstractDialog diag = new ConnectionEditor(controller, controller.getMainFrame(), config);
		// ConnectionEditor makes itself modal, so this call blocks until the dialog closes and the
		// reset runs after OK or Cancel alike.
		diag.setVisible(true);
		controller.reset();
		controller.viewLoginSettings();
	}
}
