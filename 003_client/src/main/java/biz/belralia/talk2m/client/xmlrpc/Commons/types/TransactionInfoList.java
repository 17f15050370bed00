/*
 * A linked list of TransactionInfo that can be filled from an XML-RPC array, given as an Object[]
 * or any Iterable, and turned back into a list of maps. Any other input, including null, gives an
 * empty list.
 */
package biz.belralia.talk2m.client.xmlrpc.Commons.types;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public class TransactionInfoList extends LinkedList<TransactionInfo> {

    public TransactionInfoList(){
        super();
    }

    public TransactionInfoList(Object obj){
        super();
        if (obj instanceof Object[]) {
            Object[] list = (Object[]) obj;
            // Every element, null or not, goes through the TransactionInfo Map constructor, so a
            // non-map element becomes a default record rather than a null entry.
            for (Object i : list) { add(new TransactionInfo(i)); }
        } else if (obj instanceof Iterable) {
            Iterable list = (Iterable) obj;
            for (Object i : list) { add(new TransactionInfo(i)); }
        }
    }

    @SuppressWarnings("unchecked")
    public List toXmlRpcObj() {
        List ret = new LinkedList<>();
        for (TransactionInfo o : this) {
            // Null entries, which only direct add calls can create, stay null so positions line
            // up.
            if (o == null) { ret.add(null); }
            else { ret.add(o.toXmlRpcObj()); }
        }
        return ret;
    }
    @Override
    public String toString () {
        return Arrays.toString(this.toArray());
    }

}
