package biz.belralia.talk2m.client.xmlrpc.Devices.impl;

import biz.belralia.talk2m.client.xmlrpc.Commons.exceptions.T2MExceptionFactory;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.ApplicationInfoList;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.BindDeviceParam;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.BindDeviceSecret;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.ComCfgDataList;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.ConfigurationComCfgParams;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.DeviceInfo;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.DeviceInfoList;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.DeviceInventoryInfoList;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.DeviceNotificationPair;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.DeviceParam;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.DeviceServiceInfoList;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.DeviceServiceParam;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.EwonConfiguration;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.Geolocation;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.LanDeviceInfoList;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.LanDeviceParam;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.ListType;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.LogLinesBlock;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.NewDeviceParam;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.StringList;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.TunnelMesureResult;
import biz.belralia.talk2m.client.xmlrpc.Devices.Device;
import biz.belralia.talk2m.client.xmlrpc.XmlRpcClient;
import biz.belralia.talk2m.client.xmlrpc.XmlRpcImpl;

import org.apache.xmlrpc.XmlRpcException;
import org.apache.xmlrpc.common.XmlRpcInvocationException;

/**
 * Each method sends one remote call named "Device.<method>" through the inherited execute. XML-RPC
 * arguments are positional, so the order of elements in each pArgs array must match what the
 * server method expects. An XmlRpcInvocationException is turned into a Talk2M-specific exception
 * by T2MExceptionFactory. Any other XmlRpcException propagates to the caller unchanged.
 */
public class DeviceImpl extends XmlRpcImpl implements Device {

    /**
     * This is the prefix of every remote method name. For example, getInfo calls "Device.getInfo".
     * Changing it redirects every call in this class.
     */
    private String remoteClassName = "Device";

    /**
     * All transport and session handling belongs to the client passed to the superclass. This
     * class keeps no state of its own beyond the remote prefix.
     */
    public DeviceImpl(XmlRpcClient xmlRpcClient) {
        super(xmlRpcClient);
    }

    /**
	 * Retrieves all info about a given deviceId.
	 *
	 * @param token
	 *            The authentication token
	 * @param deviceId
	 *            Device ID
	 * @return An object containing all the information of the device.
	 * @throws XmlRpcException
	 */
    @Override
    public DeviceInfo getInfo(String token, Integer deviceId) throws XmlRpcException {
        final String methodName = remoteClassName + ".getInfo";

        // Primitive wrappers such as Integer and String are passed as they are, because XML-RPC
        // serializes them natively. Structured parameters elsewhere go through toXmlRpcObj first.
        Object[] pArgs =  {token, deviceId};
		// This array mirrors pArgs but holds the original typed objects instead of their XML-RPC
		// form.
		Object[] pArgsToString = {token, deviceId};
        Object result;
        try {
            result = this.execute(methodName, pArgs);
        } catch (XmlRpcInvocationException e) {
            // Only invocation failures reported by the server are translated here. Transport
            // errors leave as the plain XmlRpcException declared in the signature.
            throw T2MExceptionFactory.createInstance(e);
        }
        // The raw result, typically a map, is handed to the DeviceInfo constructor, which decides
        // how to read its fields.
        return new DeviceInfo(result);
    }

    /**
	 * Retrieves all info about a given list of deviceId.
	 *
	 * @param token
	 *            The authentication token
	 * @param deviceIdList
	 *            the list of deviceId
	 * @return a List of device
	 * @throws XmlRpcException
	 */
    @Override
    public DeviceInfoList getInfos(String token, ListType deviceIdList) throws XmlRpcException {
        final String methodName = remoteClassName + ".getInfos";

       	// toXmlRpcObj is called before the remote call, so a null deviceIdList fails with a
       	// NullPointerException and nothing is sent.
       	Object[] pArgs =  {token, deviceIdList.toXmlRpcObj()};
     	// The list object itself, not its XML-RPC form, is kept here for readable output.
     	Object[] pArgsToString = {token, deviceIdList};
        Object result;
        try {
            result = this.execute(methodName, pArgs);
        } catch (XmlRpcInvocationException e) {
            throw T2MExceptionFactory.createInstance(e);
        }
        return new DeviceInfoList(result);
    }

