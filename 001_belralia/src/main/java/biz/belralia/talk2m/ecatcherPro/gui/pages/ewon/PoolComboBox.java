/*
 * Searchable combo box of device pools that shows each pool by its name. The name is used both in
 * the popup list, through the inner renderer, and wherever the base class turns an item into text.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.ewon;

import biz.belralia.swing.custom.JSearchableComboBox;
import biz.belralia.talk2m.ecatcherPro.model.DevicePoolData;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

public class PoolComboBox extends JSearchableComboBox<DevicePoolData> {

	public class DevicePoolInfoRenderer extends DefaultListCellRenderer {
		@Override
		public Component getListCellRendererComponent(
				JList<?> list,
				Object value,
				int index,
				boolean isSelected,
				boolean cellHasFocus) {

			return super.getListCellRendererComponent(list, itemToText((DevicePoolData) value), index,
					isSelected, cellHasFocus);

		}
	}
	public PoolComboBox() {
		super();
		setRenderer(new DevicePoolInfoRenderer());
		setMustShowPopup(true);  
		setCaseSensitive(false);
	}

	@Override
	protected String itemToText(DevicePoolData info) {
		// A null item is shown as empty text.
		if(info == null) {
			return "";
		}
		return info.getName();
	}
}
