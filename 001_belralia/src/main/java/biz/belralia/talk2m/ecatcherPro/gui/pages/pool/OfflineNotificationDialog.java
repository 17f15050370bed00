/*
 * Shows a modal OK/Cancel dialog that edits one offline notification definition in place.
 * buildCenterPanel creates the edit panel and fills it from the definition and the controller.
 * onOK writes the panel's values back into that same definition object before closing, so the
 * caller reads the result from the object it passed in.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.pool;

import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.business.IController;
import biz.belralia.talk2m.ecatcherPro.gui.utils.OkCancelAbstractDialog;

import java.awt.BorderLayout;
import java.awt.Frame;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

/**
 * 
 * Dialog to edit offline notification definition
 *
 * 
 */
public class OfflineNotificationDialog extends OkCancelAbstractDialog {

	
	/**
	 * edited panel
	 */
	private OfflineNotificationEditPanel editPanel;

	/**
	 * Offline notification definition to edit
	 */
	private final OfflineNotificationDefinition offlineNotification;
	
	/**
	 * Controller
	 */
	private final IController controller;
	
	/**
	 * Default constructor
	 * 
	 * @param frame
	 * @param offlineNotification 
	 * @param controller 
	 */
	public OfflineNotificationDialog(Frame frame, OfflineNotificationDefinition offlineNotification,IController  controller) {
		super(frame, Messages.getString("OfflineNotificationDialog.title"));
		this.offlineNotification = offlineNotification;
		this.controller = controller;
		// Modal, so the caller's setVisible(true) returns only after the dialog closes, when the
		// definition already holds the edited values.
		setModal(true);
	}

	/*
	 * @see
	 * biz.belralia.talk2m.ecatcherPro.gui.utils.OkCancelAbstractDialog#buildCenterPanel
	 * (javax.swing.JPanel)
	 */
	@Override
	protected void buildCenterPanel(JPanel centerPanel) {
		centerPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		editPanel = new OfflineNotificationEditPanel(this,getValidationPanel());
		// The panel is filled here, while the center panel is being built, so the definition and
		// controller fields must already be set by the constructor.
		editPanel.upateForOfflineNotification(offlineNotification,controller);
		centerPanel.setLayout(new BorderLayout());
		centerPanel.add(editPanel, BorderLayout.CENTER);
	}
	
	/*
	 * @see
	 * biz.belralia.talk2m.ecatcherPro.gui.utils.OkCancelAbstractDialog#onOK()
	 */

	@Override
	protected void onOK() {
		// Copies the edited values into the definition given to the constructor, then closes the
		// dialog.
		editPanel.updateOfflineNotification(offlineNotification);
		dispose();
	}
	
	@Override
	protected String getHelpId() {
		return "OfflineNotification";
	}
}
