/*
 * Client-side proxy for the remote Contract service. Each method forms a "Contract.<method>" name,
 * builds a positional argument array that starts with the session token, and calls the execute
 * method inherited from XmlRpcImpl. Responses are wrapped in typed holders (ListType,
 * ContractInfo, ContractInfoList, TermsOfUseInfo, ProRequestInfoList, template lists,
 * PaymentPackageInfoList, ReturnCode), cast to Integer or String, or discarded for the void calls.
 * Only XmlRpcInvocationException is caught and replaced by the exception built by
 * T2MExceptionFactory. No state is shared between calls beyond the name prefix and the client held
 * by the superclass.
 */
package biz.belralia.talk2m.client.xmlrpc.Accounts.impl;

import biz.belralia.talk2m.client.xmlrpc.Accounts.Contract;
import biz.belralia.talk2m.client.xmlrpc.Commons.exceptions.T2MExceptionFactory;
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
import biz.belralia.talk2m.client.xmlrpc.XmlRpcClient;
import biz.belralia.talk2m.client.xmlrpc.XmlRpcImpl;

import org.apache.xmlrpc.XmlRpcException;
import org.apache.xmlrpc.common.XmlRpcInvocationException;

/**
 * Implementation of the {@link Contract} object.
 *
 */

public class ContractImpl extends XmlRpcImpl implements Contract {
	
	/** The class name */
	private String remoteClassName = "Contract";
	
	/**
	 * Create an instance of the ContractImpl.
	 * 
	 * @param client
	 *            the XmlRpcClient to use to send the XML-RPC invocations
	 */
	public ContractImpl(XmlRpcClient client) {
		// The client is stored by the superclass; this class only adds the "Contract" prefix used
		// to build every remote name.
		super(client);
	}
	
	public ListType getList(String token) throws XmlRpcException{
		// "Contract" + ".getList" gives "Contract.getList". Every other method here builds its
		// name the same way.
		String methodName = this.remoteClassName + ".getList";
		Object[] pArgs =  new Object[] { token };
		Object[] pArgsToString = new Object[]{token};
		Object result;
		// Only invocation failures are translated here; other XmlRpcException types from execute
		// pass through as declared.
		try {
			result = this.execute(methodName, pArgs);
		 } catch (XmlRpcInvocationException e) {
				throw T2MExceptionFactory.createInstance(e);
			}
		return new ListType(result);
	};
	
	public ContractInfo getInfo(String token,Integer contractId) throws XmlRpcException{
		String methodName = this.remoteClassName + ".getInfo";
		// Unlike getCurrentInfo, this call names a contract explicitly by id. Both results are
		// wrapped as ContractInfo.
		Object[] pArgs = new Object[] { token,contractId};
		Object[] pArgsToString = new Object[]{token,contractId};
		Object result;
		try {
			result = this.execute(methodName, pArgs);
		} catch (XmlRpcInvocationException e) {
			throw T2MExceptionFactory.createInstance(e);
		}
		return new ContractInfo(result);		
	};
	
	/**
	 * Sends only the token, so which contract comes back is left entirely to the server.
	 */
	public ContractInfo getCurrentInfo(String token) throws XmlRpcException{
		String methodName = this.remoteClassName + ".getCurrentInfo";
		Object[] pArgs = new Object[] {token};
		Object[] pArgsToString = new Object[]{token};
		Object result;
		try {
			result = this.execute(methodName, pArgs);
		 } catch (XmlRpcInvocationException e) {
				throw T2MExceptionFactory.createInstance(e);
			}
		return new ContractInfo(result);
	};
	
	public String getCurrentContractDescription (String token) throws XmlRpcException{
		String methodName = this.remoteClassName + ".getCurrentContractDescription";
		Object[] pArgs = new Object[] { token };
		Object[] pArgsToString = new Object[]{token};
		Object result;
		try {
			result = this.execute(methodName, pArgs);
		 } catch (XmlRpcInvocationException e) {
				throw T2MExceptionFactory.createInstance(e);
			}
		// A direct cast: a non-String result raises ClassCastException, and a null result is
		// returned as null.
		return (String)result;		
	}
	
