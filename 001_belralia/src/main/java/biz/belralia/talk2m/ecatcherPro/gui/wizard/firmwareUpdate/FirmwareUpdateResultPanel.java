/*
 * Shows firmware update results as a four-column grid of labels that looks like a table. The
 * constructor fills row 0 with headers. Each addResponse call stores the response and appends one
 * striped row of cells. The grid row is the size of the stored collection, so the nth response
 * always lands on row n. getFailures and getSuccesses split the stored responses: fatal ones on
 * one side, every other result on the other.
 */
package biz.belralia.talk2m.ecatcherPro.gui.wizard.firmwareUpdate;

import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Icons;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.gui.utils.ImageLoader;
import biz.belralia.talk2m.ecatcherPro.model.FirmwareUpdateResponseData;
import biz.belralia.talk2m.ecatcherPro.model.FirmwareUpdateResponseData.FirmwareUpdateResponseResult;
import biz.belralia.utils.gui.GBC;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ArrayList;
import java.util.Collection;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;

import lombok.Getter;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.Predicate;

/**
 * Panel displayed in the last step of the wizard, showing the update result
 * of each device where the upgrade was requested.
 */
public class FirmwareUpdateResultPanel extends JPanel {


    /**
     * Kept as a field because addResponse adds cells without constraints and then sets them on
     * this layout directly.
     */
    private GridBagLayout layout = new GridBagLayout();
	
    /**
     * Its size gives the grid row of each new response. The Lombok getter returns this same
     * collection, so only addResponse keeps rows and responses in step.
     */
    @Getter
	private Collection<FirmwareUpdateResponseData> responses = new ArrayList<FirmwareUpdateResponseData>();
	
	/**
	 * Creates the first row of the pseudo table  
	 *
	 */
	public FirmwareUpdateResultPanel() {
		setLayout(layout);
		// The device and status columns get weightx 1 and horizontal fill, so they share any extra
		// width. The firmware columns keep their preferred width; the data rows below use matching
		// weights.
		add(new PseudoTableHeader(Messages.getString("firmwareUpdate.wizard.perform.column.device")),new GBC(0, 0).setWeight(1, 0).setFill(GridBagConstraints.HORIZONTAL).setAnchor(GridBagConstraints.CENTER).setInsets(5, 20, 5, 10));
		add(new PseudoTableHeader(Messages.getString("firmwareUpdate.wizard.perform.column.previousFirmware")),new GBC(1, 0).setWeight(0,0).setAnchor(GridBagConstraints.CENTER).setInsets(5, 20, 5, 10));
		add(new PseudoTableHeader(Messages.getString("firmwareUpdate.wizard.perform.column.firmware")),new GBC(2, 0).setWeight(0,0).setAnchor(GridBagConstraints.CENTER).setInsets(5, 20, 5, 10));
		add(new PseudoTableHeader(Messages.getString("firmwareUpdate.wizard.perform.column.status")),new GBC(3, 0).setWeight(1, 0).setInsets(5, 20, 5, 10).setAnchor(GridBagConstraints.CENTER).setFill(GridBagConstraints.HORIZONTAL));
		
	}
	
	/**
	 * Update result for a given device is available : insert a new row, showing corresponding data
	 * @param response
	 */
	public void addResponse(FirmwareUpdateResponseData response){
		// Adding before reading the size means the first response gets row 1, just under the
		// header row 0.
		responses.add(response);
		int row = responses.size();

        JLabel deviceLabel = new PseudoTableCell(row,response.getDeviceData().getName());
        // The device, previous firmware and firmware must all be non-null here, since their names
        // are read directly.
        JLabel previousFirmwareLabel = new PseudoTableCell(row,response.getPreviousFirmware().getName(), JLabel.CENTER);
        JLabel firmwareLabel = new PseudoTableCell(row,response.getFirmware().getName(), JLabel.CENTER);
        JLabel messageLabel = new PseudoTableCell(row,response.getMessage());
        // The status cell carries the result icon; a null result leaves the cell without an icon.
        messageLabel.setIcon(getResultIcon(response.getResult()));
        // The cells are added without constraints and given them just below; GridBagLayout uses
        // the constraints when it lays out, so this order works.
        add(deviceLabel);
        add(previousFirmwareLabel);
        add(firmwareLabel);
        add(messageLabel);
        
        layout.setConstraints(deviceLabel, new PseudoTableGridBagConstraint(0, row, GridBagConstraints.LINE_START, 1.0));
        layout.setConstraints(previousFirmwareLabel, new PseudoTableGridBagConstraint(1, row, GridBagConstraints.CENTER, 0));
        layout.setConstraints(firmwareLabel, new PseudoTableGridBagConstraint(2, row, GridBagConstraints.CENTER, 0));
        layout.setConstraints(messageLabel, new PseudoTableGridBagConstraint(3, row, GridBagConstraints.LINE_START, 1.0));
		 	
	}
	
	/**
	 * gets an icon according to the udpate result
	 * @param result
	 * @return
	 */
	private Icon getResultIcon(FirmwareUpdateResponseResult result) {
		// A null result gets no icon rather than falling into the default branch.
		if (result == null) return null;
		switch (result) {
		case success:
			return ImageLoader.getIconImage(Icons.getFile("firmwareUpdateResultSuccess")); 
		case warning:
			return ImageLoader.getIconImage(Icons.getFile("firmwareUpdateResultWarning")); 
		// Covers fatal and any result not matched above.
		default:
			return ImageLoader.getIconImage(Icons.getFile("firmwareUpdateResultFatal")); 
		}
		
	}
	
	/**
	 * Gets the list of updates that have failed.
	 * @return
	 */
	public Collection<FirmwareUpdateResponseData> getFailures() {
		// Builds a new collection holding only fatal responses; a response with a null result is
		// not counted as a failure.
		return CollectionUtils.select(responses, new Predicate<FirmwareUpdateResponseData>() {

			@Override
			public boolean evaluate(FirmwareUpdateResponseData response) {
				return (response.getResult() == FirmwareUpdateResponseResult.fatal);
			} });
	}
	
	/**
	 * Gets the list of updates that have succeeded. Warnings are included. 
	 * @return
	 */
	public Collection<FirmwareUpdateResponseData> getSuccesses() {
		return CollectionUtils.select(responses, new Predicate<FirmwareUpdateResponseData>() {

			@Override
			public boolean evaluate(FirmwareUpdateResponseData response) {
				// The exact complement of getFailures: warnings and null results both count as
				// successes.
				return (response.getResult() != FirmwareUpdateResponseResult.fatal);
			} });
	}

}
