/*
 * Client-side proxy for the remote Contact service, with one method per remote call. Each method
 * builds a "Contact.<method>" name, packs the session token and any ids or parameter objects into
 * an argument array, and passes both to the execute method inherited from XmlRpcImpl. The raw
 * result is then wrapped in a typed holder (ListType, ContactInfo, ContactInfoList), cast to
 * Integer, or dropped. Only XmlRpcInvocationException is caught and rebuilt through
 * T2MExceptionFactory; any other XmlRpcException from execute reaches the caller unchanged. Apart
 * from the fixed name prefix and the client handed to the superclass, no state is kept, so the
 * methods may be called in any order.
 */
package biz.belralia.talk2m.client.xmlrpc.Accounts.impl;

import biz.belralia.talk2m.client.xmlrpc.Accounts.Contact;
import biz.belralia.talk2m.client.xmlrpc.Commons.exceptions.T2MExceptionFactory;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.ContactInfo;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.ContactInfoList;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.ListType;
import biz.belralia.talk2m.client.xmlrpc.XmlRpcClient;
import biz.belralia.talk2m.client.xmlrpc.XmlRpcImpl;

import org.apache.xmlrpc.XmlRpcException;
import org.apache.xmlrpc.common.XmlRpcInvocationException;

/**
 * Implementation of the {@link Contact} object.
 *
 */

public class ContactImpl extends XmlRpcImpl implements Contact {
	
	/** The class name */
	private String remoteClassName = "Contact";
	
	/**
	 * Create an instance of the ContactImpl.
	 * 
	 * @param client
	 *            the XmlRpcClient to use to send the XML-RPC invocations
	 */
	public ContactImpl(XmlRpcClient client) {
		// The client is handed to XmlRpcImpl, and every method below reaches the server only
		// through the inherited execute.
		super(client);
	}
	
	public ListType getList(String token) throws XmlRpcException{
		// The remote name is the prefix plus a dotted suffix, for example "Contact" + ".getList"
		// gives "Contact.getList", so a change to remoteClassName renames every call in this
		// class.
		String methodName = this.remoteClassName + ".getList";
		Object[] pArgs =  new Object[] { token };
		Object[] pArgsToString = new Object[]{token};
		Object result;
		// Only invocation failures are translated; other XmlRpcException subclasses thrown by
		// execute skip this catch and propagate as declared.
		try {
			result = this.execute(methodName, pArgs);
		 } catch (XmlRpcInvocationException e) {
				throw T2MExceptionFactory.createInstance(e);
			}
		// The raw result is wrapped as is, so any check of its shape happens in the ListType
		// constructor.
		return new ListType(result);
	};
	
	/**
	 * Same request shape as getList: one token argument and a ListType result. Only the remote
	 * method name differs.
	 */
	public ListType getListForAccount(String token) throws XmlRpcException{
		String methodName = this.remoteClassName + ".getListForAccount";
		Object[] pArgs =  new Object[] { token };
		Object[] pArgsToString = new Object[]{token};
		Object result;
		try {
			result = this.execute(methodName, pArgs);
		 } catch (XmlRpcInvocationException e) {
				throw T2MExceptionFactory.createInstance(e);
			}
		return new ListType(result);
	};
	
	public ContactInfoList getInfos(String token,ListType contactIdList) throws XmlRpcException{
		String methodName = this.remoteClassName + ".getInfos";
		// toXmlRpcObj converts the id list into the object that is actually sent. A null
		// contactIdList throws NullPointerException here, before any request is made.
		Object[] pArgs = new Object[] { token ,contactIdList.toXmlRpcObj() };
		Object[] pArgsToString = new Object[]{token ,contactIdList};
		Object result;
		try {
			result = this.execute(methodName, pArgs);
		 } catch (XmlRpcInvocationException e) {
				throw T2MExceptionFactory.createInstance(e);
			}
		// The response is wrapped as a ContactInfoList in the same way that getInfo wraps a single
		// ContactInfo.
		return new ContactInfoList(result);	
	};
	
	public ContactInfo getInfo(String token,Integer contactId) throws XmlRpcException{
		String methodName = this.remoteClassName + ".getInfo";
		Object[] pArgs = new Object[] { token,contactId };
		Object[] pArgsToString = new Object[]{token,contactId};
		Object result;
		try {
			result = this.execute(methodName, pArgs);
		 } catch (XmlRpcInvocationException e) {
				throw T2MExceptionFactory.createInstance(e);
			}
		return new ContactInfo(result);		
	};
	
	public Integer add(String token,ContactInfo contactParam) throws XmlRpcException{
		String methodName = this.remoteClassName + ".add";
		// The contact is sent in its toXmlRpcObj form. A null contactParam fails with
		// NullPointerException before the call.
		Object[] pArgs = new Object[] { token,contactParam.toXmlRpcObj() };
		Object[] pArgsToString = new Object[]{token,contactParam};
		Object result;
		try {
			result = this.execute(methodName, pArgs);
		 } catch (XmlRpcInvocationException e) {
				throw T2MExceptionFactory.createInstance(e);
			}
		// The cast expects the server to answer with an Integer. Any other type raises
		// ClassCastException, and a null result is returned as null.
		return (Integer)result;		
	}
		
