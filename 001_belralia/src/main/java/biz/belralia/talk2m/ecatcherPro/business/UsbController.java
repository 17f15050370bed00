package biz.belralia.talk2m.ecatcherPro.business;

import biz.belralia.talk2m.ecatcherPro.model.UsbDevice;

import com.sun.jna.Pointer;

import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.Timer;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * The USB devices that the connected remote device shares over IP, through the usbip library
 * ({@link biz.belralia.talk2m.ecatcherPro.utils.os.UsbIpSupport}). A scan enumerates the devices of
 * the remote device in the background ({@link EnumUsbTask}); the differences with the previous scan
 * are sent as {@link UsbEvent}s to the listeners, on the Swing event thread. Where the library is
 * absent, a scan finds no device.
 */
public class UsbController {

	private static final Logger logger = LogManager.getLogger(UsbController.class);

	/** A scan that is not forced is skipped when the previous one is more recent than this */
	private static final long MIN_SCAN_INTERVAL_NANOS = TimeUnit.SECONDS.toNanos(10);
	/** Delay before scanning again while a device waits for its connection */
	private static final int WAITING_RESCAN_DELAY_MS = 2000;

	/**
	 * State of a device, as the usbip library reports it.
	 */
	public enum State {
		DISCONNECTED, CONNECTED, WAITING_CONNECTION, CONNECTED_BY_OTHER
	}

	/**
	 * Index of a device in the current enumeration of the usbip library, with its state.
	 */
	public static class IdState {
		private final long id;
		private final State state;
		private final String otherConnected;

		/**
		 * @param id
		 *            index of the device in the enumeration
		 * @param state
		 *            state of the device
		 * @param otherConnected
		 *            address of the other computer the device is attached to, or ""
		 */
		public IdState(long id, State state, String otherConnected) {
			this.id = id;
			this.state = state;
			this.otherConnected = otherConnected;
		}

		public long getId() {
			return id;
		}

		public State getState() {
			return state;
		}

		public String getOtherConnected() {
			return otherConnected;
		}

		@Override
		public String toString() {
			return "IdState [id=" + id + ", state=" + state + ", otherConnected=" + otherConnected + "]";
		}
	}

	/**
	 * The usbip library is there but the last enumeration of the remote device's USB devices
	 * failed: the usbip service does not answer.
	 */
	public static class ServiceNotRunningException extends Exception {
		private static final long serialVersionUID = 1L;

		public ServiceNotRunningException(String message) {
			super(message);
		}
	}

	/** Handle of the current enumeration of the usbip library, kept between the tasks */
	volatile Pointer ptr;

	private final IController controller;
	/**
	 * Each device maps to its id and state from the last enumeration that succeeded.
	 */
	private final Map<UsbDevice, IdState> devices = new ConcurrentHashMap<>();
	/**
	 * Keyed by port. A removed device leaves its UNPLUGGED event here, so getLastEvent still
	 * answers for that port.
	 */
	private final Map<Integer, UsbEvent> lastEvents = new ConcurrentHashMap<>();
	/**
	 * Ports with a connect or disconnect in progress. Cleared when the next enumeration reports
	 * the device or it is removed.
	 */
	private final Set<Integer> connectingPorts = ConcurrentHashMap.newKeySet();
	private final Set<Integer> disconnectingPorts = ConcurrentHashMap.newKeySet();
	private final List<UsbEventListener> listeners = new CopyOnWriteArrayList<>();
	/** The port listeners are the tree nodes of the displayed ports: held weakly */
	private final Map<Integer, Set<UsbEventListener>> portListeners = new ConcurrentHashMap<>();

	private volatile String vpnIp;
	/**
	 * Address the running scan was started for. A result is dropped when this no longer equals
	 * vpnIp.
	 */
	private volatile String scanningIp;
	private volatile boolean scanning;
	/**
	 * Requests made while a scan runs merge into a single rescan after it ends.
	 */
	private volatile boolean rescanRequested;
	private volatile boolean lastEnumerationFailed;
	/**
	 * 0 means no scan yet, so the interval check is skipped.
	 */
	private volatile long lastScanNanos;

