package biz.belralia.talk2m.client;

import biz.belralia.talk2m.client.xmlrpc.Commons.CommonsFactory;
import biz.belralia.talk2m.client.xmlrpc.Commons.Session;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.ClientInfo;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.DevicePoolInfo;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.DevicePoolParam;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.ListType;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.UserInfo;
import biz.belralia.talk2m.client.xmlrpc.Devices.DevicePool;
import biz.belralia.talk2m.client.xmlrpc.Devices.DevicesFactory;
import biz.belralia.talk2m.client.xmlrpc.Users.UsersFactory;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import org.apache.xmlrpc.XmlRpcException;

/**
 * A simple demo client of the ewon WEB API Used by administrative tools or any application using the ewon WebAPI
 */
public class Example {

	/**
	 * Runs the demo once with the credentials of the system properties example.user, example.password
	 * and example.account (placeholders by default) and the client id set below; any XML-RPC failure
	 * propagates out of main.
	 */
	public static void main(String[] args) throws Exception {
		Example instance = new Example();
		instance.demo();
	}

	/** Services base URL, set by the system property example.services. */
	private static final String SERVICES = System.getProperty("example.services", "https://as.pro.talk2m.com/services/");

	/**
	 * All three factories point at the same services base URL; changing one without the others
	 * splits calls across servers.
	 */
	private CommonsFactory	commonFactory	= new CommonsFactory(SERVICES);

	private DevicesFactory	deviceFactory	= new DevicesFactory(SERVICES);

	private UsersFactory	userFactory		= new UsersFactory(SERVICES);

	private ClientInfo		client;

	private Example() throws Exception {
		client = new ClientInfo();
		client.setUniqueID("xxx_client_unique_id_xxx");
	}

	/**
	 * Logs in, merges the devices of every visible pool into a new pool, then logs out. The token
	 * from start must be passed to every later call. An exception before stop skips it, so the
	 * session stays open.
	 */
	private void demo() throws XmlRpcException {
		// Get session Interface
		Session sessionInstance = commonFactory.getSessionInstance();

		String token = sessionInstance.start(System.getProperty("example.user", "admin"),
				System.getProperty("example.password", "xxx_password_xxx"), System.getProperty("example.account", "xxx_account_xxx"), client);

		// Retrieve all devices available in devicePool of logged user
		Set<Integer> deviceIds = getAllDevices(token);

		// create a new devicePool of this user
		int newPoolId = createNewPool(token);

		// Get Device pool interface
		DevicePool poolInstance = deviceFactory.getDevicePoolInstance();

		// populate pool with with devices
		for (int devId : deviceIds)
			poolInstance.addDevice(token, newPoolId, devId);

		// Always terminate your session !!!!
		sessionInstance.stop(token);
	}

	/**
	 * Creates a pool with a random UUID name, owned by the first group of the logged-in user. If
	 * the user has no group ids, get(0) throws IndexOutOfBoundsException.
	 */
	private int createNewPool(String token) throws XmlRpcException {
		// Get Device pool interface
		DevicePool poolInstance = deviceFactory.getDevicePoolInstance();
		// ********************************************
		// Create the pool
		// ********************************************
		// Fill-in the pool info
		DevicePoolParam devicePoolParam = new DevicePoolParam();
		// Create an unique poolName
		String uniquePoolname = UUID.randomUUID().toString();
		devicePoolParam.setName(uniquePoolname);
		devicePoolParam.setDescription("Pool created for Demo Purpose");
		// Récupération l'identifiant du user
		int userId = userFactory.getUserInstance().whoAmI(token);

		// Récupération des informations de l'utilisateur
		UserInfo info = userFactory.getUserInstance().getInfo(token, userId);
		// Prendre le premier grp dans la liste
		int ownerGroupId = info.getGroupIds().get(0).intValue();

		// Create the pool
		return poolInstance.add(token, devicePoolParam, ownerGroupId);
	}

	/**
	 * Collects the device ids of all pools the token can list. The Set drops duplicates, so a
	 * device in several pools is added to the new pool only once. Pools whose info comes back null
	 * are skipped, and no pools yields an empty set.
	 */
	private Set<Integer> getAllDevices(String token) throws XmlRpcException {
		// Get Device pool interface
		DevicePool poolInstance = deviceFactory.getDevicePoolInstance();
		// ********************************************
		// retrieve all devices (belonging to user device pools)
		// ********************************************

		// get list of all device poolIds
		ListType poolList = poolInstance.getList(token);

		// Parse all pools to build the list of all unique deviceIds
		Set<Integer> deviceIds = new HashSet<>();

		for (int poolId : poolList) {
			DevicePoolInfo info = poolInstance.getInfo(token, poolId);
			if (info != null)
				deviceIds.addAll(info.getDeviceList());
		}
		return deviceIds;
	}

}
