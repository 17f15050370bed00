/*
 * Holds the five Swing components of one update row together with the firmware chosen for it, and
 * Lombok generates getters for every field. The checkbox starts checked. Toggling it, or
 * confirming a new firmware in the selection dialog, runs the row's change listeners, so the
 * owning panel can react to either change.
 */
package biz.belralia.talk2m.ecatcherPro.gui.wizard.firmwareUpdate;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.FirmwareInfo;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.gui.wizard.firmwareUpdate.WizardFirmwareUpdateChoicesPage.FirmwareUpdateType;
import biz.belralia.talk2m.ecatcherPro.gui.wizard.firmwareUpdate.WizardFirmwareUpdateController.UpdateData;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;

import javax.swing.JButton;
import javax.swing.JCheckBox;

import lombok.Getter;

@Getter
class FirmwareSelectionRow {
	private final JCheckBox checkbox = new JCheckBox();
	private final DevicesListLabel devices;
	private final FirmwareLabel currentFirmwareLabel;
	private final FirmwareLabel firmwareToUpdateLabel;
	private final JButton selectFirmwareButton = new JButton(
			Messages.getString("firmwareUpdate.wizard.main.updates.table.selectFirmware"));
	private final Collection<Runnable> changeListeners = new ArrayList<>();
	private final WizardFirmwareUpdateController wizardController;

	private final UpdateData updateData;
	/**
	 * Starts as the firmware suggested by the update data and changes only when the dialog is
	 * confirmed; the panel reads it through its getter when building requests.
	 */
	private FirmwareInfo selectedFirmware;

	public FirmwareSelectionRow(WizardFirmwareUpdateController wizardController, int rowNb, UpdateData updateData) {
		this.wizardController = wizardController;
		this.updateData = updateData;
		this.checkbox.setSelected(true);
		checkbox.addActionListener(e -> fireChangeListeners());
		// The background depends on the row number and is applied to the devices label as well.
		checkbox.setBackground(PseudoTableCell.getCellBackground(rowNb));
		this.devices = new DevicesListLabel(updateData.getDevices(), 60, wizardController.getWizardDialog(),
				wizardController);
		this.devices.setBackground(PseudoTableCell.getCellBackground(rowNb));
		this.currentFirmwareLabel = new FirmwareLabel(wizardController.getWizardDialog(), wizardController, rowNb);
		this.currentFirmwareLabel.setFirmware(updateData.getCurrentFirmware());
		this.selectedFirmware = updateData.getFirmware();
		this.firmwareToUpdateLabel = new FirmwareLabel(wizardController.getWizardDialog(), wizardController, rowNb);
		this.firmwareToUpdateLabel.setFirmware(this.selectedFirmware);
		// The update type is read once, here, so a later change of type needs the rows to be
		// rebuilt before the button's visibility follows it.
		this.selectFirmwareButton.setVisible(wizardController
				.getSelectedFirmwareUpdateType() == FirmwareUpdateType.specificFirmware);
		this.selectFirmwareButton.addActionListener(e -> displayFirmwareSelectionDialog());
	}

	private void fireChangeListeners() {
		for (Runnable listener : changeListeners) {
			listener.run();
		}
	}

	/**
	 * These are the same five components the panel places in the grid, so the panel can remove the
	 * whole row on refresh.
	 */
	public Collection<Component> getAllComponents() {
		return Arrays.asList(checkbox, devices, currentFirmwareLabel, firmwareToUpdateLabel, selectFirmwareButton);
	}

	public boolean isSelected() {
		return checkbox.isSelected();
	}

	/**
	 * The dialog opens on the current choice, and the result is read as soon as setVisible
	 * returns. A cancelled dialog leaves the firmware, the label and the listeners untouched.
	 */
	private void displayFirmwareSelectionDialog() {
		SelectOneFirmwareDialog dialog = new SelectOneFirmwareDialog(this.selectedFirmware, updateData,
				wizardController, wizardController);
		dialog.setVisible(true);
		if (dialog.isOK()) {
			this.selectedFirmware = dialog.getSelectedFirmware();
			this.firmwareToUpdateLabel.setFirmware(selectedFirmware);
			fireChangeListeners();
		}
	}

	public void addChangeListener(Runnable listener) {
		changeListeners.add(listener);
	}
}
