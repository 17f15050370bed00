/*
 * Opens a VPN connection to one item in the background, retrying with growing waits, and reports
 * progress through Swing property changes. doInBackground calls tryIt repeatedly. tryIt checks the
 * current tunnel and asks for the VPN server, opens or reuses the tunnel and polls the user
 * connection state. It then links the user to the item's tunnel. Progress goes through publish and
 * process into the "message" and "percent" properties, and the VPN status listener adds to the
 * same percent. When the work ends, done reports success, cancellation or error to each registered
 * StartConnectionDoneListener.
 */
package biz.belralia.talk2m.ecatcherPro.gui.workers;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.ServerClientInfo;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.UserCertificate;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.UserConnectionInfo;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.business.IController;
import biz.belralia.talk2m.ecatcherPro.business.connection.ConnectionController;
import biz.belralia.talk2m.ecatcherPro.business.connection.ConnectionStatus;
import biz.belralia.talk2m.ecatcherPro.business.connection.IOpenVpnManagerStatusListener;
import biz.belralia.talk2m.ecatcherPro.business.connection.OpenVpnManager;
import biz.belralia.talk2m.ecatcherPro.business.connection.OpenVpnManagerStatus;
import biz.belralia.talk2m.ecatcherPro.business.exception.EcatcherFatalException;
import biz.belralia.talk2m.ecatcherPro.business.exception.ErrorManager;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;

import javax.swing.SwingWorker;

import org.apache.log4j.Logger;

public class StartConnectionWorker extends SwingWorker<Void, StartConnectionWorker.Status> {
	/**
	 * One progress snapshot handed from the background thread to process, where percent and
	 * message become the worker's properties.
	 */
	class Status {
		public int percent;
		public String message;

		public Status(int percent, String message) {
			this.percent = percent;
			this.message = message;
		}
	}

	private final static Logger logger = Logger.getLogger(StartConnectionWorker.class);
	/**
	 * Outcome codes returned by tryIt. doInBackground stops looping only on DONE or CANCELED, so
	 * TIMEDOUT leads to another attempt.
	 */
	private static final int CANCELED = 0;
	private static final int DONE = 1;
	private static final int RETRY = 2;
	private static final int TIMEDOUT = 3;

	private final IController controller;
	private final UserCertificate certificate;
	private final int itemId;
	private String message;
	private ConnectionStatus connectionStatus;
	private Set<StartConnectionDoneListener> doneListeners = new HashSet<>();
	private ConnectionController connectionController;
	private int percent;
	private String errorMessage;

	public StartConnectionWorker(IController controller, UserCertificate certificate, int itemId) {
		this.controller = controller;
		this.connectionController = controller.getConnectionController();
		this.certificate = certificate;
		this.itemId = itemId;
		this.connectionStatus = controller.getConnectionController().getConnectionStatus();
	}

	@Override
	protected Void doInBackground() throws Exception {
		// Starting at RETRY with secondsLeft at 0 makes the first pass call tryIt at once.
		int result = RETRY;
		int nbRetry = 0;
		int secondsLeft = 0;
		do {
			// Each pass either makes an attempt once the wait is over or spends one second of the
			// wait. After TIMEDOUT, secondsLeft is still 0, so the next attempt starts with no
			// wait.
			if (secondsLeft <= 0) {
				result = tryIt();
				if (result == RETRY) {
					// 10, 20, 40, 80, 160, ... seconds before the next try
					secondsLeft = 10 * (int) Math.pow(2, nbRetry);
					// Example: the first RETRY waits 10 * 2^0 = 10 seconds, and the third waits 10
					// * 2^2 = 40 seconds.
					nbRetry++;
				}
			} else {
				// Shown once per second during the wait, with the last failure text from tryIt and
				// the seconds remaining. Percent drops to 0 meanwhile.
				publish(new Status(0, "<html>" + errorMessage + "<br>" + Messages
						.getFormatedMessage("StartConnectionWorker.Retrying", secondsLeft)));
				Thread.sleep(1000);
				secondsLeft--;
				// Checked after every one-second sleep, so a cancel during the wait takes effect
				// within about a second.
				if (isCancelled()) {
					return null;
				}
			}
		}
		while (result != DONE && result != CANCELED && !isCancelled());
		return null;
	}

