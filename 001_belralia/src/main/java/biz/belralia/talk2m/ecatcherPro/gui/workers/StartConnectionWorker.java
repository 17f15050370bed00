/*
 * Opens a connection to one item in the background, retrying with growing delays and reporting
 * progress through a bound "status" property. Each attempt in tryIt first closes a local tunnel
 * the server does not confirm, asks for the item's VPN server endpoints and picks the best one,
 * establishes the VPN unless already online on that server, polls the server until the user
 * connection status reads 3, and finally connects the user and EWON tunnel. doInBackground repeats
 * attempts while they return RETRY or TIMEDOUT, publishing countdown statuses between them, and
 * done tells each listener whether the run completed, was canceled or failed.
 */
package biz.belralia.talk2m.ecatcherPro.gui.workers;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.EndPoint;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.EndPointsList;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.UserCertificate;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.UserConnectionInfo;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.VpnServerEndPointInfo;
import biz.belralia.talk2m.connection.SupportedSettings;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.business.IController;
import biz.belralia.talk2m.ecatcherPro.business.connection.ConnectionController;
import biz.belralia.talk2m.ecatcherPro.business.connection.ConnectionStatus;
import biz.belralia.talk2m.ecatcherPro.business.connection.IOpenVpnManagerStatusListener;
import biz.belralia.talk2m.ecatcherPro.business.connection.OpenVpnManager;
import biz.belralia.talk2m.ecatcherPro.business.exception.EcatcherFatalException;
import biz.belralia.talk2m.ecatcherPro.business.exception.ErrorManager;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;

import javax.swing.SwingWorker;

