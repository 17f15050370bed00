/*
 * Drives a local VPN service over a line-based TCP management socket. A singleton instance finds
 * the service through a port file in its install directory and checks its greeting and version. It
 * then sends text commands (start, route, shutdown) and waits on a CountDownLatch that a
 * background reader thread counts down when an answer or notification arrives. Static entry
 * points, synchronized on the class, forward to instance methods, and a separate lock object
 * guards the listener list. One static status object holds the connection state; the reader thread
 * updates it and pushes it to listeners. Certificates go to a per-user temp directory before each
 * start and are removed on disconnect.
 */
package biz.belralia.talk2m.ecatcherPro.business.connection;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.EndPoint;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.UserCertificate;
import biz.belralia.talk2m.connection.ProxySettings;
import biz.belralia.talk2m.connection.SupportedSettings;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.business.IController;
import biz.belralia.talk2m.ecatcherPro.business.exception.DisplayableException;
import biz.belralia.talk2m.ecatcherPro.business.exception.EcatcherFatalException;
import biz.belralia.talk2m.ecatcherPro.business.exception.ErrorManager;
import biz.belralia.talk2m.ecatcherPro.settings.VpnDriverSettings;
import biz.belralia.talk2m.ecatcherPro.utils.os.OSValidator;
import biz.belralia.talk2m.ecatcherPro.utils.os.windows.WindowsPaths;
import biz.belralia.utils.net.Subnet;

import com.sun.jna.platform.win32.Advapi32Util;
import com.sun.jna.platform.win32.WinReg;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.Socket;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedList;
import java.util.List;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.annotation.CheckForNull;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.logging.log4j.io.IoBuilder;

public class OpenVpnManager {
	/**
	 * Fallback install directory, used on Windows when no system property is set and the registry
	 * lookup yields nothing.
	 */
	private static final String DEFAULT_SERVICE_PATH = "C:\\Program Files (x86)\\eCatcher-Talk2M\\Talk2mVpnService";
	/**
	 * Held while listeners are added, removed and notified, so notification never iterates the
	 * list while it is being changed.
	 */
	private static final Object lock = new Object();
	/**
	 * Random UUID that prefixes the certificate file names and is also sent in the start command
	 * as the path stem the service reads them from.
	 */
	private static String tempPrefix;
	private final static String device = "tap";

	private static OpenVpnManager instance = null;

	private static final Logger logger = LogManager.getLogger(OpenVpnManager.class);

	private static final String DEFAULT_SERVICE_PATH_PROPERTY = "default.openvpn.service.path";
	/**
	 * Static flag set by dispose so that the reader thread does not treat the read failure caused
	 * by closing the socket as a lost connection. The constructor clears it again.
	 */
	private static boolean disposing = false;
	private Socket openVpnTelnet;

	/**
	 * Created with autoflush, so each println reaches the service at once.
	 */
	private PrintWriter out;

	private BufferedReader in;

	/**
	 * The latch a command sender waits on; the reader thread counts it down. It is replaced before
	 * each command, and the synchronized static callers keep one command pending at a time.
	 */
	private CountDownLatch latch;

	/**
	 * Static, so the status outlives any manager instance; the constructor therefore resets its
	 * fields.
	 */
	private static OpenVpnManagerStatus status = new OpenVpnManagerStatus();

	/**
	 * Set at class load from findServiceInstallPath, and may be null when that finds nothing.
	 */
	private static File serviceInstallPath;

	/**
	 * Last non-notification line from the service. Senders preset it before sending, so after a
	 * timeout it holds that preset rather than an older answer.
	 */
	private CommandResponse lastResponse;

	private LinkedList<IOpenVpnManagerStatusListener> listeners = new LinkedList<>();

	private IController controller;

	/**
	 * Only the first call builds the manager; later calls keep the first controller.
	 */
	public static synchronized void createOpenVpnManager(IController controller) {
		if (instance == null)
			instance = new OpenVpnManager(controller);
	}

	private OpenVpnManager(IController controller) {
		this.controller = controller;
		// The state is set to UNINITIALIZED and then to DISCONNECTED. Clearing disposing lets a
		// manager created after dispose report read failures again.
		status.state = OpenVpnManagerStatus.State.UNINITIALIZED;
		disposing = false;
		status.vpnIp = "";
		status.serverId = null;

		status.state = OpenVpnManagerStatus.State.DISCONNECTED;
	}

	/**
	 * Returns null before the first createOpenVpnManager or after dispose, so the static
	 * forwarders below need the manager to have been created.
	 */
	public static synchronized OpenVpnManager getInstance() {
		return instance;
	}

	/**
	 * Creates the manager lazily, so adding a listener also creates it when it is missing.
	 */
	private static OpenVpnManager getInstance(IController controller) {
		if (instance == null)
			createOpenVpnManager(controller);
		return instance;
	}

