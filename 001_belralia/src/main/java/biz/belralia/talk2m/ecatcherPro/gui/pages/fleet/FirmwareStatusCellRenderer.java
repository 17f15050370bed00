package biz.belralia.talk2m.ecatcherPro.gui.pages.fleet;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.FirmwareStatusIcon;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Icons;
import biz.belralia.talk2m.ecatcherPro.gui.base.EcatcherTextToCopyProvider;
import biz.belralia.talk2m.ecatcherPro.gui.pages.ewon.EwonCellRenderer;
import biz.belralia.talk2m.ecatcherPro.gui.utils.ImageLoader;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;

/**
 * Draws the firmware version followed by its status icon, with the status text as tooltip.
 */
public class FirmwareStatusCellRenderer extends EwonCellRenderer implements EcatcherTextToCopyProvider {

	/**
	 * Icon of a firmware status: info, warning or severe. No icon (null) for NONE, for an unknown
	 * value and for null.
	 */
	public static Icon getFirmwareStatusIcon(Integer statusIcon) {
		if (statusIcon == null) {
			return null;
		}
		// The null check above is needed: switching on a null Integer throws NullPointerException.
		switch (statusIcon) {
		case FirmwareStatusIcon.INFO:
			return ImageLoader.getIconImage(Icons.getFile("deviceNotificationInfo"));
		case FirmwareStatusIcon.WARNING:
			return ImageLoader.getIconImage(Icons.getFile("deviceNotificationWarning"));
		case FirmwareStatusIcon.SEVERE:
			return ImageLoader.getIconImage(Icons.getFile("deviceNotificationCritical"));
		default:
			return null;
		}
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row,
			int column) {
		// The value is turned into its text before the base renderer sees it. A null shows as
		// empty, and a FirmwareStatusCellValue shows its firmware version.
		Component component = super.getTableCellRendererComponent(table, getTextForValue(value), isSelected, hasFocus, row, column);
		if (component instanceof JLabel) {
			JLabel label = (JLabel) component;
			// The icon and tooltip are set or cleared on every call, because the label is reused
			// across cells.
			label.setHorizontalTextPosition(SwingConstants.LEADING);
			if (value instanceof FirmwareStatusCellValue) {
				FirmwareStatusCellValue firmwareStatus = (FirmwareStatusCellValue) value;
				label.setIcon(getFirmwareStatusIcon(firmwareStatus.getStatusIcon()));
				label.setToolTipText(firmwareStatus.getStatusText());
			} else {
				label.setIcon(null);
				label.setToolTipText(null);
			}
		}
		return component;
	}

	/**
	 * Used for both display and copy, so copying gives exactly what the cell shows.
	 */
	private String getTextForValue(Object value) {
		if (value == null) {
			return "";
		}
		return value.toString();
	}

	/**
	 * Copies the firmware version only, without the status text from the tooltip.
	 */
	@Override
	public Object getTextToCopy(Object value) {
		return getTextForValue(value);
	}
}
