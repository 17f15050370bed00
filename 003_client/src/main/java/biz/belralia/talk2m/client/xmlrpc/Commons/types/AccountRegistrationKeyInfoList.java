package biz.belralia.talk2m.client.xmlrpc.Commons.types;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

/**
 * Class: AccountRegistrationKeyInfoList
 * This class represent a list of type AccountRegistrationKeyInfo and provides helpers methods to manipulate it.
 */
public class AccountRegistrationKeyInfoList extends LinkedList<AccountRegistrationKeyInfo> {
    public AccountRegistrationKeyInfoList() {
        super();
    }

    /**
     * Accepts an array or any Iterable; any other value, null included, leaves the list empty.
     * Each element is converted separately, so a non-Map element becomes an object with default
     * fields.
     */
    public AccountRegistrationKeyInfoList(Object o) {
        super();
        if (o instanceof Object[]) {
            for (Object i : (Object[])o) {
                this.add(new AccountRegistrationKeyInfo(i));
            }
        } else if (o instanceof Iterable) {
            for(Object i : (Iterable)o) {
                this.add(new AccountRegistrationKeyInfo(i));
            }
        }
    }

    /**
     * Method to export to XML RPC.
     * @return XML RPC <code>Object</code> ready to be exported
     */
    public List toXmlRpcObj() {
        // Null entries stay null in the output so the positions match this list one to one.
        List result = new LinkedList();
        for (AccountRegistrationKeyInfo o : this) {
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