    /**
	 * Adds a device to the account.
	 *
	 * @param token
	 *            The authentication token
	 * @param newDeviceParam
	 *            Parameter of the new device
	 * @return the id of the new device
	 * @throws XmlRpcException
	 */
    @Override
    public Integer add(String token, NewDeviceParam newDeviceParam) throws XmlRpcException {
        final String methodName = remoteClassName + ".add";

       	// Converting the parameter object to its XML-RPC structure happens on the caller's thread
       	// before any network traffic. A null newDeviceParam therefore never reaches the server.
       	Object[] pArgs =  {token, newDeviceParam.toXmlRpcObj()};
     	Object[] pArgsToString = {token, newDeviceParam};
        Object result;
        try {
            result = this.execute(methodName, pArgs);
        } catch (XmlRpcInvocationException e) {
            throw T2MExceptionFactory.createInstance(e);
        }
        // The cast assumes the server returns an XML-RPC int. Any other type throws
        // ClassCastException. A null result is returned as null.
        return (Integer) result;
    }

   /**
	 * Binds the specified eWON device to the Talk2M account of the user.
	 *
	 * @param token
	 *            The authentication token
	 * @param deviceBindingParam
	 *            parameters of the device
	 * @return the id of the bound device
	 * @throws XmlRpcException
	 */
    @Override
    public Integer bind(String token, BindDeviceParam deviceBindingParam) throws XmlRpcException {
        final String methodName = remoteClassName + ".bind";

        // The binding parameters are sent as the second positional argument, after the token.
        Object[] pArgs =  {token, deviceBindingParam.toXmlRpcObj()};
		Object[] pArgsToString = {token, deviceBindingParam};
        Object result;
        try {
            result = this.execute(methodName, pArgs);
        } catch (XmlRpcInvocationException e) {
            throw T2MExceptionFactory.createInstance(e);
        }
        // This returns the id the server assigned, under the same cast rule as add.
        return (Integer) result;
    }

    /**
	 * Checks if the specified eWON device can be bound to the Talk2M account of the user.
	 *
	 * @param token
	 *            The authentication token
	 * @param deviceSecretParam
	 *            Secret parameters
	 * @throws XmlRpcException
	 */
    @Override
    public void checkBind(String token, BindDeviceSecret deviceSecretParam) throws XmlRpcException {
        final String methodName = remoteClassName + ".checkBind";

        // The secret parameters are serialized the same way as in bind. This call returns nothing,
        // and refusal is signalled only by an exception.
        Object[] pArgs =  {token, deviceSecretParam.toXmlRpcObj()};
		Object[] pArgsToString = {token, deviceSecretParam};
        try {
            // The result is discarded. Success means only that no exception was thrown.
            execute(methodName, pArgs);
        } catch (XmlRpcInvocationException e) {
            throw T2MExceptionFactory.createInstance(e);
        }
    }

    /**
	 * Deletes a device.
	 *
	 * @param token
	 *            The authentication token
	 * @param deviceId
	 *            Device ID
	 * @throws XmlRpcException
	 */
    @Override
    public void delete(String token, Integer deviceId) throws XmlRpcException {
        final String methodName = remoteClassName + ".delete";

        // The deviceId is passed as a boxed Integer. A null value is handed to the XML-RPC layer
        // as it is, and this class does not check it.
        Object[] pArgs =  {token, deviceId};
		Object[] pArgsToString = {token, deviceId};
        try {
            execute(methodName, pArgs);
        } catch (XmlRpcInvocationException e) {
            throw T2MExceptionFactory.createInstance(e);
        }
    }

   /**
	 * Updates the data of a device.
	 *
	 * @param token
	 *            The authentication token
	 * @param deviceId
	 *            Device ID
	 * @param deviceParam
	 *            Device parameters
	 * @throws XmlRpcException
	 */
    @Override
    public void update(String token, Integer deviceId, DeviceParam deviceParam) throws XmlRpcException {
        final String methodName = remoteClassName + ".update";

        // The order is token, deviceId, then the parameter structure. The server reads them by
        // position.
        Object[] pArgs =  {token, deviceId, deviceParam.toXmlRpcObj()};
		Object[] pArgsToString = {token, deviceId, deviceParam};
        try {
            execute(methodName, pArgs);
        } catch (XmlRpcInvocationException e) {
            throw T2MExceptionFactory.createInstance(e);
        }
    }

