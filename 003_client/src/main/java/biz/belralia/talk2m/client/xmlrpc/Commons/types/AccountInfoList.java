package biz.belralia.talk2m.client.xmlrpc.Commons.types;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

/**
 * Class: AccountInfoList
 * This class represent a list of type AccountInfo and provides helpers methods to manipulate it.
 */
public class AccountInfoList extends LinkedList<AccountInfo> {
    public AccountInfoList() {
        super();
    }

    /**
     * Accepts either an array or any Iterable, as the XML-RPC layer may hand back either form; any
     * other value, including null, leaves the list empty.
     */
    public AccountInfoList(Object o) {
        super();
        if (o instanceof Object[]) {
            for (Object i : (Object[])o) {
                this.add(new AccountInfo(i));
            }
        } else if (o instanceof Iterable) {
            for(Object i : (Iterable)o) {
                this.add(new AccountInfo(i));
            }
        }
    }

    /**
     * Method to export to XML RPC.
     * @return XML RPC <code>Object</code> ready to be exported
     */
    public List toXmlRpcObj() {
        // Null entries are kept as null so the exported list keeps the same length and order as
        // this one.
        List result = new LinkedList();
        for (AccountInfo o : this) {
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
        return Arrays.toString(this.toArray());
    }
}
