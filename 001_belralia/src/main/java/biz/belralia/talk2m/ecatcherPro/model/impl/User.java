/*
 * Keeps a local cache of user records and wraps the user-management and connection calls of a
 * remote XML-RPC service. Most methods read the session token from the main model, make the remote
 * call while holding a lock, pass any XmlRpcException to ErrorManager, and then re-read the
 * affected user so the cache matches the server. State shared across methods: userInfoMap (users
 * by id, with placeholder entries for ids the server does not return), a lazily filled
 * connection-info map, an expiring map of two-step-authentication clients, and the cached current
 * user id, where 0 means not yet known. fetchAll rebuilds the user cache from the group model's
 * sets of changed and unchanged user ids, then updates that model's cache date.
 */
package biz.belralia.talk2m.ecatcherPro.model.impl;

import biz.belralia.talk2m.client.xmlrpc.Commons.exceptions.OperationNotAllowed;
import biz.belralia.talk2m.client.xmlrpc.Commons.exceptions.UnknownId;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.ListType;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.NewUserParam;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.StringList;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.TwoStepAuthenticationAuthorizedClient;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.TwoStepAuthenticationAuthorizedClientsList;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.UserCertificate;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.UserConnectionInfo;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.UserInfo;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.UserInfoList;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.UserParam;
import biz.belralia.talk2m.client.xmlrpc.Connections.IConnectionsFactory;
import biz.belralia.talk2m.client.xmlrpc.Users.IUsersFactory;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.business.exception.DisplayableException;
import biz.belralia.talk2m.ecatcherPro.business.exception.EcatcherFatalException;
import biz.belralia.talk2m.ecatcherPro.business.exception.ErrorManager;
import biz.belralia.talk2m.ecatcherPro.model.IModel;
import biz.belralia.talk2m.ecatcherPro.model.IUser;
import biz.belralia.talk2m.ecatcherPro.model.UserData;
import biz.belralia.talk2m.ecatcherPro.utils.ExpiringMap;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.xmlrpc.XmlRpcException;

public class User implements IUser {
	private IModel mainModel;
	private IUsersFactory rpcUsersFactory;
	private IConnectionsFactory rpcConnectionsFactory;
	private final static Logger logger = LogManager.getLogger(User.class);
	/**
	 * Users by id. A value built as UserData(id, true) is a placeholder for an id the server did
	 * not return; it is kept so later lookups do not ask the server again. Being a
	 * ConcurrentHashMap, it can be read and iterated while other threads modify it.
	 */
	private ConcurrentHashMap<Integer, UserData> userInfoMap = new ConcurrentHashMap<Integer, UserData>();
	/**
	 * Connection info per user id, filled on first request; the only removal is for a single id,
	 * in fetchConnectionInfo.
	 */
	private ConcurrentHashMap<Integer, UserConnectionInfo> userConnectionInfoMap = new ConcurrentHashMap<Integer, UserConnectionInfo>();
	/**
	 * ExpiringMap drops entries according to its two constructor arguments. clearCache and
	 * clearTwoStepAuthenticationAuthorizedClientsList each empty it completely.
	 */
	private Map<Integer, TwoStepAuthenticationAuthorizedClientsList> userAuthorizedClientsInfoMap = new ExpiringMap<Integer, TwoStepAuthenticationAuthorizedClientsList>(
			180, 60);
	/**
	 * Id of the logged-in user as reported by whoAmI; 0 (or any value not above 0) makes
	 * getCurrentUser ask the server.
	 */
	private int currentUser = 0;
	private UserCertificate userCertificate;

	/**
	 * Thrown by verifyAndModifyUserMobilePhone when the server rejects the SMS code with error
	 * code 1071. It carries the server's count of remaining attempts, both in the localized
	 * message and through getRemainingAttempts.
	 */
	public static class InvalidSmsVerificationCode extends DisplayableException {
		private int remainingAttempts;

		public InvalidSmsVerificationCode(int remainingAttempts) {
			super(Messages.getFormatedMessage("SmsVerification.Error.InvalidCode", remainingAttempts));
			this.remainingAttempts = remainingAttempts;
		}

		public int getRemainingAttempts() {
			return remainingAttempts;
		}
	}

