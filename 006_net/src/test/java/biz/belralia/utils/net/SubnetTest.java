/*
 * Checks the IPv4 text helpers: CIDR and dotted-mask forms, subnet ranges and overlap, and picking
 * one address from a comma-separated list.
 */
package biz.belralia.utils.net;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class SubnetTest {

	@Test
	void cidrAndMaskForms() {
		assertEquals("192.168.1.0/24", Ipv4.toCidrNotation("192.168.1.0/255.255.255.0"));
		assertEquals("192.168.1.10", Ipv4.formatIp("192.168.1.10/32"));
		assertEquals("192.168.1.0/24", Ipv4.formatIp("192.168.1.0/255.255.255.0"));
		assertTrue(Ipv4.isValidIPv4Subnet("10.0.0.1"));
		// The prefix part of the pattern allows no value above 32.
		assertFalse(Ipv4.isValidIPv4Subnet("10.0.0.1/33"));
		assertTrue(Ipv4.isDefaultGateway("0.0.0.0"));
		assertFalse(Subnet.isASubnet(Ipv4.toCidrNotation("10.0.0.1")));
		assertTrue(Subnet.isANetmask("255.255.240.0"));
		assertFalse(Subnet.isANetmask("255.0.255.0"));
	}

	@Test
	void rangesAndOverlap() {
		Subnet lan = new Subnet("192.168.1.20/24");
		assertEquals("192.168.1.0", lan.getNetworkAddress());
		assertEquals("192.168.1.255", lan.getBroadcastAddress());
		assertEquals("255.255.255.0", lan.getNetmask());
		assertEquals(24, lan.getNbBit());
		// A /24 has 256 addresses, and leaving out the network and broadcast addresses leaves 254.
		assertEquals(254, lan.getAllAddresses().length);
		assertTrue(lan.isInRange("192.168.1.254"));
		assertFalse(lan.isInRange("192.168.2.1"));
		assertTrue(lan.containsSubnet(new Subnet("192.168.1.128", "255.255.255.128")));
		assertTrue(new Subnet("192.168.0.0/16").overlapSubnet(lan));
		assertTrue(Subnet.isAPrivateAddress("172.16.5.4"));
	}

	@Test
	void forwardedForList() {
		assertEquals("8.8.8.8", IpListDecoder.cleanIp("8.8.8.8, 10.0.0.1:8080"));
		assertEquals("10.0.0.1", IpListDecoder.cleanIpWithPrivateIps("8.8.8.8, 10.0.0.1:8080"));
		// Text that holds no address gives an empty string.
		assertEquals("", IpListDecoder.cleanIp("garbage"));
	}
}
