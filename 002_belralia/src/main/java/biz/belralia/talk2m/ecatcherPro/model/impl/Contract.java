package biz.belralia.talk2m.ecatcherPro.model.impl;

import biz.belralia.talk2m.client.xmlrpc.Accounts.IAccountsFactory;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.ContractInfo;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.ContractTemplateInfo;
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
import biz.belralia.talk2m.ecatcherPro.model.UserData;

import java.util.List;
import java.util.Observable;

import org.apache.log4j.Logger;
import org.apache.ws.commons.util.Base64;
import org.apache.xmlrpc.XmlRpcException;

/**
 * Implementation of the {@link IContract} interface.
 * <p>Notifies its observers when a Pro request is submitted or the contract is changed.
 */
public class Contract extends Observable implements IContract {

	/** The class logger. */
	private static final Logger logger = Logger.getLogger(Contract.class);

	/** The main model. */
	private final IModel mainModel;

	/** The factory used to build the xmlrpc request. */
	private IAccountsFactory rpcFactory;

	// Lazy members cache

	/** The pro terms of use. */
	private TermsOfUseInfo proTermsOfUse = null;

	/** The info about the Pro request. */
	private ProRequestInfo proRequestInfo = null;

	/**
	 * Flag set true at first access to Pro request info. Reset to false by {@link #submitProRequest()}.
	 */
	private boolean proRequestInfoFetched = false;

	/** The info about the current contract. */
	private ContractInfo currentContract = null;

	/**
	 * The previous contract, ie the contract that was active before calling the {@link #changeContract(int)} method. Reset at each call to this method.
	 * 
	 * If any error occurred during the elapsed {@link #changeContract(int)} call, then <i>previousContract</i> remains the same.
	 */
	private ContractInfo previousContract = null;

	/** The available contract template. */
	private List<ContractTemplateInfo> contractTemplates = null;

	/** The available payment package. */
	private PaymentPackageInfoList paymentPackages = null;

	/**
	 * Instantiates a new contract impl.
	 * 
	 * @param model
	 *            the model
	 */
	public Contract(final IModel model) {
		this.mainModel = model;
		// The accounts factory is taken once here, so later changes to the model's factories do
		// not reach this instance. The same object is also the lock for every remote call below.
		this.rpcFactory = model.getRpcFactories().getRpcAccountsFactory();
	}

	/* (non-Javadoc)
	 * @see biz.belralia.talk2m.ecatcherPro.model.IContract#getProTermsOfUse() */
	@Override
	public byte[] getProTermsOfUse() throws DisplayableException, EcatcherFatalException {
		TermsOfUseInfo termsInfo = fetchProTermsOfUse();
		byte[] documentBytes = null;
		if (termsInfo != null) {
			try {
				// The terms document arrives as Base64 text. Malformed content is turned into a
				// displayable error rather than returned as partial bytes.
				documentBytes = Base64.decode(termsInfo.getDocument());
			} catch (Base64.DecodingException e) {
				throw new DisplayableException(Messages.getString("Contract.DecodeTermsOfUseError")); //$NON-NLS-1$
			}
		} else {
			// A missing terms record is reported to the user instead of returning null bytes.
			throw new DisplayableException(Messages.getString("Contract.RetrieveTermsOfUseError")); //$NON-NLS-1$
		}
		return documentBytes;
	}

	/**
	 * Fetch the {@link TermsOfUseInfo} of the web service.
	 * 
	 * @return the {@link TermsOfUseInfo}
	 * @throws EcatcherFatalException
	 *             Specific Exception of eCatcher. More details on the {@link EcatcherFatalException} javadoc.
	 * @throws DisplayableException
	 *             Specific Exception of eCatcher. More details on the {@link DisplayableException} javadoc.
	 */
	private TermsOfUseInfo fetchProTermsOfUse() throws EcatcherFatalException, DisplayableException {
		// The terms of use are cached for the life of the object. clearCache does not reset them.
		if (proTermsOfUse != null) {
			return proTermsOfUse; // cache result if information already fetched
		}
		String token = this.mainModel.getToken();
		biz.belralia.talk2m.client.xmlrpc.Accounts.Contract contractInstance = this.rpcFactory.getContractInstance();
		try {
			// Calls are serialized on the shared factory, so other users of the same factory wait
			// for this request.
			synchronized (rpcFactory) {
				proTermsOfUse = contractInstance.getProTermsOfUse(token, mainModel.getAccountModel().getAccountPublicInfo().getId());
			}
			return proTermsOfUse;
		} catch (XmlRpcException | EcatcherFatalException | DisplayableException e) {
			ErrorManager.translateAndThrow(e);
		}
		// This is reached only if translateAndThrow returns without throwing.
		return null;
	}

