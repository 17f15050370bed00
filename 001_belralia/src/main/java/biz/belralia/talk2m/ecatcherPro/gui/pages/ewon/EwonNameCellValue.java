/*
 * Wraps a device for the name column and keeps the highest severity among its unread
 * notifications. The text, icon and tooltip are all derived from the device and that severity.
 * Severity is fixed at construction, so a new value must be built when notifications change.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.ewon;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.DeviceNotification;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.SeverityEnum;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Icons;
import biz.belralia.talk2m.ecatcherPro.gui.utils.ImageLoader;
import biz.belralia.talk2m.ecatcherPro.model.DeviceData;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;
import javax.swing.SwingConstants;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

public class EwonNameCellValue {

	/**
	 * A blank 16×16 icon, returned when there is no known severity, so names keep the same offset
	 * as rows that show an icon.
	 */
	private static Icon emptySmallIcon = new Icon() {

		@Override
		public void paintIcon(Component c, Graphics g, int x, int y) {
			// Nothing to paint
		}

		@Override
		public int getIconWidth() {
			return 16;
		}

		@Override
		public int getIconHeight() {
			return 16;
		}
	};

	/**
	 * -1 when there is no unread notification; otherwise the highest severity seen.
	 */
	private int severity = -1;
	private DeviceData deviceInfo;

	public EwonNameCellValue(EwonTableItem ewonTableItem) {
		deviceInfo = ewonTableItem.getDevice();
		severity = defineSeverity(ewonTableItem.getDevice());
	}
	
	private int defineSeverity(DeviceData deviceInfo) {
		int severityMax = -1; // -1 = no notification / 0,1,2 have a notification / 2 is higher

		for (DeviceNotification deviceNotification : deviceInfo.getDeviceNotifications()) {

			// Read notifications do not count; e.g. unread severities 0 and 1 plus a read 2 give
			// 1.
			if (deviceNotification.getRead())
				continue;

			if (deviceNotification.getSeverity() > severityMax) {
				severityMax = deviceNotification.getSeverity();
			}
		}
		return severityMax;
	}

	@Override
	public boolean equals(Object obj) {
		// Compares fields by reflection, here severity and the device, with static fields
		// excluded; hashCode uses the same fields, so the two stay consistent.
		return EqualsBuilder.reflectionEquals(this, obj);
	}

	@Override
	public int hashCode() {
		return HashCodeBuilder.reflectionHashCode(this, false);
	}

	public String getText() {
		return deviceInfo.getName();
	}

	public Icon getIcon() {
		// Any severity other than Info, Warning or Critical, including -1, gets the blank icon.
		switch (severity) {
		case SeverityEnum.Info:
			return ImageLoader.getIconImage(Icons.getFile("deviceNotificationInfo"));
		case SeverityEnum.Warning:
			return ImageLoader.getIconImage(Icons.getFile("deviceNotificationWarning"));
		case SeverityEnum.Critical:
			return ImageLoader.getIconImage(Icons.getFile("deviceNotificationCritical"));
		}
		return emptySmallIcon;
	}

	public int getCenter() {
		return SwingConstants.CENTER;
	}

	@Override
	public String toString() {
		return getText();
	}

	public int getSeverity() {
		return severity;
	}

	public String getTooltips() {
		StringBuilder str = new StringBuilder();
		str.append("<html>");
		for (DeviceNotification deviceNotification : deviceInfo.getDeviceNotifications()) {
			// Collects the tooltip of every notification at the stored severity, read ones
			// included, each followed by a line break inside one HTML block.
			if (deviceNotification.getSeverity() == severity) {
				str.append(deviceNotification.getTooltip() + "<br>");
			}
		}
		str.append("</html>");
		// Returns null instead of an empty HTML block when nothing matched, e.g. severity -1 on a
		// device with no notifications.
		if (str.toString().equals("<html></html>")) {
			return null;
		}
		return str.toString();
	}
}
