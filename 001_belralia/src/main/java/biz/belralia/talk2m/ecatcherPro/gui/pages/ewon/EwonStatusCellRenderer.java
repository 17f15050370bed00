/*
 * Renders a device status cell as text with an optional icon taken from an EwonStatusCellValue,
 * and gives the same text when the cell is copied. Any other value is shown through toString with
 * no icon, and null is shown as an empty string.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.ewon;

import biz.belralia.talk2m.ecatcherPro.gui.base.EcatcherTextToCopyProvider;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;

public class EwonStatusCellRenderer extends EwonCellRenderer implements EcatcherTextToCopyProvider {
   
   public EwonStatusCellRenderer() {
   }
   
   @Override
   public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
           boolean hasFocus, int row, int column) {

	   // The resolved text, not the raw value, goes to the base renderer, so the label shows the
	   // localized status text.
	   Component component = super.getTableCellRendererComponent(table,
			   getTextForValue(value), isSelected, hasFocus, row, column); 
	   if (component instanceof JLabel) {
		   JLabel label = (JLabel) component;
		   if (value instanceof EwonStatusCellValue) {
			   EwonStatusCellValue status = (EwonStatusCellValue) value;
			   label.setHorizontalTextPosition(SwingConstants.TRAILING);
			   label.setIcon(status.getIcon());
		   } else {
			   // Swing reuses one renderer component for every cell, so the icon must be cleared
			   // here or a status icon from an earlier cell would remain.
			   label.setHorizontalTextPosition(SwingConstants.LEADING);
			   label.setIcon(null);
		   }
	   }

	   return component;

   }

	private String getTextForValue(Object value) {
	   if (value == null) {
		   return "";
	   }
	   if (value instanceof EwonStatusCellValue) 
	   {
		   EwonStatusCellValue status = (EwonStatusCellValue) value;
		   return status.getText();
	   } 
	   else 
	   {
		   return value.toString();
	   }
	}

	@Override
	public Object getTextToCopy(Object value) {
		return getTextForValue(value);
	}
}
