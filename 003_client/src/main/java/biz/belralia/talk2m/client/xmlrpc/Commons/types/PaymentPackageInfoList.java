/*
 * Keeps payment packages in a linked list and converts between that list and the array or iterable
 * of maps used for XML-RPC.
 */
package biz.belralia.talk2m.client.xmlrpc.Commons.types;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public class PaymentPackageInfoList extends LinkedList<PaymentPackageInfo> {

    public PaymentPackageInfoList() {
    }

    /**
     * Every element is wrapped, so a null or non-Map element becomes a PaymentPackageInfo with
     * default values rather than being skipped; any other obj, null included, gives an empty list.
     */
    public PaymentPackageInfoList(Object obj) {
        if (obj instanceof Object[]) {
            for (Object i : (Object[]) obj) {
                this.add(new PaymentPackageInfo(i));
            }
        } else if (obj instanceof Iterable) {
            for (Object i : (Iterable) obj) {
                this.add(new PaymentPackageInfo(i));
            }
        }
    }

    public List toXmlRpcObj() {
        // Null entries are kept as null at the same position, so the result has the same length
        // and order as the list.
        LinkedList result = new LinkedList();
        for (PaymentPackageInfo o : this) {
            if (o == null) {
                result.add(null);
                continue;
            }
            result.add(o.toXmlRpcObj());
        }
        return result;
    }

    public String toString() {
        return Arrays.toString(this.toArray());
    }
}
