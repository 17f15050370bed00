/*
 * Drives a local VPN service through a text management socket on the loopback address. The public
 * static methods build a single instance on first use and hand off to private methods of the same
 * name plus "Internal". Each of those first makes sure the socket is open, then writes one command
 * per line and blocks on a CountDownLatch. A background thread reads every line the service sends:
 * lines starting with ">" are state notifications that update the shared static status and notify
 * listeners, and other lines are command answers kept in lastResponse. Answers and some
 * notifications count the latch down, which wakes the waiting caller.
 */
package biz.belralia.talk2m.ecatcherPro.business.connection;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.ServerClientInfo;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.UserCertificate;
import biz.belralia.talk2m.connection.ProxySettings;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.business.connection.OpenVpnManagerStatus.State;
import biz.belralia.talk2m.ecatcherPro.business.exception.DisplayableException;
import biz.belralia.talk2m.ecatcherPro.business.exception.EcatcherFatalException;
import biz.belralia.talk2m.ecatcherPro.business.exception.ErrorManager;
import biz.belralia.utils.net.Subnet;

import com.sun.jna.platform.win32.Advapi32Util;
import com.sun.jna.platform.win32.WinReg;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.Writer;
import java.net.Socket;
import java.util.LinkedList;
import java.util.Scanner;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;

public class OpenVpnManager {
	
	private static final Logger logger = Logger.getLogger(OpenVpnManager.class);
	private static OpenVpnManager instance = null;
	private Socket openVpnTelnet;
	private PrintWriter out;
	private BufferedReader in;
	/**
	 * Latch the calling thread waits on after it sends a command, and the listener thread counts
	 * it down. A new latch with count 1 is made before each wait, so only one response is awaited
	 * at a time.
	 */
	private CountDownLatch latch;
	/**
	 * Written by the listener thread from each line that is not a notification.
	 * lastResponseSucceed is true only when that line begins with "OK".
	 */
	private String lastResponse;
	private boolean lastResponseSucceed = false;
	/**
	 * Static, so it outlives dispose and a new instance starts from the same values. Listeners are
	 * passed this same object on each notification.
	 */
	static OpenVpnManagerStatus status = new OpenVpnManagerStatus();
	private LinkedList<IOpenVpnManagerStatusListener> listeners = new LinkedList<>();
	/**
	 * Set for the length of dispose, so the listener thread, whose socket is closed under it, does
	 * not start a second dispose.
	 */
	private static boolean disposing = false;
	
	/**
	 * Cleared by connectInternal after a failed attempt whose last message contains "RESOLVE".
	 * Later connects on this instance then use the server IP instead of its name.
	 */
	private boolean useDNS=true;

	private static final String defaultVpnUdpPort = "1194";
	private static final String defaultVpnTcpPort = "443";
	/**
	 * Directory "temp" under the service install path. Certificate files are written here, and
	 * their shared base path is passed to the service.
	 */
	private static final String tempPath;
	/**
	 * A random UUID, made once per class load, that begins the name of each certificate file.
	 */
	private static final String tempPrefix;
	private static final String device = "tap";

	/**
	 * Runs once when the class loads, so the registry lookup and directory creation happen before
	 * any instance exists.
	 */
	static 
	{
		File serviceInstallPath = getServiceInstallPath();
		tempPath = serviceInstallPath.getAbsolutePath()+File.separator+"temp";
		File file = new File(tempPath);
		if (!file.exists()) {
			file.mkdir();
		}
	
		tempPrefix = UUID.randomUUID().toString();
		
	}
	
	
	/**
	 * The status state moves from UNINITIALIZED to DISCONNECTED around construction. The
	 * constructor does no work, so the socket is only opened by the first serviceInit.
	 */
	private static synchronized OpenVpnManager getInstance()
	{
		if (instance==null){
			
			status.state=State.UNINITIALIZED;
			status.vpnIp="";
			status.ServerIp="";
			instance = new OpenVpnManager();
			status.state=State.DISCONNECTED;
		}
		return instance;
	}