    /**
	 * Enables a device.
	 *
	 * @param token
	 *            The authentication token
	 * @param deviceId
	 *            Device ID
	 * @throws XmlRpcException
	 */
    @Override
    public void enable(String token, Integer deviceId) throws XmlRpcException {
        final String methodName = remoteClassName + ".enable";

        Object[] pArgs =  {token, deviceId};
		Object[] pArgsToString = {token, deviceId};
        try {
            execute(methodName, pArgs);
        } catch (XmlRpcInvocationException e) {
            throw T2MExceptionFactory.createInstance(e);
        }
    }

    /**
	 * Disables a device.
	 *
	 * @param token
	 *            The authentication token
	 * @param deviceId
	 *            Device ID
	 * @throws XmlRpcException
	 */
    @Override
    public void disable(String token, Integer deviceId) throws XmlRpcException {
        final String methodName = remoteClassName + ".disable";

        Object[] pArgs =  {token, deviceId};
		Object[] pArgsToString = {token, deviceId};
        try {
            execute(methodName, pArgs);
        } catch (XmlRpcInvocationException e) {
            throw T2MExceptionFactory.createInstance(e);
        }
    }

   /**
	 * Forces a change of the geolocation of the device.
	 *
	 * @param token
	 *            The authentication token
	 * @param deviceId
	 *            Device ID
	 * @param geolocation
	 *            device geolocation
	 * @throws XmlRpcException
	 */
    @Override
    public void changeGeolocation(String token, Integer deviceId, Geolocation geolocation) throws XmlRpcException {
        final String methodName = remoteClassName + ".changeGeolocation";

        // The geolocation is serialized before sending, so a null geolocation throws locally.
        Object[] pArgs =  {token, deviceId, geolocation.toXmlRpcObj()};
		Object[] pArgsToString = {token, deviceId, geolocation};
        try {
            execute(methodName, pArgs);
        } catch (XmlRpcInvocationException e) {
            throw T2MExceptionFactory.createInstance(e);
        }
    }

  /**
	 * Returns the log of the specified devices.
	 *
	 * @param token
	 *            The authentication token
	 * @param deviceList
	 * 				List of device id
	 * @return the log as a String
	 * @throws XmlRpcException
	 */
    @Override
    public String getLog(String token,ListType deviceList) throws XmlRpcException {
        final String methodName = remoteClassName + ".getLog";

        Object[] pArgs =  {token, deviceList.toXmlRpcObj()};
		Object[] pArgsToString = {token, deviceList};
        Object result;
        try {
            result = this.execute(methodName, pArgs);
        } catch (XmlRpcInvocationException e) {
            throw T2MExceptionFactory.createInstance(e);
        }
        // The log comes back as a single string. A non-string result throws ClassCastException.
        return (String) result;
    }

   /**
	 * Add a line to the device log.
	 *
	 * @param token
	 *            The authentication token
	 * @param deviceId
	 *            Device ID
	 * @param CategoryList
	 * 			The list of log categories
	 * @param extInfo
	 * 				Log information
	 * @throws XmlRpcException
	 */
    @Override
    public void addLogLine(String token,Integer deviceId, StringList CategoryList, String extInfo) throws XmlRpcException {
        final String methodName = remoteClassName + ".addLogLine";

        // The category list is serialized, while extInfo is sent as a plain string in the fourth
        // position.
        Object[] pArgs =  {token, deviceId, CategoryList.toXmlRpcObj(), extInfo};
		Object[] pArgsToString = {token, deviceId, CategoryList, extInfo};
        try {
            execute(methodName, pArgs);
        } catch (XmlRpcInvocationException e) {
            throw T2MExceptionFactory.createInstance(e);
        }
    }

