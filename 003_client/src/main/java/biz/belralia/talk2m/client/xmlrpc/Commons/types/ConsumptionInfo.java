/*
 * Converts four consumption fields to and from an XML-RPC struct with matching key names. The Map
 * constructor casts each value to its boxed type, toXmlRpcObj returns a HashMap with only the
 * non-null fields, and equals and hashCode compare all four.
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
public class ConsumptionInfo {
    /**
     * Current consumption of theoretical maximal consumption
     */
   private Integer currentConsumptionPercent = 0;
    /**
     * Percentage at which a warning is triggered
     */
   private Integer warningTrigger = 0;
    /**
     * Tooltip with additional information
     */
   private String tooltip = "";
    /**
     * Whether shown in the status bar
     */
   private Boolean visibleInStatusBar = false;

   public ConsumptionInfo() {
   }

   /**
    * A non-Map argument keeps the 0, "" and false defaults. An absent key yields null, and a value
    * of another type, such as a Long for a percentage, throws ClassCastException.
    */
   public ConsumptionInfo(Object obj) {
      if (obj instanceof Map) {
         Map<String, Object> structMap = (Map<String, Object>) obj;

         // The percentages are stored as received, with no check of their range.
         this.currentConsumptionPercent = (Integer) structMap.get("currentConsumptionPercent");
         this.warningTrigger = (Integer) structMap.get("warningTrigger");
         this.tooltip = (String) structMap.get("tooltip");
         this.visibleInStatusBar = (Boolean) structMap.get("visibleInStatusBar");
      }
   }

   /**
    * Boxed fields let null mark an absent value, so a struct read without "tooltip" comes back as
    * a map with only three keys.
    */
   public Map toXmlRpcObj() {
      HashMap<String, Object> result = new HashMap<>();

      if (this.currentConsumptionPercent != null) {
         result.put("currentConsumptionPercent", this.currentConsumptionPercent);
      }
      if (this.warningTrigger != null) {
         result.put("warningTrigger", this.warningTrigger);
      }
      if (this.tooltip != null) {
         result.put("tooltip", this.tooltip);
      }
      if (this.visibleInStatusBar != null) {
         result.put("visibleInStatusBar", this.visibleInStatusBar);
      }
      return result;
   }

   @Override
   public String toString() {
      StringBuilder sb = new StringBuilder();

      // With 42, 80, "x" and true, the output is the class name followed by
      // "={currentConsumptionPercent=42, warningTrigger=80, tooltip=x, visibleInStatusBar=true,
      // }".
      sb.append(this.getClass().getName() + "={");
      if (this.currentConsumptionPercent != null)
          sb.append("currentConsumptionPercent="+this.currentConsumptionPercent+", ");
      if (this.warningTrigger != null)
          sb.append("warningTrigger="+this.warningTrigger+", ");
      if (this.tooltip != null)
          sb.append("tooltip="+this.tooltip+", ");
      if (this.visibleInStatusBar != null)
          sb.append("visibleInStatusBar="+this.visibleInStatusBar+", ");
      sb.append("}");

      return sb.toString();
   }

   public boolean equals(Object o) {
      if (o == this) {
         return true;
      }
      if (!(o instanceof ConsumptionInfo)) {
         return false;
      }

      ConsumptionInfo inst = (ConsumptionInfo) o;

      // Boxed values are compared with equals, so two Integer percentages of the same value match
      // even when they are different instances.
      return new EqualsBuilder()
              .append(this.currentConsumptionPercent, inst.currentConsumptionPercent)
              .append(this.warningTrigger, inst.warningTrigger)
              .append(this.tooltip, inst.tooltip)
              .append(this.visibleInStatusBar, inst.visibleInStatusBar)
              .isEquals();
   }

   public int hashCode() {
      return new HashCodeBuilder(19, 31)
              .append(this.currentConsumptionPercent)
              .append(this.warningTrigger)
              .append(this.tooltip)
              .append(this.visibleInStatusBar)
              .toHashCode();
   }
}
