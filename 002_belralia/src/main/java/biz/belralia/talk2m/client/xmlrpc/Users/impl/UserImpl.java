/*
 * Forwards user-management operations to a remote XML-RPC service. Each method builds a method
 * name of the form "User.<operation>", packs its arguments into an Object array and passes them to
 * the execute method of the client held by the wrapper given at construction. Every remote method
 * follows the same sequence: build the wire arguments, write a debug line from a separate copy of
 * them meant for logging, execute, log the elapsed milliseconds, then cast or wrap the raw reply.
 * Structured arguments are converted with toXmlRpcObj before sending, and structured replies are
 * handed to a result-type constructor such as UserInfo or HistoryList. Invocation faults reported
 * by the server are turned into the rethrown exception by T2MExceptionFactory.
 */
package biz.belralia.talk2m.client.xmlrpc.Users.impl;

import biz.belralia.talk2m.client.xmlrpc.Commons.exceptions.T2MExceptionFactory;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.HistoryList;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.ListType;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.NewUserParam;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.TwoStepAuthenticationAuthorizedClientsList;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.UserInfo;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.UserInfoList;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.UserParam;
import biz.belralia.talk2m.client.xmlrpc.LoggingUtils;
import biz.belralia.talk2m.client.xmlrpc.Users.User;
import biz.belralia.talk2m.client.xmlrpc.XmlRpcClient;

import org.apache.log4j.Logger;
import org.apache.xmlrpc.XmlRpcException;
import org.apache.xmlrpc.common.XmlRpcInvocationException;

/**
 * Its only instance fields are the wire prefix and the client wrapper. Neither is reassigned after
 * construction, and no method synchronizes on anything.
 */
public class UserImpl implements User {

	/**
	 * Joined with a dot to each operation name, so whoAmI is sent as "User.whoAmI". Changing this
	 * value changes the target of every method at once.
	 */
	private String remoteClassName = "User";
	/**
	 * Stored as given with no null check, so a null wrapper only fails at the first remote call,
	 * with a NullPointerException from getClient.
	 */
	private XmlRpcClient client;
	/**
	 * Shared by all instances. Each method checks isDebugEnabled before building its log strings,
	 * so argument formatting and concatenation are skipped entirely when debug logging is off.
	 */
	private static final Logger logger = Logger.getLogger(UserImpl.class);

	/**
	 * Only stores the wrapper; no request is made here.
	 */
	public UserImpl(XmlRpcClient xmlRpcClient) {
		this.client = xmlRpcClient;
	}

	/**
	 * Sends only the account token and returns the reply cast to Integer. The cast succeeds for an
	 * Integer or a null reply and throws ClassCastException for any other type.
	 */
	@Override
	public Integer whoAmI(String accountToken) throws XmlRpcException {
		String methodName = remoteClassName + ".whoAmI";
		Object[] pArgs = new Object[] { accountToken };
		// Two arrays are kept even when their values match. pArgs goes over the wire and
		// pArgsToString only feeds the log line, so a method can mask values or keep unconverted
		// objects in the log without changing what is sent.
		Object[] pArgsToString = new Object[] { accountToken };
		// nanoTime is a monotonic clock, so wall-clock changes do not affect the elapsed time. It
		// is read before the request log line, so the logged duration includes the time spent
		// formatting that line.
		long startTime = System.nanoTime();
		if (logger.isDebugEnabled()) {
			// The request line is written before sending, so it appears even when execute later
			// fails.
			logger.debug("xmlRpc --> " + methodName + "[" + LoggingUtils.argsToString(pArgsToString, methodName) + "]");
		}

		Object pRes = null;
		try {
			// Blocks until the server replies. The argument order in pArgs is positional and must
			// match what the server expects for this remote method.
			pRes = client.getClient().execute(methodName, pArgs);
		} catch (XmlRpcInvocationException e) {
			// The closing timing line is also written on the failure path, so a failed call still
			// shows its duration. Integer division truncates: 2,750,000 ns divided by 1,000,000
			// logs as [2] ms.
			if (logger.isDebugEnabled()) {
				logger.debug("xmlRpc <-- " + methodName + " [" + (System.nanoTime() - startTime) / 1000000 + "] ms");
			}
			// Only XmlRpcInvocationException is caught and converted by T2MExceptionFactory. Any
			// other XmlRpcException from execute, such as a transport failure, propagates
			// unchanged and skips the closing timing line.
			throw T2MExceptionFactory.createInstance(e);
		}
		// Reached only after execute returns normally. On success, and on an invocation fault,
		// exactly one closing line is logged per call.
		if (logger.isDebugEnabled()) {
			logger.debug("xmlRpc <-- " + methodName + " [" + (System.nanoTime() - startTime) / 1000000 + "] ms");
		}
		return (Integer) pRes;
	}

