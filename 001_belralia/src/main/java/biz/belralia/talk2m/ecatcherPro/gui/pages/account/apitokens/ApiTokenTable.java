/*
 * Sortable table of API tokens backed by ApiTokenTableModel. The table allows only whole-row
 * selection, with several rows at once. It converts between view and model row indexes, so
 * selection still maps to the right token after sorting. As a property-change listener, it reloads
 * its rows from a token-management model and posts the refresh to the event thread.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.account.apitokens;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.ApplicationToken;
import biz.belralia.talk2m.ecatcherPro.business.exception.DisplayableException;
import biz.belralia.talk2m.ecatcherPro.business.exception.EcatcherFatalException;
import biz.belralia.talk2m.ecatcherPro.business.exception.ErrorManager;
import biz.belralia.talk2m.ecatcherPro.gui.pages.tableutils.ColumnManager;
import biz.belralia.talk2m.ecatcherPro.gui.pages.tableutils.ECatcherTable;
import biz.belralia.talk2m.ecatcherPro.model.IApiTokenManagement;

import java.awt.Rectangle;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ApiTokenTable extends ECatcherTable implements PropertyChangeListener {

    private static final Logger logger = LogManager.getLogger(ApiTokenTable.class);

    private ApiTokenTableModel tableModel;

    public ApiTokenTable(ApiTokenTableModel tableModel, ColumnManager columnSortSizePref) {
        // The column model comes from the table model itself, and the ColumnManager is handed to
        // the base table along with it.
        super(tableModel, tableModel.getColumnModel(), columnSortSizePref);
        this.tableModel = tableModel;
        // Rows only: multiple intervals may be selected, single cells and columns cannot, and the
        // popup menu is disabled.
        setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        setColumnSelectionAllowed(false);
        setCellSelectionEnabled(false);
        setRowSelectionAllowed(true);
        setPopupAllowed(false);
        setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
        setFillsViewportHeight(true);
    }

    @Override
    public void propertyChange(PropertyChangeEvent event) {
        Object source = event.getSource();

        // Events from other kinds of source are ignored. The token list is read on the calling
        // thread, and only the table-model refresh is queued on the event thread.
        if (source instanceof IApiTokenManagement) {
            try {
                List<ApplicationToken> allApiTokens = ((IApiTokenManagement) source).getAllApiTokens();
                SwingUtilities.invokeLater(() -> tableModel.refresh(allApiTokens));
            } catch (EcatcherFatalException | DisplayableException e) {
                ErrorManager.handle(logger, e);
            }
        }
    }

    /**
     * getSelectedRow returns a view index, so it is mapped to the model first. For example, if
     * sorting shows model row 3 at view row 0, selecting view row 0 returns the token at model row
     * 3. With no selection the method gives null.
     */
    public ApplicationToken getSelectedToken() {
        int selectedRow = getSelectedRow();
        int row = selectedRow != -1 ? convertRowIndexToModel(selectedRow) : -1;
        return row != -1 ? tableModel.getApiTokenAt(row) : null;
    }

    /**
     * Each selected view row is converted to its model index before the token is looked up. The
     * list follows the order of getSelectedRows, and is empty when nothing is selected.
     */
    public List<ApplicationToken> getSelectedTokens() {
        return Arrays.stream(getSelectedRows())
                .map(this::convertRowIndexToModel)
                .mapToObj(tableModel::getApiTokenAt)
                .collect(Collectors.toList());
    }

    /**
     * A null token, or a token the model cannot find, leaves the selection as it is. Otherwise the
     * model index is converted to a view index, that single row replaces the selection, and the
     * table scrolls to show it.
     */
    public void setSelectedToken(ApplicationToken apiToken) {
        if (apiToken != null) {
            Integer index = tableModel.getIndexOfApiToken(apiToken);
            if (index != null) {
                index = convertRowIndexToView(index);
                setRowSelectionInterval(index, index);
                scrollRectToVisible(new Rectangle(getCellRect(index, 0, true)));
            }
        }
    }
}
