/*
 * Stops the remote USB device on one port in the background. A missing device or id, or a
 * disconnect already in progress, ends the task early with a null result. Otherwise the controller
 * is notified on the event thread and the native stop runs when USB/IP is supported. The device is
 * returned, so done triggers a rescan only when a stop was actually attempted.
 */
package biz.belralia.talk2m.ecatcherPro.business;

import biz.belralia.talk2m.ecatcherPro.model.UsbDevice;
import biz.belralia.talk2m.ecatcherPro.utils.os.UsbIpSupport;

import com.sun.jna.NativeLong;
import com.sun.jna.Pointer;

import java.util.concurrent.ExecutionException;

import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class DisconnectUsbTask extends SwingWorker<UsbDevice, Object> {

	private static final Logger logger = LogManager.getLogger(DisconnectUsbTask.class);

	protected int port;
	protected UsbController usbController;

	DisconnectUsbTask(UsbController usbController, int port) {
		this.usbController = usbController;
		this.port = port;
	}

	@Override
	protected UsbDevice doInBackground() throws Exception {
		UsbDevice usbDevice = usbController.find(port);
		if (usbDevice == null) {
			return null;
		}
		Long usbDeviceId = usbController.getUsbDeviceId(usbDevice);

		if (usbDeviceId == null) {
			return null;
		}

		if (usbController.isDisconnecting(port)) {
			return null;
		}
		SwingUtilities.invokeLater(() -> usbController.onUsbDeviceDisconnecting(usbDevice, usbDeviceId));

		NativeLong deviceId = new NativeLong(usbDeviceId);

		if (UsbIpSupport.hasUsbipSupport()) {
			Pointer ptr = usbController.ptr;
			UsbIpSupport.getUsbipLibrary().usbip_ClientStopRemoteDev(ptr, deviceId);
		}

		// The device is returned even when USB/IP support is absent and no native stop ran, so
		// done still rescans.
		return usbDevice;

	}

	@Override
	protected void done() {
		try {
			// A null result means an early exit above, so no rescan is needed; exceptions from the
			// background work arrive as ExecutionException and are only logged.
			if (get() != null) {
				usbController.trigScan(true);
			}
		} catch (InterruptedException | ExecutionException e) {
			logger.error("Error while disconnection device ", e);
		}
	}
}