	public static synchronized void addStatusListener(IOpenVpnManagerStatusListener l, IController controller) {
		synchronized (lock) {
			OpenVpnManager mgr = getInstance(controller);
			// Duplicates (by equals) are ignored, so a listener registered twice is notified once.
			if (!mgr.listeners.contains(l)) {
				logger.trace("added openvpn status listener :" + l);
				mgr.listeners.add(l);
			}
		}
	}

	/**
	 * remove a listener to OpenVPNManager
	 * 
	 * @param l
	 */
	public static synchronized void removeStatusListener(IOpenVpnManagerStatusListener l) {
		synchronized (lock) {
			// Does nothing when no manager exists.
			if (getInstance() != null) {
				logger.trace("remove openvpn status listener :" + l);
				getInstance().listeners.remove(l);
			}
		}
	}

	/**
	 * connect establish VPN connection
	 * 
	 * @param endPoint
	 *            vpn server endpoint
	 * @param certificates
	 *            vpn certificates
	 * @param proxy
	 *            proxy settings (null for no proxy)
	 * @param vpnDriverSettings
	 *            vpn Driver settings
	 * @throws EcatcherFatalException
	 * @throws DisplayableException
	 */
	public static synchronized void connect(EndPoint endPoint, UserCertificate certificates, ProxySettings proxy, VpnDriverSettings vpnDriverSettings) throws EcatcherFatalException, DisplayableException {
		// Blocks for up to about 65 seconds: 5 for the service to answer the start command and 60
		// for the tunnel to report its outcome.
		getInstance().connectInternal(endPoint, certificates, proxy, vpnDriverSettings);
	}

	/**
	 * disconnect VPN connection
	 * 
	 * @throws EcatcherFatalException
	 * @throws DisplayableException
	 */
	public static synchronized void disconnect() throws EcatcherFatalException, DisplayableException {
		getInstance().disconnectInternal();
	}

	/**
	 * 
	 * @return true if vpn service is running
	 * @throws DisplayableException
	 */
	public static synchronized boolean isServiceRunning() throws DisplayableException {
		// serviceInit runs first, so the first call opens the management connection; the result is
		// true, or a DisplayableException is thrown.
		return getInstance().isServiceRunningInternal();
	}

	/**
	 * -> route add <network> <netmask> <gateway> 30
	 * 
	 * @param subnetToRoute
	 * @param gateway
	 * @return
	 * @throws EcatcherFatalException
	 * @throws DisplayableException
	 */
	public static synchronized CommandResponse addRoute(Subnet subnetToRoute, String gateway) throws EcatcherFatalException, DisplayableException {
		return getInstance().addRouteInternal(subnetToRoute, gateway);
	}

	/**
	 * enable broadcast on the gateway -> route broadcast on <gateway>
	 * 
	 * @param gateway
	 * @throws EcatcherFatalException
	 * @throws DisplayableException
	 */
	public static synchronized void enableBroadcastOnGateway(String gateway) throws EcatcherFatalException, DisplayableException {
		getInstance().addBCastRouteInternal(gateway);
	}

	/**
	 * del route to a network
	 * 
	 * @param routedNet
	 * @param gateway
	 * @throws EcatcherFatalException
	 * @throws DisplayableException
	 */
	public static synchronized void delRoute(Subnet routedNet, String gateway) throws EcatcherFatalException, DisplayableException {
		getInstance().delRouteInternal(routedNet);
	}

	/**
	 * disable broadcast on the gateway
	 * 
	 * @param gateway
	 * @throws EcatcherFatalException
	 * @throws DisplayableException
	 */
	public static synchronized void disableBroadcastOnGateway(String gateway) throws EcatcherFatalException, DisplayableException {
		getInstance().delBCastRouteInternal(gateway);
	}

	/**
	 * dispose management on vpn driver
	 * 
	 * @throws EcatcherFatalException
	 * @throws DisplayableException
	 */
	public static synchronized void dispose() throws EcatcherFatalException, DisplayableException {
		logger.debug("OpenVpnManager : dispose called");
		// The flag is set first so the reader ignores the socket close below. Shutdown is sent
		// while the socket is still open, and then the socket is closed.
		disposing = true;
		OpenVpnManager openVpnManager = getInstance();
		if (openVpnManager != null) {
			openVpnManager.disconnectInternal();
			openVpnManager.disposeInternal();
		}
		// Cleared so that the next create builds a new manager with a new reader thread.
		instance = null;

	}

	/**
	 * get the VPN service install path
	 * 
	 * @return
	 */
	public static File getServiceInstallPath() {
		return serviceInstallPath;
	}

	public Path getUserTempPath() {
		// Both the certificate files and the path in the start command resolve against this
		// directory.
		return WindowsPaths.getEcatcherUserTempPath();
	}

