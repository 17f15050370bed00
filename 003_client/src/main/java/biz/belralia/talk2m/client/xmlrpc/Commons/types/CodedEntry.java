/*
 * Holds a name and code string pair carried as an XML-RPC struct. The Object constructor reads the
 * "name" and "code" keys of a Map, and toXmlRpcObj writes the non-null fields back into a new
 * HashMap; equals and hashCode both use the two fields.
 */
package biz.belralia.talk2m.client.xmlrpc.Commons.types;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

@lombok.Builder
@lombok.AllArgsConstructor
@lombok.Setter
@lombok.Getter
public class CodedEntry {
   private String name = "";
   private String code = "";

   public CodedEntry() {
   }

   /**
    * If obj is not a Map, both fields keep their "" defaults. A key missing from the map sets its
    * field to null, and a non-String value throws ClassCastException.
    */
   public CodedEntry(Object obj) {
      if (obj instanceof Map) {
         Map<String, Object> structMap = (Map<String, Object>) obj;

         this.name = (String) structMap.get("name");
         this.code = (String) structMap.get("code");
      }
   }

   public Map toXmlRpcObj() {
      HashMap<String, Object> result = new HashMap<>();

      if (this.name != null) {
         result.put("name", this.name);
      }
      if (this.code != null) {
         result.put("code", this.code);
      }
      return result;
   }

   @Override
   public String toString() {
      StringBuilder sb = new StringBuilder();

      // With name "a" and a null code, the result is the class name followed by "={name=a, }";
      // each field that is present keeps its trailing comma.
      sb.append(this.getClass().getName() + "={");
      if (this.name != null)
          sb.append("name="+this.name+", ");
      if (this.code != null)
          sb.append("code="+this.code+", ");
      sb.append("}");

      return sb.toString();
   }

   public boolean equals(Object o) {
      if (o == this) {
         return true;
      }
      if (!(o instanceof CodedEntry)) {
         return false;
      }

      CodedEntry inst = (CodedEntry) o;

      return new EqualsBuilder()
              .append(this.name, inst.name)
              .append(this.code, inst.code)
              .isEquals();
   }

   public int hashCode() {
      return new HashCodeBuilder(19, 31)
              .append(this.name)
              .append(this.code)
              .toHashCode();
   }
}
