/*
 * Wraps the Accounts service's security calls. It fetches and caches the account's password
 * policy, updates that policy and changes a user's password. It also supplies default, strong and
 * weak reference policies, building hard-coded fallbacks when the remote call fails. The account
 * policy is cleared and reloaded after an update, while the strong and weak policies are kept
 * after their first successful fetch or fallback. The default policy is fetched again on every
 * call. Remote calls lock the accounts factory, and the two-factor display switch reads a system
 * property first, then the configuration.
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

import javax.annotation.CheckForNull;

import org.apache.commons.lang3.BooleanUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.xmlrpc.XmlRpcException;

public class Security implements ISecurity {

	private static final Logger logger = LogManager.getLogger(Security.class);

	private IAccountsFactory rpcFactory;
	private IModel mainModel;

	/**
	 * Null means the account policy has not been loaded yet or was cleared by
	 * updatePasswordPolicy.
	 */
	private PasswordPolicyInfo passwordPolicyInfo = null;
	/**
	 * Both reference policies are kept once set, including the hard-coded fallbacks, so a failed
	 * first fetch is never retried.
	 */
	private PasswordPolicyInfo strongPasswordPolicy = null;
	private PasswordPolicyInfo weakPasswordPolicy = null;

	public Security(IModel model) {
		this.mainModel = model;
		this.rpcFactory = model.getRpcFactories().getRpcAccountsFactory();
	}

	@CheckForNull
	@Override
	public PasswordPolicyInfo getPasswordPolicy() throws EcatcherFatalException, DisplayableException {
		// Only the first call, or the first call after an update, goes to the server.
		if (passwordPolicyInfo == null) {

			final String token = mainModel.getToken();
			try {
				synchronized (rpcFactory) {
					passwordPolicyInfo = rpcFactory.getSecurityInstance().getPasswordPolicy(token);
				}
			} catch (final XmlRpcException e) {
				ErrorManager.translateAndThrow(e);
				// The cache stays null here, so the next call tries the server again.
				return null;
			}
		}
		return passwordPolicyInfo;
	}

	@Override
	public void updatePasswordPolicy(final PasswordPolicyParam param) throws EcatcherFatalException, DisplayableException {

		final String token = mainModel.getToken();
		try {
			synchronized (rpcFactory) {
				rpcFactory.getSecurityInstance().updatePasswordPolicy(token, param);

				// The policy is cleared and reloaded while the factory lock is still held. Java
				// locks are reentrant, so the nested synchronized block in getPasswordPolicy does
				// not block.
				passwordPolicyInfo = null;
				getPasswordPolicy();
			}
		} catch (final XmlRpcException e) {
			ErrorManager.translateAndThrow(e);

		}

	}

	@Override
	public void changePassword(String oldPassword, String newPassword, String username, String accountName) throws EcatcherFatalException, DisplayableException {
		try {
			synchronized (rpcFactory) {
				// This call sends no session token. The service receives username, old password,
				// account and new password in that order, which differs from this method's
				// parameter order.
				rpcFactory.getSecurityInstance().changePassword(username, oldPassword, accountName, newPassword);
			}
		} catch (final XmlRpcException e) {
			ErrorManager.translateAndThrow(e);

		}

	}

	@Override
	public PasswordPolicyInfo getDefaultPolicy() {
		try {
			synchronized (rpcFactory) {
				return rpcFactory.getSecurityInstance().getDefaultPasswordPolicy();
			}
		} catch (final XmlRpcException e) {
			// Built fresh on each failure and never cached: at least 8 characters with a letter, a
			// digit and a special character, expiration -1 and no history.
			final PasswordPolicyInfo info = new PasswordPolicyInfo();
			info.setAtLeastOneDigit(true);
			info.setAtLeastOneLetter(true);
			info.setAtLeastOneSpecialChar(true);
			info.setExpiration(-1);
			info.setMinCharacter(8);
			info.setPasswordHistory(0);
			return info;
		}
	}

	@Override
	public PasswordPolicyInfo getDefaultStrongPolicy() {
		if (strongPasswordPolicy == null) {
			try {
				synchronized (rpcFactory) {
					strongPasswordPolicy = rpcFactory.getSecurityInstance().getDefaultStrongPasswordPolicy();
				}
			} catch (final XmlRpcException e) {
				// On failure this 8-character fallback becomes the cached strong policy for the
				// rest of the session.
				strongPasswordPolicy = new PasswordPolicyInfo();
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

	@Override
	public PasswordPolicyInfo getDefaultWeakPolicy() {
		if (weakPasswordPolicy == null) {
			try {
				synchronized (rpcFactory) {
					weakPasswordPolicy = rpcFactory.getSecurityInstance().getDefaultWeakPasswordPolicy();
				}
			} catch (final XmlRpcException e) {
				// The weak fallback asks only for 6 characters, has no character-class rules, sets
				// no expiration and keeps no history.
				weakPasswordPolicy = new PasswordPolicyInfo();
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

	@Override
	public boolean isStrongPolicy(PasswordPolicyInfo info) {
		// Comparison uses PasswordPolicyInfo.equals, and the first call may trigger the remote
		// fetch of the strong policy.
		return getDefaultStrongPolicy().equals(info);
	}

	@Override
	public boolean isWeakPolicy(PasswordPolicyInfo info) {
		return getDefaultWeakPolicy().equals(info);
	}

	@Override
	public boolean isTwoFactorAuthenticationDisplayed() {
		// toBooleanObject yields null when the property is unset or holds text it does not
		// recognize, such as "maybe". Only then does the configuration decide; values like "true",
		// "yes" or "off" win outright.
		Boolean displaySystemProperty = BooleanUtils.toBooleanObject(System.getProperty("ecatcher.displayTwoFactorAuth"));
		if (displaySystemProperty != null) {
			if (displaySystemProperty) {
				logger.info("System property requires to display two step authentication");
			}
			return displaySystemProperty;
		}
		// Defaults to false when the configuration has no such key.
		boolean displayProperty = SettingsManager.instance().getConfig().getBoolean("twoFactorAuthentication.display", false);
		if (displayProperty) {
			logger.info("Configuration property requires to display two step authentication");
		}
		return displayProperty;
	}
}
