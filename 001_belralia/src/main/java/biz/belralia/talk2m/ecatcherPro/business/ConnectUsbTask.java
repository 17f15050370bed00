/*
 * Connects a remote USB device on the given port in the background through the native USB/IP
 * client. The task stops early when USB/IP is unsupported, the port has no device or id, or a
 * connect is already in progress. Otherwise it notifies the controller on the event thread and
 * starts the device with the controller's shared native pointer. The result is always null.
 */
package biz.belralia.talk2m.ecatcherPro.business;

import biz.belralia.talk2m.ecatcherPro.model.UsbDevice;
import biz.belralia.talk2m.ecatcherPro.utils.os.UsbIpSupport;

import com.sun.jna.NativeLong;
import com.sun.jna.Pointer;

import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

public class ConnectUsbTask extends SwingWorker<Object, Object> {

	protected int port;
	protected UsbController usbController;

	ConnectUsbTask(UsbController usbController, int port) {
		this.usbController = usbController;
		this.port = port;
	}

	@Override
	protected Object doInBackground() throws Exception {
		if (!UsbIpSupport.hasUsbipSupport()) {
			return null;
		}
		UsbDevice usbDevice = usbController.find(port);
		if (usbDevice == null) {
			return null;
		}
		Long usbDeviceId = usbController.getUsbDeviceId(usbDevice);

		if (usbDeviceId == null) {
			return null;
		}

		if (usbController.isConnecting(port)) {
			return null;
		}
		SwingUtilities.invokeLater(() -> usbController.onUsbDeviceConnecting(usbDevice, usbDeviceId));
		NativeLong deviceId = new NativeLong(usbDeviceId);

		Pointer ptr = usbController.ptr;
		// This call is made off the event thread; the trailing 0 and "" arguments are passed
		// through unchanged.
		UsbIpSupport.getUsbipLibrary().usbip_ClientStartRemoteDev(ptr, deviceId, 0, "");

		return null;
	}
}