	/**
	 * Passes the token and user id unchanged and hands the raw reply to the UserInfo constructor,
	 * which interprets it. A null userId is placed in the array as is.
	 */
	@Override
	public UserInfo getInfo(String accountToken, Integer userId) throws XmlRpcException {
		String methodName = remoteClassName + ".getInfo";
		Object[] pArgs = new Object[] { accountToken, userId };
		Object[] pArgsToString = new Object[] { accountToken, userId };
		long startTime = System.nanoTime();
		if (logger.isDebugEnabled()) {
			logger.debug("xmlRpc --> " + methodName + "[" + LoggingUtils.argsToString(pArgsToString, methodName) + "]");
		}

		Object pRes = null;
		try {
			pRes = client.getClient().execute(methodName, pArgs);
		} catch (XmlRpcInvocationException e) {
			if (logger.isDebugEnabled()) {
				logger.debug("xmlRpc <-- " + methodName + " [" + (System.nanoTime() - startTime) / 1000000 + "] ms");
			}
			throw T2MExceptionFactory.createInstance(e);
		}
		if (logger.isDebugEnabled()) {
			logger.debug("xmlRpc <-- " + methodName + " [" + (System.nanoTime() - startTime) / 1000000 + "] ms");
		}
		return new UserInfo(pRes);
	}

	/**
	 * The list is converted with toXmlRpcObj for sending, while the log receives the ListType
	 * object itself.
	 */
	@Override
	public UserInfoList getInfos(String accountToken, ListType userIdList) throws XmlRpcException {
		String methodName = remoteClassName + ".getInfos";
		// Conversion happens before any logging, so a null userIdList throws NullPointerException
		// before a log line is written or a request is sent.
		Object[] pArgs = new Object[] { accountToken, userIdList.toXmlRpcObj() };
		Object[] pArgsToString = new Object[] { accountToken, userIdList };
		long startTime = System.nanoTime();
		if (logger.isDebugEnabled()) {
			logger.debug("xmlRpc --> " + methodName + "[" + LoggingUtils.argsToString(pArgsToString, methodName) + "]");
		}

		Object pRes = null;
		try {
			pRes = client.getClient().execute(methodName, pArgs);
		} catch (XmlRpcInvocationException e) {
			if (logger.isDebugEnabled()) {
				logger.debug("xmlRpc <-- " + methodName + " [" + (System.nanoTime() - startTime) / 1000000 + "] ms");
			}
			throw T2MExceptionFactory.createInstance(e);
		}
		if (logger.isDebugEnabled()) {
			logger.debug("xmlRpc <-- " + methodName + " [" + (System.nanoTime() - startTime) / 1000000 + "] ms");
		}
		// The reply is wrapped in UserInfoList, so its shape is read there rather than here.
		return new UserInfoList(pRes);
	}

	/**
	 * Returns the reply cast to Integer. newUserParam is converted before the request log, so a
	 * null parameter fails before any request is made.
	 */
	@Override
	public Integer add(String accountToken, NewUserParam newUserParam) throws XmlRpcException {
		String methodName = remoteClassName + ".add";
		Object[] pArgs = new Object[] { accountToken, newUserParam.toXmlRpcObj() };
		Object[] pArgsToString = new Object[] { accountToken, newUserParam };
		long startTime = System.nanoTime();
		if (logger.isDebugEnabled()) {
			logger.debug("xmlRpc --> " + methodName + "[" + LoggingUtils.argsToString(pArgsToString, methodName) + "]");
		}

		Object pRes = null;
		try {
			pRes = client.getClient().execute(methodName, pArgs);
		} catch (XmlRpcInvocationException e) {
			if (logger.isDebugEnabled()) {
				logger.debug("xmlRpc <-- " + methodName + " [" + (System.nanoTime() - startTime) / 1000000 + "] ms");
			}
			throw T2MExceptionFactory.createInstance(e);
		}
		if (logger.isDebugEnabled()) {
			logger.debug("xmlRpc <-- " + methodName + " [" + (System.nanoTime() - startTime) / 1000000 + "] ms");
		}
		return (Integer) pRes;
	}