	/**
	 * set the VPN service install path
	 * 
	 * @param path
	 */
	public static void setServiceInstallPath(File path) {
		serviceInstallPath = path;
		// Each call draws a new prefix. deleteCertificates removes files by extension, so files
		// written under an older prefix are removed too.
		tempPrefix = UUID.randomUUID().toString();
	}

	private void serviceInit() throws DisplayableException {
		// Returns at once once a connection exists, which makes this an idempotent precondition
		// for every command.
		if (status.serviceRunning) {
			return;
		}

		try {
			// Requires the service to report compatibility 6.5. The DisplayableException thrown
			// when none is found is caught below and wrapped again with the serviceNotFound
			// message.
			openVpnTelnet = findTalk2MVpnService("6.5").orElseThrow(() -> new DisplayableException(Messages.getString("OpenVpnManager.CannotConnectToService")));
			out = new PrintWriter(new OutputStreamWriter(openVpnTelnet.getOutputStream(), StandardCharsets.UTF_8), true);
			in = new BufferedReader(IoBuilder.forLogger("biz.belralia.talk2m.ecatcherPro.business.connection.VpnService.<").filter(new InputStreamReader(openVpnTelnet.getInputStream(), StandardCharsets.UTF_8)).setLevel(Level.WARN).setAutoFlush(true).buildReader());
		} catch (Exception e) {
			// On any failure, the partly opened socket and reader are closed and cleared so that a
			// later call starts from scratch.
			if (openVpnTelnet != null) {
				try {
					openVpnTelnet.close();
				} catch (IOException e1) {
					logger.error("cannot close telnet socket", e1);
				}
				openVpnTelnet = null;
			}
			if (in != null) {
				try {
					in.close();
				} catch (IOException e1) {
					logger.error("cannot close service input stream", e1);
				}
			}
			in = null;
			throw new DisplayableException(e, Messages.getString("OpenVpnManager.serviceNotFound"));
		}
		// The reader thread starts only after in is assigned, because its loop reads that field.
		// serviceRunning is set afterwards so that the early return guards later calls.
		serviceListener.start();
		status.serviceRunning = true;
		notifyStatus();
		logger.info("Connected successfully on Talk2m Vpn Service ");
	}

	private Optional<URI> readTalk2MVpnServiceUri() {
		File portUsedFile = new File(serviceInstallPath.getAbsolutePath() + "/conf/portused.txt");
		try {
			List<String> lines = FileUtils.readLines(portUsedFile);
			try {
				if(lines.isEmpty()){
					logger.error("Found empty configuration from file [{}] for connection Talk2mVpnService.", portUsedFile);
					return Optional.empty();
				}
				URI uri = new URI(lines.get(0));
				if(uri.getPort()>0){
					if(StringUtils.equals(uri.getScheme(),"t2m-vpn-service")){
						logger.debug("Using configuration from file [{}}] for connection Talk2mVpnService : {}", portUsedFile, uri);
						return Optional.of(uri);
					}
					else{
						logger.error("From configuration file {}, <{}> is not a valid Talk2MVpnService locator", portUsedFile, uri);
						return Optional.empty();
					}
				}
				else {
					logger.error("From configuration file {}, <{}> is not a valid local Talk2MVpnService locator", portUsedFile, uri);
					return Optional.empty();
				}

			} catch (URISyntaxException e) {
				// lines.get(0) cannot fail here because the empty case has already returned.
				logger.error("Cannot parse configuration from file [{}] for connection Talk2mVpnService : {}", portUsedFile, lines.get(0));
				return Optional.empty();
			}
		} catch (IOException e) {
			logger.error("Cannot find configuration from file [" + portUsedFile + "] for connection Talk2mVpnService.");
			return Optional.empty();
		}
	}

	private Optional<Socket> findTalk2MVpnService(String version) {
		// Empty when the port file is missing or invalid, the host is not loopback, or the
		// handshake fails.
		return readTalk2MVpnServiceUri().flatMap(uri -> getTalk2MVpnServiceSocket(uri, version));
	}

	@CheckForNull
	private static File findServiceInstallPath() {
		// Lookup order: the system property, then on Windows the service's registry ImagePath or
		// the default path, then a fixed run directory on Unix. Any other platform gets null.
		File serviceInstallPath = null;
		String serviceExePath = null;

		// Windows : try to get it from registry
		String propertyValue = System.getProperty(DEFAULT_SERVICE_PATH_PROPERTY);
		if (!StringUtils.isBlank(propertyValue)) {
			serviceInstallPath = new File(propertyValue);
		} else if (OSValidator.isWindows()) {
			try {
				serviceExePath = Advapi32Util.registryGetStringValue(WinReg.HKEY_LOCAL_MACHINE, "SYSTEM\\CurrentControlSet\\services\\Talk2MVpnService", "ImagePath");
			} catch (Exception e) {
				logger.warn("Cannot get Talk2MVpnService from registry:" + e.getMessage());
			}

			if (serviceExePath == null) {
				serviceInstallPath = new File(DEFAULT_SERVICE_PATH);
				logger.debug("using default value for Talk2MVpnServicePath : " + serviceInstallPath.getPath());
			} else {
				// Quotes are stripped, and two parent steps turn an executable path such as
				// X\Svc\bin\svc.exe into X\Svc.
				serviceInstallPath = new File(serviceExePath.replaceAll("\"", ""));
				serviceInstallPath = serviceInstallPath.getParentFile().getParentFile();
				logger.debug("using registry value for Talk2MVpnServicePath : " + serviceInstallPath.getPath());
			}
		} else if (OSValidator.isUnix()) {
			serviceInstallPath = new File("/var/run/talk2mVpnService/");
		}
		return serviceInstallPath;
	}

