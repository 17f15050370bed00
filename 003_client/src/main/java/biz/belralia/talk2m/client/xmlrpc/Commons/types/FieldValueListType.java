/*
 * Holds field values read from an XML-RPC array, given as an Object array or an Iterable, and
 * hands them back as an Object array in list order.
 */
package biz.belralia.talk2m.client.xmlrpc.Commons.types;

import java.util.Arrays;
import java.util.LinkedList;

public class FieldValueListType extends LinkedList<String>{
    public FieldValueListType(){}

    /**
     * Each element is cast to String, so a non-string element throws ClassCastException.
     */
    public FieldValueListType(Object obj){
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