	/**
	 * add listener to openVpnStatus change
	 * @param l listener
	 */
	public static synchronized void addStatusListener(IOpenVpnManagerStatusListener l)
	{
		// The listener list is guarded by a lock on this string constant. notifyStatus takes the
		// same lock, so adding or removing a listener cannot interleave with the listener thread
		// walking the list.
		synchronized(defaultVpnUdpPort)
		{
			OpenVpnManager mgr = getInstance();			
			if (!mgr.listeners.contains(l)){
				logger.trace("added openvpn status listener :"+l);
				mgr.listeners.add(l);
			}
		}
	}

	public static synchronized void removeStatusListener(IOpenVpnManagerStatusListener l)
	{
		synchronized(defaultVpnUdpPort)
		{			
			logger.trace("remove openvpn status listener :"+l);
			getInstance().listeners.remove(l);
		}
	}
	
	public static synchronized void connect(ServerClientInfo vpnInfo, UserCertificate certificates, String protocol) throws EcatcherFatalException, DisplayableException 
	{
		getInstance().connectInternal(vpnInfo,certificates, protocol,null);		
	}

	public static synchronized void connect(ServerClientInfo vpnInfo, UserCertificate certificates, String protocol, ProxySettings proxy) throws EcatcherFatalException, DisplayableException{
		getInstance().connectInternal(vpnInfo,certificates, protocol,proxy);
	}

	public static synchronized void disconnect() throws EcatcherFatalException, DisplayableException {
		getInstance().disconnectInternal();		
	}
	
	public static synchronized boolean isServiceRunning() throws EcatcherFatalException, DisplayableException{
		return getInstance().isServiceRunningInternal();
	}
	
	/*
	 * add a route from the eWONs local subnet to the VpnServer
	 */
    public static synchronized void addRoute(Subnet subnetToRoute, String gateway) throws EcatcherFatalException, DisplayableException {
		 getInstance().addRouteInternal(subnetToRoute, gateway);
	}

	public static synchronized void delRoute(Subnet routedNet) throws EcatcherFatalException, DisplayableException {
		getInstance().delRouteInternal(routedNet);
	}

	/**
	 * Order matters: shut the VPN down while the socket is still open, close the socket and stop
	 * the listener thread, then build a new instance that keeps the old listener list. The
	 * listener thread also calls this when the service closes the stream.
	 */
	public static synchronized void dispose() throws EcatcherFatalException, DisplayableException {
		logger.debug("OpenVpnManager : dispose called");
		disposing=true;
		LinkedList<IOpenVpnManagerStatusListener> kept = OpenVpnManager.getInstance().listeners;
		OpenVpnManager.getInstance().disconnectInternal();
		OpenVpnManager.getInstance().disposeInternal();
		// The next static call builds a fresh instance, but serviceListener is a per-instance
		// thread, so a disposed instance is never reused; registered listeners move to the new one.
		instance = null;
		OpenVpnManager.getInstance().listeners = kept;
		disposing=false;
	}
	
	private OpenVpnManager()
	{
	}
	
	/**
	 * Returns at once while status.serviceRunning is true. Otherwise it finds and opens the socket
	 * and wraps its streams as UTF-8. A failure here, including the CannotConnectToService
	 * exception thrown inside the try, closes what was opened and is rethrown as serviceNotFound
	 * with the cause attached.
	 */
	private void serviceInit() throws DisplayableException
    {

		if (status.serviceRunning)
		{
			return;
		}
		else
		{
			//try connecting with version 3.1 of the service
			try {
				openVpnTelnet = findTalk2MVpnService("3.1");
				if (openVpnTelnet==null) {
					throw new DisplayableException(Messages.getString("OpenVpnManager.CannotConnectToService"));
				}
					// Autoflush is on, so each println reaches the service at once and the caller
					// can start waiting right after.
					out = new PrintWriter(new OutputStreamWriter( openVpnTelnet.getOutputStream(),"UTF-8" ), true);
					in = new BufferedReader (new InputStreamReader(openVpnTelnet.getInputStream(),"UTF-8") );
			} catch (Exception e) {
				if (openVpnTelnet != null) {
					try {
						openVpnTelnet.close();
					} catch (IOException e1) {
						logger.error("cannot close telnet socket",e1);
					}
					openVpnTelnet = null;
				}
				if (in!= null) {
					try {
						in.close();
					} catch (IOException e1) {
						logger.error("cannot close service input stream",e1);
					}
				}
				in = null;
				throw new DisplayableException(e, Messages.getString("OpenVpnManager.serviceNotFound"));
			}
		}

        // Started only after in has been assigned, because run reads from it straight away.
        serviceListener.start();
		status.serviceRunning = true;
        notifyStatus();
		logger.info("Connected successfully on Talk2M Vpn Service ");
	}
	