	/**
	 * The RPC factories are taken once here, so the main model must already provide them when this
	 * object is constructed.
	 */
	public User(IModel mainModel) {
		this.mainModel = mainModel;
		rpcUsersFactory = mainModel.getRpcFactories().getRpcUsersFactory();
		rpcConnectionsFactory = mainModel.getRpcFactories().getRpcConnectionFactory();
	}

	@Override
	public UserData getUserInfo(int userId) throws EcatcherFatalException, DisplayableException {
		// Lazy single lookup; unlike most other methods, it does not lock the factory around the
		// remote call.
		if (!userInfoMap.containsKey(userId)) {
			String token = mainModel.getToken();
			try {
				userInfoMap.put(userId, new UserData(rpcUsersFactory.getUserInstance().getInfo(token, userId)));
			} catch (XmlRpcException e) {
				// The server's failure is translated first, and its cause decides the case.
				// UnknownId or OperationNotAllowed cache a placeholder, so a missing or forbidden
				// user is not requested again. Any other error is passed on and nothing is cached.
				Exception translated = ErrorManager.translate(e);
				if (((Throwable) translated.getCause() instanceof UnknownId)
						|| (translated.getCause() instanceof OperationNotAllowed)) {
					// Create a specific UserData object to mark that the user
					// does not exists
					userInfoMap.put(userId, new UserData(userId, true));
				} else {
					ErrorManager.translateAndThrow(translated);
				}
			}
		}
		return userInfoMap.get(userId);
	}

	/**
	 * Package-level bulk load; each entry replaces any cached entry with the same id.
	 */
	void setuserInfos(Set<UserInfo> users) {
		for (UserInfo user : users) {
			userInfoMap.put(user.getId(), new UserData(user));
		}
	}

	void setuserInfo(UserInfo userInfo) {
		// Resets the cached current user, so the next getCurrentUser call asks the server again.
		currentUser = 0;
		userInfoMap.put(userInfo.getId(), new UserData(userInfo));
	}

	@Override
	public Set<UserData> getUserInfo(Set<Integer> userIds) throws EcatcherFatalException, DisplayableException {
		// Only ids missing from the cache go to the server, and all of them go in one getInfos
		// call.
		ListType idsToUse = new ListType();
		for (Integer id : userIds) {
			if (!userInfoMap.containsKey(id)) {
				idsToUse.add(id);
			}
		}
		if (!idsToUse.isEmpty()) {
			try {
				String token = mainModel.getToken();
				UserInfoList userInfoList = rpcUsersFactory.getUserInstance().getInfos(token, idsToUse);
				for (UserInfo userInfo : userInfoList) {
					UserData userData = new UserData(userInfo);
					userInfoMap.put(userInfo.getId(), userData);
				}
			} catch (XmlRpcException e) {
				Exception translated = ErrorManager.translate(e);
				ErrorManager.translateAndThrow(translated);
			}
		}
		// Ids the server left out get placeholders. Example: request {1,2,3} with 1 cached; the
		// server returns only 2; then 3 gets a placeholder and the result holds entries for all
		// three ids.
		for (int id : userIds) {
			if (!userInfoMap.containsKey(id)) {
				// Create a specific UserData object to mark that the user does
				// not exists
				UserData userData = new UserData(id, true);
				userInfoMap.put(id, userData);
			}
		}
		Set<UserData> result = new HashSet<UserData>();
		for (Integer id : userIds) {
			result.add(userInfoMap.get(id));
		}
		return result;
	}

	@Override
	public boolean isCurrentUser(int id) throws EcatcherFatalException, DisplayableException {
		return getCurrentUser() == id;
	}

	@Override
	public int getCurrentUser() throws EcatcherFatalException, DisplayableException {
		// A positive cached id is returned with no remote call.
		if (currentUser > 0) {
			return currentUser;
		}
		logger.debug("->getCurrentUser()");
		String token = mainModel.getToken();
		try {
			synchronized (rpcUsersFactory) {
				currentUser = rpcUsersFactory.getUserInstance().whoAmI(token);
			}
		} catch (XmlRpcException e) {
			ErrorManager.translateAndThrow(e);
		}
		logger.debug("<-getCurrentUser()");
		return currentUser;
	}

