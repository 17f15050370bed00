/*
 * Adds any new default columns to the eWON and user table models, and saves the settings through
 * the owning SettingsManager only when at least one column was added.
 */
package biz.belralia.talk2m.ecatcherPro.settings;

import biz.belralia.talk2m.ecatcherPro.gui.pages.ewon.AbstractEwonTableModel;
import biz.belralia.talk2m.ecatcherPro.gui.pages.user.UserTableModel;

import lombok.extern.slf4j.Slf4j;

@Slf4j
public class GuiSettings {

	private SettingsManager settingsManager;

	public GuiSettings(SettingsManager settingsManager) {
		this.settingsManager = settingsManager;
	}

	public boolean addDefaultColumns() {
		log.trace("Checking if default columns must be added.");
		// The non-short-circuit | runs both calls, so the user table still gets its columns when
		// the eWON table already reported a change.
		boolean columnAdded = AbstractEwonTableModel.addByDefaultNewColumns() |
				UserTableModel.addByDefaultNewColumns();
		if (columnAdded) {
			settingsManager.saveSettings();
		}
		return columnAdded;
	}
}
