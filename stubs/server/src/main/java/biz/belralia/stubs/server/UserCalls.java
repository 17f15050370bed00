/* Stands in for the remote account service (the XML-RPC service of the client library in 003_client). */
package biz.belralia.stubs.server;

import static biz.belralia.stubs.server.Account.has;
import static biz.belralia.stubs.server.Account.list;
import static biz.belralia.stubs.server.Account.map;
import static biz.belralia.stubs.server.Account.touch;
import static biz.belralia.stubs.server.Account.unique;
import static biz.belralia.stubs.server.Account.wire;
import static biz.belralia.stubs.server.Calls.done;

import biz.belralia.talk2m.client.xmlrpc.Commons.exceptions.GroupNotEmpty;
import biz.belralia.talk2m.client.xmlrpc.Commons.exceptions.InvalidSmsVerificationCode;
import biz.belralia.talk2m.client.xmlrpc.Commons.exceptions.OperationNotAllowed;
import biz.belralia.talk2m.client.xmlrpc.Commons.exceptions.TwoStepAuthenticationMaxSmsReached;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.ApplicationInfoList;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.GroupInfo;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.GroupInfoList;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.GroupParam;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.ListType;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.NewGroupParam;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.NewUserParam;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.RoleInfo;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.RoleInfoList;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.StringList;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.TwoStepAuthenticationAuthorizedClientsList;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.UserInfo;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.UserInfoList;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.UserParam;
import biz.belralia.talk2m.client.xmlrpc.XmlRpcDateUtils;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.xmlrpc.XmlRpcException;

/**
 * The User, UserGroup and Role methods (users, their
 * passwords, mobiles and log, groups with their members and roles on groups and pools).
 */
public final class UserCalls {

	private static final Logger logger = LogManager.getLogger(UserCalls.class);

	private static final SecureRandom random = new SecureRandom();

	private UserCalls() {
	}

