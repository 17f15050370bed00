/*
 * Serves the current account's contract data from the server over XML-RPC and caches it: Pro terms
 * of use, the pending Pro request, the current contract and the payment packages. Each getter
 * fetches on first use while holding the rpcFactory monitor and keeps the result in a field.
 * clearCache resets every cache except the terms of use, so changeContract and later getters see
 * fresh server data. submitProRequest needs the terms-of-use id, so it fetches the terms first,
 * then refreshes the shared contractDescription model and notifies listeners. XML-RPC failures go
 * to ErrorManager.translateAndThrow.
 */
package biz.belralia.talk2m.ecatcherPro.model.impl;

import biz.belralia.talk2m.client.xmlrpc.Accounts.IAccountsFactory;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.ContractInfo;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.ContractTemplateDescription;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.ContractTemplateDescriptionsList;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.PaymentPackageInfoList;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.ProRequestInfo;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.ProRequestInfoList;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.ReturnCode;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.TermsOfUseInfo;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.UserInfo;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.business.exception.DisplayableException;
import biz.belralia.talk2m.ecatcherPro.business.exception.EcatcherFatalException;
import biz.belralia.talk2m.ecatcherPro.business.exception.ErrorManager;
import biz.belralia.talk2m.ecatcherPro.model.IContract;
import biz.belralia.talk2m.ecatcherPro.model.IModel;
import biz.belralia.talk2m.ecatcherPro.model.SimpleStringModel;
import biz.belralia.talk2m.ecatcherPro.model.UserData;

import java.beans.PropertyChangeSupport;
import java.util.Iterator;
import java.util.List;

import javax.annotation.CheckForNull;

import lombok.Getter;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.ws.commons.util.Base64;
import org.apache.xmlrpc.XmlRpcException;

public class Contract implements IContract {
	public static final Logger logger = LogManager.getLogger(Contract.class);
	/**
	 * Also the monitor every server call here synchronizes on.
	 */
	private IAccountsFactory rpcFactory;

	private final IModel mainModel;

	/**
	 * Once fetched, kept for the life of this object; clearCache leaves it in place.
	 */
	private TermsOfUseInfo proTermsOfUse = null;

	private ProRequestInfo proRequestInfo = null;

	/**
	 * A separate flag is needed because a null proRequestInfo is a valid result meaning "no
	 * pending request"; the flag tells that apart from "not fetched yet".
	 */
	private boolean proRequestInfoFetched = false;

	private ContractInfo currentContract = null;

	private PaymentPackageInfoList paymentPackages = null;