	@Override
	protected void process(List<Status> chunks) {
		if (chunks.isEmpty()) {
			return;
		}
		// Several publish calls can be merged into one process call on the event thread. Only the
		// newest status matters, so earlier ones are dropped.
		Status status = chunks.get(chunks.size() - 1);
		setMessage(status.message);
		setPercent(status.percent);
	}

	/**
	 * Method trying to achieve the intended connection
	 * 
	 * @return CANCELED, DONE, RETRY or TIMEDOUT
	 * @throws Exception
	 */
	protected int tryIt() throws Exception {
		// Cleared so that a retry message shows only the failure of this attempt.
		errorMessage = "";
		if (isCancelled()) {
			return CANCELED;
		}
		// A leftover tunnel may be closed here before the server is requested.
		checkTunnelStatus();
		publish(new Status(5, Messages.getString("StartConnectionWorker.Requesting")));
		ServerClientInfo vpnInfo = null;
		try {
			// A failure here is not fatal: it becomes RETRY, and the backoff in doInBackground
			// applies.
			vpnInfo = connectionController.getVpnServerInfo(itemId);
		} catch (Exception e) {
			logger.warn("StartConnectionWorker cannot get vpn Server ip. retriyng ", e);
			errorMessage = Messages.getString("StartConnectionWorker.RequestingError");
			return RETRY;
		}
		if (isCancelled()) {
			return CANCELED;
		}
		// Let's connect
		publish(new Status(20, Messages.getString("StartConnectionWorker.Requesting")));
		// A tunnel already open to the same server IP is reused. The whole establish-and-poll
		// block is skipped, going straight to the item connection step.
		if (!connectionStatus.isOnlineOn(vpnInfo.getIp())) {
			if (connectionStatus.isOnline()) {
				connectionController.closeVPN();
				if (isCancelled()) {
					return CANCELED;
				}
			}
			// connection does not exist or at least not on the desired vpn server.
			publish(new Status(20, Messages.getString("StartConnectionWorker.Establishing")));
			try {
				// messageListener receives OpenVPN status lines during setup and moves the percent
				// forward.
				connectionController.establishVPN(vpnInfo, messageListener, certificate);
			} catch (EcatcherFatalException e) {
				// fatal error: no retry
				logger.warn("StartConnectionWorker cannot establish vpn tunnel.", e);
				// Fatal errors are rethrown out of doInBackground, which ends the retry loop, and
				// done passes them to listeners through ExecutionException. The cause is unwrapped
				// when it is an Exception.
				if (e.getCause() != null && e.getCause() instanceof Exception) {
					throw (Exception) e.getCause();
				} else {
					throw e;
				}
			} catch (Exception e) {
				logger.warn("StartConnectionWorker cannot establish vpn tunnel. retriyng ", e);
				errorMessage = e.getMessage();
				return RETRY;
			}
			if (isCancelled()) {
				return CANCELED;
			}
			publish(new Status(80, Messages.getString("StartConnectionWorker.Establishing")));
			// checking status until connected, canceled or timed out
			int timeout = 240;
			UserConnectionInfo userCnxInfo;
			do {
				if (isCancelled()) {
					return CANCELED;
				}
				try {
					// Locking the shared RPC connection factory keeps this call from overlapping
					// other code that locks the same factory.
					synchronized (controller.getRpcFactories().getRpcConnectionFactory()) {
						userCnxInfo =
								controller
										.getRpcFactories()
										.getRpcConnectionFactory()
										.getConnectionInstance()
										.getUserConnectionInfo(controller.getModel().getToken(),
												controller.getModel().getUserModel().getCurrentUser());
					}
				} catch (Exception e) {
					logger.warn("StartConnectionWorker cannot get user connection info. retriyng ", e);
					errorMessage = e.getMessage();
					return RETRY;
				}
				// Only status code 3 ends the polling. Any other value waits and counts down the
				// timeout.
				if (userCnxInfo.getConnectionStatus().intValue() != 3) {
					try {
						Thread.sleep(250);
					} catch (InterruptedException e) {
						// an interruption is treated as a cancellation
						return CANCELED;
					}
					if (timeout-- <= 0) {
						return TIMEDOUT;
					}
				}
			}
			while (userCnxInfo.getConnectionStatus().intValue() != 3);
			// Removed after success so that later OpenVPN messages no longer move this worker's
			// progress.
			OpenVpnManager.removeStatusListener(messageListener);

		}
		publish(new Status(90, Messages.getString("StartConnectionWorker.Connecting")));
		try {
			connectionController.connectUserAndEWONTunnel(itemId);
		} catch (Exception e) {
			ErrorManager.handle(logger, e);
			// cancel(false) makes get() in done throw CancellationException. Listeners therefore
			// get canceled() rather than error() once ErrorManager has handled the failure.
			cancel(false);
			return CANCELED;
		}
		if (isCancelled()) {
			return CANCELED;
		}
		publish(new Status(100, Messages.getString("StartConnectionWorker.Done")));
		return DONE;
	}

