/*
 * Application-modal dialog listing the four M2U host slots of the account. Each slot has a
 * hostname field and an "Advanced" button that opens M2UEditor. The entries loaded from the model
 * are kept in list, and slots first created through Advanced are tracked in newlyAdded. On OK,
 * readBack compares each field against list and issues add, update or delete calls to the model.
 * Nothing reaches the model before OK. If an OK fails, the error is reported and the dialog stays
 * open.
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
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.Predicate;
import org.apache.log4j.Logger;
import org.netbeans.validation.api.ui.ValidationGroup;

public class M2UList extends OkCancelAbstractDialog
{
    /**
     * The number of slot rows. Row index i (0 to 3) corresponds to entry id i+1, and fieldArray
     * and buttonArray are indexed by row.
     */
    public static final int NB_ENTRIES = 4;
    
    private IM2U model;
    private ArrayList<JTextField> fieldArray = new ArrayList<JTextField>();
    private ArrayList<JButton> buttonArray = new ArrayList<JButton>();
    private final Frame owner;
    /**
     * Ids of entries that editAdvanced has put into list but that are not in the model yet.
     * readBack uses it to choose add instead of update, and to skip deleting them.
     */
    private ArrayList<Integer> newlyAdded = new ArrayList<Integer>();

    ArrayList<M2UData> list;
    private static final Logger logger = Logger.getLogger(M2UList.class);

    public M2UList(Frame owner, IM2U model)
    {
        super(owner, Messages.getString("AccountDetail.m2u.title"), Dialog.ModalityType.APPLICATION_MODAL);
        this.owner = owner;
        this.model = model;
        setButtonAndValidationLayout(ActionCancelAbstractDialog.ButtonLayout.VALIDATION_NONE);
    }

    @Override
    protected void onOK()
    {
        try
        {
            // dispose runs only if every model call in readBack succeeds. On an exception, the
            // calls already made stay applied and the dialog remains open.
            readBack();
            dispose();
        }
        catch (EcatcherFatalException | DisplayableException e)
        {
            ErrorManager.handle(logger, e);
        }
    }

    @Override
    protected void buildCenterPanel(JPanel centerPanel)
    {
        centerPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        centerPanel.setLayout(new GridBagLayout());

        // Fixed lines.
        ValidationGroup group = getValidationPanel().getValidationGroup();

        for (int id = 0; id < NB_ENTRIES; id++)
        {
            // A final copy of the loop index, captured by the listeners below so each row's
            // listener acts on its own field and button.
            final int fid = id;
            // Host labels use 1-based ids, so row 0 shows M2UData.toM2UHost(1).
            JSelectableLabel hostnameLable = new JSelectableLabel(M2UData.toM2UHost(id + 1));
            centerPanel.add(hostnameLable,
                    new GBC(0, id).setFill(GridBagConstraints.HORIZONTAL).setWeight(0, 0).setAnchor(GridBagConstraints.LINE_START).setInsets(5, 0, 5, 10));

            JTextField textField = new JTextField(25);
            // Every edit to the field re-checks whether this row's Advanced button should be
            // enabled.
            textField.getDocument().addDocumentListener(new DocumentListener()
            {
                @Override
                public void insertUpdate(DocumentEvent e)
                {
                    changeAdvancedStatus(fid);
                }

                @Override
                public void removeUpdate(DocumentEvent e)
                {
                    changeAdvancedStatus(fid);
                }

                @Override
                public void changedUpdate(DocumentEvent e)
                {
                    changeAdvancedStatus(fid);
                }

            });
            centerPanel.add(textField,
                    new GBC(1, id).setFill(GridBagConstraints.HORIZONTAL).setWeight(1, 0).setAnchor(GridBagConstraints.LINE_START).setInsets(5, 0, 5, 0));

            fieldArray.add(textField);

            // Validation
            group.add(textField, ValidatorFactory.getM2UValidator());

            JButton advanced = new JButton(Messages.getString("AccountDetail.m2u.advanced"));
            advanced.addActionListener(new ActionListener()
            {
                @Override
                public void actionPerformed(ActionEvent e)
                {
                    editAdvanced(fid);
                }
            });
            centerPanel.add(advanced,
                    new GBC(2, id).setAnchor(GridBagConstraints.LINE_END).setFill(GridBagConstraints.HORIZONTAL).setWeight(0, 0).setInsets(2, 10, 2, 0));

            buttonArray.add(advanced);
        }

        centerPanel.add(new FixedValidationPannel(getValidationPanel(), 300, 25),
                new GBC(0, NB_ENTRIES).setAnchor(GridBagConstraints.LINE_START).setSpan(3, 1).setInsets(5, 0, 5, 0));

        // If loading fails the error is only reported and the list starts empty.
        try
        {
            // The model is read once here, when the center panel is built. All later edits work on
            // this in-memory list until OK.
            list = model.getList();
        }
        catch (EcatcherFatalException | DisplayableException e)
        {
            ErrorManager.handle(logger, e);
            list = new ArrayList<M2UData>();
        }
        setFields();
        // setFields only touches rows that have a stored entry, and buttons start enabled. This
        // deferred pass runs the empty-field check on all four rows, so Advanced is disabled on
        // every blank row.
        SwingUtilities.invokeLater(new Runnable()
        {
            @Override
            public void run()
            {
                for (int id = 0; id < NB_ENTRIES; id++)
                {
                    changeAdvancedStatus(id);
                }
            }
        });
    }

    protected void changeAdvancedStatus(int fid)
    {
        // Only if the textField is non-empty, the advanced button can be enabled.
        buttonArray.get(fid).setEnabled( ! fieldArray.get(fid).getText().isEmpty());
    }

    /**
     * Looks for the entry with id id+1 in list. If there is none, it creates one from the current
     * hostname text, adds it to list and marks it in newlyAdded, so the edits made in M2UEditor
     * have an object to land on. For example, clicking Advanced on row 2 of a new slot creates
     * entry 3.
     */
    protected void editAdvanced(int id)
    {
        M2UData data = (M2UData) CollectionUtils.find(list, new byIdPredicate(id + 1));
        if (data == null)
        {
            data = new M2UData(id + 1, fieldArray.get(id).getText());
            list.add(data);
            newlyAdded.add(data.getId());
        }
        // The editor changes data in place, so whatever it sets is already in list when readBack
        // runs later.
        M2UEditor diag = new M2UEditor(owner, data);
        diag.setVisible(true);
    }

    /**
     * For example, a loaded entry with id 3 fills the field in row 2 and updates that row's
     * button.
     */
    private void setFields()
    {
        for (M2UData data : list)
        {
            int id = data.getId() - 1; // data.getId() starts with 1,
                                       // but the widget order starts with 0
            fieldArray.get(id).setText(data.getHostname());
            changeAdvancedStatus(id);
        }
    }

    /**
     * Commons-collections predicate that matches M2UData objects by id. The int is autoboxed to
     * compare with getId(), and any other object never matches.
     */
    public static class byIdPredicate implements Predicate
    {
        private final int id;

        public byIdPredicate(int id)
        {
            this.id = id;
        }

        @Override
        public boolean evaluate(Object object)
        {
            if (object instanceof M2UData)
            {
                return ((M2UData) object).getId().equals(id);
            }
            else
            {
                return false;
            }
        }

    }

    
    @Override
    public void pack()
    {
        // Now that the widget sizes have been set, the preferred size has been properly
        // calculated. This enables it to be used as the min one. 
        setMinimumSize(getPreferredSize());
        super.pack();
    }

    /**
     * For each row, the stored entry (id row+1) is compared with the field text. An entry with an
     * empty field is removed from list, and it is also deleted from the model unless it is newly
     * added. A newly added entry gets the field text and is sent with add, after which it is
     * unmarked. An existing entry gets the field text and is sent with update. With no entry, a
     * non-empty field creates and adds a new one. For example, row 1 holding stored entry 2 with a
     * cleared field calls model.del(2).
     */
    private void readBack() throws EcatcherFatalException, DisplayableException
    {
        for (int id = 0; id < NB_ENTRIES; id++)
        {
            M2UData data = (M2UData) CollectionUtils.find(list, new byIdPredicate(id + 1));
            if (data != null)
            {
                if (fieldArray.get(id).getText().isEmpty())
                {
                    // An entry made by editAdvanced was never added, so there is nothing to delete.
                    if ( ! newlyAdded.contains(id + 1))
                        model.del(data.getId());
                    list.remove(data);
                }
                else if (newlyAdded.contains(id + 1))
                {
                    data.setHostname(fieldArray.get(id).getText());
                    model.add(data.toParam());
                    newlyAdded.remove(data.getId());
                }
                else
                {
                    data.setHostname(fieldArray.get(id).getText());
                    model.update(data.toParam());
                }
            }
            else if ( ! fieldArray.get(id).getText().isEmpty())
            {
                data = new M2UData(id + 1, fieldArray.get(id).getText());
                model.add(data.toParam());
                list.add(data);
            }
        }
    }
    
    @Override
    protected String getHelpId()
    {
        return "AccountDetail.m2u";
    }

}
