/*
 * Each Connection web method is turned into an XML-RPC call named "Connection.<method>" and sent
 * through the client given at construction, with arguments passed by position. Every method
 * follows the same sequence: build the remote name and argument arrays, log the outgoing call at
 * debug level, start a nanosecond timer, and execute. If the server reports an
 * XmlRpcInvocationException, the elapsed time is logged and the exception is rethrown as the one
 * built by T2MExceptionFactory. Otherwise the elapsed time is logged and the raw result is wrapped
 * in a typed object or cast. Other XmlRpcException subtypes are not caught here and propagate
 * unchanged.
 */
package biz.belralia.talk2m.client.xmlrpc.Connections.impl;

import biz.belralia.talk2m.client.xmlrpc.Commons.exceptions.T2MExceptionFactory;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.CurrentConnectionInfoList;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.DeviceConnectionInfo;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.DeviceConnectionInfoList;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.ListType;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.ServerClientInfo;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.UserCertificate;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.UserConnectionInfo;
import biz.belralia.talk2m.client.xmlrpc.Connections.Connection;
import biz.belralia.talk2m.client.xmlrpc.LoggingUtils;
import biz.belralia.talk2m.client.xmlrpc.XmlRpcClient;

import org.apache.log4j.Logger;
import org.apache.xmlrpc.XmlRpcException;
import org.apache.xmlrpc.common.XmlRpcInvocationException;

public class ConnectionImpl implements Connection {
	/**
	 * Prefix for every remote method name. Changing it renames all calls this class makes, for
	 * example "Connection.connectDevice" would no longer be sent.
	 */
	private String remoteClassName = "Connection";
	/**
	 * Set once by the constructor; every call goes through client.getClient(), so a null client
	 * only fails with a NullPointerException at the first remote call.
	 */
	private XmlRpcClient client;

	/**
	 * One logger shared by all instances; the debug checks below keep message building and
	 * argument formatting off the hot path when debug logging is disabled.
	 */
	private static final Logger logger = Logger.getLogger(ConnectionImpl.class);

	/**
	 * Stores the client without checking or copying it, so this object follows the configuration
	 * of whatever client it is handed.
	 */
	public ConnectionImpl(XmlRpcClient client) {
		this.client = client;
	}

	public DeviceConnectionInfo connectDevice(String sessionId, Integer devId)
			throws XmlRpcException {

		// Produces "Connection.connectDevice"; the server dispatches on this exact string.
		String methodName = remoteClassName + ".connectDevice";
		// pArgs is what goes over the wire, in the order the server expects: session first, then
		// device id.
		Object[] pArgs = { sessionId, devId };
		// A separate array used only for logging; here it holds the same values as pArgs, but
		// getDeviceConnectionInfos shows why they can differ.
		Object[] pArgsToString = new Object[] { sessionId, devId };
		Object result = null;
		// Elapsed time is later divided by 1,000,000 with integer division, so 2,499,999 ns is
		// logged as 2 ms and anything under 1 ms as 0.
		long startTime = System.nanoTime();
		// The guard avoids calling LoggingUtils.argsToString and concatenating strings when debug
		// output is off.
		if (logger.isDebugEnabled())
			logger.debug("xmlRpc --> " + methodName + "["
					+ LoggingUtils.argsToString(pArgsToString, methodName) + "]");
		try {
			// Blocks until the server answers and returns the decoded response, which stays an
			// untyped Object until it is wrapped below.
			result = client.getClient().execute(methodName, pArgs);
		} catch (XmlRpcInvocationException e) {
			if (logger.isDebugEnabled())
				logger.debug("xmlRpc <-- " + methodName
						+ " [" + (System.nanoTime() - startTime) / 1000000
						+ "] ms");

			// The factory builds the exception thrown in place of the invocation error, so callers
			// see the translated type rather than XmlRpcInvocationException.
			throw T2MExceptionFactory.createInstance(e);
		}

		if (logger.isDebugEnabled())
			logger.debug("xmlRpc <-- " + methodName + " ["
					+ ((System.nanoTime() - startTime) / 1000000)
					+ "] ms");

		// Interpreting the raw response is left to the DeviceConnectionInfo constructor; this
		// method does no checks of its own on the result.
		return new DeviceConnectionInfo(result);

	}

