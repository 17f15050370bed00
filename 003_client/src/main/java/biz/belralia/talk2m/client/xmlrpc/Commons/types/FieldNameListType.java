/*
 * Holds field names decoded from an XML-RPC array, given as an Object array or an Iterable, and
 * returns them as an Object array in the same order.
 */
package biz.belralia.talk2m.client.xmlrpc.Commons.types;

import java.util.Arrays;
import java.util.LinkedList;

public class FieldNameListType extends LinkedList<String>{
    public FieldNameListType(){}

    /**
     * Each element is cast to String, so a non-string throws ClassCastException.
     */
    public FieldNameListType(Object obj){
        if (obj instanceof Object[]){
            Object[] temp = (Object[]) obj;
            for (Object i : temp) this.add((String) i);
        }else if (obj instanceof Iterable){
            Iterable<Object> temp = (Iterable<Object>) obj;
            for (Object i : temp) this.add((String) i);
        }
    }

    public Object[] toXmlRpcObj(){
        return this.toArray();
    }

    @Override
    public String toString() {
        return Arrays.toString(toArray());
    }
}