import lombok.Getter;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class StartConnectionWorker extends SwingWorker<Void, ConnectionWorkerStatus> {
    private static final Logger logger = LogManager.getLogger(StartConnectionWorker.class);
    /**
     * Outcome codes returned by tryIt; only DONE and CANCELED end the retry loop in
     * doInBackground.
     */
    private static final int CANCELED = 0;
    private static final int DONE = 1;
    private static final int RETRY = 2;
    private static final int TIMEDOUT = 3;
    @Getter
    private final IController controller;
    private final UserCertificate certificate;
    private final int itemId;
    private ConnectionWorkerStatus status;
    private ConnectionStatus connectionStatus;
    private Set<StartConnectionDoneListener> doneListeners = new HashSet<>();
    private ConnectionController connectionController;
    private EndPointsList failedEndPoint = new EndPointsList();

    /**
     * the progress indicator, in percent.
     */
    private int percent;
    /** the last error message, if any */
    private String errorMessage;

    public StartConnectionWorker(IController controller, UserCertificate certificate, int itemId) {
        this.controller = controller;
        this.connectionController = controller.getConnectionController();
        this.certificate = certificate;
        this.itemId = itemId;
        // Captured once here and reused by checkTunnelStatus and tryIt, while the ping-timeout
        // check in tryIt asks the connection controller for its status afresh.
        connectionStatus = controller.getConnectionController().getConnectionStatus();
    }

    @Override
    protected Void doInBackground() throws Exception {
        // status starts at RETRY so the loop body runs; nbRetry counts failed attempts and
        // secondsLeft holds the remaining wait before the next one.
        int status = RETRY;
        int nbRetry = 0;
        int secondsLeft = 0;
        do {
            // While waiting, one error status with the remaining seconds is published per second,
            // so the view can show a live countdown; cancellation is checked after each one-second
            // sleep.
            if (secondsLeft>0) {
                publish(new ConnectionWorkerErrorStatus(errorMessage, secondsLeft, "connection.openvpn.errors"));
                Thread.sleep(1000);
                secondsLeft--;
                if (isCancelled()) {
                    return null;
                }
            } else {
                status = tryIt();
                if (status == RETRY) {
                    // The delay doubles per retry: the first RETRY gives 10 * 2^0 = 10 s, the
                    // second 20 s, the third 40 s. A TIMEDOUT result sets no delay, so the next
                    // pass calls tryIt again at once.
                    secondsLeft = 10 * (int)Math.pow(2, nbRetry);
                    nbRetry++;
                }
            }
        } while (status != DONE && status != CANCELED && !isCancelled());
        return null;
    }

    /**
     * Override the process method to only apply the latest status
     */
    @Override
    protected void process(List<ConnectionWorkerStatus> chunks) {
        // Chunks arrive batched on the event thread; older progress or countdown values in a batch
        // are dropped in favour of the newest one.
        if(chunks.isEmpty()) {
            return;
        }
        ConnectionWorkerStatus status = chunks.get(chunks.size() -1);
        setStatus(status);
    }

    /**
     * Try to start the connection
     *
     * @return the status, can be
     * - CANCELED
     * - RETRY: a retry should be done a bit later, the reason is stored in {@link #errorMessage}
     * - TIMEDOUT the connection tries timeout too much times
     * - DONE everything is fine
     * @throws Exception
     */
    protected int tryIt() throws Exception {
        errorMessage = "";
        if (isCancelled()) {
            return CANCELED;
        }
        // Runs before requesting endpoints so a tunnel the server no longer confirms is closed
        // before the online check below.
        checkTunnelStatus();
        percent = 5;
        publish(new ConnectionWorkerProgressStatus(percent, Messages.getString("StartConnectionWorker.Requesting")));

        // get the vpn server endpoint
        VpnServerEndPointInfo vpnEndPoint = null;
        EndPoint endPoint = null;
        try {
            // A null answer is turned into an exception so it shares the catch below: any failure
            // in this block yields RETRY with a localized message instead of aborting.
            vpnEndPoint = connectionController.getVpnServerEndPointInfoInfo(itemId);
            if (vpnEndPoint == null) {
                throw new Exception("getVpnServerEndPointInfoInfo for" + itemId + " returns null");
            }

            // get a list of endpoint and the best endpoint
            SupportedSettings supportedSettings = controller.getDetectedSettings();
            endPoint = ConnectionController.getBestEndpoint(vpnEndPoint.getEndPoints(), supportedSettings, failedEndPoint);
        } catch (Exception e) {
            logger.warn("StartConnectionWorker cannot get vpn Server ip. retriyng ", e);
            errorMessage = Messages.getString("StartConnectionWorker.RequestingError");
            return RETRY;
        }
        if (isCancelled()) {
            return CANCELED;
        }

        percent = 20;
        publish(new ConnectionWorkerProgressStatus(percent, Messages.getString("StartConnectionWorker.Requesting")));

        // open the VPN tunnel
        if (!connectionStatus.isOnlineOn(vpnEndPoint.getId())) {
            // not yet online, or online on the wrong vpn server, closing
            if (connectionStatus.isOnline()) {
                connectionController.closeVPN();
                if (isCancelled()) {
                    return CANCELED;
                }
            }

            percent = 20;
            publish(new ConnectionWorkerProgressStatus(percent, Messages.getString("StartConnectionWorker.Establishing")));

            // establish the connection
            try {
                // messageListener receives OpenVPN status lines during setup and raises percent
                // from here; it is removed only after the polling loop below sees the connection
                // confirmed.
                connectionController.establishVPN(endPoint, messageListener, certificate);
            } catch (EcatcherFatalException e) {
                // A fatal error is not retried: its underlying Exception, or the fatal error
                // itself, leaves doInBackground and reaches the done listeners as an error through
                // get.
                logger.warn("StartConnectionWorker cannot establish vpn tunnel.", e);
                // try to get the embedded exception
                if (e.getCause() != null && e.getCause() instanceof Exception) {
                    throw (Exception)e.getCause();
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

            // check the connection by getting the connection status
            percent = 80;
            publish(new ConnectionWorkerProgressStatus(percent, Messages.getString("StartConnectionWorker.Establishing")));
            // max 240 polls, 250 ms apart
            int timeout = 240;
            UserConnectionInfo userCnxInfo;
            do {
                if (isCancelled()) {
                    logger.info("connection operation canceled");
                    return CANCELED;
                }
                try {
                    synchronized (controller.getRpcFactories().getRpcConnectionFactory()) {
                        userCnxInfo = controller.getRpcFactories().getRpcConnectionFactory().getConnectionInstance().getUserConnectionInfo(
                                controller.getModel().getToken(),
                                controller.getModel().getUserModel().getCurrentUser());
                    }
                } catch (Exception e) {
                    logger.warn("StartConnectionWorker cannot get user connection info. retriyng ", e);
                    errorMessage = e.getMessage();
                    return RETRY;
                }
                // Status 3 ends polling immediately, skipping both the closed-tunnel check and the
                // sleep.
                if (userCnxInfo.getConnectionStatus().intValue() == 3) {
                    // all is done
                    break;
                }
                // check if we have a ping timeout
                if (connectionController.getConnectionStatus().isClosed()) {
                    errorMessage = Messages.getString("StartConnectionWorker.VpnDisconnected");
                    logger.warn("VPN connection closed (ping timeout?), retrying");
                    return RETRY;
                }
                try {
                    logger.info("user connection status is " + userCnxInfo.getConnectionStatus() + " retrying ");
                    Thread.sleep(250);
                } catch (InterruptedException e) {
                    logger.info("connection operation canceled");
                    return CANCELED;
                }
            } while (timeout-- > 0);

            // timeout
            if (userCnxInfo.getConnectionStatus().intValue() != 3) {
                // Reached only when every poll passed without status 3; doInBackground then starts
                // a new attempt without delay.
                return TIMEDOUT;
            }

            // save the server id
            connectionStatus.getLatestStatus().serverId = vpnEndPoint.getId();

            // all is good, remove the listener
            OpenVpnManager.removeStatusListener(messageListener);

        }

        // our vpn server is working, now open the EWON tunnel
        percent = 90;
        publish(new ConnectionWorkerProgressStatus(percent, Messages.getString("StartConnectionWorker.Connecting")));
        try {
            // Runs whether the VPN was just established or was already online on this server, in
            // which case the steps above are skipped.
            connectionController.connectUserAndEWONTunnel(itemId);
        } catch (Exception e) {
            // The failure is reported through ErrorManager rather than retried; cancel(false)
            // makes get throw CancellationException, so done listeners receive canceled instead of
            // done.
            ErrorManager.handle(null, logger, e, controller);
            // no need to retry; listeners are told the connection did not complete
            cancel(false);
            return CANCELED;
        }
        if (isCancelled()) {
            return CANCELED;
        }
        percent = 100;
        publish(new ConnectionWorkerProgressStatus(percent, Messages.getString("StartConnectionWorker.Done")));
        return DONE;
    }

    /**
     * check if a tunnel is opened.
     * If so, check with the server if the tunnel is good.
     * If not, close the tunnel.
     */
    private void checkTunnelStatus() {
        // When not online nothing is checked. If the query fails, userCnxInfo stays null and the
        // tunnel is kept; only a successful answer with a status other than 3 closes it.
        if (connectionStatus.isOnline()) {
            // we are online, check if the EWON is not connected
            UserConnectionInfo userCnxInfo = null;
            try {
                synchronized (controller.getRpcFactories().getRpcConnectionFactory()) {
                    userCnxInfo = controller.getRpcFactories().getRpcConnectionFactory().getConnectionInstance().getUserConnectionInfo(
                            controller.getModel().getToken(),
                            controller.getModel().getUserModel().getCurrentUser());
                }
            } catch (Exception e) {
                logger.warn("StartConnectionWorker cannot get user connection info.", e);
            }
            if (userCnxInfo != null && userCnxInfo.getConnectionStatus().intValue() != 3) {
                // the vpn is started on the user side, but not on the server side
                connectionController.closeVPN();
            }
        }

    }

    public void addDoneListener(StartConnectionDoneListener listener) {
        doneListeners.add(listener);
    }

    @Override
    protected void done() {
        // publish to the listener
        for (StartConnectionDoneListener listener : doneListeners) {
            try {
                // look for exceptions
                get();
                listener.done();
            } catch (InterruptedException e) {
                logger.error("Start connection worker interrupted : " + e.getMessage());
                listener.error(e);
            } catch (CancellationException e) {
                logger.error("Start connection worker canceled : " + e.getMessage());
                listener.canceled();
            } catch (ExecutionException e) {
                Throwable cause = e.getCause();
                if (cause == null) {
                    listener.error(e);
                }
                listener.error(cause);
            }
        }
    }

    /**
     * Listener on the tunnel status.
     */
    private IOpenVpnManagerStatusListener messageListener = status -> {
        if (status.lastMessage.isEmpty()) {
            return;
        }
        logger.trace("vpn status dialog received : " + status.lastMessage);
        // Only OpenVPN state lines move progress: each adds 12 to percent, e.g. 20 then 32 then
        // 44, and the state name after the first comma decides whether the configuring message and
        // its help id are shown.
        if (status.lastMessage.startsWith("> STATE:")) {
            String beginTrimmed = status.lastMessage.substring(status.lastMessage.indexOf(",")+1);
            percent += 12;
            if (beginTrimmed.contains("ASSIGN_IP")) {
                // setStatus is called directly on the listener's calling thread rather than
                // through publish, so process does not batch these updates.
                setStatus(new ConnectionWorkerProgressStatus(percent, Messages.getString("StartConnectionWorker.Configuring"), "connection.openvpn.assignIp"));
            } else {
                setStatus(new ConnectionWorkerProgressStatus(percent));
            }
        }
    };

    /**
     * Fires a "status" property change with old and new values so observers can update the view,
     * and logs the status through its toString.
     */
    public void setStatus(ConnectionWorkerStatus status) {
        ConnectionWorkerStatus old = this.status;
        this.status = status;
        firePropertyChange("status", old, status);
        logger.info(status);
    }
}