	private Optional<InetAddress> extractAsLoopback(URI uri) {
		try {
			// Only loopback addresses are accepted, so the management socket stays on this
			// machine. InetAddress.getByName(null) returns the loopback address, so a URI without
			// a host passes.
			InetAddress address = InetAddress.getByName(uri.getHost());
			if (address.isLoopbackAddress()) {
                return Optional.of(address);
			} else {
				logger.error("<{}> is not a valid Talk2MVpnService locator", uri);
				return Optional.empty();
			}
		} catch (UnknownHostException e) {
			logger.error("<{}> is not a local Talk2MVpnService locator", uri);
			return Optional.empty();
		}
	}

	/**
	 * Attempt to connect to the provided address, port with a socket and do a handshake with Talk2MVpnService.
	 * If the service answer an expected welcome message, also request its version to check compatibility with expected one.
	 * @param uri address to connect to
	 * @param supportedVersion version
	 * @return a connected socket if address is actually a compatible Talk2MVpnService, otherwise empty
	 */
	@CheckForNull
	private Optional<Socket> getTalk2MVpnServiceSocket(URI uri, String supportedVersion) {
		logger.info("Searching for Talk2mVpnService {}  on {}", supportedVersion, uri);
		return extractAsLoopback(uri).flatMap(address -> getTalk2MVpnServiceSocket(address, uri.getPort(), supportedVersion));
	}

	/**
	 * Attempt to connect to the provided address, port with a socket and do a handshake with Talk2MVpnService.
	 * If the service answer an expected welcome message, also request its version to check compatibility with expected one.
	 * @param localAddress address to connect to
	 * @param port port to connect to
	 * @param supportedVersion version
	 * @return a connected socket if address is actually a compatible Talk2MVpnService, otherwise empty
	 */
	@CheckForNull
	private Optional<Socket> getTalk2MVpnServiceSocket(InetAddress localAddress, int port, String supportedVersion) {
		Socket s = null;
		BufferedReader sIn = null;
		try {
			s = new Socket(localAddress, port);
			sIn = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
			// The first line must contain the service greeting. The reply to "version" must then
			// contain "COMPATIBILITY:" plus the required version, for example COMPATIBILITY:6.5.
			String line = sIn.readLine();
			if (line == null) {
				return Optional.empty();
			} else if (line.contains("Talk2MVpnService management Interface")) {
				// send a "version" command to check compatibility.
				s.getOutputStream().write("version\r\n".getBytes(StandardCharsets.UTF_8));
				// wait result
				line = sIn.readLine();
				if (line == null) {
					return Optional.empty();
				}
				if (!line.contains("COMPATIBILITY:" + supportedVersion)) {
					logger.debug("Talk2mVpnService connection on port {} but not compatible version : required [{}] received [{}]", port, supportedVersion, line);
					sIn.close();
					sIn = null;
					s.close();
					s = null;
					return Optional.empty();
				}
			} else {
				logger.debug("telnet connection on port {} but not a Talk2mVpnService [{}]", port, line);
				sIn.close();
				sIn = null;
				s.close();
				s = null;
				return Optional.empty();
			}
		} catch (IOException e) {
			if (sIn != null) {
				try {
					sIn.close();
				} catch (IOException e1) {
				}
			}
			if (s != null) {
				try {
					s.close();
				} catch (IOException e1) {
				}
			}
			return Optional.empty();
		}

		// On success the socket is returned open and sIn is left unclosed, because closing the
		// reader would also close the socket's stream.
		return Optional.of(s);
	}

