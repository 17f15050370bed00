/*
 * Provides the first page of the pro request wizard, where the user reviews the account contacts
 * and can add, modify or delete them. The table starts from the collection passed in, copied and
 * sorted. After each add, modify or delete, a RefreshRunnable reloads every account contact from
 * the model and swaps the table contents on the Swing thread. setValidationPanel registers two
 * checks: the list must hold at least one contact with a non-empty phone each, and the confirm box
 * must be ticked. Both checks are re-run whenever the table model or the checkbox changes. All
 * widgets are created lazily by their getters, and the validation hooks need them to exist before
 * they are registered.
 */
package biz.belralia.talk2m.ecatcherPro.gui.wizard.proRequest;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.ContactInfo;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Icons;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.business.IController;
import biz.belralia.talk2m.ecatcherPro.business.exception.DisplayableException;
import biz.belralia.talk2m.ecatcherPro.business.exception.EcatcherFatalException;
import biz.belralia.talk2m.ecatcherPro.business.exception.ErrorManager;
import biz.belralia.talk2m.ecatcherPro.gui.pages.account.ContactsComparator;
import biz.belralia.talk2m.ecatcherPro.gui.pages.tableutils.ECatcherTable;
import biz.belralia.talk2m.ecatcherPro.gui.utils.ImageLoader;
import biz.belralia.talk2m.ecatcherPro.gui.wizard.WizardPage;
import biz.belralia.talk2m.ecatcherPro.gui.wizard.proRequest.contacts.ContactProvider;
import biz.belralia.talk2m.ecatcherPro.gui.wizard.proRequest.contacts.ContactsListSizeSortPref;
import biz.belralia.talk2m.ecatcherPro.gui.wizard.proRequest.contacts.ContactsTableModel;
import biz.belralia.talk2m.ecatcherPro.gui.wizard.proRequest.contacts.DeleteContactAction;
import biz.belralia.talk2m.ecatcherPro.gui.wizard.proRequest.contacts.ModifyContactAction;
import biz.belralia.talk2m.ecatcherPro.gui.wizard.proRequest.contacts.NewContactAction;
import biz.belralia.talk2m.ecatcherPro.gui.workers.Operation;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.LayoutStyle;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.Predicate;
import org.apache.log4j.Logger;
import org.netbeans.validation.api.Problem;
import org.netbeans.validation.api.Problems;
import org.netbeans.validation.api.Severity;
import org.netbeans.validation.api.ui.ValidationGroup;
import org.netbeans.validation.api.ui.ValidationListener;
import org.netbeans.validation.api.ui.ValidationPanel;

/**
 * Wizard contacts list for new agreement.
 * <p>
 * The user can check, modify or insert contacts. The contacts list is valid
 * when it has at least one contact and every contact has a phone number.
 * </p>
 */
public class WizardProRequestContactsConfirm extends WizardPage {

    /**
     * Implements a {@link Operation} used to refresh the UI contacts list.
     */
    private final class RefreshRunnable implements Operation<ContactInfo> {
        /**
         * Holds the last list this instance loaded. If loading fails, it keeps its previous value,
         * which is null before the first successful load.
         */
        private List<ContactInfo> newContactsList;

