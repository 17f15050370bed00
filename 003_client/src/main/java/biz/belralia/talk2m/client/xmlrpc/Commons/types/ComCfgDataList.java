/*
 * A LinkedList of ComCfgData that turns an XML-RPC array, given as an Object[] or an Iterable,
 * into entries, and turns them back into a list of struct maps.
 */
package biz.belralia.talk2m.client.xmlrpc.Commons.types;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public class ComCfgDataList extends LinkedList<ComCfgData> {

   public ComCfgDataList() {
   }

   /**
    * Any other argument, including null, leaves the list empty. A non-Map element still becomes an
    * entry, with "" fields.
    */
   public ComCfgDataList(Object obj) {
      if (obj instanceof Object[]) {
         Object[] array = (Object[]) obj;
         for (Object i : array) {
            this.add(new ComCfgData(i));
         }
      } else if (obj instanceof Iterable) {
         Iterable<Object> iterable = (Iterable<Object>) obj;
         for (Object i : iterable) {
            this.add(new ComCfgData(i));
         }
      }
   }
   
   public List toXmlRpcObj() {
      LinkedList<Object> result = new LinkedList<>();
      
      for(ComCfgData o : this) {
         // A null entry stays null, so positions in the result match positions in this list.
         if(o == null) {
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
