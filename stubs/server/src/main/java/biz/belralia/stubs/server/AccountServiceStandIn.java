/* Stands in for the remote account service (the XML-RPC service of the client library in 003_client). */
package biz.belralia.stubs.server;

import biz.belralia.talk2m.client.xmlrpc.Commons.exceptions.InvalidParameter;
import biz.belralia.talk2m.client.xmlrpc.Commons.exceptions.InvalidToken;
import biz.belralia.talk2m.client.xmlrpc.Commons.exceptions.NotSupported;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.xmlrpc.XmlRpcException;
import org.apache.xmlrpc.XmlRpcRequest;
import org.apache.xmlrpc.common.ServerStreamConnection;
import org.apache.xmlrpc.common.TypeFactoryImpl;
import org.apache.xmlrpc.common.XmlRpcHttpRequestConfigImpl;
import org.apache.xmlrpc.common.XmlRpcStreamConfig;
import org.apache.xmlrpc.parser.NullParser;
import org.apache.xmlrpc.parser.TypeParser;
import org.apache.xmlrpc.serializer.NullSerializer;
import org.apache.xmlrpc.server.XmlRpcErrorLogger;
import org.apache.xmlrpc.server.XmlRpcStreamServer;
import org.apache.ws.commons.util.NamespaceContextImpl;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

/**
 * An XML-RPC server over HTTPS on a loopback port that
 * answers the client library's calls (at https://localhost:&lt;port&gt;/clientServices/...) from
 * in-memory accounts (the seeded one and the other accounts of its data file), and the connection check (GET /?request=hellohelloworld).
 * <p>
 * Settings (system properties): standin.port (or the first argument; 0 takes a free port, default
 * 8443), standin.data (the seed file; default the account.json beside these classes),
 * standin.keystore and standin.keystorePassword (default the localhost.p12 beside these classes,
 * "changeit"). Clients trust it through stubs/server/truststore.p12 (javax.net.ssl.trustStore).
 */
public class AccountServiceStandIn {

	private static final Logger logger = LogManager.getLogger(AccountServiceStandIn.class);

	private final Account account;

	private final Calls calls = new Calls();

	/** The seeded account first, then the other accounts of its data file. */
	private final List<Account> accounts = new ArrayList<>();

	private final HttpsServer server;

	private final ExecutorService executor = Executors.newCachedThreadPool();

	private final XmlRpcStreamServer xmlRpc = new XmlRpcStreamServer() {
	};

	public static void main(String[] args) throws Exception {
		int port = Integer.parseInt(args.length > 0 ? args[0] : System.getProperty("standin.port", "8443"));
		AccountServiceStandIn standIn = start(port);
		logger.info("Account service stand-in listening on https://localhost:" + standIn.getPort() + "/clientServices/");
	}

	/** Starts the stand-in on this port (0: a free one), seeded from the data file of the settings. */
	public static AccountServiceStandIn start(int port) throws Exception {
		String dataFile = System.getProperty("standin.data");
		try (InputStream seed = dataFile != null ? Files.newInputStream(Paths.get(dataFile))
				: AccountServiceStandIn.class.getResourceAsStream("/account.json")) {
			return new AccountServiceStandIn(new Account(seed), port);
		}
	}