	/**
	 * Reader thread bound to this instance. When a read fails or the service closes the stream
	 * while not disposing, it disposes the manager and builds a replacement.
	 */
	private Thread serviceListener = new Thread() {

		@Override
		public void run() {
			setName("serviceListenerThread");
			String line;
			try {
				while ((line = in.readLine()) != null) {
					logLine(line);
					processLine(line);
				}
				// A clean close by the service is handled like a read failure.
				throw new IOException("management connection closed");
			} catch (Exception ex) {
				if (!disposing) {
					logger.error("cannot read management message", ex);
					try {
						dispose();
						// A fresh manager takes over the registered listeners.
						createOpenVpnManager(controller);
						// Here listeners is the old instance's list, so the new manager keeps
						// every registration made before the failure.
						getInstance().listeners = listeners;
					} catch (Exception e) {
						logger.error("cannot dispose OpenVpnManagement", e);
					}
				}
			}

		}

		private void logLine(String line) {
			// State changes are logged at debug level and all other traffic at trace level.
			if (line.startsWith("> STATE:")) {
				logger.debug("serviceListenerThread: " + line);
			} else {
				logger.trace("serviceListenerThread: " + line);
			}
		}
	};

	/**
	 * Cleared after a failed connect whose last status message contains RESOLVE; later connects on
	 * this instance then use the endpoint IP. A new instance starts with it set again.
	 */
	private boolean useDNS = true;

	static {
		// Try to get VPN service install path
		setServiceInstallPath(findServiceInstallPath());
	}

	private void disposeInternal() {
		status.serviceRunning = false;
		// The socket is closed before the thread is interrupted, because a blocking socket read
		// does not react to interrupts; the read fails and the loop ends.
		if (openVpnTelnet != null) {
			try {
				openVpnTelnet.close();
			} catch (IOException e) {
				logger.error("cannot close telnet socket", e);
			}
			openVpnTelnet = null;
		}
		try {
			serviceListener.interrupt();
			// Waits at most one second for the reader thread to end.
			serviceListener.join(1000);
		} catch (InterruptedException e1) {
			logger.error("cannot join listener thread", e1);
		}
		if (out != null) {
			out.close();
			out = null;
		}
	}

	protected void processLine(String line) {
		// Lines starting with ">" are asynchronous notifications, and all others are answers to
		// the pending command.
		if (line.startsWith(">")) {
			processNotification(line);
		} else {
			processAnswer(line);
		}
	}

	private void processNotification(String line) {
		// Fields are split on commas. For example, ">STATE:t,CONNECTED,SUCCESS,a.b.c.d" gives
		// parts[1]=CONNECTED, parts[2]=SUCCESS and parts[3]=a.b.c.d.
		String[] parts = line.split(",");
		if (parts[0].contains("LOG:")) {
			// For pushed options, fields from index 3 onward are scanned. In "ifconfig A M" the
			// third space-separated token, M, is stored as the netmask with quotes removed.
			if (parts[2].startsWith("PUSH:")) {
				for (int i = 3; i < parts.length; i++) {
					if (parts[i].startsWith("ifconfig")) {
						String[] ifconfigPart = parts[i].split(" ");
						if (ifconfigPart.length >= 3)
							status.vpnNetMask = ifconfigPart[2];
						status.vpnNetMask = status.vpnNetMask.replaceAll("\'", "");
					}

				}
			}
		} else if (parts[0].contains("STATE:")) {
			status.lastMessage = line;
			// This releases the 60-second wait in connectInternal, which then sees the CONNECTED
			// state set just before.
			if (parts[1].equalsIgnoreCase("CONNECTED") && parts[2].equalsIgnoreCase("SUCCESS")) {
				status.state = OpenVpnManagerStatus.State.CONNECTED;
				status.vpnIp = parts[3];
				notifyStatus();
				if (latch != null) {
					logger.trace("message received :" + line);
					logger.trace("latch count before countDown: " + latch.getCount());
					latch.countDown();
				}
			} else if (parts[1].equalsIgnoreCase("EXITING")) {
				// The reset and notification happen only on the first EXITING, so repeated exit
				// messages do not notify again.
				if (status.state != OpenVpnManagerStatus.State.DISCONNECTED) {
					status.state = OpenVpnManagerStatus.State.DISCONNECTED;
					status.vpnIp = "";
					status.vpnNetMask = "";
					status.serverId = null;
					notifyStatus();
				}
			} else {
				// Any other STATE value leaves the state unchanged but still notifies, with
				// lastMessage updated.
				notifyStatus();
			}
		} else if (line.contains("AUTH: Received AUTH_FAILED control message")) {
			// An authentication failure clears the address fields and releases the connect wait,
			// which then reports this line as lastMessage.
			status.state = OpenVpnManagerStatus.State.ONERROR;
			status.vpnIp = "";
			status.vpnNetMask = "";
			status.serverId = null;
			status.lastMessage = line;
			notifyStatus();

			logger.info("message received :" + line);
			if (latch != null) {
				logger.trace("latch count before countDown: " + latch.getCount());
				latch.countDown();
			}

		} else if (line.contains("FATAL")) {
			status.state = OpenVpnManagerStatus.State.ONERROR;
			status.lastMessage = translateopenVpnError(line);
			logger.info("message received :" + line);
			notifyStatus();
			if (latch != null) {
				logger.trace("latch count befoere countDown: " + latch.getCount());
				latch.countDown();
			}
		}
	}