	/**
	 * Sends the token, the id and the converted parameters. The reply is discarded, so the only
	 * sign of success is that no exception is thrown.
	 */
	@Override
	public void update(String accountToken, Integer userId, UserParam userParam) throws XmlRpcException {
		String methodName = remoteClassName + ".update";
		Object[] pArgs = new Object[] { accountToken, userId, userParam.toXmlRpcObj() };
		Object[] pArgsToString = new Object[] { accountToken, userId, userParam };
		long startTime = System.nanoTime();
		if (logger.isDebugEnabled()) {
			logger.debug("xmlRpc --> " + methodName + "[" + LoggingUtils.argsToString(pArgsToString, methodName) + "]");
		}

		try {
			// The return value of execute is ignored, so no result variable is declared in this
			// method.
			client.getClient().execute(methodName, pArgs);
		} catch (XmlRpcInvocationException e) {
			if (logger.isDebugEnabled()) {
				logger.debug("xmlRpc <-- " + methodName + " [" + (System.nanoTime() - startTime) / 1000000 + "] ms");
			}
			throw T2MExceptionFactory.createInstance(e);
		}
		if (logger.isDebugEnabled()) {
			logger.debug("xmlRpc <-- " + methodName + " [" + (System.nanoTime() - startTime) / 1000000 + "] ms");
		}
	}

	/**
	 * Takes no user id, only the token and the new password.
	 */
	@Override
	public void newPassword(String accountToken, String newPassword) throws XmlRpcException {
		String methodName = remoteClassName + ".newPassword";
		Object[] pArgs = new Object[] { accountToken, newPassword };
		// The logged copy replaces the password with a fixed placeholder string, while pArgs still
		// carries the real value. The same substitution appears in every method here that sends a
		// password or a code, and it keeps the secret out of debug logs.
		Object[] pArgsToString = new Object[] { accountToken, "OBFUSCATED" };
		long startTime = System.nanoTime();
		if (logger.isDebugEnabled()) {
			logger.debug("xmlRpc --> " + methodName + "[" + LoggingUtils.argsToString(pArgsToString, methodName) + "]");
		}

		try {
			client.getClient().execute(methodName, pArgs);
		} catch (XmlRpcInvocationException e) {
			if (logger.isDebugEnabled()) {
				logger.debug("xmlRpc <-- " + methodName + " [" + (System.nanoTime() - startTime) / 1000000 + "] ms");
			}
			throw T2MExceptionFactory.createInstance(e);
		}
		if (logger.isDebugEnabled()) {
			logger.debug("xmlRpc <-- " + methodName + " [" + (System.nanoTime() - startTime) / 1000000 + "] ms");
		}
	}

	/**
	 * Like newPassword, but addressed to the user id given as the second argument.
	 */
	@Override
	public void setPassword(String accountToken, Integer userId, String newPassword) throws XmlRpcException {
		String methodName = remoteClassName + ".setPassword";
		Object[] pArgs = new Object[] { accountToken, userId, newPassword };
		// The placeholder sits at index 2, the same position the password has in pArgs, so the
		// logged arguments keep their order.
		Object[] pArgsToString = new Object[] { accountToken, userId, "OBFUSCATED" };
		long startTime = System.nanoTime();
		if (logger.isDebugEnabled()) {
			logger.debug("xmlRpc --> " + methodName + "[" + LoggingUtils.argsToString(pArgsToString, methodName) + "]");
		}

		try {
			client.getClient().execute(methodName, pArgs);
		} catch (XmlRpcInvocationException e) {
			if (logger.isDebugEnabled()) {
				logger.debug("xmlRpc <-- " + methodName + " [" + (System.nanoTime() - startTime) / 1000000 + "] ms");
			}
			throw T2MExceptionFactory.createInstance(e);
		}
		if (logger.isDebugEnabled()) {
			logger.debug("xmlRpc <-- " + methodName + " [" + (System.nanoTime() - startTime) / 1000000 + "] ms");
		}
	}

