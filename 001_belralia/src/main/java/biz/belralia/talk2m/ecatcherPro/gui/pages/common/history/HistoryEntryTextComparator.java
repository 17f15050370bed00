/*
 * Orders event cells by their text alone with String.compareTo, which is case-sensitive: "Zebra"
 * sorts before "apple".
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.common.history;

import java.util.Comparator;

public class HistoryEntryTextComparator implements Comparator<HistoryEntryDisplay> {

    @Override
    public int compare(HistoryEntryDisplay o1, HistoryEntryDisplay o2) {
        return o1.text.compareTo(o2.text);
    }

}
