package biz.belralia.stubs.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import biz.belralia.talk2m.client.xmlrpc.Commons.CommonsFactory;
import biz.belralia.talk2m.client.xmlrpc.Commons.Session;
import biz.belralia.talk2m.client.xmlrpc.Commons.exceptions.InvalidCredentials;
import biz.belralia.talk2m.client.xmlrpc.Commons.exceptions.InvalidToken;
import biz.belralia.talk2m.client.xmlrpc.Commons.exceptions.T2MExceptionFactory;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.ClientInfo;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.DevicePoolParam;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.UserInfo;
import biz.belralia.talk2m.client.xmlrpc.Devices.DevicePool;
import biz.belralia.talk2m.client.xmlrpc.Devices.DevicesFactory;
import biz.belralia.talk2m.client.xmlrpc.Users.UsersFactory;
import biz.belralia.talk2m.connection.ConnectionChecker;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.xmlrpc.XmlRpcException;
import org.junit.jupiter.api.Test;

/**
 * The calls of the client library's Example against the stand-in for the remote account service:
 * start a session, read the user, list the pools and their devices, add a pool with those devices,
 * stop.
 */
class AccountServiceStandInTest {

	@Test
	void exampleCallsAnswerFromTheSeededAccount() throws Exception {
		System.setProperty("javax.net.ssl.trustStore", "truststore.p12");
		System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
		AccountServiceStandIn standIn = AccountServiceStandIn.start(0);
		try {
			String server = "localhost:" + standIn.getPort();
			String url = "https://" + server + "/clientServices/";
			assertTrue(ConnectionChecker.checkTCP(server));
			Session session = new CommonsFactory(url).getSessionInstance();
			DevicePool pools = new DevicesFactory(url).getDevicePoolInstance();
			UsersFactory users = new UsersFactory(url);
			ClientInfo client = new ClientInfo();
			client.setUniqueID("test");

			XmlRpcException refused = assertThrows(XmlRpcException.class, () -> session.start("admin", "wrong", "demo", client));
			assertInstanceOf(InvalidCredentials.class, T2MExceptionFactory.createInstance(refused));

			String token = session.start("admin", "Admin2024", "demo", client);
			UserInfo user = users.getUserInstance().getInfo(token, users.getUserInstance().whoAmI(token));
			assertEquals("Alice Admin", user.getFullName());
			assertEquals(List.of(1), user.getGroupIds());

			assertEquals(List.of(1, 2), pools.getList(token));
			Set<Integer> deviceIds = new HashSet<>();
			for (int poolId : pools.getList(token)) {
				deviceIds.addAll(pools.getInfo(token, poolId).getDeviceList());
			}
			assertEquals(Set.of(1, 2, 3), deviceIds);

			DevicePoolParam param = new DevicePoolParam();
			param.setName("Demo pool");
			param.setDescription("Pool created for Demo Purpose");
			int newPoolId = pools.add(token, param, user.getGroupIds().get(0));
			for (int deviceId : deviceIds) {
				pools.addDevice(token, newPoolId, deviceId);
			}
			assertEquals(List.of(1, 2, newPoolId), pools.getList(token));
			assertEquals("Demo pool", pools.getInfo(token, newPoolId).getName());
			assertEquals(deviceIds, new HashSet<>(pools.getInfo(token, newPoolId).getDeviceList()));

			session.stop(token);
			XmlRpcException closed = assertThrows(XmlRpcException.class, () -> pools.getList(token));
			assertInstanceOf(InvalidToken.class, T2MExceptionFactory.createInstance(closed));
		} finally {
			standIn.stop();
		}
	}
}
