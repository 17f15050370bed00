/*
 * Each method calls the remote procedure "Firmwares.<method>" through the execute method inherited
 * from XmlRpcImpl, using the client given to the constructor. Arguments are packed in order, with
 * ListType values converted by toXmlRpcObj first. A failed remote invocation is turned into a
 * library exception by T2MExceptionFactory. The raw reply is wrapped in a typed result object, or
 * cast to String for the detailed description.
 */
package biz.belralia.talk2m.client.xmlrpc.DeviceManagement.impl;

import biz.belralia.talk2m.client.xmlrpc.Commons.exceptions.T2MExceptionFactory;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.FirmwareUpgradeQueryResult;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.FirmwareUpgradeResponse;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.FirmwaresInformationList;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.FleetDeviceFirmwareInfo;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.ListType;
import biz.belralia.talk2m.client.xmlrpc.DeviceManagement.Firmwares;
import biz.belralia.talk2m.client.xmlrpc.XmlRpcClient;
import biz.belralia.talk2m.client.xmlrpc.XmlRpcImpl;

import org.apache.xmlrpc.XmlRpcException;
import org.apache.xmlrpc.common.XmlRpcInvocationException;

/**
 * Firmwares' interface XML-RPC Proxy.
 */
public class FirmwaresImpl extends XmlRpcImpl implements Firmwares {
	/**
	 * Prefix of every remote method name; for example "Firmwares" + ".upgradeFirmware" gives
	 * "Firmwares.upgradeFirmware".
	 */
	private String remoteClassName = "Firmwares";

	/**
	 * Constructor
	 * @param client The {@link XmlRpcClient} object.
	 */
	public FirmwaresImpl(XmlRpcClient client) {
		// XmlRpcImpl keeps the client that execute sends through; DeviceManagementFactory passes
		// in the same client it returns from getClient.
		super(client);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public FleetDeviceFirmwareInfo getDevicesFirmwareInformationAndFleetDescription(
			String token, ListType deviceIdList, String environment)
			throws XmlRpcException {

		String methodName = remoteClassName
				+ ".getDevicesFirmwareInformationAndFleetDescription";
		// The list goes over the wire as its toXmlRpcObj form, so a null deviceIdList throws
		// NullPointerException here, before any request is sent.
		Object[] pArgs = new Object[] {
				token,
				deviceIdList.toXmlRpcObj(),
				environment
		};		
		Object[] pArgsToString = new Object[] {
				token,
				deviceIdList,
				environment
		};
		
		Object result;
		try {
			result = execute(methodName, pArgs);
		} catch (XmlRpcInvocationException e) {
			// Only XmlRpcInvocationException is translated; any other exception from execute
			// reaches the caller unchanged.
			throw T2MExceptionFactory.createInstance(e);
		}

		// The FleetDeviceFirmwareInfo constructor builds the typed result from the untyped reply.
		return new FleetDeviceFirmwareInfo(result);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getDeviceFirmwareDetailedDescription(String token,
			Integer deviceId, String environment)
			throws XmlRpcException {

		String methodName = remoteClassName
				+ ".getDeviceFirmwareDetailedDescription";
		// deviceId is an Integer, a type XML-RPC carries directly, so unlike the list-based calls
		// it needs no conversion.
		Object[] pArgs = new Object[] {
				token,
				deviceId,
				environment
		};		
		Object[] pArgsToString = new Object[] {
				token,
				deviceId,
				environment
		};
		
		Object result;
		try {
			result = execute(methodName, pArgs);
		} catch (XmlRpcInvocationException e) {
			throw T2MExceptionFactory.createInstance(e);
		}

		// If the reply is not a String this cast throws ClassCastException; a null reply is
		// returned as null.
		return (String)result;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public FirmwareUpgradeQueryResult getDevicesFirmwareUpgradeInformation(
			String token, ListType deviceIdList, String environment)
			throws XmlRpcException {

		String methodName = remoteClassName + ".getDevicesFirmwareUpgradeInformation";
		// Same conversion as the fleet call: ListType becomes its XML-RPC form, and a null list
		// fails here.
		Object[] pArgs = new Object[] {
				token,
				deviceIdList.toXmlRpcObj(),
				environment
		};		
		Object[] pArgsToString = new Object[] {
				token,
				deviceIdList,
				environment
		};
		
		Object result;
		try {
			result = execute(methodName, pArgs);
		} catch (XmlRpcInvocationException e) {
			throw T2MExceptionFactory.createInstance(e);
		}

		return new FirmwareUpgradeQueryResult(result);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public FirmwaresInformationList getFirmwaresInformation(String token,
			ListType firmwaresIdList, String environment)
			throws XmlRpcException {

		String methodName = remoteClassName + ".getFirmwaresInformation";
		Object[] pArgs = new Object[] {
				token,
				firmwaresIdList.toXmlRpcObj(),
				environment
		};		
		Object[] pArgsToString = new Object[] {
				token,
				firmwaresIdList,
				environment
		};
		
		Object result;
		try {
			result = execute(methodName, pArgs);
		} catch (XmlRpcInvocationException e) {
			throw T2MExceptionFactory.createInstance(e);
		}

		// The FirmwaresInformationList constructor turns the raw reply into the list of firmware
		// details.
		return new FirmwaresInformationList(result);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public FirmwareUpgradeResponse upgradeFirmware(String token,
			Integer deviceId, Integer previousFirmwareId,
			Integer firmwareId) throws XmlRpcException {

		String methodName = remoteClassName + ".upgradeFirmware";
		// XML-RPC parameters are positional, so the order token, deviceId, previousFirmwareId,
		// firmwareId must match the remote signature.
		Object[] pArgs = new Object[] {
				token,
				deviceId,
				previousFirmwareId,
				firmwareId
		};		
		Object[] pArgsToString = new Object[] {
				token,
				deviceId,
				previousFirmwareId,
				firmwareId
		};
		
		Object result;
		try {
			result = execute(methodName, pArgs);
		} catch (XmlRpcInvocationException e) {
			throw T2MExceptionFactory.createInstance(e);
		}

		// The FirmwareUpgradeResponse constructor reads the raw reply, which holds whether the
		// task reached the device.
		return new FirmwareUpgradeResponse(result);
	}
}
