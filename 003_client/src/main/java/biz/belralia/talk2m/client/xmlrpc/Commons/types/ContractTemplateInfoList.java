/*
 * Wraps an ordered list of ContractTemplateInfo objects so that an XML-RPC array can be read into
 * it and written back as a list of maps, one element at a time.
 */
package biz.belralia.talk2m.client.xmlrpc.Commons.types;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class ContractTemplateInfoList extends LinkedList<ContractTemplateInfo> {

    public ContractTemplateInfoList() {
        super();
    }

    /**
     * Takes an array or any Iterable, and any other value, including null, gives an empty list. A
     * non-Map element becomes a default-valued entry rather than null.
     */
    public ContractTemplateInfoList(Object obj) {
        if (obj instanceof Object[]) {
            Object[] list = (Object[]) obj;
            for (Object i : list) {
                add(new ContractTemplateInfo(i));
            }
        } else if (obj instanceof Iterable) {
            Iterable list = (Iterable) obj;
            for (Object i : list) {
                add(new ContractTemplateInfo(i));
            }
        }
    }

    /**
     * Null entries are written as nulls at the same positions.
     */
    public List toXmlRpcObj() {
        List<Map> result = new LinkedList<Map>();
        for (ContractTemplateInfo o : this) {
            if (o == null) {
                result.add(null);
            } else {
                result.add(o.toXmlRpcObj());
            }
        }
        return result;
    }

    public String toString() {
        return Arrays.toString(this.toArray());
    }

}
