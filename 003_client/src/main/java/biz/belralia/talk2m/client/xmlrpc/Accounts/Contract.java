/*
 * Declares the contract calls of the remote accounts service; each call takes a session token
 * first and can fail with XmlRpcException. A contract is reached in one of three ways: by contract
 * id, by account id, or with no id at all through the token alone. History, templates, pro
 * requests, PayPal packages and descriptive texts are read through the same token.
 */
package biz.belralia.talk2m.client.xmlrpc.Accounts;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.ContractInfo;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.ContractInfoList;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.ContractParam;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.ContractTemplateDescriptionsList;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.ContractTemplateInfoList;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.ListType;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.PaymentPackageInfoList;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.ProRequestInfoList;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.ReturnCode;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.TermsOfUseInfo;

import org.apache.xmlrpc.XmlRpcException;

public interface Contract {
	  
	public ListType getList(String token) throws XmlRpcException;

	/**
	 * Looks up by contract id, while getInfoByAccount looks up by account id and getCurrentInfo
	 * uses only the token.
	 */
	public ContractInfo getInfo(String token, Integer contractId)
			throws XmlRpcException;

	public ContractInfo getCurrentInfo(String token) throws XmlRpcException;

	public String getCurrentContractDescription(String token)
			throws XmlRpcException;

	public ContractInfo getInfoByAccount(String token, Integer accountId)
			throws XmlRpcException;

	/**
	 * Returns the Integer the server sends back for the added contract; update and delete then
	 * address a contract by its contract id rather than by account.
	 */
	public Integer add(String token, Integer accountId, ContractParam contractParam)
			throws XmlRpcException;

	public void update(String token, Integer contractId,
			ContractParam contractParam) throws XmlRpcException;

	public void delete(String token, Integer contractId)
			throws XmlRpcException;

	public TermsOfUseInfo getProTermsOfUse(String token, Integer accountId)
			throws XmlRpcException;

	public ProRequestInfoList getProRequest(String token, Integer accountId)
			throws XmlRpcException;

	public void submitProRequest(String token, Integer accountId,
			Integer proRequestId) throws XmlRpcException;

	public ContractTemplateInfoList getCurrentContractTemplates(String token)
			throws XmlRpcException;

	public ContractTemplateDescriptionsList getCurrentContractTemplatesDescriptions(
			String token) throws XmlRpcException;

	/**
	 * Unlike update, which returns nothing, this call returns a ReturnCode to the caller.
	 */
	public ReturnCode changeContract(String token, Integer contractId)
			throws XmlRpcException;

	public ContractInfoList getContractHistory(String token)
			throws XmlRpcException;

	public PaymentPackageInfoList getPayPalPackages(String token)
			throws XmlRpcException;

	public String getAboutProInformation(String token) throws XmlRpcException;
	
}
