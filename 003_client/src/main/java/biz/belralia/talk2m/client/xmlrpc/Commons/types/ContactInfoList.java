/*
 * A linked list of ContactInfo values that converts to and from the XML-RPC array form. Each array
 * or iterable element is wrapped in a ContactInfo, and toXmlRpcObj turns each one back through its
 * own toXmlRpcObj.
 */
package biz.belralia.talk2m.client.xmlrpc.Commons.types;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public class ContactInfoList extends LinkedList<ContactInfo> {

   //
   // Constructors
   //

   public ContactInfoList() {
   } 

   public ContactInfoList(Object obj) {
   
      // Input that is not an Object array yields an empty list rather than an error.
      if (!(obj instanceof Object[])) {
         return;
      }
   
      final Object[] list = (Object[]) obj;
   
      for (final Object i : list) {
         add(new ContactInfo(i));
      }
   
   } 

   public ContactInfoList(final Iterable list) {
   
      // A null Iterable throws NullPointerException from the for-each loop.
      for (Object i : list) {
         add(new ContactInfo(i));
      }
   
   } 

   //
   // XmlRpc methods
   //

   public List toXmlRpcObj() {
   
      LinkedList result = new LinkedList();
   
      for (ContactInfo o : this) {
      
         // Null entries stay null at the same position, so the output keeps the list's length.
         if (o == null) {
            result.add(null);
            continue;
         }
      
         result.add(o.toXmlRpcObj());
      }
   
      return result;
   }

   //
   // Override Object methods
   //

   public String toString() {
      return Arrays.toString(this.toArray());
   }
}