	static void register(Calls c) {
		c.on("User.whoAmI", q -> q.uid);
		c.on("User.getInfo", q -> user(q.a, q.a.users.row(q.p[1])));
		c.on("User.getInfos", q -> {
			List<Object> users = new ArrayList<>();
			for (Integer id : new ListType(q.p[1])) {
				users.add(q.a.userView(q.a.users.row(id)));
			}
			return new UserInfoList(wire(users)).toXmlRpcObj();
		});
		c.on("User.add", q -> {
			Map<String, Object> user = q.m(new NewUserParam(q.p[1]).toXmlRpcObj());
			unique(q.a.users, "userName", user.get("userName"), null);
			List<Object> groupIds = list(user, "groupIds");
			for (Object groupId : groupIds) {
				q.a.groups.row(groupId);
			}
			// a user invited by email has no password yet: he sets it from the invitation
			String password = (String) user.remove("password");
			if (password != null) {
				SessionCalls.setPassword(q.a, user, password);
			}
			user.put("mustChangePassword", Boolean.TRUE.equals(user.remove("changePassOnNextLogin")));
			user.put("enabled", true);
			user.remove("groupIds");
			int id = q.a.users.add(user);
			for (Object groupId : groupIds) {
				list(touch(q.a.groups.row(groupId)), "userList").add(id);
			}
			q.a.log("INFO", "USR" + q.uid + ":USR" + id, "User created");
			return id;
		});
		c.on("User.update", q -> {
			Map<String, Object> user = q.a.users.row(q.p[1]);
			Map<String, Object> param = q.m(new UserParam(q.p[2]).toXmlRpcObj());
			unique(q.a.users, "userName", param.get("userName"), q.p[1]);
			user.putAll(param);
			q.a.log("INFO", "USR" + q.uid + ":USR" + q.p[1], "User modified");
			return null;
		});
		c.on("User.newPassword", q -> password(q, q.uid, q.s(1), false));
		c.on("User.setPassword", q -> password(q, q.i(1), q.s(2), false));
		c.on("User.setPasswordForceChange", q -> password(q, q.i(1), q.s(2), true));
		c.on("User.setForceChangePassword", q -> done(q.a.users.row(q.p[1]).put("mustChangePassword", true)));
		c.on("User.delete", q -> {
			if (q.uid.equals(q.p[1])) {
				throw new OperationNotAllowed("A user cannot delete itself");
			}
			q.a.users.drop(q.p[1]);
			q.a.groups.values().forEach(group -> list(group, "userList").remove(q.p[1]));
			q.a.devices.values().forEach(device -> list(device, "connectedUserIds").remove(q.p[1]));
			q.a.sessions.values().removeIf(q.p[1]::equals);
			q.a.log("INFO", "USR" + q.uid + ":USR" + q.p[1], "User deleted");
			return null;
		});
		c.on("User.enable", q -> enable(q, true));
		c.on("User.disable", q -> enable(q, false));
		c.on("User.enableUntil", q -> {
			enable(q, true);
			return done(q.a.users.row(q.p[1]).put("autoDisableDate", q.s(2)));
		});
		c.on("User.removeAutoDisableDate", q -> done(q.a.users.row(q.p[1]).remove("autoDisableDate")));
		c.on("User.inviteUser", q -> {
			Map<String, Object> user = q.a.users.row(q.p[1]);
			user.put("invitationValidityDate", XmlRpcDateUtils.encodeDate(new Date(System.currentTimeMillis() + TimeUnit.DAYS.toMillis(7))));
			// No email is sent in this stub; the invitation only goes to the log, while the remote
			// account service delivers it to the user's address.
			logger.info("Invitation for user " + user.get("userName") + " sent by email to " + user.get("email"));
			q.a.log("INFO", "USR" + q.uid + ":USR" + q.p[1], "Invitation sent");
			return null;
		});
		c.on("User.getLog", q -> q.a.logText(entities("USR", q.p[1])));
		c.on("User.getLogLines", q -> q.a.logLines(entities("USR", q.p[1]), new StringList(q.p[2]), q.s(3), q.i(4)));
		c.on("User.getApplicationSupportedByTunnel", q -> {
			q.a.users.row(q.p[1]);
			return new ApplicationInfoList(q.a.wireData("tunnelApplications")).toXmlRpcObj();
		});
		c.on("User.updateLastQualityMeasure", q -> {
			Map<String, Object> measure = new LinkedHashMap<>();
			String[] names = { "vpnIp", "upThroughput", "upLossMax", "upLossMean", "downThroughput", "downLossMax", "downLossMean", "rttMin",
					"rttMax", "rttMean", "rttDevMin", "rttDevMax", "executionTime", "date" };
			for (int i = 0; i < names.length; i++) {
				measure.put(names[i], q.p[i + 1]);
			}
			q.user().put("lastQualityMeasure", measure);
			q.a.log("INFO", "USR" + q.uid, "Tunnel quality measured: round trip " + q.p[10] + " ms");
			return null;
		});
		c.on("User.getAuthorizedClients",
				q -> new TwoStepAuthenticationAuthorizedClientsList(wire(list(q.a.users.row(q.p[1]), "authorizedClients"))).toXmlRpcObj());
		c.on("User.resetAuthorisedClients", q -> {
			list(q.a.users.row(q.p[1]), "authorizedClients").clear();
			return null;
		});
		c.on("User.duplicateUser", q -> {
			Map<String, Object> user = map(q.a.users.row(q.p[1]));
			unique(q.a.users, "userName", q.s(2), null);
			user.remove("id");
			user.remove("authorizedClients");
			// what the source user is in the middle of (an invitation, codes sent to it) is not copied
			user.keySet().removeAll(List.of("invitationValidityDate", "mobileCodes", "loginCode", "loginAttempts"));
			user.put("userName", q.s(2));
			SessionCalls.setPassword(q.a, user, q.s(3));
			int id = q.a.users.add(user);
			q.a.groups.values().stream().filter(group -> has(group, "userList", q.p[1])).forEach(group -> list(group, "userList").add(id));
			q.a.log("INFO", "USR" + q.uid + ":USR" + id, "User created as a copy of USR" + q.p[1]);
			return id;
		});
		c.on("User.sendMobileVerificationSms", q -> {
			Map<String, Object> codes = map(q.user().get("mobileCodes"));
			Map<String, Object> entry = map(codes.get(q.s(1)));
			int left = entry.get("attempts") == null ? 3 : (Integer) entry.get("attempts");
			if (left <= 0) {
				throw new TwoStepAuthenticationMaxSmsReached("No more verification codes for " + q.s(1));
			}
			entry.put("code", String.format("%04d", random.nextInt(10000)));
			entry.put("attempts", left);
			codes.put(q.s(1), entry);
			q.user().put("mobileCodes", codes);
			// No SMS is sent in this stub; the four-digit code only goes to the log, while the
			// remote account service sends it to the mobile number.
			logger.info("Verification code for mobile " + q.s(1) + " of user " + q.user().get("userName") + " sent by SMS: " + entry.get("code"));
			return null;
		});
		c.on("User.modifyMobileAndVerify", q -> {
			Map<String, Object> user = q.user();
			Map<String, Object> codes = map(user.get("mobileCodes"));
			Map<String, Object> entry = map(codes.get(q.s(1)));
			if (entry.get("code") == null || !entry.get("code").equals(q.s(3))) {
				entry.put("attempts", entry.get("attempts") == null ? 2 : (Integer) entry.get("attempts") - 1);
				codes.put(q.s(1), entry);
				user.put("mobileCodes", codes);
				throw new InvalidSmsVerificationCode("Wrong verification code for " + q.s(1));
			}
			codes.remove(q.s(1));
			user.put("mobileCodes", codes);
			boolean primary = !Boolean.FALSE.equals(q.b(2));
			user.put(primary ? "mobilePhone" : "mobilePhoneBackup", q.s(1));
			user.put(primary ? "mobilePhoneVerificationDate" : "mobilePhoneBackupVerificationDate", Account.now());
			q.a.log("INFO", "USR" + q.uid, "Mobile phone verified");
			return user(q.a, user);
		});
		c.on("User.getRemainingSmsVerificationAttempts", q -> {
			Object attempts = map(map(q.user().get("mobileCodes")).get(q.s(1))).get("attempts");
			return attempts == null ? 3 : attempts;
		});
		c.on("User.markDeviceNotificationAsRead", q -> {
			ListType ids = new ListType(q.p[1]);
			for (Map<String, Object> device : q.a.devices.values()) {
				// the account's own rows (map() would give copies)
				list(device, "deviceNotifications").stream().map(n -> (Map<String, Object>) n).filter(n -> ids.contains(n.get("id")) && !Boolean.TRUE.equals(n.get("read"))).forEach(n -> {
					n.put("read", true);
					// every open session finds it changed at its next read of the notifications
					q.a.sessions.keySet().forEach(token -> q.a.readChanges.computeIfAbsent(token, t -> new HashSet<>()).add(n.get("id")));
					q.a.touchPoolsOf(device.get("id"));
				});
			}
			return null;
		});
		c.on("User.markUserNotificationAsRead", q -> done(list(q.user(), "readNotifications").addAll(new StringList(q.p[1]))));

		c.on("UserGroup.getList", q -> q.a.groups.ids(group -> true));
		c.on("UserGroup.getInfo", q -> new GroupInfo(wire(q.a.groups.row(q.p[1]))).toXmlRpcObj());
		c.on("UserGroup.getInfos", q -> new GroupInfoList(wire(rows(q.a.groups, q.p[1]))).toXmlRpcObj());
		c.on("UserGroup.add", q -> {
			Map<String, Object> group = q.m(new NewGroupParam(q.p[1]).toXmlRpcObj());
			unique(q.a.groups, "name", group.get("name"), null);
			q.a.groups.row(q.p[2]);
			group.put("ownerGroupId", q.p[2]);
			list(group, "userList");
			list(group, "rolesOnGroupList");
			list(group, "rolesOnPoolList");
			int id = q.a.groups.add(touch(group));
			q.a.log("INFO", "USR" + q.uid + ":GRP" + id, "Group created");
			return id;
		});
		c.on("UserGroup.update", q -> {
			Map<String, Object> param = q.m(new GroupParam(q.p[2]).toXmlRpcObj());
			unique(q.a.groups, "name", param.get("name"), q.p[1]);
			touch(q.a.groups.row(q.p[1])).putAll(param);
			q.a.log("INFO", "USR" + q.uid + ":GRP" + q.p[1], "Group modified");
			return null;
		});
		c.on("UserGroup.delete", q -> {
			if (!list(q.a.groups.row(q.p[1]), "userList").isEmpty()) {
				throw new GroupNotEmpty("The group still has users");
			}
			q.a.groups.drop(q.p[1]);
			q.a.groups.values().forEach(group -> list(group, "rolesOnGroupList").removeIf(r -> q.p[1].equals(map(r).get("id"))));
			q.a.log("INFO", "USR" + q.uid + ":GRP" + q.p[1], "Group deleted");
			return null;
		});
		c.on("UserGroup.addUser", q -> members(q, List.of(q.p[2]), true));
		c.on("UserGroup.addUsers", q -> members(q, new ListType(q.p[2]), true));
		c.on("UserGroup.removeUser", q -> members(q, List.of(q.p[2]), false));
		c.on("UserGroup.removeUsers", q -> members(q, new ListType(q.p[2]), false));
		c.on("UserGroup.addGroupRole", q -> role(q, "rolesOnGroupList", q.a.groups, true));
		c.on("UserGroup.addPoolRole", q -> role(q, "rolesOnPoolList", q.a.pools, true));
		c.on("UserGroup.removeGroupRole", q -> role(q, "rolesOnGroupList", q.a.groups, false));
		c.on("UserGroup.removePoolRole", q -> role(q, "rolesOnPoolList", q.a.pools, false));

		c.on("Role.getList", q -> q.a.roles.ids(role -> true));
		c.on("Role.getInfo", q -> new RoleInfo(wire(q.a.roles.row(q.p[1]))).toXmlRpcObj());
		c.on("Role.getInfos", q -> new RoleInfoList(wire(rows(q.a.roles, q.p[1]))).toXmlRpcObj());
		c.on("Role.hasGroupPermission", q -> permission(q, "rolesOnGroupList"));
		c.on("Role.hasPoolPermission", q -> permission(q, "rolesOnPoolList"));
	}

