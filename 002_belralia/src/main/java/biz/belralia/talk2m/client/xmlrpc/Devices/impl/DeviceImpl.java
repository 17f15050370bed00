package biz.belralia.talk2m.client.xmlrpc.Devices.impl;

import biz.belralia.talk2m.client.xmlrpc.Commons.exceptions.T2MExceptionFactory;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.DeviceInfo;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.DeviceInfoList;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.DeviceParam;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.DeviceServiceInfoList;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.DeviceServiceParam;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.HistoryList;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.LanDeviceInfoList;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.LanDeviceParam;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.ListType;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.NewDeviceParam;
import biz.belralia.talk2m.client.xmlrpc.Devices.Device;
import biz.belralia.talk2m.client.xmlrpc.LoggingUtils;
import biz.belralia.talk2m.client.xmlrpc.XmlRpcClient;

import org.apache.log4j.Logger;
import org.apache.xmlrpc.XmlRpcException;
import org.apache.xmlrpc.common.XmlRpcInvocationException;

/**
 * Class to manage Device. <br/>
 * <br/>
 */
public class DeviceImpl implements Device {
	/**
	 * Prefix of every remote method name; each call sends "Device.<method>", e.g.
	 * "Device.getInfo".
	 */
	private String remoteClassName = "Device";

	private XmlRpcClient client;

	private static final Logger logger = Logger.getLogger(DeviceImpl.class);
	/**
	 * All calls go through the XmlRpcClient given here; getClient() is asked for the underlying
	 * client on every call.
	 */
	public DeviceImpl(XmlRpcClient client) {
		this.client = client;
	}

	/**
	 * Return informations on the device
	 *
	 * @param token The developer Id.
	 * @param deviceId The device Id.
	 * @return The device informations.
	 */
	public DeviceInfo getInfo(String token, Integer deviceId) throws XmlRpcException {

		String methodName = remoteClassName + ".getInfo";


		Object[] pArgs = {
			token,
			deviceId,
		};

		// The logged copy holds the raw argument objects, while pArgs carries their wire form; the
		// two arrays must list the same arguments in the same order so the debug line matches what
		// was sent.
		Object[] pArgsToString = {
			token,
			deviceId,
		};

		Object result;
		long startTime = System.nanoTime();
		// The argument string is only built when debug logging is on, so the formatting cost is
		// skipped otherwise.
		if(logger.isDebugEnabled())	logger.debug("xmlRpc --> " + methodName + "[" + LoggingUtils.argsToString(pArgsToString, methodName) + "]");

		try {
			// The request is sent synchronously; only XmlRpcInvocationException, an error thrown
			// while the server ran the method, is turned into a T2M exception. Transport and other
			// XmlRpcException errors pass through unchanged.
			result = client.getClient().execute(methodName, pArgs);

		} catch (XmlRpcInvocationException e) {
			// The elapsed time is also logged on the error path, before rethrowing, so a failed
			// call still shows how long the round trip took.
			if(logger.isDebugEnabled()) logger.debug("xmlRpc <-- " + methodName + " [" + (System.nanoTime()-startTime)/1000000 + "] ms");
			// The factory maps the server-side failure to a typed exception, which is thrown in
			// place of the raw invocation exception.
			throw T2MExceptionFactory.createInstance(e);
		}
		// Elapsed time is in whole milliseconds by integer division, e.g. 2,499,999 ns logs as 2
		// ms; calls under 1 ms log as 0.
		if(logger.isDebugEnabled()) logger.debug("xmlRpc <-- " + methodName + " [" + (System.nanoTime()-startTime)/1000000 + "] ms");

		// The raw result is handed to DeviceInfo without a type check here, so its constructor has
		// to cope with whatever structure the server returns.
		return new DeviceInfo(result);

	}
  
