package biz.belralia.stubs.vpn;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.logging.log4j.core.config.Configurator;

/**
 * Stands in for the local VPN service (Talk2MVpnService) that OpenVpnManager drives. It listens on a
 * loopback port, names it in the locator file &lt;service folder&gt;/conf/portused.txt
 * ("t2m-vpn-service://127.0.0.1:&lt;port&gt;"), greets each client with its management welcome, answers
 * "version" with its compatibility and answers the commands "start", "shutdown" and "route ..." in the
 * form "SUCCESS|ERROR | &lt;code&gt; | &lt;timestamp&gt; | &lt;message&gt;". The tunnel state goes out as
 * notifications ("&gt; STATE:...", "&gt; LOG:...", "&gt; FATAL:..."): a started tunnel is reported connected
 * with a VPN address in the end point's network (its /24, next host number), a shut down one as exiting.
 * It opens no tunnel and touches no route.
 */
public class VpnServiceStandIn implements Closeable {

	private static final Logger logger = LogManager.getLogger(VpnServiceStandIn.class);

	/** The compatibility OpenVpnManager asks for. */
	public static final String COMPATIBILITY = "6.5";

	/** Where OpenVpnManager reads the service's URI, under the service install path. */
	public static final String LOCATOR = "conf/portused.txt";

	/**
	 * A tunnel takes a moment to come up: OpenVpnManager first waits for the answer to "start", then
	 * for the CONNECTED notification, which must come after it.
	 */
	private static final long CONNECT_DELAY_MS = 500;

	private static final String VPN_NETMASK = "255.255.255.0";

	private static final Pattern WORD = Pattern.compile("\"([^\"]*)\"|(\\S+)");

	private static final DateTimeFormatter TIMESTAMP = DateTimeFormatter.ofPattern("yyyyMMdd'T'HH:mm:ss");

	private final ServerSocket server;

	private final Path locator;

	private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(r -> {
		Thread t = new Thread(r, "vpn-stand-in-tunnel");
		t.setDaemon(true);
		return t;
	});

	/**
	 * Listens on the loopback port (0 for a free one) and writes the locator file into the service folder.
	 */
	public VpnServiceStandIn(Path serviceFolder, int port) throws IOException {
		InetAddress loopback = InetAddress.getByName("127.0.0.1");
		server = new ServerSocket(port, 50, loopback);
		locator = serviceFolder.resolve(LOCATOR);
		Files.createDirectories(locator.getParent());
		Files.writeString(locator, "t2m-vpn-service://" + loopback.getHostAddress() + ":" + server.getLocalPort() + System.lineSeparator());
		Thread acceptor = new Thread(this::accept, "vpn-stand-in");
		acceptor.setDaemon(true);
		acceptor.start();
		logger.info("VPN service stand-in on port {}, locator {}", server.getLocalPort(), locator);
	}

	public int getPort() {
		return server.getLocalPort();
	}

	private void accept() {
		while (!server.isClosed()) {
			try {
				Socket socket = server.accept();
				Thread t = new Thread(new Session(socket), "vpn-stand-in-client-" + socket.getPort());
				t.setDaemon(true);
				t.start();
			} catch (IOException e) {
				if (!server.isClosed())
					logger.error("cannot accept a client", e);
			}
		}
	}

	/**
	 * Stops listening and removes the locator file, so the program finds no stale service.
	 */
	@Override
	public void close() throws IOException {
		server.close();
		timer.shutdownNow();
		Files.deleteIfExists(locator);
	}

	/**
	 * One client of the management interface, with the tunnel it started.
	 */
	private class Session implements Runnable {

		private final Socket socket;

		private Writer out;

		/** Set from "start" until "shutdown": the end point and, once connected, the VPN address. */
		private String remote;

		private String vpnIp;

		private ScheduledFuture<?> pending;

		/** Routed networks, by network address: "mask gateway". */
		private final Map<String, String> routes = new HashMap<>();

		Session(Socket socket) {
			this.socket = socket;
		}