	/**
	 * Same call sequence as connectDevice, but the server's response is not used, so success means
	 * only that no exception was raised.
	 */
	public void disconnectDevice(String sessionId, Integer devId)
			throws XmlRpcException {

		String methodName = remoteClassName + ".disconnectDevice";
		Object[] pArgs = { sessionId, devId };
		Object[] pArgsToString = new Object[] { sessionId, devId };
		long startTime = System.nanoTime();
		if (logger.isDebugEnabled())
			logger.debug("xmlRpc --> " + methodName + "["
					+ LoggingUtils.argsToString(pArgsToString, methodName) + "]");
		try {
			// Return value deliberately discarded; nothing from the response reaches the caller.
			client.getClient().execute(methodName, pArgs);
		} catch (XmlRpcInvocationException e) {
			if (logger.isDebugEnabled())
				logger.debug("xmlRpc <-- " + methodName
						+ " [" + (System.nanoTime() - startTime) / 1000000
						+ "] ms");

			throw T2MExceptionFactory.createInstance(e);
		}
		if (logger.isDebugEnabled())
			logger.debug("xmlRpc <-- " + methodName + " ["
					+ ((System.nanoTime() - startTime) / 1000000)
					+ "] ms");
	}

	/**
	 * The second argument is a user id rather than a device id; it is sent in the same position as
	 * devId in the device methods.
	 */
	public void disconnectUser(String sessionId, Integer usrId)
			throws XmlRpcException {

		String methodName = remoteClassName + ".disconnectUser";
		Object[] pArgs = { sessionId, usrId };
		Object[] pArgsToString = new Object[] { sessionId, usrId };
		long startTime = System.nanoTime();
		if (logger.isDebugEnabled())
			logger.debug("xmlRpc --> " + methodName + "["
					+ LoggingUtils.argsToString(pArgsToString, methodName) + "]");
		try {
			client.getClient().execute(methodName, pArgs);
		} catch (XmlRpcInvocationException e) {
			if (logger.isDebugEnabled())
				logger.debug("xmlRpc <-- " + methodName
						+ " [" + (System.nanoTime() - startTime) / 1000000
						+ "] ms");

			throw T2MExceptionFactory.createInstance(e);
		}
		if (logger.isDebugEnabled())
			logger.debug("xmlRpc <-- " + methodName + " ["
					+ ((System.nanoTime() - startTime) / 1000000)
					+ "] ms");
	}

	/**
	 * The parameter is named token, but it is sent as the sole argument where the interface
	 * expects the session identifier.
	 */
	public void closeUserTunnel(String token) throws XmlRpcException {
		String methodName = remoteClassName + ".closeUserTunnel";
		Object[] pArgs = { token };
		Object[] pArgsToString = new Object[] { token };
		long startTime = System.nanoTime();
		if (logger.isDebugEnabled())
			logger.debug("xmlRpc --> " + methodName + "["
					+ LoggingUtils.argsToString(pArgsToString, methodName) + "]");
		try {
			client.getClient().execute(methodName, pArgs);
		} catch (XmlRpcInvocationException e) {
			if (logger.isDebugEnabled())
				logger.debug("xmlRpc <-- " + methodName
						+ " [" + (System.nanoTime() - startTime) / 1000000
						+ "] ms");

			throw T2MExceptionFactory.createInstance(e);
		}
		if (logger.isDebugEnabled())
			logger.debug("xmlRpc <-- " + methodName + " ["
					+ ((System.nanoTime() - startTime) / 1000000)
					+ "] ms");
		// Explicit return with no effect; removing it changes nothing.
		return;
	}

