/*
 * Holds three string fields describing a client (a unique ID, a client version and an interface
 * version) and converts them to and from the map form used for XML-RPC. The Object constructor
 * reads such a map by key, and toXmlRpcObj builds one back. equals and hashCode both work over the
 * same three fields, so instances compare by value.
 */
package biz.belralia.talk2m.client.xmlrpc.Commons.types;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

public class ClientInfo {

   //
   // Constructors
   //

   public ClientInfo() {
   } 

   public ClientInfo(Object obj) {
   
      // Any input that is not a Map leaves all three fields at their empty-string defaults, since
      // field initializers run before this body.
      if (obj instanceof Map) {
      
         Map map = (Map) obj;
      
         Object uniqueID_raw = map.get("uniqueID");
         // A missing key gives null here, which toXmlRpcObj and toString later skip; a value that
         // is not a String throws ClassCastException.
         uniqueID = (String) uniqueID_raw;
      
         Object clientVersion_raw = map.get("clientVersion");
         clientVersion = (String) clientVersion_raw;
      
         Object interfaceVersion_raw = map.get("interfaceVersion");
         interfaceVersion = (String) interfaceVersion_raw;
      
      }
   } 

   //
   // Bean methods
   //

   private String uniqueID = "";
   public String getUniqueID() {
      return uniqueID;
   }
   public void setUniqueID(String uniqueID) {
      this.uniqueID = uniqueID;
   }

   private String clientVersion = "";
   public String getClientVersion() {
      return clientVersion;
   }
   public void setClientVersion(String clientVersion) {
      this.clientVersion = clientVersion;
   }

   private String interfaceVersion = "";
   public String getInterfaceVersion() {
      return interfaceVersion;
   }
   public void setInterfaceVersion(String interfaceVersion) {
      this.interfaceVersion = interfaceVersion;
   }

   //
   // XmlRpc methods
   //

   @SuppressWarnings("rawtypes")
   public Map toXmlRpcObj() {
   
      HashMap map = new HashMap();
   
      // Null fields are left out of the map rather than sent as null entries, while the
      // empty-string defaults are still sent.
      if (uniqueID != null) {
         map.put("uniqueID", uniqueID);
      }
      if (clientVersion != null) {
         map.put("clientVersion", clientVersion);
      }
      if (interfaceVersion != null) {
         map.put("interfaceVersion", interfaceVersion);
      }
   
      return map;
   }

   //
   // Override Object methods
   //

   public String toString() {
   
      StringBuilder sb = new StringBuilder();
   
      sb.append(getClass().getName() + "={");
   
      if (uniqueID != null) {
         sb.append("uniqueID=" + uniqueID + ", ");
      }
   
      if (clientVersion != null) {
         sb.append("clientVersion=" + clientVersion + ", ");
      }
   
      if (interfaceVersion != null) {
         sb.append("interfaceVersion=" + interfaceVersion + ", ");
      }
   
      // Each present field appends a trailing comma, so the output ends like "interfaceVersion=2,
      // }".
      sb.append("}");
   
      return sb.toString();
   }

   public boolean equals(final Object o) {
   
      if (o == this) {
         return true;
      }
   
      if (!(o instanceof ClientInfo)) {
         return false;
      }
   
      final ClientInfo inst = (ClientInfo) o;
   
      // EqualsBuilder compares each pair null-safely, so two instances that both hold null in a
      // field still count as equal.
      return new EqualsBuilder().
      
      append(this.uniqueID, inst.uniqueID).
      append(this.clientVersion, inst.clientVersion).
      append(this.interfaceVersion, inst.interfaceVersion).
      
      isEquals();
   }

   public int hashCode() {
      // Hashes the same three fields that equals compares, so equal instances get equal hash
      // codes.
      return new HashCodeBuilder(19, 31).
      
      append(uniqueID).
      append(clientVersion).
      append(interfaceVersion).
      
      toHashCode();
   }
}
