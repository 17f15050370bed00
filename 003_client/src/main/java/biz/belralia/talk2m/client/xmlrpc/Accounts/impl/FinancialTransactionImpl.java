/*
 * Client-side proxy for the remote FinancialTransaction service. Each method builds a
 * "FinancialTransaction.<method>" name, places the session token first in a positional argument
 * array, and calls the execute method inherited from XmlRpcImpl. Results are cast to Double or
 * String, or wrapped in ListType, TransactionInfo or TransactionInfoList. getDoc and
 * getCurrentMonthInfo each have two overloads that target the same remote name and differ only in
 * the number of arguments sent. Only XmlRpcInvocationException is caught and turned into the
 * exception built by T2MExceptionFactory.
 */
package biz.belralia.talk2m.client.xmlrpc.Accounts.impl;

import biz.belralia.talk2m.client.xmlrpc.Accounts.FinancialTransaction;
import biz.belralia.talk2m.client.xmlrpc.Commons.exceptions.T2MExceptionFactory;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.ListType;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.TransactionInfo;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.TransactionInfoList;
import biz.belralia.talk2m.client.xmlrpc.XmlRpcClient;
import biz.belralia.talk2m.client.xmlrpc.XmlRpcImpl;

import org.apache.xmlrpc.XmlRpcException;
import org.apache.xmlrpc.common.XmlRpcInvocationException;

/**
 * Implementation of the {@link FinancialTransaction} object.
 *
 */

public class FinancialTransactionImpl extends XmlRpcImpl implements FinancialTransaction {
	
	/** The class name */
	private String remoteClassName = "FinancialTransaction";
	
	/**
	 * Create an instance of the FinancialTransactionImpl.
	 * 
	 * @param client
	 *            the XmlRpcClient to use to send the XML-RPC invocations
	 */
	public FinancialTransactionImpl(XmlRpcClient client) {
		// Every remote call in this class travels through the client given to the superclass here.
		super(client);
	}
	
	public Double getRemainingCredit(String token)throws XmlRpcException{
		// "FinancialTransaction" + ".getRemainingCredit" gives
		// "FinancialTransaction.getRemainingCredit".
		String methodName = this.remoteClassName + ".getRemainingCredit";
		Object[] pArgs = new Object[] { token };
		Object[] pArgsToString = new Object[]{token};
		Object result;
		try {
			result = this.execute(methodName, pArgs);
		 } catch (XmlRpcInvocationException e) {
				throw T2MExceptionFactory.createInstance(e);
			}
		// A direct cast: a reply that is not a Double raises ClassCastException, and null is
		// returned as null.
		return (Double)result;		
	};
	
	public String getCurrency(String token)throws XmlRpcException{
		String methodName = this.remoteClassName + ".getCurrency";
		Object[] pArgs = new Object[] { token };
		Object[] pArgsToString = new Object[]{token};
		Object result;
		try {
			result = this.execute(methodName, pArgs);
		 } catch (XmlRpcInvocationException e) {
				throw T2MExceptionFactory.createInstance(e);
			}
		// Same pattern as getRemainingCredit, but the reply is cast to String.
		return (String)result;
	};
	
	
	public ListType getList(String token)throws XmlRpcException{
		String methodName = this.remoteClassName + ".getList";
		Object[] pArgs = new Object[] { token };
		Object[] pArgsToString = new Object[]{token};
		Object result;
		try {
			result = this.execute(methodName, pArgs);
		 } catch (XmlRpcInvocationException e) {
				throw T2MExceptionFactory.createInstance(e);
			}
		// The raw result is wrapped without inspection into a ListType.
		return new ListType(result);
	};
	
	public TransactionInfo getInfo(String token,Integer transactionId)throws XmlRpcException{
		String methodName = this.remoteClassName + ".getInfo";
		Object[] pArgs = new Object[] { token,transactionId};
		Object[] pArgsToString = new Object[]{token,transactionId};
		Object result;
		try {
			result = this.execute(methodName, pArgs);
		} catch (XmlRpcInvocationException e) {
			throw T2MExceptionFactory.createInstance(e);
		}
		// Fetches a single transaction by id and wraps it as a TransactionInfo.
		return new TransactionInfo(result);		
	};
	
	public TransactionInfoList getInfos(String token,ListType transactionIdList)throws XmlRpcException{
		String methodName = this.remoteClassName + ".getInfos";
		// The id list is sent in its toXmlRpcObj form. A null transactionIdList throws
		// NullPointerException before any request.
		Object[] pArgs = new Object[] { token ,transactionIdList.toXmlRpcObj()};
		Object[] pArgsToString = new Object[]{token ,transactionIdList};
		
		Object result;
		try {
			result = this.execute(methodName, pArgs);
		 } catch (XmlRpcInvocationException e) {
				throw T2MExceptionFactory.createInstance(e);
			}
		// The list counterpart of getInfo, wrapped as a TransactionInfoList.
		return new TransactionInfoList(result);	
	};
	
