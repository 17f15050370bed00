/*
 * Acts as the client-side proxy for the remote M2U service. Each method builds the remote name by
 * prefixing remoteClassName, packs its arguments into an Object array and passes both to the
 * inherited execute. Host lists come back wrapped in M2uhostInfoList, while add, update and delete
 * return nothing. An XmlRpcInvocationException is replaced by the typed exception
 * T2MExceptionFactory picks from its code, and other XmlRpcExceptions pass through unchanged.
 */
package biz.belralia.talk2m.client.xmlrpc.Accounts.impl;

import biz.belralia.talk2m.client.xmlrpc.Accounts.M2U;
import biz.belralia.talk2m.client.xmlrpc.Commons.exceptions.T2MExceptionFactory;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.M2uHostParam;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.M2uhostInfoList;
import biz.belralia.talk2m.client.xmlrpc.XmlRpcClient;
import biz.belralia.talk2m.client.xmlrpc.XmlRpcImpl;

import org.apache.xmlrpc.XmlRpcException;
import org.apache.xmlrpc.common.XmlRpcInvocationException;

public class M2UImpl extends XmlRpcImpl implements M2U {

  /**
   * Prefix for every remote method name, so getHostList calls "M2U.getHostList".
   */
  private String remoteClassName = "M2U";

  public M2UImpl(XmlRpcClient client) {
    super(client);
  }

  @Override
  public M2uhostInfoList getHostList(String token) throws XmlRpcException {

    final String methodName = remoteClassName + ".getHostList";
    final Object[] pArgs = new Object[] {token};
    final Object[] pArgsToString = new Object[] {token};

    Object result;

    try {
      result = this.execute(methodName, pArgs);
    } catch (XmlRpcInvocationException e) {
      throw T2MExceptionFactory.createInstance(e);
    }
    // The raw XML-RPC result is passed unconverted to the M2uhostInfoList constructor.
    return new M2uhostInfoList(result);
  }
  
  @Override
  public void addHost(String token, M2uHostParam m2uHostParam) throws XmlRpcException {

    final String methodName = remoteClassName + ".addHost";
    // The parameter object is sent in its toXmlRpcObj form, so a null m2uHostParam throws
    // NullPointerException here, before any remote call is made.
    final Object[] pArgs = new Object[] {token, m2uHostParam.toXmlRpcObj() };
    final Object[] pArgsToString = new Object[] { token, m2uHostParam};

    try {
      this.execute(methodName, pArgs);
    } catch (XmlRpcInvocationException e) {
      throw T2MExceptionFactory.createInstance(e);
    }
  }
  
  @Override
  public void update(String token, M2uHostParam m2uHostParam) throws XmlRpcException {

    final String methodName = remoteClassName + ".update";
    final Object[] pArgs = new Object[] {token, m2uHostParam.toXmlRpcObj() };
    final Object[] pArgsToString = new Object[] {token, m2uHostParam};

    try {
      this.execute(methodName, pArgs);
    } catch (XmlRpcInvocationException e) {
      throw T2MExceptionFactory.createInstance(e);
    }
  }
  
  @Override
  public void delHost(String token, Integer id) throws XmlRpcException {

    final String methodName = remoteClassName + ".delHost";
    final Object[] pArgs = new Object[] {token, id };
    final Object[] pArgsToString = new Object[] {token, id};

    try {
      this.execute(methodName, pArgs);
    } catch (XmlRpcInvocationException e) {
      throw T2MExceptionFactory.createInstance(e);
    }
  }
}