        @Override
        public void perform(ContactInfo data) throws Exception {
            try {
                // Fetches all account contacts again instead of patching the table, then sorts
                // them with the same comparator used for the initial list so the order stays
                // consistent.
                this.newContactsList = new ArrayList<ContactInfo>(controller.getModel().getContactModel().getAllAccountContacts());
                Collections.sort(this.newContactsList, new ContactsComparator());
            } catch (EcatcherFatalException | DisplayableException e) {
                // A load failure is handed to ErrorManager and is not rethrown, so the refresh
                // below is still scheduled.
                ErrorManager.handle(logger, e);
            }
            // The table model is only changed on the Swing event thread; the model's change event
            // then re-runs contact validation through the listener added in setValidationPanel.
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    contactsTableModel.refresh(newContactsList);
                }
            });
        }
    }

    private final class ProRequestContactProvider implements ContactProvider {
        @Override
        public ContactInfo getContactInfo() {
            // Selection is single-row, so this is the one selected row, or -1 when nothing is
            // selected.
            int row = contactsTable.getSelectedRow();
            return contactsTableModel.getItemIdAt(row);
        }
    }

    private final class ContactTableSelectionListener implements ListSelectionListener {
        @Override
        public void valueChanged(ListSelectionEvent lse) {
            boolean selected = (contactsTable.getSelectedRowCount() != 0);
            WizardProRequestContactsConfirm.this.getModifyContactButton().setEnabled(selected);
            // With single selection the selected count is 0 or 1. Delete is therefore enabled only
            // when a row is selected and the table has more than one row. For example, with 1 row
            // selected, 1 == 1 and delete stays disabled, so the delete button cannot empty the
            // list.
            boolean areAllSelected = (contactsTableModel.getRowCount() == contactsTable.getSelectedRowCount());
            WizardProRequestContactsConfirm.this.getDeleteContactButton().setEnabled(selected && !areAllSelected);
        }
    }

    public class ProRequestConfirmContactsLayout extends GroupLayout {

        public ProRequestConfirmContactsLayout(Container host) {
            super(host);

            setAutoCreateGaps(true);
            setAutoCreateContainerGaps(true);

            // Horizontally, the label and table span the full width, while a flexible gap pushes
            // the button row and the checkbox to the right edge.
            setHorizontalGroup(this
                .createParallelGroup(Alignment.LEADING)
                .addComponent(getInformationLabel())
                .addComponent(getContactsTable())
                .addGroup(this.createSequentialGroup()
                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addGroup(this.createParallelGroup(Alignment.LEADING)
                        .addGroup(this.createSequentialGroup()
                            .addComponent(getNewContactButton())
                            .addComponent(getModifyContactButton())
                            .addComponent(getDeleteContactButton()))
                        .addComponent(getConfirmCheckBox()))));

            // Vertically, the order is label, table, one centered row of buttons, a gap of 5 to 10
            // pixels, and then the checkbox.
            setVerticalGroup(this.createSequentialGroup()
                .addComponent(getInformationLabel())
                .addComponent(getContactsTable())
                .addGroup(this.createParallelGroup(Alignment.CENTER)
                    .addComponent(getNewContactButton())
                    .addComponent(getModifyContactButton())
                    .addComponent(getDeleteContactButton()))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 5, 10)
                .addGroup(this.createParallelGroup()
                    .addComponent(getConfirmCheckBox())));

            // Ties the widths of the three buttons together so they share one width despite
            // different label lengths.
            this.linkSize(SwingConstants.HORIZONTAL, getNewContactButton(), getModifyContactButton());
            this.linkSize(SwingConstants.HORIZONTAL, getNewContactButton(), getDeleteContactButton());
        }
    }

    private final static String imgPath = Icons.getFile("WizardNewEwon4.1");

    private final static ImageIcon pageImage = ImageLoader.getIconImage(imgPath);

    public static final String PAGE_NAME = "PRO_REQUEST_CONTACTS_CONFIRM";
    /**
     * Used by RefreshRunnable to report contact loading errors.
     */
    private final Logger logger = Logger.getLogger(getClass());
    private JPanel mainPanel = null;
    private IController controller;
    private JLabel informationLabel;
    private JTable contactsTable = null;
    /**
     * Used only to seed the table the first time it is built; later refreshes load contacts from
     * the model instead of this field.
     */
    private Collection<ContactInfo> contacts;
    private JCheckBox confirmCheckBox = null;
    private JButton newContactButton = null;
    private JButton modifyContactButton = null;
    private JButton deleteContactButton = null;
    private ContactsTableModel contactsTableModel;
    private JScrollPane contactsScrollPane;
    /**
     * Persists column sizes and sort order for the table, under the preference key given in
     * getContactsTable. It is saved when the table leaves the display and when the user moves past
     * this page.
     */
    private ContactsListSizeSortPref contactsSortSizePrefs;

    /**
     * Creates a new wizard page for reviewing contact list.
     *
     * @param controller the controller used to access ecatcher logic.
     * @param contacts   list of contacts of current user.
     */
    public WizardProRequestContactsConfirm(IController controller, Collection<ContactInfo> contacts) {
        super(PAGE_NAME, Messages.getString("ProRequest.ConfirmContacts.Title"));
        this.controller = controller;
        this.contacts = contacts;
    }

    @Override
    public String getPageName() {
        return WizardProRequestContactsConfirm.PAGE_NAME;
    }

    @Override
    public Component getComponent() {
        return getMainPanel();
    }

    public JComponent getContactsTable() {
        if (contactsScrollPane == null) {
            // Copies into a new list before sorting, so the caller's collection is never
            // reordered.
            ArrayList<ContactInfo> contactsSortedList = new ArrayList<ContactInfo>(contacts);
            Collections.sort(contactsSortedList, new ContactsComparator());
            contactsTableModel = new ContactsTableModel(contactsSortedList);
            contactsSortSizePrefs = new ContactsListSizeSortPref(
                    "biz.belralia.talk2M.ecatcherPro.gui.ContactListUtil",
                    contactsTableModel.getColumnInfos());
            contactsTable = new ECatcherTable(contactsTableModel, contactsTableModel.getColumnModel(), contactsSortSizePrefs) {
                @Override
                public void removeNotify() {
                    // Saves the column geometry whenever the table is removed from the component
                    // hierarchy, for example when the wizard closes, so layout changes persist
                    // even without pressing Next.
                    contactsSortSizePrefs.save(contactsTable);
                    super.removeNotify();
                }
            };
            contactsTable.setFillsViewportHeight(true);
            // Allows only one row selection at a time.
            contactsTable.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            ContactTableSelectionListener selectionListener = new ContactTableSelectionListener();
            contactsTable.getSelectionModel().addListSelectionListener(selectionListener);
            // Runs the listener once by hand with no selection, which disables both Modify and
            // Delete from the start. This also creates both buttons through their lazy getters.
            selectionListener.valueChanged(null);
            contactsTable.addMouseListener(new MouseAdapter() {
                @Override
                public void mouseClicked(MouseEvent e) {
                    // A double-click runs the modify action only when Modify is enabled, meaning a
                    // row is selected; 1001 is ActionEvent.ACTION_PERFORMED.
                    if (e.getClickCount() == 2 && modifyContactButton.isEnabled()) {
                        modifyContactButton.getAction().actionPerformed(new ActionEvent(modifyContactButton, 1001, "Command"));
                    }
                }
            });

            contactsScrollPane = new JScrollPane(contactsTable);
            // Blend with the wizard background.
            contactsScrollPane.setBackground(UIManager.getColor("table.header.background"));
            // Sizes the visible viewport to the table's full preferred size, so the scroll pane
            // starts out showing every row it can.
            contactsTable.setPreferredScrollableViewportSize(contactsTable.getPreferredSize());
        }
        return contactsScrollPane;
    }

    public JCheckBox getConfirmCheckBox() {
        if (confirmCheckBox == null) {
            confirmCheckBox = new JCheckBox(Messages.getString("ProRequest.ConfirmContacts.Confirm"));
        }
        return confirmCheckBox;
    }

    public JButton getNewContactButton() {
        if (newContactButton == null) {
            // The final true flag is passed through to the contact action. The RefreshRunnable
            // reloads the table after the action completes.
            newContactButton = new JButton(
                    new NewContactAction(controller.getMainFrame(), controller, new RefreshRunnable(), true));
        }
        return newContactButton;
    }

    public JButton getModifyContactButton() {
        if (modifyContactButton == null) {
            modifyContactButton = new JButton(
                    new ModifyContactAction(controller.getMainFrame(), controller, new ProRequestContactProvider(), new RefreshRunnable(), true));
        }
        return modifyContactButton;
    }

    public JButton getDeleteContactButton() {
        if (deleteContactButton == null) {
            // The delete action gets the same selected-row provider and refresh as modify, but
            // takes no boolean flag.
            deleteContactButton = new JButton(new DeleteContactAction(controller.getMainFrame(), controller, new ProRequestContactProvider(), new RefreshRunnable()));
        }
        return deleteContactButton;
    }

    public JPanel getMainPanel() {
        if (mainPanel == null) {
            mainPanel = new JPanel();
            // The layout constructor calls every component getter, so all widgets and the table
            // model are created here. The add calls that follow then attach those same instances.
            mainPanel.setLayout(new ProRequestConfirmContactsLayout(mainPanel));
            mainPanel.add(getContactsTable());
            mainPanel.add(getConfirmCheckBox());
            mainPanel.add(getNewContactButton());
            mainPanel.add(getModifyContactButton());
            mainPanel.add(getDeleteContactButton());
            mainPanel.add(getInformationLabel());
        }
        return mainPanel;
    }

    private Component getInformationLabel() {
        if (informationLabel == null) {
            informationLabel = new JLabel(Messages.getString("ProRequest.ConfirmContacts.Info"));
            informationLabel.setFont(UIManager.getFont("header.font"));
        }
        return informationLabel;
    }

    /**
     * This relies on contactsTableModel and confirmCheckBox already existing, which means
     * getComponent must have built the panel before the wizard calls this method.
     */
    @Override
    public void setValidationPanel(ValidationPanel panel) {

        ValidationGroup group = panel.getValidationGroup();

        final ValidationListener contactsValidationlistener = new ValidationListener() {
            @Override
            protected boolean validate(Problems problems) {
                // There must be at least one contact.
                if (contactsTableModel.getRowCount() == 0) {
                    problems.add(new Problem(Messages.getString("CommonText.MinContact"), Severity.FATAL));
                    return false;
                }
                // Every contact must have a phone number.
                Collection<ContactInfo> contactsWithoutPhones = CollectionUtils.select(contactsTableModel.getContacts(), new Predicate() {

                    public boolean evaluate(Object o) {
                        ContactInfo contact = (ContactInfo) o;
                        return contact.getPhone() == null || contact.getPhone().isEmpty();
                    }
                });
                if (!contactsWithoutPhones.isEmpty()) {
                    // One contact without a phone is named by title, first name and last name,
                    // with nulls shown as empty text. Several are summarized by count, so 3 such
                    // contacts give the NoPhones message with 3.
                    if (contactsWithoutPhones.size() == 1) {
                        ContactInfo contact = contactsWithoutPhones.iterator().next();
                        problems.add(Messages.getFormatedMessage("WizardProRequest.Error.NoPhone",
                                contact.getTitle() == null ? "" : contact.getTitle(),
                                contact.getFirstName() == null ? "" : contact.getFirstName(),
                                contact.getLastName() == null ? "" : contact.getLastName()));
                    } else {
                        problems.add(Messages.getFormatedMessage("WizardProRequest.Error.NoPhones", contactsWithoutPhones.size()));
                    }
                    return false;
                }
                return true;
            }
        };
        group.add(contactsValidationlistener);

        final ValidationListener confirmCheckBoxValidationListener = new ValidationListener() {
            @Override
            protected boolean validate(Problems problems) {
                // An unticked box is reported with INFO severity, and the checkbox text is painted
                // in the validation.fatal color. Ticking it restores the default checkbox
                // foreground.
                if (!confirmCheckBox.isSelected()) {
                    problems.add(new Problem(Messages.getString("ProRequest.ConfirmContacts.error.ConfirmContacts"), Severity.INFO));
                    confirmCheckBox.setForeground(UIManager.getColor("validation.fatal"));
                    return false;
                }
                confirmCheckBox.setForeground(UIManager.getColor("CheckBox.foreground"));
                return true;
            }
        };
        group.add(confirmCheckBoxValidationListener);

        panel.addNotify();
        // Re-runs the contact check on every table change, such as a refresh after add, modify or
        // delete.
        contactsTableModel.addTableModelListener(new TableModelListener() {

            @Override
            public void tableChanged(TableModelEvent tme) {
                contactsValidationlistener.verify(null);
            }
        });

        // Re-runs the confirmation check each time the checkbox state changes.
        confirmCheckBox.getModel().addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent ce) {
                confirmCheckBoxValidationListener.verify(null);
            }
        });
    }

    @Override
    public boolean gotoNext() {
        // This repeats the checkbox test as a direct guard: when the box is unticked, an error
        // dialog is shown and the page stays put.
        if (getConfirmCheckBox().isSelected()) {
            // Save the table geometry, it will be applied the next time the table is used.
            contactsSortSizePrefs.save(contactsTable);
            return true;
        }
        JOptionPane.showMessageDialog(getComponent(),
                Messages.getString("ProRequest.ConfirmContacts.error.ConfirmNotChecked"),
                Messages.getString("CommonText.Confirm"),
                JOptionPane.ERROR_MESSAGE);
        return false;
    }

    @Override
    public boolean gotoPrevious() {
        return true;
    }

    @Override
    public String getHelpId() {
        // Help topic opened for this page.
        return "Wizard.ProRequest.Contacts";
    }
}