	/**
	 * @param controller
	 *            the application controller owning this USB controller
	 */
	public UsbController(IController controller) {
		this.controller = controller;
	}

	/**
	 * Scans the USB devices of the remote device at the given VPN address. A new address forgets
	 * the devices of the previous one. A scan that is not forced is skipped when the previous scan
	 * of the same address is recent.
	 *
	 * @param vpnIp
	 *            VPN address of the connected remote device
	 * @param force
	 *            true to scan even just after a previous scan
	 * @throws ServiceNotRunningException
	 *             when the scan is not forced and the previous enumeration of this address failed
	 */
	public synchronized void scan(String vpnIp, boolean force) throws ServiceNotRunningException {
		if (vpnIp == null) {
			return;
		}
		// Covers the first call, when vpnIp is null, and a switch to another remote device.
		if (!vpnIp.equals(this.vpnIp)) {
			forgetDevices();
			this.vpnIp = vpnIp;
			lastEnumerationFailed = false;
			lastScanNanos = 0;
		} else if (!force) {
			if (lastEnumerationFailed) {
				throw new ServiceNotRunningException("Cannot enumerate the USB devices of " + vpnIp);
			}
			// Subtracting nanoTime values, rather than comparing them, stays correct if the
			// counter wraps.
			if (lastScanNanos != 0 && System.nanoTime() - lastScanNanos < MIN_SCAN_INTERVAL_NANOS) {
				return;
			}
		}
		startScan();
	}

	/**
	 * Scans again the USB devices of the current remote device, if any.
	 *
	 * @param force
	 *            true to scan even just after a previous scan
	 */
	public synchronized void trigScan(boolean force) {
		if (vpnIp == null) {
			return;
		}
		if (!force && lastScanNanos != 0 && System.nanoTime() - lastScanNanos < MIN_SCAN_INTERVAL_NANOS) {
			return;
		}
		startScan();
	}

	/**
	 * Both callers hold the monitor. Only one enumeration runs at a time. The interval is counted
	 * from the start of a scan, not its end.
	 */
	private void startScan() {
		if (scanning) {
			rescanRequested = true;
			return;
		}
		scanning = true;
		rescanRequested = false;
		scanningIp = vpnIp;
		lastScanNanos = System.nanoTime();
		EnumUsbTask task = new EnumUsbTask(this, vpnIp);
		task.addPropertyChangeListener(evt -> onTaskStateChange(evt, this::onScanDone));
		task.execute();
	}

	/**
	 * Synchronized with scan and trigScan because it reads the same flags and may start the next
	 * scan.
	 */
	private synchronized void onScanDone() {
		scanning = false;
		if (rescanRequested) {
			startScan();
		}
	}

	/**
	 * Runs the action once the task is done (after its done method).
	 */
	private static void onTaskStateChange(PropertyChangeEvent evt, Runnable action) {
		if ("state".equals(evt.getPropertyName()) && evt.getNewValue() == SwingWorker.StateValue.DONE) {
			action.run();
		}
	}

