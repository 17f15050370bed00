/*
 * Declares remote XML-RPC password operations. The three default policy getters need no token,
 * while reading or updating the account's own policy and changing a password all require one.
 * changePassword takes the old password plus the new one twice for confirmation.
 */
package biz.belralia.talk2m.client.xmlrpc.Accounts;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.PasswordPolicyInfo;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.PasswordPolicyParam;

import org.apache.xmlrpc.XmlRpcException;

public interface Security {

    PasswordPolicyInfo getDefaultPasswordPolicy() throws XmlRpcException;

    PasswordPolicyInfo getDefaultWeakPasswordPolicy() throws XmlRpcException;

    PasswordPolicyInfo getDefaultStrongPasswordPolicy() throws XmlRpcException;

    PasswordPolicyInfo getPasswordPolicy(String token) throws XmlRpcException;

    void updatePasswordPolicy(String token, PasswordPolicyParam passwordPolicyParam) throws XmlRpcException;

    void changePassword(String token, String oldPassword, String newPassword, String confirmNewPassword) throws XmlRpcException;
}
