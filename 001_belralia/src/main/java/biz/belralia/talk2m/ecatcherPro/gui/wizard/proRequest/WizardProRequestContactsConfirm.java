/*
 * A wizard page that shows the account's contacts in a sorted table, lets the user add, edit or
 * delete them, and needs a confirmation tick before it lets the user move on. The table, buttons,
 * checkbox and panel are built lazily by their getters and cached in fields. Building the table
 * also creates the table model, which the refresh, selection and validation code later use. Each
 * add, modify or delete action gets its own RefreshRunnable, which reloads the contacts from the
 * model and updates the table on the event thread. Two validation listeners re-run on table and
 * checkbox changes and report a problem while the table is empty or the box is unticked.
 */
package biz.belralia.talk2m.ecatcherPro.gui.wizard.proRequest;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.ContactInfo;
import biz.belralia.talk2m.ecatcherPro.Localization.CustomLookAndFeel;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.business.IController;
import biz.belralia.talk2m.ecatcherPro.business.exception.DisplayableException;
import biz.belralia.talk2m.ecatcherPro.business.exception.EcatcherFatalException;
import biz.belralia.talk2m.ecatcherPro.business.exception.ErrorManager;
import biz.belralia.talk2m.ecatcherPro.gui.pages.account.ContactsComparator;
import biz.belralia.talk2m.ecatcherPro.gui.pages.tableutils.ECatcherTable;
import biz.belralia.talk2m.ecatcherPro.gui.wizard.IWizardValidatedPage;
import biz.belralia.talk2m.ecatcherPro.gui.wizard.proRequest.contacts.ContactProvider;
import biz.belralia.talk2m.ecatcherPro.gui.wizard.proRequest.contacts.ContactsListSizeSortPref;
import biz.belralia.talk2m.ecatcherPro.gui.wizard.proRequest.contacts.ContactsTableModel;
import biz.belralia.talk2m.ecatcherPro.gui.wizard.proRequest.contacts.DeleteContactAction;
import biz.belralia.talk2m.ecatcherPro.gui.wizard.proRequest.contacts.ModifyContactAction;
import biz.belralia.talk2m.ecatcherPro.gui.wizard.proRequest.contacts.NewContactAction;
import biz.belralia.talk2m.ecatcherPro.gui.workers.Operation;
import biz.belralia.utils.gui.wizard.WizardPage;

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
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.netbeans.validation.api.Problem;
import org.netbeans.validation.api.Problems;
import org.netbeans.validation.api.Severity;
import org.netbeans.validation.api.ui.ValidationGroup;
import org.netbeans.validation.api.ui.ValidationListener;
import org.netbeans.validation.api.ui.ValidationPanel;