	private String translateopenVpnError(String line) {
		// Known prefixes map to localized messages. Otherwise the first 8 characters ("> FATAL:")
		// are dropped, so "> FATAL: Foo" becomes " Foo".
		if (line.startsWith("> FATAL: There are no TAP-Windows adapters on this system")) {
			line = Messages.getString("error.noTapFound");
		} else if (line.startsWith("> FATAL: NETSH: command failed")) {
			line = Messages.getString("error.netshFailed");
			// connectInternal later checks isQuestionActive(0) and cancels the current connection
			// worker while this question is shown.
			controller.getQuestionController().askQuestionToUser(0);
		} else if (line.startsWith("> FATAL: Error: When using --ip-win32 netsh, if you have more than one TAP-Win32 adapter, you must also specify --dev-node")) {
			line = Messages.getString("error.tapRenamed");
		} else {
			line = line.substring(8);
		}
		return line;

	}

	private void notifyStatus() {
		// Runs on whichever thread changed the status, usually the reader thread, and holds lock
		// so the list cannot change mid-loop.
		synchronized (lock) {
			for (IOpenVpnManagerStatusListener listener : listeners) {
				logger.trace("notifiyng listener :" + listener);
				listener.notify(status);
			}
		}
	}

	/**
	 * Process command answers from vpn service
	 * 
	 * @param line
	 */
	private void processAnswer(String line) {
		// Every answer line replaces lastResponse and releases the pending wait, whichever command
		// it answers.
		lastResponse = new CommandResponse(line);
		if (latch != null) {
			logger.trace("message received :" + line);
			logger.trace("latch count before countDown: " + latch.getCount());
			latch.countDown();
		}
	}

	/**
	 * internal method to launch isServiceRunning
	 * 
	 * @return
	 * @throws DisplayableException
	 */
	private boolean isServiceRunningInternal() throws DisplayableException {
		serviceInit();
		// Either true or an exception, since serviceInit either sets the flag or throws.
		return status.serviceRunning;
	}

	/**
	 * 
	 * @param endpoint
	 * @param certificates
	 * @param proxy
	 * @param vpnDriverSettings
	 * @throws DisplayableException
	 */
	private void connectInternal(EndPoint endpoint, UserCertificate certificates, ProxySettings proxy, VpnDriverSettings vpnDriverSettings) throws EcatcherFatalException, DisplayableException {

		serviceInit();
		status.state = OpenVpnManagerStatus.State.CONNECTING;
		status.lastMessage = "";
		notifyStatus();
		// Preset so that a timeout below reports NO_RESPONSE rather than an earlier answer.
		lastResponse = CommandResponse.NO_RESPONSE;

		try {
			// Old files must go first, because writeCertOnFile fails when a target file already
			// exists. Any failure here becomes an EcatcherFatalException.
			deleteCertificates();
			SaveCertificates(certificates);
		} catch (Exception e) {
			logger.error("Unable to create file on Talk2MService temporary directory:", e);
			throw new EcatcherFatalException("Unable to create file on Talk2MService temporary directory: " + e.getLocalizedMessage());
		}

		String proxyString = "";
		if (proxy != null) {
			// The proxy fields are quoted and separated by two spaces. Without a proxy the string
			// is empty, so the command ends in a space.
			proxyString = "\"" + proxy.getServerName() + "\"  \"" + proxy.getServerPort() + "\"  \"" + proxy.getUserName() + "\"  \"" + proxy.getPassword() + "\"  \"" + translateAuthMethod(proxy.getAuthMethod())
					+ "\"";

		}
		String vpnServerIPHostname;
		// The hostname is used unless it is empty or an earlier resolve failure cleared useDNS.
		if (useDNS && endpoint.getHostname() != null && !endpoint.getHostname().isEmpty()) {
			vpnServerIPHostname = endpoint.getHostname();
		} else {
			vpnServerIPHostname = endpoint.getIp();
		}
		try {
			SupportedSettings.Protocol protocol = ConnectionController.translateProtocolEnum(endpoint.getProtocol());
			if (protocol == null)
				throw new Exception("Unknown Protocol");
			// Token order: start, server, port, quoted temp-path stem, device, protocol, IP-mode
			// key, then the proxy fields.
			String cmd = "start " + vpnServerIPHostname + " " + endpoint.getPort() + " \"" + getUserTempPath() + File.separator + tempPrefix + "\" " + device + " " + protocol.toString() + " " + vpnDriverSettings.getVpnIpMode().getKey()
					+ " " + proxyString;
			latch = new CountDownLatch(1);
			// proxy credentials are kept out of the log
			logger.debug(StringUtils.removeEnd(cmd, proxyString));
			out.println(cmd);
			boolean result = latch.await(5, TimeUnit.SECONDS);
			// The latch is renewed right after the first wait, so the notification that reports
			// the tunnel's outcome counts down a fresh latch.
			latch = new CountDownLatch(1);
			if (!result || !lastResponse.isSuccess()) {
				throw new DisplayableException(Messages.getString("OpenVpnManager.CannotConnectToService") + (lastResponse == null ? "" : lastResponse));
			}
			// Released by CONNECTED, AUTH_FAILED or FATAL notifications. Anything other than
			// CONNECTED after the wait is a failure.
			result = latch.await(60, TimeUnit.SECONDS);
			if (!result || status.state != OpenVpnManagerStatus.State.CONNECTED) {
				if (controller.getQuestionController().isQuestionActive(0)) {
					controller.getConnectionController().getCurrentConnectionWorker().cancel(true);

				}
				if (status.lastMessage != null && status.lastMessage.contains("RESOLVE"))
					useDNS = false;
				throw new DisplayableException(Messages.getString("OpenVpnManager.CannotConnectToServer") + (status.lastMessage == null ? "" : status.lastMessage));
			}
			logger.info("VPN connection established on server :" + endpoint.getHostname());
		} catch (Exception e) {
			// Any failure, including the timeouts and the exceptions thrown above, sends shutdown
			// and removes the certificates before the exception is passed on.
			disconnectInternal();
			ErrorManager.translateAndThrow(e);
		}
	}

