/*
 * Wraps the account calls of the XML-RPC accounts factory behind IAccount. Each remote call runs
 * in a block synchronized on the factory it uses, and any XmlRpcException goes to
 * ErrorManager.translateAndThrow. A call that changes the account (update, one setting, skin
 * upload, delete, publish or rollback) fetches the public information again once the server
 * accepts it. That fetch renews the cached copy and its fetch time, then passes to notifyListeners
 * whether the value changed. The log reader keeps the noMoreLogs flag between calls, and the two
 * consumption models are long-lived objects that are updated in place.
 */
package biz.belralia.talk2m.ecatcherPro.model.impl;

import biz.belralia.talk2m.client.xmlrpc.Accounts.IAccountsFactory;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.AccountConsumptionInfo;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.AccountParam;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.AccountPublicInfo;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.AccountRegistrationKeyInfo;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.AccountRegistrationKeyInfoList;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.CurrentConnectionInfoList;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.FreePlusAccountParam;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.LogLinesBlock;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.StringList;
import biz.belralia.talk2m.ecatcherPro.business.exception.DisplayableException;
import biz.belralia.talk2m.ecatcherPro.business.exception.EcatcherFatalException;
import biz.belralia.talk2m.ecatcherPro.business.exception.ErrorManager;
import biz.belralia.talk2m.ecatcherPro.gui.utils.consumption.ConsumptionProgressModel;
import biz.belralia.talk2m.ecatcherPro.model.IAccount;
import biz.belralia.talk2m.ecatcherPro.model.IModel;

import java.beans.PropertyChangeSupport;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;

import javax.annotation.CheckForNull;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.xmlrpc.XmlRpcException;

/**
 * The account the user is logged on: its public information (received at login, fetched again on
 * demand), its settings, M2Web skin, registration key, log and consumption. Listeners are told
 * when the public information changes.
 */
public class Account implements IAccount {

	/**
	 * Used only by refreshConsumptions, which logs a failed fetch instead of throwing.
	 */
	private static final Logger logger = LogManager.getLogger(Account.class);

	/** Age in seconds up to which fetchAll keeps the public information */
	private static final int DEFAULT_MAX_AGE_SECONDS = 3;

	/** Lines read at once from the account log */
	private static final int MAX_LOG_LINES = 1000;