	public AccountServiceStandIn(Account account, int port) throws Exception {
		this.account = account;
		accounts.add(account);
		accounts.addAll(account.others());
		SessionCalls.register(calls);
		UserCalls.register(calls);
		DeviceCalls.register(calls);
		AccountCalls.register(calls);
		xmlRpc.setHandlerMapping(name -> {
			Calls.Call call = calls.calls.get(name);
			if (call == null) {
				throw new NotSupported("No such method: " + name);
			}
			return request -> dispatch(name, call, request);
		});
		// Clients send an empty value as <nil/>, as the client library's type factory does.
		xmlRpc.setTypeFactory(new TypeFactoryImpl(xmlRpc) {

			@Override
			public TypeParser getParser(XmlRpcStreamConfig config, NamespaceContextImpl context, String uri, String localName) {
				if ("".equals(uri) && NullSerializer.NIL_TAG.equals(localName)) {
					return new NullParser();
				}
				return super.getParser(config, context, uri, localName);
			}
		});
		xmlRpc.setErrorLogger(new XmlRpcErrorLogger() {

			@Override
			public void log(String message, Throwable t) {
				logger.debug(message, t);
			}
		});
		server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
		server.createContext("/", this::handle);
		server.setExecutor(executor);
		server.start();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public Account getAccount() {
		return account;
	}

	/** The account of this name among the service's accounts, or null. */
	public Account getAccount(String name) {
		return accounts.stream().filter(a -> name.equalsIgnoreCase((String) a.info.get("name"))).findFirst().orElse(null);
	}

	public void stop() {
		server.stop(0);
		executor.shutdownNow();
	}

	private static SSLContext sslContext() throws Exception {
		String file = System.getProperty("standin.keystore");
		char[] password = System.getProperty("standin.keystorePassword", "changeit").toCharArray();
		KeyStore keyStore = KeyStore.getInstance("PKCS12");
		try (InputStream in = file != null ? Files.newInputStream(Paths.get(file))
				: AccountServiceStandIn.class.getResourceAsStream("/localhost.p12")) {
			keyStore.load(in, password);
		}
		KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keyManagers.init(keyStore, password);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(keyManagers.getKeyManagers(), null, null);
		return ssl;
	}

	/** Runs one remote method on the account, one call at a time. */
	private Object dispatch(String name, Calls.Call call, XmlRpcRequest request) throws XmlRpcException {
		Object[] p = new Object[request.getParameterCount()];
		for (int i = 0; i < p.length; i++) {
			p[i] = request.getParameter(i);
		}
		synchronized (account) {
			Account a = accountOf(name, p);
			Calls.Req q = new Calls.Req(a, p);
			q.all = accounts;
			if (!calls.open.contains(name)) {
				q.uid = p.length > 0 ? a.sessions.get(p[0]) : null;
				if (q.uid == null) {
					throw new InvalidToken("Invalid or closed session");
				}
			}
			logger.debug(name + " (user " + q.uid + ")");
			try {
				Object result = call.run(q);
				return result == null ? "" : Account.wire(result);
			} catch (RuntimeException e) {
				logger.debug(name, e);
				throw new InvalidParameter(name + ": " + e);
			}
		}
	}

	/**
	 * The account a call works on: the one of its session, or for a method without a session the
	 * one a parameter names (a login's account name); the first account otherwise.
	 */
	private Account accountOf(String name, Object[] p) {
		for (Account other : accounts) {
			if (!calls.open.contains(name) && p.length > 0 && other.sessions.containsKey(p[0])) {
				return other;
			}
			for (Object parameter : calls.open.contains(name) ? p : new Object[0]) {
				Object named = parameter instanceof Map ? ((Map<?, ?>) parameter).get("accountName") : parameter;
				if (named instanceof String && ((String) named).equalsIgnoreCase((String) other.info.get("name"))) {
					return other;
				}
			}
		}
		return account;
	}

	private void handle(HttpExchange exchange) throws IOException {
		try {
			if ("POST".equals(exchange.getRequestMethod())) {
				XmlRpcHttpRequestConfigImpl config = new XmlRpcHttpRequestConfigImpl();
				config.setEncoding("UTF-8");
				xmlRpc.execute(config, new ServerStreamConnection() {

					@Override
					public InputStream newInputStream() {
						return exchange.getRequestBody();
					}

					@Override
					public OutputStream newOutputStream() throws IOException {
						exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=UTF-8");
						exchange.sendResponseHeaders(200, 0);
						return exchange.getResponseBody();
					}

					@Override
					public void close() {
					}
				});
			} else {
				String query = exchange.getRequestURI().getRawQuery();
				if (query != null && query.contains("request=hellohelloworld")) {
					reply(exchange, 200, "text/plain", "hellohelloworld");
				} else if (exchange.getRequestURI().getPath().endsWith("/advertising")) {
					reply(exchange, 200, "text/html", String.valueOf(account.data("advertising")));
				} else {
					reply(exchange, 404, "text/plain", "Not found");
				}
			}
		} catch (XmlRpcException e) {
			logger.error("XML-RPC request failed", e);
		} finally {
			exchange.close();
		}
	}

	private static void reply(HttpExchange exchange, int status, String type, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", type + "; charset=UTF-8");
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
}
