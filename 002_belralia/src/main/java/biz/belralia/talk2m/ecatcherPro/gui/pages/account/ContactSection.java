/*
 * Shows an account's contacts in a section pane as one selectable label with one line per contact.
 * For group admins it also shows a Modify button, which opens ContactsEditorDialog. The label text
 * is rebuilt from the contact model each time the model notifies this observer. The section
 * registers itself as an observer at the end of buildGui and unregisters when the label is removed
 * from its displayed hierarchy. Contacts pass through a TreeSet ordered by ContactsComparator
 * before they are formatted.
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
import biz.belralia.talk2m.ecatcherPro.gui.pages.user.SectionPane;
import biz.belralia.talk2m.ecatcherPro.gui.utils.JSelectableLabel;
import biz.belralia.talk2m.ecatcherPro.gui.utils.OkCancelAbstractDialog;
import biz.belralia.utils.gui.GBC;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.AbstractAction;
import javax.swing.JButton;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.Transformer;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public class ContactSection extends BasicSectionPane implements SectionPane,
      Observer {

   /**
    * Opens the contact editor. Building the dialog reads the contact model and may throw the two
    * checked exceptions, which go to ErrorManager instead of escaping the Swing event.
    */
   public class ModifyContactsAction extends AbstractAction {
      public ModifyContactsAction() {
         super(Messages.getString("CommonText.Modify"));
      }

      public void actionPerformed(ActionEvent e) {
         try {
            OkCancelAbstractDialog diag = new ContactsEditorDialog(
                  controller.getMainFrame(), controller);
            diag.setVisible(true);
         } catch (EcatcherFatalException | DisplayableException e1) {
            ErrorManager.handle(logger, e1);
         }
      }
   }

   /**
    * Joins the non-empty fields with single spaces in the order title, first name, last name, then
    * e-mail and phone, each prefixed with " - ". For example, title "Dr", first name "Ann" and
    * phone "123" give "Dr Ann  - 123", with two spaces before the dash. A contact with every field
    * null or empty yields an empty line.
    */
   private static String computeContactNickname(ContactInfo contact) {
      List<String> elts = new ArrayList<>(6);
      if (contact.getTitle() != null && !contact.getTitle().isEmpty()) {
         elts.add(contact.getTitle());
      }
      if (contact.getFirstName() != null && !contact.getFirstName().isEmpty()) {
         elts.add(contact.getFirstName());
      }
      if (contact.getLastName() != null
            && !contact.getLastName().isEmpty()) {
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
    * Only contactsLabel gets constraints here, so the layout must be created after buildGui has
    * assigned the label.
    */
   public class ContactSectionLayout extends GridBagLayout {

      public ContactSectionLayout() {
         this.setConstraints(contactsLabel, new GBC(0, 0).setFill(GridBagConstraints.HORIZONTAL)
               .setAnchor(GridBagConstraints.LINE_START).setWeight(1.0, 0.0));
      }

   }

   private static final Logger logger = Logger.getLogger(ContactSection.class);

   private final IController controller;
   /**
    * Created in buildGui. Its removeNotify override is what detaches this section from the contact
    * model.
    */
   private JSelectableLabel       contactsLabel;

   private JButton modifyButton = new JButton();

   public ContactSection(IController controller) throws EcatcherFatalException, DisplayableException {
      super(false, Messages.getString("AccountDetail.ContactSection"));
      this.controller = controller;
      buildGui();
   }

   /**
    * The steps run in a fixed order: the label exists before setLabelText writes to it and before
    * ContactSectionLayout refers to it, and the observer is added last.
    */
   private final void buildGui() throws EcatcherFatalException, DisplayableException {
      contactsLabel = new JSelectableLabel() {
         // When the label leaves its displayed hierarchy, the section removes itself from the
         // contact model's observers, so later model changes no longer rebuild a label that is not
         // shown. Any failure is only logged, so the removal itself always completes.
         public void removeNotify() {
            super.removeNotify();
            try {
               if (controller != null && controller.getModel() != null && controller.getModel().getContactModel() != null) {
                  controller.getModel().getContactModel().deleteObserver(ContactSection.this);
               }
            } catch (Throwable t) {
               logger.error(t);
            }
         }
      };
      setLabelText();
      modifyButton.setAction(new ModifyContactsAction());
      this.add(contactsLabel);
      PermissionManager pm = PermissionManager.instance(controller.getModel());
      // Only members of the admin group get the Modify button; other users see the list read-only.
      if (pm.isMemberOfGroupAdmin(controller.getCurrentUser())) {
         this.addButton(modifyButton);
      }
      this.setLayout(new ContactSectionLayout());
      controller.getModel().getContactModel().addObserver(this);
   }

   private void setLabelText() {
      try {
         Collection<ContactInfo> unsorted = controller.getModel().getContactModel().getAllAccountContacts();
         // Contacts whose joined keys compare equal collapse into one entry, so two contacts with
         // the same name, e-mail and phone show as a single line.
         Set<ContactInfo> sorted = new TreeSet<ContactInfo>(new ContactsComparator());
         sorted.addAll(unsorted);
         Collection nicknames = CollectionUtils.collect(sorted, new Transformer() {
            @Override
            public Object transform(Object contactInfo) {
               return computeContactNickname((ContactInfo) contactInfo);
            }
         });

         // Each contact becomes one newline-separated line of the label text, in the comparator's
         // order.
         String text = StringUtils.join(nicknames, "\n");
         contactsLabel.setText(text);
      } catch (EcatcherFatalException | DisplayableException e) {
         logger.error(e);
         // On a model error the label shows "<Error>" and the exception is only logged, so an
         // observer notification never fails.
         contactsLabel.setText("<Error>");
      }
   }

   @Override
   public void update(Observable o, Object arg) {
      setLabelText();
   }

}
