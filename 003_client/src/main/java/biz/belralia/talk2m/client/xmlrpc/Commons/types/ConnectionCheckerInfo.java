/*
 * Holds three version strings that pass to and from an XML-RPC struct under the same key names:
 * the latest version, its URL and the latest mandatory version. The Map constructor copies each
 * key into its field, toXmlRpcObj builds a fresh HashMap from the non-null fields, and toString,
 * equals and hashCode cover the same three fields.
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
public class ConnectionCheckerInfo {
   /**
    * The "" default survives only the no-arg constructor or a non-Map argument; reading a struct
    * that lacks this key sets the field to null.
    */
   private String latestVersion = "";
   private String latestVersionUrl = "";
   private String latestMandatoryVersion = "";

   public ConnectionCheckerInfo() {
   }

   public ConnectionCheckerInfo(Object obj) {
      if (obj instanceof Map) {
         Map<String, Object> structMap = (Map<String, Object>) obj;

         // Each cast throws ClassCastException if the struct carries a non-String value under that
         // key.
         this.latestVersion = (String) structMap.get("latestVersion");
         this.latestVersionUrl = (String) structMap.get("latestVersionUrl");
         this.latestMandatoryVersion = (String) structMap.get("latestMandatoryVersion");
      }
   }

   public Map toXmlRpcObj() {
      HashMap<String, Object> result = new HashMap<>();

      if (this.latestVersion != null) {
         result.put("latestVersion", this.latestVersion);
      }
      if (this.latestVersionUrl != null) {
         result.put("latestVersionUrl", this.latestVersionUrl);
      }
      if (this.latestMandatoryVersion != null) {
         result.put("latestMandatoryVersion", this.latestMandatoryVersion);
      }
      return result;
   }

   @Override
   public String toString() {
      StringBuilder sb = new StringBuilder();

      // With only latestVersion set to "2.1", the output is the class name followed by
      // "={latestVersion=2.1, }", because null fields are skipped and each listed field ends with
      // a comma.
      sb.append(this.getClass().getName() + "={");
      if (this.latestVersion != null)
          sb.append("latestVersion="+this.latestVersion+", ");
      if (this.latestVersionUrl != null)
          sb.append("latestVersionUrl="+this.latestVersionUrl+", ");
      if (this.latestMandatoryVersion != null)
          sb.append("latestMandatoryVersion="+this.latestMandatoryVersion+", ");
      sb.append("}");

      return sb.toString();
   }

   public boolean equals(Object o) {
      if (o == this) {
         return true;
      }
      if (!(o instanceof ConnectionCheckerInfo)) {
         return false;
      }

      ConnectionCheckerInfo inst = (ConnectionCheckerInfo) o;

      return new EqualsBuilder()
              .append(this.latestVersion, inst.latestVersion)
              .append(this.latestVersionUrl, inst.latestVersionUrl)
              .append(this.latestMandatoryVersion, inst.latestMandatoryVersion)
              .isEquals();
   }

   public int hashCode() {
      // Appends the fields in the same order as equals, so equal objects get equal hash codes.
      return new HashCodeBuilder(19, 31)
              .append(this.latestVersion)
              .append(this.latestVersionUrl)
              .append(this.latestMandatoryVersion)
              .toHashCode();
   }
}
