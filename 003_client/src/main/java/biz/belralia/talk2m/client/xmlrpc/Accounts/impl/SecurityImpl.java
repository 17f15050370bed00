/*
 * Acts as the client-side proxy for the remote Security service, covering password policies and
 * password changes. Each method forms "Security.<name>", passes it with an argument array to the
 * inherited execute, and wraps any returned value in PasswordPolicyInfo. The three default-policy
 * lookups send no arguments, while getPasswordPolicy and updatePasswordPolicy send the session
 * token first. XmlRpcInvocationException is translated by T2MExceptionFactory from its fault code,
 * and other XmlRpcExceptions propagate unchanged.
 */
package biz.belralia.talk2m.client.xmlrpc.Accounts.impl;

import biz.belralia.talk2m.client.xmlrpc.Accounts.Security;
import biz.belralia.talk2m.client.xmlrpc.Commons.exceptions.T2MExceptionFactory;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.PasswordPolicyInfo;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.PasswordPolicyParam;
import biz.belralia.talk2m.client.xmlrpc.XmlRpcClient;
import biz.belralia.talk2m.client.xmlrpc.XmlRpcImpl;

import org.apache.xmlrpc.XmlRpcException;
import org.apache.xmlrpc.common.XmlRpcInvocationException;

public class SecurityImpl extends XmlRpcImpl implements Security {

  private String remoteClassName = "Security";

  public SecurityImpl(XmlRpcClient client) {
    super(client);
  }

  @Override
  public PasswordPolicyInfo getDefaultPasswordPolicy() throws XmlRpcException {

    final String methodName = remoteClassName + ".getDefaultPasswordPolicy";
    // An empty array is passed, so the remote method receives no parameters.
    final Object[] pArgs = new Object[] {};
    final Object[] pArgsToString = new Object[] {};

    Object result;

    try {
      result = this.execute(methodName, pArgs);
    } catch (XmlRpcInvocationException e) {
      throw T2MExceptionFactory.createInstance(e);
    }
    // The same PasswordPolicyInfo type wraps the results of all four policy getters, whether
    // default, weak, strong or account-specific.
    return new PasswordPolicyInfo(result);
  }

  @Override
  public PasswordPolicyInfo getDefaultWeakPasswordPolicy() throws XmlRpcException {

    final String methodName = remoteClassName + ".getDefaultWeakPasswordPolicy";
    final Object[] pArgs = new Object[] {};
    final Object[] pArgsToString = new Object[] {};

    Object result;

    try {
      result = this.execute(methodName, pArgs);
    } catch (XmlRpcInvocationException e) {
      throw T2MExceptionFactory.createInstance(e);
    }
    return new PasswordPolicyInfo(result);
  }

  @Override
  public PasswordPolicyInfo getDefaultStrongPasswordPolicy() throws XmlRpcException {

    final String methodName = remoteClassName + ".getDefaultStrongPasswordPolicy";
    final Object[] pArgs = new Object[] {};
    final Object[] pArgsToString = new Object[] {};

    Object result;

    try {
      result = this.execute(methodName, pArgs);
    } catch (XmlRpcInvocationException e) {
      throw T2MExceptionFactory.createInstance(e);
    }
    return new PasswordPolicyInfo(result);
  }

  @Override
  public PasswordPolicyInfo getPasswordPolicy(String token) throws XmlRpcException {

    final String methodName = remoteClassName + ".getPasswordPolicy";
    final Object[] pArgs = new Object[] {token};
    final Object[] pArgsToString = new Object[] {token};

    Object result;

    try {
      result = this.execute(methodName, pArgs);
    } catch (XmlRpcInvocationException e) {
      throw T2MExceptionFactory.createInstance(e);
    }
    return new PasswordPolicyInfo(result);
  }

  @Override
  public void updatePasswordPolicy(String token, PasswordPolicyParam passwordPolicy)
      throws XmlRpcException {

    final String methodName = remoteClassName + ".updatePasswordPolicy";
    // The policy is converted with toXmlRpcObj before sending, so a null passwordPolicy raises
    // NullPointerException before the remote call.
    final Object[] pArgs = new Object[] {token, passwordPolicy.toXmlRpcObj()};
    final Object[] pArgsToString = new Object[] {token, passwordPolicy};

    try {
      // No result is read, so success is signalled only by the absence of an exception.
      this.execute(methodName, pArgs);
    } catch (XmlRpcInvocationException e) {
      throw T2MExceptionFactory.createInstance(e);
    }
  }

  @Override
  public void changePassword(String username, String password, String accountName,
      String newPassword) throws XmlRpcException {

    final String methodName = remoteClassName + ".changePassword";
    // This method takes no session token, and the four strings are sent in this fixed order:
    // username, current password, account name, new password.
    final Object[] pArgs = new Object[] {username, password, accountName, newPassword};
    final Object[] pArgsToString = new Object[] {username, "OBFUSCATED", accountName, "OBFUSCATED"};

    try {
      this.execute(methodName, pArgs);
    } catch (XmlRpcInvocationException e) {
      throw T2MExceptionFactory.createInstance(e);
    }
  }
}