	@Override
	public Iterator<UserData> getIterator() throws EcatcherFatalException, DisplayableException {
		// Iterates the live map values. ConcurrentHashMap iterators are weakly consistent and do
		// not throw ConcurrentModificationException when the map changes.
		return userInfoMap.values().iterator();
	}

	@Override
	public void fetchAll() throws EcatcherFatalException, DisplayableException {
		try {
			logger.debug("--> User.fecthAll()");
			synchronized (rpcUsersFactory) {
				String token = mainModel.getToken();
				// On retire du cache les utilisateurs absents des groupes inchangés
				Set<Integer> unchangedUserIds = mainModel.getGroupModel().getunchangedUserFormGroups();
				// Any id outside the unchanged set is dropped here, including ids in changed
				// groups, which are read again below.
				for (Iterator<Integer> it = userInfoMap.keySet().iterator(); it.hasNext();) {
					if (!unchangedUserIds.contains(it.next())) {
						it.remove();
					}
				}
				Set<Integer> changedUserIds = mainModel.getGroupModel().getchangedUserFormGroups();
				ListType idList = new ListType(changedUserIds);
				// With no changed ids, no getInfos call is made and the cache keeps only the
				// surviving entries.
				if (!idList.isEmpty()) {
					UserInfoList infoList = rpcUsersFactory.getUserInstance().getInfos(token, idList);
					// Créer un UserData avec flag isUnknown = true pour indiquer que ce user est dans un groupe mais
					// n'existe plus
					for (Integer id : changedUserIds) {
						userInfoMap.put(id, new UserData(id, true));
					}
					// Si l'utilisateur n'a pas eu d'erreur, on renseigne toutes ses informations (cela écrase le flag
					// isUnknown)
					for (UserInfo info : infoList) {
						userInfoMap.put(info.getId(), new UserData(info));
					}
				}
				// Clearing the id first forces whoAmI. The nested getCurrentUser locks the same
				// factory again, which is allowed because Java monitors are reentrant.
				currentUser = 0;
				currentUser = getCurrentUser();
				((Group) mainModel.getGroupModel()).updateCacheDate();
			}
		} catch (final XmlRpcException xre) {
			ErrorManager.translateAndThrow(xre);
		} finally {
			logger.debug("<-- User.fecthAll()");
		}
	}

	@Override
	public void deleteUser(int id) throws EcatcherFatalException, DisplayableException {
		String token = mainModel.getToken();
		try {
			synchronized (rpcUsersFactory) {
				// The cache entry is removed only after the remote delete returns, so a failed
				// delete leaves the cache unchanged.
				rpcUsersFactory.getUserInstance().delete(token, id);
				userInfoMap.remove(id);
			}
		} catch (XmlRpcException e) {
			ErrorManager.translateAndThrow(e);
		}
	}

	@Override
	public int addUser(NewUserParam param) throws EcatcherFatalException, DisplayableException {
		String token = mainModel.getToken();
		try {
			synchronized (rpcUsersFactory) {
				// The new user is read back at once, so the cache holds the server's full record
				// and not just the parameters sent.
				int userId = rpcUsersFactory.getUserInstance().add(token, param);
				UserInfo info = rpcUsersFactory.getUserInstance().getInfo(token, userId);
				userInfoMap.put(userId, new UserData(info));
				// The return below is reached only on the error path, after translateAndThrow.
				return userId;
			}
		} catch (XmlRpcException e) {
			ErrorManager.translateAndThrow(e);
		}
		return 0;
	}

	@Override
	public void updateUserInfo(int id, UserParam newParams) throws EcatcherFatalException, DisplayableException {
		String token = mainModel.getToken();
		try {
			synchronized (rpcUsersFactory) {
				rpcUsersFactory.getUserInstance().update(token, id, newParams);
				UserInfo info = rpcUsersFactory.getUserInstance().getInfo(token, id);
				userInfoMap.put(info.getId(), new UserData(info));
			}
		} catch (XmlRpcException e) {
			ErrorManager.translateAndThrow(e);
		}
	}