	/**
	 * Reads the port from conf/portused.txt under the install path. If the file is missing or its
	 * first token is not an integer, the port stays 0 and is still passed on to the handshake.
	 */
	private Socket findTalk2MVpnService(String version) {
		File serviceInstallPath = getServiceInstallPath();
		File portUsedFile = new File(serviceInstallPath.getAbsolutePath()+"/conf/portused.txt");
		int testingPort=0;
		try {
			Scanner scanner = new Scanner(portUsedFile,"UTF-8");
			if (scanner.hasNextInt()) {
				testingPort=scanner.nextInt();
			}
			scanner.close();
			logger.debug("Using port value from file ["+portUsedFile+"]for connection Talk2mVpnService : "+testingPort);
		} catch (IOException e) {
			logger.error("Cannot find port value from file ["+portUsedFile+"]for connection Talk2mVpnService : "+testingPort);
		}
		logger.info("Searching for Talk2mVpnService "+version+" on port "+testingPort);
		return getTalk2MVpnServiceSocket(testingPort,version);
	}
	
	/**
	 * Reads the service's ImagePath from the registry, strips its quotes and goes up two levels.
	 * For example, "C:\A\Svc\bin\svc.exe" gives C:\A\Svc. If the registry read fails, a fixed
	 * default directory is used.
	 */
	private static File getServiceInstallPath() {
		String serviceExePath = null;
		
		try {
			serviceExePath = Advapi32Util.registryGetStringValue( WinReg.HKEY_LOCAL_MACHINE, "SYSTEM\\CurrentControlSet\\services\\Talk2MVpnService", "ImagePath");
		} catch (Exception e) {
			logger.warn("Cannot get Talk2MVpnService from registry:"+e.getMessage());
		}
		
		File serviceInstallPath;
		if (serviceExePath==null) {
			serviceInstallPath = new File("C:\\Program Files (x86)\\eCatcher-Talk2M\\Talk2mVpnService");
			logger.debug("using default value for Talk2MVpnServicePath : "+serviceInstallPath.getPath());
		} else {
			serviceInstallPath = new File(serviceExePath.replaceAll("\"", ""));
			// move up from the service executable to the service install dir
			serviceInstallPath = serviceInstallPath.getParentFile().getParentFile();
			logger.debug("using registry value for Talk2MVpnServicePath : "+serviceInstallPath.getPath());
		}
		return serviceInstallPath;
	}


	/**
	 * Handshake: the first line must contain the service banner, then "version" is sent and the
	 * reply must contain "COMPATIBILITY:" followed by the version asked for. On success the socket
	 * stays open and is returned. A wrong reply or any IOException closes everything and returns
	 * null.
	 */
	private Socket getTalk2MVpnServiceSocket(int port, String supportedVersion) {
		
		Socket s = null;
		BufferedReader sIn= null;
	
		try {
			//try connecting Talk2mVpnService on the given port
			s = new Socket( "127.0.0.1", port);
			sIn = new BufferedReader
					(new InputStreamReader(s.getInputStream(),"UTF-8"));

			String line = sIn.readLine();
			if (!line.contains("Talk2MVpnService management Interface")) {
				logger.debug("telnet connection on port "+port+" but not a Talk2mVpnService ["+line+"]");
				sIn.close();
				sIn = null;
				s.close();
				s=null;
				return null;
			}
			
			//check version compatibility
			s.getOutputStream().write("version\r\n".getBytes("UTF-8"));
			line=sIn.readLine();
			if (line.contains("COMPATIBILITY:"+supportedVersion)) {
				return s;
			} else {
				logger.debug("Talk2mVpnService connection on port "+port+" but not compatible version : required ["+supportedVersion+"] receive ["+line+"]");
				sIn.close();
				sIn = null;
				s.close();
				s=null;
				return null;
			}
		} catch (IOException e) {
			if (sIn != null) {
				try {
					sIn.close();
				} catch (IOException e1) {}
				sIn = null;
			}
			if (s != null) {
				try {
					s.close();
				} catch (IOException e1) {}
				s = null;
			}
		}
		//default return
		return null;
	}