   /**
	 * Returns the log lines of the specified devices.
	 *
	 * @param token
	 *            The authentication token
	 * @param deviceList
	 * 				List of id of the device
	 * @param categoryList
	 * 				List of category of information
	 * @param minDate
	 * 				Index to start reading the log from
     * @param minutes
     * 				Number of lines to read
	 * @return A LogLinesBlock structure @see LogLinesBlock
	 * @throws XmlRpcException
	 */
    @Override
    public LogLinesBlock getLogLines(String token,ListType deviceList, StringList categoryList, String minDate, Integer minutes) throws XmlRpcException {
        final String methodName = remoteClassName + ".getLogLines";

        // There are five positional arguments. The two lists are serialized, and minDate and
        // minutes are passed through unchanged. Swapping their order would change the meaning on
        // the server.
        Object[] pArgs =  {token, deviceList.toXmlRpcObj(), categoryList.toXmlRpcObj(), minDate, minutes};
		Object[] pArgsToString = {token, deviceList, categoryList, minDate, minutes};
        Object result;
        try {
            result = this.execute(methodName, pArgs);
        } catch (XmlRpcInvocationException e) {
            throw T2MExceptionFactory.createInstance(e);
        }
        // LogLinesBlock wraps the raw block returned by the server.
        return new LogLinesBlock(result);
    }

   /**
	 * Returns the various applications supported by an eWON.
	 *
	 * @param token
	 *            The authentication token
	 * @param deviceId
	 *            Device ID
	 * @return The list of applications supported by the device.
	 * @throws XmlRpcException
	 */
    @Override
    public ApplicationInfoList getApplicationSupportedByTunnel(String token,Integer deviceId) throws XmlRpcException {
        final String methodName = remoteClassName + ".getApplicationSupportedByTunnel";

        Object[] pArgs =  {token, deviceId};
		Object[] pArgsToString = {token, deviceId};
        Object result;
        try {
            result = this.execute(methodName, pArgs);
        } catch (XmlRpcInvocationException e) {
            throw T2MExceptionFactory.createInstance(e);
        }
        return new ApplicationInfoList(result);
    }

   /**
	 * Return the result of a TM request.
	 *
	 * @param token
	 *            The authentication token
	 * @param taskId
	 *            Measure ID
	 * @return The results of specified measurement task.
	 * @throws XmlRpcException
	 */
    @Override
    public TunnelMesureResult getTunnelMesureResult(String token,Integer taskId) throws XmlRpcException {
        final String methodName = remoteClassName + ".getTunnelMesureResult";

        // taskId identifies a measurement task rather than a device. It is sent in the same slot a
        // deviceId uses elsewhere.
        Object[] pArgs =  {token, taskId};
		Object[] pArgsToString = {token, taskId};
        Object result;
        try {
            result = this.execute(methodName, pArgs);
        } catch (XmlRpcInvocationException e) {
            throw T2MExceptionFactory.createInstance(e);
        }
        return new TunnelMesureResult(result);
    }

   /**
	 * Activate a device by SMS.
	 *
	 * @param token
	 *            The authentication token
	 * @param deviceId
	 *            Device ID
     *
	 * @throws XmlRpcException
	 */
    @Override
    public void activateBySms(String token,Integer deviceId) throws XmlRpcException {
	    final String methodName = remoteClassName + ".activateBySms";

        // Only the token and device id are sent, and any outcome is reported through exceptions.
        Object[] pArgs =  {token, deviceId};
		Object[] pArgsToString = {token, deviceId};
        try {
            execute(methodName, pArgs);
        } catch (XmlRpcInvocationException e) {
            throw T2MExceptionFactory.createInstance(e);
        }
    }

   /**
	 * Retrieves all info about a given list of device services
	 *
	 * @param token
	 *            The authentication token
	 * @param serviceIdList
	 *            the service ID list
	 * @return The list of services.
	 * @throws XmlRpcException
	 */
    @Override
    public DeviceServiceInfoList getServiceInfos(String token,ListType serviceIdList) throws XmlRpcException {
        final String methodName = remoteClassName + ".getServiceInfos";

        // Service ids, not device ids, are expected in this list.
        Object[] pArgs =  {token, serviceIdList.toXmlRpcObj()};
		Object[] pArgsToString = {token, serviceIdList};
        Object result;
        try {
            result = this.execute(methodName, pArgs);
        } catch (XmlRpcInvocationException e) {
            throw T2MExceptionFactory.createInstance(e);
        }
        return new DeviceServiceInfoList(result);
    }

