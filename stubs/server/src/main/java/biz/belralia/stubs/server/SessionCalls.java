/* Stands in for the remote account service (the XML-RPC service of the client library in 003_client). */
package biz.belralia.stubs.server;

import static biz.belralia.stubs.server.Account.list;
import static biz.belralia.stubs.server.Account.map;

import biz.belralia.talk2m.client.xmlrpc.Commons.exceptions.ChangePasswordOnFirstLogin;
import biz.belralia.talk2m.client.xmlrpc.Commons.exceptions.InvalidCredentials;
import biz.belralia.talk2m.client.xmlrpc.Commons.exceptions.InvalidSmsVerificationCode;
import biz.belralia.talk2m.client.xmlrpc.Commons.exceptions.PasswordExpired;
import biz.belralia.talk2m.client.xmlrpc.Commons.exceptions.SecurityPolicyViolation;
import biz.belralia.talk2m.client.xmlrpc.Commons.exceptions.SetMobileOnFirstLogin;
import biz.belralia.talk2m.client.xmlrpc.Commons.exceptions.TwoFactorAuthenticationCodeRequired;
import biz.belralia.talk2m.client.xmlrpc.Commons.exceptions.TwoFactorAuthenticationNoMobilePhone;
import biz.belralia.talk2m.client.xmlrpc.Commons.exceptions.UnknownId;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.AccountVpnServers;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.AutoDisableDateTimesList;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.ClientInfo;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.CodeList;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.ConnectionCheckerInfo;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.DeviceTypeList;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.ECatcherLatestVersion;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.LanDevicePortsEnumList;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.ListType;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.Location;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.LocationList;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.ModemTypeList;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.PasswordPolicyInfo;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.PasswordPolicyParam;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.ServerStatus;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.ServiceEnumList;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.StandardCodes;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.StartupInfo;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.StringList;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.TwoStepAuthenticationLoginParam;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.UserCredentials;
import biz.belralia.talk2m.client.xmlrpc.XmlRpcDateUtils;

import java.security.SecureRandom;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.xmlrpc.XmlRpcException;

/**
 * The Session, Security, Informations and Servers
 * methods (log in and out, password policy, catalogues, VPN servers and locations).
 */
public final class SessionCalls {

	private static final Logger logger = LogManager.getLogger(SessionCalls.class);

	private static final SecureRandom random = new SecureRandom();

	private static final Pattern NOTIFICATION_ID = Pattern.compile("<meta\\s+name=\"notificationid\"\\s+content=\"([^\"]*)\"", Pattern.CASE_INSENSITIVE);

	private SessionCalls() {
	}