	/**
	 * Return informations on the device list
	 *
	 * @param token The developer Id.
	 * @param deviceIdList RequestListInt type for the id list, DateTime type for the lastUpdate quest.
	 * @return List of device informations object.
	 */
	public DeviceInfoList getInfos(String token, ListType deviceIdList) throws XmlRpcException {

		String methodName = remoteClassName + ".getInfos";


		// deviceIdList must not be null: toXmlRpcObj() is called on it before any request is made.
		Object[] pArgs = {
			token,
			deviceIdList.toXmlRpcObj(),
		};

		// Logs the ListType object itself rather than its XML-RPC form, so the debug line relies
		// on that object's own text form.
		Object[] pArgsToString = {
			token,
			deviceIdList,
		};

		Object result;
		long startTime = System.nanoTime();
		if(logger.isDebugEnabled())	logger.debug("xmlRpc --> " + methodName + "[" + LoggingUtils.argsToString(pArgsToString, methodName) + "]");

		try {
			result = client.getClient().execute(methodName, pArgs);

		} catch (XmlRpcInvocationException e) {
			if(logger.isDebugEnabled()) logger.debug("xmlRpc <-- " + methodName + " [" + (System.nanoTime()-startTime)/1000000 + "] ms");
			throw T2MExceptionFactory.createInstance(e);
		}
		if(logger.isDebugEnabled()) logger.debug("xmlRpc <-- " + methodName + " [" + (System.nanoTime()-startTime)/1000000 + "] ms");

		return new DeviceInfoList(result);

	}
  
	/**
	 * add a device
	 *
	 * @param token The developer Id.
	 * @param newDeviceParam Object with the information of the new device.
	 * @return The id of the new device.
	 */
	public Integer add(String token, NewDeviceParam newDeviceParam) throws XmlRpcException {

		String methodName = remoteClassName + ".add";


		Object[] pArgs = {
			token,
			newDeviceParam.toXmlRpcObj(),
		};

		Object[] pArgsToString = {
			token,
			newDeviceParam,
		};

		Object result;
		long startTime = System.nanoTime();
		if(logger.isDebugEnabled())	logger.debug("xmlRpc --> " + methodName + "[" + LoggingUtils.argsToString(pArgsToString, methodName) + "]");

		try {
			result = client.getClient().execute(methodName, pArgs);

		} catch (XmlRpcInvocationException e) {
			if(logger.isDebugEnabled()) logger.debug("xmlRpc <-- " + methodName + " [" + (System.nanoTime()-startTime)/1000000 + "] ms");
			throw T2MExceptionFactory.createInstance(e);
		}
		if(logger.isDebugEnabled()) logger.debug("xmlRpc <-- " + methodName + " [" + (System.nanoTime()-startTime)/1000000 + "] ms");

		// Plain cast: a null result gives null, and a non-Integer result throws ClassCastException
		// after the call has already succeeded on the server.
		return (Integer)result;

	}
  
	/**
	 * Delete a device define by its id.
	 *
	 * @param token The developer Id.
	 * @param deviceId The device Id.
	 * 
	 */
	public void delete(String token, Integer deviceId) throws XmlRpcException {

		String methodName = remoteClassName + ".delete";


		Object[] pArgs = {
			token,
			deviceId,
		};

		Object[] pArgsToString = {
			token,
			deviceId,
		};

		long startTime = System.nanoTime();
		if(logger.isDebugEnabled())	logger.debug("xmlRpc --> " + methodName + "[" + LoggingUtils.argsToString(pArgsToString, methodName) + "]");

		try {
			// No result is read; success means the call returned without throwing.
			client.getClient().execute(methodName, pArgs);

		} catch (XmlRpcInvocationException e) {
			if(logger.isDebugEnabled()) logger.debug("xmlRpc <-- " + methodName + " [" + (System.nanoTime()-startTime)/1000000 + "] ms");
			throw T2MExceptionFactory.createInstance(e);
		}
		if(logger.isDebugEnabled()) logger.debug("xmlRpc <-- " + methodName + " [" + (System.nanoTime()-startTime)/1000000 + "] ms");


	}
  
