package biz.belralia.talk2m.ecatcherPro.gui.pages.ewon.details.firewall;

import biz.belralia.swing.custom.tree.CellBuilder;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.LanDeviceInfo;
import biz.belralia.talk2m.ecatcherPro.gui.utils.JSelectableLabel;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JComponent;

/**
 * Builds padded selectable labels for a tree row: column 0 is the name, 1 the port and 2 the
 * description.
 */
public class LanDeviceEditCellBuilder implements CellBuilder {

	public LanDeviceEditCellBuilder() {
	}

	/**
	 * Builds the cell specified by columnIndex and rowValue and return the right label.
	 * 
	 * @param rowValue Value for the row the cell is build for.
	 * @param columnIndex Index of the cell to return.
	 */
	public Component build(Object rowValue, int columnIndex) {
		LanDeviceInfo lanDev;
		switch(columnIndex) {

			case 0 : // Name cell.
				// A name cell is built only for LanDeviceInfo rows. Other rows, like unknown
				// columns, get null.
				if (rowValue instanceof LanDeviceInfo){
					lanDev = (LanDeviceInfo) rowValue;
					return getName(lanDev);
				}else  
					break;
				
			case 1 : // Port cell.
				// Port and description cells show rowValue.toString() whatever the row type.
				return getPort(rowValue);

			case 2 : // Description cell.
				return getdescription(rowValue);
			
			default: // unknown column
				break;
		}		
		return null;
	}

	private Component getName(LanDeviceInfo lanDev) {
		JComponent comp = new TreeSelectableLabel(lanDev.getName());
		comp.setBorder(BorderFactory.createEmptyBorder(2, 5, 2, 5));
		return comp;
	}

	private Component getPort(Object rowValue) {
		JSelectableLabel port = new TreeSelectableLabel(rowValue.toString());
		port.setBorder(BorderFactory.createEmptyBorder(2, 5, 2, 5));
		return port;
	}
	
	private Component getdescription(Object rowValue) {
		TreeSelectableLabel comp = new TreeSelectableLabel(rowValue.toString());
		comp.setBorder(BorderFactory.createEmptyBorder(2, 5, 2, 5));
		return comp;
	}


}