	public void update(String token,Integer contactId,ContactInfo contactParam) throws XmlRpcException{
		String methodName = this.remoteClassName + ".update";
		// Arguments go out in the order token, contactId, converted parameters. That order is the
		// only thing that tells them apart, since XML-RPC parameters are positional.
		Object[] pArgs = new Object[] { token,contactId,contactParam.toXmlRpcObj() };
		Object[] pArgsToString = new Object[]{token,contactId,contactParam};
		try {
			// The result is discarded, so success is signalled only by the absence of an
			// exception.
			this.execute(methodName, pArgs);
		 } catch (XmlRpcInvocationException e) {
				throw T2MExceptionFactory.createInstance(e);
			}
	}
	
	public void delete(String token,Integer contactId) throws XmlRpcException{
		String methodName = this.remoteClassName + ".delete";
		Object[] pArgs = new Object[] { token,contactId };
		Object[] pArgsToString = new Object[]{token,contactId};
		try {
			// Like update, delete returns nothing and reports failure only by throwing.
			this.execute(methodName, pArgs);
		 } catch (XmlRpcInvocationException e) {
				throw T2MExceptionFactory.createInstance(e);
			}
	}
	public void linkTechnical(String token, Integer contactId, Integer accountId) throws XmlRpcException{
		String methodName = this.remoteClassName + ".linkTechnical";
		// Both ids are sent as they are, with no null check, so null values go to execute
		// unchanged.
		Object[] pArgs = new Object[] { token,contactId,accountId };
		Object[] pArgsToString = new Object[]{token,contactId,accountId};
		try {
			this.execute(methodName, pArgs);
		} catch (XmlRpcInvocationException e) {
			throw T2MExceptionFactory.createInstance(e);
		}
	}
	/**
	 * Returns a ListType for the given account, wrapped in the same way as getList.
	 */
	public ListType getTechnicalList(String token, Integer accountId) throws XmlRpcException{
		String methodName = this.remoteClassName + ".getTechnicalList";
		Object[] pArgs = new Object[] { token,accountId };
		Object[] pArgsToString = new Object[]{token,accountId};
		Object result;
		try {
			result = this.execute(methodName, pArgs);
		} catch (XmlRpcInvocationException e) {
			throw T2MExceptionFactory.createInstance(e);
		}
		return new ListType(result);
	}
	public void unLinkTechnical(String token, Integer AdminContactId, Integer accountId) throws XmlRpcException{
		String methodName = this.remoteClassName + ".unLinkTechnical";
		// unLinkTechnical mirrors linkTechnical: the same three positional arguments, only under a
		// different remote name.
		Object[] pArgs = new Object[] { token,AdminContactId,accountId };
		Object[] pArgsToString = new Object[]{token,AdminContactId,accountId};
		try {
			this.execute(methodName, pArgs);
		} catch (XmlRpcInvocationException e) {
			throw T2MExceptionFactory.createInstance(e);
		}
	}
	
	/**
	 * Same three-argument form as linkTechnical, sent to "Contact.linkAdmin" instead.
	 */
	public void linkAdmin(String token, Integer contactId, Integer accountId) throws XmlRpcException{
		String methodName = this.remoteClassName + ".linkAdmin";
		Object[] pArgs = new Object[] { token,contactId,accountId };
		Object[] pArgsToString = new Object[]{token,contactId,accountId};
		try {
			this.execute(methodName, pArgs);
		} catch (XmlRpcInvocationException e) {
			throw T2MExceptionFactory.createInstance(e);
		}
	}
	public ListType getAdminList(String token, Integer accountId) throws XmlRpcException{
		String methodName = this.remoteClassName + ".getAdminList";
		Object[] pArgs = new Object[] { token,accountId };
		Object[] pArgsToString = new Object[]{token,accountId};
		Object result;
		try {
			result = this.execute(methodName, pArgs);
		} catch (XmlRpcInvocationException e) {
			throw T2MExceptionFactory.createInstance(e);
		}
		// The raw admin list is wrapped exactly like the technical list in getTechnicalList.
		return new ListType(result);
	}
	public void unLinkAdmin(String token, Integer AdminContactId, Integer accountId) throws XmlRpcException{
		String methodName = this.remoteClassName + ".unLinkAdmin";
		// The counterpart of linkAdmin. Arguments are token, contact id, account id, in that
		// order.
		Object[] pArgs = new Object[] { token,AdminContactId,accountId };
		Object[] pArgsToString = new Object[]{token,AdminContactId,accountId};
		try {
			this.execute(methodName, pArgs);
		} catch (XmlRpcInvocationException e) {
			throw T2MExceptionFactory.createInstance(e);
		}
	}
	
}