	/**
	 * Sends the session and device id; any response content is ignored.
	 */
	public void wakeup(String sessionId, Integer devId) throws XmlRpcException {
		String methodName = remoteClassName + ".wakeup";
		Object[] pArgs = { sessionId, devId };
		Object[] pArgsToString = new Object[] { sessionId, devId };
		long startTime = System.nanoTime();
		if (logger.isDebugEnabled())
			logger.debug("xmlRpc --> " + methodName + "["
					+ LoggingUtils.argsToString(pArgsToString, methodName) + "]");
		try {
			client.getClient().execute(methodName, pArgs);
		} catch (XmlRpcInvocationException e) {
			if (logger.isDebugEnabled())
				logger.debug("xmlRpc <-- " + methodName
						+ " [" + (System.nanoTime() - startTime) / 1000000
						+ "] ms");

			throw T2MExceptionFactory.createInstance(e);
		}
		if (logger.isDebugEnabled())
			logger.debug("xmlRpc <-- " + methodName + " ["
					+ ((System.nanoTime() - startTime) / 1000000)
					+ "] ms");
		return;
	}

	/**
	 * ewonId fills the same second position as devId elsewhere, so the server receives the same
	 * argument shape.
	 */
	public void offline(String sessionId, Integer ewonId) throws XmlRpcException {
		String methodName = remoteClassName + ".offline";
		Object[] pArgs = { sessionId, ewonId };
		Object[] pArgsToString = new Object[] { sessionId, ewonId };
		long startTime = System.nanoTime();
		if (logger.isDebugEnabled())
			logger.debug("xmlRpc --> " + methodName + "["
					+ LoggingUtils.argsToString(pArgsToString, methodName) + "]");
		try {
			client.getClient().execute(methodName, pArgs);
		} catch (XmlRpcInvocationException e) {
			if (logger.isDebugEnabled())
				logger.debug("xmlRpc <-- " + methodName
						+ " [" + (System.nanoTime() - startTime) / 1000000
						+ "] ms");

			throw T2MExceptionFactory.createInstance(e);
		}
		if (logger.isDebugEnabled())
			logger.debug("xmlRpc <-- " + methodName + " ["
					+ ((System.nanoTime() - startTime) / 1000000)
					+ "] ms");
		return;
	}

	public DeviceConnectionInfo getDeviceConnectionInfo(String sessionId,
			Integer devId) throws XmlRpcException {

		// Remote name "Connection.getDeviceConnectionInfo"; the request has the same shape as
		// connectDevice but goes to a different method.
		String methodName = remoteClassName + ".getDeviceConnectionInfo";
		Object[] pArgs = { sessionId, devId };
		Object[] pArgsToString = new Object[] { sessionId, devId };
		Object result = null;
		long startTime = System.nanoTime();
		if (logger.isDebugEnabled())
			logger.debug("xmlRpc --> " + methodName + "["
					+ LoggingUtils.argsToString(pArgsToString, methodName) + "]");
		try {
			result = client.getClient().execute(methodName, pArgs);
		} catch (XmlRpcInvocationException e) {
			if (logger.isDebugEnabled())
				logger.debug("xmlRpc <-- " + methodName
						+ " [" + (System.nanoTime() - startTime) / 1000000
						+ "] ms");

			throw T2MExceptionFactory.createInstance(e);
		}
		if (logger.isDebugEnabled())
			logger.debug("xmlRpc <-- " + methodName + " ["
					+ ((System.nanoTime() - startTime) / 1000000)
					+ "] ms");

		// Wrapped exactly as in connectDevice, so both methods give callers the same result type.
		return new DeviceConnectionInfo(result);

	}

	public DeviceConnectionInfoList getDeviceConnectionInfos(String sessionId,
			ListType devIdList) throws XmlRpcException {

		String methodName = remoteClassName + ".getDeviceConnectionInfos";
		// The list is converted with toXmlRpcObj before sending; a null devIdList throws
		// NullPointerException here, before logging or any network call.
		Object[] pArgs = { sessionId, devIdList.toXmlRpcObj() };
		// The unconverted ListType is kept for the log, so argsToString formats the caller's
		// object rather than the wire form.
		Object[] pArgsToString = new Object[] { sessionId, devIdList };

		Object result = null;
		long startTime = System.nanoTime();
		if (logger.isDebugEnabled())
			logger.debug("xmlRpc --> " + methodName + "["
					+ LoggingUtils.argsToString(pArgsToString, methodName) + "]");
		try {
			result = client.getClient().execute(methodName, pArgs);
		} catch (XmlRpcInvocationException e) {
			if (logger.isDebugEnabled())
				logger.debug("xmlRpc <-- " + methodName
						+ " [" + (System.nanoTime() - startTime) / 1000000
						+ "] ms");

			throw T2MExceptionFactory.createInstance(e);
		}
		if (logger.isDebugEnabled())
			logger.debug("xmlRpc <-- " + methodName + " ["
					+ ((System.nanoTime() - startTime) / 1000000)
					+ "] ms");

		// The list wrapper is responsible for splitting the response into per-device entries.
		return new DeviceConnectionInfoList(result);

	}

