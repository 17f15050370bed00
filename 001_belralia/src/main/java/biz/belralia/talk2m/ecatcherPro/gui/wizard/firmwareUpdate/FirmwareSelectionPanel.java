/*
 * Lays out the firmware update choices as a grid that looks like a table: a fixed header row, then
 * five components per update group, each group built by FirmwareSelectionRow.
 * setFirmwareUpdateData replaces all rows, and getSelectedFirmwareUpdates turns the checked rows
 * into one request per device. Change listeners are attached to rows only as the rows are built,
 * so they must be registered before the data is set.
 */
package biz.belralia.talk2m.ecatcherPro.gui.wizard.firmwareUpdate;

import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.gui.wizard.firmwareUpdate.WizardFirmwareUpdateController.UpdateData;
import biz.belralia.talk2m.ecatcherPro.model.DeviceData;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.JPanel;

public class FirmwareSelectionPanel extends JPanel {
	private final WizardFirmwareUpdateController wizardController;
	private final Collection<FirmwareSelectionRow> rows = new ArrayList<>();
	private final Collection<Runnable> changeListeners = new ArrayList<>();

	public FirmwareSelectionPanel(WizardFirmwareUpdateController wizardController) {
		this.wizardController = wizardController;
		setLayout(new GridBagLayout());

		// Headers start at column 1, which leaves column 0 free above the checkboxes; the last
		// header spans columns 3 and 4 to cover both the firmware label and the select button.
		add(new PseudoTableHeader(Messages.getString("firmwareUpdate.wizard.main.updates.table.devices")),
				new PseudoTableGridBagConstraint(1, 0, GridBagConstraints.LINE_START, 1.0));
		add(new PseudoTableHeader(Messages.getString("firmwareUpdate.wizard.main.updates.table.currentFirmware")),
				new PseudoTableGridBagConstraint(2, 0, GridBagConstraints.CENTER, 0.0));
		add(new PseudoTableHeader(Messages.getString("firmwareUpdate.wizard.main.updates.table.firmwareToInstall")),
				new PseudoTableGridBagConstraint(3, 0, GridBagConstraints.CENTER, 1.0).setSpan(2, 1));
	}

	public void setFirmwareUpdateData(List<UpdateData> updateData) {
		//clean up previous panel state
		for (FirmwareSelectionRow row : rows) {
			for (Component c : row.getAllComponents()) {
				remove(c);
			}
		}
		rows.clear();

		//fill with new data
		int rowNb = 1;
		// Rows start at grid row 1, below the headers; the same number picks each row's
		// background.
		for (UpdateData data : updateData) {
			FirmwareSelectionRow row = new FirmwareSelectionRow(wizardController, rowNb, data);
			rows.add(row);
			for (Runnable listener : changeListeners) {
				row.addChangeListener(listener);
			}
			// Columns 0 to 4 hold the checkbox, devices, current firmware, chosen firmware and
			// button. An empty list leaves only the headers.
			int column = 0;
			add(row.getCheckbox(), new PseudoTableGridBagConstraint(column++, rowNb, GridBagConstraints.LINE_START, 0.0));
			add(row.getDevices(), new PseudoTableGridBagConstraint(column++, rowNb, GridBagConstraints.LINE_START, 1.0));
			add(row.getCurrentFirmwareLabel(),
					new PseudoTableGridBagConstraint(column++, rowNb, GridBagConstraints.CENTER, 0.0));
			add(row.getFirmwareToUpdateLabel(),
					new PseudoTableGridBagConstraint(column++, rowNb, GridBagConstraints.LINE_START, 0.5));
			add(row.getSelectFirmwareButton(),
					new PseudoTableGridBagConstraint(column, rowNb, GridBagConstraints.LINE_START, 0.0));
			rowNb++;
		}
	}

	/**
	 * Example: a checked row with three devices plus an unchecked row gives three requests, each
	 * pairing the row's current firmware with its chosen firmware. If nothing is checked, the
	 * result is empty.
	 */
	public Collection<FirmwareUpdateRequest> getSelectedFirmwareUpdates() {
		Collection<FirmwareUpdateRequest> result = new ArrayList<>();
		for (FirmwareSelectionRow row : rows) {
			if (row.isSelected()) {
				for (DeviceData deviceData : row.getUpdateData().getDevices()) {
					FirmwareUpdateRequest request = FirmwareUpdateRequest.builder().device(deviceData)
							.previousFirmware(row.getUpdateData().getCurrentFirmware())
							.firmware(row.getSelectedFirmware()).build();
					result.add(request);
				}
			}
		}
		return result;
	}

	public void addChangeListener(Runnable changeListener) {
		this.changeListeners.add(changeListener);
	}
}
