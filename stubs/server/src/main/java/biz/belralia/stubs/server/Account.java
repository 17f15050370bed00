/* Stands in for the remote account service (the XML-RPC service of the client library in 003_client). */
package biz.belralia.stubs.server;

import biz.belralia.talk2m.client.xmlrpc.Commons.exceptions.DuplicateEntry;
import biz.belralia.talk2m.client.xmlrpc.Commons.exceptions.InvalidParameter;
import biz.belralia.talk2m.client.xmlrpc.Commons.exceptions.UnknownId;
import biz.belralia.talk2m.client.xmlrpc.XmlRpcDateUtils;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Array;
import java.math.BigInteger;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;
import java.util.function.Predicate;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.xmlrpc.XmlRpcException;

import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * The one in-memory account of the stand-in, seeded from a
 * data file (account.json). Rows are kept as mutable maps under the wire names of the client
 * library's types; {@link #wire(Object)} gives the XML-RPC form (arrays for lists, no null values)
 * that the types' map constructors read.
 */
public class Account {

	private static final Logger logger = LogManager.getLogger(Account.class);

	/** One table of rows keyed by id; ids go on from the highest seeded one. */
	@SuppressWarnings("serial")
	public static class Table extends LinkedHashMap<Integer, Map<String, Object>> {

		private final String what;

		private int next = 1;

		Table(String what, Object rows) {
			this.what = what;
			if (rows instanceof List) {
				for (Object row : (List<?>) rows) {
					add(map(row));
				}
			}
		}

		/** The row of this id, or an UnknownId fault. */
		public Map<String, Object> row(Object id) throws XmlRpcException {
			Map<String, Object> row = get(id);
			if (row == null) {
				throw new UnknownId("Unknown " + what + " id: " + id);
			}
			return row;
		}

		/** Adds a row; a row without an id gets the next free one. */
		public int add(Map<String, Object> row) {
			Integer id = (Integer) row.get("id");
			if (id == null) {
				id = next;
				row.put("id", id);
			}
			next = Math.max(next, id + 1);
			put(id, row);
			return id;
		}

		public Map<String, Object> drop(Object id) throws XmlRpcException {
			row(id);
			return remove(id);
		}

		/** The ids of the rows that match, in the wire form of a list. */
		public List<Object> ids(Predicate<Map<String, Object>> filter) {
			List<Object> ids = new ArrayList<>();
			forEach((id, row) -> {
				if (filter.test(row)) {
					ids.add(id);
				}
			});
			return ids;
		}
	}

	final Map<String, Object> data;

	final Map<String, Object> info;

	final Table users, groups, roles, pools, devices, services, lanDevices, contacts, contracts, transactions, m2uHosts, ipsec,
			firmwares, applicationTokens, registrationKeys, proRequests;

	final List<Object> log;

	/** Session tokens and the id of the user each one belongs to. */
	final Map<String, Integer> sessions = new LinkedHashMap<>();

	/** For each session token, the ids of the device notifications read since the session last read them. */
	final Map<String, Set<Object>> readChanges = new LinkedHashMap<>();

	/** The ids of the users whose VPN tunnel to the account's VPN server is open. */
	final Set<Object> tunnels = new HashSet<>();

	public Account(InputStream seed) throws IOException {
		this(map(new ObjectMapper().readValue(seed, Map.class)));
	}

	private Account(Map<String, Object> seed) {
		data = seed;
		info = map(data.get("account"));
		users = new Table("user", data.get("users"));
		groups = new Table("group", data.get("groups"));
		roles = new Table("role", data.get("roles"));
		pools = new Table("pool", data.get("pools"));
		devices = new Table("device", data.get("devices"));
		services = new Table("service", data.get("services"));
		lanDevices = new Table("LAN device", data.get("lanDevices"));
		contacts = new Table("contact", data.get("contacts"));
		contracts = new Table("contract", data.get("contracts"));
		transactions = new Table("transaction", data.get("transactions"));
		m2uHosts = new Table("host", data.get("m2uHosts"));
		ipsec = new Table("IPsec connection", data.get("ipsec"));
		firmwares = new Table("firmware", data.get("firmwares"));
		applicationTokens = new Table("application token", data.get("applicationTokens"));
		registrationKeys = new Table("registration key", data.get("registrationKeys"));
		proRequests = new Table("pro request", data.get("proRequests"));
		log = list(data, "log");
	}

	/**
	 * The other accounts of the service ("otherAccounts" of the data file): each one holds its own
	 * account, users, groups, pools and devices, and shares the catalogues of this one.
	 */
	public List<Account> others() {
		List<Account> others = new ArrayList<>();
		for (Object other : list(data, "otherAccounts")) {
			Map<String, Object> seed = map(data);
			seed.remove("otherAccounts");
			for (String table : new String[] { "users", "groups", "pools", "devices", "services", "lanDevices", "contacts", "contracts",
					"transactions", "m2uHosts", "ipsec", "applicationTokens", "registrationKeys", "proRequests", "log" }) {
				seed.put(table, new ArrayList<>());
			}
			seed.putAll(map(other));
			others.add(new Account(seed));
		}
		return others;
	}