	@Override
	public void addUserToGroup(int id, Set<Integer> groupIds) throws EcatcherFatalException, DisplayableException {
		String token = mainModel.getToken();
		try {
			synchronized (rpcUsersFactory) {
				// One remote addUser call per group. The group model is then refreshed for those
				// groups, and the user is re-read into the cache.
				for (int groupId : groupIds) {
					rpcUsersFactory.getUserGroupInstance().addUser(token, groupId, id);
				}
				mainModel.getGroupModel().refreshGroups(groupIds);
				UserInfo info = rpcUsersFactory.getUserInstance().getInfo(token, id);
				userInfoMap.put(info.getId(), new UserData(info));
			}
		} catch (XmlRpcException e) {
			ErrorManager.translateAndThrow(e);
		}
	}

	@Override
	public void addUsersToGroup(Set<Integer> userIds, Integer groupId) throws EcatcherFatalException, DisplayableException {
		String token = mainModel.getToken();
		try {
			// This locks the object returned by getUserInstance, not the factory that most other
			// methods here lock.
			synchronized (rpcUsersFactory.getUserInstance()) {
				// A single batch call adds all users. Only the one group is refreshed, and all the
				// users are re-read in one getInfos call.
				ListType userIdsList = new ListType(userIds);
				rpcUsersFactory.getUserGroupInstance().addUsers(token, groupId, userIdsList);
				mainModel.getGroupModel().refreshGroups(Collections.singletonList(groupId));
				UserInfoList infoList = rpcUsersFactory.getUserInstance().getInfos(token, userIdsList);
				for (UserInfo user : infoList) {
					userInfoMap.put(user.getId(), new UserData(user));
				}
			}
		} catch (XmlRpcException e) {
			ErrorManager.translateAndThrow(e);
		}
	}

	@Override
	public void removeUserFromGroup(int id, Set<Integer> groupIds) throws EcatcherFatalException, DisplayableException {
		String token = mainModel.getToken();
		try {
			synchronized (rpcUsersFactory) {
				// This mirrors addUserToGroup: one removal per group, then the group refresh, then
				// the user is re-read.
				for (int groupId : groupIds) {
					rpcUsersFactory.getUserGroupInstance().removeUser(token, groupId, id);
				}
				mainModel.getGroupModel().refreshGroups(groupIds);
				UserInfo info = rpcUsersFactory.getUserInstance().getInfo(token, id);
				userInfoMap.put(info.getId(), new UserData(info));
			}
		} catch (XmlRpcException e) {
			ErrorManager.translateAndThrow(e);
		}
	}

	@Override
	public void removeUsersFromGroup(Set<Integer> userIds, Integer groupId) throws EcatcherFatalException, DisplayableException {
		String token = mainModel.getToken();
		try {
			// Like addUsersToGroup, this locks the user instance object rather than the factory.
			synchronized (rpcUsersFactory.getUserInstance()) {
				ListType userIdsList = new ListType(userIds);
				rpcUsersFactory.getUserGroupInstance().removeUsers(token, groupId, userIdsList);
				mainModel.getGroupModel().refreshGroups(Collections.singletonList(groupId));
				UserInfoList infoList = rpcUsersFactory.getUserInstance().getInfos(token, userIdsList);
				for (UserInfo user : infoList) {
					userInfoMap.put(user.getId(), new UserData(user));
				}
			}
		} catch (XmlRpcException e) {
			ErrorManager.translateAndThrow(e);
		}
	}

	@Override
	public void enableUser(int userId, boolean enabled) throws EcatcherFatalException, DisplayableException {
		String token = mainModel.getToken();
		try {
			synchronized (rpcUsersFactory) {
				// The enabled flag picks between enable and disable; either way the user is then
				// re-read into the cache.
				if (enabled) {
					rpcUsersFactory.getUserInstance().enable(token, userId);
				}
				else {
					rpcUsersFactory.getUserInstance().disable(token, userId);
				}
				UserInfo info = rpcUsersFactory.getUserInstance().getInfo(token, userId);
				userInfoMap.put(info.getId(), new UserData(info));
			}
		} catch (XmlRpcException e) {
			ErrorManager.translateAndThrow(e);
		}
	}