	/** The wire form of a user as UserInfo gives it. */
	static Object user(Account a, Map<String, Object> user) {
		return new UserInfo(wire(a.userView(user))).toXmlRpcObj();
	}

	/** The rows of these ids (a ListType parameter), in their order. */
	static List<Object> rows(Account.Table table, Object ids) throws XmlRpcException {
		List<Object> rows = new ArrayList<>();
		for (Integer id : new ListType(ids)) {
			rows.add(table.row(id));
		}
		return rows;
	}

	/** The log names ("USR3") of the ids of a ListType parameter. */
	static List<String> entities(String prefix, Object ids) {
		return new ListType(ids).stream().map(id -> prefix + id).collect(Collectors.toList());
	}

	private static Object password(Calls.Req q, Integer userId, String password, boolean forceChange) throws XmlRpcException {
		Map<String, Object> user = q.a.users.row(userId);
		SessionCalls.setPassword(q.a, user, password);
		user.put("mustChangePassword", forceChange);
		return null;
	}

	private static Object enable(Calls.Req q, boolean enabled) throws XmlRpcException {
		q.a.users.row(q.p[1]).put("enabled", enabled);
		if (!enabled) {
			q.a.sessions.values().removeIf(q.p[1]::equals);
		}
		q.a.log("USERSTATUS", "USR" + q.uid + ":USR" + q.p[1], enabled ? "User enabled" : "User disabled");
		return null;
	}