	/**
	 * Change some device's parameters.
	 *
	 * @param token The developer Id.
	 * @param deviceId The device Id.
	 * @param deviceParam The list of the new device properties.
	 * 
	 */
	public void update(String token, Integer deviceId, DeviceParam deviceParam) throws XmlRpcException {

		String methodName = remoteClassName + ".update";


		// deviceParam must not be null: toXmlRpcObj() is called on it while the argument array is
		// built.
		Object[] pArgs = {
			token,
			deviceId,
			deviceParam.toXmlRpcObj(),
		};

		Object[] pArgsToString = {
			token,
			deviceId,
			deviceParam,
		};

		long startTime = System.nanoTime();
		if(logger.isDebugEnabled())	logger.debug("xmlRpc --> " + methodName + "[" + LoggingUtils.argsToString(pArgsToString, methodName) + "]");

		try {
			client.getClient().execute(methodName, pArgs);

		} catch (XmlRpcInvocationException e) {
			if(logger.isDebugEnabled()) logger.debug("xmlRpc <-- " + methodName + " [" + (System.nanoTime()-startTime)/1000000 + "] ms");
			throw T2MExceptionFactory.createInstance(e);
		}
		if(logger.isDebugEnabled()) logger.debug("xmlRpc <-- " + methodName + " [" + (System.nanoTime()-startTime)/1000000 + "] ms");


	}
  
	/**
	 * Allow a disabled device to connect again through Talk2M API.
	 *
	 * @param token The developer Id.
	 * @param deviceId The device Id.
	 * 
	 */
	public void enable(String token, Integer deviceId) throws XmlRpcException {

		String methodName = remoteClassName + ".enable";


		Object[] pArgs = {
			token,
			deviceId,
		};

		Object[] pArgsToString = {
			token,
			deviceId,
		};

		long startTime = System.nanoTime();
		if(logger.isDebugEnabled())	logger.debug("xmlRpc --> " + methodName + "[" + LoggingUtils.argsToString(pArgsToString, methodName) + "]");

		try {
			client.getClient().execute(methodName, pArgs);

		} catch (XmlRpcInvocationException e) {
			if(logger.isDebugEnabled()) logger.debug("xmlRpc <-- " + methodName + " [" + (System.nanoTime()-startTime)/1000000 + "] ms");
			throw T2MExceptionFactory.createInstance(e);
		}
		if(logger.isDebugEnabled()) logger.debug("xmlRpc <-- " + methodName + " [" + (System.nanoTime()-startTime)/1000000 + "] ms");


	}
  
	/**
	 * Disable a device from connecting again through Talk2M API.
	 *
	 * @param token The developer Id.
	 * @param deviceId The device Id.
	 * 
	 */
	public void disable(String token, Integer deviceId) throws XmlRpcException {

		String methodName = remoteClassName + ".disable";


		Object[] pArgs = {
			token,
			deviceId,
		};

		Object[] pArgsToString = {
			token,
			deviceId,
		};

		long startTime = System.nanoTime();
		if(logger.isDebugEnabled())	logger.debug("xmlRpc --> " + methodName + "[" + LoggingUtils.argsToString(pArgsToString, methodName) + "]");

		try {
			client.getClient().execute(methodName, pArgs);

		} catch (XmlRpcInvocationException e) {
			if(logger.isDebugEnabled()) logger.debug("xmlRpc <-- " + methodName + " [" + (System.nanoTime()-startTime)/1000000 + "] ms");
			throw T2MExceptionFactory.createInstance(e);
		}
		if(logger.isDebugEnabled()) logger.debug("xmlRpc <-- " + methodName + " [" + (System.nanoTime()-startTime)/1000000 + "] ms");


	}
  
