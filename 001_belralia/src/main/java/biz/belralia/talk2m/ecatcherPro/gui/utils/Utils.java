/*
 * Holds shared GUI helpers: one combo box model of connection types with a lookup by type number,
 * a localized text for multiple values, and two methods that tag Swing components with a test name
 * stored as a client property.
 */
package biz.belralia.talk2m.ecatcherPro.gui.utils;

import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComponent;

import lombok.Getter;

public class Utils {
	

	

	/**
	 * One combo box entry. toString returns the full display name, which is what a default combo
	 * renderer shows, while the short name is only available through its getter.
	 */
	public static class ConnectionTypeComboBoxModelItem {

		@Getter
		private int connectionType;
		
		@Getter
		private String displayName;
		
		@Getter
		private String shortDisplayName;

		public ConnectionTypeComboBoxModelItem(int lanAdsl, String displayName, String shortDisplayName) {
			connectionType = lanAdsl;
			this.displayName = displayName;
			this.shortDisplayName = shortDisplayName;
		}

		@Override
		public String toString() {
			return displayName;
		}
	};
	

	/**
	 * The model is a single static instance, so any combo boxes given this model share its
	 * selected item.
	 */
	@Getter
	private static final ComboBoxModel<ConnectionTypeComboBoxModelItem> connectionTypeComboBoxModel = new DefaultComboBoxModel<ConnectionTypeComboBoxModelItem>(new ConnectionTypeComboBoxModelItem[] {
			new ConnectionTypeComboBoxModelItem(1, Messages.getString("WizardNewEwon1.PermanentConnection"), Messages.getString("WizardNewEwon1.PermanentConnection")), //$NON-NLS-1$ //$NON-NLS-2$
			new ConnectionTypeComboBoxModelItem(2, Messages.getString("WizardNewEwon1.TriggeredConnection"), Messages.getString("WizardNewEwon1.TriggeredConnection.short")),//$NON-NLS-1$ //$NON-NLS-2$
	});
	


	public static ConnectionTypeComboBoxModelItem connectionTypeLookUp(int idx) {

		// This is a linear scan by type number, not by list position: type 2 returns the triggered
		// entry, and type 1 is present, so the fallback call ends.
		for (int i = 0; i < connectionTypeComboBoxModel.getSize(); i++) {
			ConnectionTypeComboBoxModelItem elt = connectionTypeComboBoxModel.getElementAt(i);
			if (elt.getConnectionType() == idx)
				return elt;
		}
		// unknown type: fall back to the permanent connection entry
		return connectionTypeLookUp(1);
	}

	public final static String multipleValue = Messages.getString("CommonText.MultipleVal"); //$NON-NLS-1$



	private static String COMPONENT_TEST_PROPERTY = "TEST_NAME";

	/**
	 * The test name is stored under one fixed client property key and read back by getTestName; a
	 * component never tagged returns null.
	 */
	public static void setTestName(JComponent component, String testName) {
		component.putClientProperty(COMPONENT_TEST_PROPERTY, testName);
	}

	public static String getTestName(JComponent component) {
		return (String) component.getClientProperty(COMPONENT_TEST_PROPERTY);
	}



}
