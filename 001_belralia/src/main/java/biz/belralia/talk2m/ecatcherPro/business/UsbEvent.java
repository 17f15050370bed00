package biz.belralia.talk2m.ecatcherPro.business;

import biz.belralia.talk2m.ecatcherPro.model.UsbDevice;

/**
 * A change of a USB device shared by the connected remote device: it appeared or disappeared, or
 * its connection state changed.
 */
public class UsbEvent {

	public enum Type {
		/** The device is shared by the remote device (a state event follows) */
		PLUGGED,
		/** The device is no longer shared, or the remote device is no longer connected */
		UNPLUGGED,
		/** The device is not attached to any computer */
		DISCONNECTED,
		/** A connection of the device to this computer was asked */
		CONNECTING,
		/** The device is attached to this computer */
		CONNECTED,
		/** A disconnection of the device from this computer was asked */
		DISCONNECTING,
		/** The device waits for a computer to attach it */
		WAITING_CONNECTION,
		/** The device is attached to another computer; the data is that computer's address */
		CONNECTED_BY_OTHER
	}

	private final Type eventType;
	private final UsbDevice device;
	private final Object data;

	/**
	 * The controller compares data as well as type before firing. A change of the other computer's
	 * address therefore fires a new CONNECTED_BY_OTHER event.
	 */
	public UsbEvent(Type eventType, UsbDevice device, Object data) {
		this.eventType = eventType;
		this.device = device;
		this.data = data;
	}

	public Type getEventType() {
		return eventType;
	}

	public UsbDevice getDevice() {
		return device;
	}

	/**
	 * @return the data of the event: for CONNECTED_BY_OTHER the address of the other computer,
	 *         null otherwise
	 */
	public Object getData() {
		return data;
	}

	@Override
	public String toString() {
		return "UsbEvent [eventType=" + eventType + ", device=" + device + ", data=" + data + "]";
	}
}