	/**
	 * One reader thread per instance. A Thread can be started only once, which is why dispose
	 * replaces the whole instance instead of restarting this thread.
	 */
	private Thread serviceListener = new Thread()
	{
		@Override
		public void run() {
			setName("serviceListenerThread");
			try {
				String line;
				// A null line means the service closed the connection; the manager is then disposed
				// so the next call reconnects.
				while( (line = in.readLine()) != null )	{
					logLine(line);
					processLine(line);
				}
				if (!disposing) {
					OpenVpnManager.dispose();
				}
			} catch (Exception ex) {
				if (!disposing) {
					logger.error("cannot read management message",ex);
					try {
						OpenVpnManager.dispose();
					} catch (Exception e) {
						logger.error("cannot dispose OpenVpnManagement",e);
					}
				}
			}	
		}
		
		private void logLine(String line) {
			
			if (line.startsWith("> STATE:")) {
				//state changes are logged at debug level
				logger.debug("serviceListenerThread: "+line);
			} else {
				logger.trace("serviceListenerThread: "+line);
			}
		}
	};

	/**
	 * Closing the socket first makes the listener's blocked readLine fail, and the disposing flag
	 * keeps that failure from disposing again. The join gives up after 1 second.
	 */
	private void disposeInternal() {
		status.serviceRunning = false;
		if (openVpnTelnet != null) {
			try {
				openVpnTelnet.close();
			} catch (IOException e) {
				logger.error("cannot close telnet socket",e);
			}
			openVpnTelnet = null;
		}
		try {
			serviceListener.interrupt();
			serviceListener.join(1000);
		} catch (InterruptedException e1) {
			logger.error("cannot join listener thread",e1);
		}
		if (out != null) {
			out.close();
			out = null;
		}
	}

	/**
	 * Lines beginning with ">" are pushed by the service on its own, and all other lines answer
	 * the last command sent.
	 */
	protected void processLine(String line) 
	{
		if (line.startsWith(">")) {
			processNotification(line);
		} else {
			processAnswer(line);
		}
	}



	/*
	 * process notifications from OpenVpnManagement service concerning change of state
	 * @param line
	 */
	private void processNotification(String line) 
	{
		String[] parts = line.split(",");
		if (parts[0].contains("STATE:")) {
			status.lastMessage=line;
			if (parts[1].equalsIgnoreCase("CONNECTED") && parts[2].equalsIgnoreCase("SUCCESS")) {
				status.state=State.CONNECTED;
				status.vpnIp=parts[3];
				status.ServerIp = parts[4];
				notifyStatus();
				if (latch != null) {
					logger.trace("message received :"+line);
					logger.trace("latch count befoere countDown: "+latch.getCount());
					latch.countDown();
				}
			} 
			else if ( parts[1].equalsIgnoreCase("EXITING")) {
				
				// Skipped when already DISCONNECTED, so a repeated EXITING sends no second
				// notification.
				if (status.state!=State.DISCONNECTED) {
					status.state=State.DISCONNECTED;
					status.vpnIp="";
					status.ServerIp = "";
					notifyStatus();
				}
			} else {
				notifyStatus();
			}
		}
		else if (line.contains("AUTH: Received AUTH_FAILED control message")) {
			status.state= State.ONERROR;
			status.vpnIp="";
			status.ServerIp = "";
			status.lastMessage = line;
			notifyStatus();
			if (latch != null) {
				logger.trace("message received :"+line);
				logger.trace("latch count before countDown: "+latch.getCount());
				latch.countDown();
			}
		} 
		else if (line.contains("FATAL")) {
			status.state= State.ONERROR;
			status.lastMessage = translateopenVpnError(line);
			notifyStatus();
			if (latch != null) {
				logger.trace("message received :"+line);
				logger.trace("latch count befoere countDown: "+latch.getCount());
				latch.countDown();
			}
		}
	}

