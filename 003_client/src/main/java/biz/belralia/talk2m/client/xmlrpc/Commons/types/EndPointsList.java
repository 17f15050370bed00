/*
 * Holds an ordered list of endpoints decoded from an XML-RPC array, which may arrive as an Object
 * array or as an Iterable. toXmlRpcObj encodes it back as a list of struct maps.
 */
package biz.belralia.talk2m.client.xmlrpc.Commons.types;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public class EndPointsList extends LinkedList<EndPoint>{
    public EndPointsList(){}

    /**
     * Input of any other type, null included, leaves the list empty.
     */
    public EndPointsList(Object obj){
        if (obj instanceof Object[]){
            Object[] temp = (Object[]) obj;
            for (Object i : temp) this.add(new EndPoint(i));
        }else if (obj instanceof Iterable){
            Iterable<Object> temp = (Iterable<Object>) obj;
            for (Object i : temp) this.add(new EndPoint(i));
        }
    }

    public List toXmlRpcObj(){
        LinkedList<Object> res = new LinkedList<Object>();
        for (EndPoint o : this){
            // Null entries stay null, so positions are kept.
            if (o == null) { res.add(null); continue; }
            res.add(o.toXmlRpcObj());
        }
        return res;
    }

    @Override
    public String toString() {
        return Arrays.toString(toArray());
    }
}