	public UserConnectionInfo getUserConnectionInfo(String sessionId,
			Integer usrId) throws XmlRpcException {

		// usrId is another user's id, sent second after the session.
		String methodName = remoteClassName + ".getUserConnectionInfo";
		Object[] pArgs = { sessionId, usrId };
		Object[] pArgsToString = new Object[] { sessionId, usrId };
		Object result = null;
		long startTime = System.nanoTime();
		if (logger.isDebugEnabled())
			logger.debug("xmlRpc --> " + methodName + "["
					+ LoggingUtils.argsToString(pArgsToString, methodName) + "]");
		try {
			result = client.getClient().execute(methodName, pArgs);
		} catch (XmlRpcInvocationException e) {
			if (logger.isDebugEnabled())
				logger.debug("xmlRpc <-- " + methodName
						+ " [" + (System.nanoTime() - startTime) / 1000000
						+ "] ms");

			throw T2MExceptionFactory.createInstance(e);
		}
		if (logger.isDebugEnabled())
			logger.debug("xmlRpc <-- " + methodName + " ["
					+ ((System.nanoTime() - startTime) / 1000000)
					+ "] ms");

		// The response is handed to UserConnectionInfo to interpret.
		return new UserConnectionInfo(result);
	}

	public String getVpnServer(String sessionId, Integer devId)
			throws XmlRpcException {
		// Calls the older remote method that returns a plain value instead of a structure.
		String methodName = remoteClassName + ".getVpnServer";
		Object[] pArgs = { sessionId, devId };
		Object[] pArgsToString = new Object[] { sessionId, devId };
		Object result = null;
		long startTime = System.nanoTime();
		if (logger.isDebugEnabled())
			logger.debug("xmlRpc --> " + methodName + "["
					+ LoggingUtils.argsToString(pArgsToString, methodName) + "]");
		try {
			result = client.getClient().execute(methodName, pArgs);
		} catch (XmlRpcInvocationException e) {
			if (logger.isDebugEnabled())
				logger.debug("xmlRpc <-- " + methodName
						+ " [" + (System.nanoTime() - startTime) / 1000000
						+ "] ms");

			throw T2MExceptionFactory.createInstance(e);
		}
		if (logger.isDebugEnabled())
			logger.debug("xmlRpc <-- " + methodName + " ["
					+ ((System.nanoTime() - startTime) / 1000000)
					+ "] ms");
		// A null response returns null; a non-String response throws ClassCastException here,
		// after the success timing has already been logged.
		return (String) result;
	}

	public ServerClientInfo getVpnServerInfo(String sessionId, Integer devId)
			throws XmlRpcException {
		String methodName = remoteClassName + ".getVpnServerInfo";
		Object[] pArgs = { sessionId, devId };
		Object[] pArgsToString = new Object[] { sessionId, devId };
		Object result = null;
		long startTime = System.nanoTime();
		if (logger.isDebugEnabled())
			logger.debug("xmlRpc --> " + methodName + "["
					+ LoggingUtils.argsToString(pArgsToString, methodName) + "]");
		try {
			result = client.getClient().execute(methodName, pArgs);
		} catch (XmlRpcInvocationException e) {
			if (logger.isDebugEnabled())
				logger.debug("xmlRpc <-- " + methodName
						+ " [" + (System.nanoTime() - startTime) / 1000000
						+ "] ms");

			throw T2MExceptionFactory.createInstance(e);
		}
		if (logger.isDebugEnabled())
			logger.debug("xmlRpc <-- " + methodName + " ["
					+ ((System.nanoTime() - startTime) / 1000000)
					+ "] ms");

		// ServerClientInfo wraps the structured answer from the newer remote method.
		return new ServerClientInfo(result);
	}

