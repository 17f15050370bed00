/*
 * Shows a list of items in an OK/cancel dialog and reports which ones the user picked. Callers
 * fill it with setData, may preselect an item or set a renderer, and then show it.
 * buildCenterPanel lays out either the list or an empty-list message, and ties the action button's
 * enabled state to the selection. A double click in the list acts like pressing the action button,
 * and afterwards getSelection returns the picked items only when the dialog ended with OK.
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

/**
 * select items from a list.
 * @param <T> the type of the displayed item
 */
public class SelectionDialog<T> extends OkCancelAbstractDialog {
    /**
     * Text shown instead of the list when the model is empty; setData stores it and
     * buildCenterPanel reads it.
     */
    protected String emptyMessageStr;
    private JPanel dialogPane;
    protected JLabel emptyMessageLabel;
    /**
     * Created with the dialog; setData replaces its model and buildCenterPanel wraps it in
     * scrollPane1.
     */
    protected JList<T> selectionList = new JList<>();
    protected JScrollPane scrollPane1;

    /**
     * Each constructor only passes its arguments on to the matching base dialog constructor.
     */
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

    public SelectionDialog(Window owner, Dialog.ModalityType modalityType) {
        super(owner, modalityType);
    }

    @Override
    protected void buildCenterPanel(JPanel centerPanel) {
        // Nests a transparent panel with the standard dialog border inside a white center panel,
        // with the message label above the scrolled list, and fixes the dialog's size.
        dialogPane = new JPanel();
        emptyMessageLabel = new JLabel();
        emptyMessageLabel.setHorizontalAlignment(SwingConstants.CENTER);
        selectionList.addMouseListener( new MouseAdapter(){
            @Override
            public void mouseClicked(MouseEvent evt){
                if (evt.getClickCount() == 2) {  // if double-click on an item, do as if we clicked OK button
                    onAction();
                }
            }
        });
        scrollPane1 = new JScrollPane(selectionList);
        new JTextPane();

        centerPanel.setBackground(new Color(255, 255, 255));
        centerPanel.setLayout(new BorderLayout());
        dialogPane.setBorder(Borders.DIALOG);
        dialogPane.setLayout(new BorderLayout());
        dialogPane.setOpaque(false);

        dialogPane.add(emptyMessageLabel, BorderLayout.PAGE_START);
        dialogPane.add(scrollPane1, BorderLayout.CENTER);
        dialogPane.setOpaque(false);

        centerPanel.add(dialogPane,  BorderLayout.CENTER);
        this.setResizable(false);

        // default list
        if (selectionList.getModel().getSize() == 0) {
            // The choice between list and message is made only here, from the model present when
            // the panel is built; a later setData does not switch it.
            scrollPane1.setVisible(false);
            emptyMessageLabel.setVisible(true);
            emptyMessageLabel.setText(emptyMessageStr);
        } else {
            scrollPane1.setVisible(true);
            emptyMessageLabel.setVisible(false);
        }

        // button action
        selectionList.getSelectionModel().addListSelectionListener(e -> getActionButton().setEnabled(isOKButtonEnabled()));
        // Sets the starting state, as the listener only reacts to later selection changes; with
        // nothing selected the button starts disabled.
        getActionButton().setEnabled(isOKButtonEnabled());
    }

    /**
     * the ok button must be enabled when the parent allows it and at least one element is selected
     * @return true if button must be enabled
     */
    @Override
    protected boolean isOKButtonEnabled() {
        return super.isOKButtonEnabled() && !selectionList.getSelectedValuesList().isEmpty();
    }

    /**
     * set data for the list
     * @param elements list of elements to display
     * @param emptyMessageStr message to be displayed in case of an empty list
     * @param sorted is list sorted or not
     */
    public void setData(List<T> elements, String emptyMessageStr, boolean sorted) {
        // Replaces the model rather than adding to it; setModel also clears the selection, so
        // earlier items and picks are dropped.
        this.emptyMessageStr = emptyMessageStr;
        ListModel<T> model; // JList comes with it's very own ListModel.
        if (sorted) {
            DefaultListModel<T> unsortedListModel = new DefaultListModel<>();
            // The list shows the wrapper, built over the plain model with each item's toString as
            // key and a case-insensitive order; items are added to the plain model after wrapping.
            ListModel<T> sortedListModel = new SortedListModel<>(unsortedListModel, T::toString, String.CASE_INSENSITIVE_ORDER);
            unsortedListModel.addAll(elements);
            model = sortedListModel;
        } else {
            DefaultListModel<T> defaultListModel = new DefaultListModel<>();
            for (T t : elements) {
                defaultListModel.addElement(t);
            }
            model = defaultListModel;
        }
        selectionList.setModel(model);
        // Recomputed because the new model starts with nothing selected, which disables the
        // button.
        getActionButton().setEnabled(isOKButtonEnabled());
    }

    public Set<T> getSelection() {
        // A fresh set of the selected values, so items that are equal collapse into one entry;
        // when the dialog did not end with OK the result is an empty immutable set.
        if (isOK()) {
            return new HashSet<>(selectionList.getSelectedValuesList());
        } else {
            return Collections.emptySet();
        }
    }

    public ListModel<T> getListModel() {
        return selectionList.getModel();
    }

    public void setSelected(T element) {
        // Selects the first entry equal to element and scrolls it into view; once buildCenterPanel
        // has added its listener, that change also updates the button.
        selectionList.setSelectedValue(element, true);
    }

    public void setCellRenderer(ListCellRenderer<? super T> cellRenderer) {
        selectionList.setCellRenderer(cellRenderer);
    }

    @Override
    protected void onOK() {
        // OK only closes the dialog; the list keeps its selection for getSelection to read
        // afterwards.
        dispose();
    }

}
