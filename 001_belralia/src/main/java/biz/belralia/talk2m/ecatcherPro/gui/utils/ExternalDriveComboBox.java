/*
 * Combo box listing removable drives and user-chosen folders, followed by a final "select folder"
 * entry. Choosing that entry opens a directory chooser, and the chosen folder is added once and
 * selected. The drive model is wrapped in ComboBoxModelWithOption and linked to this component, so
 * its scanning follows the component's presence in a window.
 */
package biz.belralia.talk2m.ecatcherPro.gui.utils;

import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;

import java.awt.Component;
import java.awt.Window;
import java.io.File;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.filechooser.FileSystemView;

public class ExternalDriveComboBox extends JComboBox<File> {

	/**
	 * Recognized by identity, so a real folder with the same path is never taken for this entry.
	 */
	public static final File driveComboSelectFolderOption = new File("Select");
	private FileSystemView fsv = FileSystemView.getFileSystemView();
	private ExternalDriveModel driveComboBoxModel;
	private File defaultFolder;
	private Window mainApp;
	private DefaultListCellRenderer defaultRenderer = new DefaultListCellRenderer();

	public ExternalDriveComboBox(Window mainApp, File defaultFolder) {
		super(new ExternalDriveModel());
		this.mainApp = mainApp;
		this.defaultFolder = defaultFolder;
		setRenderer(this::getListCellRendererComponent);
		// setModel assigned driveComboBoxModel during the super constructor; the field has no
		// initializer, so it keeps that value here.
		driveComboBoxModel.linkToComponent(this);
	}

	public void setModel(ComboBoxModel<File> aModel) {
		if (!(aModel instanceof ExternalDriveModel)) {
			throw new IllegalArgumentException("This combobox supports only RemovableDrivesModel instances");
		}
		driveComboBoxModel = (ExternalDriveModel) aModel;
		super.setModel(
				new ComboBoxModelWithOption<>(aModel, driveComboSelectFolderOption, (e) -> onBrowseForFolder()));
	}

	/**
	 * Reads the drive model directly, so the marker entry is never returned.
	 */
	public File getSelectedFile() {
		return driveComboBoxModel.getSelectedItem();
	}

	private Component getListCellRendererComponent(JList<? extends File> list, File value, int index,
			boolean isSelected, boolean cellHasFocus) {
		String displayName;
		if (value == null) {
			displayName = Messages.getString("AccountDetail.autoRegistration.key.export.comboTitle");
		} else if (value == driveComboSelectFolderOption) {
			displayName = Messages.getString("AccountDetail.autoRegistration.key.export.selectFolder");
		} else {
			if (fsv.isRoot(value)) {
				displayName = fsv.getSystemDisplayName(value);
			} else {
				displayName = value.getPath();
			}

		}
		return defaultRenderer.getListCellRendererComponent(list, displayName, index, isSelected, cellHasFocus);
	}

	private void onBrowseForFolder() {
		JFileChooser fc = new JFileChooser();
		fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		fc.setMultiSelectionEnabled(false);
		fc.setAcceptAllFileFilterUsed(false);
		if (defaultFolder != null) {
			fc.setCurrentDirectory(defaultFolder);
		}
		int returnVal = fc.showSaveDialog(mainApp);
		if (returnVal == JFileChooser.APPROVE_OPTION) {
			File file = fc.getSelectedFile();
			// The chosen folder's parent becomes the starting folder of the next chooser.
			defaultFolder = file.getParentFile();
			File found = null;
			// Search if already present in model
			for (int i = 0; i < driveComboBoxModel.getSize() && found == null; i++) {
				File elt = driveComboBoxModel.getElementAt(i);
				if (file.equals(elt)) {
					found = elt;
				}
			}
			// The folder is added before being selected because the drive model rejects items it
			// does not contain.
			if (found == null) {
				driveComboBoxModel.addElement(file);
				setSelectedItem(file);
			} else {
				setSelectedItem(found);
			}
		}
	}
}
