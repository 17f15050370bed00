/* Stands in for the remote account service (the XML-RPC service of the client library in 003_client). */
package biz.belralia.stubs.server;

import static biz.belralia.stubs.server.Account.has;
import static biz.belralia.stubs.server.Account.list;
import static biz.belralia.stubs.server.Account.map;
import static biz.belralia.stubs.server.Account.now;
import static biz.belralia.stubs.server.Account.touch;
import static biz.belralia.stubs.server.Account.unique;
import static biz.belralia.stubs.server.Account.wire;
import static biz.belralia.stubs.server.Calls.done;
import static biz.belralia.stubs.server.UserCalls.entities;
import static biz.belralia.stubs.server.UserCalls.rows;

import biz.belralia.talk2m.client.xmlrpc.Commons.exceptions.BindingAlreadyRegistered;
import biz.belralia.talk2m.client.xmlrpc.Commons.exceptions.DeviceNotOnline;
import biz.belralia.talk2m.client.xmlrpc.Commons.exceptions.DevicePoolNotEmpty;
import biz.belralia.talk2m.client.xmlrpc.Commons.exceptions.InvalidBindingParameters;
import biz.belralia.talk2m.client.xmlrpc.Commons.exceptions.InvalidMSISDN;
import biz.belralia.talk2m.client.xmlrpc.Commons.exceptions.InvalidState;
import biz.belralia.talk2m.client.xmlrpc.Commons.exceptions.InvalidToken;
import biz.belralia.talk2m.client.xmlrpc.Commons.exceptions.MaximumNumberOfConnectedDeviceReached;
import biz.belralia.talk2m.client.xmlrpc.Commons.exceptions.OperationNotAllowed;
import biz.belralia.talk2m.client.xmlrpc.Commons.exceptions.ReadEwonConfigError;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.ApplicationInfoList;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.BindDeviceParam;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.BindDeviceSecret;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.ComCfgDataList;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.ConfigurationComCfgParams;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.CurrentConnectionInfoList;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.DeviceConnectionInfo;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.DeviceConnectionInfoList;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.DeviceInfo;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.DeviceInfoList;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.DeviceInventoryInfoList;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.DeviceNotificationPair;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.DeviceParam;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.DevicePoolInfo;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.DevicePoolInfoList;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.DevicePoolParam;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.DeviceServiceInfo;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.DeviceServiceInfoList;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.DeviceServiceParam;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.EwonConfiguration;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.FirmwareUpgradeQueryResult;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.FirmwareUpgradeResponse;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.FirmwaresInformationList;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.FleetDeviceFirmwareInfo;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.Geolocation;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.IpsecConnectionInfo;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.IpsecConnectionInfoList;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.LanDeviceInfoList;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.LanDeviceParam;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.ListType;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.NewDeviceParam;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.ServerClientInfo;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.StringList;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.TunnelMesureResult;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.UserCertificate;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.UserConnectionInfo;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.VpnServerEndPointInfo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.xmlrpc.XmlRpcException;

/**
 * The Device, DevicePool, Connection, Ipsec and
 * Firmwares methods (devices with their services and LAN devices, pools, connections of users to
 * devices, the firmware catalogue of the data file).
 */
public final class DeviceCalls {

	private static final Logger logger = LogManager.getLogger(DeviceCalls.class);

	private static final int DISABLED = 1, OFFLINE = 2, ONLINE = 3, WAITING_APPROVAL = 5;

	private DeviceCalls() {
	}