	/**
	 * Return the log of the devices.
	 *
	 * @param token The developer Id.
	 * @param deviceList
	 * @return The log of the devices.
	 */
	public String getLog(String token, ListType deviceList) throws XmlRpcException {

		String methodName = remoteClassName + ".getLog";


		Object[] pArgs = {
			token,
			deviceList.toXmlRpcObj(),
		};

		Object[] pArgsToString = {
			token,
			deviceList,
		};

		Object result;
		long startTime = System.nanoTime();
		if(logger.isDebugEnabled())	logger.debug("xmlRpc --> " + methodName + "[" + LoggingUtils.argsToString(pArgsToString, methodName) + "]");

		try {
			result = client.getClient().execute(methodName, pArgs);

		} catch (XmlRpcInvocationException e) {
			if(logger.isDebugEnabled()) logger.debug("xmlRpc <-- " + methodName + " [" + (System.nanoTime()-startTime)/1000000 + "] ms");
			throw T2MExceptionFactory.createInstance(e);
		}
		if(logger.isDebugEnabled()) logger.debug("xmlRpc <-- " + methodName + " [" + (System.nanoTime()-startTime)/1000000 + "] ms");

		// Cast to String: the server is expected to return the log as a single string.
		return (String)result;

	}
  
	/**
	 * get the connexion history of the device list.
	 *
	 * @param token The developer Id.
	 * @param deviceList
	 * @return The history result.
	 */
	public HistoryList getHistory(String token, ListType deviceList) throws XmlRpcException {

		String methodName = remoteClassName + ".getHistory";


		Object[] pArgs = {
			token,
			deviceList.toXmlRpcObj(),
		};

		Object[] pArgsToString = {
			token,
			deviceList,
		};

		Object result;
		long startTime = System.nanoTime();
		if(logger.isDebugEnabled())	logger.debug("xmlRpc --> " + methodName + "[" + LoggingUtils.argsToString(pArgsToString, methodName) + "]");

		try {
			result = client.getClient().execute(methodName, pArgs);

		} catch (XmlRpcInvocationException e) {
			if(logger.isDebugEnabled()) logger.debug("xmlRpc <-- " + methodName + " [" + (System.nanoTime()-startTime)/1000000 + "] ms");
			throw T2MExceptionFactory.createInstance(e);
		}
		if(logger.isDebugEnabled()) logger.debug("xmlRpc <-- " + methodName + " [" + (System.nanoTime()-startTime)/1000000 + "] ms");

		return new HistoryList(result);

	}
  
	/**
	 * Send a SMS to activate M2Web service on a disabled device.
	 *
	 * @param token The developer Id.
	 * @param deviceId The device Id.
	 * 
	 */
	public void activateBySms(String token, Integer deviceId) throws XmlRpcException {

		String methodName = remoteClassName + ".activateBySms";


		Object[] pArgs = {
			token,
			deviceId,
		};

		Object[] pArgsToString = {
			token,
			deviceId,
		};

		long startTime = System.nanoTime();
		if(logger.isDebugEnabled())	logger.debug("xmlRpc --> " + methodName + "[" + LoggingUtils.argsToString(pArgsToString, methodName) + "]");

		try {
			client.getClient().execute(methodName, pArgs);

		} catch (XmlRpcInvocationException e) {
			if(logger.isDebugEnabled()) logger.debug("xmlRpc <-- " + methodName + " [" + (System.nanoTime()-startTime)/1000000 + "] ms");
			throw T2MExceptionFactory.createInstance(e);
		}
		if(logger.isDebugEnabled()) logger.debug("xmlRpc <-- " + methodName + " [" + (System.nanoTime()-startTime)/1000000 + "] ms");


	}
  