	/** One of the account's tables by its name in the data file ("devices", "lanDevices"...), for checks from outside. */
	public Table table(String name) {
		return switch (name) {
		case "users" -> users;
		case "groups" -> groups;
		case "roles" -> roles;
		case "pools" -> pools;
		case "devices" -> devices;
		case "services" -> services;
		case "lanDevices" -> lanDevices;
		case "contracts" -> contracts;
		case "contacts" -> contacts;
		case "transactions" -> transactions;
		case "applicationTokens" -> applicationTokens;
		case "proRequests" -> proRequests;
		default -> throw new IllegalArgumentException("No table " + name);
		};
	}

	/** A value of the data file's fixed part (catalogues, lists and texts screens open with). */
	public Object data(String key) {
		return data.get(key);
	}

	/** A value of the data file's fixed part in its wire form. */
	public Object wireData(String key) {
		return wire(data.get(key));
	}

	/** The account as its users see it, with the type of its current contract. */
	public Map<String, Object> publicInfo() {
		Map<String, Object> view = new LinkedHashMap<>(info);
		contracts.values().stream().reduce((x, y) -> y).ifPresent(contract -> view.put("contractType", contract.get("type")));
		return view;
	}

	/** A user with the groups it is in and the devices it is connected to. */
	public Map<String, Object> userView(Map<String, Object> user) {
		Object id = user.get("id");
		Map<String, Object> view = new LinkedHashMap<>(user);
		view.put("accountId", info.get("id"));
		view.put("groupIds", groups.ids(group -> has(group, "userList", id)));
		view.put("connectedDeviceIds", devices.ids(device -> has(device, "connectedUserIds", id)));
		return view;
	}

	/** Marks changed the pools that hold the device: they change with it. */
	void touchPoolsOf(Object deviceId) {
		pools.values().stream().filter(pool -> has(pool, "deviceList", deviceId)).forEach(Account::touch);
	}

	/** A device with its pools, services and LAN devices. */
	public Map<String, Object> deviceView(Map<String, Object> device) {
		Object id = device.get("id");
		Map<String, Object> view = new LinkedHashMap<>(device);
		view.put("accountId", info.get("id"));
		view.put("poolIds", pools.ids(pool -> has(pool, "deviceList", id)));
		view.put("deviceServiceIds", services.ids(service -> id.equals(service.get("deviceId"))));
		view.put("lanDeviceIds", lanDevices.ids(lan -> id.equals(lan.get("deviceId"))));
		// the service sends every text and list of a device, empty ones too
		for (String key : new String[] { "sn", "phoneNumber", "activationKey", "lanIp", "subnetMask", "description" }) {
			view.putIfAbsent(key, "");
		}
		list(view, "customFieldValue");
		list(view, "deviceNotifications");
		return view;
	}

	/** The connection state of a device: status, VPN address and connected users. */
	public Map<String, Object> connectionView(Map<String, Object> device) {
		Map<String, Object> view = new LinkedHashMap<>(device);
		view.put("deviceId", device.get("id"));
		view.putIfAbsent("vpnIp", "");
		list(view, "connectedUserIds");
		return view;
	}

	/** Opens a session for this user and returns its token. */
	public String openSession(int userId) {
		String token = UUID.randomUUID().toString();
		sessions.put(token, userId);
		return token;
	}