	/**
	 * Maps three known fatal messages to localized text. Any other line loses its first 8
	 * characters, the "> FATAL:" prefix, leaving the text after it with its leading space.
	 */
	private String translateopenVpnError(String line) {
		if (line.startsWith("> FATAL: There are no TAP-Windows adapters on this system")) {
			line = Messages.getString("error.noTapFound");
		}
		else if (line.startsWith("> FATAL: NETSH: command failed")) {
			line = Messages.getString("error.netshFailed");
		}
		else if (line.startsWith("> FATAL: Error: When using --ip-win32 netsh, if you have more than one TAP-Win32 adapter, you must also specify --dev-node")) {
			line = Messages.getString("error.tapRenamed");
		} else {
			line=line.substring(8);
		}
		return line;
	}

	
	/**
	 * Runs on the caller's thread for connect and on the listener thread for notifications.
	 * Listeners must therefore cope with either thread.
	 */
	private void notifyStatus()
	{
		synchronized(defaultVpnUdpPort)
		{	
			for (IOpenVpnManagerStatusListener listener:listeners) {
				logger.trace("notifiyng listener :"+listener);
				listener.notify(status);
			}
		}
	}




	private void processAnswer(String line) 
	{
		lastResponse = line;
		lastResponseSucceed = line.startsWith("OK");
		if (latch != null)
		{
			logger.trace("message received :"+line);
			logger.trace("latch count before countDown: "+latch.getCount());
			latch.countDown();
		}
		
	}

	/*
	 * check if windows service is running 
	 * 
	 */
	private boolean isServiceRunningInternal() throws DisplayableException {
		serviceInit();
		return status.serviceRunning;
	}

	/**
	 * Takes two waits: up to 5 seconds for the "OK" answer to the start command, then a fresh
	 * latch and up to 60 seconds for a CONNECTED, AUTH_FAILED or FATAL notification. Any exception
	 * in that block, including its own DisplayableExceptions, triggers disconnectInternal before
	 * being translated and rethrown.
	 */
	private void connectInternal(ServerClientInfo vpnInfo, UserCertificate certificates,String protocol, ProxySettings proxy) throws EcatcherFatalException, DisplayableException {
		serviceInit();
		status.state = State.CONNECTING;
		status.lastMessage="";
		notifyStatus();
		lastResponse="";
		// Only the exact string "udp" selects port 1194, and any other protocol gets 443.
		String port = protocol.contentEquals("udp") ? defaultVpnUdpPort : defaultVpnTcpPort;
		try {
			SaveCertificates(certificates);
		} catch (Exception e) {
			logger.error("Unable to create file on Talk2MService temporary directory:",e);
			throw new EcatcherFatalException("Unable to create file on Talk2MService temporary directory: "+e.getLocalizedMessage());
		}
		String proxyString = "";
		// Each proxy field is quoted and separated by two spaces, then appended as the last
		// arguments of the start command.
		if (proxy != null){
			proxyString = "\""+proxy.getServerName()+"\"";
			proxyString += "  \""+proxy.getServerPort()+"\"";
			proxyString += "  \""+proxy.getUserName()+"\"";
			proxyString += "  \""+proxy.getPassword()+"\"";
			proxyString += "  \""+translateAuthMethod(proxy.getAuthMethod())+"\"";
		}
		String vpnServerIPHostname;
		// The server name is used unless DNS has been turned off or the name is null or empty, in
		// which case the IP is used.
		if (useDNS && vpnInfo.getName()!=null && !vpnInfo.getName().isEmpty()) {
			vpnServerIPHostname=vpnInfo.getName();
		} else {
			vpnServerIPHostname=vpnInfo.getIp();
		}
		// The service is given the quoted base path tempPath plus tempPrefix. The certificate
		// files are that path followed by "ca.crt", "client.crt" and "client.key".
		String cmd = "start "+vpnServerIPHostname+" "+
				port+" "+
				"\""+tempPath+File.separator+tempPrefix+"\""+
				" "+device+
				" "+protocol+
				" "+proxyString;
	
		try {
			if (cmd.indexOf('\n') >= 0 || cmd.indexOf('\r') >= 0) {
				// the management interface reads one command per line
				throw new DisplayableException(Messages.getString("OpenVpnManager.CannotConnectToServer"));
			}
			latch = new CountDownLatch(1);
			// proxy credentials are kept out of the log
			logger.debug(proxy == null ? cmd : cmd.replace(proxyString, "<proxy settings>"));
			out.println(cmd);
			boolean result = latch.await(5, TimeUnit.SECONDS);
			latch = new CountDownLatch(1);
			if (result && lastResponseSucceed) {
				//Everything sound good => wait for connection message
				result = latch.await(60, TimeUnit.SECONDS);
				if (result && status.state== State.CONNECTED) {
					logger.info("VPN connection established on server :"+vpnInfo.getName());
				} else {
					if (status.lastMessage!=null && status.lastMessage.contains("RESOLVE")){
						//when processing address message, if there is a problem in DNS resolution, do not use DNS any more
						useDNS = false;
					}
					throw new DisplayableException(Messages.getString("OpenVpnManager.CannotConnectToServer")+(status.lastMessage == null? "" : status.lastMessage));
				}

			} else {
				throw new DisplayableException(Messages.getString("OpenVpnManager.CannotConnectToService")+(lastResponse == null? "" : lastResponse));
			}
		}catch( Exception e ) {
			disconnectInternal();
			ErrorManager.translateAndThrow(e);
		}
	}