	/**
	 * get the dump URL to download for the devices.
	 *
	 * @param token The developer Id.
	 * @param deviceId The device Id.
	 * @return The dump URL.
	 */
	public String getDumpUrl(String token, Integer deviceId) throws XmlRpcException {

		String methodName = remoteClassName + ".getDumpUrl";


		Object[] pArgs = {
			token,
			deviceId,
		};

		Object[] pArgsToString = {
			token,
			deviceId,
		};

		Object result;
		long startTime = System.nanoTime();
		if(logger.isDebugEnabled())	logger.debug("xmlRpc --> " + methodName + "[" + LoggingUtils.argsToString(pArgsToString, methodName) + "]");

		try {
			result = client.getClient().execute(methodName, pArgs);

		} catch (XmlRpcInvocationException e) {
			if(logger.isDebugEnabled()) logger.debug("xmlRpc <-- " + methodName + " [" + (System.nanoTime()-startTime)/1000000 + "] ms");
			throw T2MExceptionFactory.createInstance(e);
		}
		if(logger.isDebugEnabled()) logger.debug("xmlRpc <-- " + methodName + " [" + (System.nanoTime()-startTime)/1000000 + "] ms");

		// Cast to String: the server is expected to return the dump URL as a string.
		return (String)result;

	}
  
	/**
	 * get the list of device services for the developer.
	 *
	 * @param token The developer Id.
	 * @param serviceIdList
	 * @return The list of device services for the developer.
	 */
	public DeviceServiceInfoList getServiceInfos(String token, ListType serviceIdList) throws XmlRpcException {

		String methodName = remoteClassName + ".getServiceInfos";


		Object[] pArgs = {
			token,
			serviceIdList.toXmlRpcObj(),
		};

		Object[] pArgsToString = {
			token,
			serviceIdList,
		};

		Object result;
		long startTime = System.nanoTime();
		if(logger.isDebugEnabled())	logger.debug("xmlRpc --> " + methodName + "[" + LoggingUtils.argsToString(pArgsToString, methodName) + "]");

		try {
			result = client.getClient().execute(methodName, pArgs);

		} catch (XmlRpcInvocationException e) {
			if(logger.isDebugEnabled()) logger.debug("xmlRpc <-- " + methodName + " [" + (System.nanoTime()-startTime)/1000000 + "] ms");
			throw T2MExceptionFactory.createInstance(e);
		}
		if(logger.isDebugEnabled()) logger.debug("xmlRpc <-- " + methodName + " [" + (System.nanoTime()-startTime)/1000000 + "] ms");

		return new DeviceServiceInfoList(result);

	}
  
	/**
	 * Obtain the list of services available for LAN access on the eWON and add those services to the respective device lists.
	 *
	 * @param token The developer Id.
	 * @param deviceId The device Id.
	 * @param deviceLogin The device login.
	 * @param devicePassword The device password.
	 * @return The device services list.
	 */
	public DeviceServiceInfoList askServiceList(String token, Integer deviceId, String deviceLogin, String devicePassword) throws XmlRpcException {

		String methodName = remoteClassName + ".askServiceList";


		Object[] pArgs = {
			token,
			deviceId,
			deviceLogin,
			devicePassword,
		};

		// The logged copy carries a fixed placeholder instead of devicePassword, so the password
		// never reaches the debug log while pArgs still sends the real value. Keep this masking
		// when adding arguments that hold credentials.
		Object[] pArgsToString = {
			token,
			deviceId,
			deviceLogin,
			"OBFUSCATED",
		};

		Object result;
		long startTime = System.nanoTime();
		if(logger.isDebugEnabled())	logger.debug("xmlRpc --> " + methodName + "[" + LoggingUtils.argsToString(pArgsToString, methodName) + "]");

		try {
			// The device login and password are sent in the request as given.
			result = client.getClient().execute(methodName, pArgs);

		} catch (XmlRpcInvocationException e) {
			if(logger.isDebugEnabled()) logger.debug("xmlRpc <-- " + methodName + " [" + (System.nanoTime()-startTime)/1000000 + "] ms");
			throw T2MExceptionFactory.createInstance(e);
		}
		if(logger.isDebugEnabled()) logger.debug("xmlRpc <-- " + methodName + " [" + (System.nanoTime()-startTime)/1000000 + "] ms");

		return new DeviceServiceInfoList(result);

	}
  
