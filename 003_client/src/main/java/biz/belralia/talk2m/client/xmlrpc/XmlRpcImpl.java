package biz.belralia.talk2m.client.xmlrpc;

import biz.belralia.talk2m.client.xmlrpc.Commons.exceptions.T2MExceptionFactory;

import javax.swing.SwingUtilities;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.xmlrpc.XmlRpcException;
import org.apache.xmlrpc.common.XmlRpcInvocationException;

/**
 * All the XmlRpc Implementations must extend this class
 */
public abstract class XmlRpcImpl {

	private final Logger		logger;

	private final XmlRpcClient	client;

	/**
	 * Create a new implementation with the XmlRpcClient use for technical part of the XmlRpc protocol
	 * 
	 * @param client
	 *            the xmlrpc client
	 */
	public XmlRpcImpl(XmlRpcClient client) {
		this.client = client;
		logger = LogManager.getLogger(getClass());
	}

	/**
	 * Calls from the Swing event thread are only logged, at debug level, not blocked. Server
	 * faults wrapped as XmlRpcInvocationException are mapped through T2MExceptionFactory.
	 */
	protected final Object execute(final String methodName, final Object[] pArgs) throws XmlRpcException {
		preCheck(methodName);

		long start = 0;
		// Start stays 0 when tracing is off, which skips the duration log in finally.
		if (logger.isTraceEnabled()) {
			logger.trace("=> " + methodName);
			start = System.currentTimeMillis();
		}
		try {
			return executeOrRetry(methodName, pArgs, client.getNumberOfServerRetry(), client.getServerRetryDelay());
		} catch (XmlRpcInvocationException e) {
			throw T2MExceptionFactory.createInstance(e);
		} finally {
			if (start != 0) {
				long end = System.currentTimeMillis();
				long duration = end - start;
				logger.trace("<= " + methodName + " : " + duration);
			}
		}
	}

	/**
	 * Execute the given methods on the client and retry as many times as allowed after a given time
	 * 
	 * @param methodName
	 *            the name of the method that will be executed
	 * @param pArgs
	 *            the arguments of the XmlRpc method
	 * @param retry
	 *            the authorized number of retry, -1 no retry will be allowed
	 * @param retryDelay
	 *            thee delay in millisecond between each end of method and a new one to be launch
	 * @return The result of the xmlrpcMethod
	 * @throws XmlRpcException
	 */
	final protected Object executeOrRetry(final String methodName, final Object[] pArgs, int retry, int retryDelay) throws XmlRpcException {
		try {
			return client.getClient().execute(methodName, pArgs);

		} catch (XmlRpcException ie) {

			// As XmlRpcException code is not set while problem is during http call, test fault code 1100 and 0
			// 1100:// ConnectionTimeout
			// 0 : UnknownError
			if (ie.code != 1100 && ie.code != 0)
				throw ie;

			// Retrying recurses until retry drops below zero, so retry = 2 gives up to four
			// attempts, with retryDelay ms before each retry. Negative values give a single
			// attempt.
			if (retry >= 0) {
				logger.info("There is" + retry + "retry left to send XmlRpc method: " + methodName);
				try {
					Thread.sleep(retryDelay);
				} catch (InterruptedException e) {
					// An interrupt ends retrying with the original error, and the interrupt flag
					// is not restored.
					throw ie;
				}
				retry--;
				// Retry one more time
				return executeOrRetry(methodName, pArgs, retry, retryDelay);
			} else {

				logger.error("Unable to retry to send XmlRpc method: " + methodName);
				throw ie;
			}
		}
	}

	private void preCheck(final String methodName) {
		if (SwingUtilities.isEventDispatchThread() && logger.isDebugEnabled()) {
			Exception exception = new Exception("XML-RPC method " + methodName + " is called in the AWTEventThread");
			logger.debug(exception.toString(), exception);
		}
	}

}
