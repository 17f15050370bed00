/*
 * Switches a JPanel between six child panels (cards) with a CardLayout, one for each connection
 * state: none, waiting for the device, connecting, active, forbidden and forcibly disconnected.
 * Each public state method shows its card, usually clears activeConnectionPanel first, and ends
 * with firePreferredSizeChanged so listeners on "preferredSize" learn when the panel's size
 * changes. startAndShow sets connectionInProgress, and a done listener on the worker clears it.
 * While the flag is set, setNoConnection, setWasForciblyDisconnected and setExpectingConnection do
 * nothing, so the progress card stays visible. Property change events received by this panel are
 * forwarded to the progress card.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.ewon.activeConnection;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.DeviceServiceInfo;
import biz.belralia.talk2m.ecatcherPro.business.connection.ConnectionStatus;
import biz.belralia.talk2m.ecatcherPro.gui.workers.StartConnectionDoneListener;
import biz.belralia.talk2m.ecatcherPro.gui.workers.StartConnectionWorker;
import biz.belralia.talk2m.ecatcherPro.model.DeviceData;
import biz.belralia.talk2m.ecatcherPro.model.IModel;
import biz.belralia.talk2m.ecatcherPro.model.LanDeviceData;
import biz.belralia.talk2m.ecatcherPro.model.UsbDevice;
import biz.belralia.talk2m.ecatcherPro.model.UserData;

import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.net.MalformedURLException;
import java.util.Collection;

import javax.swing.Action;
import javax.swing.JPanel;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class VpnConnectionStatusPanel extends JPanel implements PropertyChangeListener {

	/**
	 * Card keys: add() in initGUI and every cards.show() call must use the same constant, because
	 * CardLayout looks cards up only by this string.
	 */
	static final String NO_CONNECTION_PANEL = "NO_CONNECTION_PANEL";

	static final String WAITING_DEVICE_CONNECTION_PANEL = "WAITING_DEVICE_CONNECTION_PANEL";

	static final String CONNECTION_PROGRESS_PANEL = "CONNECTION_PROGRESS_PANEL";

	static final String ACTIVE_CONNECTION_PANEL = "ACTIVE_CONNECTION";

	static final String CONNECTION_FORBIDDEN_PANEL = "CONNECTION_FORBIDDEN";

	static final String FORCIBLY_DISCONNECTED_PANEL = "FORCIBLY_DISCONNECTED";

	private CardLayout cards;

	/**
	 * True from startAndShow until the worker reports error, done or canceled. It blocks the three
	 * guarded state changes so they cannot hide the progress card.
	 */
	private boolean connectionInProgress = false;

	private WaitingDeviceConnectionPanel waitingDeviceConnectionPanel = new WaitingDeviceConnectionPanel();

	private ActiveConnectionPanel activeConnectionPanel = new ActiveConnectionPanel();

	private CnxPanel connectionStatusPanel = new CnxPanel();

	private ForciblyDisconnectedPanel forciblyDisconnectedPanel = new ForciblyDisconnectedPanel();

	private ConnectionForbiddenPanel connectionForbiddenPanel = new ConnectionForbiddenPanel();

	/**
	 * Last preferred size reported to listeners; firePreferredSizeChanged compares the current
	 * size against it and then replaces it.
	 */
	private Dimension oldPreferred;

	private static final Logger logger = LogManager.getLogger(VpnConnectionStatusPanel.class);

	public VpnConnectionStatusPanel() {
		// The true argument makes the panel double-buffered.
		super(true);
		initGUI();
	}

	private void initGUI() {
		try {
			this.setOpaque(false);
			cards = new CardLayout();
			this.setLayout(cards);

			// The no-connection card is added without a field because no method updates it after
			// setup.
			this.add(new NoConnectionPanel(), NO_CONNECTION_PANEL);
			this.add(waitingDeviceConnectionPanel, WAITING_DEVICE_CONNECTION_PANEL);
			this.add(connectionStatusPanel, CONNECTION_PROGRESS_PANEL);
			this.add(activeConnectionPanel, ACTIVE_CONNECTION_PANEL);
			this.add(connectionForbiddenPanel, CONNECTION_FORBIDDEN_PANEL);
			this.add(forciblyDisconnectedPanel, FORCIBLY_DISCONNECTED_PANEL);
			if (logger.isTraceEnabled())
				logger.trace(NO_CONNECTION_PANEL);
			cards.show(this, NO_CONNECTION_PANEL);

			// The baseline is taken after all cards are added. CardLayout reports the largest
			// preferred size of all its cards, so switching cards alone rarely changes it; content
			// changes inside a card do.
			oldPreferred = this.getPreferredSize();

		} catch (Exception e) {
			// Setup failures are printed to standard error and not rethrown, so construction still
			// completes.
			e.printStackTrace();
		}
	}

	public void displayConnectedInfo(DeviceData devInfo, Collection<LanDeviceData> lanDevDatas, Collection<DeviceServiceInfo> devServiceInfos, Collection<UserData> userInfos,
			ConnectionStatus connectionStatus, boolean isPro, IModel model) throws MalformedURLException {
		if (logger.isTraceEnabled())
			logger.trace(ACTIVE_CONNECTION_PANEL);
		// The card is shown before it is filled. A MalformedURLException from
		// activeConnectionPanel propagates to the caller after the switch has already happened.
		cards.show(this, ACTIVE_CONNECTION_PANEL);
		activeConnectionPanel.displayConnectedInfo(devInfo, lanDevDatas, devServiceInfos, userInfos, connectionStatus, isPro, model);
		firePreferredSizeChanged();
	}

	public void setConnectionForbidden(final IModel model) {
		if (logger.isTraceEnabled())
			logger.trace(CONNECTION_FORBIDDEN_PANEL);
		// Clearing the active panel before leaving it means stale connection data is not shown the
		// next time that card appears.
		activeConnectionPanel.clear();
		cards.show(this, CONNECTION_FORBIDDEN_PANEL);
		connectionForbiddenPanel.setModel(model);
		firePreferredSizeChanged();
	}

	public void startAndShow(StartConnectionWorker workerToStart) {
		// Set before the worker is handed on, so the guarded setters already skip during the
		// connection attempt.
		connectionInProgress = true;
		if (logger.isTraceEnabled())
			logger.trace(CONNECTION_PROGRESS_PANEL);
		activeConnectionPanel.clear();
		cards.show(this, CONNECTION_PROGRESS_PANEL);
		// The listener is registered before connectionStatusPanel receives the worker. Every
		// outcome (error, done, canceled) resets the flag, so later state changes are allowed
		// again.
		workerToStart.addDoneListener(new StartConnectionDoneListener() {

			@Override
			public void error(Throwable e) {
				connectionInProgress = false;
			}

			@Override
			public void done() {
				connectionInProgress = false;

			}

			@Override
			public void canceled() {
				connectionInProgress = false;

			}
		});
		connectionStatusPanel.startAndShow(workerToStart);
		firePreferredSizeChanged();
	}

	public void setNoConnection() {
		// Ignored while a connection is starting, so the progress card is not replaced by the idle
		// view.
		if (!connectionInProgress) {
			if (logger.isTraceEnabled())
				logger.trace(NO_CONNECTION_PANEL);
			activeConnectionPanel.clear();
			cards.show(this, NO_CONNECTION_PANEL);
			firePreferredSizeChanged();
		}

	}

	public void setWasForciblyDisconnected(DeviceData deviceInfo, UserData userData) {
		if (!connectionInProgress) {
			if (logger.isTraceEnabled())
				logger.trace(FORCIBLY_DISCONNECTED_PANEL);
			activeConnectionPanel.clear();
			cards.show(this, FORCIBLY_DISCONNECTED_PANEL);
			forciblyDisconnectedPanel.setData(deviceInfo, userData);
			firePreferredSizeChanged();
		}

	}

	public void setExpectingConnection(final DeviceData ewonInfo, final ActionListener cancelListener) {
		if (!connectionInProgress) {
			// Unlike the other state changes, this one leaves activeConnectionPanel uncleared;
			// only the waiting card is refilled.
			waitingDeviceConnectionPanel.setExpectingConnection(ewonInfo, cancelListener);
			if (logger.isTraceEnabled())
				logger.trace(WAITING_DEVICE_CONNECTION_PANEL);
			cards.show(this, WAITING_DEVICE_CONNECTION_PANEL);
			firePreferredSizeChanged();
		}

	}

	public void setDisconnectAction(Action disconnectAction) {
		activeConnectionPanel.setDisconnectAction(disconnectAction);
		firePreferredSizeChanged();
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		// Events are passed through to the progress card, and the size is checked again because
		// its content may have changed.
		connectionStatusPanel.propertyChange(evt);
		firePreferredSizeChanged();
	}

	protected void firePreferredSizeChanged() {
		Dimension newPrefered = this.getPreferredSize();
		// Example: old 300x80 and new 300x120 fires one event; an equal size fires nothing. The
		// stored value is replaced in either case.
		if (!oldPreferred.equals(newPrefered))
			firePropertyChange("preferredSize", oldPreferred, newPrefered);
		oldPreferred = newPrefered;

	}

	public void addUsbDevice(UsbDevice device) {
		activeConnectionPanel.addUsbDevice(device);
		firePreferredSizeChanged();

	}

	public void removeUsbDevice(UsbDevice device) {
		activeConnectionPanel.removeUsbDevice(device);
		firePreferredSizeChanged();

	}

	public void navigateOut() {
		// Navigation is delegated only to the active-connection card; the other cards are not
		// informed.
		activeConnectionPanel.navigateOut();
	}

	public void navigateIn() {
		activeConnectionPanel.navigateIn();
	}
}
