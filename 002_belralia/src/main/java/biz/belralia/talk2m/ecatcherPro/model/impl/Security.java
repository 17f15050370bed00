/*
 * Wraps the account security calls of the accounts XML-RPC factory: reading and updating the
 * account password policy, changing a user's password, and reading the server's default, strong
 * and weak policies. The account policy and the strong and weak defaults are cached in fields
 * after their first fetch, and updating the policy clears and refetches the cached one. The three
 * default-policy reads fall back to locally built policies when the server call fails. Whether
 * two-factor authentication is displayed is read from a system property or the settings.
 */
package biz.belralia.talk2m.ecatcherPro.model.impl;

import biz.belralia.talk2m.client.xmlrpc.Accounts.IAccountsFactory;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.PasswordPolicyInfo;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.PasswordPolicyParam;
import biz.belralia.talk2m.ecatcherPro.business.exception.DisplayableException;
import biz.belralia.talk2m.ecatcherPro.business.exception.EcatcherFatalException;
import biz.belralia.talk2m.ecatcherPro.business.exception.ErrorManager;
import biz.belralia.talk2m.ecatcherPro.model.IModel;
import biz.belralia.talk2m.ecatcherPro.model.ISecurity;
import biz.belralia.talk2m.ecatcherPro.settings.SettingsManager;

import org.apache.commons.lang.BooleanUtils;
import org.apache.log4j.Logger;
import org.apache.xmlrpc.XmlRpcException;

/**
 * Provide functions for account security. (Password update, etc ...)
 */
public class Security implements ISecurity {

  // logger
  private static final Logger logger = Logger.getLogger(Security.class);

  // big factory
  private IAccountsFactory rpcFactory;

  // main model to get token
  private IModel mainModel;

  // cached password policy of the account
  private PasswordPolicyInfo passwordPolicyInfo = null;
  
  // default strong password policy
  private PasswordPolicyInfo strongPasswordPolicy = null;
  
  // default weak password policy
  private PasswordPolicyInfo weakPasswordPolicy = null;

  /**
   * Constructor
   * 
   * @param model
   *          the main model
   */
  public Security(IModel model) {
    this.mainModel = model;
    // The accounts factory is taken once here. Every server call below locks on it, so calls made
    // through this instance run one at a time.
    rpcFactory = model.getRpcFactories().getRpcAccountsFactory();
  }

  /*
   * (non-Javadoc)
   * 
   * @see
   * biz.belralia.talk2m.ecatcherPro.model.ISecurity#getPasswordPolicy()
   */
  @Override
  public PasswordPolicyInfo getPasswordPolicy() throws EcatcherFatalException, DisplayableException {

    // Fetched from the server only while the cached field is null. A failed call leaves the field
    // null, so the next call retries.
    if (null == passwordPolicyInfo) {
      String token = mainModel.getToken();
      try {
        synchronized (rpcFactory) {
        	passwordPolicyInfo = rpcFactory.getSecurityInstance().getPasswordPolicy(token);
        }
      } catch (XmlRpcException e) {
        ErrorManager.translateAndThrow(e);
      }
    }

    return passwordPolicyInfo;
  }

  /*
   * (non-Javadoc)
   * 
   * @see
   * biz.belralia.talk2m.ecatcherPro.model.ISecurity#updatePasswordPolicy
   * (biz.belralia
   * .talk2m.client.xmlrpc.Commons.types.PasswordPolicyParam)
   */
  @Override
  public void updatePasswordPolicy(PasswordPolicyParam passwordPolicyInfo) throws EcatcherFatalException,
      DisplayableException {

    String token = mainModel.getToken();
    try {
      synchronized (rpcFactory) {
        // The parameter shadows the cached field, hence the explicit this below. Clearing the
        // field and calling getPasswordPolicy inside the same lock works because Java monitors are
        // reentrant, and it leaves the cache holding the server's copy of the new policy.
        rpcFactory.getSecurityInstance().updatePasswordPolicy(token, passwordPolicyInfo);
        // force re-get
        this.passwordPolicyInfo = null;
        getPasswordPolicy();
      }
    } catch (XmlRpcException e) {
      ErrorManager.translateAndThrow(e);
    }
  }

  /*
   * (non-Javadoc)
   * 
   * @see
   * biz.belralia.talk2m.ecatcherPro.model.ISecurity#changePassword(java.
   * lang.String, java.lang.String, java.lang.String, java.lang.String)
   */
  @Override
  public void changePassword(String oldPassword, String newPassword, String username, String accountName) throws EcatcherFatalException,
      DisplayableException {
    try {
      synchronized (rpcFactory) {
        // Uses the supplied credentials rather than the session token, so mainModel is not
        // consulted. The argument order differs from this method's parameters: username, old
        // password, account name, new password.
        rpcFactory.getSecurityInstance().changePassword(username, oldPassword, accountName, newPassword);
      }
    } catch (XmlRpcException e) {
      ErrorManager.translateAndThrow(e);
    }
  }
  