	/**
	 * Takes the result of an enumeration (on the Swing event thread) and sends the changes to the
	 * listeners.
	 *
	 * @param newDevices
	 *            the devices found with their state, or null when the enumeration failed
	 */
	void updateUsbDevices(Map<UsbDevice, IdState> newDevices) {
		if (!Objects.equals(scanningIp, vpnIp)) {
			// Result for a remote device that is no longer the current one
			return;
		}
		// On failure the known devices stay as they are. The flag makes the next non-forced scan
		// of this address throw.
		if (newDevices == null) {
			logger.warn("Enumeration of the USB devices of " + scanningIp + " failed");
			lastEnumerationFailed = true;
			return;
		}
		lastEnumerationFailed = false;

		// Devices missing from the new enumeration are removed first, each firing UNPLUGGED.
		for (UsbDevice device : new ArrayList<>(devices.keySet())) {
			if (!newDevices.containsKey(device)) {
				removeDevice(device);
			}
		}

		boolean waiting = false;
		for (Map.Entry<UsbDevice, IdState> entry : newDevices.entrySet()) {
			UsbDevice device = entry.getKey();
			IdState idState = entry.getValue();
			// A new device fires PLUGGED, then its state. A known one fires only when the type or
			// data differs from its last event, so a CONNECTING or DISCONNECTING event is always
			// followed by the reported state.
			IdState previous = devices.put(device, idState);
			// The enumeration's report ends any pending connect or disconnect on that port.
			connectingPorts.remove(device.getPort());
			disconnectingPorts.remove(device.getPort());
			UsbEvent stateEvent = toEvent(device, idState);
			UsbEvent lastEvent = lastEvents.put(device.getPort(), stateEvent);
			if (previous == null) {
				fire(new UsbEvent(UsbEvent.Type.PLUGGED, device, null));
				fire(stateEvent);
			} else if (lastEvent == null || lastEvent.getEventType() != stateEvent.getEventType()
					|| !Objects.equals(lastEvent.getData(), stateEvent.getData())) {
				fire(stateEvent);
			}
			waiting |= idState.getState() == State.WAITING_CONNECTION;
		}

		if (waiting) {
			// The state of a device waiting for its connection changes without any action here
			Timer timer = new Timer(WAITING_RESCAN_DELAY_MS, e -> trigScan(true));
			timer.setRepeats(false);
			timer.start();
		}
	}

	/**
	 * Any other state, DISCONNECTED included, maps to DISCONNECTED.
	 */
	private static UsbEvent toEvent(UsbDevice device, IdState idState) {
		switch (idState.getState()) {
			case CONNECTED:
				return new UsbEvent(UsbEvent.Type.CONNECTED, device, null);
			case WAITING_CONNECTION:
				return new UsbEvent(UsbEvent.Type.WAITING_CONNECTION, device, null);
			case CONNECTED_BY_OTHER:
				return new UsbEvent(UsbEvent.Type.CONNECTED_BY_OTHER, device, idState.getOtherConnected());
			default:
				return new UsbEvent(UsbEvent.Type.DISCONNECTED, device, null);
		}
	}

	private void removeDevice(UsbDevice device) {
		devices.remove(device);
		connectingPorts.remove(device.getPort());
		disconnectingPorts.remove(device.getPort());
		UsbEvent event = new UsbEvent(UsbEvent.Type.UNPLUGGED, device, null);
		lastEvents.put(device.getPort(), event);
		fire(event);
	}

	/**
	 * Forgets every known device, telling the listeners they are unplugged.
	 */
	private void forgetDevices() {
		// Off the event thread, devices leave the map at once so the new address starts empty.
		// Their UNPLUGGED events are fired later, on the event thread.
		Collection<UsbDevice> known = new ArrayList<>(devices.keySet());
		if (SwingUtilities.isEventDispatchThread()) {
			known.forEach(this::removeDevice);
		} else {
			known.forEach(devices::remove);
			SwingUtilities.invokeLater(() -> known.forEach(this::removeDevice));
		}
	}

	private void fire(UsbEvent event) {
		logger.debug("USB event: " + event);
		for (UsbEventListener listener : listeners) {
			listener.onEvent(event);
		}
		// The port set is backed by a WeakHashMap, which is not thread-safe. It is copied under
		// its own lock, and its entries may vanish between events.
		Set<UsbEventListener> onPort = portListeners.get(event.getDevice().getPort());
		if (onPort != null) {
			List<UsbEventListener> copy;
			synchronized (onPort) {
				copy = new ArrayList<>(onPort);
			}
			for (UsbEventListener listener : copy) {
				listener.onEvent(event);
			}
		}
	}

	/**
	 * Adds a listener of the events of every device. It is told at once of the devices already
	 * known (a PLUGGED event each, on the Swing event thread).
	 */
	public void addEventListener(UsbEventListener listener) {
		listeners.add(listener);
		Collection<UsbDevice> known = new ArrayList<>(devices.keySet());
		// Runs later when called off the event thread. Devices removed by then are skipped.
		Runnable replay = () -> known.stream().filter(devices::containsKey)
				.forEach(device -> listener.onEvent(new UsbEvent(UsbEvent.Type.PLUGGED, device, null)));
		if (SwingUtilities.isEventDispatchThread()) {
			replay.run();
		} else {
			SwingUtilities.invokeLater(replay);
		}
	}