	private static Object members(Calls.Req q, List<?> userIds, boolean add) throws XmlRpcException {
		List<Object> members = list(touch(q.a.groups.row(q.p[1])), "userList");
		for (Object userId : userIds) {
			q.a.users.row(userId);
			members.remove(userId);
			if (add) {
				members.add(userId);
			}
			q.a.log("INFO", "USR" + q.uid + ":GRP" + q.p[1] + ":USR" + userId, add ? "User added to group" : "User removed from group");
		}
		return null;
	}

	/** Adds or removes the role (third parameter) of the group on a group or pool (fourth parameter). */
	private static Object role(Calls.Req q, String key, Account.Table targets, boolean add) throws XmlRpcException {
		List<Object> roles = list(touch(q.a.groups.row(q.p[1])), key);
		q.a.roles.row(q.p[2]);
		targets.row(q.p[3]);
		roles.removeIf(r -> q.p[2].equals(map(r).get("roleId")) && q.p[3].equals(map(r).get("id")));
		if (add) {
			Map<String, Object> assignment = new LinkedHashMap<>();
			assignment.put("id", q.p[3]);
			assignment.put("roleId", q.p[2]);
			roles.add(assignment);
		}
		return null;
	}

	/** 1 when a role of one of the user's groups (on groups or on pools) holds the permission, else 0. */
	private static Object permission(Calls.Req q, String key) {
		for (Map<String, Object> group : q.a.groups.values()) {
			if (has(group, "userList", q.uid)) {
				for (Object assignment : list(group, key)) {
					Map<String, Object> role = q.a.roles.get(map(assignment).get("roleId"));
					if (role != null && has(role, "permissionList", q.p[1])) {
						return 1;
					}
				}
			}
		}
		return 0;
	}
}