	/**
	 * Supplies the session token for each call and the factories the calls go through.
	 */
	private final IModel mainModel;
	/**
	 * Taken once from the main model; it is also the monitor that serialises this class's calls on
	 * it (the connection usage call locks its own factory instead).
	 */
	private final IAccountsFactory rpcFactory;
	/**
	 * Listeners registered here are the ones notifyListeners reaches after a fetch of the public
	 * information.
	 */
	private final PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);

	/**
	 * volatile because fetchPublicInfo and setAccountPublicInfo write it outside any lock while
	 * other threads read it; while it is null, fetchAll always fetches.
	 */
	private volatile AccountPublicInfo accountPublicInfo;
	/**
	 * Wall-clock milliseconds of the last set or fetch; fetchAll measures the cache's age from it.
	 */
	private volatile long publicInfoFetchTime;
	/**
	 * Stays null until a getCurrency call succeeds, so a failed call is tried again next time.
	 */
	private String currency;
	/**
	 * Starts true; only getAccountLog(boolean, List) changes it, from the moreData flag of the
	 * last block read.
	 */
	private boolean noMoreLogs = true;
	/**
	 * Final and shared: updateConsumptions refreshes these instances rather than replacing them,
	 * so views holding them see new values.
	 */
	private final ConsumptionProgressModel trafficConsumptionModel = new ConsumptionProgressModel();
	private final ConsumptionProgressModel dataConsumptionModel = new ConsumptionProgressModel();

	/**
	 * The accounts factory is looked up here once, so the main model's factories must already
	 * exist when an Account is built.
	 */
	public Account(IModel mainModel) {
		this.mainModel = mainModel;
		this.rpcFactory = mainModel.getRpcFactories().getRpcAccountsFactory();
	}

	@Override
	public PropertyChangeSupport getPropertyChangeSupport() {
		return propertyChangeSupport;
	}

	/**
	 * Sets the public information received at login.
	 */
	void setAccountPublicInfo(AccountPublicInfo accountPublicInfo) {
		// The timestamp is set as well, so a fetchAll within 3 seconds of login reuses this value;
		// no listener is notified here.
		this.accountPublicInfo = accountPublicInfo;
		this.publicInfoFetchTime = System.currentTimeMillis();
	}

	@Override
	public AccountPublicInfo getAccountPublicInfo() {
		return accountPublicInfo;
	}

	@Override
	public void fetchPublicInfo() throws EcatcherFatalException, DisplayableException {
		AccountPublicInfo info = null;
		try {
			// Only the remote call is under the lock; the comparison and the two writes below run
			// after it is released.
			synchronized (rpcFactory) {
				info = rpcFactory.getAccountInstance().getPublicInfo(mainModel.getToken());
			}
		} catch (XmlRpcException e) {
			// If translateAndThrow returns, the cached info and its time stay as they were and no
			// listener is told.
			ErrorManager.translateAndThrow(e);
			return;
		}
		// Objects.equals gives the change flag; an equal answer still renews the fetch time and
		// still calls notifyListeners, with false.
		boolean changed = !Objects.equals(info, accountPublicInfo);
		accountPublicInfo = info;
		publicInfoFetchTime = System.currentTimeMillis();
		notifyListeners(changed);
	}

	/**
	 * Fetches the public information again unless it was fetched less than
	 * {@value #DEFAULT_MAX_AGE_SECONDS} seconds ago.
	 */
	@Override
	public void fetchAll() throws EcatcherFatalException, DisplayableException {
		fetchAll(DEFAULT_MAX_AGE_SECONDS);
	}

	/**
	 * Fetches the public information again when the cached one is older than the given age; 0
	 * always fetches.
	 *
	 * @param maxAgeSeconds
	 *            age in seconds up to which the cached information is kept
	 */
	public void fetchAll(int maxAgeSeconds) throws EcatcherFatalException, DisplayableException {
		// The multiplication is done in long. With the default of 3, info fetched 2999 ms ago is
		// kept and info fetched 3000 ms ago is fetched again.
		if (accountPublicInfo == null || System.currentTimeMillis() - publicInfoFetchTime >= maxAgeSeconds * 1000L) {
			fetchPublicInfo();
		}
	}

	/**
	 * Compares only the fields an account parameter carries; the custom field name lists are
	 * compared as lists.
	 */
	@Override
	public boolean hasChanges(AccountParam param, AccountPublicInfo info) {
		// Objects.equals treats two nulls as equal. The 22 fields compared are the same ones
		// infoToParam copies.
		return !Objects.equals(param.getName(), info.getName())
				|| !Objects.equals(param.getCompany(), info.getCompany())
				|| !Objects.equals(param.getAddress(), info.getAddress())
				|| !Objects.equals(param.getCity(), info.getCity())
				|| !Objects.equals(param.getLanguage(), info.getLanguage())
				|| !Objects.equals(param.getPostcode(), info.getPostcode())
				|| !Objects.equals(param.getCountry(), info.getCountry())
				|| !Objects.equals(param.getCountryCode(), info.getCountryCode())
				|| !Objects.equals(param.getState(), info.getState())
				|| !Objects.equals(param.getVATNumber(), info.getVATNumber())
				|| !Objects.equals(param.getActivitySector(), info.getActivitySector())
				|| !Objects.equals(param.getIndustrySector(), info.getIndustrySector())
				|| !Objects.equals(param.getCompanyProfile(), info.getCompanyProfile())
				|| !Objects.equals(param.getDeviceCustomFieldName(), info.getDeviceCustomFieldName())
				|| !Objects.equals(param.getUserCustomFieldName(), info.getUserCustomFieldName())
				|| !Objects.equals(param.getAutoCreationAllowed(), info.getAutoCreationAllowed())
				|| !Objects.equals(param.getAutoCreationPool(), info.getAutoCreationPool())
				|| !Objects.equals(param.getMailAuthRequired(), info.getMailAuthRequired())
				|| !Objects.equals(param.getNbReservedConnection(), info.getNbReservedConnection())
				|| !Objects.equals(param.getConnectionReservedFor(), info.getConnectionReservedFor())
				|| !Objects.equals(param.getGeolocationAllowed(), info.getGeolocationAllowed())
				|| !Objects.equals(param.getDeviceManagementAllowed(), info.getDeviceManagementAllowed());
	}

	@Override
	public AccountParam infoToParam(AccountPublicInfo account) {
		// A complete parameter is built so a settings update can resend every field as the cached
		// info shows it and alter just one.
		AccountParam param = new AccountParam();
		param.setName(account.getName());
		param.setCompany(account.getCompany());
		param.setAddress(account.getAddress());
		param.setCity(account.getCity());
		param.setLanguage(account.getLanguage());
		param.setPostcode(account.getPostcode());
		param.setCountry(account.getCountry());
		param.setCountryCode(account.getCountryCode());
		param.setState(account.getState());
		param.setVATNumber(account.getVATNumber());
		param.setActivitySector(account.getActivitySector());
		param.setIndustrySector(account.getIndustrySector());
		param.setCompanyProfile(account.getCompanyProfile());
		param.setDeviceCustomFieldName(account.getDeviceCustomFieldName());
		param.setUserCustomFieldName(account.getUserCustomFieldName());
		param.setAutoCreationAllowed(account.getAutoCreationAllowed());
		param.setAutoCreationPool(account.getAutoCreationPool());
		param.setMailAuthRequired(account.getMailAuthRequired());
		param.setNbReservedConnection(account.getNbReservedConnection());
		param.setConnectionReservedFor(account.getConnectionReservedFor());
		param.setGeolocationAllowed(account.getGeolocationAllowed());
		param.setDeviceManagementAllowed(account.getDeviceManagementAllowed());
		return param;
	}

	@Override
	public void updateAccountInfo(AccountParam param) throws EcatcherFatalException, DisplayableException {
		try {
			synchronized (rpcFactory) {
				// The server is updated first; only if that succeeds is the public info fetched
				// again, so the cache shows what the server stored.
				rpcFactory.getAccountInstance().update(mainModel.getToken(), param);
			}
		} catch (XmlRpcException e) {
			ErrorManager.translateAndThrow(e);
			return;
		}
		fetchPublicInfo();
	}

	/**
	 * Updates one setting of the given account, the others kept as the public information shows
	 * them.
	 */
	private void updateAccountSetting(int accountId, AccountParam param) throws EcatcherFatalException, DisplayableException {
		try {
			synchronized (rpcFactory) {
				// Unlike update, this call names the target account by id.
				rpcFactory.getAccountInstance().updateByAccount(mainModel.getToken(), accountId, param);
			}
		} catch (XmlRpcException e) {
			ErrorManager.translateAndThrow(e);
			return;
		}
		fetchPublicInfo();
	}

	@Override
	public void setGeolocationEnabled(int accountId, boolean enabled) throws EcatcherFatalException, DisplayableException {
		// Starts from the cached public info, so it needs the info to be set (at login or by a
		// fetch) before it is called.
		AccountParam param = infoToParam(getAccountPublicInfo());
		param.setGeolocationAllowed(enabled);
		updateAccountSetting(accountId, param);
	}

	@Override
	public void setDeviceManagementAllowed(Integer accountId, boolean allowed) throws EcatcherFatalException, DisplayableException {
		// accountId is unboxed when passed to updateAccountSetting, so a null id throws a
		// NullPointerException before any remote call.
		AccountParam param = infoToParam(getAccountPublicInfo());
		param.setDeviceManagementAllowed(allowed);
		updateAccountSetting(accountId, param);
	}

	@Override
	public String getCurrency() throws EcatcherFatalException, DisplayableException {
		// The currency is asked for only once; later calls return the kept value without a remote
		// call.
		if (currency == null) {
			try {
				synchronized (rpcFactory) {
					currency = rpcFactory.getFinancialTransactionInstance().getCurrency(mainModel.getToken());
				}
			} catch (XmlRpcException e) {
				ErrorManager.translateAndThrow(e);
			}
		}
		return currency;
	}

	@Override
	public CurrentConnectionInfoList getCurrentConnectionUsage() throws EcatcherFatalException, DisplayableException {
		try {
			// Goes through the connection factory and locks that factory, not the accounts
			// factory.
			synchronized (mainModel.getRpcFactories().getRpcConnectionFactory()) {
				return mainModel.getRpcFactories().getRpcConnectionFactory().getConnectionInstance().getCurrentConnectionUsage(mainModel.getToken());
			}
		} catch (XmlRpcException e) {
			ErrorManager.translateAndThrow(e);
		}
		// Reached only when translateAndThrow returns; an empty list then stands for no usage.
		return new CurrentConnectionInfoList();
	}

	@Override
	public void createFreePlusAccount(FreePlusAccountParam param) throws EcatcherFatalException, DisplayableException {
		try {
			synchronized (rpcFactory) {
				// No token is sent: the new account is created from the parameters alone.
				rpcFactory.getAccountInstance().createFreePlusAccount(param);
			}
		} catch (XmlRpcException e) {
			ErrorManager.translateAndThrow(e);
		}
	}

	/**
	 * The server answers 0 for a name already taken.
	 */
	@Override
	public boolean isAvailable(String accountName) throws EcatcherFatalException, DisplayableException {
		try {
			Integer result;
			synchronized (rpcFactory) {
				result = rpcFactory.getAccountInstance().checkAvailability(accountName);
			}
			// A null or 0 answer means unavailable and any other number means available, so 1
			// gives true and 0 gives false.
			return result != null && result.intValue() != 0;
		} catch (XmlRpcException e) {
			ErrorManager.translateAndThrow(e);
		}
		// Reached only when translateAndThrow returns; the name then counts as unavailable.
		return false;
	}

	@Override
	public void uploadM2WebSkin(String fileZipBase64) throws EcatcherFatalException, DisplayableException {
		try {
			synchronized (rpcFactory) {
				// The skin zip travels as Base64 text; a successful upload is followed by a fetch
				// of the public info.
				rpcFactory.getAccountInstance().uploadM2webSkin(mainModel.getToken(), fileZipBase64);
			}
		} catch (XmlRpcException e) {
			ErrorManager.translateAndThrow(e);
			return;
		}
		fetchPublicInfo();
	}

	@Override
	public void deleteM2WebSkin(Boolean draftOnly) throws EcatcherFatalException, DisplayableException {
		try {
			synchronized (rpcFactory) {
				// draftOnly is passed through unchanged; the server decides what it deletes.
				rpcFactory.getAccountInstance().deleteM2WebSkin(mainModel.getToken(), draftOnly);
			}
		} catch (XmlRpcException e) {
			ErrorManager.translateAndThrow(e);
			return;
		}
		fetchPublicInfo();
	}

	@Override
	public String downloadM2WebSkin(Boolean isDraft) throws EcatcherFatalException, DisplayableException {
		try {
			synchronized (rpcFactory) {
				// Returns the server's answer as is; the null below is returned only when
				// translateAndThrow returns.
				return rpcFactory.getAccountInstance().downloadM2WebSkin(mainModel.getToken(), isDraft);
			}
		} catch (XmlRpcException e) {
			ErrorManager.translateAndThrow(e);
		}
		return null;
	}

	@Override
	public void publishM2WebSkin() throws EcatcherFatalException, DisplayableException {
		try {
			synchronized (rpcFactory) {
				// On success the public info is fetched again, as after the other skin changes.
				rpcFactory.getAccountInstance().publishM2WebSkin(mainModel.getToken());
			}
		} catch (XmlRpcException e) {
			ErrorManager.translateAndThrow(e);
			return;
		}
		fetchPublicInfo();
	}

	@Override
	public void rollbackM2WebSkin() throws EcatcherFatalException, DisplayableException {
		try {
			synchronized (rpcFactory) {
				// Same pattern as publish: refetch only after the server accepts the rollback.
				rpcFactory.getAccountInstance().rollbackM2WebSkin(mainModel.getToken());
			}
		} catch (XmlRpcException e) {
			ErrorManager.translateAndThrow(e);
			return;
		}
		fetchPublicInfo();
	}

	@Override
	public String generateM2WebSkinIframe(boolean draft) throws EcatcherFatalException, DisplayableException {
		try {
			synchronized (rpcFactory) {
				// Returns the server's text for the draft or published skin; null only when
				// translateAndThrow returns.
				return rpcFactory.getAccountInstance().generateSkinIframe(mainModel.getToken(), draft);
			}
		} catch (XmlRpcException e) {
			ErrorManager.translateAndThrow(e);
		}
		return null;
	}

	/**
	 * @return the registration key in use (the newest one not revoked), null when there is none
	 */
	@Override
	@CheckForNull
	public AccountRegistrationKeyInfo getAccountRegistrationKeyInfo() throws EcatcherFatalException, DisplayableException {
		// Stays null only if the call fails, in which case the method returns null below.
		AccountRegistrationKeyInfoList keys = null;
		try {
			synchronized (rpcFactory) {
				keys = rpcFactory.getAccountInstance().getAccountRegistrationKeys(mainModel.getToken());
			}
		} catch (XmlRpcException e) {
			ErrorManager.translateAndThrow(e);
			return null;
		}
		AccountRegistrationKeyInfo current = null;
		// Revoked keys are skipped. The first unrevoked key is taken; a later one replaces it only
		// if its creation date is set and the current key's date is unset or earlier. For example,
		// A (created day 1), B (revoked) and C (created day 3) give C; if C had no date, A would
		// stay. Since after is strict, two keys with the same date keep the earlier one in the
		// list.
		for (AccountRegistrationKeyInfo key : keys) {
			if (key.getRevokedOn() == null
					&& (current == null || (key.getCreatedOn() != null && (current.getCreatedOn() == null || key.getCreatedOn().after(current.getCreatedOn()))))) {
				current = key;
			}
		}
		return current;
	}

	/**
	 * Revokes the registration key in use, if any, and generates a new one.
	 */
	@Override
	@CheckForNull
	public AccountRegistrationKeyInfo renewAccountRegistrationKeyInfo() throws EcatcherFatalException, DisplayableException {
		// The current key is read before the lock is taken; if that read fails, nothing is revoked
		// or generated.
		AccountRegistrationKeyInfo current = getAccountRegistrationKeyInfo();
		try {
			synchronized (rpcFactory) {
				// The revoke and the generate share one lock hold, so no other call of this class
				// on the factory comes between them; if the revoke fails, no key is generated.
				if (current != null) {
					rpcFactory.getAccountInstance().revokeAccountRegistrationKey(mainModel.getToken(), current.getKey());
				}
				return rpcFactory.getAccountInstance().generateAccountRegistrationKey(mainModel.getToken());
			}
		} catch (XmlRpcException e) {
			ErrorManager.translateAndThrow(e);
		}
		return null;
	}

	@Override
	public boolean hasNoMoreLogs() {
		// True before any paged read, and after a read whose last block did not report more data.
		return noMoreLogs;
	}

	/**
	 * Reads the whole account log as one text (the log as older versions read it).
	 */
	@Override
	@SuppressWarnings("deprecation")
	public String getAccountLog() throws EcatcherFatalException, DisplayableException {
		// Uses the deprecated whole-log call; the empty string below is returned only when
		// translateAndThrow returns.
		try {
			synchronized (rpcFactory) {
				return rpcFactory.getAccountInstance().getLog(mainModel.getToken());
			}
		} catch (XmlRpcException e) {
			ErrorManager.translateAndThrow(e);
		}
		return "";
	}

	/**
	 * Reads the account log, newest lines last: the last {@value #MAX_LOG_LINES} lines, or every
	 * line when uploadFullLog is set.
	 *
	 * @param uploadFullLog
	 *            true to read the whole log
	 * @param monthsToLoad
	 *            the log categories to read
	 * @return the log lines
	 */
	@Override
	public List<String> getAccountLog(boolean uploadFullLog, List<String> monthsToLoad) throws EcatcherFatalException, DisplayableException {
		// A LinkedList, since addLines inserts every block at the front.
		List<String> lines = new LinkedList<>();
		try {
			synchronized (rpcFactory) {
				String token = mainModel.getToken();
				// A negative count reads backwards from the index, the empty index being the end.
				LogLinesBlock block = rpcFactory.getAccountInstance().getLogLines(token, new StringList(monthsToLoad), "", -MAX_LOG_LINES);
				addLines(lines, block);
				// Each further block reads backwards from the start index of the previous one.
				// Reading stops when the server reports no more data or sends a null or empty
				// block. For instance, if a 2500-line log came back in blocks of 1000, 1000 and
				// 500, each block would go in front of the last, leaving 2500 lines oldest first.
				while (uploadFullLog && Boolean.TRUE.equals(block.getMoreData()) && block.getLines() != null && !block.getLines().isEmpty()) {
					block = rpcFactory.getAccountInstance().getLogLines(token, new StringList(monthsToLoad), block.getStartIndex(), -MAX_LOG_LINES);
					addLines(lines, block);
				}
				// Set from the last block read: without uploadFullLog it is true only when the
				// first block reported no more data.
				noMoreLogs = !Boolean.TRUE.equals(block.getMoreData());
			}
		} catch (XmlRpcException e) {
			ErrorManager.translateAndThrow(e);
		}
		return lines;
	}

	/**
	 * Puts the lines of an older block before the lines already read.
	 */
	private static void addLines(List<String> lines, LogLinesBlock block) {
		// A block whose code is set and not 0 adds no lines; a null code counts as 0.
		if (block.getLines() != null && (block.getCode() == null || block.getCode() == 0)) {
			// Inserting at index 0 keeps the older block ahead of the lines already read, so the
			// list stays oldest first.
			lines.addAll(0, block.getLines());
		}
	}

	@Override
	public ConsumptionProgressModel getTrafficConsumptionModel() {
		return trafficConsumptionModel;
	}

	@Override
	public ConsumptionProgressModel getDataConsumptionModel() {
		return dataConsumptionModel;
	}

	/**
	 * Fetches the consumption of the account; a failure is only logged.
	 */
	@Override
	public void refreshConsumptions() {
		// Does not go through translateAndThrow, so a failure never reaches the caller.
		try {
			AccountConsumptionInfo consumption;
			synchronized (rpcFactory) {
				consumption = rpcFactory.getAccountInstance().getCurrentConsumption(mainModel.getToken());
			}
			updateConsumptions(consumption);
		} catch (XmlRpcException e) {
			// After a failure both models keep their previous values.
			logger.error("Cannot get the consumption of the account: " + e.getMessage());
		}
	}

	@Override
	public void updateConsumptions(AccountConsumptionInfo accountConsumptionInfo) {
		// With no info, null is passed to both models, and each model decides how to show it.
		if (accountConsumptionInfo == null) {
			trafficConsumptionModel.updateFromConsumptionInfo(null);
			dataConsumptionModel.updateFromConsumptionInfo(null);
		} else {
			trafficConsumptionModel.updateFromConsumptionInfo(accountConsumptionInfo.getTrafficConsumption());
			dataConsumptionModel.updateFromConsumptionInfo(accountConsumptionInfo.getDataConsumption());
		}
	}
}