	public UserCertificate getCertificate(String sessionId)
			throws XmlRpcException {
		String methodName = remoteClassName + ".getCertificate";
		// Only the session is sent; the server decides which certificate belongs to it.
		Object[] pArgs = { sessionId };
		Object[] pArgsToString = new Object[] { sessionId };
		Object result = null;
		long startTime = System.nanoTime();
		if (logger.isDebugEnabled())
			logger.debug("xmlRpc --> " + methodName + "["
					+ LoggingUtils.argsToString(pArgsToString, methodName) + "]");
		try {
			result = client.getClient().execute(methodName, pArgs);
		} catch (XmlRpcInvocationException e) {
			if (logger.isDebugEnabled())
				logger.debug("xmlRpc <-- " + methodName
						+ " [" + (System.nanoTime() - startTime) / 1000000
						+ "] ms");

			throw T2MExceptionFactory.createInstance(e);
		}
		if (logger.isDebugEnabled())
			logger.debug("xmlRpc <-- " + methodName + " ["
					+ ((System.nanoTime() - startTime) / 1000000)
					+ "] ms");

		// The certificate content is interpreted by UserCertificate, not by this class.
		return new UserCertificate(result);
	}

	public CurrentConnectionInfoList getCurrentConnectionUsage(String sessionId)
			throws XmlRpcException {
		// Remote name "Connection.getCurrentConnectionUsage", sent with the session as its only
		// argument.
		String methodName = remoteClassName + ".getCurrentConnectionUsage";
		Object[] pArgs = { sessionId };
		Object[] pArgsToString = new Object[] { sessionId };
		Object result = null;
		long startTime = System.nanoTime();
		if (logger.isDebugEnabled())
			logger.debug("xmlRpc --> " + methodName + "["
					+ LoggingUtils.argsToString(pArgsToString, methodName) + "]");
		try {
			result = client.getClient().execute(methodName, pArgs);
		} catch (XmlRpcInvocationException e) {
			if (logger.isDebugEnabled())
				logger.debug("xmlRpc <-- " + methodName
						+ " [" + (System.nanoTime() - startTime) / 1000000
						+ "] ms");

			throw T2MExceptionFactory.createInstance(e);
		}
		if (logger.isDebugEnabled())
			logger.debug("xmlRpc <-- " + methodName + " ["
					+ ((System.nanoTime() - startTime) / 1000000)
					+ "] ms");

		// The wrapper receives the raw usage data, covering both opened and allowed connection
		// counts.
		return new CurrentConnectionInfoList(result);
	}

	public Integer getRemainingCurrentConnection(String sessionId)
			throws XmlRpcException {
		// Like getCurrentConnectionUsage, this sends only the session but returns a single number
		// instead of a list.
		String methodName = remoteClassName + ".getRemainingCurrentConnection";
		Object[] pArgs = { sessionId };
		Object[] pArgsToString = new Object[] { sessionId };
		Object result = null;
		long startTime = System.nanoTime();
		if (logger.isDebugEnabled())
			logger.debug("xmlRpc --> " + methodName + "["
					+ LoggingUtils.argsToString(pArgsToString, methodName) + "]");
		try {
			result = client.getClient().execute(methodName, pArgs);
		} catch (XmlRpcInvocationException e) {
			if (logger.isDebugEnabled())
				logger.debug("xmlRpc <-- " + methodName
						+ " [" + (System.nanoTime() - startTime) / 1000000
						+ "] ms");

			throw T2MExceptionFactory.createInstance(e);
		}
		if (logger.isDebugEnabled())
			logger.debug("xmlRpc <-- " + methodName + " ["
					+ ((System.nanoTime() - startTime) / 1000000)
					+ "] ms");

		// A null response returns null; any value that is not an Integer throws ClassCastException
		// at this cast.
		return (Integer) result;
	}
}
