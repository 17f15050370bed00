/*
 * A modal selection dialog whose items pair a display string with an integer id, fed from a map of
 * name to id. setData wraps each map entry as an item, lists them sorted and preselects the first
 * row so OK is usable at once. getChoosenIds maps the chosen items back to their ids, or gives an
 * empty set unless the dialog ended with OK.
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

/**
 * dialog to select an id item
 */
public class SelectionIdDialog extends SelectionDialog<SelectionIdDialogItem> {
    public SelectionIdDialog(Frame owner, String title) {
        super(owner, title, true);
        setName("SelectionIdDialog");
    }

    public SelectionIdDialog(Window owner, String title) {
        super(owner, title, Dialog.ModalityType.APPLICATION_MODAL);
        setName("SelectionIdDialog");
    }

    public void setData(Map<String, Integer> data, String emptyMessageStr) {
        this.emptyMessageStr = emptyMessageStr;
        List<SelectionIdDialogItem> items = new ArrayList<>();
        for (Map.Entry<String, Integer> entry : data.entrySet()) {
            items.add(new SelectionIdDialogItem(entry.getKey(), entry.getValue()));
        }
        setData(items, emptyMessageStr, true);
        // select first one
        ListModel<SelectionIdDialogItem> listModel = getListModel();
        // Row 0 is the first row after sorting, not the map's first entry; an empty map skips the
        // preselection.
        if (listModel.getSize() > 0) {
            setSelected(listModel.getElementAt(0));
        }
    }

    public Set<Integer> getChoosenIds() {
        if (!isOK()) {
            return Collections.emptySet();
        }
        Set<Integer> result = new HashSet<>();
        Set<SelectionIdDialogItem> selection = getSelection();
        for (SelectionIdDialogItem item : selection) {
            result.add(item.id);
        }
        return result;

    }
}