	public String getDoc(String token,Integer transactionId)throws XmlRpcException{
		String methodName = this.remoteClassName + ".getDoc";
		// Two arguments, token and transaction id. The three-argument overload below adds a type
		// and calls the same remote name.
		Object[] pArgs = new Object[] { token ,transactionId};
		Object[] pArgsToString = new Object[]{token ,transactionId};
		Object result;
		try {
			result = this.execute(methodName, pArgs);
		 } catch (XmlRpcInvocationException e) {
				throw T2MExceptionFactory.createInstance(e);
			}
		return (String)result;	
	};
	
	/**
	 * Same arguments as getDoc, but sent to "FinancialTransaction.getXmlDoc".
	 */
	public String getXmlDoc(String token,Integer transactionId)throws XmlRpcException{
		String methodName = this.remoteClassName + ".getXmlDoc";
		Object[] pArgs = new Object[] { token ,transactionId};
		Object[] pArgsToString = new Object[]{token ,transactionId};
		Object result;
		try {
			result = this.execute(methodName, pArgs);
		 } catch (XmlRpcInvocationException e) {
				throw T2MExceptionFactory.createInstance(e);
			}
		return (String)result;	
	};
	
	/**
	 * Same arguments as getDoc, but sent to "FinancialTransaction.getCsvDoc". The reply is cast to
	 * String.
	 */
	public String getCsvDoc(String token,Integer transactionId)throws XmlRpcException{
		String methodName = this.remoteClassName + ".getCsvDoc";
		Object[] pArgs = new Object[] { token ,transactionId};
		Object[] pArgsToString = new Object[]{token ,transactionId};
		Object result;
		try {
			result = this.execute(methodName, pArgs);
		 } catch (XmlRpcInvocationException e) {
				throw T2MExceptionFactory.createInstance(e);
			}
		return (String)result;		
	};
	
	public Double getCurrentMonthConsumption(String token)throws XmlRpcException{
		String methodName = this.remoteClassName + ".getCurrentMonthConsumption";
		Object[] pArgs = new Object[] { token };
		Object[] pArgsToString = new Object[]{token};
		Object result;
		try {
			result = this.execute(methodName, pArgs);
		 } catch (XmlRpcInvocationException e) {
				throw T2MExceptionFactory.createInstance(e);
			}
		// Cast to Double, with the same ClassCastException and null behaviour as
		// getRemainingCredit.
		return (Double)result;	
	};
	
	/**
	 * Token-only form of getCurrentMonthInfo. The overload below sends an extra type argument to
	 * the same remote name.
	 */
	public String getCurrentMonthInfo(String token)throws XmlRpcException{
		String methodName = this.remoteClassName + ".getCurrentMonthInfo";
		Object[] pArgs = new Object[] { token };
		Object[] pArgsToString = new Object[]{token};
		Object result;
		try {
			result = this.execute(methodName, pArgs);
		 } catch (XmlRpcInvocationException e) {
				throw T2MExceptionFactory.createInstance(e);
			}
		return (String)result;		
	};
	
	public String getDoc(String token, Integer transactionId, Integer type)	throws XmlRpcException {
		String methodName = this.remoteClassName + ".getDoc";
		// Sends three positional arguments to "FinancialTransaction.getDoc", one more than the
		// two-argument overload.
		Object[] pArgs = new Object[] { token, transactionId, type };
		Object[] pArgsToString = new Object[]{token, transactionId, type};
		Object result;
		try {
			result = this.execute(methodName, pArgs);
		 } catch (XmlRpcInvocationException e) {
				throw T2MExceptionFactory.createInstance(e);
			}
		return (String)result;	
	}
	
	public String getCurrentMonthInfo(String token, Integer type) throws XmlRpcException{
		String methodName = this.remoteClassName + ".getCurrentMonthInfo";
		// Two arguments, token and type, to "FinancialTransaction.getCurrentMonthInfo". The reply
		// is cast to String like the token-only form.
		Object[] pArgs = new Object[] { token, type };
		Object[] pArgsToString = new Object[]{token, type};
		Object result;
		try {
			result = this.execute(methodName, pArgs);
		 } catch (XmlRpcInvocationException e) {
				throw T2MExceptionFactory.createInstance(e);
			}
		return (String)result;
	}
	
}
