/*
 * Coordinates one user's VPN tunnel and the single remote device reached through it: it asks the
 * RPC connection service to connect or disconnect a device, opens the tunnel through
 * OpenVpnManager, and installs routes and proxy exceptions once the model reports the device as
 * connected. It reacts to two event sources: device state changes from the model
 * (onConnectionDataChange) and tunnel status updates from OpenVpnManager (notify). Both sources
 * read and update a shared ConnectionStatus and desiredConnectedEWONId, the device the user asked
 * for. When the tunnel closes or that device drops and comes back, it reconnects by restarting a
 * StartConnectionWorker with the last certificate or by calling connectUserAndEWONTunnel again.
 * RPC calls synchronize on the connection factory, and listeners learn of changes through a
 * "ConnectionStatus" property change event.
 */
package biz.belralia.talk2m.ecatcherPro.business.connection;

import biz.belralia.talk2m.client.xmlrpc.Commons.exceptions.ClientNotConnectedToVPN;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.ConnectionStatusEnum;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.DeviceConnectionInfo;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.EndPoint;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.EndPointProtocolEnum;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.EndPointsList;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.ServerClientInfo;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.UserCertificate;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.UserConnectionInfo;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.VpnServerEndPointInfo;
import biz.belralia.talk2m.client.xmlrpc.Connections.Connection;
import biz.belralia.talk2m.client.xmlrpc.Connections.IConnectionsFactory;
import biz.belralia.talk2m.connection.SupportedSettings;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.business.Controller;
import biz.belralia.talk2m.ecatcherPro.business.exception.DisplayableException;
import biz.belralia.talk2m.ecatcherPro.business.exception.EcatcherFatalException;
import biz.belralia.talk2m.ecatcherPro.business.exception.ErrorManager;
import biz.belralia.talk2m.ecatcherPro.gui.pages.ewon.activeConnection.VpnConnectionStatusPanel;
import biz.belralia.talk2m.ecatcherPro.gui.workers.StartConnectionDoneListener;
import biz.belralia.talk2m.ecatcherPro.gui.workers.StartConnectionWorker;
import biz.belralia.talk2m.ecatcherPro.model.DeviceConnectionData;
import biz.belralia.talk2m.ecatcherPro.model.DeviceData;
import biz.belralia.talk2m.ecatcherPro.model.IChangeListener;
import biz.belralia.talk2m.ecatcherPro.model.IListenable;
import biz.belralia.talk2m.ecatcherPro.model.IModel;
import biz.belralia.talk2m.ecatcherPro.model.LanDeviceData;
import biz.belralia.talk2m.ecatcherPro.model.UserData;
import biz.belralia.talk2m.ecatcherPro.model.impl.Model;
import biz.belralia.talk2m.ecatcherPro.settings.SettingsManager;
import biz.belralia.utils.net.Subnet;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeSupport;
import java.util.Set;

import javax.annotation.CheckForNull;

import lombok.Getter;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.xmlrpc.XmlRpcException;

/**
 * Registers itself as a listener with both the model and OpenVpnManager in the constructor, so
 * disposeConnection must be called to unregister it from both.
 */