	/**
	 * Checks if the current connection is still alive. There may be a case when the openvpn process is still running
	 * but it has not more reason to. This method makes sure that the expected behaviour will be handled.
	 */
	private void checkTunnelStatus() {
		// Runs only when a tunnel is up.
		if (connectionStatus.isOnline()) {
			UserConnectionInfo userCnxInfo = null;
			try {
				synchronized (controller.getRpcFactories().getRpcConnectionFactory()) {
					userCnxInfo =
							controller
									.getRpcFactories()
									.getRpcConnectionFactory()
									.getConnectionInstance()
									.getUserConnectionInfo(controller.getModel().getToken(),
											controller.getModel().getUserModel().getCurrentUser());
				}
			} catch (Exception e) {
				logger.warn("StartConnectionWorker cannot get user connection info.", e);
			}
			// A null value means the query failed. In that case, as with status 3, the tunnel is
			// kept.
			if (userCnxInfo == null || userCnxInfo.getConnectionStatus().intValue() == 3) {
				// taking no risk, there can be an error when getting the user connection status even when the user
				// connection is still connected.
				return;
			}
			// in this case the tunnel is still open and it has not more reason to exist so ... killing it.
			connectionController.closeVPN();
		}
	}

	public void addDoneListener(StartConnectionDoneListener listener) {
		this.doneListeners.add(listener);
	}

	@Override
	protected void done() {
		// The work is finished when done runs, so get() returns or throws at once, and the kind of
		// exception picks the callback. Runs on the event thread, and the listener order is
		// unspecified because of the HashSet.
		for (StartConnectionDoneListener listener : doneListeners) {
			try {
				get();
				listener.done();
			} catch (InterruptedException e) {
				logger.error("Start connection worker interrupted : " + e.getMessage());
				listener.error(e);
			} catch (CancellationException e) {
				logger.error("Start connection worker canceled : " + e.getMessage());
				listener.canceled();
			} catch (ExecutionException e) {
				// The worker's exception is unwrapped so listeners see the real failure, such as a
				// fatal cause rethrown by tryIt.
				Throwable cause = e.getCause();
				if (cause == null) {
					listener.error(e);
				}
				listener.error(cause);
			}
		}
	}

	public void setMessage(String message) {
		String old = this.message;
		this.message = message;
		firePropertyChange("message", old, message);
		logger.info(message);
	}

	public void setPercent(int percent) {
		int old = this.percent;
		this.percent = percent;
		firePropertyChange("percent", old, percent);
	}

	public String getMessage() {
		return this.message;
	}

	/**
	 * Field initializers run before the constructor body, so this listener exists by the time
	 * establishVPN receives it.
	 */
	private IOpenVpnManagerStatusListener messageListener = new IOpenVpnManagerStatusListener() {
		@Override
		public void notify(OpenVpnManagerStatus status) {
			if (status.lastMessage.isEmpty()) {
				return;
			}
			logger.trace("vpn status dialog received : " + status.lastMessage);
			// Each "> STATE:" line adds 12 to percent; for example, from 80 one state line gives
			// 92. The text after the first comma is checked for ASSIGN_IP to switch the message.
			if (status.lastMessage.startsWith("> STATE:")) {
				String beginTrimmed = status.lastMessage.substring(status.lastMessage.indexOf(",") + 1);
				if (beginTrimmed.contains("ASSIGN_IP")) {
					setMessage(Messages.getString("StartConnectionWorker.Configuring"));
				}
				setPercent(percent + 12);
			}
		}
	};

}
