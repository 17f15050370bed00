/*
 * Value shown in the event cell: text, color and an optional icon. equals and hashCode use only
 * the text, so entries with the same text but different colors or icons count as equal.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.common.history;

import java.awt.Color;

import javax.swing.ImageIcon;

public class HistoryEntryDisplay {

   public final String text;
   public final Color color;
   /**
    * Stays null unless the three-argument constructor supplies an icon.
    */
   public ImageIcon icon = null;
    
   public HistoryEntryDisplay(String text, Color color) {
       super();
       this.text = text;
       this.color = color;
   }

   public HistoryEntryDisplay(String text, Color color, ImageIcon icon){
       super();
       this.text = text;
       this.color = color;
       this.icon = icon;
   }
   
   /**
    * Returns the text, so default text rendering and copying show the event text.
    */
   public String toString(){
       return text;
   }
   
   public boolean equals(Object obj){
       if (obj instanceof HistoryEntryDisplay) {
          return text.equals(((HistoryEntryDisplay)obj).text);
       }
       return false;
   }
   
   public int hashCode(){
       return text.hashCode();
   }
}