public class ConnectionController implements IChangeListener<DeviceConnectionData>, IOpenVpnManagerStatusListener,
		IListenable {
	/**
	 * Turns a single IP into a one-host subnet, used for proxy exceptions and for the fallback
	 * host routes in routeLanSubnet.
	 */
	private static final String SINGLE_HOST_SUBNET_MASK = "255.255.255.255";

	private final ConnectionStatus connectionStatus;

	private final Controller controller;
	@Getter
	private PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);

	/**
	 * True only after OpenVpnManager.connect returns in establishVPN, and false again after
	 * closeVPN or disposeConnection; notify reads it to decide whether a closed tunnel should be
	 * rebuilt.
	 */
	private boolean vpnMustbeReEstablish;

	/**
	 * Certificate from the last successful establishVPN, reused by restartConnectionWorker when
	 * the connection is rebuilt automatically.
	 */
	private UserCertificate vpnLatestcertificateUsed;

	/**
	 * 0 means no device is wanted; any positive value compared against connectionStatus's
	 * connected id tells whether a reconnect is still pending.
	 */
	private int desiredConnectedEWONId; // requested connection by UI Action

	private IConnectionsFactory rpcConnectionFactory;

	/**
	 * Filled by checkForciblyDisconnected when the server reports that another user forced the
	 * disconnection; both fields are reset at the start of connectUserAndEWONTunnel.
	 */
	private UserData forciblyDisconnectedBy;
	private DeviceData forciblyDisconnectedFrom;
	/**
	 * Only the latest worker is tracked; getStartConnectionWorker and restartConnectionWorker
	 * overwrite it.
	 */
	private StartConnectionWorker currentConnectionWorker;

	private static final Logger logger = LogManager.getLogger(ConnectionController.class);

	/**
	 * Placeholder returned by routeSubnet when OpenVpnManager.addRoute throws, so callers always
	 * get a non-null CommandResponse to inspect.
	 */
	private static final CommandResponse UnknownCommandResponse = new CommandResponse(
			"ERROR | RT-1 | 20190101T00:00:00 | no result");

	public StartConnectionWorker getCurrentConnectionWorker() {
		return currentConnectionWorker;
	}

	public ConnectionController(Controller controller) {
		connectionStatus = new ConnectionStatus();

		this.controller = controller;
		this.rpcConnectionFactory = controller.getRpcFactories().getRpcConnectionFactory();
		// Undone in disposeConnection, which removes this listener from the model and from
		// OpenVpnManager.
		controller.getModel().getEwonModel().addDeviceConnectionChangeListener(this);

		OpenVpnManager.addStatusListener(this, controller);
	}

	/**
	 * The event's old value is null, so PropertyChangeSupport always delivers it, even though the
	 * new value is the same status object every time.
	 */
	private void removeRouteAndProxyException() {
		removeRoutes();
		removeProxyException();

		getPropertyChangeSupport()
				.firePropertyChange(new PropertyChangeEvent(this, "ConnectionStatus", null, getConnectionStatus()));
	}

	private void removeProxyException() {
		// The proxy exception is added only when proxy settings were detected, so it is removed
		// only under that condition and only while the status still reports a connection.
		if (connectionStatus.isConnected() && controller.getDetectedSettings().getSupportedProxySettings() != null) {
			OpenVpnManager.delProxyException(connectionStatus.getConnectedDeviceIp(), SINGLE_HOST_SUBNET_MASK);
		}
	}

	private void removeRoutes() {
		// A failing deletion is logged and the loop continues with the remaining subnets; the list
		// is cleared afterwards whether or not every deletion worked.
		connectionStatus.getRoutedSubnets().forEach(subnet -> {
			try {
				OpenVpnManager.delRoute(subnet, connectionStatus.getConnectedDeviceIp());
			} catch (Exception e) {
				String message = Messages.getString("Controller.cannotDelRoute") + e.getLocalizedMessage();
				logger.error(message);
			}
		});
		connectionStatus.clearRoutedSubnet();
	}

	public void closeVPN() {
		try {
			// Cleared first so the closed-tunnel status that disconnect produces does not make
			// notify start a new worker.
			vpnMustbeReEstablish = false;
			startDisconnection();
			OpenVpnManager.disconnect();
		} catch (Exception e) {
			logger.error("Cannot disconnect vpn Tunnel " + e.getMessage());
		}

		getPropertyChangeSupport()
				.firePropertyChange(new PropertyChangeEvent(this, "ConnectionStatus", null, getConnectionStatus()));
	}

	/**
	 * Start a disconnection Wait for actual disconnection if it did not succeed
	 * 
	 * @throws DisplayableException
	 * @throws EcatcherFatalException
	 */
	public void startDisconnection() throws DisplayableException, EcatcherFatalException {
		// When disconnectDevice fails with an XmlRpcException, this waits up to 60000 ms for the
		// model to show the device disconnected, and only if that wait fails is the original RPC
		// error translated and thrown.
		if (connectionStatus.isConnected()) {
			try {
				rpcConnectionFactory.getConnectionInstance().disconnectDevice(controller.getModel().getToken(),
						connectionStatus.getConnectedDeviceId());
			} catch (XmlRpcException e) {

				boolean disconnected = controller.getModel().getEwonModel().waitForDisconnection(
						controller.getModel().getUserModel().getCurrentUser(), connectionStatus.getConnectedDeviceId(),
						60000);
				if (!disconnected) {
					ErrorManager.translateAndThrow(e);
				}
			}
			// Reached only when no exception escapes above; clearing the wanted id stops notify
			// and onConnectionDataChange from reconnecting to the device just released.
			desiredConnectedEWONId = 0;
		}
	}

	/**
	 * Called from handleRouteAndProxy when the wanted device has just connected. It stores the
	 * device's VPN IP in connectionStatus, adds the proxy exception, then routes the device LAN
	 * through that IP. Any failure is logged and rethrown as a DisplayableException carrying the
	 * localized message.
	 */
	public void addRouteAndProxyException(int deviceId) throws DisplayableException {
		// done with a Connection that wait for VPN activation
		try {
			DeviceData devInfo = controller.getModel().getEwonModel().getEwonInfo(deviceId);
			Connection inst = rpcConnectionFactory.getConnectionInstance();
			// The IP must be stored before addProxyException and routeLanSubnet run, because both
			// read it from connectionStatus as the host or gateway.
			synchronized (rpcConnectionFactory) {
				DeviceConnectionInfo devCnxInfo = inst.getDeviceConnectionInfo(controller.getModel().getToken(),
						deviceId);
				connectionStatus.setConnectedDeviceIp(devCnxInfo.getVpnIp());
				logger.info("connected to eWON [" + devInfo.getName() + "] vpnIp [" + devCnxInfo.getVpnIp() + "]");
			}

			addProxyException();

			// May be null when the RPC fails; it is passed on to getLanDevicesInfo unchanged.
			UserConnectionInfo userConnectionInfo = getLatestUserCnxInfo();
			Set<LanDeviceData> lanDevices = controller.getModel().getEwonModel().getLanDevicesInfo(
					userConnectionInfo, devInfo);
			routeLanSubnet(devInfo, lanDevices);
		} catch (Exception e) {
			String message = Messages.getString("Controller.cannotAddRoute") + e.getLocalizedMessage();
			logger.error(message);
			throw new DisplayableException(new Throwable(message), message);
		}
	}

	private void addProxyException() {
		if (controller.getDetectedSettings().getSupportedProxySettings() != null) {
			OpenVpnManager.addProxyException(connectionStatus.getConnectedDeviceIp(), SINGLE_HOST_SUBNET_MASK);
		}
	}

	private void routeLanSubnet(DeviceData devInfo, Set<LanDeviceData> lanDevices) throws EcatcherFatalException,
			DisplayableException {
		if (isLanSubnetDefined(devInfo.getLanIp(), devInfo.getSubnetMask())) {
			String gateway = connectionStatus.getConnectedDeviceIp();
			Subnet lanSubnet = new Subnet(devInfo.getLanIp(), devInfo.getSubnetMask());
			CommandResponse routingResult = routeSubnet(gateway, lanSubnet);
			// the test on lanDevice is needed to check the fallback scheme:
			// - route to all detected lan device,
			// - single host subnet to EWON Lan IP.
			// half protection if we detect, missing fact :
			// - some LAN node want could speak to others
			if (!lanDevices.isEmpty() && routingResult.getCategory() == CommandResponse.ResponseCategory.Route
					&& (!routingResult.isSuccess()
							|| routingResult.getCode() == RoutingStatus.ReturnCode.isIncluded.getValue())) {
				// if the route already existed, we should delete it
				if (routingResult.getCode() == RoutingStatus.ReturnCode.isIncluded.getValue()) {
					OpenVpnManager.delRoute(lanSubnet, gateway);
				}
				Subnet EwonSingleHostSubnet = new Subnet(devInfo.getLanIp(), SINGLE_HOST_SUBNET_MASK);
				routeSubnet(gateway, EwonSingleHostSubnet);

				// Fallback routes also go through routeSubnet, so each is recorded in
				// connectionStatus and deleted later by removeRoutes; their individual results are
				// not checked.
				lanDevices.stream().map(lanDev -> new Subnet(lanDev.getIp())).forEach(subnet -> {
					routeSubnet(gateway, subnet);
				});
			}
			OpenVpnManager.enableBroadcastOnGateway(connectionStatus.getConnectedDeviceIp());
			// The LAN-wide proxy exception is added even when only fallback host routes were
			// installed.
			if (controller.getDetectedSettings().getSupportedProxySettings() != null) {
				OpenVpnManager.addProxyException(lanSubnet);
			}
			OpenVpnManager.postConnect();
		}
	}

	/**
	 * Route errors are logged and the placeholder response is returned instead of throwing; in
	 * both cases the subnet and result are added to connectionStatus.
	 */
	private CommandResponse routeSubnet(String gateway, Subnet lanSubnet) {
		CommandResponse routingResult = UnknownCommandResponse;
		try {
			routingResult = OpenVpnManager.addRoute(lanSubnet, gateway);
		} catch (EcatcherFatalException | DisplayableException e) {
			logger.error("Cannot Add route : " + e);
			logger.debug("Cannot Add route : ", e);
		}

		connectionStatus.addSubnet(lanSubnet, routingResult);
		return routingResult;
	}

	/**
	 * A device missing either value gets no LAN route, no broadcast setting and no postConnect
	 * call.
	 */
	private boolean isLanSubnetDefined(String lanIp, String subnetMask) {
		return lanIp != null && subnetMask != null && !lanIp.isEmpty() && !subnetMask.isEmpty();
	}

	/**
	 * Start a connection for a ewon Device ID
	 * 
	 * @param deviceId
	 * @throws EcatcherFatalException
	 * @throws DisplayableException
	 */
	public void connectUserAndEWONTunnel(int deviceId) throws EcatcherFatalException, DisplayableException {
		// Reset so isForciblyDisconnected reports only on what happens after this connection
		// attempt.
		forciblyDisconnectedBy = null;
		forciblyDisconnectedFrom = null;
		
		// Only one device is connected at a time, so an existing connection is released first
		// inside the factory lock. If the RPC fails, this waits up to 60000 ms for the model to
		// show the disconnection, and either the RPC error or the wait error is translated and
		// thrown.
		if (connectionStatus.isConnected()) {
			// To avoid concurrent disconnect before connect
			synchronized (rpcConnectionFactory) {
				try {
					rpcConnectionFactory.getConnectionInstance().disconnectDevice(controller.getModel().getToken(),
							connectionStatus.getConnectedDeviceId());
				} catch (Exception e) {
					// wait a bit before connecting while disconnection propagate
					try {
						boolean disconnected = controller.getModel().getEwonModel().waitForDisconnection(
								controller.getModel().getUserModel().getCurrentUser(),
								connectionStatus.getConnectedDeviceId(), 60000);
						if (!disconnected) {
							ErrorManager.translateAndThrow(e);
						}
					} catch (Exception waitException) {
						ErrorManager.translateAndThrow(waitException);
					}
				}

				// Cleared before the model is refetched so change events for the old device no
				// longer match a wanted id and trigger a reconnect.
				desiredConnectedEWONId = 0;

				// reflect in model, not necessary in this program since
				// connectionStatus contains Ewon ID but to be safe.
				controller.getModel().getEwonModel().fetchConnectionInfo();
			}
		}

		// If connectDevice fails, this waits up to 60000 ms for the model to show this device
		// connected and rethrows the translated error only if it never does.
		try {
			synchronized (rpcConnectionFactory) {
				rpcConnectionFactory.getConnectionInstance().connectDevice(controller.getModel().getToken(), deviceId);
			}
		} catch (Exception e) {
			// wait a bit while the connection propagates
			boolean disconnected = controller.getModel().getEwonModel().waitForConnection(
					controller.getModel().getUserModel().getCurrentUser(), deviceId, 60000);
			if (!disconnected) {
				ErrorManager.translateAndThrow(e);
			}
		}

		// reflect in model
		desiredConnectedEWONId = deviceId;
		// The wanted id is set before this fetch, so any change it reports for the device is
		// matched against desiredConnectedEWONId in onConnectionDataChange and
		// handleRouteAndProxy.
		controller.getModel().getEwonModel().fetchConnectionInfo();
	}

	/**
	 * Establish main connection with the vpn
	 * 
	 * @param vpnEndPoint
	 * @param messageListener
	 * @throws EcatcherFatalException
	 * @throws DisplayableException
	 */
	public void establishVPN(EndPoint vpnEndPoint, IOpenVpnManagerStatusListener messageListener,
			UserCertificate certificate) throws EcatcherFatalException, DisplayableException {
		try {
			// The extra listener is registered before connect so it receives the statuses produced
			// while this tunnel is being built.
			if (messageListener != null) {
				OpenVpnManager.addStatusListener(messageListener, controller);
			}
			// Kept false while connecting so a closed status during setup does not make notify
			// restart a worker; it is set true and the certificate stored only after connect
			// returns.
			vpnMustbeReEstablish = false;
			SupportedSettings supportedSettings = controller.getDetectedSettings();
			OpenVpnManager.connect(vpnEndPoint, certificate, supportedSettings.getSupportedProxySettings(),
					SettingsManager.instance().getVpnDriverSettings());
			vpnMustbeReEstablish = true;
			vpnLatestcertificateUsed = certificate;
		} catch (Exception e) {
			ErrorManager.translateAndThrow(e);
		}
	}

	/**
	 * Keeps endpoints in their list order, skipping those in failedEndpoints and those whose
	 * protocol code is unknown or not in supportedSettings, and returns the first one left, or
	 * null. For example, [UDP (failed), TCP (supported), NAP] yields the TCP endpoint; list order
	 * is the only ranking.
	 */
	@CheckForNull
	public static EndPoint getBestEndpoint(EndPointsList endPoints, SupportedSettings supportedSettings,
			EndPointsList failedEndpoints) {
		EndPointsList suitableEndPointList = new EndPointsList();

		for (EndPoint endPoint : endPoints) {

			if (!failedEndpoints.contains(endPoint)) {
				SupportedSettings.Protocol proto = translateProtocolEnum(endPoint.getProtocol());

				if (proto != null && supportedSettings.getSupportedProtocol().contains(proto)) {
					suitableEndPointList.add(endPoint);
				} else {
					logger.debug("rejected (No in ecatcher supported list) endPoint: " + EndPointToString(endPoint));
				}

			} else {
				logger.warn("rejected (has previuously failed) endPoint: " + EndPointToString(endPoint));
			}

		}

		if (suitableEndPointList.isEmpty()) {
			return null;
		} else {
			EndPoint endPoint = suitableEndPointList.get(0);
			logger.info("Best endPoint choosen: " + EndPointToString(endPoint));
			return endPoint;
		}
	}

	@CheckForNull
	private static String EndPointToString(EndPoint endPoint) {
		SupportedSettings.Protocol protocol = translateProtocolEnum(endPoint.getProtocol());
		if (protocol == null) {
			return "Unknown protocol " + " found on " + endPoint.getHostname() + "(" + endPoint.getIp() + ")" + ":"
					+ endPoint.getPort();
		} else {
			return protocol.toString() + " on " + endPoint.getHostname() + "(" + endPoint.getIp() + ")" + ":"
					+ endPoint.getPort();
		}
	}

	@CheckForNull
	static public SupportedSettings.Protocol translateProtocolEnum(Integer protocol) {
		switch (protocol) {
		case 0:
			return SupportedSettings.Protocol.UDP;
		case 1:
			return SupportedSettings.Protocol.TCP;
		case 2:
			return SupportedSettings.Protocol.NAP;
		default:
			return null;
		}
	}

	@CheckForNull
	public VpnServerEndPointInfo getVpnServerEndPointInfoInfo(int deviceId) throws EcatcherFatalException,
			DisplayableException {
		try {
			synchronized (rpcConnectionFactory) {
				try {
					return rpcConnectionFactory.getConnectionInstance().getVpnServerEndPointInfo(
							controller.getModel().getToken(), deviceId);
				} catch (XmlRpcException e) {
					try {
						ServerClientInfo vpnServerInfo = rpcConnectionFactory.getConnectionInstance()
								.getVpnServerInfo(controller.getModel().getToken(), deviceId);
						return buildEndPointInfo(vpnServerInfo);
					} catch (XmlRpcException serverInfoException) {
						// Only the IP is set here, so the built endpoints carry the id and name of
						// a freshly created ServerClientInfo.
						ServerClientInfo vpnServerInfo = new ServerClientInfo();
						vpnServerInfo.setIp(rpcConnectionFactory.getConnectionInstance().getVpnServer(
								controller.getModel().getToken(), deviceId));
						return buildEndPointInfo(vpnServerInfo);
					}
				}
			}
		} catch (Exception e) {
			ErrorManager.translateAndThrow(e);
		}
		return null;
	}

	/**
	 * Build a vpnServerEndPointInfo from a ServerClientInfo
	 * 
	 * @param vpnServerInfo
	 * @return
	 */
	public VpnServerEndPointInfo buildEndPointInfo(ServerClientInfo vpnServerInfo) {
		VpnServerEndPointInfo result = new VpnServerEndPointInfo();
		result.setId(vpnServerInfo.getId());
		result.setFriendlyName("vpn" + result.getId());
		result.setName("vpn" + result.getId());
		EndPointsList epList = new EndPointsList();
		EndPoint ep = new EndPoint();
		ep.setIp(vpnServerInfo.getIp());
		ep.setHostname(vpnServerInfo.getName());
		ep.setProtocol(EndPointProtocolEnum.UDP);
		ep.setPort(1194);
		epList.add(ep);
		ep = new EndPoint();
		ep.setIp(vpnServerInfo.getIp());
		ep.setHostname(vpnServerInfo.getName());
		ep.setProtocol(EndPointProtocolEnum.TCP);
		ep.setPort(443);
		epList.add(ep);
		result.setEndPoints(epList);
		return result;

	}

	/**
	 * Teardown order: cancel the running worker, clear the re-establish flag so the tunnel closing
	 * does not restart anything, unregister from the model, release the device, remove routes and
	 * the proxy exception, close the tunnel, then unregister from OpenVpnManager and dispose it.
	 * Errors from releasing the device and from disposing the manager are logged.
	 */
	public void disposeConnection() {
		// cancel any running start connectionWorker
		if (currentConnectionWorker != null && !currentConnectionWorker.isCancelled()
				&& !currentConnectionWorker.isDone()) {
			boolean cancel = currentConnectionWorker.cancel(true);
			logger.error("Cancel : " + cancel);
		}

		vpnMustbeReEstablish = false;

		IModel model = controller.getModel();
		if (model != null) {
			model.getEwonModel().removeDeviceConnectionChangeListener(this);
		}

		if (connectionStatus.isConnected()) {
			try {
				startDisconnection();
			} catch (Exception e) {
				logger.error("cannot disconnect vpn tunnel on dispose", e);
			} finally {
				// The device is marked not connected even when startDisconnection fails.
				connectionStatus.clearDeviceConnected();
			}
		}

		removeRouteAndProxyException();
		closeVPN();

		try {
			OpenVpnManager.removeStatusListener(this);
			OpenVpnManager.dispose();
		} catch (Exception e) {
			logger.error("cannot dispose openVpnManager on dispose", e);
		}
	}

	/**
	 * Returns the live shared object, so callers see later changes made by this controller.
	 */
	public ConnectionStatus getConnectionStatus() {
		return connectionStatus;
	}

	@Override
	public void onConnectionDataChange(DeviceConnectionData oldState, DeviceConnectionData newState) {

		if (logger.isTraceEnabled()) {
			logger.trace("notify state change from " + oldState + " to " + newState);
		}

		if (newState == null) {
			logger.error("Receive a null newState for device "
					+ (oldState == null ? "unknown" : oldState.getDeviceId()));
			return;
		}

		// Transitions can only be detected with a previous state, so a first observation never
		// adds or removes routes; errors are displayed instead of thrown so the remaining checks
		// still run.
		if (oldState != null) {
			try {
				handleRouteAndProxy(oldState, newState);
			} catch (DisplayableException e) {
				ErrorManager.display(controller, e);
			}
		}

		// state change from a device we have been connected to
		if (oldState != null && connectionStatus.getConnectedDeviceId() == oldState.getDeviceId() && newState.isJustDisconnected(oldState)) {
			logger.debug("set eWON [" + oldState.getDeviceId() + "] status to not connected!");
			// Cleared only after handleRouteAndProxy above, whose route removal requires the
			// connected id to still equal this device.
			connectionStatus.clearDeviceConnected();

			// reconnect the eWON is the desired connection is still there
			if (newState.getDeviceId() == desiredConnectedEWONId && checkAutoreconnect()) {
				// check if the connection done with same user on other software (ecatcher web or mobile)
				logger.debug("change in state : [" + DeviceConnectionData.getConnectionStatusString(newState.getConnectionStatus())
						+ "] for a device that should be connected : id[" + newState.getDeviceId() + "]");
				// A forced disconnection records who forced it and stops auto reconnect.
				// Otherwise, a device still Online gets a restarted worker with the last
				// certificate; in any other state the connected id is set to 0.
				if (checkForciblyDisconnected(oldState.getDeviceId())) {
					logger.debug("device [" + oldState.getDeviceId() + "] was forcibly disconnected");

					// cancel any auto connection
					desiredConnectedEWONId = 0;
				} else if (newState.getConnectionStatus() == ConnectionStatusEnum.Online) {
					// relaunch connection with the same certificate

					logger.info("reconnecting device [" + desiredConnectedEWONId + "]");
					try {
						restartConnectionWorker();
					} catch (Exception e) {
						// Only a ClientNotConnectedToVPN cause leads to closing the tunnel; other
						// exceptions from the restart are ignored here.
						if (e.getCause() instanceof ClientNotConnectedToVPN) {
							// startConnectionWorker will always try to connect the devices
							// if it would still be connected we would still be in the vpn
							// so we disconnect the vpn to clear things
							try {
								OpenVpnManager.disconnect();
							} catch (Exception disconnectException) {
								logger.info("Cannot reconnect a device just deconnected :" + e.getMessage());
							}
						}
					}
				} else {
					// dirty way ... because the select didnt detect the change in the offline state
					// which trigged for the object update...
					connectionStatus.setConnectedDeviceId(0);
				}
				// trigger a refresh (reconnect is usually slow)
				controller.refreshEwonList();
			}
		}

		// state change while trying to connect
		if (oldState != null && desiredConnectedEWONId == oldState.getDeviceId() && newState.isJustConnected(oldState)) {
			// handleRouteAndProxy above has already added routes for this device under the same
			// condition.
			connectionStatus.setConnectedDeviceId(newState.getDeviceId());
			logger.debug("set eWON [" + oldState.getDeviceId() + "] status to connected!");
		}

		// device go back online, reenstablish VPN Tunnel and connection
		if (newState.getDeviceId() == desiredConnectedEWONId && newState.isJustOnline(oldState) && checkAutoreconnect()) {
			logger.debug("change in state : [" + DeviceConnectionData.getConnectionStatusString(newState.getConnectionStatus())
					+ "] for a device that should be connected : id[" + newState.getDeviceId() + "]");
			try {
				// Reconnection failures are only logged, and the device list is refreshed only
				// when connectUserAndEWONTunnel returns normally.
				logger.info("reconnecting device [" + desiredConnectedEWONId + "]");
				connectUserAndEWONTunnel(desiredConnectedEWONId);
				controller.refreshEwonList();
			} catch (Exception e) {
				logger.error("Cannot reconnect a device detected as online", e);
			}
		}

		getPropertyChangeSupport()
				.firePropertyChange(new PropertyChangeEvent(this, "ConnectionStatus", null, getConnectionStatus()));
	}

	private boolean checkAutoreconnect() {
		// A missing key counts as enabled; only an explicit false setting turns auto reconnect
		// off.
		if (!Model.getConfig().containsKey("Autoreconnect")) {
			return true;
		}
		return Model.getConfig().getBoolean("Autoreconnect");
	}

	/**
	 * Check if the user was forcibly disconnected and keep the user that forced the
	 * disconnection and the forcibly disconnected device
	 * 
	 * @param deviceId
	 * @return
	 */
	private boolean checkForciblyDisconnected(Integer deviceId) {
		UserConnectionInfo userCnxInfo = getLatestUserCnxInfo();
		if (userCnxInfo != null && userCnxInfo.getForciblyDisconnectedBy() != null
				&& userCnxInfo.getForciblyDisconnectedBy() != 0) {
			try {
				this.forciblyDisconnectedBy = controller.getModel().getUserModel()
						.getUserInfo(userCnxInfo.getForciblyDisconnectedBy());
				this.forciblyDisconnectedFrom = controller.getModel().getEwonModel().getEwonInfo(deviceId);
			} catch (EcatcherFatalException | DisplayableException e) {
				logger.error("Cannot get user connection info", e);
				return false;
			}

		} else {
			this.forciblyDisconnectedBy = null;
		}
		return this.forciblyDisconnectedBy != null;
	}

	/**
	 * Returns null when the RPC fails, since errors are only logged; callers must accept null.
	 */
	private UserConnectionInfo getLatestUserCnxInfo() {
		UserConnectionInfo userCnxInfo = null;
		// Have to access this function with synchronize or a more elegant mutex
		// as this function should be used by RPC (for getting the device cnx info) AND
		// the disconnection waiter
		// as it will cause unexpected thread changes otherwise
		// Quite dirty quick solution : removing this will cause deadlocks
		synchronized (rpcConnectionFactory) {
			try {
				userCnxInfo = rpcConnectionFactory.getConnectionInstance().getUserConnectionInfo(
						controller.getModel().getToken(), controller.getModel().getUserModel().getCurrentUser());
			} catch (XmlRpcException | EcatcherFatalException | DisplayableException e) {
				logger.error("Cannot get user connection info", e);
			}
		}
		return userCnxInfo;
	}

	/**
	 * Runs before onConnectionDataChange changes connectionStatus, so the connected id still names
	 * the device that may have just disconnected. For example, connected id 12 with device 12
	 * going from connected to disconnected removes the routes, and wanted id 12 with device 12
	 * just connecting adds them.
	 */
	private void handleRouteAndProxy(DeviceConnectionData oldState, DeviceConnectionData newState)
			throws DisplayableException {
		if (connectionStatus.getConnectedDeviceId() == oldState.getDeviceId() && newState.isJustDisconnected(oldState)) {
			logger.debug("eWON [" + oldState.getDeviceId() + "] was connected with me and now it is NOT !");
			removeRouteAndProxyException();
		}

		if (desiredConnectedEWONId == oldState.getDeviceId() && newState.isJustConnected(oldState)) {
			logger.debug("eWON [" + oldState.getDeviceId() + "] was NOT connected with me and now it is !");
			addRouteAndProxyException(oldState.getDeviceId());
		}
	}

	@Override
	public void notify(OpenVpnManagerStatus status) {
		// Every tunnel status is stored before any decision, so isClosed and the log line read
		// this latest value.
		connectionStatus.setLatestStatus(status);

		// A restart needs all three: the tunnel is closed, the last establishVPN succeeded and was
		// not later closed on purpose, and a wanted device is not yet connected with auto
		// reconnect on. For example, wanted id 12, connected id 0 and a closed tunnel start a new
		// worker.
		if (connectionStatus.isClosed() && vpnMustbeReEstablish && isExpectingConnection()) {
			logger.info("connection Status is " + connectionStatus.getLatestStatus().state.name()
					+ " AND vpn must be re-established AND device [" + desiredConnectedEWONId + "] must be connected");
			try {
				restartConnectionWorker();
			} catch (Exception e) {
				logger.error("Cannot establish a tunnel and reconnect a device", e);
			}
		}
	}

	protected void restartConnectionWorker() {
		// The new worker replaces the stored one and reuses the last certificate and the wanted
		// id; the device list is refreshed however it ends, whether by error, completion or
		// cancellation.
		this.currentConnectionWorker = new StartConnectionWorker(controller, this.vpnLatestcertificateUsed,
				this.desiredConnectedEWONId);
		currentConnectionWorker.addDoneListener(new StartConnectionDoneListener() {

			@Override
			public void error(Throwable t) {
				ConnectionController.this.controller.refreshEwonList();

			}

			@Override
			public void done() {
				ConnectionController.this.controller.refreshEwonList();

			}

			@Override
			public void canceled() {
				ConnectionController.this.controller.refreshEwonList();

			}

		});

		// The status panel receives the worker's property changes and is handed the worker through
		// startAndShow.
		VpnConnectionStatusPanel panel = controller.getMainFrame().getVpnConnectionStatusPanel();
		currentConnectionWorker.addPropertyChangeListener(panel);
		panel.startAndShow(currentConnectionWorker);

	}

	/**
	 * 
	 * @return true or false depending on whether or not an implicit connection is
	 *         yet to be established
	 */
	public boolean isExpectingConnection() {
		// For example, wanted 12 and connected 0 gives true when auto reconnect is on; wanted 0
		// always gives false.
		return desiredConnectedEWONId > 0 && connectionStatus.getConnectedDeviceId() != desiredConnectedEWONId
				&& checkAutoreconnect();
	}

	/**
	 * @return id of the expected connection to be established
	 */
	public int getDeviceIdExpectedConnection() {
		return desiredConnectedEWONId;
	}

	/**
	 * used when connection was implicitly done by auto connect so we clear User
	 * request
	 */
	public void cancelExpectingConnection() {
		// After this, notify and onConnectionDataChange no longer reconnect automatically.
		this.desiredConnectedEWONId = 0;
	}

	/**
	 * Reflects the last checkForciblyDisconnected result and is reset by each
	 * connectUserAndEWONTunnel.
	 */
	public boolean isForciblyDisconnected() {
		return forciblyDisconnectedBy != null;
	}

	public UserData getForciblyDisconnectedBy() {
		return forciblyDisconnectedBy;
	}

	public DeviceData getForciblyDisconnectedFrom() {
		return forciblyDisconnectedFrom;
	}

	public boolean isUserOnlineWithAnotherInstance(UserConnectionInfo currentUserConectionInfo) {
		// Returns false for missing info or when this instance's own tunnel is online or
		// establishing; otherwise it compares the server-reported status to code 3.
		if (currentUserConectionInfo == null) {
			return false;
		}
		if (getConnectionStatus().isOnline() || getConnectionStatus().isEstablishing()) {
			return false;
		}
		return currentUserConectionInfo.getConnectionStatus() == 3;
	}

	public StartConnectionWorker getStartConnectionWorker(Controller controller, UserCertificate userCertificate,
			int itemId) {
		// Any previous worker is cancelled with interruption before the new one becomes current;
		// the new worker is returned without being started.
		if (this.currentConnectionWorker != null) {
			this.currentConnectionWorker.cancel(true);
		}
		this.currentConnectionWorker = new StartConnectionWorker(controller, userCertificate, itemId);
		return this.currentConnectionWorker;
	}
}
