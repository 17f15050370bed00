/*
 * Pairs an event message with its display color as a table cell value; equality and hash code use
 * only the text, so two values with the same message but different colors are equal.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.common.history;

import java.awt.Color;

public class HistoryEntryDisplay {

    public final String text;
    public final Color color;

    public HistoryEntryDisplay(String text, Color color) {
        this.text = text;
        this.color = color;
    }

    public String toString() {
        return text;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof HistoryEntryDisplay) {
            return text.equals(((HistoryEntryDisplay)obj).text);
        } else {
            return false;
        }
    }

    public int hashCode() {
        return text.hashCode();
    }
}