	@Override
	public String getUserLog(Set<Integer> selectedUser) throws EcatcherFatalException, DisplayableException {
		String token = mainModel.getToken();
		try {
			synchronized (rpcUsersFactory) {
				// The id set is copied to an array to build the ListType. The log text comes back
				// as returned; the empty string below is reached only after translateAndThrow.
				return rpcUsersFactory.getUserInstance().getLog(token, new ListType(selectedUser.toArray(new Integer[0])));
			}
		} catch (XmlRpcException e) {
			ErrorManager.translateAndThrow(e);
		}
		return "";
	}

	@Override
	public void markDeviceNotificationAsRead(List<Integer> notificationIds) throws EcatcherFatalException, DisplayableException {
		String token = mainModel.getToken();
		try {
			synchronized (rpcUsersFactory) {
				// Only the server is told; no cached user data changes here.
				rpcUsersFactory.getUserInstance().markDeviceNotificationAsRead(token, new ListType(notificationIds));
			}
		} catch (XmlRpcException e) {
			ErrorManager.translateAndThrow(e);
		}
	}

	/**
	 * Reads the user again from the server into the cache.
	 */
	@Override
	public void refreshUserData(int userId) throws EcatcherFatalException, DisplayableException {
		String token = mainModel.getToken();
		try {
			synchronized (rpcUsersFactory) {
				// The cache key is taken from the returned record, not from the userId argument.
				UserInfo info = rpcUsersFactory.getUserInstance().getInfo(token, userId);
				userInfoMap.put(info.getId(), new UserData(info));
			}
		} catch (XmlRpcException e) {
			ErrorManager.translateAndThrow(e);
		}
	}

	@Override
	public void invite(int userId) throws EcatcherFatalException, DisplayableException {
		String token = mainModel.getToken();
		try {
			synchronized (rpcUsersFactory) {
				// The cache refresh below is a separate locked call made after this lock is
				// released.
				rpcUsersFactory.getUserInstance().inviteUser(token, userId);
			}
		} catch (XmlRpcException e) {
			ErrorManager.translateAndThrow(e);
		}
		refreshUserData(userId);
	}

	@Override
	public void setForceChangePassword(int userId) throws EcatcherFatalException, DisplayableException {
		String token = mainModel.getToken();
		try {
			synchronized (rpcUsersFactory) {
				// As in invite, the user is re-read afterwards so cached flags reflect the change.
				rpcUsersFactory.getUserInstance().setForceChangePassword(token, userId);
			}
		} catch (XmlRpcException e) {
			ErrorManager.translateAndThrow(e);
		}
		refreshUserData(userId);
	}

	/**
	 * Enables the user until the given date, when the user gets disabled again.
	 */
	@Override
	public void enableUserUntil(int userId, Date autoDisableDate) throws EcatcherFatalException, DisplayableException {
		String token = mainModel.getToken();
		try {
			synchronized (rpcUsersFactory) {
				// Afterwards, refreshUserData brings the cached record in line with the new
				// enabled state.
				rpcUsersFactory.getUserInstance().enableUntil(token, userId, autoDisableDate);
			}
		} catch (XmlRpcException e) {
			ErrorManager.translateAndThrow(e);
		}
		refreshUserData(userId);
	}

	@Override
	public void removeAutoDisableDate(int userId) throws EcatcherFatalException, DisplayableException {
		String token = mainModel.getToken();
		try {
			synchronized (rpcUsersFactory) {
				// Clears the server-side auto-disable date, then re-reads the user.
				rpcUsersFactory.getUserInstance().removeAutoDisableDate(token, userId);
			}
		} catch (XmlRpcException e) {
			ErrorManager.translateAndThrow(e);
		}
		refreshUserData(userId);
	}

	@Override
	public void markUserNotificationAsRead(List<String> notificationIds) throws EcatcherFatalException, DisplayableException {
		String token = mainModel.getToken();
		try {
			synchronized (rpcUsersFactory) {
				// User notification ids are strings, so they travel as a StringList, not a
				// ListType.
				rpcUsersFactory.getUserInstance().markUserNotificationAsRead(token, new StringList(notificationIds));
			}
		} catch (XmlRpcException e) {
			ErrorManager.translateAndThrow(e);
		}
	}

