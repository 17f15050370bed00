/*
 * Holds a list of DeviceConnectionInfo records and converts it to and from the XML-RPC array form,
 * passing each element through DeviceConnectionInfo's own conversion.
 */
package biz.belralia.talk2m.client.xmlrpc.Commons.types;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public class DeviceConnectionInfoList extends LinkedList<DeviceConnectionInfo> {
   
   public DeviceConnectionInfoList() {
   }
   
   /**
    * An Object array or any Iterable is read element by element in order. Anything else, null
    * included, leaves the list empty.
    */
   public DeviceConnectionInfoList( Object xmlRpcValue ) {
     if ( xmlRpcValue instanceof Object[] ) {
       Object[] array = (Object[])xmlRpcValue;
       for ( Object i : array ) {
         add( new DeviceConnectionInfo( i ) );
       }
     } else if ( xmlRpcValue instanceof Iterable ) {
       for ( Object i : (Iterable)xmlRpcValue ) {
         add( new DeviceConnectionInfo( i ) );
       }
     }
   }
   
   /**
    * Null entries are kept as null so output positions match the list's.
    */
   public List toXmlRpcObj(){
     List result = new LinkedList();
     for ( DeviceConnectionInfo o : this ) {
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
      // Prints each record's own toString inside brackets, separated by ", ".
      return Arrays.toString( this.toArray() );
   }
}