public class WizardProRequestContactsConfirm extends WizardPage implements
        IWizardValidatedPage {
    /**
     * Contacts handed in by the wizard. They seed the table only when it is first built; later
     * refreshes load contacts from the model instead.
     */
    private Collection<ContactInfo> contacts;
    /**
     * The wizard controller looks this page up by this name when moving forward or back.
     */
    public final static String PAGE_NAME = "PRO_REQUEST_CONTACTS_CONFIRM"; //$NON-NLS-1$

    /**
     * Reloads the account contacts and refreshes the table with them.
     */
    private final class RefreshRunnable implements Operation<ContactInfo> {
        /**
         * Filled by perform and read later by the event-thread callback that perform schedules.
         */
        private List<ContactInfo> newContactsList;

        /**
         * The data argument is not read. Loading errors go to ErrorManager instead of leaving
         * perform, so the table refresh below is scheduled whether loading worked or not.
         */
        @Override
        public void perform(ContactInfo data) throws Exception {
            try {
                newContactsList = new ArrayList<ContactInfo>(controller.getModel().getContactModel().getAllAccountContacts());
                // Sorted with the same comparator as the initial list, so rows keep the same order
                // after each refresh.
                Collections.sort(newContactsList,
                        new ContactsComparator());
            } catch (EcatcherFatalException e) {
                ErrorManager.handle(logger, e);
            } catch (DisplayableException e) {
                ErrorManager.handle(logger, e);
            }
            // The model update is queued on the Swing event thread, where Swing expects table
            // changes, whatever thread perform runs on.
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    contactsTableModel.refresh(newContactsList);
                }
            });
        }
    }

    /**
     * Provides the contact currently selected in the table.
     */
    private final class ProRequestContactProvider implements ContactProvider {
        /**
         * Reads the selection when called, so an action works on whichever row is selected at that
         * moment. The table allows at most one selected row.
         */
        @Override
        public ContactInfo getContactInfo() {
            final int selectedRow = contactsTable.getSelectedRow();
            return contactsTableModel.getItemAt(selectedRow);
        }
    }

    /**
     * Enables the modify and delete buttons according to the selection.
     */
    private final class ContactTableSelectionListener implements ListSelectionListener {
        /**
         * The event is never read, which lets the page call this with null to set the first button
         * state. Delete is disabled when every row is selected. With one row left and selected, 1
         * selected equals 1 row, so delete is off and the last contact cannot be removed through
         * this button. With 3 rows and 1 selected, delete is on.
         */
        @Override
        public void valueChanged(ListSelectionEvent event) {
            final boolean selected = contactsTable.getSelectedRowCount() != 0;
            getModifyContactButton().setEnabled(selected);
            final boolean areAllSelected = contactsTableModel.getRowCount() == contactsTable.getSelectedRowCount();
            getDeleteContactButton().setEnabled(selected && !areAllSelected);
        }
    }

    /**
     * Places the label and the table across the full width, with the three buttons and the
     * checkbox pushed right by a stretchable gap. Vertically it stacks the label, the table, the
     * button row and the checkbox.
     */
    public class ProRequestConfirmContactsLayout extends GroupLayout {

        public ProRequestConfirmContactsLayout(Container host) {
            super(host);
            // Automatic gaps space neighbouring components and the panel border without explicit
            // gaps in the groups.
            setAutoCreateGaps(true);
            setAutoCreateContainerGaps(true);

            // @formatter:off
            setHorizontalGroup(createParallelGroup(Alignment.LEADING)
                .addComponent(getInformationLabel())
                .addComponent(getContactsTable())
                .addGroup(
                    createSequentialGroup()
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED,
                                GroupLayout.DEFAULT_SIZE,
                                Short.MAX_VALUE)
                        .addGroup(
                            createParallelGroup(Alignment.LEADING)
                                .addGroup(
                                    createSequentialGroup()
                                        .addComponent(getNewContactButton())
                                        .addComponent(getModifyContactButton())
                                        .addComponent(getDeleteContactButton()))
                                .addComponent(getConfirmCheckBox()))));

            // Vertically the buttons share one centred row, followed by a 5 to 10 pixel gap before
            // the checkbox.
            setVerticalGroup(createSequentialGroup()
                // le label
                .addComponent(getInformationLabel())
                // le tableau
                .addComponent(getContactsTable())
                // les boutons
                    .addGroup(createParallelGroup(Alignment.CENTER)
                        .addComponent(getNewContactButton())
                        .addComponent(getModifyContactButton())
                        .addComponent(getDeleteContactButton()))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 5, 10)
                // la checkbox
                    .addGroup(createParallelGroup()
                        .addComponent(getConfirmCheckBox())));
            // @formatter:on
            linkSize(SwingConstants.HORIZONTAL, new Component[] { getNewContactButton(), getModifyContactButton() });
            // This call shares the new-contact button with the previous call, so GroupLayout
            // merges both links and all three buttons take the largest preferred width.
            linkSize(SwingConstants.HORIZONTAL, new Component[] { getNewContactButton(), getDeleteContactButton() });
        }
    }

    private final Logger logger = LogManager.getLogger(getClass());
    private JPanel mainPanel = null;
    private IController controller;
    private JLabel informationLabel;
    private JTable contactsTable = null;
    private JCheckBox confirmCheckBox = null;
    private JButton newContactButton = null;
    private JButton modifyContactButton = null;
    private JButton deleteContactButton = null;
    /**
     * Created in getContactsTable. The refresh, selection and validation code all read it, so it
     * must exist before any of them runs.
     */
    private ContactsTableModel contactsTableModel;
    private JScrollPane contactsScrollPane;
    /**
     * Holds column sizes and sort order. It is saved when the table is removed from its container
     * and when the user moves to the next page.
     */
    private ContactsListSizeSortPref contactsSortSizePrefs;

    public WizardProRequestContactsConfirm(final IController controller, Collection<ContactInfo> contacts) {
        super(PAGE_NAME, Messages.getString("ProRequest.ConfirmContacts.Title")); //$NON-NLS-1$
        this.controller = controller;
        this.contacts = contacts;
    }

    @Override
    public String getPageName() {
        return PAGE_NAME;
    }

    @Override
    public Component getComponent() {
        return getMainPanel();
    }

    /**
     * Returns the scroll pane that wraps the table, not the table itself. On the first call it
     * builds the table, the model and the preferences.
     */
    public JComponent getContactsTable() {
        if (contactsScrollPane == null) {
            // Sorting a copy leaves the caller's collection in the order it was given.
            final ArrayList<ContactInfo> contactsSortedList = new ArrayList<ContactInfo>(contacts);
            Collections.sort(contactsSortedList, new ContactsComparator());
            contactsTableModel = new ContactsTableModel(contactsSortedList);
            contactsSortSizePrefs = new ContactsListSizeSortPref("biz.belralia.talk2M.ecatcherPro.gui.ContactListUtil", //$NON-NLS-1$
                    contactsTableModel.getColumnInfos());

            // La table
            contactsTable = new ECatcherTable(contactsTableModel, contactsTableModel.getColumnModel(),
                    contactsSortSizePrefs) {
                @Override
                public void removeNotify() {
                    // Saves the column settings each time the table is removed from its container,
                    // before the usual Swing teardown runs.
                    contactsSortSizePrefs.save(contactsTable);
                    super.removeNotify();
                }
            };
            contactsTable.setFillsViewportHeight(true);
            contactsTable.getSelectionModel().setSelectionMode(
                    ListSelectionModel.SINGLE_SELECTION);

            final ContactTableSelectionListener selectionListener = new ContactTableSelectionListener();
            contactsTable.getSelectionModel().addListSelectionListener(
                    selectionListener);
            // Runs the listener once with no event, so modify and delete both start disabled. This
            // call also creates the modify and delete buttons through their getters, so the mouse
            // listener below can read the modifyContactButton field directly.
            selectionListener.valueChanged(null);

            contactsTable.addMouseListener(new MouseAdapter() {

                @Override
                public void mouseClicked(MouseEvent event) {
                    // A double click starts the edit action, but only while modify is enabled,
                    // which means a row is selected. The first click of the pair selects the row.
                    if (event.getClickCount() == 2) {
                        if (modifyContactButton.isEnabled()) {
                            modifyContactButton.getAction().actionPerformed(
                                    new ActionEvent(modifyContactButton,
                                            ActionEvent.ACTION_PERFORMED,
                                            "Command"));
                        }
                    }
                }

            });

            contactsScrollPane = new JScrollPane(contactsTable);
            contactsScrollPane.setBackground(UIManager.getColor("table.header.background")); //$NON-NLS-1$
            // Sizes the viewport to the table's preferred size at build time, so the page first
            // shows the rows and columns without scrolling.
            contactsTable.setPreferredScrollableViewportSize(contactsTable
                    .getPreferredSize());
        }
        return contactsScrollPane;
    }

    public JCheckBox getConfirmCheckBox() {
        if (confirmCheckBox == null) {
            confirmCheckBox = new JCheckBox(
                    Messages.getString("ProRequest.ConfirmContacts.Confirm")); //$NON-NLS-1$
        }
        return confirmCheckBox;
    }

    /**
     * The action receives its own RefreshRunnable, which it can run to reload the table.
     */
    public JButton getNewContactButton() {
        if (newContactButton == null) {
            newContactButton = new JButton(new NewContactAction(
                    controller.getMainFrame(), controller, new RefreshRunnable()));
        }
        return newContactButton;
    }

    public JButton getModifyContactButton() {
        if (modifyContactButton == null) {
            // Modify and delete also get a ProRequestContactProvider, which gives them the contact
            // in the selected row.
            modifyContactButton = new JButton(new ModifyContactAction(
                    controller.getMainFrame(),
                    controller, new ProRequestContactProvider(), new RefreshRunnable()));
        }
        return modifyContactButton;
    }

    public JButton getDeleteContactButton() {
        if (deleteContactButton == null) {
            deleteContactButton = new JButton(new DeleteContactAction(
                    controller.getMainFrame(), controller,
                    new ProRequestContactProvider(), new RefreshRunnable()));
        }
        return deleteContactButton;
    }


    /**
     * The layout constructor calls every component getter, so once the panel is returned the table
     * model and the checkbox both exist.
     */
    public JPanel getMainPanel() {
        if (mainPanel == null) {
                mainPanel = new JPanel();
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
            CustomLookAndFeel.setTitleClass(informationLabel);
        }
        return informationLabel;
    }

    /**
     * Registers two checks with the panel's validation group. It reads contactsTableModel and
     * confirmCheckBox through their fields, so getComponent must have built the panel before this
     * is called.
     */
    @Override
    public void setValidationPanel(ValidationPanel validationPanel) {
        final ValidationGroup group = validationPanel.getValidationGroup();
        final ValidationListener contactsValidationlistener = new ValidationListener() {
            @Override
            protected boolean validate(Problems problems) {
                // An empty contact list is reported as a FATAL problem.
                if (contactsTableModel.getRowCount() == 0) {
                    problems.add(new Problem(
                            Messages.getString("CommonText.MinContact"), Severity.FATAL)); //$NON-NLS-1$
                    return false;
                }
                return true;
            }
        };
        group.add(contactsValidationlistener);

        final ValidationListener confirmCheckBoxValidationListener = new ValidationListener() {
            @Override
            protected boolean validate(Problems problems) {
                // An unticked box is only an INFO problem, but the checkbox text is painted in the
                // fatal colour. The text goes back to the normal checkbox colour once the box is
                // ticked.
                if (!confirmCheckBox.isSelected()) {
                    problems.add(new Problem(Messages.getString("ProRequest.ConfirmContacts.error.ConfirmContacts"), //$NON-NLS-1$
                            Severity.INFO));
                    confirmCheckBox.setForeground(UIManager.getColor("validation.fatal"));
                    return false;
                } else {
                    confirmCheckBox.setForeground(UIManager.getColor("CheckBox.foreground"));
                    return true;
                }
            }
        };
        group.add(confirmCheckBoxValidationListener);
        validationPanel.addNotify();

        // Initiate revalidation on any change (contact or checkbox)
        contactsTableModel.addTableModelListener((event) -> {
            // Table model events include the refresh after each add, modify or delete, so the
            // empty-list check follows every edit.
            contactsValidationlistener.verify(null);
        });
        // ButtonModel fires change events on rollover and press as well as on selection, so this
        // check re-runs often. Each run only sets the same colour and problem again.
        confirmCheckBox.getModel().addChangeListener((event) -> {
            confirmCheckBoxValidationListener.verify(null);
        });
    }

    /**
     * Moving on needs the box ticked, and the column settings are saved at that point. Otherwise
     * an error dialog is shown and the wizard stays on this page.
     */
    @Override
    public boolean gotoNext() {
        if (getConfirmCheckBox().isSelected()) {
            contactsSortSizePrefs.save(contactsTable);
            return true;
        }
        JOptionPane.showMessageDialog(
                getComponent(),
                Messages.getString("ProRequest.ConfirmContacts.error.ConfirmNotChecked"),
                Messages.getString("CommonText.Confirm"), JOptionPane.ERROR_MESSAGE
        );
        return false;
    }

    /**
     * Going back is always allowed; the controller decides which page that leads to.
     */
    @Override
    public boolean gotoPrevious() {
        return true;
    }

    @Override
    public String getHelpId() {
        return "Wizard.ProRequest.Contacts";
    }
}
