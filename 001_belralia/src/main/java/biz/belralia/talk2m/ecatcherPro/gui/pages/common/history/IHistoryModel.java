/*
 * Gives HistoryItemRenderer access to the LogEntry rows behind a table.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.common.history;

import biz.belralia.talk2m.ecatcherPro.gui.pages.common.LogEntry;

import java.util.Vector;

public interface IHistoryModel {

    Vector<LogEntry> getEntries();

}