		@Override
		public void run() {
			try (Socket s = socket; BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8))) {
				out = new OutputStreamWriter(s.getOutputStream(), StandardCharsets.UTF_8);
				send("> INFO:Talk2MVpnService management Interface (stand-in) -- compatibility " + COMPATIBILITY);
				String line;
				while ((line = in.readLine()) != null) {
					if (!line.isBlank())
						command(line.trim());
				}
			} catch (IOException e) {
				logger.debug("client gone: {}", e.getMessage());
			}
			synchronized (this) {
				if (pending != null)
					pending.cancel(false);
			}
		}

		private synchronized void command(String line) throws IOException {
			List<String> w = new ArrayList<>();
			Matcher m = WORD.matcher(line);
			while (m.find())
				w.add(m.group(1) != null ? m.group(1) : m.group(2));
			logger.info("received {}", w.get(0).equals("start") && w.size() > 7 ? String.join(" ", w.subList(0, 7)) + " (proxy)" : line);
			switch (w.get(0)) {
			case "version":
				send("Talk2MVpnService stand-in COMPATIBILITY:" + COMPATIBILITY);
				break;
			case "start":
				start(w);
				break;
			case "shutdown":
				shutdown();
				break;
			case "route":
				route(w);
				break;
			default:
				reply("ERROR", "1", "unknown command " + w.get(0));
			}
		}

		/**
		 * start &lt;host&gt; &lt;port&gt; "&lt;certificate prefix&gt;" &lt;device&gt; &lt;protocol&gt; &lt;ip mode&gt;
		 * ["server" "port" "user" "password" "auth method"]
		 */
		private void start(List<String> w) throws IOException {
			if (w.size() != 7 && w.size() != 12) {
				reply("ERROR", "8", "usage: start host port certificates device protocol ipmode [proxy]");
				return;
			}
			if (remote != null) {
				reply("ERROR", "9", "a VPN connection is already started to " + remote);
				return;
			}
			for (String name : new String[] { "ca.crt", "client.crt", "client.key" }) {
				if (!Files.isRegularFile(Paths.get(w.get(3) + name))) {
					reply("ERROR", "7", "cannot read certificate file " + w.get(3) + name);
					return;
				}
			}
			remote = w.get(1);
			reply("SUCCESS", "0", "starting " + w.get(5) + " connection to " + remote + ":" + w.get(2) + (w.size() == 12 ? " through proxy " + w.get(7) + ":" + w.get(8) : ""));
			pending = timer.schedule(this::connected, CONNECT_DELAY_MS, TimeUnit.MILLISECONDS);
		}

		private synchronized void connected() {
			if (remote == null)
				return;
			try {
				InetAddress address;
				try {
					address = InetAddress.getByName(remote);
				} catch (UnknownHostException e) {
					address = null;
				}
				if (!(address instanceof Inet4Address)) {
					send("> FATAL: RESOLVE: Cannot resolve host address: " + remote);
					remote = null;
					return;
				}
				// The end point's network with the next host number.
				byte[] b = address.getAddress();
				b[3] = (byte) ((b[3] & 0xff) % 254 + 1);
				vpnIp = InetAddress.getByAddress(b).getHostAddress();
				long t = System.currentTimeMillis() / 1000;
				send("> LOG:" + t + ",I,PUSH: Received control message: 'PUSH_REPLY,topology subnet,ifconfig " + vpnIp + " " + VPN_NETMASK + "'");
				send("> STATE:" + t + ",CONNECTED,SUCCESS," + vpnIp + "," + address.getHostAddress());
			} catch (IOException e) {
				logger.error("cannot report the connection", e);
			}
		}

		private void shutdown() throws IOException {
			if (remote == null) {
				reply("SUCCESS", "0", "no VPN connection");
				return;
			}
			if (pending != null)
				pending.cancel(false);
			remote = null;
			vpnIp = null;
			routes.clear();
			reply("SUCCESS", "0", "exiting");
			send("> STATE:" + System.currentTimeMillis() / 1000 + ",EXITING,SIGTERM,,");
		}

		/**
		 * route add &lt;network&gt; &lt;mask&gt; &lt;gateway&gt; &lt;metric&gt; | route del &lt;network&gt; |
		 * route broadcast on|off &lt;gateway&gt; | route postconnect; codes as RoutingStatus reads them.
		 */
		private void route(List<String> w) throws IOException {
			String verb = w.size() > 1 ? w.get(1) : "";
			if (vpnIp == null) {
				reply("ERROR", "RT9", "no VPN connection");
			} else if (verb.equals("add") && w.size() == 6) {
				routes.put(w.get(2), w.get(3) + " " + w.get(4));
				reply("SUCCESS", "RT1", "route to " + w.get(2) + "/" + w.get(3) + " via " + w.get(4));
			} else if (verb.equals("del") && w.size() == 3) {
				if (routes.remove(w.get(2)) != null)
					reply("SUCCESS", "RT1", "route to " + w.get(2) + " deleted");
				else
					reply("ERROR", "RT7", "no route to " + w.get(2));
			} else if (verb.equals("broadcast") && w.size() == 4 && w.get(2).matches("on|off")) {
				reply("SUCCESS", "RT1", "broadcast " + w.get(2) + " for " + w.get(3));
			} else if (verb.equals("postconnect") && w.size() == 2) {
				reply("SUCCESS", "RT1", "post connect done");
			} else {
				reply("ERROR", "RT8", "bad arguments: " + String.join(" ", w));
			}
		}

		private void reply(String type, String code, String message) throws IOException {
			send(type + " | " + code + " | " + LocalDateTime.now().format(TIMESTAMP) + " | " + message);
		}

		private synchronized void send(String line) throws IOException {
			logger.info("sent {}", line);
			out.write(line + "\r\n");
			out.flush();
		}
	}

	/**
	 * Usage: VpnServiceStandIn [service folder [port]]. The folder defaults to the system property
	 * default.openvpn.service.path (the one the program reads), the port to 0 (a free one).
	 */
	public static void main(String[] args) throws Exception {
		String folder = args.length > 0 ? args[0] : System.getProperty("default.openvpn.service.path");
		if (folder == null || folder.isBlank()) {
			System.err.println("usage: VpnServiceStandIn <service folder> [port]   (or -Ddefault.openvpn.service.path=<service folder>)");
			System.exit(2);
		}
		Configurator.setRootLevel(Level.INFO);
		VpnServiceStandIn standIn = new VpnServiceStandIn(Paths.get(folder), args.length > 1 ? Integer.parseInt(args[1]) : 0);
		Runtime.getRuntime().addShutdownHook(new Thread(() -> {
			try {
				standIn.close();
			} catch (IOException e) {
				logger.error("cannot remove the locator file", e);
			}
		}));
		Thread.currentThread().join();
	}
}
