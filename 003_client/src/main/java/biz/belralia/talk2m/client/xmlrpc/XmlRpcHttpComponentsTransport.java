/*
 * Sends one XML-RPC request as an HTTP POST through an HttpComponents client, follows redirects,
 * then parses the XML reply into a result or an exception. initHttpHeaders creates the POST and
 * applies credentials per request, writeRequest attaches the body and executes it, and
 * getInputStream, readResponse, isResponseGzipCompressed and close then work on the stored
 * response. Because post, response and localContext are shared fields, initHttpHeaders must run
 * before writeRequest, and writeRequest before the response-side methods. The HttpClient comes
 * from the factory, so every transport built by one factory shares it.
 */
package biz.belralia.talk2m.client.xmlrpc;

import java.io.BufferedOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.AuthState;
import org.apache.http.auth.Credentials;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.AuthCache;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.AbstractHttpEntity;
import org.apache.http.impl.auth.BasicScheme;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.impl.client.BasicAuthCache;
import org.apache.http.impl.client.SystemDefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.xmlrpc.XmlRpcException;
import org.apache.xmlrpc.XmlRpcRequest;
import org.apache.xmlrpc.client.XmlRpcClientException;
import org.apache.xmlrpc.client.XmlRpcHttpClientConfig;
import org.apache.xmlrpc.client.XmlRpcHttpTransport;
import org.apache.xmlrpc.client.XmlRpcStreamTransport;
import org.apache.xmlrpc.client.XmlRpcTransport;
import org.apache.xmlrpc.common.XmlRpcStreamRequestConfig;
import org.apache.xmlrpc.parser.XmlRpcResponseParser;
import org.apache.xmlrpc.util.HttpUtil;
import org.apache.xmlrpc.util.XmlRpcIOException;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * A concrete implementation for {@link XmlRpcTransport}. This class inherits all features from {@link XmlRpcStreamTransport} and additionally uses the Apache HttpComponents HttpClient for HTTP communication.
 */
public class XmlRpcHttpComponentsTransport extends XmlRpcHttpTransport implements XmlRpcTransport {

	/**
	 * The post-increment check lets redirects 1 to 101 through and throws on the 102nd, because it
	 * compares the value before incrementing (0 to 100 pass, 101 fails).
	 */
	private static final int			MAX_REDIRECT_ATTEMPTS	= 100;

	private static final Logger			logger					= LogManager.getLogger(XmlRpcHttpComponentsTransport.class);

	private static final String			userAgent				= USER_AGENT + " (Commons httpComponents httpclient Transport)";

	private AbstractHttpClient			client;

	private List<Header>				headers					= new LinkedList<>();

	protected HttpPost					post;

	/**
	 * Stays -1 unless setContentLength is called; the request entity reports it as its length, and
	 * HttpClient treats a negative length as unknown.
	 */
	private int							contentLength			= -1;

	private XmlRpcHttpClientConfig		config;

	protected HttpResponse				response;

	/**
	 * One context serves every execute of this transport: setCredentials stores the auth cache in
	 * it, and resetClientForRedirect reads the target auth state back from it.
	 */
	protected HttpContext				localContext			= new BasicHttpContext();

	public XmlRpcHttpComponentsTransport(XmlRpcHttpComponentsTransportFactory pFactory) {
		super(pFactory.getClient(), userAgent);
		// The factory creates its client lazily and normally returns it; a new
		// SystemDefaultHttpClient is built only if it returns null.
		Object httpClient = pFactory.getHttpClient();
		if (httpClient == null) {
			httpClient = newHttpClient();
		}
		client = (AbstractHttpClient) httpClient;
	}

	private AbstractHttpClient newHttpClient() {
		return new SystemDefaultHttpClient();
	}

	/**
	 * Also stores the request config that writeRequest's entity later reads to choose its output
	 * stream.
	 */
	protected void initHttpHeaders(XmlRpcRequest pRequest) throws XmlRpcClientException {
		config = (XmlRpcHttpClientConfig) pRequest.getConfig();
		post = newPostMethod(config);
		client.getParams().setParameter("http.useragent", getUserAgent());
		post.getParams().setParameter("http.protocol.version", HttpVersion.HTTP_1_1);
		setCredentials(config);
		setCompressionHeaders(config);
	}

	private HttpPost newPostMethod(XmlRpcHttpClientConfig pConfig) {
		return new HttpPost(pConfig.getServerURL().toString());
	}