	/** Appends a line to the account log, in the form the program reads back (time, category, entities, text). */
	public void log(String category, String entities, String text) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
		format.setTimeZone(TimeZone.getTimeZone("GMT"));
		String line = format.format(new Date()) + " " + category + ":" + entities + ":" + text;
		log.add(line);
		logger.info("log: " + line);
	}

	/**
	 * A block of log lines for the program's log views. The index of a line is its place in the
	 * account log; a negative count reads backwards from fromIndex (blank: the newest line), a
	 * positive one forwards after it. Only lines naming one of the entities ("USR3", "DEV2"; none:
	 * all lines) in one of the categories (none: all) are read.
	 */
	public Map<String, Object> logLines(List<String> entities, List<String> categories, String fromIndex, Integer count) {
		List<Integer> matching = new ArrayList<>();
		for (int i = 0; i < log.size(); i++) {
			if (matches((String) log.get(i), entities, categories)) {
				matching.add(i);
			}
		}
		int n = count == null ? 100 : count;
		int from = fromIndex == null || fromIndex.isEmpty() ? (n < 0 ? log.size() : -1) : Integer.parseInt(fromIndex.trim());
		List<Integer> side = new ArrayList<>();
		matching.stream().filter(i -> n < 0 ? i < from : i > from).forEach(side::add);
		List<Integer> picked = n < 0 ? side.subList(Math.max(0, side.size() + n), side.size()) : side.subList(0, Math.min(n, side.size()));
		Map<String, Object> block = new LinkedHashMap<>();
		block.put("startIndex", picked.isEmpty() ? fromIndex : String.valueOf(picked.get(0)));
		block.put("endIndex", picked.isEmpty() ? fromIndex : String.valueOf(picked.get(picked.size() - 1)));
		List<Object> lines = new ArrayList<>();
		picked.forEach(i -> lines.add(log.get(i)));
		block.put("lines", lines);
		block.put("moreData", side.size() > picked.size());
		block.put("message", "");
		block.put("code", 0);
		return block;
	}

	/** The log lines naming one of the entities (none: all), one a line. */
	public String logText(List<String> entities) {
		StringBuilder text = new StringBuilder();
		log.stream().filter(line -> matches((String) line, entities, null)).forEach(line -> text.append(line).append('\n'));
		return text.toString();
	}

	private static boolean matches(String line, List<String> entities, List<String> categories) {
		String rest = line.substring(line.indexOf(' ') + 1);
		String category = rest.substring(0, Math.max(0, rest.indexOf(':')));
		return (categories == null || categories.isEmpty() || categories.contains(category))
				&& (entities == null || entities.isEmpty() || entities.stream().anyMatch(e -> (":" + rest + ":").contains(":" + e + ":")));
	}

	/** Answers InvalidParameter for a blank value, DuplicateEntry when another row has it (case aside) under the key. */
	public static void unique(Table table, String key, Object value, Object id) throws XmlRpcException {
		if (value == null || String.valueOf(value).isBlank()) {
			throw new InvalidParameter("The " + table.what + " needs a " + key);
		}
		for (Map<String, Object> row : table.values()) {
			if (!row.get("id").equals(id) && value != null && String.valueOf(value).equalsIgnoreCase(String.valueOf(row.get(key)))) {
				throw new DuplicateEntry("The " + table.what + " " + value + " already exists");
			}
		}
	}

	/** Marks a row as changed now. */
	public static Map<String, Object> touch(Map<String, Object> row) {
		row.put("lastModifiedDate", now());
		return row;
	}

	/** The current time in the wire form of dates. */
	public static String now() {
		return XmlRpcDateUtils.encodeDate(new Date());
	}

	/** Whether the list field of the row holds this value. */
	public static boolean has(Map<String, Object> row, String key, Object value) {
		Object list = row.get(key);
		return list instanceof List && ((List<?>) list).contains(value);
	}

	/** The list field of the row, made if absent. */
	@SuppressWarnings("unchecked")
	public static List<Object> list(Map<String, Object> row, String key) {
		Object list = row.get(key);
		if (!(list instanceof List)) {
			list = new ArrayList<>();
			row.put(key, list);
		}
		return (List<Object>) list;
	}

	/** A value as a mutable map (a copy), or an empty map. */
	@SuppressWarnings("unchecked")
	public static Map<String, Object> map(Object value) {
		Object tree = tree(value);
		return tree instanceof Map ? (Map<String, Object>) tree : new LinkedHashMap<>();
	}

	/** A deep, mutable copy: maps stay maps, arrays and collections become lists. */
	public static Object tree(Object value) {
		if (value instanceof Map) {
			Map<String, Object> map = new LinkedHashMap<>();
			((Map<?, ?>) value).forEach((k, v) -> map.put(String.valueOf(k), tree(v)));
			return map;
		}
		if (value != null && value.getClass().isArray()) {
			List<Object> list = new ArrayList<>();
			for (int i = 0; i < Array.getLength(value); i++) {
				list.add(tree(Array.get(value, i)));
			}
			return list;
		}
		if (value instanceof Collection) {
			List<Object> list = new ArrayList<>();
			((Collection<?>) value).forEach(v -> list.add(tree(v)));
			return list;
		}
		return value;
	}

	/**
	 * The XML-RPC form of a value, as a client would read it: maps without null values, lists as
	 * arrays, whole numbers as int and big ones as text.
	 */
	public static Object wire(Object value) {
		if (value instanceof Map) {
			Map<String, Object> map = new LinkedHashMap<>();
			((Map<?, ?>) value).forEach((k, v) -> {
				if (v != null) {
					map.put(String.valueOf(k), wire(v));
				}
			});
			return map;
		}
		if (value instanceof Collection || value != null && value.getClass().isArray()) {
			List<?> list = (List<?>) tree(value);
			Object[] array = new Object[list.size()];
			for (int i = 0; i < array.length; i++) {
				array[i] = wire(list.get(i));
			}
			return array;
		}
		if (value instanceof Long || value instanceof Short || value instanceof Byte) {
			return ((Number) value).intValue();
		}
		if (value instanceof BigInteger) {
			return value.toString();
		}
		if (value instanceof Float) {
			return ((Float) value).doubleValue();
		}
		return value;
	}
}
