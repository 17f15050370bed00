/*
 * Decides whether Apache HttpClient should resend a request after an IOException, adding stricter
 * limits on top of DefaultHttpRequestRetryHandler. Unknown hosts are never retried and connection
 * or SSL failures get one retry. Other errors follow the inherited limit of 10 plus its abort,
 * idempotence and request-sent checks.
 */
package biz.belralia.talk2m.client.xmlrpc;

import java.io.IOException;
import java.net.ConnectException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLException;

import org.apache.http.HttpRequest;
import org.apache.http.impl.client.DefaultHttpRequestRetryHandler;
import org.apache.http.protocol.ExecutionContext;
import org.apache.http.protocol.HttpContext;
import org.apache.log4j.Logger;

final class RetryHandler extends DefaultHttpRequestRetryHandler {

	/**
	 * Passed to the superclass, so getRetryCount() returns this value for the general case.
	 */
	private final static int MAX_RETRY = 10;
	/**
	 * A connect or SSL failure at executionCount 1 is retried; at 2 it is not, since 2 > 1.
	 */
	private final static int CONNECTION_MAX_RETRY = 1;

	private final static Logger logger = Logger.getLogger(RetryHandler.class);

	public RetryHandler() {
		// Passing false turns off resending of requests that were already sent, so the last check
		// below only resends non-idempotent requests that never went out.
		super(MAX_RETRY, false);
	}


	/* (non-Javadoc)
	 * @see org.apache.http.impl.client.DefaultHttpRequestRetryHandler#retryRequest(java.io.IOException, int, org.apache.http.protocol.HttpContext)
	 */
	public boolean retryRequest(final IOException exception, int executionCount, final HttpContext context) {

		if (exception == null) {
			throw new IllegalArgumentException("Exception parameter may not be null");
		}
		if (context == null) {
			throw new IllegalArgumentException("HTTP context may not be null");
		}
		if (exception instanceof UnknownHostException) {
			// server not found
			return false;
		}
		// Tested before the general limit, so these failures never reach the abort or idempotence
		// checks.
		if ((exception instanceof ConnectException) || (exception instanceof SSLException)) {
			if (executionCount > CONNECTION_MAX_RETRY) {
				logger.error(exception.getMessage() + ": max attempt " + executionCount + " of " + CONNECTION_MAX_RETRY + " reached !");
				return false;
			}
			logger.warn(exception.getMessage() + ": attempt " + executionCount + " of " + CONNECTION_MAX_RETRY);
			return true;
		}
		if (executionCount > getRetryCount()) {
			logger.error(exception.getMessage() + ": max attempt " + executionCount + " of " + getRetryCount() + " reached !");
			return false;
		}
		logger.warn(exception.getMessage() + ": attempt " + executionCount + " of " + getRetryCount());
		final HttpRequest request = (HttpRequest) context.getAttribute(ExecutionContext.HTTP_REQUEST);
		// An aborted request is not retried even while within the limit.
		if (requestIsAborted(request)) {
			return false;
		}
		if (handleAsIdempotent(request)) {
			return true;
		}
		// HTTP_REQ_SENT may be absent, and null counts as not sent, so such a request is resent.
		Boolean b = (Boolean) context.getAttribute(ExecutionContext.HTTP_REQ_SENT);
		final boolean sent = (b != null && b.booleanValue());
		if (!sent || isRequestSentRetryEnabled()) {
			return true;
		}
		return false;
	}
}