	static void register(Calls c) {
		c.on("Device.getInfo", q -> new DeviceInfo(wire(q.a.deviceView(q.a.devices.row(q.p[1])))).toXmlRpcObj());
		c.on("Device.getInfos", q -> new DeviceInfoList(wire(rows(q.a.devices, q.p[1]).stream().map(d -> q.a.deviceView(map(d))).toArray())).toXmlRpcObj());
		c.on("Device.add", q -> {
			Map<String, Object> device = q.m(new NewDeviceParam(q.p[1]).toXmlRpcObj());
			return add(q, device, list(device, "poolIds"), OFFLINE, "Device created");
		});
		c.on("Device.bind", q -> {
			Map<String, Object> device = q.m(new BindDeviceParam(q.p[1]).toXmlRpcObj());
			if (device.get("sn") == null || device.get("name") == null) {
				throw new InvalidBindingParameters("A binding needs the serial number and name of the device");
			}
			if (!q.a.devices.ids(d -> device.get("sn").equals(d.get("sn"))).isEmpty()) {
				throw new BindingAlreadyRegistered("Device " + device.get("sn") + " is already bound");
			}
			device.put("commissioningStatus", 3);
			return add(q, device, list(device, "poolIds"), WAITING_APPROVAL, "Device bound, waiting for approval");
		});
		c.on("Device.checkBind", q -> {
			Object secret = q.m(new BindDeviceSecret(q.p[1]).toXmlRpcObj()).get("secret");
			if (secret == null || q.a.devices.ids(d -> secret.equals(d.get("activationKey"))).isEmpty()) {
				throw new InvalidBindingParameters("No device with this binding secret");
			}
			return null;
		});
		c.on("Device.delete", q -> {
			delete(q.a, q.p[1]);
			q.a.log("INFO", "USR" + q.uid + ":DEV" + q.p[1], "Device deleted");
			return null;
		});
		c.on("Device.update", q -> {
			Map<String, Object> param = q.m(new DeviceParam(q.p[2]).toXmlRpcObj());
			unique(q.a.devices, "name", param.get("name"), q.p[1]);
			q.a.devices.row(q.p[1]).putAll(param);
			q.a.log("INFO", "USR" + q.uid + ":DEV" + q.p[1], "Device modified");
			return null;
		});
		c.on("Device.enable", q -> status(q, (Integer) q.a.devices.row(q.p[1]).getOrDefault("statusBeforeDisable", OFFLINE), "Device enabled"));
		c.on("Device.disable", q -> {
			Map<String, Object> device = q.a.devices.row(q.p[1]);
			if ((Integer) device.get("connectionStatus") != DISABLED) {
				device.put("statusBeforeDisable", device.get("connectionStatus"));
			}
			list(device, "connectedUserIds").clear();
			return status(q, DISABLED, "Device disabled");
		});
		c.on("Device.changeGeolocation", q -> {
			Map<String, Object> device = q.a.devices.row(q.p[1]);
			Map<String, Object> location = q.m(new Geolocation(q.p[2]).toXmlRpcObj());
			// A location without coordinates drops the user's one: the device's own location shows again.
			if (location.get("latitude") == null || location.get("longitude") == null) {
				device.remove("locationUserDefined");
				return null;
			}
			device.put("locationUserDefined", location);
			device.put("localizationDate", now());
			return null;
		});
		c.on("Device.getLog", q -> q.a.logText(entities("DEV", q.p[1])));
		c.on("Device.addLogLine", q -> {
			q.a.devices.row(q.p[1]);
			for (String category : new StringList(q.p[2])) {
				q.a.log(category, "USR" + q.uid + ":DEV" + q.p[1], q.s(3));
			}
			return null;
		});
		c.on("Device.getLogLines", q -> q.a.logLines(entities("DEV", q.p[1]), new StringList(q.p[2]), q.s(3), q.i(4)));
		c.on("Device.getApplicationSupportedByTunnel", q -> {
			q.a.devices.row(q.p[1]);
			return new ApplicationInfoList(q.a.wireData("tunnelApplications")).toXmlRpcObj();
		});
		c.on("Device.getTunnelMesureResult", q -> {
			// This stub measures nothing and never looks up the device: it always reports a result
			// holding the data file's tunnel applications, with an empty error.
			Map<String, Object> result = new LinkedHashMap<>();
			result.put("hasResult", true);
			result.put("error", "");
			result.put("applications", q.a.data("tunnelApplications"));
			return new TunnelMesureResult(wire(result)).toXmlRpcObj();
		});
		c.on("Device.activateBySms", q -> {
			Object phone = q.a.devices.row(q.p[1]).get("phoneNumber");
			if (phone == null || phone.toString().isBlank()) {
				throw new InvalidMSISDN("The device has no phone number");
			}
			// No SMS leaves this stub. It only logs one and sets the device online at once, where
			// the method's name asks the service to wake the device by SMS.
			logger.info("Wake-up SMS sent to device " + q.p[1] + " at " + phone);
			return status(q, ONLINE, "Device woken up by SMS");
		});
		c.on("Device.getServiceInfos", q -> new DeviceServiceInfoList(wire(rows(q.a.services, q.p[1]))).toXmlRpcObj());
		c.on("Device.askServiceList", q -> {
			// The service reads the services configured on the device itself, logged in as its
			// administrator ("adm" with the device's admin password).
			Map<String, Object> device = q.a.devices.row(q.p[1]);
			if (!Integer.valueOf(ONLINE).equals(device.get("connectionStatus"))) {
				throw new DeviceNotOnline("The device is not online");
			}
			if (!"adm".equals(q.s(2)) || !String.valueOf(q.s(3)).equals(map(device.get("configuration")).get("adminPassword"))) {
				throw new ReadEwonConfigError("Cannot log in to the device: wrong user name or password");
			}
			// the services of the device's own configuration ("services" of its configuration in the data file)
			return new DeviceServiceInfoList(wire(list(map(device.get("configuration")), "services"))).toXmlRpcObj();
		});
		c.on("Device.addService", q -> {
			q.a.devices.row(q.p[1]);
			Map<String, Object> service = service(q.a, q.m(new DeviceServiceParam(q.p[2]).toXmlRpcObj()));
			service.put("deviceId", q.p[1]);
			int id = q.a.services.add(service);
			q.a.log("INFO", "USR" + q.uid + ":DEV" + q.p[1], "Service " + service.get("name") + " added");
			return id;
		});
		c.on("Device.deleteService", q -> done(q.a.services.drop(q.p[1])));
		c.on("Device.updateService", q -> {
			q.a.services.row(q.p[1]).putAll(service(q.a, q.m(new DeviceServiceParam(q.p[2]).toXmlRpcObj())));
			return null;
		});
		c.on("Device.getLanDeviceInfos", q -> new LanDeviceInfoList(wire(rows(q.a.lanDevices, q.p[1]))).toXmlRpcObj());
		c.on("Device.addLanDevice", q -> {
			q.a.devices.row(q.p[1]);
			Map<String, Object> lan = q.m(new LanDeviceParam(q.p[2]).toXmlRpcObj());
			lan.put("deviceId", q.p[1]);
			int id = q.a.lanDevices.add(lan);
			q.a.log("INFO", "USR" + q.uid + ":DEV" + q.p[1], "LAN device " + lan.get("name") + " added");
			return id;
		});
		c.on("Device.deleteLanDevice", q -> done(q.a.lanDevices.drop(q.p[1])));
		c.on("Device.updateLanDevice", q -> {
			q.a.lanDevices.row(q.p[1]).putAll(q.m(new LanDeviceParam(q.p[2]).toXmlRpcObj()));
			return null;
		});
		c.on("Device.duplicateDevice", q -> {
			Map<String, Object> device = map(q.a.devices.row(q.p[1]));
			List<Object> poolIds = q.a.pools.ids(pool -> has(pool, "deviceList", q.p[1]));
			for (String key : new String[] { "id", "sn", "connectedUserIds", "vpnIp", "deviceNotifications" }) {
				device.remove(key);
			}
			device.put("name", q.s(2));
			int id = (Integer) add(q, device, poolIds, OFFLINE, "Device created as a copy of DEV" + q.p[1]);
			for (Account.Table table : List.of(q.a.services, q.a.lanDevices)) {
				for (Object row : table.values().stream().filter(r -> q.p[1].equals(r.get("deviceId"))).toArray()) {
					Map<String, Object> copy = map(row);
					copy.remove("id");
					copy.put("deviceId", id);
					table.add(copy);
				}
			}
			return id;
		});
		c.on("Device.moveToAccount", q -> {
			// The devices leave the session's account for the account of the second session (the
			// same one or another), into its pool; they keep their ids, services and LAN devices.
			Account to = q.all.stream().filter(a -> a.sessions.containsKey(q.p[2])).findFirst().orElse(null);
			if (to == null) {
				throw new InvalidToken("Invalid or closed session of the receiving account");
			}
			if (q.i(3) != null && q.i(3) != 0) {
				to.pools.row(q.p[3]);
			}
			for (Integer id : new ListType(q.p[1])) {
				Map<String, Object> device = q.a.devices.row(id);
				List<Map<String, Object>> services = new ArrayList<>(), lanDevices = new ArrayList<>();
				q.a.services.values().stream().filter(s -> id.equals(s.get("deviceId"))).forEach(s -> services.add(map(s)));
				q.a.lanDevices.values().stream().filter(l -> id.equals(l.get("deviceId"))).forEach(l -> lanDevices.add(map(l)));
				delete(q.a, id);
				to.devices.add(device);
				for (Map<String, Object> row : services) {
					row.remove("id");
					to.services.add(row);
				}
				for (Map<String, Object> row : lanDevices) {
					row.remove("id");
					to.lanDevices.add(row);
				}
				if (q.i(3) != null && q.i(3) != 0) {
					list(touch(to.pools.row(q.p[3])), "deviceList").add(id);
				}
				q.a.log("INFO", "USR" + q.uid + ":DEV" + id, "Device moved to account " + to.info.get("name"));
				to.log("INFO", "DEV" + id, "Device moved from account " + q.a.info.get("name") + " to pool " + q.p[3]);
			}
			return null;
		});
		c.on("Device.approve", q -> {
			waiting(q.a, q.p[1]);
			return status(q, OFFLINE, "Device approved");
		});
		c.on("Device.reject", q -> {
			waiting(q.a, q.p[1]);
			delete(q.a, q.p[1]);
			q.a.log("INFO", "USR" + q.uid + ":DEV" + q.p[1], "Device rejected");
			return null;
		});
		c.on("Device.replace", q -> {
			Map<String, Object> waiting = waiting(q.a, q.p[1]);
			Map<String, Object> replaced = q.a.devices.row(q.p[2]);
			if (!list(replaced, "connectedUserIds").isEmpty()) {
				throw new OperationNotAllowed("The replaced device is connected");
			}
			replaced.put("sn", waiting.get("sn"));
			replaced.put("activationKey", waiting.get("activationKey"));
			replaced.put("connectionStatus", OFFLINE);
			delete(q.a, q.p[1]);
			q.a.log("INFO", "USR" + q.uid + ":DEV" + q.p[2], "Device replaced by " + waiting.get("sn"));
			return null;
		});
		c.on("Device.getDevicesNotifications", q -> {
			ListType deviceIds = new ListType(q.p[1]);
			Set<Object> known = new HashSet<>(new ListType(q.p[2]));
			Set<Object> current = new HashSet<>();
			List<Object> notifications = new ArrayList<>();
			for (Map<String, Object> device : q.a.devices.values()) {
				for (Object notification : list(device, "deviceNotifications")) {
					if (deviceIds.contains(device.get("id"))) {
						notifications.add(notification);
						current.add(map(notification).get("id"));
					} else {
						known.remove(map(notification).get("id"));
					}
				}
			}
			Map<String, Object> pair = new LinkedHashMap<>();
			// a notification read since this session last read them is a change too
			pair.put("changed", q.a.readChanges.getOrDefault(q.s(0), new HashSet<>()).removeAll(current) || !current.equals(known));
			pair.put("deviceNotifications", notifications);
			return new DeviceNotificationPair(wire(pair)).toXmlRpcObj();
		});
		c.on("Device.getInventoryInfos", q -> {
			List<Object> inventory = new ArrayList<>();
			for (Object row : rows(q.a.devices, q.p[1])) {
				Map<String, Object> info = map(map(row).get("inventory"));
				info.put("deviceId", map(row).get("id"));
				info.putIfAbsent("id", map(row).get("id"));
				inventory.add(info);
			}
			return new DeviceInventoryInfoList(wire(inventory)).toXmlRpcObj();
		});
		c.on("Device.getComCfg", q -> comCfg(q));
		c.on("Device.getComCfgV2", q -> {
			Map<String, Object> file = new LinkedHashMap<>();
			file.put("targetFilename", "comcfg.txt");
			file.put("targetFileEncoding", "UTF-8");
			file.put("content", comCfg(q));
			return new ComCfgDataList(wire(List.of(file))).toXmlRpcObj();
		});
		c.on("Device.retrieveEwonConfiguration", q -> configuration(q.a, q.p[1]));
		c.on("Device.updateEwonConfiguration", q -> {
			Map<String, Object> device = q.a.devices.row(q.p[1]);
			Map<String, Object> configuration = map(device.get("configuration"));
			configuration.putAll(q.m(new EwonConfiguration(q.p[2]).toXmlRpcObj()));
			device.put("configuration", configuration);
			q.a.log("INFO", "USR" + q.uid + ":DEV" + q.p[1], "Device configuration updated");
			return configuration(q.a, q.p[1]);
		});

		c.on("DevicePool.getList", q -> q.a.pools.ids(pool -> true));
		c.on("DevicePool.getEditableList", q -> q.a.pools.ids(pool -> true));
		c.on("DevicePool.getInfo", q -> new DevicePoolInfo(wire(q.a.pools.row(q.p[1]))).toXmlRpcObj());
		c.on("DevicePool.getInfos", q -> new DevicePoolInfoList(wire(rows(q.a.pools, q.p[1]))).toXmlRpcObj());
		c.on("DevicePool.add", q -> {
			Map<String, Object> pool = q.m(new DevicePoolParam(q.p[1]).toXmlRpcObj());
			unique(q.a.pools, "name", pool.get("name"), null);
			q.a.groups.row(q.p[2]);
			pool.put("ownerGroupId", q.p[2]);
			list(pool, "deviceList");
			int id = q.a.pools.add(touch(pool));
			q.a.log("INFO", "USR" + q.uid + ":POO" + id, "Pool created");
			return id;
		});
		c.on("DevicePool.update", q -> {
			Map<String, Object> param = q.m(new DevicePoolParam(q.p[2]).toXmlRpcObj());
			unique(q.a.pools, "name", param.get("name"), q.p[1]);
			touch(q.a.pools.row(q.p[1])).putAll(param);
			q.a.log("INFO", "USR" + q.uid + ":POO" + q.p[1], "Pool modified");
			return null;
		});
		c.on("DevicePool.delete", q -> {
			if (!list(q.a.pools.row(q.p[1]), "deviceList").isEmpty()) {
				throw new DevicePoolNotEmpty("The pool still has devices");
			}
			q.a.pools.drop(q.p[1]);
			q.a.groups.values().forEach(group -> list(group, "rolesOnPoolList").removeIf(r -> q.p[1].equals(map(r).get("id"))));
			q.a.log("INFO", "USR" + q.uid + ":POO" + q.p[1], "Pool deleted");
			return null;
		});
		c.on("DevicePool.addDevice", q -> poolDevices(q, List.of(q.p[2]), true));
		c.on("DevicePool.addDevices", q -> poolDevices(q, new ListType(q.p[2]), true));
		c.on("DevicePool.removeDevice", q -> poolDevices(q, List.of(q.p[2]), false));
		c.on("DevicePool.removeDevices", q -> poolDevices(q, new ListType(q.p[2]), false));

		c.on("Connection.connectDevice", q -> {
			Map<String, Object> device = q.a.devices.row(q.p[1]);
			if ((Integer) device.get("connectionStatus") != ONLINE) {
				throw new DeviceNotOnline("The device is not online");
			}
			if (!has(device, "connectedUserIds", q.uid) && remainingConnections(q.a) <= 0 && list(device, "connectedUserIds").isEmpty()) {
				throw new MaximumNumberOfConnectedDeviceReached("All concurrent connections of the contract are in use");
			}
			if (!has(device, "connectedUserIds", q.uid)) {
				list(device, "connectedUserIds").add(q.uid);
			}
			device.put("lastStatusDate", now());
			q.user().remove("forciblyDisconnectedBy");
			q.a.log("USER_EWON_CONNECTION", "USR" + q.uid + ":DEV" + q.p[1], "Connected");
			return new DeviceConnectionInfo(wire(q.a.connectionView(device))).toXmlRpcObj();
		});
		c.on("Connection.disconnectDevice", q -> {
			list(q.a.devices.row(q.p[1]), "connectedUserIds").remove(q.uid);
			q.a.log("USER_EWON_CONNECTION", "USR" + q.uid + ":DEV" + q.p[1], "Disconnected");
			return null;
		});
		c.on("Connection.disconnectUser", q -> {
			q.a.users.row(q.p[1]).put("forciblyDisconnectedBy", q.uid);
			q.a.tunnels.remove(q.p[1]);
			q.a.devices.values().forEach(device -> list(device, "connectedUserIds").remove(q.p[1]));
			q.a.log("USER_EWON_CONNECTION", "USR" + q.uid + ":USR" + q.p[1], "User disconnected");
			return null;
		});
		c.on("Connection.closeUserTunnel", q -> {
			q.a.tunnels.remove(q.uid);
			q.a.devices.values().forEach(device -> list(device, "connectedUserIds").remove(q.uid));
			q.a.log("USER_EWON_CONNECTION", "USR" + q.uid, "Tunnel closed");
			return null;
		});
		c.on("Connection.wakeup", q -> status(q, ONLINE, "Device woken up"));
		c.on("Connection.offline", q -> {
			list(q.a.devices.row(q.p[1]), "connectedUserIds").clear();
			return status(q, OFFLINE, "Device set offline");
		});
		c.on("Connection.getDeviceConnectionInfo", q -> new DeviceConnectionInfo(wire(q.a.connectionView(q.a.devices.row(q.p[1])))).toXmlRpcObj());
		c.on("Connection.getDeviceConnectionInfos",
				q -> new DeviceConnectionInfoList(wire(rows(q.a.devices, q.p[1]).stream().map(d -> q.a.connectionView(map(d))).toArray())).toXmlRpcObj());
		c.on("Connection.getUserConnectionInfo", q -> {
			Map<String, Object> user = q.a.users.row(q.p[1]);
			List<Object> deviceIds = q.a.devices.ids(device -> has(device, "connectedUserIds", q.p[1]));
			Map<String, Object> info = new LinkedHashMap<>(user);
			info.put("connectionStatus", q.a.tunnels.contains(q.p[1]) || !deviceIds.isEmpty() ? ONLINE : OFFLINE);
			info.put("connectedDeviceIds", deviceIds);
			info.put("clientConnectedDeviceIds", deviceIds);
			info.put("allowedLanDeviceIds", q.a.lanDevices.ids(lan -> deviceIds.contains(lan.get("deviceId"))));
			info.put("allowedServiceIds", q.a.services.ids(service -> deviceIds.contains(service.get("deviceId"))));
			return new UserConnectionInfo(wire(info)).toXmlRpcObj();
		});
		c.on("Connection.getVpnServer", q -> vpnServer(q).get("clientAddress"));
		c.on("Connection.getVpnServerInfo", q -> {
			Map<String, Object> server = vpnServer(q);
			server.put("ip", server.get("clientAddress"));
			return new ServerClientInfo(wire(server)).toXmlRpcObj();
		});
		c.on("Connection.getCertificate", q -> new UserCertificate(q.a.wireData("userCertificate")).toXmlRpcObj());
		c.on("Connection.getCurrentConnectionUsage", q -> {
			List<Object> usage = new ArrayList<>();
			for (Map<String, Object> device : q.a.devices.values()) {
				for (Object userId : list(device, "connectedUserIds")) {
					Map<String, Object> connection = new LinkedHashMap<>();
					connection.put("since", device.get("lastStatusDate"));
					connection.put("deviceId", device.get("id"));
					connection.put("userId", userId);
					connection.put("reserved", 0);
					connection.put("clientType", 1);
					usage.add(connection);
				}
			}
			return new CurrentConnectionInfoList(wire(usage)).toXmlRpcObj();
		});
		c.on("Connection.getRemainingCurrentConnection", q -> remainingConnections(q.a));
		c.on("Connection.getVpnServerEndPointInfo", q -> {
			Map<String, Object> server = vpnServer(q);
			server.put("EndPoints", server.get("endPoints"));
			return new VpnServerEndPointInfo(wire(server)).toXmlRpcObj();
		});

		c.on("Ipsec.getList", q -> q.a.ipsec.ids(connection -> true));
		c.on("Ipsec.getInfo", q -> new IpsecConnectionInfo(wire(q.a.ipsec.row(q.p[1]))).toXmlRpcObj());
		c.on("Ipsec.getInfos", q -> new IpsecConnectionInfoList(wire(rows(q.a.ipsec, q.p[1]))).toXmlRpcObj());
		c.on("Ipsec.assignUser", q -> {
			q.a.users.row(q.p[2]);
			return done(q.a.ipsec.row(q.p[1]).put("m2mUserId", q.p[2]));
		});
		c.on("Ipsec.unassignUser", q -> done(q.a.ipsec.row(q.p[1]).remove("m2mUserId")));

		c.on("Firmwares.getDevicesFirmwareInformationAndFleetDescription", q -> {
			List<Object> infos = new ArrayList<>();
			for (Object row : rows(q.a.devices, q.p[1])) {
				infos.add(firmwareInfo(q.a, map(row)));
			}
			Map<String, Object> fleet = new LinkedHashMap<>();
			fleet.put("deviceFirmwareInfoList", infos);
			fleet.put("fleetGeneralDescription", q.a.data("fleetDescription"));
			return new FleetDeviceFirmwareInfo(wire(fleet)).toXmlRpcObj();
		});
		c.on("Firmwares.getDeviceFirmwareDetailedDescription", q -> {
			Map<String, Object> firmware = q.a.firmwares.get(q.a.devices.row(q.p[1]).get("firmwareId"));
			return firmware == null ? "" : firmware.get("description");
		});
		c.on("Firmwares.getDevicesFirmwareUpgradeInformation", q -> upgrades(q.a, new ListType(q.p[1])));
		c.on("Firmwares.getFirmwaresInformation", q -> {
			List<Object> firmwares = new ArrayList<>();
			for (Object row : rows(q.a.firmwares, q.p[1])) {
				Map<String, Object> firmware = map(row);
				firmware.put("firmwareId", firmware.get("id"));
				firmwares.add(firmware);
			}
			return new FirmwaresInformationList(wire(firmwares)).toXmlRpcObj();
		});
		c.on("Firmwares.upgradeFirmware", q -> {
			Map<String, Object> device = q.a.devices.row(q.p[1]);
			q.a.firmwares.row(q.p[3]);
			if (!q.p[2].equals(device.get("firmwareId"))) {
				throw new InvalidState("The device does not run firmware " + q.p[2]);
			}
			device.put("firmwareId", q.p[3]);
			// The device reports its new firmware in its inventory; the fleet shows when and how it was upgraded.
			Map<String, Object> inventory = map(device.get("inventory"));
			inventory.put("firmware", q.a.firmwares.row(q.p[3]).get("name"));
			device.put("inventory", inventory);
			device.put("upgradeDate", now());
			device.put("upgradeText", "Upgraded from " + q.a.firmwares.row(q.p[2]).get("name"));
			q.a.touchPoolsOf(q.p[1]);
			q.a.log("INFO", "USR" + q.uid + ":DEV" + q.p[1], "Firmware upgraded to " + q.a.firmwares.row(q.p[3]).get("name"));
			Map<String, Object> response = new LinkedHashMap<>();
			response.put("deviceId", q.p[1]);
			response.put("previousFirmwareId", q.p[2]);
			response.put("firmwareId", q.p[3]);
			response.put("result", 1);
			response.put("message", "");
			return new FirmwareUpgradeResponse(wire(response)).toXmlRpcObj();
		});
	}