	/**
	 * 
	 *
	 * @param token The developer Id.
	 * @param deviceId The device Id.
	 * @param deviceService
	 * @return The id of the new service.
	 */
	public Integer addService(String token, Integer deviceId, DeviceServiceParam deviceService) throws XmlRpcException {

		String methodName = remoteClassName + ".addService";


		Object[] pArgs = {
			token,
			deviceId,
			deviceService.toXmlRpcObj(),
		};

		Object[] pArgsToString = {
			token,
			deviceId,
			deviceService,
		};

		Object result;
		long startTime = System.nanoTime();
		if(logger.isDebugEnabled())	logger.debug("xmlRpc --> " + methodName + "[" + LoggingUtils.argsToString(pArgsToString, methodName) + "]");

		try {
			// The value returned by the server is cast to Integer as the new service id.
			result = client.getClient().execute(methodName, pArgs);

		} catch (XmlRpcInvocationException e) {
			if(logger.isDebugEnabled()) logger.debug("xmlRpc <-- " + methodName + " [" + (System.nanoTime()-startTime)/1000000 + "] ms");
			throw T2MExceptionFactory.createInstance(e);
		}
		if(logger.isDebugEnabled()) logger.debug("xmlRpc <-- " + methodName + " [" + (System.nanoTime()-startTime)/1000000 + "] ms");

		return (Integer)result;

	}
  
	/**
	 * 
	 *
	 * @param token The developer Id.
	 * @param serviceId
	 * 
	 */
	public void deleteService(String token, Integer serviceId) throws XmlRpcException {

		String methodName = remoteClassName + ".deleteService";


		Object[] pArgs = {
			token,
			serviceId,
		};

		Object[] pArgsToString = {
			token,
			serviceId,
		};

		long startTime = System.nanoTime();
		if(logger.isDebugEnabled())	logger.debug("xmlRpc --> " + methodName + "[" + LoggingUtils.argsToString(pArgsToString, methodName) + "]");

		try {
			client.getClient().execute(methodName, pArgs);

		} catch (XmlRpcInvocationException e) {
			if(logger.isDebugEnabled()) logger.debug("xmlRpc <-- " + methodName + " [" + (System.nanoTime()-startTime)/1000000 + "] ms");
			throw T2MExceptionFactory.createInstance(e);
		}
		if(logger.isDebugEnabled()) logger.debug("xmlRpc <-- " + methodName + " [" + (System.nanoTime()-startTime)/1000000 + "] ms");


	}
  
	/**
	 * 
	 *
	 * @param token The developer Id.
	 * @param serviceId
	 * @param deviceService
	 * 
	 */
	public void updateService(String token, Integer serviceId, DeviceServiceParam deviceService) throws XmlRpcException {

		String methodName = remoteClassName + ".updateService";


		// deviceService must not be null: toXmlRpcObj() is called on it while the argument array
		// is built.
		Object[] pArgs = {
			token,
			serviceId,
			deviceService.toXmlRpcObj(),
		};

		Object[] pArgsToString = {
			token,
			serviceId,
			deviceService,
		};

		long startTime = System.nanoTime();
		if(logger.isDebugEnabled())	logger.debug("xmlRpc --> " + methodName + "[" + LoggingUtils.argsToString(pArgsToString, methodName) + "]");

		try {
			client.getClient().execute(methodName, pArgs);

		} catch (XmlRpcInvocationException e) {
			if(logger.isDebugEnabled()) logger.debug("xmlRpc <-- " + methodName + " [" + (System.nanoTime()-startTime)/1000000 + "] ms");
			throw T2MExceptionFactory.createInstance(e);
		}
		if(logger.isDebugEnabled()) logger.debug("xmlRpc <-- " + methodName + " [" + (System.nanoTime()-startTime)/1000000 + "] ms");


	}
  
