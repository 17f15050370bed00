/*
 * A linked list of CodedEntry values that converts to and from the XML-RPC array form. The Object
 * constructor wraps each array element in a CodedEntry, and toXmlRpcObj maps each entry back
 * through its own toXmlRpcObj.
 */
package biz.belralia.talk2m.client.xmlrpc.Commons.types;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public class CodeList extends LinkedList<CodedEntry> {

   //
   // Constructors
   //

   public CodeList() {
   } 

   public CodeList(Object obj) {
   
      // Input that is not an Object array yields an empty list rather than an error.
      if (!(obj instanceof Object[])) {
         return;
      }
   
      final Object[] list = (Object[]) obj;
   
      for (final Object i : list) {
         add(new CodedEntry(i));
      }
   
   } 

   public CodeList(final Iterable list) {
   
      for (Object i : list) {
         add(new CodedEntry(i));
      }
   
   } 

   //
   // XmlRpc methods
   //

   public List toXmlRpcObj() {
   
      LinkedList result = new LinkedList();
   
      for (CodedEntry o : this) {
      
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
