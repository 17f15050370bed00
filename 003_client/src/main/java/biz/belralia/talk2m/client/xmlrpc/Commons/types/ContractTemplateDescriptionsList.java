/*
 * Wraps an ordered list of ContractTemplateDescription objects so that an XML-RPC array can be
 * read into it and written back as a list of maps, one element at a time.
 */
package biz.belralia.talk2m.client.xmlrpc.Commons.types;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class ContractTemplateDescriptionsList extends LinkedList<ContractTemplateDescription> {

    public ContractTemplateDescriptionsList() {
        super();
    }

    /**
     * Takes an array or any Iterable, and any other value, including null, gives an empty list.
     * Each element goes through the Map constructor, so a non-Map element becomes a default-valued
     * entry, not null.
     */
    public ContractTemplateDescriptionsList(Object obj) {
        if (obj instanceof Object[]) {
            Object[] list = (Object[]) obj;
            for (Object i : list) {
                add(new ContractTemplateDescription(i));
            }
        } else if (obj instanceof Iterable) {
            Iterable list = (Iterable) obj;
            for (Object i : list) {
                add(new ContractTemplateDescription(i));
            }
        }
    }

    /**
     * Null entries are written as nulls in place, so positions stay aligned with this list.
     */
    public List toXmlRpcObj() {
        List<Map> result = new LinkedList<Map>();
        for (ContractTemplateDescription o : this) {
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
