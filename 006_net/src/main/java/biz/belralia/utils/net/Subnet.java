/*
 * Models an IPv4 subnet with 32-bit values held in longs: calculate derives the network and
 * broadcast addresses from an address and mask and stores them as an inclusive commons-lang3
 * Range, which the accessors read. Host bounds low and high drop the network and broadcast ends
 * except for blocks of one or two addresses, and membership, counting and listing use those
 * bounds, while overlap and containment compare the full Range. Static helpers check CIDR strings
 * and netmasks and test the three private IPv4 blocks.
 */
package biz.belralia.utils.net;

import java.util.List;

import org.apache.commons.lang3.Range;

public class Subnet {

    public static final Subnet PRIVATE_10_0_0_0 = new Subnet("10.0.0.0/8");
    public static final Subnet PRIVATE_192_168_0_0 = new Subnet("192.168.0.0/16");
    public static final Subnet PRIVATE_172_16_0_0 = new Subnet("172.16.0.0/12");

    public static boolean isAPrivateAddress(String address) {
        return PRIVATE_10_0_0_0.isInRange(address) ||
        PRIVATE_192_168_0_0.isInRange(address) ||
        PRIVATE_172_16_0_0.isInRange(address);
    }

    public static boolean isASubnet(String cidrNotation) {
        if( cidrNotation.contains("/") ) {
            String[] parts = cidrNotation.split("/");
            if( parts.length < 2 || parts[1].isEmpty() ) {
                return false;
            }
            try {
                byte nbBits = Byte.parseByte(parts[1]);
                return nbBits < 32;
            } catch(NumberFormatException ex) {
                return false;
            }
        }
        return false;
    }

    /**
     * Any NumberFormatException raised while building the CIDR string yields false instead of
     * propagating.
     */
    public static boolean isASubnet(String address, String mask) {
        try {
            return isASubnet(Ipv4.toCidrNotation(address, mask));
        } catch( NumberFormatException ex) {
            return false;
        }
    }

    // cidrNotation = 192.168.0.108/24
    public Subnet(String cidrNotation) {
        List<String> explodeCidrNotation = Ipv4.explodeCidrNotation(cidrNotation);
        calculate(explodeCidrNotation.get(0), explodeCidrNotation.get(1));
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

    

    private long netmask = 0L;
    private long address = 0L;
    private Range<Long> range;

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }

        if ((obj == null) || (obj.getClass() != getClass())) {
            return false;
        }

        // object must be a Subnet at this point
        Subnet otherSub = (Subnet) obj;
        return ((netmask == otherSub.netmask) && (address == otherSub.address) && range.equals(otherSub.range));
    }

    @Override
    public int hashCode() {
        // Sums in long and truncates to int only at the end, so subnets that are equal by netmask,
        // address and Range hash alike.
        long prime = 31;
        long result = 1;
        result = prime * result + netmask;
        result = prime * result + address;
        result = prime * result + ((range == null) ? 0 : range.hashCode());

        return (int) result;
    }

    private long netmask() {
        return netmask;
    }

    private long network() {
        return range.getMinimum();
    }

    private long address() {
        return address;
    }

    private long broadcast() {
        return range.getMaximum();
    }

    private long low() {
        return network() + 1 >= broadcast() ? network() : network() + 1;
    }

    private long high() {
        return broadcast() - 1 <= network() ? broadcast() : broadcast() - 1;
    }

    public boolean isInRange(String address) {
        if (!Ipv4.isValidIPv4Address(address)) {
            throw new IllegalArgumentException(address + " must be an IP address");
        }
        return isInRange(Ipv4.ipToLong(address));
    }

    private boolean isInRange(long address) {
        return low() <= address && address <= high();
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
        // The int cast keeps the low 32 bits, which is all calculate ever stores in netmask.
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

    public int getAddressCount() {
        // Counts from low up to high inclusive, so for a /24 this is 254 - 1 + 1 = 254 hosts.
        return (int) (high() - low() + 1);
    }


    public String getCidrSignature() {
        return Ipv4.toCidrNotation(Ipv4.toString(Ipv4.toArray_4(address())), Ipv4.toString(Ipv4.toArray_4(netmask())));
    }

    public String[] getAllAddresses() {
        String[] addresses = new String[getAddressCount()];
        int j = 0;
        // The array is sized by getAddressCount, and this ascending loop fills exactly that many
        // slots.
        for (long add = low(); add <= high(); ++add) {
            addresses[j] = Ipv4.toString(Ipv4.toArray_4(add));
            ++j;
        }
        return addresses;
    }

    public boolean overlapSubnet(Subnet subnet){
        // Uses the full network-to-broadcast ranges, so the end addresses that isInRange excludes
        // do count here.
        return subnet.range.isOverlappedBy(this.range);
    }

    public boolean containsSubnet(Subnet innerSubnet){
        return this.range.containsRange(innerSubnet.range);
    }

    private void calculate(String ip, String mask) {
        address = Ipv4.ipToLong(ip);
        netmask = Ipv4.ipToLong(mask);

        long network = address & netmask;
        // ~ on a long also sets the upper 32 bits, so the mask keeps the wildcard within 32 bits.
        long wildcard = ~netmask & 0xffffffffL;
        long broadcast = network | wildcard;

        range = Range.of(network, broadcast);
    }
    
    public static boolean isANetmask(String mask) {
        if (!Ipv4.isValidIPv4Subnet(mask)) {
            return false;
        } 

        long toLong = Ipv4.ipToLong(mask);
        long toCidr = Ipv4.pop((int)Ipv4.ipToLong(mask));
        // Rebuilds a mask of toCidr leading ones and compares, so only contiguous masks match;
        // with toCidr 0 the shift by 32 stays valid on a long and yields 0.
        long toNewLong = ((0xFFFFFFFFL) << (int)(32-toCidr)) & 0xFFFFFFFFL;
        
        return toLong == toNewLong;
    }
}
