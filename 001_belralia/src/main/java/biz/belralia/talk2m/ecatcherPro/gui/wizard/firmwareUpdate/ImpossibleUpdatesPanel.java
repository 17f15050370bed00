/*
 * Shows devices that cannot be updated as a two-column grid: headers on row 0 at columns 1 and 2,
 * then one ImpossibleUpdateRow per data item. setImpossibleUpdatesData replaces all data rows at
 * once. The headers stay, because only components tracked in rows are removed.
 */
package biz.belralia.talk2m.ecatcherPro.gui.wizard.firmwareUpdate;

import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.model.ImpossibleUpdateData;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ArrayList;
import java.util.Collection;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Panel displaying the list of devices where the upgrade cannot be performed
 */
public class ImpossibleUpdatesPanel extends JPanel {
    
	
	private final WizardFirmwareUpdateController wizardController;
	
	/**
	 * Tracks the rows currently shown, so the next call can remove exactly their cells and leave
	 * the headers in place.
	 */
	private final Collection<ImpossibleUpdateRow> rows =  new ArrayList<ImpossibleUpdateRow>();
	
	public ImpossibleUpdatesPanel(WizardFirmwareUpdateController wizardController) {
		super();
		this.wizardController = wizardController;
		setLayout(new GridBagLayout());
		JLabel devicesLabel = new PseudoTableHeader(Messages.getString("firmwareUpdate.wizard.main.impossible.table.devices")); 
		// The devices column has weight 0 and the messages column weight 1, so messages take any
		// extra width; the data rows use the same weights.
		add(devicesLabel,new PseudoTableGridBagConstraint(1, 0, GridBagConstraints.LINE_START, 0));
		JLabel messageLabel = new PseudoTableHeader(Messages.getString("firmwareUpdate.wizard.main.impossible.table.messages")); 
		add(messageLabel,new PseudoTableGridBagConstraint(2, 0, GridBagConstraints.LINE_START, 1.0));
		
	}

	public void setImpossibleUpdatesData(Collection<ImpossibleUpdateData> datas) {
		// Clears the earlier rows first. An empty collection therefore leaves only the header row.
		for (ImpossibleUpdateRow row : rows) {
			for (Component c : row.getAllComponents()){
				remove(c);
			}
		}
		rows.clear();
		// Starts at 1, under the header. Row 1 gets the odd stripe, row 2 the even one, and so on.
		int rowNb =1;
	    for (ImpossibleUpdateData data : datas) {
	    	ImpossibleUpdateRow row = new ImpossibleUpdateRow(wizardController,rowNb,data);
	    	rows.add(row);
	    	add(row.getDevices(),new PseudoTableGridBagConstraint(1, rowNb, GridBagConstraints.LINE_START, 0));
	    	add(row.getReason(),new PseudoTableGridBagConstraint(2, rowNb, GridBagConstraints.LINE_START, 1.0));
	    	rowNb++;
	    }
	}
	
    
    

}
