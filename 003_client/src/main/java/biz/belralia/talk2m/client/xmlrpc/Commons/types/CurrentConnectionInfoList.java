/*
 * Holds a list of CurrentConnectionInfo records and converts it to and from the XML-RPC array
 * form, passing each element through CurrentConnectionInfo's own conversion.
 */
package biz.belralia.talk2m.client.xmlrpc.Commons.types;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public class CurrentConnectionInfoList extends LinkedList<CurrentConnectionInfo> {
   
   public CurrentConnectionInfoList() {
   }
   
   /**
    * Accepts an Object array or any Iterable. Any other argument, including null, yields an empty
    * list, and a non-Map element becomes a default-valued record.
    */
   public CurrentConnectionInfoList( Object xmlRpcValue ) {
     if ( xmlRpcValue instanceof Object[] ) {
       Object[] array = (Object[])xmlRpcValue;
       for ( Object i : array ) {
         add( new CurrentConnectionInfo( i ) );
       }
     } else if ( xmlRpcValue instanceof Iterable ) {
       for ( Object i : (Iterable)xmlRpcValue ) {
         add( new CurrentConnectionInfo( i ) );
       }
     }
   }
   
   /**
    * Null entries are kept as null in place, so output positions match the list's.
    */
   public List toXmlRpcObj(){
     List result = new LinkedList();
     for ( CurrentConnectionInfo o : this ) {
       if ( o == null ) {
         result.add( null );
       } else {
         result.add( o.toXmlRpcObj() );
       }
     }
     return result;
   }


      @Override
   public String toString() {
      return Arrays.toString( this.toArray() );
   }
}
