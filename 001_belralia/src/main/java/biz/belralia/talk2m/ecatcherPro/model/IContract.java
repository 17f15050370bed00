package biz.belralia.talk2m.ecatcherPro.model;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.ContractInfo;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.ContractTemplateDescription;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.PaymentPackageInfoList;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.ProRequestInfo;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.ReturnCode;
import biz.belralia.talk2m.ecatcherPro.business.exception.DisplayableException;
import biz.belralia.talk2m.ecatcherPro.business.exception.EcatcherFatalException;

import java.util.List;

/**
 * The contract interface maintains several methods to get data about the
 * contract.
 */
public interface IContract extends IObservable {
	/**
	 * The type of a GO contract.
	 */
	public static final String GO_TYPE = "Go"; //$NON-NLS-1$

	/**
	 * The type of a FREEPLUS contract.
	 */
	public static final String FREEPLUS_TYPE = "Free+"; //$NON-NLS-1$

	/**
	 * The type of a deprecated PRO V1 contract.
	 */
	public static final String PRO_V1_TYPE = "Pro v1"; //$NON-NLS-1$

	/**
	 * The type of a PRO V2 contract.
	 */
	public static final String PRO_V2_TYPE = "Pro v2"; //$NON-NLS-1$

	/**
	 * Retrieve the PRO Terms of Use (TOU) PDF to provide to the end
	 * user before he accepts to transform his Go account into a PRO account.
	 * 
	 * @return the PDF TOU as a byte array
	 * 
	 * @throws DisplayableException
	 *             It is this Exception that ensures what to do with the failure
	 * @throws EcatcherFatalException
	 */
	public abstract byte[] getProTermsOfUse() throws DisplayableException,
			EcatcherFatalException;

	/**
	 * Fetch the info about the actual Pro request (if any)
	 * 
	 * @return the {@link ProRequestInfo} asked by the user, if any
	 * @throws DisplayableException
	 * @throws EcatcherFatalException
	 */
	public abstract ProRequestInfo getProRequest() throws DisplayableException,
			EcatcherFatalException;

	/**
	 * Actively move a Contract Template in the state {@link ProRequestInfo#Requested}
	 * 
	 * @throws DisplayableException
	 * @throws EcatcherFatalException
	 */
	public abstract void submitProRequest() throws DisplayableException,
			EcatcherFatalException;

	/**
	 * Return the possibly cached information about the current contract on the
	 * current account.
	 * 
	 * @return the possibly cached current contract
	 * @throws DisplayableException
	 *             if there is no cached value and that the server thrown an
	 *             error.
	 */
	public abstract ContractInfo getCurrentContract()
			throws DisplayableException, EcatcherFatalException;

	/**
	 * Retrieve the descriptions of the contract templates the account can change to.
	 * 
	 * @return the contract template descriptions
	 * @throws EcatcherFatalException
	 * @throws DisplayableException
	 */
	public abstract List<ContractTemplateDescription> getContractTemplateDescriptions()
			throws EcatcherFatalException, DisplayableException;

	/**
	 * @return the model of the HTML description of the current contract, as last fetched
	 */
	public abstract SimpleStringModel getContractDescription();

	/**
	 * Fetches the HTML description of the current contract into its model.
	 * 
	 * @return the model of the description
	 */
	public abstract SimpleStringModel fetchContractDescription()
			throws EcatcherFatalException, DisplayableException;

	/**
	 * Make the upgrade/downgrade request to the server. This method also takes
	 * care of refrehing this model data.
	 * 
	 * @param contractToModify
	 *            a {@link ContractTemplate} Id
	 * @return Any return code such as a {@link ReturnCode#PAY_FAILED}
	 * @throws EcatcherFatalException
	 * @throws DisplayableException
	 */
	public abstract ReturnCode changeContract(final int contractToModify)
			throws EcatcherFatalException, DisplayableException;

	/**
	 * Clear contarct's cache to force an update from server on the next
	 * retrieve
	 */
	public abstract void clearCache();

	/**
	 * Fetch the sorted list of the {@link PaymentPackage}s for the current user
	 * account.
	 * 
	 * @return {@link PaymentPackageInfoList} list of package
	 * @throws EcatcherFatalException
	 * @throws DisplayableException
	 */
	public PaymentPackageInfoList getPaymentPackageInfoList()
			throws EcatcherFatalException, DisplayableException;

}