	/**
	 * Sends the same three arguments as setPassword; only the remote method name differs, so any
	 * difference in effect lies with the server.
	 */
	@Override
	public void setPasswordForceChange(String accountToken, Integer userId, String newPassword) throws XmlRpcException {
		String methodName = remoteClassName + ".setPasswordForceChange";
		Object[] pArgs = new Object[] { accountToken, userId, newPassword };
		Object[] pArgsToString = new Object[] { accountToken, userId, "OBFUSCATED" };
		long startTime = System.nanoTime();
		if (logger.isDebugEnabled()) {
			logger.debug("xmlRpc --> " + methodName + "[" + LoggingUtils.argsToString(pArgsToString, methodName) + "]");
		}

		try {
			client.getClient().execute(methodName, pArgs);
		} catch (XmlRpcInvocationException e) {
			if (logger.isDebugEnabled()) {
				logger.debug("xmlRpc <-- " + methodName + " [" + (System.nanoTime() - startTime) / 1000000 + "] ms");
			}
			throw T2MExceptionFactory.createInstance(e);
		}
		if (logger.isDebugEnabled()) {
			logger.debug("xmlRpc <-- " + methodName + " [" + (System.nanoTime() - startTime) / 1000000 + "] ms");
		}

	}

	/**
	 * No password is sent, so the logged copy matches pArgs exactly.
	 */
	@Override
	public void resetPassword(String accountToken, Integer userId) throws XmlRpcException {
		String methodName = remoteClassName + ".resetPassword";
		Object[] pArgs = new Object[] { accountToken, userId };
		Object[] pArgsToString = new Object[] { accountToken, userId };
		long startTime = System.nanoTime();
		if (logger.isDebugEnabled()) {
			logger.debug("xmlRpc --> " + methodName + "[" + LoggingUtils.argsToString(pArgsToString, methodName) + "]");
		}

		try {
			client.getClient().execute(methodName, pArgs);
		} catch (XmlRpcInvocationException e) {
			if (logger.isDebugEnabled()) {
				logger.debug("xmlRpc <-- " + methodName + " [" + (System.nanoTime() - startTime) / 1000000 + "] ms");
			}
			throw T2MExceptionFactory.createInstance(e);
		}
		if (logger.isDebugEnabled()) {
			logger.debug("xmlRpc <-- " + methodName + " [" + (System.nanoTime() - startTime) / 1000000 + "] ms");
		}
	}

	/**
	 * The only method here whose first argument is not an account token. It sends a user name and
	 * an account name, and both are logged in full.
	 */
	@Override
	public void lostPassword(String userName, String accountName) throws XmlRpcException {
		String methodName = remoteClassName + ".lostPassword";
		Object[] pArgs = new Object[] { userName, accountName };
		Object[] pArgsToString = new Object[] { userName, accountName };
		long startTime = System.nanoTime();
		if (logger.isDebugEnabled()) {
			logger.debug("xmlRpc --> " + methodName + "[" + LoggingUtils.argsToString(pArgsToString, methodName) + "]");
		}

		try {
			client.getClient().execute(methodName, pArgs);
		} catch (XmlRpcInvocationException e) {
			if (logger.isDebugEnabled()) {
				logger.debug("xmlRpc <-- " + methodName + " [" + (System.nanoTime() - startTime) / 1000000 + "] ms");
			}
			throw T2MExceptionFactory.createInstance(e);
		}
		if (logger.isDebugEnabled()) {
			logger.debug("xmlRpc <-- " + methodName + " [" + (System.nanoTime() - startTime) / 1000000 + "] ms");
		}
	}

	/**
	 * Has the same token-and-id shape as resetPassword, enable and disable, and ignores the reply.
	 */
	@Override
	public void delete(String accountToken, Integer userId) throws XmlRpcException {
		String methodName = remoteClassName + ".delete";
		Object[] pArgs = new Object[] { accountToken, userId };
		Object[] pArgsToString = new Object[] { accountToken, userId };
		long startTime = System.nanoTime();
		if (logger.isDebugEnabled()) {
			logger.debug("xmlRpc --> " + methodName + "[" + LoggingUtils.argsToString(pArgsToString, methodName) + "]");
		}

		try {
			client.getClient().execute(methodName, pArgs);
		} catch (XmlRpcInvocationException e) {
			if (logger.isDebugEnabled()) {
				logger.debug("xmlRpc <-- " + methodName + " [" + (System.nanoTime() - startTime) / 1000000 + "] ms");
			}
			throw T2MExceptionFactory.createInstance(e);
		}
		if (logger.isDebugEnabled()) {
			logger.debug("xmlRpc <-- " + methodName + " [" + (System.nanoTime() - startTime) / 1000000 + "] ms");
		}
	}