	static void register(Calls c) {
		c.open("Session.start", q -> start(q, q.s(0), q.s(1), q.s(2), q.p[3]));
		c.open("Session.startAndGetInfo", q -> {
			String token = start(q, q.s(0), q.s(1), q.s(2), q.p[3]);
			return startupInfo(q.a, q.a.users.row(q.a.sessions.get(token)), token);
		});
		c.open("Session.startAndGetInfoWithSecondStep", SessionCalls::startWithSecondStep);
		c.on("Session.stop", q -> {
			q.a.sessions.remove(q.s(0));
			q.a.tunnels.remove(q.uid);
			q.a.log("USERSTATUS", "USR" + q.uid, "Logged out");
			return null;
		});

		c.open("Security.getDefaultPasswordPolicy", q -> new PasswordPolicyInfo(q.a.wireData("defaultPasswordPolicy")).toXmlRpcObj());
		c.open("Security.getDefaultWeakPasswordPolicy", q -> new PasswordPolicyInfo(q.a.wireData("weakPasswordPolicy")).toXmlRpcObj());
		c.open("Security.getDefaultStrongPasswordPolicy", q -> new PasswordPolicyInfo(q.a.wireData("strongPasswordPolicy")).toXmlRpcObj());
		c.on("Security.getPasswordPolicy", q -> new PasswordPolicyInfo(Account.wire(policy(q.a))).toXmlRpcObj());
		c.on("Security.updatePasswordPolicy", q -> {
			// the policy is sent whole: an expiration left out means passwords do not expire
			policy(q.a).remove("expiration");
			policy(q.a).putAll(q.m(new PasswordPolicyParam(q.p[1]).toXmlRpcObj()));
			q.a.log("INFO", "USR" + q.uid, "Password policy changed");
			return null;
		});
		c.open("Security.changePassword", q -> {
			Map<String, Object> user = login(q.a, q.s(0), q.s(1), q.s(2));
			if (q.s(1).equals(q.s(3))) {
				throw new SecurityPolicyViolation("The new password must differ from the current one");
			}
			setPassword(q.a, user, q.s(3));
			user.put("mustChangePassword", false);
			// a new password lasts the policy's expiration (days; 0: it does not expire)
			Integer expiration = new PasswordPolicyInfo(Account.wire(policy(q.a))).getExpiration();
			if (expiration != null && expiration > 0) {
				user.put("passwordExpiration", expiration);
			} else {
				user.remove("passwordExpiration");
			}
			return null;
		});

		c.open("Informations.getECatcherLatestVersion", q -> new ECatcherLatestVersion(q.a.wireData("latestVersion")).toXmlRpcObj());
		c.open("Informations.getLanDevicePortsEnumList", q -> new LanDevicePortsEnumList(q.a.wireData("lanDevicePorts")).toXmlRpcObj());
		c.open("Informations.getLogCategoryList", q -> new StringList(q.a.wireData("logCategories")).toXmlRpcObj());
		c.open("Informations.getServiceEnumList", q -> new ServiceEnumList(q.a.wireData("serviceEnums")).toXmlRpcObj());
		c.open("Informations.getStandardCodes", q -> new StandardCodes(q.a.wireData("standardCodes")).toXmlRpcObj());
		c.open("Informations.getCountrySubdivision",
				q -> new CodeList(Account.wire(map(q.a.data("countrySubdivisions")).get(q.s(0)))).toXmlRpcObj());
		c.open("Informations.getDeviceTypes", q -> new DeviceTypeList(q.a.wireData("deviceTypes")).toXmlRpcObj());
		c.open("Informations.getModems", q -> new ModemTypeList(q.a.wireData("modems")).toXmlRpcObj());
		c.open("Informations.getAutoDisableDates", q -> {
			List<Object> dates = list(q.a.data, "autoDisableDates").stream().map(d -> {
				Map<String, Object> date = map(d);
				date.put("autoDisableDate", XmlRpcDateUtils.encodeDate(new Date(System.currentTimeMillis() + TimeUnit.HOURS.toMillis((Integer) date.get("hours")))));
				return date;
			}).collect(Collectors.toList());
			return new AutoDisableDateTimesList(Account.wire(dates)).toXmlRpcObj();
		});

		c.open("Servers.getVpnServerList", q -> new ListType(Account.wire(ids(q.a, "vpnServers"))).toXmlRpcObj());
		c.on("Servers.getDefaultVpnServer", q -> location(q.a, (String) q.a.info.get("vpnServerLocation")).get("server"));
		c.on("Servers.getVpnServerLocation", q -> q.a.info.get("vpnServerLocation"));
		c.on("Servers.setVpnServerLocation", q -> {
			q.a.info.put("vpnServerLocation", location(q.a, q.s(1)).get("name"));
			q.a.log("INFO", "ACC" + q.a.info.get("id"), "VPN server location set to " + q.s(1));
			return null;
		});
		c.open("Servers.getVpnServerStatus", q -> new ServerStatus(Account.wire(server(q.a, q.i(0)))).toXmlRpcObj());
		c.open("Servers.getLocations", q -> {
			Object[] locations = list(q.a.data, "locations").stream().map(l -> locationView(q.a, map(l))).toArray();
			return new LocationList(Account.wire(locations)).toXmlRpcObj();
		});
		c.open("Servers.getMyLocation", q -> new Location(Account.wire(locationView(q.a, location(q.a, (String) q.a.info.get("vpnServerLocation"))))).toXmlRpcObj());
		c.open("Servers.getConnectionCheckerVersion", q -> new ConnectionCheckerInfo(q.a.wireData("connectionChecker")).toXmlRpcObj());
		c.on("Servers.getVpnServerListInAccount", q -> {
			Map<String, Object> view = locationView(q.a, location(q.a, (String) q.a.info.get("vpnServerLocation")));
			Map<String, Object> servers = new LinkedHashMap<>();
			servers.put("defaultServer", view.get("defaultVPNServer"));
			servers.put("otherServers", view.get("otherServers"));
			return new AccountVpnServers(Account.wire(servers)).toXmlRpcObj();
		});
	}