	/* (non-Javadoc)
	 * @see biz.belralia.talk2m.ecatcherPro.model.IContract#getProRequest() */
	@Override
	public ProRequestInfo getProRequest() throws DisplayableException, EcatcherFatalException {
		// A flag is used instead of a null check because "no pending request" is a valid, cached
		// null result.
		if (proRequestInfoFetched) { // cache result if information already fetched
			return this.proRequestInfo;
		}
		String token = this.mainModel.getToken();
		biz.belralia.talk2m.client.xmlrpc.Accounts.Contract contractInstance = this.rpcFactory.getContractInstance();
		try {
			synchronized (rpcFactory) {
				// This is cleared first so an earlier value cannot survive when no pending request
				// comes back.
				proRequestInfo = null;
				ProRequestInfoList proRequests = contractInstance.getProRequest(token, mainModel.getAccountModel().getAccountPublicInfo().getId());
				if (proRequests != null && !proRequests.isEmpty()) {
					for (Object object : proRequests) {
						ProRequestInfo request = (ProRequestInfo) object;
						// Only pending requests (status 0) are kept. If several are pending, the
						// last one in the list wins.
						if (request.getStatus().intValue() == 0) {
							proRequestInfo = request;
						}
					}
				}

				if (proRequestInfo != null) {
					switch (proRequestInfo.getStatus()) {
					case 0: // pending
						proRequestInfo.setStatusDescription(Messages.getString("ProRequest.Status.Pending")); //$NON-NLS-1$
						break;
					case 1: // processed
						proRequestInfo.setStatusDescription(Messages.getString("ProRequest.Status.Processed")); //$NON-NLS-1$
						break;
					case 2: // cancelled
						proRequestInfo.setStatusDescription(Messages.getString("ProRequest.Status.Cancelled")); //$NON-NLS-1$
						break;
					}
					UserInfo user = proRequestInfo.getUser();
					// The user is wrapped as UserData once. The instanceof test keeps repeated
					// calls from wrapping an already wrapped user.
					if (user != null && !(user instanceof UserData)) {
						proRequestInfo.setUser(new UserData(user));
					}
				}
				// The flag is set only after a successful fetch, so a failed call is retried on
				// the next access.
				proRequestInfoFetched = true;
				return proRequestInfo;
			}
		} catch (XmlRpcException | EcatcherFatalException | DisplayableException e) {
			ErrorManager.translateAndThrow(e);
		}
		return null;
	}

	/* (non-Javadoc)
	 * @see biz.belralia.talk2m.ecatcherPro.model.IContract#submitProRequest() */
	@Override
	public void submitProRequest() throws DisplayableException, EcatcherFatalException {
		String token = this.mainModel.getToken();
		biz.belralia.talk2m.client.xmlrpc.Accounts.Contract contractInstance = this.rpcFactory.getContractInstance();
		try {
			synchronized (rpcFactory) {
				// This call runs inside the same monitor, which is fine because Java monitors are
				// reentrant. It may reuse cached terms.
				TermsOfUseInfo termsOfUse = fetchProTermsOfUse();
				// The cache is invalidated before submitting, so the next getProRequest refetches
				// even if the submit call fails.
				proRequestInfoFetched = false; // force fetch next time
				contractInstance.submitProRequest(token, mainModel.getAccountModel().getAccountPublicInfo().getId(), termsOfUse.getId());
			}
		} catch (XmlRpcException | EcatcherFatalException | DisplayableException e) {
			ErrorManager.translateAndThrow(e);
		}
		// Observers are notified only when no exception escaped the submit.
		this.setChanged();
		this.notifyObservers();
	}