	/**
	 * Ignores the reply; the call succeeded if no exception is thrown.
	 */
	@Override
	public void enable(String accountToken, Integer userId) throws XmlRpcException {
		String methodName = remoteClassName + ".enable";
		Object[] pArgs = new Object[] { accountToken, userId };
		Object[] pArgsToString = new Object[] { accountToken, userId };
		long startTime = System.nanoTime();
		if (logger.isDebugEnabled()) {
			logger.debug("xmlRpc --> " + methodName + "[" + LoggingUtils.argsToString(pArgsToString, methodName) + "]");
		}

		try {
			client.getClient().execute(methodName, pArgs);
		} catch (XmlRpcInvocationException e) {
			if (logger.isDebugEnabled()) {
				logger.debug("xmlRpc <-- " + methodName + " [" + (System.nanoTime() - startTime) / 1000000 + "] ms");
			}
			throw T2MExceptionFactory.createInstance(e);
		}
		if (logger.isDebugEnabled()) {
			logger.debug("xmlRpc <-- " + methodName + " [" + (System.nanoTime() - startTime) / 1000000 + "] ms");
		}
	}

	/**
	 * Mirrors enable, with only the remote name changed.
	 */
	@Override
	public void disable(String accountToken, Integer userId) throws XmlRpcException {
		String methodName = remoteClassName + ".disable";
		Object[] pArgs = new Object[] { accountToken, userId };
		Object[] pArgsToString = new Object[] { accountToken, userId };
		long startTime = System.nanoTime();
		if (logger.isDebugEnabled()) {
			logger.debug("xmlRpc --> " + methodName + "[" + LoggingUtils.argsToString(pArgsToString, methodName) + "]");
		}

		try {
			client.getClient().execute(methodName, pArgs);
		} catch (XmlRpcInvocationException e) {
			if (logger.isDebugEnabled()) {
				logger.debug("xmlRpc <-- " + methodName + " [" + (System.nanoTime() - startTime) / 1000000 + "] ms");
			}
			throw T2MExceptionFactory.createInstance(e);
		}
		if (logger.isDebugEnabled()) {
			logger.debug("xmlRpc <-- " + methodName + " [" + (System.nanoTime() - startTime) / 1000000 + "] ms");
		}
	}

	/**
	 * Returns the reply cast to String. A reply of another type throws ClassCastException at the
	 * cast, after the closing timing line has already been logged.
	 */
	@Override
	public String getLog(String accountToken, ListType userList) throws XmlRpcException {
		String methodName = remoteClassName + ".getLog";
		Object[] pArgs = new Object[] { accountToken, userList.toXmlRpcObj() };
		Object[] pArgsToString = new Object[] { accountToken, userList };
		long startTime = System.nanoTime();
		if (logger.isDebugEnabled()) {
			logger.debug("xmlRpc --> " + methodName + "[" + LoggingUtils.argsToString(pArgsToString, methodName) + "]");
		}

		Object pRes = null;
		try {
			pRes = client.getClient().execute(methodName, pArgs);
		} catch (XmlRpcInvocationException e) {
			if (logger.isDebugEnabled()) {
				logger.debug("xmlRpc <-- " + methodName + " [" + (System.nanoTime() - startTime) / 1000000 + "] ms");
			}
			throw T2MExceptionFactory.createInstance(e);
		}
		if (logger.isDebugEnabled()) {
			logger.debug("xmlRpc <-- " + methodName + " [" + (System.nanoTime() - startTime) / 1000000 + "] ms");
		}
		return (String) pRes;
	}

	/**
	 * Sends the same list-based request as getLog, but wraps the reply in HistoryList instead of
	 * casting it.
	 */
	@Override
	public HistoryList getHistory(String accountToken, ListType userList) throws XmlRpcException {
		String methodName = remoteClassName + ".getHistory";
		Object[] pArgs = new Object[] { accountToken, userList.toXmlRpcObj() };
		Object[] pArgsToString = new Object[] { accountToken, userList };
		long startTime = System.nanoTime();
		if (logger.isDebugEnabled()) {
			logger.debug("xmlRpc --> " + methodName + "[" + LoggingUtils.argsToString(pArgsToString, methodName) + "]");
		}

		Object pRes = null;
		try {
			pRes = client.getClient().execute(methodName, pArgs);
		} catch (XmlRpcInvocationException e) {
			if (logger.isDebugEnabled()) {
				logger.debug("xmlRpc <-- " + methodName + " [" + (System.nanoTime() - startTime) / 1000000 + "] ms");
			}
			throw T2MExceptionFactory.createInstance(e);
		}
		if (logger.isDebugEnabled()) {
			logger.debug("xmlRpc <-- " + methodName + " [" + (System.nanoTime() - startTime) / 1000000 + "] ms");
		}
		return new HistoryList(pRes);
	}

