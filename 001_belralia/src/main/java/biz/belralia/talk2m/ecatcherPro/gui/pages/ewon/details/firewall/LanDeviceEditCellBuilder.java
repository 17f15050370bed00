package biz.belralia.talk2m.ecatcherPro.gui.pages.ewon.details.firewall;

import biz.belralia.swing.custom.tree.CellBuilder;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.LanDeviceInfo;
import biz.belralia.talk2m.ecatcherPro.gui.pages.ewon.activeConnection.LanDeviceNode;
import biz.belralia.talk2m.ecatcherPro.gui.utils.JSelectableLabel;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JComponent;

/**
 * Builds padded selectable labels for a LAN device row: after an empty first column come the name,
 * the port and the description.
 */
public class LanDeviceEditCellBuilder implements CellBuilder {

	public LanDeviceEditCellBuilder() {
	}

	/**
	 * A LanDeviceNode is the value of each of its 4 columns. Column 0 stays empty, as in
	 * GatewayEditCellBuilder; columns 1 to 3 are the name, port and description cells below.
	 */
	@Override
	public Component build(Object node, int index) {
		Component cell = null;
		if (node instanceof LanDeviceNode && index >= 1 && index <= 3) {
			LanDeviceNode lanDeviceNode = (LanDeviceNode) node;
			Object[] rowValues = { lanDeviceNode.getLanDeviceInfo(), lanDeviceNode.getIpPort(), lanDeviceNode.getDescription() };
			cell = buildColumn(rowValues[index - 1], index - 1);
		}
		return cell == null ? CellBuilder.emptyComponent() : cell;
	}

	/**
	 * Builds the cell specified by columnIndex and rowValue and return the right label.
	 * 
	 * @param rowValue Value for the row the cell is build for.
	 * @param columnIndex Index of the cell to return.
	 */
	private Component buildColumn(Object rowValue, int columnIndex) {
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
