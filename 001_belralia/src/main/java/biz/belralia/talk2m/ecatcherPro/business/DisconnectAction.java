/*
 * Disconnects the currently connected device, and may first show a modal logbook dialog for that
 * device. setEnabled records the requested state in latestEnableFlag. setEnableAllowed(false)
 * forces the action off, and re-allowing it restores the last requested state.
 */
package biz.belralia.talk2m.ecatcherPro.business;

import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.gui.pages.common.logbook.LeaveAMessageDialogAdding;
import biz.belralia.talk2m.ecatcherPro.gui.pages.tableutils.TableUtils;
import biz.belralia.talk2m.ecatcherPro.model.DeviceData;
import biz.belralia.talk2m.ecatcherPro.model.IModel;
import biz.belralia.talk2m.ecatcherPro.model.impl.Model;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Command that disconnects from the connected device
 * 
 */
public class DisconnectAction extends AbstractAction {

	private boolean latestEnableFlag = true;
	private boolean enablingAllowed = true;
	private IController controller;

	public DisconnectAction(IController controller) {
		super(TableUtils.getActionName(2), TableUtils.getActionImage(2));
		this.controller = controller;
	}

	// @see java.awt.event.ActionListener
	@Override
	public void actionPerformed(ActionEvent e) {
		if (!isEnabled()) {
			return;
		}
		// The logbook prompt is shown when the setting is missing or true; only an explicit false
		// skips it.
		if (!Model.getConfig().containsKey("AskMeAgainLogbook") || Model.getConfig().getBoolean("AskMeAgainLogbook")) {

			IModel model = controller.getModel();
			if (model != null && model.getEwonModel() != null) {
				DeviceData connectedDevice = model.getEwonModel().getConnectedDevice();
				if (connectedDevice != null) {
					final LeaveAMessageDialogAdding dialog =
					        new LeaveAMessageDialogAdding(controller, Messages.getString("LeaveAMessage.title.disconnect"), connectedDevice, true);
					dialog.setModal(true);
					// The dialog is modal, so this call blocks until it closes, and the disconnect
					// below runs only afterwards.
					dialog.setVisible(true);
				}
			}
		}
		// The id comes from the connection status rather than a table selection, because this
		// action has no device list.
		int id = controller.getConnectionController().getConnectionStatus().getConnectedDeviceId();
		// Action code 2 matches the index used for this action's name and icon in the constructor.
		controller.executeDeviceAction(id, 2);
	}

	// @see javax.swing.Action#setEnabled(boolean)
	@Override
	public void setEnabled(boolean enabled) {
		latestEnableFlag = enabled;
		if (this.enablingAllowed) {
			super.setEnabled(enabled);
		} else {
			super.setEnabled(false);
		}
	}

	public void setEnableAllowed(boolean b) {
		this.enablingAllowed = b;
		if (this.enablingAllowed) {
			super.setEnabled(latestEnableFlag);
		} else {
			super.setEnabled(false);
		}
	}

	@Override
	public boolean isEnabled() {
		// All three must hold: enabling allowed, the last requested state true, and the Swing
		// enabled flag set.
		return this.enablingAllowed && this.latestEnableFlag && super.isEnabled();
	}

}