	private String translateAuthMethod(String authMethod) {
		// Returns the method string unchanged.
		return authMethod;
	}

	/**
	 * internal call for ading route
	 * 
	 * @param subnetToRoute
	 * @param gateway
	 * @return
	 * @throws DisplayableException
	 * @throws EcatcherFatalException
	 */
	private CommandResponse addRouteInternal(Subnet subnetToRoute, String gateway) throws DisplayableException, EcatcherFatalException {
		String cmd = "route add " + subnetToRoute.getNetworkAddress() + " " + subnetToRoute.getNetmask() + " " + gateway + " 30";
		return sendRouteCommand(cmd);
	}

	private int addBCastRouteInternal(String gateway) throws DisplayableException, EcatcherFatalException {
		String cmd = "route broadcast on " + gateway;
		// Returns only the response code; broadcast off below works the same way.
		return sendRouteCommand(cmd).getCode();
	}

	private int delBCastRouteInternal(String gateway) throws DisplayableException, EcatcherFatalException {
		String cmd = "route broadcast off " + gateway;
		return sendRouteCommand(cmd).getCode();
	}

	/**
	 * Failures and timeouts are only logged here, and the response is returned for the caller to
	 * inspect. The preset localized "no response" is what a 30-second timeout returns.
	 */
	private CommandResponse sendRouteCommand(String cmd) throws DisplayableException, EcatcherFatalException {
		serviceInit();
		lastResponse = new CommandResponse(Messages.getString("CommonText.NoResponse"));
		latch = new CountDownLatch(1);
		logger.info(cmd);
		out.println(cmd);

		try {
			boolean result = latch.await(30, TimeUnit.SECONDS);
			if (!result || !lastResponse.isSuccess()) {
				logger.trace("latch result = " + Boolean.toString(result));
				logger.trace("last response succeed= " + lastResponse.isSuccess());
				logger.trace("last response = " + lastResponse);
				logger.warn(cmd + " result = " + lastResponse);
			}
			return lastResponse;
		} catch (InterruptedException e) {
			logger.warn(cmd + " failed");
			ErrorManager.translateAndThrow(e);
			return null;
		}
	}

	private void delRouteInternal(Subnet routedNet) throws EcatcherFatalException, DisplayableException {
		serviceInit();
		lastResponse = CommandResponse.NO_RESPONSE;
		// Only the network address is sent. A failure or 30-second timeout raises a
		// DisplayableException, unlike sendRouteCommand.
		String cmd = "route del " + routedNet.getNetworkAddress();
		latch = new CountDownLatch(1);
		logger.info(cmd);
		out.println(cmd);
		try {
			boolean result = latch.await(30, TimeUnit.SECONDS);
			if (!result || !lastResponse.isSuccess()) {
				logger.warn(cmd + " result = " + lastResponse);
				throw new DisplayableException(Messages.getString("Controller.cannotDelRoute") + " " + lastResponse);
			}
		} catch (InterruptedException e) {
			logger.warn(cmd + " failed ");
			ErrorManager.translateAndThrow(e);
		}
	}