	private String translateAuthMethod(String authMethod) {
		String translation =  authMethod;
		return translation;
	}

	/**
	 * lastResponse is set beforehand to the localized "no response" text, so a timeout reports
	 * that text. The wait is up to 30 seconds, followed by a fixed 1 second pause whatever the
	 * result.
	 */
	private void addRouteInternal(Subnet subnetToRoute, String gateway) throws DisplayableException, EcatcherFatalException {
		serviceInit();
		lastResponse=Messages.getString("CommonText.NoResponse");
		String cmd = "route add "+subnetToRoute.getNetworkAddress()+" "+
				subnetToRoute.getNetmask()+" "+
				gateway +" 30";								//metric=30 to ensure this route will be always used 
		latch = new CountDownLatch(1);
		logger.info(cmd);
		out.println(cmd);

		try {
			boolean result = latch.await(30, TimeUnit.SECONDS);
			// sometime command is process and answer returned, but route is not finished => wait a little
			Thread.sleep(1000);

			if ((!result) || (!lastResponseSucceed)) {
				
				logger.trace("latch result = "+Boolean.toString(result));
				logger.trace("last response succeed= "+Boolean.toString(lastResponseSucceed));
				logger.trace("last response = "+lastResponse);
				logger.warn(cmd+" result = "+lastResponse);
				//An error occurred 
				//Limit to message returned by service :
				lastResponse=formatServiceResponseMessage(lastResponse);
				throw new DisplayableException(lastResponse);
			}
		} catch (InterruptedException e) {
			logger.warn(cmd+" failed");
			ErrorManager.translateAndThrow(e);
		}
	}

	/*
	 * message returned from VPNService is of this format
	 * 	FatalError|<reference>|{1}|<Translated message>.</br>Error message returned :status=1
	 * this translate to
	 * <Translated message>\r\nError message returned :status=1
	 */
	private String formatServiceResponseMessage(String response) {
		try (Scanner scan = new Scanner(response)) {
			String message="";
			
			scan.useDelimiter("\\|");
			if (!scan.hasNext()) return response; scan.next(); //skipFatalError
			if (!scan.hasNext()) return response; scan.next(); //<reference>
			if (!scan.hasNext()) return response; scan.next(); //<{1}
			if (!scan.hasNext()) return response;
			message = scan.next();
			message = message.replaceAll("\\</br\\>", "\r\n");
			return message;
		}
	}
	

	/**
	 * Deletes by network address only, with no mask or gateway. Success again means an answer
	 * starting with "OK" within 30 seconds.
	 */
	private void delRouteInternal(Subnet routedNet) throws EcatcherFatalException, DisplayableException {
		serviceInit();
		lastResponse=Messages.getString("CommonText.NoResponse");
		String cmd = "route del "+routedNet.getNetworkAddress();
		latch = new CountDownLatch(1);
		logger.info(cmd);
		out.println(cmd);

		try {
			boolean result = latch.await(30,TimeUnit.SECONDS);
			if (!result || !lastResponseSucceed) {
				logger.warn(cmd+" result = "+lastResponse);
				throw new DisplayableException(Messages.getString("Controller.cannotDelRoute")+" "+lastResponse);
			}
		} catch (InterruptedException e) {
			logger.warn(cmd+" failed ");
			ErrorManager.translateAndThrow(e);
		}
	}