	/**
	 * The contract is chosen by account id rather than contract id, but the result is wrapped the
	 * same way as in getInfo.
	 */
	public ContractInfo getInfoByAccount(String token,Integer accountId) throws XmlRpcException{		
		String methodName = this.remoteClassName + ".getInfoByAccount";
		Object[] pArgs = new Object[] { token,accountId };
		Object[] pArgsToString = new Object[]{token,accountId};
		Object result;
		try {
			result = this.execute(methodName, pArgs);
		} catch (XmlRpcInvocationException e) {
			throw T2MExceptionFactory.createInstance(e);
		}
		return new ContractInfo(result);
	};
	
	public Integer add(String token,Integer accountId,ContractParam contractParam) throws XmlRpcException{
		String methodName = this.remoteClassName + ".add";
		// The account id comes before the converted parameters. A null contractParam throws
		// NullPointerException before any request is sent.
		Object[] pArgs = new Object[] { token, accountId, contractParam.toXmlRpcObj() };
		Object[] pArgsToString = new Object[]{token, accountId, contractParam};
		Object result;
		try {
			result = this.execute(methodName, pArgs);
		 } catch (XmlRpcInvocationException e) {
				throw T2MExceptionFactory.createInstance(e);
			}
		// The reply is cast to Integer, so any other type fails with ClassCastException.
		return (Integer)result;		
	}
	
	public void update(String token,Integer contractId,ContractParam contractParam) throws XmlRpcException{
		String methodName = this.remoteClassName + ".update";
		// Same argument order as add, but with a contract id in place of the account id.
		Object[] pArgs = new Object[] { token,contractId,contractParam.toXmlRpcObj() };
		Object[] pArgsToString = new Object[]{token,contractId,contractParam};
		
		try {
			// No result is read, so a call that returns without an exception is the only sign of
			// success.
			this.execute(methodName, pArgs);
		} catch (XmlRpcInvocationException e) {
			throw T2MExceptionFactory.createInstance(e);
		}
	}
	
	public void delete(String token,Integer contractId) throws XmlRpcException{
		String methodName = this.remoteClassName + ".delete";
		Object[] pArgs = new Object[] {token,contractId };
		Object[] pArgsToString = new Object[]{token,contractId};
		
		try {
			// The remote reply is ignored, as in update.
			this.execute(methodName, pArgs);
		 } catch (XmlRpcInvocationException e) {
				throw T2MExceptionFactory.createInstance(e);
			}
	}
	
	/**
	 * The reply is wrapped as TermsOfUseInfo. Parsing of its fields is left to that class.
	 */
	public TermsOfUseInfo getProTermsOfUse(String token, Integer accountId) throws XmlRpcException {
		String methodName = this.remoteClassName + ".getProTermsOfUse";
		Object[] pArgs = new Object[] { token, accountId };
		Object[] pArgsToString = new Object[]{token, accountId};
		Object result;
		try {
			result = this.execute(methodName, pArgs);
		} catch (XmlRpcInvocationException e) {
			throw T2MExceptionFactory.createInstance(e);
		}
		return new TermsOfUseInfo(result);
	}
	
	/**
	 * Uses the same token-plus-account arguments as getProTermsOfUse, but the result is wrapped as
	 * a ProRequestInfoList.
	 */
	public ProRequestInfoList getProRequest(String token, Integer accountId) throws XmlRpcException {
		String methodName = this.remoteClassName + ".getProRequest";
		Object[] pArgs = new Object[] { token, accountId };
		Object[] pArgsToString = new Object[]{token, accountId};
		Object result;
		try {
			result = this.execute(methodName, pArgs);
		} catch (XmlRpcInvocationException e) {
			throw T2MExceptionFactory.createInstance(e);
		}
		return new ProRequestInfoList(result);	
	}
		
