/*
 * Holds the two cells of one row in the impossible-update table: a devices label and a clickable
 * reason label. Both get the background stripe for the row number, and getAllComponents lets the
 * owning panel remove them together.
 */
package biz.belralia.talk2m.ecatcherPro.gui.wizard.firmwareUpdate;

import biz.belralia.talk2m.ecatcherPro.gui.utils.JECatcherMultiClickLabel;
import biz.belralia.talk2m.ecatcherPro.model.ImpossibleUpdateData;

import java.awt.Component;
import java.util.Arrays;
import java.util.Collection;

import javax.swing.BorderFactory;

import lombok.Getter;

/**
 * Represents a row of the table displaying impossibleUpdates 
 */
class ImpossibleUpdateRow {
	@Getter
	private final DevicesListLabel devices;
	@Getter
	private final JECatcherMultiClickLabel reason;
    @Getter
    private final WizardFirmwareUpdateController wizardController;
    @Getter
    private final ImpossibleUpdateData impossibleUpdateData;

    public ImpossibleUpdateRow(
			WizardFirmwareUpdateController wizardController, 
			int rowNb, ImpossibleUpdateData impossibleUpdateData) {
		this.wizardController = wizardController;
		this.impossibleUpdateData = impossibleUpdateData;
		this.reason = new PseudoTableCellClickable(wizardController,rowNb,impossibleUpdateData.getMessage());
		this.devices = new DevicesListLabel(impossibleUpdateData.getDevices(),60, wizardController.getWizardDialog(),wizardController);
		devices.setBorder(BorderFactory.createEmptyBorder(3, 10, 3, 10));
		// DevicesListLabel is not a PseudoTableCell, so its stripe is set from the shared static
		// helper to match the reason cell of the same row.
		devices.setBackground(PseudoTableCell.getCellBackground(rowNb));
	}
	
	/**
	 * ImpossibleUpdatesPanel uses this to remove a row's cells before it rebuilds the table.
	 */
	Collection<Component> getAllComponents() {
		return Arrays.asList((Component)devices,reason);	
	}
	

}
