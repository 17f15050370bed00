/*
 * Lets the user edit the account's contacts in a table backed by a working list, and writes the
 * changes to the contact model only when OK is pressed. The Add, Modify and Remove actions change
 * only that list. After each change they re-sort it where needed, refresh the table model, and
 * re-run validation, which requires at least one contact. On OK, findChanges compares the list
 * with the model's current contacts and splits it into new (id 0), modified and deleted contacts.
 * performModifications then applies them through the controller and closes the dialog.
 * getContactsTable must run before any action, since the actions use the table, table model and
 * validation listener it creates.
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
import biz.belralia.talk2m.ecatcherPro.gui.workers.DoneListener;
import biz.belralia.talk2m.ecatcherPro.gui.workers.ExceptionListener;
import biz.belralia.talk2m.ecatcherPro.gui.workers.Operation;
import biz.belralia.talk2m.ecatcherPro.model.IModel;
import biz.belralia.utils.gui.GBC;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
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

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.Predicate;
import org.apache.commons.collections.Transformer;
import org.apache.log4j.Logger;
import org.netbeans.validation.api.Problem;
import org.netbeans.validation.api.Problems;
import org.netbeans.validation.api.Severity;
import org.netbeans.validation.api.Validator;
import org.netbeans.validation.api.ui.AbstractValidationListener;

public class ContactsEditorDialog extends OkCancelAbstractDialog {

   /**
    * Adds the entered contact only if the editor closed with OK. The list is re-sorted before the
    * refresh so its order matches the table model rows that getSelectedContact indexes.
    */
   public class ContactAddAction extends AbstractAction {

      public ContactAddAction() {
         super(Messages.getString("CommonText.Add.Point"));
      }

      @Override
      public void actionPerformed(ActionEvent e) {
         ModifyContactDialog dialog = new ModifyContactDialog(ContactsEditorDialog.this, true, new
               ContactInfo(), controller.isPro());
         dialog.setVisible(true);
         if (dialog.isOK()) {
            contacts.add(dialog.getContactInfo());
            sortContacts();
            contactsTableModel.refresh(contacts);
            // Re-checks the list so the "at least one contact" problem appears or clears at once.
            contactsTableValidationListener.listChanged();
         }
      }

   }

   /**
    * After confirmation, removes the selected contact from the working list only. The model is
    * changed later on OK, when the contact's id is no longer in the list.
    */
   public class ContactDeleteAction extends AbstractAction {

      public ContactDeleteAction() {
         super(Messages.getString("CommonText.Remove"));
      }

      @Override
      public void actionPerformed(ActionEvent e) {
         ContactInfo contact = getSelectedContact();
         if (contact != null) {
            int result = JOptionPane.showConfirmDialog(
                  ContactsEditorDialog.this,
                  Messages.getString("DeleteContact.Confirm.Text"),
                  Messages.getString("CommonText.Confirm.Delete"),
                  JOptionPane.OK_CANCEL_OPTION);
            if (result == JOptionPane.OK_OPTION) {
               contacts.remove(contact);
               contactsTableModel.refresh(contacts);
               contactsTableValidationListener.listChanged();
            }
         }

      }

   }

   /**
    * On OK, replaces the selected working copy with the editor's result and re-sorts, since edited
    * names can change the contact's position.
    */
   public class ModifyContactAction extends AbstractAction {

      public ModifyContactAction() {
         super(Messages.getString("CommonText.Modify"));
      }

      @Override
      public void actionPerformed(ActionEvent e) {
         ContactInfo contact = getSelectedContact();
         if (contact != null) {
            ModifyContactDialog dialog = new ModifyContactDialog(ContactsEditorDialog.this, false, contact, controller.isPro());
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

   /**
    * The table spans four rows in column 0 and takes all extra width and height, and the Add,
    * Modify and Remove buttons stack in column 1, rows 0 to 2. The getters build the components if
    * they don't exist yet.
    */
   public class ContactsEditorDialogLayout extends GridBagLayout {

      public ContactsEditorDialogLayout() {
         setConstraints(getContactsTable(), new GBC(0, 0).setFill(GridBagConstraints.BOTH)
               .setWeight(1d, 1d).setSpan(1, 4).setInsets(5));

         setConstraints(getAddButton(), new GBC(1, 0).setFill(GridBagConstraints.HORIZONTAL).setInsets(3));
         setConstraints(getModifyButton(), new GBC(1, 1).setFill(GridBagConstraints.HORIZONTAL).setInsets(3));
         setConstraints(getDeleteButton(), new GBC(1, 2).setFill(GridBagConstraints.HORIZONTAL).setInsets(3));
      }

   }

   /**
    * Modify is enabled whenever a row is selected. Remove is also disabled when every row is
    * selected. With single selection, that means the last remaining contact cannot be removed. For
    * example, with 1 row and 1 row selected, areAllSelected is true.
    */
   private final class ContactTableSelectionListener implements
         ListSelectionListener {

      @Override
      public void valueChanged(ListSelectionEvent e) {
         boolean selected = contactsTable.getSelectedRowCount() != 0;
         getModifyButton().setEnabled(selected);

         boolean areAllSelected = contactsTableModel.getRowCount() == contactsTable.getSelectedRowCount();
         getDeleteButton().setEnabled(selected && !areAllSelected);
      }

   }

   /**
    * Adapts a list validator to the table. getModelObject reads the list from the table's model,
    * so that model must be a ContactsTableModel. Each action calls listChanged after changing the
    * list so the validation group re-checks it.
    */
   public class ContactsTableValidationListener
      extends AbstractValidationListener<JTable, List<ContactInfo>> {

      private final Validator<List<ContactInfo>> validator;

      public ContactsTableValidationListener(JTable table, Validator<List<ContactInfo>> validator) {
         super(table);
         this.validator = validator;
      }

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

   /**
    * Passes for any non-empty list; an empty list adds a FATAL problem and fails.
    */
   public class ContactPresentValidator implements Validator<List<ContactInfo>> {

      @Override
      public boolean validate(Problems problems, String compName, List<ContactInfo> model) {
         if (!model.isEmpty()) {
            return true;
         }

         problems.add(new Problem(Messages.getString("CommonText.MinContact"), Severity.FATAL));
         return false;

      }

   }

   private static final Logger logger           = Logger.getLogger(ContactsEditorDialog.class);

   private final IController          controller;

   private ContactsTableModel contactsTableModel;
   private ECatcherTable contactsTable   = null;
   private JScrollPane           contactsScrollPane;
   private JButton               modifyButton    = null;
   private JButton               addButton       = null;
   private JButton               delButton       = null;
   /**
    * At first this holds the same ContactInfo objects the model returned. getContactsTable
    * replaces each element with a copy before the table is built.
    */
   private final List<ContactInfo> contacts;

   private ContactsListSizeSortPref contactsSortSizePrefs;

   private ContactsTableValidationListener contactsTableValidationListener;

   public ContactsEditorDialog(Frame mainFrame, IController controller)
      throws EcatcherFatalException, DisplayableException {
      super(mainFrame);

      setTitle(Messages.getString("Contact.Editor"));
      this.controller = controller;
      // Copies only the collection; the elements stay the model's objects until getContactsTable
      // transforms them.
      contacts = new ArrayList<ContactInfo>(controller.getModel().getContactModel().getAllAccountContacts());
   }

   @Override
   protected void buildCenterPanel(JPanel centerPanel) {
      centerPanel.add(getContactsTable());
      centerPanel.add(getAddButton());
      centerPanel.add(getModifyButton());
      centerPanel.add(getDeleteButton());

      centerPanel.setLayout(new ContactsEditorDialogLayout());
      centerPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
   }

   public JComponent getContactsTable() {
      // The table and its listeners are built once; the scroll pane acts as the "already built"
      // flag.
      if (contactsScrollPane == null) {
         // Work on copies so that edits don't touch the model's contacts until OK
         CollectionUtils.transform(contacts, new Transformer() {
            @Override
            public Object transform(Object contact) {
               return new ContactInfo(((ContactInfo) contact).toXmlRpcObj());
            }
         });

         sortContacts();
         contactsTableModel = new ContactsTableModel(contacts);
         contactsSortSizePrefs = new ContactsListSizeSortPref(
            "biz.belralia.talk2M.ecatcherPro.gui.ContactListUtilAll",
            contactsTableModel.getColumnInfos());
         contactsTable = new ECatcherTable(contactsTableModel,
            contactsTableModel.getColumnModel(), contactsSortSizePrefs) {
            @Override
            public void removeNotify() {
               // Saves column size and sort preferences before the table leaves its hierarchy;
               // setVisible(false) saves them too.
               contactsSortSizePrefs.save(contactsTable);
               super.removeNotify();
            }
         };
         contactsTable.setPopupAllowed(false);
         contactsTable.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
         contactsTable.setFillsViewportHeight(true);
         contactsTable.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
         ContactTableSelectionListener selectionListener = new ContactTableSelectionListener();
         contactsTable.getSelectionModel().addListSelectionListener(selectionListener);
         // Sets the initial button state with nothing selected. The listener does not read its
         // event argument, so null is accepted.
         selectionListener.valueChanged(null);

         contactsTable.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
               // A double-click runs Modify only when the button is enabled, that is, when a row
               // is selected.
               if (e.getClickCount() == 2 && getModifyButton().isEnabled()) {
                  getModifyButton().getAction().actionPerformed(new
                        ActionEvent(getModifyButton(), ActionEvent.ACTION_PERFORMED, "Command"));
               }
            }
         });

         contactsScrollPane = new JScrollPane(contactsTable);
         contactsScrollPane.setBackground(UIManager.getColor("table.header.background"));
         Dimension tablePreferredSize = contactsTable.getPreferredSize();
         // The viewport is at least 580 by 120 pixels, or the table's own preferred size if that
         // is larger.
         contactsTable.setPreferredScrollableViewportSize(new Dimension(
               Math.max(580, tablePreferredSize.width),
               Math.max(120, tablePreferredSize.height)));

         contactsTableValidationListener = new ContactsTableValidationListener(contactsTable, new ContactPresentValidator());
         // Joining the dialog's validation group lets the validator's FATAL problem show in the
         // validation panel.
         getValidationPanel().getValidationGroup().add(contactsTableValidationListener);
      }
      return contactsScrollPane;
   }

   private void sortContacts() {
      // Uses the same order as ContactSection. The list must stay in the table model's row order
      // for getSelectedContact to pick the right contact.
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

   private ContactInfo getSelectedContact() {
      // Treats the model row as an index into the working list. An index outside 0 to size-1
      // returns null, and the callers then do nothing.
      int selectedRow = contactsTable.convertRowIndexToModel(contactsTable.getSelectedRow());
      if (selectedRow >= 0 && selectedRow < contacts.size()) {
         return contacts.get(selectedRow);
      }
      return null;
   }


   @Override
   protected void onOK() {
      try {
         // The edited list is compared with the model's current contacts, not with a snapshot
         // taken when the dialog opened.
         Collection<ContactInfo> oldContactsList = controller.getModel().getContactModel().getAllAccountContacts();
         Collection<ContactInfo> newContacts = new ArrayList<>();
         Collection<ContactInfo> modifiedContacts = new ArrayList<>();
         Collection<ContactInfo> deletedContacts = new ArrayList<>();

         findChanges(oldContactsList, contacts, newContacts, modifiedContacts, deletedContacts);

         // With no changes the dialog closes at once. Otherwise the done listener in
         // performModifications closes it, and a model error here leaves the dialog open.
         if (modifiedContacts.isEmpty() && newContacts.isEmpty() && deletedContacts.isEmpty()) {
            dispose();
         } else {
            performModifications(newContacts, modifiedContacts, deletedContacts);
         }
      } catch (EcatcherFatalException | DisplayableException e) {
         ErrorManager.handle(logger, e);
      }
   }

   /**
    * For example, with old ids {1, 2, 3} and an edited list holding id 1 (changed), id 3
    * (unchanged) and id 0 (added): new is [the id 0 contact], deleted is [id 2] and modified is
    * [id 1]. The modified check calls equals on the old contact found by id, so every nonzero id
    * in the edited list must exist in oldContactsList. The results are added to the caller's
    * collections.
    */
   static void findChanges(Collection<ContactInfo> oldContactsList, List<ContactInfo> contacts, Collection<ContactInfo> newContacts, Collection<ContactInfo> modifiedContacts, Collection<ContactInfo> deletedContacts) {
      // Contacts not yet stored on the server have id 0
      Collection newContactsList = CollectionUtils.select(contacts, new Predicate() {
         @Override
         public boolean evaluate(Object c) {
            return ((ContactInfo) c).getId() == 0;
         }
      });

      // The remaining contacts have nonzero ids and are matched against old contacts by id only.
      final Collection notNewContactList = CollectionUtils.subtract(contacts, newContactsList);

      // An old contact counts as deleted when no non-new edited contact has its id.
      Collection deletedContactsList = CollectionUtils.select(oldContactsList, new Predicate() {
         @Override
         public boolean evaluate(Object oldContact) {
            ContactInfo contact = findContactFromId(((ContactInfo) oldContact).getId(), notNewContactList);

            return contact == null;
         }
      });

      Collection modifiedContactsList = CollectionUtils.select(notNewContactList, new Predicate() {
         @Override
         public boolean evaluate(Object contactNewVersion) {
            ContactInfo contactOldVersion = findContactFromId(((ContactInfo) contactNewVersion).getId(), oldContactsList);

            // What counts as a change depends entirely on ContactInfo.equals between the old and
            // edited versions.
            return !contactOldVersion.equals(contactNewVersion);
         }
      });

      newContacts.addAll(newContactsList);
      modifiedContacts.addAll(modifiedContactsList);
      deletedContacts.addAll(deletedContactsList);
   }

   /**
    * A linear search that returns the first contact with that id, or null if none has it.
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
    * The three kinds of change are sent to the contact model in a fixed order: additions, then
    * modifications, then deletions. The done listener disposes the dialog whatever its exception
    * argument holds, and exceptions are passed to ErrorManager through the exception listener.
    */
   private void performModifications(final Collection<ContactInfo> newContacts, final Collection<ContactInfo> modifiedContacts, final Collection<ContactInfo> deletedContacts) {
      controller.refreshModelWithDialog(new Operation<IModel>() {
         @Override
         public void perform(IModel data) throws Exception {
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
         }
      }, new DoneListener<IModel>() {
         @Override
         public void done(IModel result, Exception exception) {
            ContactsEditorDialog.this.dispose();
         }
      }, new ExceptionListener() {
         @Override
         public void exception(Throwable e) {
            ErrorManager.handle(logger, e);
         }
      });
   }

   @Override
   public void setVisible(boolean b) {
      super.setVisible(b);
      if (!b) {
         contactsSortSizePrefs.save(contactsTable);
      }
   }

   @Override
   protected String getHelpId() {
      return "Contacts.Editor";
   }
}
