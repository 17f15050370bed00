/*
 * Passes the M2U host calls of IM2U to the M2U instance of the accounts factory, with the session
 * token from the main model. Each call holds the factory's lock only for the remote call, and any
 * XmlRpcException goes to ErrorManager.translateAndThrow.
 */
package biz.belralia.talk2m.ecatcherPro.model.impl;

import biz.belralia.talk2m.client.xmlrpc.Accounts.IAccountsFactory;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.M2uHostInfo;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.M2uHostParam;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.M2uhostInfoList;
import biz.belralia.talk2m.ecatcherPro.business.exception.DisplayableException;
import biz.belralia.talk2m.ecatcherPro.business.exception.EcatcherFatalException;
import biz.belralia.talk2m.ecatcherPro.business.exception.ErrorManager;
import biz.belralia.talk2m.ecatcherPro.model.IM2U;
import biz.belralia.talk2m.ecatcherPro.model.IModel;
import biz.belralia.talk2m.ecatcherPro.model.M2UData;

import java.util.ArrayList;

import org.apache.xmlrpc.XmlRpcException;

/**
 * The account's M2U host entries; nothing is cached, every call asks the server.
 */
public class M2U implements IM2U {

	private final IModel mainModel;
	/**
	 * Also serves as the lock for every call in this class.
	 */
	private final IAccountsFactory rpcFactory;

	public M2U(IModel mainModel) {
		this.mainModel = mainModel;
		this.rpcFactory = mainModel.getRpcFactories().getRpcAccountsFactory();
	}

	@Override
	public ArrayList<M2UData> getList() throws EcatcherFatalException, DisplayableException {
		// If the host list call fails and translateAndThrow returns, this list is returned empty.
		ArrayList<M2UData> result = new ArrayList<M2UData>();
		try {
			M2uhostInfoList hosts;
			synchronized (rpcFactory) {
				hosts = rpcFactory.getM2UInstance().getHostList(mainModel.getToken());
			}
			// Each host info is wrapped in M2UData after the lock is released.
			for (M2uHostInfo host : hosts) {
				result.add(new M2UData(host));
			}
		} catch (XmlRpcException e) {
			ErrorManager.translateAndThrow(e);
		}
		return result;
	}

	@Override
	public void add(M2uHostParam data) throws EcatcherFatalException, DisplayableException {
		try {
			synchronized (rpcFactory) {
				// Nothing is cached here, so add, update and delete refresh nothing afterwards;
				// the next getList reads the change from the server.
				rpcFactory.getM2UInstance().addHost(mainModel.getToken(), data);
			}
		} catch (XmlRpcException e) {
			ErrorManager.translateAndThrow(e);
		}
	}

	@Override
	public void update(M2uHostParam data) throws EcatcherFatalException, DisplayableException {
		try {
			synchronized (rpcFactory) {
				rpcFactory.getM2UInstance().update(mainModel.getToken(), data);
			}
		} catch (XmlRpcException e) {
			ErrorManager.translateAndThrow(e);
		}
	}

	@Override
	public void del(int m2uId) throws EcatcherFatalException, DisplayableException {
		try {
			synchronized (rpcFactory) {
				// The host is named by its id alone.
				rpcFactory.getM2UInstance().delHost(mainModel.getToken(), m2uId);
			}
		} catch (XmlRpcException e) {
			ErrorManager.translateAndThrow(e);
		}
	}
}
