package biz.belralia.utils.net;

import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Helpers on IPv4 addresses written as text: dotted quads ("192.168.0.10"), CIDR notation
 * ("192.168.0.0/24") and address with a dotted mask ("192.168.0.0/255.255.255.0").
 */
public class Ipv4 {

    private static final String BYTE = "([01]?\\d\\d?|2[0-4]\\d|25[0-5])";
    private static final String ADDRESS = BYTE + "\\." + BYTE + "\\." + BYTE + "\\." + BYTE;

    private static final Pattern ADDRESS_PATTERN = Pattern.compile("^" + ADDRESS + "$");
    // An address alone, or followed by a prefix length (0 to 32) or by a dotted mask
    private static final Pattern SUBNET_PATTERN = Pattern.compile(
            "^" + ADDRESS + "((/(\\d|[1-2]\\d|3[0-2]))|(/" + ADDRESS + "))?$");

    /**
     * Prefix length of a single host.
     */
    private static final String SINGLE_HOST_BITS = "32";

    private Ipv4() {
    }

    /**
     * @return true if the text is a dotted quad, each byte from 0 to 255
     */
    public static boolean isValidIPv4Address(String address) {
        return address != null && ADDRESS_PATTERN.matcher(address).matches();
    }

    /**
     * @return true if the text is an address, alone or followed by "/bits" or "/dotted mask"
     */
    public static boolean isValidIPv4Subnet(String subnet) {
        return subnet != null && SUBNET_PATTERN.matcher(subnet).matches();
    }

    /**
     * The default gateway (default route) address is 0.0.0.0.
     *
     * @return true if the text is the address 0.0.0.0, whatever its writing ("0.00.0.0")
     */
    public static boolean isDefaultGateway(String address) {
        return isValidIPv4Address(address) && ipToLong(address) == 0L;
    }

    /**
     * @return the 32 bits of the address, as a positive long
     * @throws NumberFormatException if the text is not a dotted quad
     */
    public static long ipToLong(String address) {
        if (!isValidIPv4Address(address)) {
            throw new NumberFormatException("Not an IPv4 address: " + address);
        }
        long result = 0L;
        for (String part : address.split("\\.")) {
            result = (result << 8) | Integer.parseInt(part);
        }
        return result;
    }

    /**
     * @return the 4 bytes of the address, most significant first
     */
    public static int[] toArray_4(long address) {
        // Filled from index 3 down, so index 0 is the most significant byte. Only the low 32 bits
        // of the long are read.
        int[] result = new int[4];
        for (int i = 3; i >= 0; i--) {
            result[i] = (int) (address & 0xff);
            address >>>= 8;
        }
        return result;
    }

    /**
     * @return the dotted quad of the given bytes
     */
    public static String toString(int[] address) {
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < address.length; i++) {
            if (i > 0) {
                result.append('.');
            }
            result.append(address[i]);
        }
        return result.toString();
    }

    /**
     * @return the number of bits set, i.e. the prefix length of a netmask
     */
    public static int pop(int x) {
        return Integer.bitCount(x);
    }

    /**
     * @param address an address
     * @param mask a dotted netmask
     * @return the CIDR notation, for example "192.168.0.10/24"
     * @throws NumberFormatException if the address or the mask is not a dotted quad
     */
    public static String toCidrNotation(String address, String mask) {
        // Parsed only so that a bad address throws. The value is not used.
        ipToLong(address);
        return address + "/" + pop((int) ipToLong(mask));
    }

    /**
     * Converts an address, alone or followed by "/bits" or "/dotted mask", to CIDR notation. An
     * address alone is a single host: "/32".
     */
    public static String toCidrNotation(String ip) {
        // Null text throws NullPointerException here. Neither the address nor a "/bits" suffix is
        // checked, and a "/bits" text comes back unchanged.
        int slash = ip.indexOf('/');
        if (slash < 0) {
            return ip + "/" + SINGLE_HOST_BITS;
        }
        String address = ip.substring(0, slash);
        String suffix = ip.substring(slash + 1);
        if (suffix.contains(".")) {
            return toCidrNotation(address, suffix);
        }
        return ip;
    }

    /**
     * @param cidrNotation an address, alone or followed by "/bits" or "/dotted mask"
     * @return the address and its dotted netmask
     */
    public static List<String> explodeCidrNotation(String cidrNotation) {
        String cidr = toCidrNotation(cidrNotation);
        int slash = cidr.indexOf('/');
        int bits = Integer.parseInt(cidr.substring(slash + 1));
        long mask = (0xFFFFFFFFL << (32 - bits)) & 0xFFFFFFFFL;
        return Arrays.asList(cidr.substring(0, slash), toString(toArray_4(mask)));
    }

    /**
     * Text of an address for display and comparison: a single host (alone, "/32" or
     * "/255.255.255.255") gives the address alone, a subnet gives its CIDR notation. Any other
     * text is returned as is.
     */
    public static String formatIp(String ip) {
        // Null and text that is not an address come back unchanged.
        if (!isValidIPv4Subnet(ip)) {
            return ip;
        }
        String cidr = toCidrNotation(ip);
        if (cidr.endsWith("/" + SINGLE_HOST_BITS)) {
            return cidr.substring(0, cidr.indexOf('/'));
        }
        return cidr;
    }
}