	/**
	 * The three files are rewritten on each connect under the same per-load prefix, for example
	 * "<uuid>ca.crt".
	 */
	private static void SaveCertificates(UserCertificate certificates) throws IOException {
		String filename = tempPath+File.separator+tempPrefix+"ca.crt";
		writeCertOnFile(certificates.getCa(), filename);

		filename = tempPath+File.separator+tempPrefix+"client.crt";
		writeCertOnFile(certificates.getCert(), filename);

		filename = tempPath+File.separator+tempPrefix+"client.key";
		writeCertOnFile(certificates.getPvk(), filename);
	}
	
	/**
	 * Removes every file in the temp directory whose whole name ends in .crt, .key or .ovpn, not
	 * just the ones with this prefix.
	 */
	private void deleteCertificates() {
		// clean all files in temporary path
		File folder = new File(tempPath);
		File[] files = folder.listFiles(new FilenameFilter() {
			@Override
			public boolean accept(File dir, String name) {
				return name.matches(".*\\.(crt|key|ovpn)");
			}
		});
		if (files != null) {
			for (File file : files) {
				if (!file.delete()) {
					logger.warn("Can't remove "+file.getAbsolutePath());
				}
			}
		}
	}

	/**
	 * createNewFile makes sure the file exists, and FileOutputStream then truncates it, so each
	 * call replaces the whole content with UTF-8 text.
	 */
	private static void writeCertOnFile(String cert, String filename) throws IOException {
		if (filename == null) {
			throw new IllegalArgumentException ("FileName should not be null.");
		}
		new File(filename).createNewFile();
		try ( FileOutputStream fos = new FileOutputStream(filename);
		    OutputStreamWriter osw = new OutputStreamWriter(fos, "UTF-8");
		    Writer output = new BufferedWriter(osw);
		) {
		  output.write(cert);
		} 
	}

	/**
	 * Returns quietly if the service is not running or the socket is not connected. A failed or
	 * missing answer to "shutdown" within 2 seconds is logged, not thrown. Once the try block is
	 * entered, the certificate files are deleted in every case, even on the early return.
	 */
	private void disconnectInternal() throws EcatcherFatalException, DisplayableException {
		
		if (!status.serviceRunning) {	/*service is not running => cannot disconnect */
			return;
		}
		try {
			if  ((openVpnTelnet== null) || !openVpnTelnet.isConnected() ) return;

			latch = new CountDownLatch(1);
			String cmd = "shutdown";
			out.println(cmd); //shutdown openvpn
			boolean result = latch.await(2, TimeUnit.SECONDS); 
			latch = new CountDownLatch(1);
			if (!result || !lastResponseSucceed)
			{
				logger.error(Messages.getString("OpenVpnManager.CannotConnectToService")+lastResponse);
				return;
			}
		} catch (InterruptedException e) {
			ErrorManager.translateAndThrow(e);
		}finally {
			deleteCertificates();
		}
	}
	
	/**
	 * delete proxy setting for the specified destination
	 * @param destination
	 */
	public static void delProxyException(Subnet destination){
		delProxyException(destination.getNetworkAddress(),destination.getNetmask());
	}
	
	/**
	 * Launches the external tool with Runtime.exec and does not wait for it. The info log
	 * therefore records only that it started, not whether it worked.
	 */
	public static void delProxyException(String destination,String mask){
		Runtime runtime = Runtime.getRuntime();
	    try {
			String cmd = "ProxyException.exe -del -dest:"+destination+" -mask:"+mask;
			logger.debug("Executing : "+cmd);
	    	runtime.exec(cmd);
	    	logger.info("Proxy exception "+destination+"/"+mask+" removed");
		} catch (IOException e) {
			logger.error("cannot del proxy exception : see ProxyException.log");
		}
	}
	
	/**
	 * add proxy setting for the specified destination
	 * @param destination
	 */
	public static void addProxyException(Subnet destination){
		addProxyException(destination.getNetworkAddress(),destination.getNetmask());
	}


	/**
	 * Same as delProxyException but with "-add". Only a failure to start the process is reported.
	 */
	public static void addProxyException(String destination,String mask){
		Runtime runtime = Runtime.getRuntime();
	    try {
			String cmd = "ProxyException.exe -add -dest:"+destination+" -mask:"+mask;
			logger.debug("Executing : "+cmd);
	    	runtime.exec(cmd);
	    	logger.info("Proxy exception added for "+destination+"/"+mask);
		} catch (IOException e) {
			logger.error("cannot add proxy exception : see ProxyException.log");
		}
	}
	
}
