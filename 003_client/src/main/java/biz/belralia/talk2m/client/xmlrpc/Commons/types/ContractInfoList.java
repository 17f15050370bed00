/*
 * Holds ContractInfo entries as a linked list and converts them to and from XML-RPC data. The
 * Object constructor wraps each element of its input in a ContractInfo, and toXmlRpcObj turns each
 * entry back with that entry's toXmlRpcObj.
 */
package biz.belralia.talk2m.client.xmlrpc.Commons.types;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public class ContractInfoList extends LinkedList<ContractInfo> {

    public ContractInfoList() {
    }

    /**
     * Input that is neither an array nor an Iterable, null included, leaves the list empty.
     */
    public ContractInfoList(Object oj) {
        if (oj instanceof Object[]) {
            final Object[] list = (Object[]) oj;
            for (final Object i : list) {
                add(new ContractInfo(i));
            }
        } else if (oj instanceof Iterable) {
            final Iterable list = (Iterable) oj;
            for (final Object i : list) {
                add(new ContractInfo(i));
            }
        }
    }

    public List toXmlRpcObj() {
        final LinkedList result = new LinkedList();
        for (final ContractInfo o : this) {
            // Null entries stay null, so the output keeps the same positions.
            if (o == null) {
                result.add(null);
            } else {
                result.add(o.toXmlRpcObj());
            }
        }
        return result;
    }

    @Override
    public String toString() {
        return Arrays.toString(toArray());
    }

}