   /**
	 * Asks the service list of a device
	 *
	 * @param token
	 *            The authentication token
	 * @param deviceId
	 *            Device ID
	 * @param login
	 * 				Login to connect to the device
	 * @param password
	 * 				Password to connect to the device
	 * @return The list of services available on the device.
	 * @throws XmlRpcException
	 */
    @Override
    public DeviceServiceInfoList askServiceList(String token,Integer deviceId, String login, String password) throws XmlRpcException {
        final String methodName = remoteClassName + ".askServiceList";

        // Credentials are sent in plain order: login third, password fourth.
        Object[] pArgs =  {token, deviceId, login, password};
		// The password is replaced by a fixed placeholder in this copy of the arguments, so any
		// text built from it never carries the real password. The actual password still travels in
		// pArgs to the remote call.
		Object[] pArgsToString = {token, deviceId, login, "OBFUSCATED"};
        Object result;
        try {
            result = this.execute(methodName, pArgs);
        } catch (XmlRpcInvocationException e) {
            throw T2MExceptionFactory.createInstance(e);
        }
        // This is the same result type as getServiceInfos, built from the server reply.
        return new DeviceServiceInfoList(result);
    }

   /**
	 * Adds a service to a device
	 *
	 * @param token
	 *            The authentication token
	 * @param deviceId
	 *            Device ID
	 * @param service
	 * 				Description of the service
	 * @return the id of the service added.
	 * @throws XmlRpcException
	 */
    @Override
    public Integer addService(String token,Integer deviceId, DeviceServiceParam service) throws XmlRpcException {
        final String methodName = remoteClassName + ".addService";

        // The service description is serialized, and its id is returned by the server.
        Object[] pArgs =  {token, deviceId, service.toXmlRpcObj()};
		Object[] pArgsToString = {token, deviceId, service};
        Object result;
        try {
            result = this.execute(methodName, pArgs);
        } catch (XmlRpcInvocationException e) {
            throw T2MExceptionFactory.createInstance(e);
        }
        // The new service id is cast to Integer, with a ClassCastException if the reply has
        // another type.
        return (Integer) result;
    }

   /**
	 * deletes a service of a device
	 *
	 * @param token
	 *            The authentication token
	 * @param serviceId
	 *            the service ID
	 * @throws XmlRpcException
	 */
    @Override
    public void deleteService(String token,Integer serviceId) throws XmlRpcException {
        final String methodName = remoteClassName + ".deleteService";

        // serviceId is the id returned by addService, not a device id.
        Object[] pArgs =  {token, serviceId};
		Object[] pArgsToString = {token, serviceId};
        try {
            execute(methodName, pArgs);
        } catch (XmlRpcInvocationException e) {
            throw T2MExceptionFactory.createInstance(e);
        }
    }

   /**
	 * updates a service of a device
	 *
	 * @param token
	 *            The authentication token
	 * @param serviceId
	 *            service ID
	 * @param service
	 * 				Description of the service
	 * @throws XmlRpcException
	 */
    @Override
    public void updateService(String token,Integer serviceId, DeviceServiceParam service) throws XmlRpcException {
        final String methodName = remoteClassName + ".updateService";

        // The service id comes first, then the replacement description.
        Object[] pArgs =  {token, serviceId, service.toXmlRpcObj()};
		Object[] pArgsToString = {token, serviceId, service};
        try {
            execute(methodName, pArgs);
        } catch (XmlRpcInvocationException e) {
            throw T2MExceptionFactory.createInstance(e);
        }
    }

   /**
	 * retrieves info about LAN devices
	 *
	 * @param token
	 *            the authentication token
	 * @param deviceIdList
	 * 				List of LAN device ID
	 * @return A list of LanDeviceInfo
	 * @throws XmlRpcException
	 */
    @Override
    public LanDeviceInfoList getLanDeviceInfos(String token,ListType deviceIdList) throws XmlRpcException {
        final String methodName = remoteClassName + ".getLanDeviceInfos";

        // This list holds LAN device ids.
        Object[] pArgs =  {token, deviceIdList.toXmlRpcObj()};
		Object[] pArgsToString = {token, deviceIdList};
        Object result;
        try {
            result = this.execute(methodName, pArgs);
        } catch (XmlRpcInvocationException e) {
            throw T2MExceptionFactory.createInstance(e);
        }
        return new LanDeviceInfoList(result);
    }