	protected void setRequestHeader(String pHeader, String pValue) {
		headers.add(new BasicHeader(pHeader, pValue));
	}

	protected void setContentLength(int pLength) {
		contentLength = pLength;
	}

	/**
	 * Does nothing without a basic user name. Otherwise it registers the credentials for any host,
	 * port, realm and scheme, and caches a BasicScheme for the server host so the first request
	 * already sends them instead of waiting for a 401 challenge.
	 */
	protected void setCredentials(XmlRpcHttpClientConfig pConfig) throws XmlRpcClientException {
		String userName = pConfig.getBasicUserName();
		if (userName != null) {
			String enc = pConfig.getBasicEncoding();
			if (enc == null) {
				enc = "UTF-8";
			}
			client.getParams().setParameter("http.auth.credential-charset", enc);
			Credentials creds = new UsernamePasswordCredentials(userName, pConfig.getBasicPassword());
			AuthScope scope = new AuthScope(null, -1, null, AuthScope.ANY_SCHEME);
			client.getCredentialsProvider().setCredentials(scope, creds);

			AuthCache authCache = new BasicAuthCache();
			BasicScheme basicAuth = new BasicScheme();
			URL serverURL = pConfig.getServerURL();
			// A URL without an explicit port gives -1 here, which HttpHost takes as the default
			// port of the scheme.
			HttpHost targetHost = new HttpHost(serverURL.getHost(), serverURL.getPort(), serverURL.getProtocol());
			authCache.put(targetHost, basicAuth);

			localContext.setAttribute("http.auth.auth-cache", authCache);

		}
	}

	@Override
	protected void close() throws XmlRpcClientException {
		// Hands the connection back to the connection manager; post must already exist, so this
		// depends on initHttpHeaders having run.
		post.releaseConnection();
	}

	@Override
	protected boolean isResponseGzipCompressed(XmlRpcStreamRequestConfig pConfig) {
		// Before writeRequest has executed, response is null and the reply is reported as not
		// compressed.
		if (response != null) {
			Header contentEncodingHeader = response.getFirstHeader("Content-Encoding");
			if (contentEncodingHeader != null && HttpUtil.isUsingGzipEncoding(contentEncodingHeader.getValue())) {
				logger.trace("Response is compressed");
				return true;
			}
		}
		logger.trace("Response is not compressed");
		return false;
	}

	protected boolean isRedirectRequired() {
		// Only these four codes are followed. For example, a 308 returns false, writeRequest
		// returns normally, and checkStatus later rejects it because 308 is outside 2xx and not
		// exempt.
		switch (response.getStatusLine().getStatusCode()) {
		case 301: // MOVED PERMANENTLY
		case 302: // MOVED TEMPORARILY
		case 303: // SEE OTHER
		case 307: // TEMPORARY REDIRECT
			return true;
		default:
			return false;
		}
	}

	protected void resetClientForRedirect() throws XmlRpcException {
		Header locationHeader = response.getFirstHeader("location");
		if (locationHeader == null) {
			throw new XmlRpcException("Invalid redirect: Missing location header");
		}
		String location = locationHeader.getValue();
		URI redirectUri = null;
		try {
			redirectUri = new URI(location);
		} catch (URISyntaxException ex) {
			throw new XmlRpcException(ex.getMessage(), ex);
		}
		// The same POST and context are reused with the new URI, so the next execute goes to the
		// Location target.
		post.setURI(redirectUri);

		// reset authority info
		AuthState state = (AuthState) localContext.getAttribute("http.auth.target-scope");
		state.reset();
	}

	@Override
	protected InputStream getInputStream() throws XmlRpcException {
		try {
			// The status is checked before the body is opened, so exempt statuses such as 404 or
			// 503 still reach the XML parser.
			checkStatus(response);
			return response.getEntity().getContent();
		} catch (IOException e) {
			throw new XmlRpcClientException("I/O error in server communication: " + e.getMessage(), e);
		}
	}