	@Override
	public void setPassword(String password) throws EcatcherFatalException, DisplayableException {
		String token = mainModel.getToken();
		try {
			synchronized (rpcUsersFactory) {
				// Sets the password of the token's own user; no user id is passed and no cache is
				// touched.
				rpcUsersFactory.getUserInstance().newPassword(token, password);
			}
		} catch (XmlRpcException e) {
			ErrorManager.translateAndThrow(e);
		}
	}

	@Override
	public void setPassword(int userId, String password, boolean mustChange) throws EcatcherFatalException, DisplayableException {
		String token = mainModel.getToken();
		try {
			synchronized (rpcUsersFactory) {
				// mustChange selects the remote method that also forces a password change, instead
				// of a plain set.
				if (mustChange) {
					rpcUsersFactory.getUserInstance().setPasswordForceChange(token, userId, password);
				} else {
					rpcUsersFactory.getUserInstance().setPassword(token, userId, password);
				}
			}
		} catch (XmlRpcException e) {
			ErrorManager.translateAndThrow(e);
		}
	}

	@Override
	public String getDisplayName(int entityID) throws EcatcherFatalException, DisplayableException {
		// Only the cache is consulted, with no remote fetch. A missing id yields the localized
		// prefix, the id and ")"; for id 42, that is the prefix followed by "42)".
		UserInfo info = userInfoMap.get(entityID);
		if (info != null) {
			return getDisplayName(info);
		}
		return Messages.getString("User.UnkUserName")+entityID+")";
	}

	@Override
	public String getDisplayName(UserInfo info) {
		// The assertion is checked only when the JVM runs with assertions enabled. Otherwise a
		// non-UserData argument fails at the cast below.
		assert info == null || info instanceof UserData;
		if (info == null) {
			return "";
		}
		return ((UserData) info).getDisplayName();
	}

	/**
	 * Resets only the current user and the authorized-clients map; cached user and connection info
	 * remain.
	 */
	public void clearCache() {
		currentUser = 0;
		userAuthorizedClientsInfoMap.clear();
	}

	@Override
	public UserCertificate getUserCertificate() {
		return userCertificate;
	}

	@Override
	public void setUserCertificate(UserCertificate userCertificate) {
		this.userCertificate = userCertificate;
	}

	@Override
	public UserConnectionInfo getUserConnectionInfo(int id) throws EcatcherFatalException, DisplayableException {
		// Filled on first request while the connections factory is locked; later calls return the
		// cached value until fetchConnectionInfo removes it.
		if (!userConnectionInfoMap.containsKey(id)) {
			String token = mainModel.getToken();
			try {
				synchronized (rpcConnectionsFactory) {
					UserConnectionInfo info = rpcConnectionsFactory.getConnectionInstance().getUserConnectionInfo(token, id);
					userConnectionInfoMap.put(id, info);
				}
			} catch (XmlRpcException e) {
				ErrorManager.translateAndThrow(e);
			}
		}
		return userConnectionInfoMap.get(id);
	}

	@Override
	public void fetchConnectionInfo(int id) throws EcatcherFatalException, DisplayableException {
		// Removing the entry first makes getUserConnectionInfo fetch fresh data from the server.
		userConnectionInfoMap.remove(id);
		getUserConnectionInfo(id);
	}

	@Override
	public void disconnect(Integer id) throws EcatcherFatalException, DisplayableException {
		String token = mainModel.getToken();
		try {
			synchronized (rpcConnectionsFactory) {
				// Disconnects on the server only; the cached connection info for this id is left
				// as it is.
				rpcConnectionsFactory.getConnectionInstance().disconnectUser(token, id);
			}
		} catch (XmlRpcException e) {
			ErrorManager.translateAndThrow(e);
		}
	}

	@Override
	public int duplicateUser(int sourceUserId, String newUserName, String newPassword) throws EcatcherFatalException, DisplayableException {
		String token = mainModel.getToken();
		try {
			synchronized (rpcUsersFactory) {
				// The new user is not put in the cache; a later getUserInfo call will fetch it
				// lazily.
				int newUserId = rpcUsersFactory.getUserInstance().duplicateUser(token, sourceUserId, newUserName, newPassword);
				return newUserId;
			}
		} catch (XmlRpcException e) {
			ErrorManager.translateAndThrow(e);
		}
		return 0;
	}