	/** Adds a device with an activation key, in these pools; answers its id. */
	private static Object add(Calls.Req q, Map<String, Object> device, List<Object> poolIds, int status, String log) throws XmlRpcException {
		unique(q.a.devices, "name", device.get("name"), null);
		for (Object poolId : poolIds) {
			q.a.pools.row(poolId);
		}
		device.remove("poolIds");
		device.put("activationKey", UUID.randomUUID().toString().replace("-", "").substring(0, 16));
		device.put("connectionStatus", status);
		int id = q.a.devices.add(device);
		for (Object poolId : poolIds) {
			list(touch(q.a.pools.row(poolId)), "deviceList").add(id);
		}
		q.a.log("INFO", "USR" + q.uid + ":DEV" + id, log);
		return id;
	}

	private static void delete(Account a, Object deviceId) throws XmlRpcException {
		a.devices.drop(deviceId);
		a.pools.values().forEach(pool -> list(pool, "deviceList").remove(deviceId));
		a.services.values().removeIf(service -> deviceId.equals(service.get("deviceId")));
		a.lanDevices.values().removeIf(lan -> deviceId.equals(lan.get("deviceId")));
	}

	private static Object status(Calls.Req q, int status, String log) throws XmlRpcException {
		Map<String, Object> device = q.a.devices.row(q.p[1]);
		device.put("connectionStatus", status);
		device.put("lastStatusDate", now());
		q.a.log("EWONSTATUS", "USR" + q.uid + ":DEV" + q.p[1], log);
		return null;
	}