	/** Checks the account name, user name and password; answers the user's row or InvalidCredentials. */
	static Map<String, Object> login(Account a, String userName, String password, String accountName) throws XmlRpcException {
		if (StringUtils.equalsIgnoreCase(accountName, (String) a.info.get("name"))) {
			for (Map<String, Object> user : a.users.values()) {
				if (StringUtils.equalsIgnoreCase(userName, (String) user.get("userName")) && password != null
						&& password.equals(user.get("password")) && !Boolean.FALSE.equals(user.get("enabled"))) {
					return user;
				}
			}
		}
		logger.info("Login refused for user " + userName + " on account " + accountName);
		throw new InvalidCredentials("Invalid account, user name or password");
	}

	/** Sets a user's password once it meets the account's password policy. */
	static void setPassword(Account a, Map<String, Object> user, String password) throws XmlRpcException {
		PasswordPolicyInfo policy = new PasswordPolicyInfo(Account.wire(policy(a)));
		if (password == null || policy.getMinCharacter() != null && password.length() < policy.getMinCharacter()
				|| Boolean.TRUE.equals(policy.getAtLeastOneDigit()) && !password.matches(".*\\d.*")
				|| Boolean.TRUE.equals(policy.getAtLeastOneLetter()) && !password.matches(".*\\p{L}.*")) {
			throw new SecurityPolicyViolation("The password does not meet the account's password policy");
		}
		user.put("password", password);
		a.log("INFO", "USR" + user.get("id"), "Password changed");
	}

	private static Map<String, Object> policy(Account a) {
		Map<String, Object> policy = map(a.info.get("passwordPolicy"));
		a.info.put("passwordPolicy", policy);
		return policy;
	}

	/** Session.start: the token of a new session, for users without a second login step. */
	private static String start(Calls.Req q, String userName, String password, String accountName, Object client) throws XmlRpcException {
		Map<String, Object> user = login(q.a, userName, password, accountName);
		if (Boolean.TRUE.equals(user.get("twoStepAuthentication")) || Boolean.TRUE.equals(user.get("authentificationViaEmail"))) {
			throw new TwoFactorAuthenticationCodeRequired("This user logs in in two steps");
		}
		return open(q.a, user, new ClientInfo(client).getUniqueID());
	}

	private static String open(Account a, Map<String, Object> user, String client) throws XmlRpcException {
		if (Boolean.TRUE.equals(user.get("mustChangePassword"))) {
			throw new ChangePasswordOnFirstLogin("The password must be changed");
		}
		// passwordExpiration: the days the password has left, for a user whose password can expire
		if (Boolean.TRUE.equals(user.get("passwordCanExpire")) && user.get("passwordExpiration") instanceof Integer
				&& (Integer) user.get("passwordExpiration") <= 0) {
			throw new PasswordExpired("The password has expired");
		}
		user.put("lastLoginDate", Account.now());
		a.log("USERSTATUS", "USR" + user.get("id"), "Logged in (" + client + ")");
		return a.openSession((Integer) user.get("id"));
	}

