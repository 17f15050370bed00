package biz.belralia.talk2m.ecatcherPro.gui.pages.fleet;

import lombok.Getter;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

/**
 * Firmware cell of the fleet table: the firmware version of the device with the status icon and
 * text given by the server. It is not Comparable, because the column also holds "" for devices
 * without inventory, so the table sorts it by its text, the version.
 */
public class FirmwareStatusCellValue {

	@Getter
	private final String firmware;
	/** One of the FirmwareStatusIcon values, or null when the firmware status is unknown. */
	@Getter
	private final Integer statusIcon;
	@Getter
	private final String statusText;

	public FirmwareStatusCellValue(String firmware, Integer statusIcon, String statusText) {
		// A null firmware becomes "", so toString, and with it display and sorting, never see
		// null.
		this.firmware = firmware == null ? "" : firmware;
		this.statusIcon = statusIcon;
		this.statusText = statusText;
	}

	@Override
	public boolean equals(Object obj) {
		// Compares every field by reflection, so two cells are equal only when version, icon and
		// text all match.
		return EqualsBuilder.reflectionEquals(this, obj);
	}

	@Override
	public int hashCode() {
		// Matches equals: the same fields are used, with transient ones left out.
		return HashCodeBuilder.reflectionHashCode(this, false);
	}

	@Override
	public String toString() {
		return firmware;
	}
}
