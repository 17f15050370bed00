/*
 * Table model listing the model's groups in two String columns, name and description, with unknown
 * groups hidden. Rows are wrapper items in a Vector that refresh rebuilds; the constructor also
 * calls refresh, so a new table is filled at once. refresh replaces the vector and fires a full
 * data-changed event, while clear empties it without firing anything.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.group;

import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.business.exception.DisplayableException;
import biz.belralia.talk2m.ecatcherPro.business.exception.EcatcherFatalException;
import biz.belralia.talk2m.ecatcherPro.gui.pages.tableutils.ColumnInfo;
import biz.belralia.talk2m.ecatcherPro.gui.pages.tableutils.EcatcherTableModel;
import biz.belralia.talk2m.ecatcherPro.model.GroupData;
import biz.belralia.talk2m.ecatcherPro.model.IModel;

import java.util.Iterator;
import java.util.Vector;

public class UserGroupTableModel extends EcatcherTableModel<GroupData> {

    /**
     * Column ids that getValueAt switches on. NAME is package-visible.
     */
    private static final String DESCRIPTION = "description";
    static final String NAME = "name";

    private class UserGroupTableItem {

        private GroupData group;

        public UserGroupTableItem(GroupData group) {
            this.group = group;
        }

        public GroupData getGroup() {
            return group;
        }
    }

    private Vector<UserGroupTableItem> groups = new Vector<>();

    public UserGroupTableModel(IModel model) throws EcatcherFatalException, DisplayableException {
        super(buildColumn());
        refresh(model);
    }

    private static Vector<ColumnInfo> buildColumn() {
        Vector<ColumnInfo> columns = new Vector<>();
        columns.add(new ColumnInfo(NAME, Messages.getString("CommonText.Name"), String.class));
        columns.add(new ColumnInfo(DESCRIPTION, Messages.getString("CommonText.Description"), String.class));
        return columns;
    }

    @Override
    public int getRowCount() {
        return groups.size();
    }

    @Override
    public GroupData getItemAt(int idx) {
        return groups.get(idx).getGroup();
    }

    /**
     * Linear search comparing each group's id as an int. Returns -1 when no row matches.
     */
    public int getItemIdx(int id) {
        for (int i = 0; i < groups.size(); i++) {
            if (groups.get(i).group.getId().intValue() == id) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Assigns a fresh vector instead of clearing the old one, then notifies listeners that every
     * row may have changed.
     */
    public void refresh(IModel model) throws EcatcherFatalException, DisplayableException {
        groups = new Vector<>();
        Iterator<GroupData> it = model.getGroupModel().getGroupIterator();
        while (it.hasNext()) {
            GroupData groupInfo = it.next();
            //hide UnKnown group
            if (!groupInfo.isUnknown()) {
                groups.add(new UserGroupTableItem(groupInfo));
            }
        }
        fireTableDataChanged();
    }

    @Override
    protected Object getValueAt(int rowIndex, ColumnInfo colInfo) {
        // Any column id other than these two yields null.
        switch (colInfo.id) {
            case NAME:
                return groups.get(rowIndex).getGroup().getDisplayName();
            case DESCRIPTION:
                return groups.get(rowIndex).getGroup().getDescription();
        }
        return null;
    }

    /**
     * Empties the rows without firing a table event, so listeners see zero rows only on their next
     * query.
     */
    public void clear() {
        groups.clear();
    }
}
