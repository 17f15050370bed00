/*
 * Stops every USB device listed by the controller in the background. A device is skipped when it
 * has no id or is already disconnecting. Each stopped device is announced to the controller on the
 * event thread first. The native stop runs only with USB/IP support, yet the notification is sent
 * either way. When the work finishes, done triggers a rescan.
 */
package biz.belralia.talk2m.ecatcherPro.business;

import biz.belralia.talk2m.ecatcherPro.model.UsbDevice;
import biz.belralia.talk2m.ecatcherPro.utils.os.UsbIpSupport;

import com.sun.jna.NativeLong;
import com.sun.jna.Pointer;

import java.util.Collection;
import java.util.concurrent.ExecutionException;

import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class DisconnectAllUsbTask extends SwingWorker<Collection<UsbDevice>, Object> {

	private static final Logger logger = LogManager.getLogger(DisconnectAllUsbTask.class);

	protected UsbController usbController;

	DisconnectAllUsbTask(UsbController usbController) {
		this.usbController = usbController;
	}

	@Override
	protected Collection<UsbDevice> doInBackground() throws Exception {

		Collection<UsbDevice> devices = usbController.getDevices();

		for (UsbDevice usbDevice : devices) {
			Long usbDeviceId = usbController.getUsbDeviceId(usbDevice);
			if (usbDeviceId == null || usbController.isDisconnecting(usbDevice.getPort())) {
				continue;
			}
			// The UI update is queued on the event thread, so it may run after the native stop
			// below has begun.
			SwingUtilities.invokeLater(() -> usbController.onUsbDeviceDisconnecting(usbDevice, usbDeviceId));

			NativeLong deviceId = new NativeLong(usbDeviceId);
			if (UsbIpSupport.hasUsbipSupport()) {
				Pointer ptr = usbController.ptr;
				UsbIpSupport.getUsbipLibrary().usbip_ClientStopRemoteDev(ptr, deviceId);
			}
		}
		return devices;

	}

	@Override
	protected void done() {
		try {
			// get() returns the collection from doInBackground, so even an empty list triggers the
			// rescan. An exception thrown in the background arrives here as ExecutionException and
			// is only logged.
			if (get() != null) {
				usbController.trigScan(true);
			}
		} catch (InterruptedException | ExecutionException e) {
			logger.error("Error while disconnection device ", e);
		}
	}
}
