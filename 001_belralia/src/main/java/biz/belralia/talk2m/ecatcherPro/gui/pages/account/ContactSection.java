/*
 * Shows the account's contacts as a selectable multi-line label, one line per contact in the order
 * given by ContactsComparator, and offers a Modify button that opens ContactsEditorDialog. The
 * button is added only when the current user belongs to the admin group. While the section is
 * shown it listens to the contact model, and each property change rebuilds the whole label text.
 * hidden() detaches that listener, so shown() and hidden() are expected to come in pairs.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.account;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.ContactInfo;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.business.IController;
import biz.belralia.talk2m.ecatcherPro.business.PermissionManager;
import biz.belralia.talk2m.ecatcherPro.business.exception.DisplayableException;
import biz.belralia.talk2m.ecatcherPro.business.exception.EcatcherFatalException;
import biz.belralia.talk2m.ecatcherPro.business.exception.ErrorManager;
import biz.belralia.talk2m.ecatcherPro.gui.base.BasicSectionPane;
import biz.belralia.talk2m.ecatcherPro.gui.base.SectionPane;
import biz.belralia.talk2m.ecatcherPro.gui.utils.JSelectableLabel;
import biz.belralia.talk2m.ecatcherPro.gui.utils.OkCancelAbstractDialog;
import biz.belralia.utils.gui.GBC;

import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.AbstractAction;
import javax.swing.JButton;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ContactSection extends BasicSectionPane implements SectionPane, PropertyChangeListener {

    private static final Logger logger = LogManager.getLogger(ContactSection.class);
    private final IController controller;
    private JSelectableLabel contactsLabel;
    private JButton modifyButton = new JButton();


    public ContactSection(IController controller) throws
            EcatcherFatalException, DisplayableException {
        super(false, Messages.getString("AccountDetail.ContactSection"));
        this.controller = controller;
        buildGui();
    }

    /**
     * @return Contact's Nickname, which doesn't contain the id, and optionally the phone and email.
     */
    private static String computeContactNickname(ContactInfo contact) {

        // Non-empty parts are joined with single spaces, and email and phone carry their own " - "
        // prefix. For example, title "Mr", first name "Ann" and phone "123" give "Mr Ann  - 123",
        // with two spaces before the dash.
        List<String> elts = new ArrayList<>(6);

        // Null and empty fields are skipped alike, so a contact whose fields are all empty yields
        // an empty line.
        if (contact.getTitle() != null && !contact.getTitle().isEmpty()) {
            elts.add(contact.getTitle());
        }
        if (contact.getFirstName() != null && !contact.getFirstName().isEmpty()) {
            elts.add(contact.getFirstName());
        }
        if (contact.getLastName() != null && !contact.getLastName().isEmpty()) {
            elts.add(contact.getLastName());
        }
        if (contact.getEMail() != null && !contact.getEMail().isEmpty()) {
            elts.add(" - " + contact.getEMail());
        }
        if (contact.getPhone() != null && !contact.getPhone().isEmpty()) {
            elts.add(" - " + contact.getPhone());
        }
        return StringUtils.join(elts, " ");
    }

    /**
     * contactsLabel must exist before setLabelText fills it and before the ContactSectionLayout
     * constructor reads it to set its constraints.
     */
    private final void buildGui() throws EcatcherFatalException, DisplayableException {

        contactsLabel = new JSelectableLabel();
        setLabelText();
        modifyButton.setAction(new ModifyContactsAction());
        add(contactsLabel);

        // Admin membership is checked only once, at build time, so a later change to the user's
        // groups neither adds nor removes the button.
        PermissionManager pm = controller.getModel().getPermissionManager();
        boolean isSuperAdmin = pm.isMemberOfGroupAdmin(controller.getCurrentUser());

        if (isSuperAdmin) {
            addButton(modifyButton);
        }
        setLayout(new ContactSectionLayout());

    }

    @Override
    public void shown() {
        super.shown();
        // The listener is registered only while the section is shown, so a hidden section does not
        // rebuild its text when the model changes.
        controller.getModel().getContactModel().addPropertyChangeListener(this);
    }

    @Override
    public void hidden() {
        super.hidden();
        controller.getModel().getContactModel().removePropertyChangeListener(this);
    }

    /**
     * A TreeSet keeps only the first of any contacts that ContactsComparator ranks as equal, so
     * such contacts appear once in the label.
     */
    private void setLabelText() {
        try {
            Collection<ContactInfo> unsorted = controller.getModel().getContactModel().getAllAccountContacts();

            Set<ContactInfo> sorted = new TreeSet<>(new ContactsComparator());
            sorted.addAll(unsorted);

            Collection nicknames = CollectionUtils.collect(sorted, contactInfo -> computeContactNickname((ContactInfo) contactInfo));

            String text = StringUtils.join(nicknames, "\n");
            contactsLabel.setText(text);
        } catch (EcatcherFatalException | DisplayableException e) {
            logger.error(e);
            contactsLabel.setText("<Error>");
        }
    }

    public class ModifyContactsAction
            extends AbstractAction {

        public ModifyContactsAction() {
            super(Messages.getString("CommonText.Modify"));

        }

        @Override
        public void actionPerformed(ActionEvent e) {

            try {
                // Constructing the dialog reads the contact model and can throw; such failures go
                // to ErrorManager and leave the label as it was.
                OkCancelAbstractDialog diag = new
                        ContactsEditorDialog(controller.getMainFrame(), controller);
                diag.setVisible(true);
            } catch (EcatcherFatalException | DisplayableException e1) {
                ErrorManager.handle(logger, e1);
            }
        }
    }

    @Override
    public void propertyChange(PropertyChangeEvent event) {
        // The event's contents are ignored, and any change in the contact model triggers a full
        // rebuild of the label text.
        setLabelText();
    }

    public class ContactSectionLayout extends GridBagLayout {

        public ContactSectionLayout() {
            super();
            // Only the label gets constraints here: it fills horizontally, anchored at the line
            // start, and takes all extra width.
            setConstraints(contactsLabel, new GBC(0, 0).setFill(GBC.HORIZONTAL).setAnchor(GBC.LINE_START).setWeight(1.0, 0));
        }
    }
}
