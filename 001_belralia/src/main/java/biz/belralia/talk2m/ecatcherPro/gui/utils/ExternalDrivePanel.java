package biz.belralia.talk2m.ecatcherPro.gui.utils;

import biz.belralia.utils.gui.GBC;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Window;
import java.io.File;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Panel to choose a removable drive or a folder: a label, the drive combo and an explanation
 * under it.
 */
@SuppressWarnings("serial")
public class ExternalDrivePanel extends JPanel {

	private final ExternalDriveComboBox driveCombo;
	private final JLabel label;
	private final JLabel explanationLabel;

	/**
	 * @param owner window the folder chooser of the combo is shown over
	 * @param labelText text shown above the drive combo
	 * @param explanationText text shown under the drive combo
	 * @param opaque whether the panel paints its background
	 */
	public ExternalDrivePanel(Window owner, String labelText, String explanationText, boolean opaque) {
		super(new GridBagLayout());
		setOpaque(opaque);
		label = new JLabel(labelText);
		driveCombo = new ExternalDriveComboBox(owner, null);
		// The component name lets the combo be looked up by name.
		driveCombo.setName("DriveCombo");
		explanationLabel = new JLabel(explanationText);
		// The label stays at its preferred size, top left. The combo and the explanation fill the
		// width. With no vertical weight, the extra height is left around the rows.
		add(label, new GBC(0, 0).setAnchor(GridBagConstraints.FIRST_LINE_START).setInsets(10, 0, 0, 0));
		add(driveCombo, new GBC(0, 1).setFill(GridBagConstraints.HORIZONTAL).setWeight(1.0, 0.0).setInsets(5, 0, 0, 0));
		add(explanationLabel, new GBC(0, 2).setFill(GridBagConstraints.HORIZONTAL).setWeight(1.0, 0.0).setInsets(10, 0, 0, 0));
	}

	/**
	 * @return the chosen drive or folder, or null when none is chosen
	 */
	public File getSelectedItem() {
		// Returns null when nothing is chosen.
		return driveCombo.getSelectedFile();
	}

	public ExternalDriveComboBox getDriveCombo() {
		return driveCombo;
	}
}