   /**
	 * Adds a LAN device to the connected eWON
	 *
	 * @param token
	 *            the authentication token
	 * @param deviceId
	 *            Device ID
	 * @param lanDevice
	 * 				parameter of the LanDeviceParam
	 * @return The id of the lan device.
	 * @throws XmlRpcException
	 */
    @Override
    public Integer addLanDevice(String token,Integer deviceId,LanDeviceParam lanDevice) throws XmlRpcException {
        final String methodName = remoteClassName + ".addLanDevice";

        // The LAN device parameters are serialized, and the owning device id precedes them.
        Object[] pArgs =  {token, deviceId, lanDevice.toXmlRpcObj()};
		Object[] pArgsToString = {token, deviceId, lanDevice};
        Object result;
        try {
            result = this.execute(methodName, pArgs);
        } catch (XmlRpcInvocationException e) {
            throw T2MExceptionFactory.createInstance(e);
        }
        // The id of the created LAN device is cast from the reply.
        return (Integer) result;
    }


   /**
	 * Deletes a LAN device of the connected eWON
	 *
	 * @param token
	 *            the authentication token
	 * @param lanDeviceId
	 *            LAN device ID
	 * @throws XmlRpcException
	 */
    @Override
    public void deleteLanDevice(String token,Integer lanDeviceId) throws XmlRpcException {
        final String methodName = remoteClassName + ".deleteLanDevice";

        Object[] pArgs =  {token, lanDeviceId};
		Object[] pArgsToString = {token, lanDeviceId};
        try {
            execute(methodName, pArgs);
        } catch (XmlRpcInvocationException e) {
            throw T2MExceptionFactory.createInstance(e);
        }
    }

   /**
	 * update a LAN device of the connected eWON
	 *
	 * @param token
	 *            the authentication token
	 * @param lanDeviceId
	 *            LAN device ID
	 * @param lanDevice
	 * 				parameter of the LanDeviceParam
	 * @throws XmlRpcException
	 */
    @Override
    public void updateLanDevice(String token,Integer lanDeviceId, LanDeviceParam lanDevice) throws XmlRpcException {
        final String methodName = remoteClassName + ".updateLanDevice";

        // The order is the LAN device id, then its new parameters.
        Object[] pArgs =  {token, lanDeviceId, lanDevice.toXmlRpcObj()};
		Object[] pArgsToString = {token, lanDeviceId, lanDevice};
        try {
            execute(methodName, pArgs);
        } catch (XmlRpcInvocationException e) {
            throw T2MExceptionFactory.createInstance(e);
        }
    }


   /**
	 * Duplicate a device
	 *
	 * @param token
	 *            the authentication token
	 * @param deviceId
	 *            source device ID
	 * @param deviceName
	 * 				name to be given to the new device
	 * @return the id of the duplicated device.
	 * @throws XmlRpcException
	 */
    @Override
    public Integer duplicateDevice(String token,Integer deviceId, String deviceName) throws XmlRpcException {
        final String methodName = remoteClassName + ".duplicateDevice";

        // deviceName is sent as a plain string for the copy.
        Object[] pArgs =  {token, deviceId, deviceName};
		Object[] pArgsToString = {token, deviceId, deviceName};
        Object result;
        try {
            result = this.execute(methodName, pArgs);
        } catch (XmlRpcInvocationException e) {
            throw T2MExceptionFactory.createInstance(e);
        }
        // The id of the new copy is returned, under the same cast rule.
        return (Integer) result;
    }

