/*
 * Edits the account's contacts on a working list and sends only the differences to the contact
 * model when OK is pressed. The constructor copies the model's contacts into a list;
 * getContactsTable rebuilds each entry, sorts the list and wraps it in a table. The Add, Modify
 * and Remove actions change that list, re-sort it, refresh the table model and re-run the
 * validator, which raises a FATAL problem when the list is empty. onOK compares the list with the
 * model's current contacts to get new, modified and deleted sets. performModifications applies
 * them through controller.refreshModelWithDialog.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.account;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.ContactInfo;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.business.IController;
import biz.belralia.talk2m.ecatcherPro.business.exception.DisplayableException;
import biz.belralia.talk2m.ecatcherPro.business.exception.EcatcherFatalException;
import biz.belralia.talk2m.ecatcherPro.business.exception.ErrorManager;
import biz.belralia.talk2m.ecatcherPro.gui.pages.tableutils.ECatcherTable;
import biz.belralia.talk2m.ecatcherPro.gui.utils.OkCancelAbstractDialog;
import biz.belralia.talk2m.ecatcherPro.gui.wizard.proRequest.contacts.ContactsListSizeSortPref;
import biz.belralia.talk2m.ecatcherPro.gui.wizard.proRequest.contacts.ContactsTableModel;
import biz.belralia.talk2m.ecatcherPro.gui.wizard.proRequest.contacts.ModifyContactDialog;
import biz.belralia.utils.gui.GBC;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.netbeans.validation.api.Problem;
import org.netbeans.validation.api.Problems;
import org.netbeans.validation.api.Severity;
import org.netbeans.validation.api.Validator;
import org.netbeans.validation.api.ui.AbstractValidationListener;

public class ContactsEditorDialog extends OkCancelAbstractDialog {

    private static final Logger logger = LogManager.getLogger(ContactsEditorDialog.class);

    private final IController controller;


    private ContactsTableModel contactsTableModel;
    private ECatcherTable contactsTable = null;
    private JScrollPane contactsScrollPane;
    private JButton modifyButton = null;
    private JButton addButton = null;
    private JButton delButton = null;
    /**
     * Working list edited by the actions. getSelectedContact reads it by model row index, which
     * relies on the table model holding the rows in this list's order.
     */
    private final List<ContactInfo> contacts;

    private ContactsListSizeSortPref contactsSortSizePrefs;

    private ContactsTableValidationListener contactsTableValidationListener;

    public ContactsEditorDialog(Frame mainFrame, IController controller) throws EcatcherFatalException, DisplayableException {
        super(mainFrame);

        setTitle(Messages.getString("Contact.Editor"));
        this.controller = controller;

        // Holds the same ContactInfo references the model returned until getContactsTable replaces
        // each of them.
        contacts = new ArrayList<>(controller.getModel().getContactModel().getAllAccountContacts());

    }

    /**
     * Components are added before the layout is installed. The ContactsEditorDialogLayout
     * constructor calls the same lazy getters, so it constrains the instances already added.
     */
    @Override
    protected void buildCenterPanel(JPanel centerPanel) {


        centerPanel.add(getContactsTable());

        centerPanel.add(getAddButton());
        centerPanel.add(getModifyButton());
        centerPanel.add(getDeleteButton());


        centerPanel.setLayout(new ContactsEditorDialogLayout());
        centerPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

    }

    /**
     * Built on the first call and cached in contactsScrollPane. Later calls, such as the one from
     * the layout constructor, return the same pane without copying or sorting again.
     */
    public JComponent getContactsTable() {
        if (contactsScrollPane == null) {

            // Make the deep copy
            CollectionUtils.transform(contacts, contact -> new ContactInfo(((ContactInfo) contact).toXmlRpcObj()));
            // transform replaces each list element in place with a ContactInfo rebuilt from its
            // toXmlRpcObj form. onOK then compares these by id and equals against the model's
            // collection. Sorting here sets the initial row order.
            sortContacts();

            contactsTableModel = new ContactsTableModel(contacts);
            // Column sizes and sorting are stored under this key. They are saved in removeNotify
            // below and again in setVisible(false).
            contactsSortSizePrefs = new ContactsListSizeSortPref("biz.belralia.talk2M.ecatcherPro.gui.ContactListUtilAll",
                    contactsTableModel.getColumnInfos());

            contactsTable = new ECatcherTable(contactsTableModel,
                    contactsTableModel.getColumnModel(),
                    contactsSortSizePrefs) {

                @Override
                public void removeNotify() {
                    // Saves the column preferences when the table leaves its component hierarchy.
                    contactsSortSizePrefs.save(contactsTable);
                    super.removeNotify();
                }
            };

            contactsTable.setPopupAllowed(false);
            contactsTable.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);


            /*
             * {@link javax.swing.JScrollPane#setBackground} defines the color
             * outside of the table, when special background is used, so the
             * table will be displayed only on a part of the pane and the
             * background.
             */
            contactsTable.setFillsViewportHeight(true);
            contactsTable.getSelectionModel().setSelectionMode(
                    ListSelectionModel.SINGLE_SELECTION);
            ContactTableSelectionListener selectionListener = new ContactTableSelectionListener();
            contactsTable.getSelectionModel().addListSelectionListener(
                    selectionListener);
            // Called once with null to set the initial enabled state of Modify and Remove; the
            // listener never reads its event argument. With no selection, both buttons start
            // disabled.
            selectionListener.valueChanged(null);
            contactsTable.addMouseListener(new MouseAdapter() {

                @Override
                public void mouseClicked(MouseEvent e) {
                    // A double click acts like pressing Modify, but only while Modify is enabled,
                    // that is, while a row is selected.
                    if (e.getClickCount() == 2 && getModifyButton().isEnabled()) {
                        getModifyButton().getAction().actionPerformed(
                                new ActionEvent(getModifyButton(), ActionEvent.ACTION_PERFORMED, "Command"));
                    }
                }
            });


            contactsScrollPane = new JScrollPane(contactsTable);
            contactsScrollPane.setBackground(UIManager.getColor("table.header.background"));

            // The viewport is at least 580 by 120 pixels, or the table's preferred size where that
            // is larger. For example, a table preferring 400 by 300 gets 580 by 300.
            Dimension tablePreferredSize = contactsTable.getPreferredSize();
            contactsTable.setPreferredScrollableViewportSize(
                    new Dimension(
                            Math.max(580, tablePreferredSize.width),
                            Math.max(120, tablePreferredSize.height)));

            // Adds the non-empty check to the dialog's validation group. Each action calls
            // listChanged after an edit so the check runs again.
            contactsTableValidationListener = new ContactsTableValidationListener(contactsTable, new ContactPresentValidator());
            getValidationPanel().getValidationGroup().add(contactsTableValidationListener);
        }
        return contactsScrollPane;
    }

    private void sortContacts() {
        Collections.sort(contacts, new ContactsComparator());
    }


    private JButton getModifyButton() {
        if (modifyButton == null) {
            modifyButton = new JButton(new ModifyContactAction());
        }
        return modifyButton;
    }

    private JButton getDeleteButton() {
        if (delButton == null) {
            delButton = new JButton(new ContactDeleteAction());
        }
        return delButton;
    }


    private JButton getAddButton() {
        if (addButton == null) {

            addButton = new JButton(new ContactAddAction());
        }
        return addButton;
    }

    /**
     * Maps the view row to a model row, so a sorted table still picks the right list element. An
     * index outside the list yields null, and both callers then do nothing.
     */
    private ContactInfo getSelectedContact() {
        int selectedRow = contactsTable.convertRowIndexToModel(contactsTable.getSelectedRow());
        if (selectedRow >= 0 && selectedRow < contacts.size()) {
            return contacts.get(selectedRow);
        }
        return null;
    }

    /**
     * Re-reads the model's contacts at OK time and uses them as the baseline, rather than the list
     * taken in the constructor.
     */
    @Override
    protected void onOK() {

        try {
            // Get Initial contact list
            Collection<ContactInfo> oldContactsList = controller.getModel().getContactModel().getAllAccountContacts();

            // Identify created, updated, and deleted contacts
            Collection<ContactInfo> newContacts = new ArrayList<>();
            Collection<ContactInfo> modifiedContacts = new ArrayList<>();
            Collection<ContactInfo> deletedContacts = new ArrayList<>();
            findChanges(oldContactsList, contacts, newContacts, modifiedContacts, deletedContacts);

            //If no changes, simply close dialog
            if (modifiedContacts.isEmpty() && newContacts.isEmpty() && deletedContacts.isEmpty()) {
                // With no differences nothing is sent and the dialog closes at once. Otherwise it
                // stays open until a callback of performModifications disposes it.
                dispose();
            }
            // else perform operations in model
            else {
                performModifications(newContacts, modifiedContacts, deletedContacts);
            }

        } catch (EcatcherFatalException | DisplayableException e) {
            // A failed model read leaves the dialog open and is reported through ErrorManager.
            ErrorManager.handle(logger, e);
        }

    }


    /**
     * Static; it uses only its arguments and fills the three output collections. Contacts are
     * matched by id. An id of 0 marks a new contact. An old contact whose id is missing from the
     * non-new entries counts as deleted. A non-new entry that is not equal to its old counterpart
     * counts as modified. For example, old {1:A, 2:B} and edited [{0:C}, {1:A'}] give new [C],
     * modified [A'] and deleted [B].
     */
    static void findChanges(Collection<ContactInfo> oldContactsList,
                            List<ContactInfo> contacts,
                            Collection<ContactInfo> newContacts,
                            Collection<ContactInfo> modifiedContacts,
                            Collection<ContactInfo> deletedContacts) {
        // find new contacts, ie contact whose id is 0.
        Collection newContactsList = CollectionUtils.select(contacts, contact -> ((ContactInfo) contact).getId() == 0);

        // At this point, we have the 'new contacts' and 'all other contact list'
        Collection notNewContactList = CollectionUtils.subtract(contacts, newContactsList);

        // Compare the contact list with the old contact list on the eWON
        // Remove the element where in the eWON contact list, but not in the GUI model; i.e. the removed contacts
        Collection deletedContactsList = CollectionUtils.select(oldContactsList, oldContact -> {
            ContactInfo contact = findContactFromId(((ContactInfo) oldContact).getId(), notNewContactList);
            return contact == null;
        });

        // Compare the reminder of the contact list with the old contact list on the eWON
        // Remove the element the same in the eWON contact list; i.e. the modified contact contacts
        Collection modifiedContactsList = CollectionUtils.select(notNewContactList, contactNewVersion -> {
            ContactInfo contactOldVersion = findContactFromId(((ContactInfo) contactNewVersion).getId(), oldContactsList);
            return !contactOldVersion.equals(contactNewVersion);
        });

        // At this point, we have the new, modified, and deleted list
        newContacts.addAll(newContactsList);
        modifiedContacts.addAll(modifiedContactsList);
        deletedContacts.addAll(deletedContactsList);

    }

    /**
     * Linear search that returns the first contact with the given id, or null. When ids repeat,
     * later matches are ignored.
     */
    private static ContactInfo findContactFromId(int id, Collection<ContactInfo> contacts) {
        for (ContactInfo contactInfo : contacts) {
            if (contactInfo.getId() == id) {
                return contactInfo;
            }
        }
        return null;
    }

    /**
     * In the task given to refreshModelWithDialog, all creations run first, then modifications,
     * then deletions, each as a separate model call. The second callback disposes the dialog, and
     * the third passes a failure to ErrorManager.
     */
    private void performModifications(final Collection<ContactInfo> newContacts,
                                      final Collection<ContactInfo> modifiedContacts,
                                      final Collection<ContactInfo> deletedContacts) {

        controller.refreshModelWithDialog(data -> {
            //make the changes in model
            for (Object c : newContacts) {
                ContactInfo contact = (ContactInfo) c;
                controller.getModel().getContactModel().newContact(contact);
            }
            for (Object c : modifiedContacts) {
                ContactInfo contact = (ContactInfo) c;
                controller.getModel().getContactModel().modifyContact(contact);
            }
            for (Object c : deletedContacts) {
                ContactInfo contact = (ContactInfo) c;
                controller.getModel().getContactModel().deleteContact(contact);
            }

        }, (result, exception) -> dispose(), e ->
                ErrorManager.handle(logger, e));

    }

    /**
     * Preferences are saved only when the dialog is hidden. This relies on getContactsTable having
     * already created contactsSortSizePrefs and contactsTable.
     */
    @Override
    public void setVisible(boolean b) {
        super.setVisible(b);
        if (!b) {
            contactsSortSizePrefs.save(contactsTable);
        }
    }

    private final class ContactTableSelectionListener implements
            ListSelectionListener {


        /**
         * Remove stays disabled while every row is selected, so the last contact cannot be
         * deleted. For example, with one row selected out of one, Modify is enabled but Remove is
         * not.
         */
        @Override
        public void valueChanged(ListSelectionEvent e) {
            boolean selected = contactsTable.getSelectedRowCount() != 0;
            getModifyButton().setEnabled(selected);
            // We can delete if at least 1 row is remaining when the selected
            // rows are deleted.
            boolean areAllSelected = (contactsTableModel.getRowCount() == contactsTable.getSelectedRowCount());
            getDeleteButton().setEnabled(selected && !areAllSelected);
        }

    }

    public class ContactsEditorDialogLayout extends GridBagLayout {

        public ContactsEditorDialogLayout() {
            super();

            // The table is at cell 0,0 with a 1 by 4 span and weight 1 in both directions, so it
            // grows with the dialog. The buttons stack at cells 1,0 to 1,2 and fill horizontally.
            setConstraints(getContactsTable(), new GBC(0, 0).setFill(GBC.BOTH).setWeight(1.0, 1).setSpan(1, 4).setInsets(5));

            setConstraints(getAddButton(), new GBC(1, 0).setFill(GBC.HORIZONTAL).setInsets(3));
            setConstraints(getModifyButton(), new GBC(1, 1).setFill(GBC.HORIZONTAL).setInsets(3));

            setConstraints(getDeleteButton(), new GBC(1, 2).setFill(GBC.HORIZONTAL).setInsets(3));
        }

    }

    public class ContactAddAction extends AbstractAction {

        public ContactAddAction() {
            super(Messages.getString("CommonText.Add.Point"));
        }

        @Override
        public void actionPerformed(ActionEvent e) {

            // A new contact starts as an empty ContactInfo. findChanges treats it as new only if
            // its id is still 0 when OK is pressed.
            ModifyContactDialog dialog = new
                    ModifyContactDialog(ContactsEditorDialog.this, true, new ContactInfo());
            dialog.setVisible(true);
            if (dialog.isOK()) {
                // The list is appended to and re-sorted, and the table model is refreshed from it
                // so that rows and list indexes stay aligned. listChanged then re-runs the
                // non-empty check.
                contacts.add(dialog.getContactInfo());
                sortContacts();
                contactsTableModel.refresh(contacts);
                contactsTableValidationListener.listChanged();
            }

        }

    }

    /**
     * Connects the table to the validation API. The list it validates is read from the table's
     * ContactsTableModel, and the check itself is delegated to the given validator.
     */
    public class ContactsTableValidationListener extends AbstractValidationListener<JTable, List<ContactInfo>> {

        private final Validator<List<ContactInfo>> validator;

        public ContactsTableValidationListener(JTable table, Validator<List<ContactInfo>> validator) {
            super(table);
            this.validator = validator;
        }

        /**
         * The actions call this after each edit to run validation again.
         */
        public void listChanged() {
            validate();
        }

        @Override
        protected List<ContactInfo> getModelObject(JTable table) {
            return ((ContactsTableModel) table.getModel()).getContacts();
        }

        @Override
        public boolean validate(Problems problems, String compName, List<ContactInfo> model) {
            return validator.validate(problems, compName, model);
        }

    }

    public class ContactPresentValidator implements Validator<List<ContactInfo>> {


        @Override
        public boolean validate(Problems problems, String compName, List<ContactInfo> model) {
            // Any non-empty list passes. An empty list adds a FATAL problem and returns false.
            if (!model.isEmpty()) {
                return true;
            }
            problems.add(new Problem(Messages.getString("CommonText.MinContact"), Severity.FATAL));
            return false;
        }

    }

    public class ContactDeleteAction extends AbstractAction {

        public ContactDeleteAction() {
            super(Messages.getString("CommonText.Remove"));
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            ContactInfo contact = getSelectedContact();
            if (contact != null) {
                // YES_OPTION and OK_OPTION share the value 0 in JOptionPane, so choosing OK passes
                // the check below.
                int result = JOptionPane.showConfirmDialog(ContactsEditorDialog.this, Messages.getString("DeleteContact.Confirm.Text"), Messages.getString("CommonText.Confirm.Delete"), JOptionPane.OK_CANCEL_OPTION);
                if (result == JOptionPane.YES_OPTION) {
                    // List.remove uses ContactInfo.equals, so the first element equal to the
                    // selected one is removed.
                    contacts.remove(contact);
                    contactsTableModel.refresh(contacts);
                    contactsTableValidationListener.listChanged();
                }
            }
        }

    }

    public class ModifyContactAction extends AbstractAction {

        public ModifyContactAction() {
            super(Messages.getString("CommonText.Modify"));
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            ContactInfo contact = getSelectedContact();
            if (contact != null) {
                // The selected instance itself is passed to the dialog. On OK it is removed, the
                // returned contact is added, and the list is re-sorted.
                ModifyContactDialog dialog = new ModifyContactDialog(ContactsEditorDialog.this, false, contact);
                dialog.setVisible(true);
                if (dialog.isOK()) {
                    contacts.remove(contact);
                    contacts.add(dialog.getContactInfo());
                    sortContacts();
                    contactsTableModel.refresh(contacts);
                    contactsTableValidationListener.listChanged();
                }
            }
        }

    }

    @Override
    protected String getHelpId() {
        return "Contacts.Editor";
    }



}