	private static Map<String, Object> waiting(Account a, Object deviceId) throws XmlRpcException {
		Map<String, Object> device = a.devices.row(deviceId);
		if (!Integer.valueOf(WAITING_APPROVAL).equals(device.get("connectionStatus"))) {
			throw new InvalidState("The device is not waiting for approval");
		}
		return device;
	}

	/** A service named after its kind in the data file's service list. */
	private static Map<String, Object> service(Account a, Map<String, Object> service) {
		for (Object kind : list(a.data, "serviceEnums")) {
			if (map(kind).get("id").equals(service.get("serviceEnumId"))) {
				service.put("name", map(kind).get("name"));
			}
		}
		return service;
	}

	private static Object poolDevices(Calls.Req q, List<?> deviceIds, boolean add) throws XmlRpcException {
		List<Object> devices = list(touch(q.a.pools.row(q.p[1])), "deviceList");
		for (Object deviceId : deviceIds) {
			q.a.devices.row(deviceId);
			devices.remove(deviceId);
			if (add) {
				devices.add(deviceId);
			}
			q.a.log("INFO", "USR" + q.uid + ":POO" + q.p[1] + ":DEV" + deviceId, add ? "Device added to pool" : "Device removed from pool");
		}
		return null;
	}

	private static int remainingConnections(Account a) {
		Object allowed = a.contracts.values().stream().reduce((x, y) -> y).map(contract -> contract.get("nbConcurrentConnection")).orElse(0);
		return (allowed instanceof Integer ? (Integer) allowed : 0) - a.devices.ids(device -> !list(device, "connectedUserIds").isEmpty()).size();
	}

