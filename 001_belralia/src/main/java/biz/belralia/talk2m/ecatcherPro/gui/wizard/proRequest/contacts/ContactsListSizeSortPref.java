/*
 * Column manager for the contacts table whose column list is fixed to the columns given at
 * construction. getColumns maps each of those ColumnInfo entries to its id and keeps their order.
 * For title, firstName and lastName columns it returns those three ids in that order.
 */
package biz.belralia.talk2m.ecatcherPro.gui.wizard.proRequest.contacts;

import biz.belralia.talk2m.ecatcherPro.gui.pages.tableutils.ColumnInfo;
import biz.belralia.talk2m.ecatcherPro.gui.pages.tableutils.ColumnManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

public class ContactsListSizeSortPref extends ColumnManager {

    private List<ColumnInfo> defaultColumns = new ArrayList<>();

    /**
     * Constructor.
     *
     * @param colManagerId      unique column manager ID
     * @param defaultColumnInfo default column info
     */
    public ContactsListSizeSortPref(String colManagerId, List<ColumnInfo> defaultColumnInfo) {
        super(colManagerId, defaultColumnInfo);
        this.defaultColumns = defaultColumnInfo;
    }

    @Override
    public List<String> getColumns() {
        return (List<String>) CollectionUtils.collect(defaultColumns, column -> column.id);
    }

}
