/*
 * Holds FeatureSwitch objects, one built per element of an XML-RPC array given as an Object array
 * or an Iterable. toXmlRpcObj turns them back into a list using each element's own toXmlRpcObj.
 */
package biz.belralia.talk2m.client.xmlrpc.Commons.types;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public class FeaturesSwitchesList extends LinkedList<FeatureSwitch>{
    public FeaturesSwitchesList(){}

    /**
     * Input of any other type, or null, yields an empty list.
     */
    public FeaturesSwitchesList(Object obj){
        if (obj instanceof Object[]){
            Object[] temp = (Object[]) obj;
            for (Object i : temp) this.add(new FeatureSwitch(i));
        }else if (obj instanceof Iterable){
            Iterable<Object> temp = (Iterable<Object>) obj;
            for (Object i : temp) this.add(new FeatureSwitch(i));
        }
    }

    public List toXmlRpcObj(){
        LinkedList<Object> res = new LinkedList<Object>();
        for (FeatureSwitch o : this){
            // A null entry is kept as null, so positions match.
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