	/**
	 * The login of the program: without a code (or with a wrong one) for a user who logs in in two
	 * steps, it answers the second step's info and "sends" a code by writing it to the log;
	 * with the right code, or for other users, the token and the account's startup info.
	 * A user who logs in by SMS without a mobile phone sets one first (SetMobileOnFirstLogin): the
	 * new number given without its code gets a verification code, with the right code it becomes the
	 * user's mobile phone and stands for the login code.
	 */
	private static Object startWithSecondStep(Calls.Req q) throws XmlRpcException {
		UserCredentials credentials = new UserCredentials(q.p[0]);
		TwoStepAuthenticationLoginParam param = new TwoStepAuthenticationLoginParam(q.p[2]);
		Map<String, Object> user = login(q.a, credentials.getUsername(), credentials.getPassword(), credentials.getAccountName());
		boolean sms = Boolean.TRUE.equals(user.get("twoStepAuthentication"));
		boolean email = Boolean.TRUE.equals(user.get("authentificationViaEmail"));
		List<Object> clients = list(user, "authorizedClients");
		boolean remembered = clients.stream().anyMatch(k -> param.getClientIdentification() != null && param.getClientIdentification().equals(map(k).get("key")));
		if (sms && StringUtils.isBlank((String) user.get("mobilePhone")) && Boolean.TRUE.equals(param.getIsTwoStepAutorized())) {
			if (StringUtils.isBlank(param.getNewMobile())) {
				throw new SetMobileOnFirstLogin("The user must set a mobile phone");
			}
			Map<String, Object> codes = map(user.get("mobileCodes"));
			Map<String, Object> entry = map(codes.get(param.getNewMobile()));
			if (StringUtils.isBlank(param.getNewMobileVerificationCode())) {
				entry.put("code", String.format("%04d", random.nextInt(10000)));
				codes.put(param.getNewMobile(), entry);
				user.put("mobileCodes", codes);
				// This stub only writes the verification code for the new mobile phone to the log
				// and sends no SMS, unlike the remote service, which sends it by SMS to that
				// number.
				logger.info("Verification code for mobile " + param.getNewMobile() + " of user " + user.get("userName") + " sent by SMS: " + entry.get("code"));
				Map<String, Object> second = new LinkedHashMap<>();
				second.put("primaryPhoneNumberTail", StringUtils.right(param.getNewMobile(), 3));
				second.put("isPrimaryPhoneNumberUsed", true);
				second.put("isAuthorizedClientsAllowed", true);
				second.put("isBackupPhoneRequired", false);
				Map<String, Object> info = new LinkedHashMap<>();
				info.put("twoStepAuthenticationInfo", second);
				return new StartupInfo(Account.wire(info)).toXmlRpcObj();
			}
			if (!param.getNewMobileVerificationCode().trim().equals(entry.get("code"))) {
				throw new InvalidSmsVerificationCode("Wrong verification code for " + param.getNewMobile());
			}
			codes.remove(param.getNewMobile());
			user.put("mobileCodes", codes);
			user.put("mobilePhone", param.getNewMobile());
			user.put("mobilePhoneVerificationDate", Account.now());
			remembered = true;
		}
		if ((sms || email) && !remembered) {
			boolean primary = !Boolean.FALSE.equals(param.getSendSmsToPrimaryPhone()) || StringUtils.isBlank((String) user.get("mobilePhoneBackup"));
			String phone = (String) user.get(primary ? "mobilePhone" : "mobilePhoneBackup");
			if (sms && StringUtils.isBlank(phone)) {
				throw new TwoFactorAuthenticationNoMobilePhone("No mobile phone to send the code to");
			}
			Map<String, Object> second = new LinkedHashMap<>();
			String code = (String) user.get("loginCode");
			if (StringUtils.isBlank(credentials.getSmsCode()) || code == null) {
				code = String.format("%04d", random.nextInt(10000));
				user.put("loginCode", code);
				user.put("loginAttempts", 3);
				logger.info("Login code for user " + user.get("userName") + " sent " + (sms ? "by SMS to " + phone : "by email to " + user.get("email")) + ": " + code);
			} else if (!code.equals(credentials.getSmsCode().trim())) {
				int attempts = (Integer) user.get("loginAttempts") - 1;
				user.put("loginAttempts", attempts);
				if (attempts <= 0) {
					user.remove("loginCode");
				}
				second.put("isWrongTwoStepAuthenticationCode", true);
			} else {
				second = null;
				user.remove("loginCode");
				if (Boolean.TRUE.equals(param.getRememberThisComputer()) && param.getClientIdentification() != null) {
					Map<String, Object> client = new LinkedHashMap<>();
					client.put("creationDate", Account.now());
					client.put("userId", user.get("id"));
					// a client of this program logs in through XML-RPC ("m2Web" is the web portal)
					client.put("clientType", "RPC");
					client.put("key", param.getClientIdentification());
					clients.add(client);
				}
			}
			if (second != null) {
				second.put("primaryPhoneNumberTail", StringUtils.right((String) user.get("mobilePhone"), 3));
				second.put("backupPhoneNumberTail", StringUtils.right((String) user.get("mobilePhoneBackup"), 3));
				second.put("isPrimaryPhoneNumberUsed", primary);
				second.put("isAuthorizedClientsAllowed", true);
				second.put("remainingAttemptCount", user.get("loginAttempts"));
				second.put("isBackupPhoneRequired", false);
				Map<String, Object> info = new LinkedHashMap<>();
				info.put(sms ? "twoStepAuthenticationInfo" : "authenticationViaEmailInfo", second);
				return new StartupInfo(Account.wire(info)).toXmlRpcObj();
			}
		}
		String token = open(q.a, user, new ClientInfo(q.p[1]).getUniqueID());
		return startupInfo(q.a, user, token);
	}

