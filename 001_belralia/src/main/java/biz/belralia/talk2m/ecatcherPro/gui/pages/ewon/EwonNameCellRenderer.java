/*
 * Renders a device name cell: the name, an icon for the severity of unread notifications placed
 * after the text, the notification tooltips, and bold text when the severity is critical. Copying
 * gives the name.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.ewon;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.SeverityEnum;
import biz.belralia.talk2m.ecatcherPro.gui.base.EcatcherTextToCopyProvider;

import java.awt.Component;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;

public class EwonNameCellRenderer extends EwonCellRenderer implements EcatcherTextToCopyProvider
 {

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		// The wrapper is turned into plain text before the base renderer sees it, so the
		// status-based styling also applies to the name.
		Component component = super.getTableCellRendererComponent(table, getTextForValue(value), isSelected, hasFocus, row, column);
		if (component instanceof JLabel) {
			JLabel label = (JLabel) component;
			if (value instanceof EwonNameCellValue) {
				EwonNameCellValue name = (EwonNameCellValue) value;
				String tooltips = name.getTooltips();
				if (tooltips != null) {
					label.setToolTipText(tooltips);
				}
				// LEADING places the text before the icon.
				label.setHorizontalTextPosition(SwingConstants.LEADING);
				label.setIcon(name.getIcon());
				if (name.getSeverity() == SeverityEnum.Critical) {
					label.setFont(getFont().deriveFont(Font.BOLD));
				}
			} else {
				// Renderer components are reused between cells, so the icon is cleared for values
				// that are not name wrappers.
				label.setHorizontalTextPosition(SwingConstants.LEADING);
				label.setIcon(null);
			}
		}
		return component;
	}

	private String getTextForValue(Object value) {
		// A null value shows as empty text.
		if (value==null) {
			return "";
		}
		if (value instanceof EwonNameCellValue) {
			EwonNameCellValue cellValue = (EwonNameCellValue) value;
			return cellValue.getText();
		}
		return value.toString();
	}

	@Override
	public Object getTextToCopy(Object value) {
		return getTextForValue(value);
	}
}