	/**
	 * Collects user names from whatever is cached at the moment. If getIterator throws, the list
	 * returned is empty.
	 */
	public static Collection<String> extractUserNames(IUser userModel) {
		ArrayList<String> list = new ArrayList<String>();
		Iterator<UserData> it = null;
		try {
			it = userModel.getIterator();
		} catch (EcatcherFatalException | DisplayableException e) {
			return list;
		}
		while (it.hasNext()) {
			list.add(it.next().getUserName());
		}
		return list;
	}

	@Override
	public void sendVerificationSms(String mobilePhone) throws EcatcherFatalException, DisplayableException {
		String token = mainModel.getToken();
		try {
			synchronized (rpcUsersFactory) {
				rpcUsersFactory.getUserInstance().sendMobileVerificationSms(token, mobilePhone);
			}
		} catch (XmlRpcException e) {
			ErrorManager.translateAndThrow(e);
		}
	}

	@Override
	public void verifyAndModifyUserMobilePhone(String mobilePhone, boolean isPrimaryPhone, String smsVerificationCode) throws EcatcherFatalException, DisplayableException {
		String token = mainModel.getToken();
		try {
			UserInfo user;
			synchronized (rpcUsersFactory) {
				// The remote call both verifies the code and changes the phone; the returned user
				// replaces the cached entry outside the lock.
				user = rpcUsersFactory.getUserInstance().modifyMobileAndVerify(token, mobilePhone, isPrimaryPhone, smsVerificationCode);
			}
			userInfoMap.put(user.getId(), new UserData(user));
		} catch (XmlRpcException e) {
			// On this code, the server is asked how many attempts remain, and the method throws
			// InvalidSmsVerificationCode with that count. This is a DisplayableException, so it is
			// not caught by the XmlRpcException handler around it. If the second call fails, it is
			// logged and the original exception is translated instead.
			if (e.code == 1071) {
				try {
					Integer remainingAttempts = rpcUsersFactory.getUserInstance().getRemainingSmsVerificationAttempts(token, mobilePhone);
					throw new InvalidSmsVerificationCode(remainingAttempts);
				} catch (XmlRpcException e1) {
					logger.error(e1);
					ErrorManager.translateAndThrow(e);
				}
			}
			else {
				ErrorManager.translateAndThrow(e);
			}
		}
	}

	@Override
	public List<TwoStepAuthenticationAuthorizedClient> getTwoStepAuthenticationAuthorizedClients(int userId) throws EcatcherFatalException, DisplayableException {
		// Cached per user in the expiring map; an entry is fetched again once it has expired or
		// been cleared.
		if (!userAuthorizedClientsInfoMap.containsKey(userId)) {
			String token = mainModel.getToken();
			try {
				synchronized (rpcUsersFactory) {
					TwoStepAuthenticationAuthorizedClientsList list = rpcUsersFactory.getUserInstance().getAuthorizedClients(token, userId);
					userAuthorizedClientsInfoMap.put(userId, list);
				}
			}
			catch (XmlRpcException e) {
				// The empty list returned in this case is not cached, so every call on such a
				// server tries the remote call again.
				if (e.getCause() == null && e.getMessage().equals("No such handler: User.getAuthorizedClients")) {
					// Talk2M is not up to date, the User.getAuthorizedClients API is not present
					return Collections.emptyList();
				}
				ErrorManager.translateAndThrow(e);
			}
		}
		// The raw cast lets the cached client list type be returned as a List.
		return (List) userAuthorizedClientsInfoMap.get(userId);
	}

	@Override
	public void clearTwoStepAuthenticationAuthorizedClientsList(int userId) throws EcatcherFatalException, DisplayableException {
		String token = mainModel.getToken();
		try {
			synchronized (rpcUsersFactory) {
				rpcUsersFactory.getUserInstance().resetAuthorisedClients(token, userId);
			}
			// Empties the whole map, not just this user's entry, so every user's list is fetched
			// again on the next request.
			userAuthorizedClientsInfoMap.clear();
		}
		catch (XmlRpcException e) {
			ErrorManager.translateAndThrow(e);
		}
	}
}