	/**
	 * The VPN server of the account's location, to which a device (second parameter) is connected.
	 * The user asks for it to open its VPN tunnel there: from then on the user counts as online
	 * (the stand-in sees no tunnel) until its tunnel is closed or its session stops.
	 */
	private static Map<String, Object> vpnServer(Calls.Req q) throws XmlRpcException {
		q.a.devices.row(q.p[1]);
		q.a.tunnels.add(q.uid);
		for (Object location : list(q.a.data, "locations")) {
			if (map(location).get("name").equals(q.a.info.get("vpnServerLocation"))) {
				for (Object server : list(q.a.data, "vpnServers")) {
					if (map(server).get("id").equals(map(location).get("server"))) {
						return map(server);
					}
				}
			}
		}
		return map(list(q.a.data, "vpnServers").get(0));
	}

	/** The comcfg.txt text for a device set up offline: one "Name:value" line a parameter. */
	private static String comCfg(Calls.Req q) {
		StringBuilder text = new StringBuilder();
		new TreeMap<>(q.m(new ConfigurationComCfgParams(q.p[1]).toXmlRpcObj()))
				.forEach((key, value) -> text.append(Character.toUpperCase(key.charAt(0))).append(key.substring(1)).append(':').append(value).append("\r\n"));
		return text.toString();
	}