	public void removeEventListener(UsbEventListener listener) {
		listeners.remove(listener);
	}

	/**
	 * Adds a listener of the events of the device shared on one port. The listener is held weakly:
	 * it is dropped once nothing else refers to it.
	 */
	public void addEventListenerOnUsbPort(int port, UsbEventListener listener) {
		Set<UsbEventListener> onPort = portListeners.computeIfAbsent(port,
				p -> Collections.newSetFromMap(new WeakHashMap<UsbEventListener, Boolean>()));
		synchronized (onPort) {
			onPort.add(listener);
		}
	}

	/**
	 * @return the last event of the device on this port (its state, or UNPLUGGED), null if there
	 *         was none
	 */
	public UsbEvent getLastEvent(int port) {
		return lastEvents.get(port);
	}

	/**
	 * @return the known devices
	 */
	public Collection<UsbDevice> getDevices() {
		return new ArrayList<>(devices.keySet());
	}

	/**
	 * @return the device shared on this port, null if none
	 */
	public UsbDevice find(int port) {
		// Linear search; the first device found on the port is returned.
		for (UsbDevice device : devices.keySet()) {
			if (device.getPort() == port) {
				return device;
			}
		}
		return null;
	}

	/**
	 * @return the index of the device in the current enumeration, null if unknown
	 */
	public Long getUsbDeviceId(UsbDevice device) {
		IdState idState = devices.get(device);
		return idState == null ? null : idState.getId();
	}

	public boolean isConnecting(int port) {
		return connectingPorts.contains(port);
	}

	public boolean isDisconnecting(int port) {
		return disconnectingPorts.contains(port);
	}

	/**
	 * Called (on the Swing event thread) when the connection of a device starts.
	 */
	void onUsbDeviceConnecting(UsbDevice device, Long usbDeviceId) {
		logger.debug("Connecting USB device " + device + " (" + usbDeviceId + ")");
		connectingPorts.add(device.getPort());
		UsbEvent event = new UsbEvent(UsbEvent.Type.CONNECTING, device, null);
		lastEvents.put(device.getPort(), event);
		fire(event);
	}

	/**
	 * Called (on the Swing event thread) when the disconnection of a device starts.
	 */
	void onUsbDeviceDisconnecting(UsbDevice device, Long usbDeviceId) {
		logger.debug("Disconnecting USB device " + device + " (" + usbDeviceId + ")");
		disconnectingPorts.add(device.getPort());
		UsbEvent event = new UsbEvent(UsbEvent.Type.DISCONNECTING, device, null);
		lastEvents.put(device.getPort(), event);
		fire(event);
	}

	/**
	 * Attaches the device shared on this port to this computer, then scans again.
	 */
	public void connectUsb(int port) {
		ConnectUsbTask task = new ConnectUsbTask(this, port);
		// The forced rescan runs once the task is done, whatever its outcome.
		task.addPropertyChangeListener(evt -> onTaskStateChange(evt, () -> trigScan(true)));
		task.execute();
	}

	/**
	 * Detaches the device shared on this port from this computer (or cancels its waiting
	 * connection), then scans again.
	 */
	public void disconnectUsb(int port) {
		new DisconnectUsbTask(this, port).execute();
	}

	/**
	 * Detaches every device from this computer and forgets the current remote device (used when
	 * its connection ends).
	 */
	public synchronized void disconnectAll() {
		DisconnectAllUsbTask task = new DisconnectAllUsbTask(this);
		// Cleared at once, so results of a running scan are dropped and trigScan does nothing.
		// Devices are forgotten only if no new address was set before the task ends.
		vpnIp = null;
		task.addPropertyChangeListener(evt -> onTaskStateChange(evt, () -> {
			if (vpnIp == null) {
				forgetDevices();
			}
		}));
		task.execute();
	}
}