	/**
	 * get an eWON LAN devices info list.
	 *
	 * @param token The developer Id.
	 * @param lanDeviceIdList
	 * @return List of info for the LAN device.
	 */
	public LanDeviceInfoList getLanDeviceInfos(String token, ListType lanDeviceIdList) throws XmlRpcException {

		String methodName = remoteClassName + ".getLanDeviceInfos";


		Object[] pArgs = {
			token,
			lanDeviceIdList.toXmlRpcObj(),
		};

		Object[] pArgsToString = {
			token,
			lanDeviceIdList,
		};

		Object result;
		long startTime = System.nanoTime();
		if(logger.isDebugEnabled())	logger.debug("xmlRpc --> " + methodName + "[" + LoggingUtils.argsToString(pArgsToString, methodName) + "]");

		try {
			result = client.getClient().execute(methodName, pArgs);

		} catch (XmlRpcInvocationException e) {
			if(logger.isDebugEnabled()) logger.debug("xmlRpc <-- " + methodName + " [" + (System.nanoTime()-startTime)/1000000 + "] ms");
			throw T2MExceptionFactory.createInstance(e);
		}
		if(logger.isDebugEnabled()) logger.debug("xmlRpc <-- " + methodName + " [" + (System.nanoTime()-startTime)/1000000 + "] ms");

		return new LanDeviceInfoList(result);

	}
  
	/**
	 * 
	 *
	 * @param token The developer Id.
	 * @param deviceId The device Id.
	 * @param param
	 * @return The id of the new LAN device.
	 */
	public Integer addLanDevice(String token, Integer deviceId, LanDeviceParam param) throws XmlRpcException {

		String methodName = remoteClassName + ".addLanDevice";


		Object[] pArgs = {
			token,
			deviceId,
			param.toXmlRpcObj(),
		};

		Object[] pArgsToString = {
			token,
			deviceId,
			param,
		};

		Object result;
		long startTime = System.nanoTime();
		if(logger.isDebugEnabled())	logger.debug("xmlRpc --> " + methodName + "[" + LoggingUtils.argsToString(pArgsToString, methodName) + "]");

		try {
			// The value returned by the server is cast to Integer as the new LAN device id.
			result = client.getClient().execute(methodName, pArgs);

		} catch (XmlRpcInvocationException e) {
			if(logger.isDebugEnabled()) logger.debug("xmlRpc <-- " + methodName + " [" + (System.nanoTime()-startTime)/1000000 + "] ms");
			throw T2MExceptionFactory.createInstance(e);
		}
		if(logger.isDebugEnabled()) logger.debug("xmlRpc <-- " + methodName + " [" + (System.nanoTime()-startTime)/1000000 + "] ms");

		return (Integer)result;

	}
  
	/**
	 * Delete a LAN device.
	 *
	 * @param token The developer Id.
	 * @param lanDeviceId
	 * 
	 */
	public void deleteLanDevice(String token, Integer lanDeviceId) throws XmlRpcException {

		String methodName = remoteClassName + ".deleteLanDevice";


		Object[] pArgs = {
			token,
			lanDeviceId,
		};

		Object[] pArgsToString = {
			token,
			lanDeviceId,
		};

		long startTime = System.nanoTime();
		if(logger.isDebugEnabled())	logger.debug("xmlRpc --> " + methodName + "[" + LoggingUtils.argsToString(pArgsToString, methodName) + "]");

		try {
			client.getClient().execute(methodName, pArgs);

		} catch (XmlRpcInvocationException e) {
			if(logger.isDebugEnabled()) logger.debug("xmlRpc <-- " + methodName + " [" + (System.nanoTime()-startTime)/1000000 + "] ms");
			throw T2MExceptionFactory.createInstance(e);
		}
		if(logger.isDebugEnabled()) logger.debug("xmlRpc <-- " + methodName + " [" + (System.nanoTime()-startTime)/1000000 + "] ms");


	}
  
