/*
 * Carries a target file name, its encoding and its content as three strings mapped to and from an
 * XML-RPC struct with the same key names. The Map constructor fills the fields, toXmlRpcObj
 * rebuilds a HashMap holding only the non-null ones, and equals and hashCode compare all three
 * fields.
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
public class ComCfgData {
   private String targetFilename = "";
   private String targetFileEncoding = "";
   private String content = "";

   public ComCfgData() {
   }

   public ComCfgData(Object obj) {
      // Any input other than a Map is ignored. A key absent from the map turns the matching field
      // null, and toXmlRpcObj then leaves that key out.
      if (obj instanceof Map) {
         Map<String, Object> structMap = (Map<String, Object>) obj;

         this.targetFilename = (String) structMap.get("targetFilename");
         this.targetFileEncoding = (String) structMap.get("targetFileEncoding");
         this.content = (String) structMap.get("content");
      }
   }

   public Map toXmlRpcObj() {
      HashMap<String, Object> result = new HashMap<>();

      if (this.targetFilename != null) {
         result.put("targetFilename", this.targetFilename);
      }
      if (this.targetFileEncoding != null) {
         result.put("targetFileEncoding", this.targetFileEncoding);
      }
      if (this.content != null) {
         result.put("content", this.content);
      }
      return result;
   }

   @Override
   public String toString() {
      StringBuilder sb = new StringBuilder();

      sb.append(this.getClass().getName() + "={");
      if (this.targetFilename != null)
          sb.append("targetFilename="+this.targetFilename+", ");
      if (this.targetFileEncoding != null)
          sb.append("targetFileEncoding="+this.targetFileEncoding+", ");
      if (this.content != null)
          sb.append("content="+this.content+", ");
      sb.append("}");

      return sb.toString();
   }

   public boolean equals(Object o) {
      if (o == this) {
         return true;
      }
      if (!(o instanceof ComCfgData)) {
         return false;
      }

      ComCfgData inst = (ComCfgData) o;

      // EqualsBuilder treats two nulls as equal, so two objects read from structs missing the same
      // keys compare equal.
      return new EqualsBuilder()
              .append(this.targetFilename, inst.targetFilename)
              .append(this.targetFileEncoding, inst.targetFileEncoding)
              .append(this.content, inst.content)
              .isEquals();
   }

   public int hashCode() {
      return new HashCodeBuilder(19, 31)
              .append(this.targetFilename)
              .append(this.targetFileEncoding)
              .append(this.content)
              .toHashCode();
   }
}
