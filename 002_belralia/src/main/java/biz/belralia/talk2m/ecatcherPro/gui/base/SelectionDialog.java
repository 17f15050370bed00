/*
 * A generic OK/Cancel dialog for picking items from a JList. setData fills the list,
 * buildCenterPanel shows either the list or an empty-message label depending on whether the model
 * is empty at that moment, and the action button's enabled state is recomputed from
 * isOKButtonEnabled whenever data or selection changes. After closing, getSelection yields the
 * chosen items only when isOK() reports true.
 */
package biz.belralia.talk2m.ecatcherPro.gui.base;

import biz.belralia.talk2m.ecatcherPro.gui.utils.OkCancelAbstractDialog;

import com.jgoodies.forms.factories.Borders;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GraphicsConfiguration;
import java.awt.Window;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.DefaultListModel;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.ListCellRenderer;
import javax.swing.ListModel;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class SelectionDialog<T> extends OkCancelAbstractDialog {
    /**
     * Text put in emptyMessageLabel when the list has no items; it is set by setData and read only
     * in buildCenterPanel.
     */
    protected String emptyMessageStr;
    private JPanel dialogPane;
    protected JLabel emptyMessageLabel;
    /**
     * Created with the object rather than in buildCenterPanel, so setData, setSelected and
     * setCellRenderer can act on it before the panel is built; buildCenterPanel keeps whatever
     * model and renderer it already holds.
     */
    protected JList<T> selectionList = new JList<T>();
    protected JScrollPane scrollPane1;

    public SelectionDialog(Window owner, String title) {
        super(owner, title);
    }

    public SelectionDialog(Frame owner, String title, boolean modal) {
        super(owner, title, modal);
    }

    public SelectionDialog(Dialog owner, String title, boolean modal) {
        super(owner, title, modal);
    }

    public SelectionDialog(Window owner, String title, Dialog.ModalityType modalityType) {
        super(owner, title, modalityType);
    }

    public SelectionDialog(Frame owner, String title, boolean modal, GraphicsConfiguration gc) {
        super(owner, title, modal, gc);
    }

    public SelectionDialog(Dialog owner, String title, boolean modal, GraphicsConfiguration gc) {
        super(owner, title, modal, gc);
    }

    public SelectionDialog(Window owner, String title, Dialog.ModalityType modalityType, GraphicsConfiguration gc) {
        super(owner, title, modalityType, gc);
    }

    public SelectionDialog() {
    }

    public SelectionDialog(Frame owner) {
        super(owner);
    }

    public SelectionDialog(Dialog owner) {
        super(owner);
    }

    public SelectionDialog(Window owner) {
        super(owner);
    }

    public SelectionDialog(Frame owner, boolean modal) {
        super(owner, modal);
    }

    public SelectionDialog(Frame owner, String title) {
        super(owner, title);
    }

    public SelectionDialog(Dialog owner, boolean modal) {
        super(owner, modal);
    }

    public SelectionDialog(Dialog owner, String title) {
        super(owner, title);
    }

    public SelectionDialog(Window owner, ModalityType modalityType) {
        super(owner, modalityType);
    }

    @Override
    protected void buildCenterPanel(JPanel content) {
        dialogPane = new JPanel();

        emptyMessageLabel = new JLabel();
        emptyMessageLabel.setHorizontalAlignment(SwingConstants.CENTER);

        // a double click acts like the action button
        selectionList.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
                // Only the second click of a sequence fires: a triple click reports a count of 3
                // and does not call onAction again.
                if (evt.getClickCount() == 2) {
                    onAction();
                }
            }
        });

        scrollPane1 = new JScrollPane(selectionList);
        new JTextPane();

        content.setBackground(new Color(255, 255, 255));
        content.setLayout(new BorderLayout());

        {
            dialogPane.setBorder(Borders.DIALOG);
            dialogPane.setLayout(new BorderLayout());
            dialogPane.setOpaque(false);
            dialogPane.add(emptyMessageLabel, BorderLayout.PAGE_START);
            dialogPane.add(scrollPane1, BorderLayout.CENTER);
        }
        dialogPane.setOpaque(false);
        content.add(dialogPane, BorderLayout.CENTER);
        setResizable(false);

        // The choice between label and list is made once, from the model size at build time;
        // setData never touches these visibilities. With an empty model the label shows
        // emptyMessageStr, which is null unless setData ran first.
        if (selectionList.getModel().getSize() == 0) {
            scrollPane1.setVisible(false);
            emptyMessageLabel.setVisible(true);
            emptyMessageLabel.setText(emptyMessageStr);
        } else {
            scrollPane1.setVisible(true);
            emptyMessageLabel.setVisible(false);
        }

        // isOKButtonEnabled depends on the selection, so each selection change must refresh the
        // button.
        selectionList.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            @Override
            public void valueChanged(ListSelectionEvent e) {
                getActionButton().setEnabled(isOKButtonEnabled());
            }
        });
        getActionButton().setEnabled(isOKButtonEnabled());
    }

    /**
     * The button is on only when the base class allows it and at least one item is selected.
     */
    @Override
    protected boolean isOKButtonEnabled() {
        return super.isOKButtonEnabled() && !selectionList.getSelectedValuesList().isEmpty();
    }

    /**
     * Replaces the whole model, keeping list order or going through SortedListModel when sorted is
     * true; JList.setModel also clears the selection, which is why the button state is recomputed
     * at the end.
     */
    public void setData(List<T> elements, String emptyMessageStr, boolean sorted) {
        this.emptyMessageStr = emptyMessageStr;
        ListModel<T> model;
        if (sorted) {
            SortedListModel<T> sortedListModel = new SortedListModel<T>();
            for (T t : elements) {
                sortedListModel.add(t);
            }
            model = sortedListModel;
        } else {
            DefaultListModel<T> defaultListModel = new DefaultListModel<T>();
            for (T t : elements) {
                defaultListModel.addElement(t);
            }
            model = defaultListModel;
        }
        selectionList.setModel(model);
        getActionButton().setEnabled(isOKButtonEnabled());
    }

    /**
     * Gives a new HashSet of the selected items, or an immutable empty set when isOK() is false;
     * equal items collapse into one and list order is lost.
     */
    public Set<T> getSelection() {
        if (isOK()) {
            return new HashSet<T>(selectionList.getSelectedValuesList());
        }
        return Collections.emptySet();
    }

    public ListModel<T> getListModel() {
        return selectionList.getModel();
    }

    /**
     * Finds item by equals in the current model and scrolls it into view; an item not in the model
     * leaves the selection unchanged.
     */
    public void setSelected(T item) {
        selectionList.setSelectedValue(item, true);
    }

    public void setCellRenderer(ListCellRenderer<? super T> renderer) {
        selectionList.setCellRenderer(renderer);
    }

    /**
     * Confirming only closes the dialog; callers read the result afterwards through getSelection.
     */
    @Override
    protected void onOK() {
        dispose();
    }
}