	/**
	 * Update a LAN device.
	 *
	 * @param token The developer Id.
	 * @param lanDeviceId The lan device Id.
	 * @param param
	 * 
	 */
	public void updateLanDevice(String token, Integer lanDeviceId, LanDeviceParam param) throws XmlRpcException {

		String methodName = remoteClassName + ".updateLanDevice";


		Object[] pArgs = {
			token,
			lanDeviceId,
			param.toXmlRpcObj(),
		};

		Object[] pArgsToString = {
			token,
			lanDeviceId,
			param,
		};

		long startTime = System.nanoTime();
		if(logger.isDebugEnabled())	logger.debug("xmlRpc --> " + methodName + "[" + LoggingUtils.argsToString(pArgsToString, methodName) + "]");

		try {
			client.getClient().execute(methodName, pArgs);

		} catch (XmlRpcInvocationException e) {
			if(logger.isDebugEnabled()) logger.debug("xmlRpc <-- " + methodName + " [" + (System.nanoTime()-startTime)/1000000 + "] ms");
			throw T2MExceptionFactory.createInstance(e);
		}
		if(logger.isDebugEnabled()) logger.debug("xmlRpc <-- " + methodName + " [" + (System.nanoTime()-startTime)/1000000 + "] ms");


	}
  
	/**
	 * Duplicate a device.
	 *
	 * @param token The developer Id.
	 * @param sourceDeviceId The device Id to duplicate.
	 * @param newDeviceName The new device name created.
	 * @return The id of the duplicated device.
	 */
	public Integer duplicateDevice(String token, Integer sourceDeviceId, String newDeviceName) throws XmlRpcException {

		String methodName = remoteClassName + ".duplicateDevice";


		Object[] pArgs = {
			token,
			sourceDeviceId,
			newDeviceName,
		};

		Object[] pArgsToString = {
			token,
			sourceDeviceId,
			newDeviceName,
		};

		Object result;
		long startTime = System.nanoTime();
		if(logger.isDebugEnabled())	logger.debug("xmlRpc --> " + methodName + "[" + LoggingUtils.argsToString(pArgsToString, methodName) + "]");

		try {
			// The value returned by the server is cast to Integer as the id of the copied device.
			result = client.getClient().execute(methodName, pArgs);

		} catch (XmlRpcInvocationException e) {
			if(logger.isDebugEnabled()) logger.debug("xmlRpc <-- " + methodName + " [" + (System.nanoTime()-startTime)/1000000 + "] ms");
			throw T2MExceptionFactory.createInstance(e);
		}
		if(logger.isDebugEnabled()) logger.debug("xmlRpc <-- " + methodName + " [" + (System.nanoTime()-startTime)/1000000 + "] ms");

		return (Integer)result;

	}
  
	/**
	 * Move device list to an other account
	 *
	 * @param orgToken The id of the developer.
	 * @param deviceIdList
	 * @param token The account id to move the devices.
	 * @param poolId The pool to move the devices in the other account.
	 * 
	 */
	public void moveToAccount(String orgToken, ListType deviceIdList, String token, Integer poolId) throws XmlRpcException {

		String methodName = remoteClassName + ".moveToAccount";


		// Two tokens are sent: orgToken first, for the account that currently holds the devices,
		// and token third, for the account receiving them, in that order.
		Object[] pArgs = {
			orgToken,
			deviceIdList.toXmlRpcObj(),
			token,
			poolId,
		};

		// Both tokens appear in the debug log as is; only the password in askServiceList is
		// masked.
		Object[] pArgsToString = {
			orgToken,
			deviceIdList,
			token,
			poolId,
		};

		long startTime = System.nanoTime();
		if(logger.isDebugEnabled())	logger.debug("xmlRpc --> " + methodName + "[" + LoggingUtils.argsToString(pArgsToString, methodName) + "]");

		try {
			client.getClient().execute(methodName, pArgs);

		} catch (XmlRpcInvocationException e) {
			if(logger.isDebugEnabled()) logger.debug("xmlRpc <-- " + methodName + " [" + (System.nanoTime()-startTime)/1000000 + "] ms");
			throw T2MExceptionFactory.createInstance(e);
		}
		if(logger.isDebugEnabled()) logger.debug("xmlRpc <-- " + methodName + " [" + (System.nanoTime()-startTime)/1000000 + "] ms");


	}
  
}