	/**
	 * Wraps the reply for the given user id in TwoStepAuthenticationAuthorizedClientsList, which
	 * interprets the raw object.
	 */
	@Override
	public TwoStepAuthenticationAuthorizedClientsList getAuthorizedClients(String accountToken, Integer userId)
			throws XmlRpcException {
		String methodName = remoteClassName + ".getAuthorizedClients";
		Object[] pArgs = new Object[] { accountToken, userId };
		Object[] pArgsToString = new Object[] { accountToken, userId };

		long startTime = System.nanoTime();
		if (logger.isDebugEnabled()) {
			logger.debug("xmlRpc --> " + methodName + "[" + LoggingUtils.argsToString(pArgsToString, methodName) + "]");
		}

		Object pRes = null;
		try {
			pRes = client.getClient().execute(methodName, pArgs);
		} catch (XmlRpcInvocationException e) {
			if (logger.isDebugEnabled()) {
				logger.debug("xmlRpc <-- " + methodName + " [" + (System.nanoTime() - startTime) / 1000000 + "] ms");
			}
			throw T2MExceptionFactory.createInstance(e);
		}
		if (logger.isDebugEnabled()) {
			logger.debug("xmlRpc <-- " + methodName + " [" + (System.nanoTime() - startTime) / 1000000 + "] ms");
		}
		return new TwoStepAuthenticationAuthorizedClientsList(pRes);
	}

	/**
	 * The remote name is spelled resetAuthorisedClients, unlike getAuthorizedClients. The string
	 * must match the server's method name exactly, so it cannot be respelled to match.
	 */
	@Override
	public void resetAuthorisedClients(String accountToken, Integer userId) throws XmlRpcException {
		String methodName = remoteClassName + ".resetAuthorisedClients";
		Object[] pArgs = new Object[] { accountToken, userId };
		Object[] pArgsToString = new Object[] { accountToken, userId };

		long startTime = System.nanoTime();
		if (logger.isDebugEnabled()) {
			logger.debug("xmlRpc --> " + methodName + "[" + LoggingUtils.argsToString(pArgsToString, methodName) + "]");
		}

		try {
			client.getClient().execute(methodName, pArgs);
		} catch (XmlRpcInvocationException e) {
			if (logger.isDebugEnabled()) {
				logger.debug("xmlRpc <-- " + methodName + " [" + (System.nanoTime() - startTime) / 1000000 + "] ms");
			}
			throw T2MExceptionFactory.createInstance(e);
		}
		if (logger.isDebugEnabled()) {
			logger.debug("xmlRpc <-- " + methodName + " [" + (System.nanoTime() - startTime) / 1000000 + "] ms");
		}
	}

	/**
	 * Sends the source user id, the new user name and the new password, and returns the reply cast
	 * to Integer.
	 */
	@Override
	public Integer duplicateUser(String accountToken, Integer sourceUserId, String newUserName,
			String newUserPassword) throws XmlRpcException {
		String methodName = remoteClassName + ".duplicateUser";
		Object[] pArgs = new Object[] { accountToken, sourceUserId, newUserName, newUserPassword };
		// Only the password at index 3 is masked; the new user name appears in the log.
		Object[] pArgsToString = new Object[] { accountToken, sourceUserId, newUserName, "OBFUSCATED" };

		long startTime = System.nanoTime();
		if (logger.isDebugEnabled()) {
			logger.debug("xmlRpc --> " + methodName + "[" + LoggingUtils.argsToString(pArgsToString, methodName) + "]");
		}

		Object pRes = null;
		try {
			pRes = client.getClient().execute(methodName, pArgs);
		} catch (XmlRpcInvocationException e) {
			if (logger.isDebugEnabled()) {
				logger.debug("xmlRpc <-- " + methodName + " [" + (System.nanoTime() - startTime) / 1000000 + "] ms");
			}
			throw T2MExceptionFactory.createInstance(e);
		}
		if (logger.isDebugEnabled()) {
			logger.debug("xmlRpc <-- " + methodName + " [" + (System.nanoTime() - startTime) / 1000000 + "] ms");
		}
		return (Integer) pRes;
	}