	@Getter
	private PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);

	/**
	 * One instance for the whole object, refilled in place by fetchContractDescription, so anyone
	 * holding the reference sees the new HTML.
	 */
	@Getter
	private SimpleStringModel contractDescription = new SimpleStringModel();

	public Contract(IModel model) {
		this.mainModel = model;
		this.rpcFactory = model.getRpcFactories().getRpcAccountsFactory();
	}

	@Override
	public byte[] getProTermsOfUse() throws DisplayableException, EcatcherFatalException {
		TermsOfUseInfo termsInfo = fetchProTermsOfUse();
		if (termsInfo != null) {
			try {
				return Base64.decode(termsInfo.getDocument());
			} catch (Base64.DecodingException e) {
				throw new DisplayableException(Messages.getString("Contract.DecodeTermsOfUseError"));
			}
		} else {
			throw new DisplayableException(Messages.getString("Contract.RetrieveTermsOfUseError"));
		}
	}

	@CheckForNull
	private TermsOfUseInfo fetchProTermsOfUse() throws EcatcherFatalException, DisplayableException {
		if (proTermsOfUse != null) {
			return proTermsOfUse;
		}

		String token = mainModel.getToken();
		biz.belralia.talk2m.client.xmlrpc.Accounts.Contract contractInstance = rpcFactory.getContractInstance();
		try {
			synchronized (rpcFactory) {
				proTermsOfUse = contractInstance.getProTermsOfUse(token, mainModel.getAccountModel().getAccountPublicInfo().getId());
				return proTermsOfUse;
			}

		} catch (XmlRpcException e) {
			ErrorManager.translateAndThrow(e);
		}
		// Only reached when translateAndThrow returns without throwing.
		return null;
	}

	@SuppressWarnings("unused")
	@Override
	@CheckForNull
	public ProRequestInfo getProRequest() throws DisplayableException, EcatcherFatalException {
		if (!proRequestInfoFetched) {
			String token = mainModel.getToken();
			biz.belralia.talk2m.client.xmlrpc.Accounts.Contract contractInstance = rpcFactory.getContractInstance();
			try {
				synchronized (rpcFactory) {
					// In case this is called twice
					proRequestInfo = null;

					ProRequestInfoList proRequests = contractInstance.getProRequest(token, mainModel.getAccountModel().getAccountPublicInfo().getId());

					// get the pending request
					if (proRequests != null && !proRequests.isEmpty()) {
						// The loop never breaks, so when several requests have status 0 the last
						// one wins; for statuses [1, 0, 2, 0] the fourth entry is kept.
						for (Iterator iterator = proRequests.iterator(); iterator.hasNext();) {
							ProRequestInfo proRequestInfo1 = (ProRequestInfo) iterator.next();
							if (proRequestInfo1.getStatus().intValue() == 0) {
								proRequestInfo = proRequestInfo1;
							}
						}
					}

					if (proRequestInfo != null) {
						// Sets a localized description for status codes 0, 1 and 2; any other code
						// leaves the description as it came from the server.
						switch (proRequestInfo.getStatus()) {
							case 0:
								proRequestInfo.setStatusDescription(Messages.getString("ProRequest.Status.Pending"));
								break;
							case 1:
								proRequestInfo.setStatusDescription(Messages.getString("ProRequest.Status.Processed"));
								break;
							case 2:
								proRequestInfo.setStatusDescription(Messages.getString("ProRequest.Status.Cancelled"));
								break;
							default:
								break;
						}

						// puts user admin in an UserData
						UserInfo user = proRequestInfo.getUser();
						// Wraps the user in UserData once; the instanceof check keeps an already
						// wrapped user from being wrapped again.
						if (user != null && !(user instanceof UserData)) {
							proRequestInfo.setUser(new UserData(user));
						}

					}
					// Set even when no pending request was found, so later calls return null
					// without contacting the server until the flag is reset.
					proRequestInfoFetched = true;
					return proRequestInfo;
				}
			} catch (XmlRpcException e2) {
				ErrorManager.translateAndThrow(e2);
			}
			return null;
		} else {
			return proRequestInfo;
		}
	}

	@Override
	public void submitProRequest() throws DisplayableException, EcatcherFatalException {
		String token = mainModel.getToken();
		biz.belralia.talk2m.client.xmlrpc.Accounts.Contract contractInstance = rpcFactory.getContractInstance();
		try {
			synchronized (rpcFactory) {
				// Runs inside the same lock; the terms may come from the cache, and their id is
				// sent with the request.
				TermsOfUseInfo termsOfUse = fetchProTermsOfUse();
				if (termsOfUse != null) {
					// Reset before submitting so the next getProRequest goes back to the server
					// and can pick up the new request.
					proRequestInfoFetched = false;
					contractInstance.submitProRequest(//
							token, //
							mainModel.getAccountModel().getAccountPublicInfo().getId(), //
							termsOfUse.getId());
				} else {
					throw new biz.belralia.talk2m.client.xmlrpc.Commons.exceptions.InternalError("Could not get terms of use");
				}
			}
		} catch (XmlRpcException | EcatcherFatalException | DisplayableException e2) {
			// Also passes exceptions from fetchProTermsOfUse through ErrorManager.
			ErrorManager.translateAndThrow(e2);
		}

		// Runs after the lock is released; the shared description model is refreshed before
		// listeners are notified.
		fetchContractDescription();
		notifyListeners();
	}

	@SuppressWarnings("unused")
	@Override
	@CheckForNull
	public ContractInfo getCurrentContract() throws DisplayableException, EcatcherFatalException {
		// Null both before the first fetch and after clearCache.
		if (currentContract == null) {
			String token = mainModel.getToken();
			biz.belralia.talk2m.client.xmlrpc.Accounts.Contract contractInstance = rpcFactory.getContractInstance();
			try {
				synchronized (rpcFactory) {
					currentContract = contractInstance.getCurrentInfo(token);
				}
			} catch (XmlRpcException e2) {
				ErrorManager.translateAndThrow(e2);
				// Returns null without caching, so the next call tries the server again.
				return null;
			}
		}
		return currentContract;
	}

	@SuppressWarnings("unused")
	@Override
	@CheckForNull
	public ReturnCode changeContract(int contractTemplateId) throws EcatcherFatalException, DisplayableException {
		ReturnCode result = null;
		String token = mainModel.getToken();
		biz.belralia.talk2m.client.xmlrpc.Accounts.Contract contractInstance = rpcFactory.getContractInstance();
		try {
			synchronized (rpcFactory) {
				result = contractInstance.changeContract(token, contractTemplateId);
			}
			// Done outside the lock; clearing makes the next getters refetch the contract, the Pro
			// request and the packages after the change.
			clearCache();
			notifyListeners();
		} catch (XmlRpcException e) {
			ErrorManager.translateAndThrow(e);
		}
		return result;
	}

	/**
	 * Terms of use and contractDescription are not touched here.
	 */
	@Override
	public void clearCache() {
		currentContract = null;
		proRequestInfoFetched = false;
		proRequestInfo = null;
		paymentPackages = null;
	}

	@Override
	@CheckForNull
	public PaymentPackageInfoList getPaymentPackageInfoList() throws EcatcherFatalException, DisplayableException {
		if (paymentPackages == null) {
			String token = mainModel.getToken();
			biz.belralia.talk2m.client.xmlrpc.Accounts.Contract contractInstance = rpcFactory.getContractInstance();
			try {
				synchronized (rpcFactory) {
					// Fetched with getPayPalPackages and cached until clearCache.
					paymentPackages = contractInstance.getPayPalPackages(token);
				}
			} catch (XmlRpcException e) {
				ErrorManager.translateAndThrow(e);
				return null;
			}
		}
		return paymentPackages;
	}

	@Override
	public SimpleStringModel fetchContractDescription() throws EcatcherFatalException, DisplayableException {
		String token = mainModel.getToken();
		biz.belralia.talk2m.client.xmlrpc.Accounts.Contract contractInstance = rpcFactory.getContractInstance();
		try {
			synchronized (rpcFactory) {
				// Overwrites the HTML of the shared model; on failure this returns null and the
				// previous HTML stays.
				contractDescription.setHtml(contractInstance.getCurrentContractDescription(token));
			}
		} catch (XmlRpcException e) {
			ErrorManager.translateAndThrow(e);
			return null;
		}

		return contractDescription;
	}

	@SuppressWarnings("unused")
	@Override
	public List<ContractTemplateDescription> getContractTemplateDescriptions() throws EcatcherFatalException, DisplayableException {
		String token = mainModel.getToken();
		biz.belralia.talk2m.client.xmlrpc.Accounts.Contract contractInstance = rpcFactory.getContractInstance();
		try {
			synchronized (rpcFactory) {
				ContractTemplateDescriptionsList currentContractTemplatesDescriptions = //
						contractInstance.getCurrentContractTemplatesDescriptions(token);
				return currentContractTemplatesDescriptions;
			}
		} catch (XmlRpcException e) {
			ErrorManager.translateAndThrow(e);
		}

		return null;
	}

}