  /*
   * (non-Javadoc)
   * 
   * @see
   * biz.belralia.talk2m.ecatcherPro.model.ISecurity#getDefaultPolicy()
   */
  @Override
  public PasswordPolicyInfo getDefaultPolicy() {
  	try {
  		synchronized (rpcFactory) {
  			// Not cached, so each call asks the server. On an XML-RPC failure a locally built
  			// policy is returned instead of an exception: digit, letter and special character
  			// required, at least 8 characters, expiration -1 and history 0.
  			return rpcFactory.getSecurityInstance().getDefaultPasswordPolicy();
  		}
  	} catch (XmlRpcException e) {
  		PasswordPolicyInfo result= new PasswordPolicyInfo();
	    result.setAtLeastOneDigit(true);
	    result.setAtLeastOneLetter(true);
	    result.setAtLeastOneSpecialChar(true);
	    result.setExpiration(-1);
	    result.setMinCharacter(8);
	    result.setPasswordHistory(0);
	    return result;
  	}
  }
  
  
  /*
   * (non-Javadoc)
   * 
   * @see
   * biz.belralia.talk2m.ecatcherPro.model.ISecurity#getDefaultStrongPolicy()
   */
  @Override
  public PasswordPolicyInfo getDefaultStrongPolicy() {
  	// Cached after the first call, whether the value came from the server or from the fallback
  	// below. After one failed request the fallback is kept for the life of this object and the
  	// server is not asked again.
  	if(strongPasswordPolicy==null){
	    try {
	    	synchronized (rpcFactory) {
	    		strongPasswordPolicy = rpcFactory.getSecurityInstance().getDefaultStrongPasswordPolicy();
	    	}
	    } catch (XmlRpcException e) {
	    	strongPasswordPolicy  = new PasswordPolicyInfo();
	    	strongPasswordPolicy.setMinCharacter(8);
	    	strongPasswordPolicy.setAtLeastOneLetter(true);
	    	strongPasswordPolicy.setAtLeastOneDigit(true);
	    	strongPasswordPolicy.setAtLeastOneSpecialChar(true);
	    	strongPasswordPolicy.setAtLeastOneNonLetter(false);
	    	strongPasswordPolicy.setExpiration(null);
	    	strongPasswordPolicy.setPasswordHistory(0);
	    }
  	}
    return strongPasswordPolicy;
  }
  
  /*
   * (non-Javadoc)
   * 
   * @see
   * biz.belralia.talk2m.ecatcherPro.model.ISecurity#getDefaultWeakPolicy()
   */
  @Override
  public PasswordPolicyInfo getDefaultWeakPolicy() {
  	// Cached in the same way as the strong policy. Its fallback only requires a 6-character
  	// minimum and no character class.
  	if(weakPasswordPolicy==null){
	    try {
	    	synchronized (rpcFactory) {
	    		weakPasswordPolicy = rpcFactory.getSecurityInstance().getDefaultWeakPasswordPolicy();
	    	}
	    } catch (XmlRpcException e) {
	    	weakPasswordPolicy  = new PasswordPolicyInfo();
	    	weakPasswordPolicy.setMinCharacter(6);
	    	weakPasswordPolicy.setAtLeastOneLetter(false);
	    	weakPasswordPolicy.setAtLeastOneDigit(false);
	    	weakPasswordPolicy.setAtLeastOneSpecialChar(false);
	    	weakPasswordPolicy.setAtLeastOneNonLetter(false);
	    	weakPasswordPolicy.setExpiration(null);
	    	weakPasswordPolicy.setPasswordHistory(0);
	    }
  	}
    return weakPasswordPolicy;
  }
  
  /*
   * (non-Javadoc)
   * 
   * @see
   * biz.belralia.talk2m.ecatcherPro.model.ISecurity#isStrongPolicy(biz.belralia.talk2m.client.xmlrpc.Commons.types.PasswordPolicyInfo)
   */
  @Override
  public boolean isStrongPolicy(PasswordPolicyInfo passwordPolicyInfo){
  	// Comparison relies on PasswordPolicyInfo.equals, and may trigger the first fetch of the
  	// strong default.
  	return getDefaultStrongPolicy().equals(passwordPolicyInfo);
  }
  
  /*
   * (non-Javadoc)
   * 
   * @see
   * biz.belralia.talk2m.ecatcherPro.model.ISecurity#isWeakPolicy(biz.belralia.talk2m.client.xmlrpc.Commons.types.PasswordPolicyInfo)
   */
  @Override
  public boolean isWeakPolicy(PasswordPolicyInfo passwordPolicyInfo){
  	return getDefaultWeakPolicy().equals(passwordPolicyInfo);
  }
  
  @Override
  /*
   * (non-Javadoc)
   * 
   * @see biz.belralia.talk2m.ecatcherPro.model.ISecurity#isTwoFactorAuthenticationDisplayed()
   */
  public boolean isTwoFactorAuthenticationDisplayed() {
  	// The system property takes precedence. toBooleanObject gives TRUE or FALSE for recognized
  	// words such as true/false, yes/no and on/off, and null for any other text or an unset
  	// property, in which case the configuration is consulted. Example:
  	// -Decatcher.displayTwoFactorAuth=no returns false even when the configuration says true.
  	Boolean displaySystemProperty = BooleanUtils.toBooleanObject(
			System.getProperty("ecatcher.displayTwoFactorAuth"));
  	if(displaySystemProperty!=null){
  		if(displaySystemProperty)
  			logger.info("System property requires to display two step authentication");
  		return displaySystemProperty;
  	}
  	// Falls back to the configuration key, which defaults to false when absent.
  	boolean displayProperty = SettingsManager.instance().getConfig().getBoolean(
			"twoFactorAuthentication.display", false);
  	if(displayProperty)
			logger.info("Configuration property requires to display two step authentication");
  	return displayProperty;
  }
}