	private static Object configuration(Account a, Object deviceId) throws XmlRpcException {
		Map<String, Object> configuration = map(a.devices.row(deviceId).get("configuration"));
		configuration.put("deviceId", deviceId);
		return new EwonConfiguration(wire(configuration)).toXmlRpcObj();
	}

	/** The firmware state of a device against the catalogue (a higher id is a newer firmware). */
	private static Map<String, Object> firmwareInfo(Account a, Map<String, Object> device) {
		Map<String, Object> info = new LinkedHashMap<>();
		Object current = device.get("firmwareId");
		info.put("deviceId", device.get("id"));
		info.put("currentFirwareVersionId", current);
		info.put("upgradeSupported", current != null);
		Map<String, Object> latest = newest(a, current, false);
		Map<String, Object> security = newest(a, current, true);
		if (current == null) {
			info.put("status", 3);
			info.put("statusIcon", 1);
		} else {
			info.put("status", security != null ? 2 : 1);
			info.put("statusIcon", security != null ? 4 : latest != null ? 2 : 1);
		}
		info.put("statusText", current == null ? "Not supported" : a.firmwares.get(current).get("name"));
		info.put("upgradeDate", device.get("upgradeDate"));
		info.put("upgradeText", device.get("upgradeText"));
		if (security != null) {
			info.put("securityUpgradeVersion", security.get("name"));
			info.put("securityUpgradeVersionId", security.get("id"));
		}
		if (latest != null) {
			info.put("featureUpgradeVersion", latest.get("name"));
			info.put("featureUpgradeVersionId", latest.get("id"));
		}
		return info;
	}

