/*
 * Combo box model whose elements are the removable drives found by a background scan, followed by
 * folders added by callers. Each scan is a SwingWorker started by a one-shot Swing timer. When the
 * scan finishes on the event thread, it updates the list and, while needToRun is true, schedules
 * the next scan one second later. linkToComponent turns needToRun on and off as the component is
 * added to or removed from a parent hierarchy.
 */
package biz.belralia.talk2m.ecatcherPro.gui.utils;

import biz.belralia.talk2m.ecatcherPro.utils.os.FileSystem;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutionException;

import javax.swing.AbstractListModel;
import javax.swing.ComboBoxModel;
import javax.swing.JComponent;
import javax.swing.SwingWorker;
import javax.swing.Timer;
import javax.swing.event.AncestorEvent;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.oxbow.swingbits.util.swing.AncestorAdapter;

/**
 * Model representing USB drives of the system
 */
public class ExternalDriveModel extends AbstractListModel<File> implements ComboBoxModel<File> {

	private static Logger logger = LogManager.getLogger(ExternalDriveModel.class);

	private class RemovableDrivesModelUpdater extends SwingWorker<List<File>, Void> {

		protected List<File> doInBackground() throws Exception {
			logger.trace("scanning for usb devices");
			return FileSystem.getRemovableDrivesList();
		}

		@Override
		protected void done() {
			try {
				logger.trace("showing updated list of usb devices");
				updateModel(get());
				scheduleUpdateIfNeeded(1000);
			} catch (InterruptedException | ExecutionException ex) {
				// scan failed: no further update is scheduled
			}
		}
	}

	private List<File> usbDrives = Collections.emptyList();
	private List<File> additionalLocations = new ArrayList<>();
	private File selectedItem;
	/**
	 * False lets a running scan finish but schedules no next one.
	 */
	private volatile boolean needToRun = false;
	/**
	 * Non-null only while a scan waits on the timer. The timer action clears it before starting
	 * the worker, so done can schedule the next one.
	 */
	private volatile Timer updateTimer;

	/**
	 * One scan runs immediately even before any component is linked; repeated scans need
	 * startUpdates.
	 */
	public ExternalDriveModel() {
		scheduleUpdate(0);
	}

	private void startUpdates() {
		if (logger.isDebugEnabled()) {
			logger.debug("Starting auto scan for usb drives");
		}
		needToRun = true;
		scheduleUpdateIfNeeded(0);

	}

	private void stopUpdates() {
		if (logger.isDebugEnabled()) {
			logger.debug("Stopping auto scan for usb drives");
		}
		needToRun = false;
	}

	public int getSize() {
		return usbDrives.size() + additionalLocations.size();
	}

	/**
	 * Drives come first, then added folders. With 2 drives and 1 folder, index 2 returns the
	 * folder.
	 */
	public File getElementAt(int index) {
		if (index < usbDrives.size()) {
			return usbDrives.get(index);
		}
		return additionalLocations.get(index - usbDrives.size());
	}

	/**
	 * null clears the selection. The -1,-1 range reports a selection change, as
	 * DefaultComboBoxModel does.
	 */
	public void setSelectedItem(Object anItem) {
		if (anItem != null && !usbDrives.contains(anItem) && !additionalLocations.contains(anItem)) {
			throw new IllegalArgumentException("Item out of range: " + anItem);
		}
		selectedItem = (File) anItem;
		fireContentsChanged(this, -1, -1);
	}

	public File getSelectedItem() {
		return selectedItem;
	}

	/**
	 * Starts the periodic scan while the component is shown and stops it when
	 * the component is removed
	 */
	public void linkToComponent(JComponent component) {
		if (component.getParent() != null) {
			startUpdates();
		}

		component.addAncestorListener(new AncestorAdapter() {
			public void ancestorAdded(AncestorEvent event) {
				startUpdates();
			}
			
			public void ancestorRemoved(AncestorEvent event) {
				stopUpdates();
			}
		});
	}

	public void addElement(File newLocation) {
		additionalLocations.add(newLocation);
		fireFullModelChange();
	}

	private void scheduleUpdateIfNeeded(int milliseconds) {
		if (needToRun && updateTimer == null) {
			scheduleUpdate(milliseconds);
		}
	}

	private void scheduleUpdate(int milliseconds) {
		updateTimer = new Timer(milliseconds, (event) -> {
			updateTimer = null;
			new RemovableDrivesModelUpdater().execute();
		});
		updateTimer.setRepeats(false);
		updateTimer.start();
	}

	/**
	 * An unchanged list fires nothing. A selected drive that vanished is deselected. With nothing
	 * selected and exactly one drive found, that drive is selected. A selected added folder is
	 * kept.
	 */
	private void updateModel(List<File> newRemovableDrivesList) {
		if (usbDrives.equals(newRemovableDrivesList)) {
			return;
		}
		// Selected drive removed or added, auto select if unique
		if (usbDrives.contains(selectedItem) && !newRemovableDrivesList.contains(selectedItem)) {
			selectedItem = null;
		} else if (selectedItem == null && newRemovableDrivesList.size() == 1) {
			selectedItem = newRemovableDrivesList.get(0);
		}
		usbDrives = newRemovableDrivesList;
		fireFullModelChange();
	}

	private void fireFullModelChange() {
		fireContentsChanged(this, 0, usbDrives.size() + additionalLocations.size());
	}
}