	/**
	 * Takes a terms-of-use id alongside the account id; a TermsOfUseInfo is what getProTermsOfUse
	 * returns. All three values are sent as they are.
	 */
	public void submitProRequest(String token, Integer accountId, Integer termsOfUseId) throws XmlRpcException {
		String methodName = this.remoteClassName + ".submitProRequest";
		Object[] pArgs = new Object[] { token, accountId, termsOfUseId };
		Object[] pArgsToString = new Object[]{token, accountId, termsOfUseId};
		try {
			this.execute(methodName, pArgs);
		} catch (XmlRpcInvocationException e) {
			throw T2MExceptionFactory.createInstance(e);
		}
	}
	
	/**
	 * Token only. The response is wrapped in a ContractTemplateInfoList.
	 */
	public ContractTemplateInfoList getCurrentContractTemplates(String token) throws XmlRpcException {
		String methodName = this.remoteClassName + ".getCurrentContractTemplates";
		Object[] pArgs = new Object[] { token };
		Object[] pArgsToString = new Object[]{token};
		Object result;
		try {
			result = this.execute(methodName, pArgs);
		} catch (XmlRpcInvocationException e) {
			throw T2MExceptionFactory.createInstance(e);
		}
		return new ContractTemplateInfoList(result);
	}
	
	/**
	 * Token only, like getCurrentContractTemplates, but the response is wrapped as a
	 * ContractTemplateDescriptionsList.
	 */
	public ContractTemplateDescriptionsList getCurrentContractTemplatesDescriptions(String token)	throws XmlRpcException {
		String methodName = this.remoteClassName + ".getCurrentContractTemplatesDescriptions";
		Object[] pArgs = new Object[] { token };
		Object[] pArgsToString = new Object[]{token};
		Object result;
		try {
			result = this.execute(methodName, pArgs);
		} catch (XmlRpcInvocationException e) {
			throw T2MExceptionFactory.createInstance(e);
		}
		return new ContractTemplateDescriptionsList(result);
	}
	
	/**
	 * Unlike the void calls, the server's answer is kept and wrapped in a ReturnCode, so the
	 * caller can inspect the outcome as well as rely on the absence of an exception.
	 */
	public ReturnCode changeContract(String token, Integer contractTemplateId) throws XmlRpcException {
		String methodName = this.remoteClassName + ".changeContract";
		Object[] pArgs = new Object[] { token, contractTemplateId };
		Object[] pArgsToString = new Object[]{token, contractTemplateId};
		Object result;
		try {
			result = this.execute(methodName, pArgs);
		} catch (XmlRpcInvocationException e) {
			throw T2MExceptionFactory.createInstance(e);
		}
		return new ReturnCode(result);
	}
	
	/**
	 * The response is wrapped as a ContractInfoList, the list form of what getInfo returns.
	 */
	public ContractInfoList getContractHistory(String token) throws XmlRpcException {
		String methodName = this.remoteClassName + ".getContractHistory";
		Object[] pArgs = new Object[] { token };
		Object[] pArgsToString = new Object[]{token};
		Object result;
		try {
			result = this.execute(methodName, pArgs);
		}catch(XmlRpcInvocationException e) {
			throw T2MExceptionFactory.createInstance(e);
		}
		return new ContractInfoList(result);
	}
	
	/**
	 * The result is wrapped in a PaymentPackageInfoList. This is the only method here that returns
	 * that type.
	 */
	public PaymentPackageInfoList getPayPalPackages(String token) throws XmlRpcException {
		String methodName = this.remoteClassName + ".getPayPalPackages";
		Object[] pArgs = new Object[] { token };
		Object[] pArgsToString = new Object[]{token};
		Object result;
		try {
			result = this.execute(methodName, pArgs);
		}catch(XmlRpcInvocationException e) {
			throw T2MExceptionFactory.createInstance(e);
		}
		return new PaymentPackageInfoList(result);
	}

	public String getAboutProInformation(String token) throws XmlRpcException{
		String methodName = this.remoteClassName + ".getAboutProInformation";
		Object[] pArgs =  new Object[] { token };
		Object[] pArgsToString = new Object[]{token};
		Object result;
		try {
			result = this.execute(methodName, pArgs);
		 } catch (XmlRpcInvocationException e) {
				throw T2MExceptionFactory.createInstance(e);
			}
		// Cast straight to String, as in getCurrentContractDescription.
		return (String)result;
	};
}