	/** Everything the program reads at login: the account, the user, groups, roles, pools and devices. */
	private static Object startupInfo(Account a, Map<String, Object> user, String token) {
		Map<String, Object> info = map(a.data("startup"));
		info.put("token", token);
		info.put("accountPublicInfo", a.publicInfo());
		info.put("loggedUserGroupList", a.groups.values());
		info.put("loggedUserInfo", a.userView(user));
		info.put("roleList", a.roles.values());
		info.put("deviceInfos", a.devices.values().stream().map(a::deviceView).toArray());
		info.put("DeviceConnectionInfos", a.devices.values().stream().map(a::connectionView).toArray());
		info.put("poolInfos", a.pools.values());
		info.put("credit", a.info.get("credit"));
		info.put("userCertificate", a.data("userCertificate"));
		info.put("notification", unreadNotifications(a, user));
		info.put("mapConfiguration", a.data("mapConfiguration"));
		info.put("featureSwitches", a.data("featureSwitches"));
		info.put("consumptionInfo", a.data("consumption"));
		return new StartupInfo(Account.wire(info)).toXmlRpcObj();
	}

	/** The account's notifications (HTML pages one after another) but those the user marked read. */
	private static String unreadNotifications(Account a, Map<String, Object> user) {
		String notifications = (String) a.data("notification");
		if (notifications == null) {
			return null;
		}
		List<Object> read = list(user, "readNotifications");
		StringBuilder unread = new StringBuilder();
		for (String page : notifications.split("(?<=</html>)")) {
			Matcher id = NOTIFICATION_ID.matcher(page);
			if (!id.find() || !read.contains(id.group(1))) {
				unread.append(page);
			}
		}
		return unread.toString();
	}

	private static List<Object> ids(Account a, String key) {
		return list(a.data, key).stream().map(row -> map(row).get("id")).collect(Collectors.toList());
	}

	private static Map<String, Object> server(Account a, Object id) throws XmlRpcException {
		for (Object server : list(a.data, "vpnServers")) {
			if (map(server).get("id").equals(id)) {
				return map(server);
			}
		}
		throw new UnknownId("Unknown VPN server id: " + id);
	}

	private static Map<String, Object> location(Account a, String name) throws XmlRpcException {
		for (Object location : list(a.data, "locations")) {
			if (StringUtils.equalsIgnoreCase(name, (String) map(location).get("name"))) {
				return map(location);
			}
		}
		throw new UnknownId("Unknown location: " + name);
	}

	/** A location with its own VPN server as the default and the others after it. */
	private static Map<String, Object> locationView(Account a, Map<String, Object> location) {
		Map<String, Object> view = new LinkedHashMap<>(location);
		Object[] others = list(a.data, "vpnServers").stream().filter(s -> !map(s).get("id").equals(location.get("server"))).toArray();
		try {
			view.put("defaultVPNServer", server(a, location.get("server")));
		} catch (XmlRpcException e) {
			view.remove("defaultVPNServer");
		}
		view.put("otherServers", others);
		return view;
	}
}
