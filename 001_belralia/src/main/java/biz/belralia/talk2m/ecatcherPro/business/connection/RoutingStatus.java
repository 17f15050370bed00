/*
 * Records, per subnet, the reply to its route request, and lists the subnets whose reply is a
 * successful or a failed Route response. ReturnCode maps numeric codes to named constants, with
 * unknown as the fallback.
 */
package biz.belralia.talk2m.ecatcherPro.business.connection;

import biz.belralia.utils.net.Subnet;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;

public class RoutingStatus {

    public enum ReturnCode {
        unknown(-1),
        ok(1),
        isIncluded(2),
        includes(3),
        maskGateway(4),
        maskDNS(5),
        ipUsed(6),
        not_found(7),
        bad_argument(8),
        denied(9),
        internal(10);

        private int value;
        /**
         * Built after the constants exist; each getValue value is distinct, which toMap requires.
         */
        private static Map<Integer, ReturnCode> reverseLookup =  Arrays.stream(ReturnCode.values()).collect(Collectors.toMap(ReturnCode::getValue, Function.identity()));

        ReturnCode(int value) {
            this.value = value;
        }

        public int getValue() {
            return this.value;
        }

        /**
         * Unmapped ints, e.g. 0 or 42, give unknown, as does -1 itself.
         */
        public static ReturnCode fromInt(int value) {
            return reverseLookup.getOrDefault(value, ReturnCode.unknown);
        }
    }

    private Map<Subnet, CommandResponse> subnets;

    public RoutingStatus() {
        subnets = new HashMap<>();
    }

    /**
     * A later reply for an equal subnet replaces the earlier one.
     */
    public void setSubnet(Subnet subnet, CommandResponse code) {
        subnets.put(subnet, code);
    }

    public Map<Subnet, CommandResponse> getSubnets() {
        return Collections.unmodifiableMap(subnets);
    }

    /**
     * Returns a list built once, so it does not follow later changes.
     */
    private Collection<Subnet> getSubnets(Predicate<CommandResponse> predicate){
        return getSubnets().entrySet().stream()
                .filter(entry->predicate.test(entry.getValue()))
                .map(Map.Entry::getKey)
                .collect(Collectors.toList());
    }

    /**
     * Replies in the Generic or a null category, e.g. "OK" or "0:", appear in neither this list
     * nor the failed one.
     */
    public Collection<Subnet> getRoutedSubnets(){
        return getSubnets(r->r.getCategory() == CommandResponse.ResponseCategory.Route && r.isSuccess()) ;
    }

    public Collection<Subnet> getFailedSubnets(){
        return getSubnets(r->r.getCategory() == CommandResponse.ResponseCategory.Route && !r.isSuccess()) ;
    }


}