   /**
	 * Move a list of devices to another Talk2M account
	 *
	 * @param token
	 *            the authentication token
	 * @param deviceList
	 * 				a list deviceId
	 * @param token2
	 *            the authentication token of the other Talk2M account
	 * @param otherPoolId
	 * 				ID of the Talk2M Pool to which you wish to move the devices
	 * @throws XmlRpcException
	 */
    @Override
    public void moveToAccount(String token,ListType deviceList, String token2, Integer otherPoolId) throws XmlRpcException {
        final String methodName = remoteClassName + ".moveToAccount";

        // Two tokens travel together here. The second one authenticates against the target
        // account, and otherPoolId selects the pool there.
        Object[] pArgs =  {token, deviceList.toXmlRpcObj(), token2, otherPoolId};
		Object[] pArgsToString = {token, deviceList, token2, otherPoolId};
        try {
            execute(methodName, pArgs);
        } catch (XmlRpcInvocationException e) {
            throw T2MExceptionFactory.createInstance(e);
        }
    }

   /**
	 * approve a device
	 *
	 * @param token
	 *            the authentication token
	 * @param deviceId
	 *            device id
	 * @throws XmlRpcException
	 */
    @Override
    public void approve(String token,Integer deviceId) throws XmlRpcException {
        final String methodName = remoteClassName + ".approve";

        Object[] pArgs =  {token, deviceId};
		Object[] pArgsToString = {token, deviceId};
        try {
            execute(methodName, pArgs);
        } catch (XmlRpcInvocationException e) {
            throw T2MExceptionFactory.createInstance(e);
        }
    }

   /**
	 * reject a device
	 *
	 * @param token
	 *            the authentication token
	 * @param deviceId
	 *            device id
	 * @throws XmlRpcException
	 */
    @Override
    public void reject(String token,Integer deviceId) throws XmlRpcException {
        final String methodName = remoteClassName + ".reject";

        Object[] pArgs =  {token, deviceId};
		Object[] pArgsToString = {token, deviceId};
        try {
            execute(methodName, pArgs);
        } catch (XmlRpcInvocationException e) {
            throw T2MExceptionFactory.createInstance(e);
        }
    }

   /**
	 * replace an eWON by another eWON in a Talk2M account
	 *
	 * @param token
	 *            the authentication token
	 * @param waitingDeviceId
	 *            Id of the eWON used for replacement
	 * @param replacedDeviceId
	 * 				Id of the eWON being replaced
	 * @throws XmlRpcException
	 */
    @Override
    public void replace(String token,Integer waitingDeviceId, Integer replacedDeviceId) throws XmlRpcException {
        final String methodName = remoteClassName + ".replace";

        // The waiting device comes before the replaced one. Reversing them swaps the roles on the
        // server.
        Object[] pArgs =  {token, waitingDeviceId, replacedDeviceId};
		Object[] pArgsToString = {token, waitingDeviceId, replacedDeviceId};
        try {
            execute(methodName, pArgs);
        } catch (XmlRpcInvocationException e) {
            throw T2MExceptionFactory.createInstance(e);
        }
    }

   /**
	 * Retrieves the notifications of a given list of devices
	 *
	 * @param token
	 *            the authentication token
	 * @param deviceList
	 * 				list of deviceId
	 * @param eventList
	 * 				list of device notification ids
	 * @return the device notifications
	 * @throws XmlRpcException
	 */
    @Override
    public DeviceNotificationPair getDevicesNotifications(String token,ListType deviceList,ListType eventList) throws XmlRpcException {
        final String methodName = remoteClassName + ".getDevicesNotifications";

        // Both lists are serialized, and a null in either one throws before the call is made.
        Object[] pArgs =  {token, deviceList.toXmlRpcObj(),eventList.toXmlRpcObj()};
		Object[] pArgsToString = {token, deviceList, eventList};
        Object result;
        try {
            result = this.execute(methodName, pArgs);
        } catch (XmlRpcInvocationException e) {
            throw T2MExceptionFactory.createInstance(e);
        }
        // The pair type wraps the combined reply.
        return new DeviceNotificationPair(result);
    }

    /**
	 * Retrieves the inventory info of a list of devices
	 *
	 * @param token
	 *            the authentication token
	 * @param deviceList
	 * 				List of the devices
     * @return the inventory info list
	 * @throws XmlRpcException
	 */
    @Override
    public DeviceInventoryInfoList getInventoryInfos(String token,ListType deviceList) throws XmlRpcException {
        final String methodName = remoteClassName + ".getInventoryInfos";

        // The inventory is requested for the given device id list.
        Object[] pArgs =  {token, deviceList.toXmlRpcObj()};
		Object[] pArgsToString = {token, deviceList};
        Object result;
        try {
            result = this.execute(methodName, pArgs);
        } catch (XmlRpcInvocationException e) {
            throw T2MExceptionFactory.createInstance(e);
        }
        return new DeviceInventoryInfoList(result);
    }