	private void SaveCertificates(UserCertificate certificates) throws IOException {
		Path tempPath = getUserTempPath();
		if (Files.notExists(tempPath)) {
			Files.createDirectories(tempPath);
		}

		// Names are the prefix joined directly to ca.crt, client.crt and client.key, for example
		// prefix "p" gives pca.crt. They match the stem sent in the start command.
		Path caPath = tempPath.resolve(tempPrefix + "ca.crt");
		writeCertOnFile(certificates.getCa(), caPath);
		Path crtPath = tempPath.resolve(tempPrefix + "client.crt");
		writeCertOnFile(certificates.getCert(), crtPath);
		Path keyPath = tempPath.resolve(tempPrefix + "client.key");
		writeCertOnFile(certificates.getPvk(), keyPath);
	}

	private void deleteCertificates() {
		Path userTempPath = getUserTempPath();
		if (Files.exists(userTempPath)) {
			// matches needs the whole path string to match, so files ending in .crt, .key, .ovpn,
			// .conf or .txt are deleted whatever their prefix. Files that cannot be deleted are
			// logged and skipped.
			try (DirectoryStream<Path> ds = Files.newDirectoryStream(userTempPath, name -> name.toString().matches(".*\\.(crt|key|ovpn|conf|txt)"))) {
				ds.forEach(p -> {
					try {
						Files.delete(p);
					} catch (IOException | SecurityException e) {
						logger.warn("Can't remove " + p.toString());
					}
				});
			} catch (IOException e1) {
				logger.warn("Can't remove files in " + userTempPath);
			}
		}
	}

	private static void writeCertOnFile(String cert, Path path) throws IOException {
		File file = path.toFile();
		// createNewFile returns false for an existing file, which raises a RuntimeException. This
		// is why certificates are deleted before they are saved.
		boolean created = file.createNewFile();
		if (!created)
			throw new RuntimeException("unable to write " + file);
		try (FileOutputStream fos = new FileOutputStream(file); OutputStreamWriter osw = new OutputStreamWriter(fos, "UTF-8"); Writer output = new BufferedWriter(osw);) {
			output.write((cert));
		}
	}

	private void disconnectInternal() throws EcatcherFatalException, DisplayableException {
		// Returns before the try, so no certificates are deleted while the service is not running.
		if (!status.serviceRunning)
			return;
		try {
			if (openVpnTelnet == null) {
				// These returns still run the finally block, so the certificates are removed even
				// when no shutdown is sent.
				return;
			}
			if (!openVpnTelnet.isConnected()) {
				return;
			}
			latch = new CountDownLatch(1);
			out.println("shutdown");
			// Waits two seconds for the answer; a failure is only logged.
			boolean result = latch.await(2, TimeUnit.SECONDS);
			latch = new CountDownLatch(1);
			if (!result || !lastResponse.isSuccess()) {
				logger.error(Messages.getString("OpenVpnManager.CannotConnectToService") + lastResponse);
			}
		} catch (InterruptedException e) {
			ErrorManager.translateAndThrow(e);
		} finally {
			deleteCertificates();
		}
	}

	// -----------------------------proxy exception
	// management---------------------------------------------------------

	/**
	 * remove a proxy exception for the vpn
	 * 
	 * @param destination
	 * 
	 */
	public static void delProxyException(Subnet destination) {
		delProxyException(destination.getNetworkAddress(), destination.getNetmask());
	}

	/**
	 * remove a proxy exception for the vpn
	 * 
	 * @param destination
	 * @param mask
	 * 
	 */
	public static void delProxyException(String destination, String mask) {
		Runtime runtime = Runtime.getRuntime();
		try {
			String cmd = "ProxyException.exe -del -dest:" + destination + " -mask:" + mask;
			logger.debug("Executing : " + cmd);
			// exec returns once the process is launched, so the info log below does not reflect
			// whether the executable succeeded.
			runtime.exec(cmd);
			logger.info("Proxy exception " + destination + "/" + mask + " removed");
		} catch (IOException e) {
			logger.error("cannot del proxy exception : see ProxyException.log");
		}
	}

	/**
	 * add a proxy exception for the vpn
	 * 
	 * @param destination
	 * 
	 */
	public static void addProxyException(Subnet destination) {
		addProxyException(destination.getNetworkAddress(), destination.getNetmask());
	}

	public static void addProxyException(String destination, String mask) {
		Runtime runtime = Runtime.getRuntime();
		try {
			String cmd = "ProxyException.exe -add -dest:" + destination + " -mask:" + mask;
			logger.debug("Executing : " + cmd);
			// Launched the same way as the removal command, with -add, and its exit status is not
			// read.
			runtime.exec(cmd);
			logger.info("Proxy exception added for " + destination + "/" + mask);
		} catch (IOException e) {
			logger.error("cannot add proxy exception : see ProxyException.log");
		}
	}

	public static void postConnect() throws DisplayableException, EcatcherFatalException {
		// Needs the manager to exist. A failed answer is only logged, and the connection stays up.
		CommandResponse response = getInstance().sendRouteCommand("route postconnect");
		if (!response.isSuccess()) {
			logger.warn("post connect command failed, lag to reconnection may occur");
		}
	}

}