	/**
	 * The mobile number is logged unmasked, and the reply is ignored.
	 */
	@Override
	public void sendMobileVerificationSms(String accountToken, String mobile) throws XmlRpcException {
		String methodName = remoteClassName + ".sendMobileVerificationSms";
		Object[] pArgs = new Object[] { accountToken, mobile };
		Object[] pArgsToString = new Object[] { accountToken, mobile };

		long startTime = System.nanoTime();
		if (logger.isDebugEnabled()) {
			logger.debug("xmlRpc --> " + methodName + "[" + LoggingUtils.argsToString(pArgsToString, methodName) + "]");
		}

		try {
			client.getClient().execute(methodName, pArgs);
		} catch (XmlRpcInvocationException e) {
			if (logger.isDebugEnabled()) {
				logger.debug("xmlRpc <-- " + methodName + " [" + (System.nanoTime() - startTime) / 1000000 + "] ms");
			}
			throw T2MExceptionFactory.createInstance(e);
		}
		if (logger.isDebugEnabled()) {
			logger.debug("xmlRpc <-- " + methodName + " [" + (System.nanoTime() - startTime) / 1000000 + "] ms");
		}
	}

	/**
	 * Sends the mobile number, the Boolean flag and the code, then wraps the reply in UserInfo
	 * just as getInfo does.
	 */
	@Override
	public UserInfo modifyMobileAndVerify(String accountToken, String mobile, Boolean primaryMobile,
			String verOrRevCode) throws XmlRpcException {
		String methodName = remoteClassName + ".modifyMobileAndVerify";
		Object[] pArgs = new Object[] { accountToken, mobile, primaryMobile, verOrRevCode };
		// The code at index 3 is masked, while the mobile number and the flag are logged as given.
		Object[] pArgsToString = new Object[] { accountToken, mobile, primaryMobile, "OBFUSCATED" };

		long startTime = System.nanoTime();
		if (logger.isDebugEnabled()) {
			logger.debug("xmlRpc --> " + methodName + "[" + LoggingUtils.argsToString(pArgsToString, methodName) + "]");
		}

		Object pRes = null;
		try {
			pRes = client.getClient().execute(methodName, pArgs);
		} catch (XmlRpcInvocationException e) {
			if (logger.isDebugEnabled()) {
				logger.debug("xmlRpc <-- " + methodName + " [" + (System.nanoTime() - startTime) / 1000000 + "] ms");
			}
			throw T2MExceptionFactory.createInstance(e);
		}
		if (logger.isDebugEnabled()) {
			logger.debug("xmlRpc <-- " + methodName + " [" + (System.nanoTime() - startTime) / 1000000 + "] ms");
		}
		return new UserInfo(pRes);
	}

	/**
	 * Returns the reply cast to Integer. A null reply passes the cast and is returned as null, so
	 * a caller that unboxes it to int gets a NullPointerException.
	 */
	@Override
	public Integer getRemainingSmsVerificationAttempts(String accountToken, String mobile) throws XmlRpcException {
		String methodName = remoteClassName + ".getRemainingSmsVerificationAttempts";
		Object[] pArgs = new Object[] { accountToken, mobile };
		Object[] pArgsToString = new Object[] { accountToken, mobile };

		long startTime = System.nanoTime();
		if (logger.isDebugEnabled()) {
			logger.debug("xmlRpc --> " + methodName + "[" + LoggingUtils.argsToString(pArgsToString, methodName) + "]");
		}

		Object pRes = null;
		try {
			pRes = client.getClient().execute(methodName, pArgs);
		} catch (XmlRpcInvocationException e) {
			if (logger.isDebugEnabled()) {
				logger.debug("xmlRpc <-- " + methodName + " [" + (System.nanoTime() - startTime) / 1000000 + "] ms");
			}
			throw T2MExceptionFactory.createInstance(e);
		}
		if (logger.isDebugEnabled()) {
			logger.debug("xmlRpc <-- " + methodName + " [" + (System.nanoTime() - startTime) / 1000000 + "] ms");
		}
		return (Integer) pRes;
	}

}