   /**
	 * Read the com cfg of a device
	 *
	 * @param token
	 *            the authentication token
	 * @param configurationComCfgParam
	 * 				ConfigurationComCfgParam
     * @return the com cfg as a String
	 * @throws XmlRpcException
	 */
    @Override
    public String getComCfg(String token,ConfigurationComCfgParams configurationComCfgParam) throws XmlRpcException {
        final String methodName = remoteClassName + ".getComCfg";

        // The parameters are serialized once. getComCfgV2 sends the same structure but returns a
        // typed list instead of a string.
        Object[] pArgs =  {token, configurationComCfgParam.toXmlRpcObj()};
		Object[] pArgsToString = {token, configurationComCfgParam};
        Object result;
        try {
            result = this.execute(methodName, pArgs);
        } catch (XmlRpcInvocationException e) {
            throw T2MExceptionFactory.createInstance(e);
        }
        // The configuration comes back as a raw string. A non-string reply throws
        // ClassCastException.
        return (String) result;
    }

   /**
	 * Read the com cfg of a device
	 *
	 * @param token
	 *            the authentication token
	 * @param configurationComCfgParam
	 * 				ConfigurationComCfgParam
     * @return the com cfg data list
	 * @throws XmlRpcException
	 */
    @Override
    public ComCfgDataList getComCfgV2(String token,ConfigurationComCfgParams configurationComCfgParam) throws XmlRpcException {
        final String methodName = remoteClassName + ".getComCfgV2";

        Object[] pArgs =  {token, configurationComCfgParam.toXmlRpcObj()};
		Object[] pArgsToString = {token, configurationComCfgParam};
        Object result;
        try {
            result = this.execute(methodName, pArgs);
        } catch (XmlRpcInvocationException e) {
            throw T2MExceptionFactory.createInstance(e);
        }
        // The V2 reply is parsed into ComCfgDataList rather than returned as a string.
        return new ComCfgDataList(result);
    }

   /**
	 * Read the configuration of a device
	 *
	 * @param token
	 *            the authentication token
	 * @param deviceId
	 * 				deviceId
     * @return EwonConfiguration
	 * @throws XmlRpcException
	 */
    @Override
    public EwonConfiguration retrieveEwonConfiguration(String token, Integer deviceId) throws XmlRpcException{
            final String methodName = remoteClassName + ".retrieveEwonConfiguration";

            Object[] pArgs = {token, deviceId};
            Object[] pArgsToString = {token, deviceId};
            Object result;
            try {
                // The reply is wrapped into EwonConfiguration, the same type
                // updateEwonConfiguration accepts.
                result = this.execute(methodName, pArgs);
            } catch (XmlRpcInvocationException e) {
                throw T2MExceptionFactory.createInstance(e);
            }
            return new EwonConfiguration(result);
    }

   /**
	 * Update the configuration of a device
	 *
	 * @param token
	 *            the authentication token
	 * @param deviceId
	 * 				deviceId
     * @param configurationParam
     *              EwonConfiguration
     * @return EwonConfiguration
	 * @throws XmlRpcException
	 */
    @Override
    public EwonConfiguration updateEwonConfiguration(String token, Integer deviceId, EwonConfiguration configurationParam) throws XmlRpcException{
        final String methodName = remoteClassName + ".updateEwonConfiguration";

        // The configuration object is serialized with toXmlRpcObj, and the server's reply is
        // wrapped into a new EwonConfiguration. The returned object comes from that reply, not
        // from configurationParam.
        Object[] pArgs = {token, deviceId, configurationParam.toXmlRpcObj()};
        Object[] pArgsToString = {token, deviceId, configurationParam};
        Object result;
        try {
            result = this.execute(methodName, pArgs);
        } catch (XmlRpcInvocationException e) {
            throw T2MExceptionFactory.createInstance(e);
        }
        return new EwonConfiguration(result);
    }

}
