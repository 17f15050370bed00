/*
 * Models an IPv4 subnet as an address, a netmask and a LongRange running from the network address
 * to the broadcast address. calculate derives all three from strings. The getters turn these longs
 * back into dotted text through Ipv4. low and high leave out the network and broadcast addresses,
 * except for two-address blocks, where both are kept. Static helpers check CIDR text and netmasks
 * without building an instance.
 */
package biz.belralia.utils.net;

import java.util.List;

import org.apache.commons.lang.math.LongRange;

public class Subnet {

	public static boolean isASubnet(String cidrSubnet) {
		if (!cidrSubnet.contains("/"))
			return false;

		String[] parts = cidrSubnet.split("/");
		// A text ending in "/" splits to one part, so it is rejected before the index access.
		if (parts.length < 2 || parts[1].isEmpty()) {
			return false;
		}
		
		try {
			byte nbits = Byte.parseByte(parts[1]);
			return (nbits < 32); 
		} catch (NumberFormatException e) {
			return false;
		}
	}
	
	/**
	 * A NumberFormatException from building the CIDR text makes the result false.
	 */
	public static boolean isASubnet(String address, String netmask) {
		try {
			return isASubnet(Ipv4.toCidrNotation(address, netmask));
		} catch (NumberFormatException e) {
			return false;
		}
	}

	/**
	 * The first element is used as the address and the second as the mask.
	 */
	public Subnet(String cidrNotation) {
		List<String> parts = Ipv4.explodeCidrNotation(cidrNotation);
		calculate(parts.get(0), parts.get(1));
	}

	@Override
	public String toString() {
		return getCidrSignature() + "[ " + getNetworkAddress() + "-" + getBroadcastAddress() + "]";
	}

	public Subnet(String address, String mask) {
		calculate(address, mask);
	}

	private Subnet() {
	}

	private long netmask = 0;
	private long address = 0;

	private LongRange range;

	@Override
	public boolean equals(Object obj) {
		if (obj == this) {
			return true;
		}

		if ((obj == null) || (obj.getClass() != this.getClass())) {
			return false;
		}
		// object must be Subnet at this point
		Subnet otherSub = (Subnet) obj;
		return (netmask == otherSub.netmask) && (address == otherSub.address) && (range.equals(otherSub.range));

	}

	@Override
	public int hashCode() {
		long prime = 31;

		long result = 1;
		result = prime * result + netmask;
		result = prime * result + address;
		result = prime * result + ((range == null) ? 0 : range.hashCode());
		// The cast keeps only the low 32 bits; equal subnets still get equal hashes.
		return (int) result;
	}

	private long netmask() {
		return netmask;
	}

	private long network() {
		return range.getMinimumLong();
	}

	private long address() {
		return address;
	}

	private long broadcast() {
		return range.getMaximumLong();
	}

	private long low() {
		if (network() + 1 == broadcast())
			return network();
		return network() + 1;
	}

	private long high() {
		if (broadcast() - 1 == network())
			return broadcast();
		return broadcast() - 1;
	}

	public boolean isInRange(String ipAddress) {
		if (!Ipv4.isValidIPv4Address(ipAddress))
			throw new IllegalArgumentException(ipAddress + " must be an IP address");

		return isInRange(Ipv4.ipToLong(ipAddress));
	}

	private boolean isInRange(long ip) {
		return low() <= ip && ip <= high();
	}

	public String getBroadcastAddress() {
		return Ipv4.toString(Ipv4.toArray_4(broadcast()));
	}

	public String getNetworkAddress() {
		return Ipv4.toString(Ipv4.toArray_4(network()));
	}

	public String getNetmask() {
		return Ipv4.toString(Ipv4.toArray_4(netmask()));
	}

	public int getNbBit() {
		return Ipv4.pop((int) netmask());
	}

	public String getAddress() {
		return Ipv4.toString(Ipv4.toArray_4(address()));
	}

	public String getLowAddress() {
		return Ipv4.toString(Ipv4.toArray_4(low()));
	}

	public String getHighAddress() {
		return Ipv4.toString(Ipv4.toArray_4(high()));
	}

	/**
	 * Counts from low up to broadcast; for a /24 that is 255 - 1 = 254.
	 */
	public int getAddressCount() {
		return (int) (broadcast() - low());
	}

	public String getCidrSignature() {
		return Ipv4.toCidrNotation(Ipv4.toString(Ipv4.toArray_4(address())), Ipv4.toString(Ipv4.toArray_4((netmask()))));
	}

	public String[] getAllAddresses() {

		// For a /24 this is 254 - 1 + 1 = 254 entries.
		int ifinal = (int) (high() - low() + 1);

		String[] addresses = new String[ifinal];

		int j = 0;
		// Fills low through high; for a /31, high equals broadcast, so the array is sized from
		// high rather than from the address count.
		for (long add = low(); add <= high(); add++) {
			addresses[j] = Ipv4.toString(Ipv4.toArray_4(add));
			j++;

		}
		return addresses;
	}

	/**
	 * Both checks compare the inclusive network-to-broadcast ranges, not the host ranges.
	 */
	public boolean overlapSubnet(Subnet subnet) {
		return this.range.overlapsRange(subnet.range);
	}

	public boolean containsSubnet(Subnet innerSubnet) {
		return this.range.containsRange(innerSubnet.range);
	}

	private void calculate(String ip, String mask) {
		address = Ipv4.ipToLong(ip);
		netmask = Ipv4.ipToLong(mask);
		long network = address & netmask;
		long wildcard = ~netmask & 0x0FFFFFFFFl;
		long broadcast = network | wildcard;

		range = new LongRange(network, broadcast);

	}

	public static boolean isANetmask(String netmask) {
		// check valid ip pattern
		if (!Ipv4.isValidIPv4Subnet(netmask))
			return false;

		long toLong = Ipv4.ipToLong(netmask);

		int nbpop = Ipv4.pop((int) Ipv4.ipToLong(netmask));
		long toNewLong = 0xFFFFFFFFl << (32 - nbpop) & 0xFFFFFFFFl;

		return (toLong == toNewLong);
	}

}