	/* (non-Javadoc)
	 * @see biz.belralia.talk2m.ecatcherPro.model.IContract#getCurrentContract() */
	@Override
	public ContractInfo getCurrentContract() throws DisplayableException, EcatcherFatalException {
		// A null result from the service is not cached, so it is fetched again on the next call.
		if (currentContract == null) {
			String token = this.mainModel.getToken();
			biz.belralia.talk2m.client.xmlrpc.Accounts.Contract contractInstance = this.rpcFactory.getContractInstance();
			try {
				synchronized (rpcFactory) {
					currentContract = contractInstance.getCurrentInfo(token);
				}
			} catch (XmlRpcException e) {
				ErrorManager.translateAndThrow(e);
			}
		}
		return currentContract;
	}

	/* (non-Javadoc)
	 * @see biz.belralia.talk2m.ecatcherPro.model.IContract#getPreviousContract() */
	@Override
	public ContractInfo getPreviousContract() {
		return previousContract;
	}

	/* (non-Javadoc)
	 * @see biz.belralia.talk2m.ecatcherPro.model.IContract#getContractTemplates() */
	@Override
	public List<ContractTemplateInfo> getContractTemplates() throws EcatcherFatalException, DisplayableException {
		if (contractTemplates == null) {
			String token = this.mainModel.getToken();
			biz.belralia.talk2m.client.xmlrpc.Accounts.Contract contractInstance = this.rpcFactory.getContractInstance();
			try {
				synchronized (rpcFactory) {
					contractTemplates = contractInstance.getCurrentContractTemplates(token);
				}
			} catch (XmlRpcException e) {
				ErrorManager.translateAndThrow(e);
			}
		}
		return contractTemplates;
	}

	/* (non-Javadoc)
	 * @see biz.belralia.talk2m.ecatcherPro.model.IContract#changeContract(int) */
	@Override
	public ReturnCode changeContract(final int contractTemplateId) throws EcatcherFatalException, DisplayableException {
		String token = this.mainModel.getToken();
		biz.belralia.talk2m.client.xmlrpc.Accounts.Contract contractInstance = this.rpcFactory.getContractInstance();
		try {
			ReturnCode result = null;
			synchronized (rpcFactory) {
				result = contractInstance.changeContract(token, contractTemplateId);
			}
			// This must run before clearCache. It reads the cached current contract if one exists,
			// which keeps the value from before the change. If nothing was cached, it triggers a
			// fetch. After clearCache it would always fetch anew.
			previousContract = getCurrentContract();
			// All lazily fetched data except the terms of use is dropped, so readers reload it
			// after the change.
			clearCache();
			setChanged();
			notifyObservers();
			return result;
		} catch (XmlRpcException e) {
			ErrorManager.translateAndThrow(e);
		}
		// This is reached only if translateAndThrow returns without throwing. In that case
		// previousContract is left unchanged.
		return null;
	}

	/* (non-Javadoc)
	 * @see biz.belralia.talk2m.ecatcherPro.model.IContract#clearCache() */
	@Override
	public void clearCache() {
		// previousContract and proTermsOfUse are deliberately kept here.
		contractTemplates = null;
		currentContract = null;
		proRequestInfoFetched = false;
		proRequestInfo = null;
		paymentPackages = null;
	}

	/* (non-Javadoc)
	 * @see biz.belralia.talk2m.ecatcherPro.model.IContract#getPaymentPackageInfoList() */
	@Override
	public PaymentPackageInfoList getPaymentPackageInfoList() throws EcatcherFatalException, DisplayableException {
		if (paymentPackages == null) {
			String token = this.mainModel.getToken();
			biz.belralia.talk2m.client.xmlrpc.Accounts.Contract contractInstance = this.rpcFactory.getContractInstance();
			try {
				synchronized (rpcFactory) {
					paymentPackages = contractInstance.getPayPalPackages(token);
				}
			} catch (XmlRpcException e) {
				ErrorManager.translateAndThrow(e);
			}
		}
		return paymentPackages;
	}
}
