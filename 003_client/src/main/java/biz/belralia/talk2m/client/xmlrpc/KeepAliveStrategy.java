package biz.belralia.talk2m.client.xmlrpc;

import org.apache.http.HeaderElement;
import org.apache.http.HeaderElementIterator;
import org.apache.http.HttpResponse;
import org.apache.http.conn.ConnectionKeepAliveStrategy;
import org.apache.http.message.BasicHeaderElementIterator;
import org.apache.http.protocol.HTTP;
import org.apache.http.protocol.HttpContext;

/**
 * How long an idle connection to the server is kept for reuse: the time the server gives in its
 * "Keep-Alive: timeout=n" header, else DEFAULT_KEEP_ALIVE_MS, so that a connection the server
 * has already dropped is not reused.
 */
final class KeepAliveStrategy implements ConnectionKeepAliveStrategy {

	/**
	 * Five seconds applies when the server names no timeout or gives one that is not a number.
	 */
	private static final long DEFAULT_KEEP_ALIVE_MS = 5 * 1000;

	@Override
	public long getKeepAliveDuration(HttpResponse response, HttpContext context) {
		HeaderElementIterator it = new BasicHeaderElementIterator(response.headerIterator(HTTP.CONN_KEEP_ALIVE));
		while (it.hasNext()) {
			HeaderElement he = it.nextElement();
			String value = he.getValue();
			// Only the timeout parameter counts, and the first one that parses wins.
			if (value != null && he.getName().equalsIgnoreCase("timeout")) {
				try {
					// The header value is in seconds: timeout=15 gives 15000 ms.
					return Long.parseLong(value) * 1000;
				} catch (NumberFormatException ignore) {
					// not a number: the default applies
				}
			}
		}
		return DEFAULT_KEEP_ALIVE_MS;
	}
}
