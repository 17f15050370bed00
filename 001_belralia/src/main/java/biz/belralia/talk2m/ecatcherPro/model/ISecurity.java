/*
 * Declares the password and security settings of the model. It covers changing a password, reading
 * and updating the password policy, the default, strong and weak policy presets with matching
 * checks, and whether two-factor authentication is shown. Only changePassword,
 * updatePasswordPolicy and getPasswordPolicy throw the model exceptions.
 */
package biz.belralia.talk2m.ecatcherPro.model;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.PasswordPolicyInfo;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.PasswordPolicyParam;
import biz.belralia.talk2m.ecatcherPro.business.exception.DisplayableException;
import biz.belralia.talk2m.ecatcherPro.business.exception.EcatcherFatalException;

public interface ISecurity {
    /**
     * Changes the password of a user, identified by user and account name with the old password.
     */
    void changePassword(String oldPassword, String newPassword, String username, String accountName)throws EcatcherFatalException, DisplayableException;
    void updatePasswordPolicy(PasswordPolicyParam param)throws EcatcherFatalException, DisplayableException;
    PasswordPolicyInfo getDefaultPolicy(); 
    PasswordPolicyInfo getPasswordPolicy()throws EcatcherFatalException, DisplayableException;
    boolean isStrongPolicy(PasswordPolicyInfo policiesStatus);
    PasswordPolicyInfo getDefaultStrongPolicy();
    
    PasswordPolicyInfo getDefaultWeakPolicy();
    boolean isWeakPolicy(PasswordPolicyInfo policiesStatus);
    boolean isTwoFactorAuthenticationDisplayed();
}