	/** The newest firmware after this one (only security fixes if asked); null if none. */
	private static Map<String, Object> newest(Account a, Object current, boolean security) {
		Map<String, Object> newest = null;
		for (Map<String, Object> firmware : a.firmwares.values()) {
			if (current != null && (Integer) firmware.get("id") > (Integer) current && (!security || Boolean.TRUE.equals(firmware.get("security")))) {
				newest = newest == null || (Integer) firmware.get("id") > (Integer) newest.get("id") ? firmware : newest;
			}
		}
		return newest;
	}

	/** The upgrades open to these devices, devices on the same firmware together. */
	private static Object upgrades(Account a, ListType deviceIds) throws XmlRpcException {
		Map<Object, List<Object>> byFirmware = new LinkedHashMap<>();
		for (Integer id : deviceIds) {
			byFirmware.computeIfAbsent(a.devices.row(id).get("firmwareId"), k -> new ArrayList<>()).add(id);
		}
		Map<String, Object> result = new LinkedHashMap<>();
		// The service answers every list, empty when there is nothing in it.
		for (String key : new String[] { "securityUpgrades", "impossibleSecurityUpgrades", "featureUpgrades", "impossibleFeatureUpgrades",
				"availableUpgrades", "impossibleUpgrades" }) {
			list(result, key);
		}
		byFirmware.forEach((current, devices) -> {
			if (current == null) {
				Map<String, Object> impossible = new LinkedHashMap<>();
				impossible.put("deviceIdList", devices);
				impossible.put("message", "Firmware upgrade not supported");
				list(result, "impossibleUpgrades").add(impossible);
				return;
			}
			Map<String, Object> upgrade = new LinkedHashMap<>();
			upgrade.put("deviceIdList", devices);
			upgrade.put("currentFirmwareId", current);
			for (String key : new String[] { "securityFixFirmwaresIds", "featureUpgradeFirmwaresIds", "downgradeFirmwaresIds" }) {
				list(upgrade, key);
			}
			for (Map<String, Object> firmware : a.firmwares.values()) {
				Object id = firmware.get("id");
				boolean newer = (Integer) id > (Integer) current;
				if (newer && Boolean.TRUE.equals(firmware.get("security"))) {
					list(upgrade, "securityFixFirmwaresIds").add(id);
				}
				if (newer || !id.equals(current)) {
					list(upgrade, newer ? "featureUpgradeFirmwaresIds" : "downgradeFirmwaresIds").add(id);
				}
			}
			for (boolean security : new boolean[] { true, false }) {
				Map<String, Object> newest = newest(a, current, security);
				if (newest != null) {
					upgrade.put(security ? "securityFixFirmwareId" : "featureUpgradeFirmwareId", newest.get("id"));
					Map<String, Object> latest = new LinkedHashMap<>();
					latest.put("deviceIdList", devices);
					latest.put("currentFirmwareId", current);
					latest.put("firmwareId", newest.get("id"));
					list(result, security ? "securityUpgrades" : "featureUpgrades").add(latest);
				}
			}
			list(result, "availableUpgrades").add(upgrade);
		});
		return new FirmwareUpgradeQueryResult(wire(result)).toXmlRpcObj();
	}
}
