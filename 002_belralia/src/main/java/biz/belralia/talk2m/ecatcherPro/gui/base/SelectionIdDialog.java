/*
 * Specialises SelectionDialog for picking integer ids by their string labels: setData turns each
 * map entry into a SelectionIdDialogItem, loads them sorted and preselects the first, and
 * getChoosenIds maps the confirmed selection back to ids.
 */
package biz.belralia.talk2m.ecatcherPro.gui.base;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.ListModel;

public class SelectionIdDialog extends SelectionDialog<SelectionIdDialogItem> {

    public SelectionIdDialog(Frame owner, String title) {
        super(owner, title, true);
    }

    public SelectionIdDialog(Window owner, String title) {
        super(owner, title, Dialog.ModalityType.APPLICATION_MODAL);
    }

    /**
     * An empty map leaves nothing preselected, so the action button stays disabled.
     */
    public void setData(Map<String, Integer> stringMap, String emptyMessage) {
        super.emptyMessageStr = emptyMessage;

        List<SelectionIdDialogItem> items = new ArrayList<SelectionIdDialogItem>();
        for (Map.Entry<String, Integer> entry : stringMap.entrySet()) {
            items.add(new SelectionIdDialogItem(entry.getKey(), entry.getValue()));
        }
        setData(items, emptyMessage, true);

        ListModel<SelectionIdDialogItem> listModel = getListModel();
        if (listModel.getSize() > 0) {
            setSelected(listModel.getElementAt(0));
        }
    }

    /**
     * Two labels mapped to the same id collapse into one entry in the returned set; without
     * confirmation the set is empty.
     */
    public Set<Integer> getChoosenIds() {
        if (!isOK()) {
            return Collections.emptySet();
        }
        HashSet<Integer> ids = new HashSet<Integer>();
        Set<SelectionIdDialogItem> selection = getSelection();
        for (SelectionIdDialogItem item : selection) {
            ids.add(item.id);
        }
        return ids;
    }
}
