/*
 * Shows a modal dialog for editing a fixed set of M2U host entries and sends the changes to the
 * model when OK is pressed. Each row has a label built from the entry id, a validated text field
 * and an Advanced button that opens M2UEditor for that entry. The rows, the caller's collection of
 * M2UData and the newlyAdded id list are shared state. buildCenterPanel must build the rows first;
 * setFields, editAdvanced and readBack then look rows up by index. On OK, readBack compares each
 * row's text with the collection and chooses delete, add or update for that entry.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.account;

import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.business.exception.DisplayableException;
import biz.belralia.talk2m.ecatcherPro.business.exception.EcatcherFatalException;
import biz.belralia.talk2m.ecatcherPro.business.exception.ErrorManager;
import biz.belralia.talk2m.ecatcherPro.gui.utils.ActionCancelAbstractDialog;
import biz.belralia.talk2m.ecatcherPro.gui.utils.JSelectableLabel;
import biz.belralia.talk2m.ecatcherPro.gui.utils.OkCancelAbstractDialog;
import biz.belralia.talk2m.ecatcherPro.gui.validation.ValidatorFactory;
import biz.belralia.talk2m.ecatcherPro.model.IM2U;
import biz.belralia.talk2m.ecatcherPro.model.M2UData;
import biz.belralia.utils.gui.GBC;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagLayout;
import java.util.ArrayList;
import java.util.Collection;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.Predicate;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.netbeans.validation.api.ui.ValidationGroup;

public class M2UList extends OkCancelAbstractDialog {

    private static final Logger logger = LogManager.getLogger(M2UList.class);

    /**
     * Row count, and also the highest entry id: row index r holds the entry whose id is r + 1, so
     * ids run from 1 to NB_ENTRIES.
     */
    public static final int NB_ENTRIES = 4;

    private IM2U model;

    /**
     * Indexed by row and filled together in buildCenterPanel, so index r in both lists belongs to
     * the same row.
     */
    private ArrayList<JTextField> fieldArray = new ArrayList<>();
    private ArrayList<JButton> buttonArray = new ArrayList<>();
    private final Frame owner;
    /**
     * Ids of entries that editAdvanced put into the collection but that have not been sent to the
     * model yet; readBack uses it to choose add instead of update, and to skip the delete call.
     */
    private ArrayList<Integer> newlyAdded = new ArrayList<>();
    /**
     * Holds the caller's collection by reference, so entries added or removed here also change the
     * collection the caller passed in.
     */
    private Collection<M2UData> list;

    public M2UList(Frame owner, IM2U model, Collection<M2UData> m2uDatas) {
        super(owner, Messages.getString("AccountDetail.m2u.title"), Dialog.ModalityType.APPLICATION_MODAL);
        this.owner = owner;
        this.model = model;
        this.list = m2uDatas;
        setButtonAndValidationLayout(ActionCancelAbstractDialog.ButtonLayout.VALIDATION_NONE);
    }

    @Override
    protected void onOK() {
        // The dialog closes only if readBack finishes; on an exception the error is handled, the
        // dialog stays open, and model calls already made for earlier rows are not rolled back.
        try {
            readBack();
            dispose();
        } catch (EcatcherFatalException | DisplayableException e) {
            ErrorManager.handle(logger, e);
        }
    }

    @Override
    protected void buildCenterPanel(JPanel centerPanel) {
        centerPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        centerPanel.setLayout(new GridBagLayout());

        ValidationGroup group = getValidationPanel().getValidationGroup();

        for (int id = 0; id < NB_ENTRIES; ++id) {
            // Final copy of the loop index, so each listener and button acts on its own row.
            final int fid = id;
            JSelectableLabel hostnameLable = new JSelectableLabel(M2UData.toM2UHost(id + 1));
            centerPanel.add(hostnameLable, new GBC(0, id).setFill(GBC.HORIZONTAL).setWeight(0, 0).setAnchor(GBC.LINE_START).setInsets(5, 0, 5, 10));

            JTextField textField = new JTextField(25);
            // Every text change re-evaluates whether this row's Advanced button is enabled.
            textField.getDocument().addDocumentListener(new DocumentListener() {
                @Override
                public void insertUpdate(DocumentEvent e) {
                    changeAdvancedStatus(fid);
                }

                @Override
                public void removeUpdate(DocumentEvent e) {
                    changeAdvancedStatus(fid);
                }

                @Override
                public void changedUpdate(DocumentEvent e) {
                    changeAdvancedStatus(fid);
                }
            });

            centerPanel.add(textField, new GBC(1, id).setFill(GBC.HORIZONTAL).setWeight(1, 0).setAnchor(GBC.LINE_START).setInsets(5, 0, 5, 0));
            fieldArray.add(textField);
            // All fields share one validation group, whose messages appear in the panel placed
            // under the rows.
            group.add(textField, ValidatorFactory.getM2UValidator());

            JButton advanced = new JButton(Messages.getString("AccountDetail.m2u.advanced"));
            advanced.addActionListener((a) -> {
                editAdvanced(fid);
            });

            centerPanel.add(advanced, new GBC(2, id).setAnchor(GBC.LINE_END).setFill(GBC.HORIZONTAL).setWeight(0, 0).setInsets(2, 10, 2, 0));
            buttonArray.add(advanced);
        }

        centerPanel.add(new FixedValidationPannel(getValidationPanel(), 300, 25), new GBC(0, NB_ENTRIES).setAnchor(GBC.LINE_START).setSpan(3, 1).setInsets(5, 0, 5, 0));
        // Runs after the loop because it indexes fieldArray by entry id.
        setFields();

        // Queued on the event thread, so every button state is checked again after the current
        // build has finished.
        SwingUtilities.invokeLater(() -> {
            for (int id = 0; id < NB_ENTRIES; ++id) {
                changeAdvancedStatus(id);
            }
        });
    }

    /**
     * A row's Advanced button is enabled only while its field has text; for example, clearing the
     * row 2 field disables the row 2 button.
     */
    protected void changeAdvancedStatus(int fid) {
        buttonArray.get(fid).setEnabled(!fieldArray.get(fid).getText().isEmpty());
    }

    /**
     * Finds the entry whose id is row + 1. If none exists, it creates one from the field's current
     * text, adds it to the collection and records its id in newlyAdded, so that readBack sends it
     * with add. Either way, that entry is passed to M2UEditor.
     */
    protected void editAdvanced(final int id) {
        M2UData data = CollectionUtils.find(list, new ByIdPredicate(id + 1));
        // Manage new data
        if (data == null) {
            data = new M2UData(id + 1, fieldArray.get(id).getText());
            list.add(data);
            newlyAdded.add(data.getId());
        }

        M2UEditor diag = new M2UEditor(owner, data);
        diag.setVisible(true);
    }

    private void setFields() {
        for (M2UData data : list) {
            // Entry ids map to rows by subtracting one; an id outside 1 to NB_ENTRIES would index
            // past fieldArray and throw.
            int id = data.getId() - 1;
            fieldArray.get(id).setText(data.getHostname());
            changeAdvancedStatus(id);
        }
    }

    /**
     * Matches an M2UData whose id equals the given 1-based id; M2USection uses it for the same
     * lookup.
     */
    public static class ByIdPredicate implements Predicate<M2UData> {

        private final int id;

        public ByIdPredicate(int id) {
            this.id = id;
        }

        @Override
        public boolean evaluate(M2UData arg0) {
            return arg0.getId().equals(id);
        }
    }

    @Override
    public void pack() {
        // The minimum size is set before packing, so the dialog cannot be resized smaller than its
        // laid-out preferred size.
        setMinimumSize(getPreferredSize());
        super.pack();
    }

    /**
     * Example: entry 2 already exists and its field is cleared, so model.del(2) is called and the
     * entry is removed. Entry 3 was created by Advanced and has text, so model.add is called and 3
     * leaves newlyAdded. Row 4 has no entry but has text, so a new entry is sent with add and
     * added to the collection. An empty row with no entry is skipped.
     */
    private void readBack() throws EcatcherFatalException, DisplayableException {

        for (int id = 0; id < NB_ENTRIES; ++id) {
            M2UData data = CollectionUtils.find(list, new ByIdPredicate(id + 1));
            // This is an old data
            if (data != null) {
                // We remove it
                if (fieldArray.get(id).getText().isEmpty()) {
                    // An entry made by editAdvanced was never added, so there is nothing to delete.
                    if (!newlyAdded.contains(id + 1))
                        model.del(data.getId());
                    list.remove(data);
                }
                // We Add it
                else if (newlyAdded.contains(id + 1)) {
                    // The current field text is copied into the entry before it is sent.
                    data.setHostname(fieldArray.get(id).getText());
                    model.add(data.toParam());
                    newlyAdded.remove(data.getId());
                }

                // Or we Update
                else {
                    data.setHostname(fieldArray.get(id).getText());
                    model.update(data.toParam());
                }
            }
            // New entry
            else if (!fieldArray.get(id).getText().isEmpty()) {
                // Text typed without opening Advanced creates the entry here, so it was never
                // recorded in newlyAdded.
                data = new M2UData(id + 1, fieldArray.get(id).getText());
                model.add(data.toParam());
                list.add(data);
            }

        }
    }

    @Override
    protected String getHelpId() {
        return "AccountDetail.m2u";
    }
}
