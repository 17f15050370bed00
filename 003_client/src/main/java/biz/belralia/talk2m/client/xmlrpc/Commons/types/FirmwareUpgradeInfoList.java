package biz.belralia.talk2m.client.xmlrpc.Commons.types;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

/** Type converter for lists of FirmwareUpgradeInfo in XML-RPC */
public class FirmwareUpgradeInfoList extends LinkedList<FirmwareUpgradeInfo> {
    
    /** Constructor */
    public FirmwareUpgradeInfoList() {super();}

    /** Constructor from an array or an Iterable */
    public FirmwareUpgradeInfoList(Object obj) {
        // Input that is neither an array nor an Iterable yields an empty list, and null gives the
        // same result. Each element goes to the single-object constructor, so elements that are
        // not Maps become default entries rather than being skipped.
        super();
        if (obj instanceof Object[]) {
            for (Object i : (Object[]) obj)
                this.add(new FirmwareUpgradeInfo(i));
        } else if (obj instanceof Iterable<?>) {
            for (Object i : (Iterable<?>) obj)
                this.add(new FirmwareUpgradeInfo(i));
        }
    }
    
    /** Serialize list to List - XML-RPC type */
    public List toXmlRpcObj() {
        LinkedList<Object> result = new LinkedList<Object>();
        for (FirmwareUpgradeInfo o : this) {
            // Null entries are kept as nulls so that positions match the source list one to one.
            if (o == null) {
                result.add(null);
                continue;
            }
            result.add(o.toXmlRpcObj());
        }
        return result;
    }
    
    /** Converts FirmwareUpgradeInfoList to a String */
    public String toString() {
        return Arrays.toString(this.toArray());
    }

}