	@Override
	protected Object readResponse(XmlRpcStreamRequestConfig pConfig, InputStream pStream) throws XmlRpcException {
		InputSource isource = new InputSource(pStream);
		XMLReader xr = newXMLReader();
		XmlRpcResponseParser xp;
		try {
			xp = new XmlRpcResponseParser(pConfig, getClient().getTypeFactory());

			// Disallow doctype declarations to avoid XXE
			xr.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			xr.setFeature("http://javax.xml.XMLConstants/feature/secure-processing", true);

			xr.setContentHandler(xp);
			xr.parse(isource);
		} catch (SAXException e) {
			throw new XmlRpcClientException("Failed to parse servers response: " + e.getMessage(), e);
		} catch (IOException e) {
			throw new XmlRpcClientException("Failed to read servers response: " + e.getMessage(), e);
		}
		// On a fault, the cause is rethrown as-is when it is an XmlRpcException or unchecked.
		// Otherwise the fault code and message are used, with the cause attached when there is
		// one.
		if (xp.isSuccess()) {
			return xp.getResult();
		}
		Throwable t = xp.getErrorCause();
		if (t == null) {
			throw new XmlRpcException(xp.getErrorCode(), xp.getErrorMessage());
		} else if (t instanceof XmlRpcException) {
			throw (XmlRpcException) t;
		} else if (t instanceof RuntimeException) {
			throw (RuntimeException) t;
		} else {
			throw new XmlRpcException(xp.getErrorCode(), xp.getErrorMessage(), t);
		}
	}

	@Override
	protected void writeRequest(final ReqWriter pWriter) throws XmlRpcException, IOException, SAXException {
		// The entity only streams through writeTo, which is why getContent returns null and the
		// body is not repeatable.
		post.setEntity(new AbstractHttpEntity() {

			public Header getContentType() {
				return new BasicHeader("Content-Type", "text/xml");
			}

			public boolean isRepeatable() {
				return false;
			}

			public long getContentLength() {
				return contentLength;
			}

			public InputStream getContent() throws IOException, IllegalStateException {
				return null;
			}

			public void writeTo(OutputStream outstream) throws IOException {
				try {
					final OutputStream ostream;
					// Both wrappers override close to only flush, so the request writer closing
					// its stream does not close the socket stream that HttpClient still owns.
					if (isUsingByteArrayOutput(config)) {
						ostream = new FilterOutputStream(outstream) {

							@Override
							public void close() throws IOException {
								flush();
							}
						};
					} else {
						ostream = new BufferedOutputStream(outstream) {

							@Override
							public void close() throws IOException {
								flush();
							}
						};
					}
					pWriter.write(ostream);
				} catch (XmlRpcException e) {
					throw new XmlRpcIOException(e);
				} catch (SAXException e) {
					throw new XmlRpcIOException(e);
				}
			}

			public boolean isStreaming() {
				return false;
			}
		});
		int redirectAttempts = 0;
		try {
			while (true) {
				try {
					// Each pass replaces the stored response; a non-redirect status ends the loop
					// with that response kept for getInputStream.
					response = client.execute(post, localContext);

					if (!isRedirectRequired()) {
						return;
					}
				} catch (XmlRpcIOException e) {
					Throwable t = e.getLinkedException();
					if (t instanceof XmlRpcException) {
						throw (XmlRpcException) t;
					}
					// A linked exception that is not an XmlRpcException is reported with its own
					// message as an unexpected failure.
					throw new XmlRpcException("Unexpected exception: " + t.getMessage(), t);
				}
				if (redirectAttempts++ > MAX_REDIRECT_ATTEMPTS) {
					throw new XmlRpcException("Too many redirects.");
				}
				resetClientForRedirect();
			}
		} catch (IOException e) {
			// Extract inner exception stored in getMessage and getLocalizedMessage
			Throwable cause = e;
			// Walks down the cause chain to the first throwable that has a message. For example,
			// an IOException with a null message whose cause carries a timeout message is logged
			// and reported as that cause. The walk stops at the last link even if it has no
			// message.
			while (cause.getMessage() == null && cause.getCause() != null) {
				cause = cause.getCause();
			}
			logger.error("Exception while executing request:", cause);

			throw new XmlRpcException("Server communication error : " + cause.getMessage(), cause);
		}
	}

	/**
	 * Handle the response from server. Keep result if 2xx , 502 , 503 or 404 else throw an exeption.
	 * 
	 * @param response
	 * @throws XmlRpcHttpComponentsTransportException
	 */
	private void checkStatus(HttpResponse response) throws XmlRpcHttpComponentsTransportException {

		int status = response.getStatusLine().getStatusCode();

		// Example: 200 and 204 pass, 404, 502 and 503 pass despite being errors, and 401 or 500
		// throw with the code and reason phrase.
		if ((status < 200 || status > 299) && !(status == 502) && !(status == 503) && !(status == 404)) {
			throw new XmlRpcHttpComponentsTransportException(status, response.getStatusLine().getReasonPhrase());
		}

	}

}
