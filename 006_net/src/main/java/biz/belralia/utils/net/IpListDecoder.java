/*
 * Picks one IPv4 address out of a comma-separated list, scanning from the rightmost entry, and
 * returns an empty string when none qualifies; the two public methods differ only in whether
 * private ranges are accepted.
 */
package biz.belralia.utils.net;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class IpListDecoder {
    private static final Logger logger = LoggerFactory.getLogger(IpListDecoder.class);

    public static String cleanIp(String ip) {
        return cleanIp(ip, false);
    }

    public static String cleanIpWithPrivateIps(String ip) {
        return cleanIp(ip, true);
    }

    private static String cleanIp(String ip, boolean privateIpsAllowed) {
        if( ip == null || ip.isEmpty()) {
            logger.info("Empty ip address received");
            return "";
        }

        String[] split = ip.split(",");

        for (int lastIndex = split.length-1; lastIndex >= 0; lastIndex--) {
            String result = split[lastIndex].trim();
            String[] resultSplited = result.split(":");
            result = resultSplited[0];

            // Validity is tested first because && then skips Subnet.isAPrivateAddress, which
            // throws IllegalArgumentException on a non-IPv4 string.
            if(Ipv4.isValidIPv4Address(result) && (privateIpsAllowed || !Subnet.isAPrivateAddress(result)))  {
                return result;
            }

            logger.info("Invalid ip address received: [" + ip + "] and extracted [" + result + "]");
        }

        logger.info("No valid addresses received");
        return "";
    }
}
