/*
 * Edits one contact in a form dialog that serves both for adding and for modifying, with the mode
 * fixed by the isNew flag passed to either constructor. buildCenterPanel creates a label and an
 * input for title, first name, last name, e-mail, phone and fax, and registers the text inputs
 * with the dialog's validation group. It lays the first five rows out with ModifyContactLayout and
 * pre-fills them from originalContactInfo when one is given. onOK then builds resultContactInfo,
 * either empty or from the original, copies every form value into it and disposes the dialog,
 * after which callers read it with getContactInfo.
 */
package biz.belralia.talk2m.ecatcherPro.gui.wizard.proRequest.contacts;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.ContactInfo;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.gui.utils.OkCancelAbstractDialog;
import biz.belralia.talk2m.ecatcherPro.gui.validation.ValidationUtils;
import biz.belralia.talk2m.ecatcherPro.gui.validation.ValidatorFactory;

import java.awt.Container;
import java.awt.Frame;
import java.awt.LayoutManager;

import javax.swing.GroupLayout;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.netbeans.validation.api.ui.ValidationGroup;

public class ModifyContactDialog extends OkCancelAbstractDialog {
    /**
     * The Frame and JDialog constructors are identical apart from the parent type. isNew picks the
     * title here and the action button text in buildCenterPanel, while isPhoneMandatory is read
     * later by ContactPhoneText to choose its validator.
     */
    public ModifyContactDialog(Frame parent, boolean isNew, ContactInfo originalContactInfo, boolean isPhoneMandatory) {
        super(parent, true);

        this.isNew = isNew;
        this.originalContactInfo = originalContactInfo;
        this.isPhoneMandatory = isPhoneMandatory;

        if (isNew)
            this.setTitle(Messages.getString("ModifyContact.NewDialogTitle"));
        else
            this.setTitle(Messages.getString("ModifyContact.ModifyDialogTitle"));
    }

    public ModifyContactDialog(JDialog parent, boolean isNew, ContactInfo originalContactInfo, boolean isPhoneMandatory) {
        super(parent, true);

        this.isNew = isNew;
        this.originalContactInfo = originalContactInfo;
        this.isPhoneMandatory = isPhoneMandatory;

        if (isNew)
            this.setTitle(Messages.getString("ModifyContact.NewDialogTitle"));
        else
            this.setTitle(Messages.getString("ModifyContact.ModifyDialogTitle"));
    }

    @Override
    protected void buildCenterPanel(JPanel centerPanel){
        // The button text follows the same isNew choice as the title, so add mode and modify mode
        // stay consistent.
        if (isNew) {
            this.setActionButtonName(Messages.getString("CommonText.Add"));
        } else {
            this.setActionButtonName(Messages.getString("ModifyContact.Modify"));
        }

        // build the form
        titleLabel = new JLabel(Messages.getString("CommonText.Title"));
        centerPanel.add(titleLabel);
        titleCombo = new ContactTitleCombo();
        centerPanel.add(titleCombo);
        ValidationUtils.setComponentName(titleLabel, titleCombo);

        firstNameLabel = new JLabel(Messages.getString("CommonText.FirstName.Label"));
        centerPanel.add(firstNameLabel);
        // All text fields share this one validation group taken from the dialog's validation
        // panel; each field's constructor adds itself to it with its own validator.
        ValidationGroup validGrp = this.getValidationPanel().getValidationGroup();
        firstNameText = new ContactFirstNameText(validGrp);
        centerPanel.add(firstNameText);
        ValidationUtils.setComponentName(firstNameLabel, firstNameText);

        lastNameLabel = new JLabel(Messages.getString("CommonText.LastName.Label"));
        centerPanel.add(lastNameLabel);
        lastNameText = new ContactLastNameText(validGrp);
        centerPanel.add(lastNameText);
        ValidationUtils.setComponentName(lastNameLabel, lastNameText);

        eMailLabel = new JLabel(Messages.getString("CommonText.Email.Label"));
        centerPanel.add(eMailLabel);
        eMailText = new ContactEmailText(validGrp);
        centerPanel.add(eMailText);
        ValidationUtils.setComponentName(eMailLabel, eMailText);

        phoneLabel = new JLabel(Messages.getString("CommonText.Phone.Label"));
        centerPanel.add(phoneLabel);
        phoneText = new ContactPhoneText(validGrp);
        centerPanel.add(phoneText);
        ValidationUtils.setComponentName(phoneLabel, phoneText);

        faxLabel = new JLabel(Messages.getString("ModifyContact.Fax.Label"));
        centerPanel.add(faxLabel);
        faxText = new ContactFaxText(validGrp);
        ValidationUtils.setComponentName(faxLabel, faxText);

        // Layout
        centerPanel.setLayout(new ModifyContactLayout(centerPanel));

        // A null original leaves every field at its empty default, which is the add-mode case used
        // by NewContactAction.
        if (originalContactInfo != null) {
            updateFromContactInfo(originalContactInfo);
        }
    }

    /**
     * Copies only non-null values, so a missing attribute leaves its field empty instead of
     * passing null to setText or setSelectedItem.
     */
    private void updateFromContactInfo(ContactInfo info) {
        if (info.getTitle() != null) {
            titleCombo.setSelectedItem(info.getTitle());
        }
        if (info.getFirstName() != null) {
            firstNameText.setText(info.getFirstName());
        }
        if (info.getLastName() != null) {
            lastNameText.setText(info.getLastName());
        }
        if (info.getEMail() != null) {
            eMailText.setText(info.getEMail());
        }
        if (info.getPhone() != null) {
            phoneText.setText(info.getPhone());
        }
        if (info.getFax() != null) {
            faxText.setText(info.getFax());
        }
    }

    /**
     * Writes all six form values into info and returns the same object. Empty text fields are
     * stored as empty strings, and the title is whatever item the combo has selected, cast to
     * String.
     */
    private ContactInfo updateContactInfo(ContactInfo info) {
        info.setTitle((String) titleCombo.getSelectedItem());
        info.setFirstName(firstNameText.getText());
        info.setLastName(lastNameText.getText());
        info.setEMail(eMailText.getText());
        info.setPhone(phoneText.getText());
        info.setFax(faxText.getText());
        return info;
    }

    /**
     * Returns null until onOK has run, because resultContactInfo is assigned nowhere else; callers
     * check the dialog's OK state first, as NewContactAction does.
     */
    public ContactInfo getContactInfo() {
        return resultContactInfo;
    }

    /**
     * Two-column GroupLayout: the horizontal group puts the five labels in one parallel column and
     * the five inputs in another, with a fixed 10-pixel gap between them. The vertical group
     * stacks five rows, each aligning a label with its input. Automatic gaps add default spacing
     * at the container edges and between rows.
     */
    public class ModifyContactLayout
            extends GroupLayout
            implements LayoutManager {

        public ModifyContactLayout(Container container) {
            super(container);

            setAutoCreateContainerGaps(true);
            setAutoCreateGaps(true);

            setHorizontalGroup
                    (createSequentialGroup()

                            .addGroup(createParallelGroup()
                                            .addComponent(titleLabel)
                                            .addComponent(firstNameLabel)
                                            .addComponent(lastNameLabel)
                                            .addComponent(eMailLabel)
                                            .addComponent(phoneLabel)
                            )

                            .addGap(10)

                            .addGroup(createParallelGroup()
                                            .addComponent(titleCombo)
                                            .addComponent(firstNameText)
                                            .addComponent(lastNameText)
                                            .addComponent(eMailText)
                                            .addComponent(phoneText)
                            ))
            ;

            setVerticalGroup(createSequentialGroup()
                            .addGroup(createParallelGroup()
                                            .addComponent(titleLabel)
                                            .addComponent(titleCombo)
                            )
                            .addGroup(createParallelGroup()
                                            .addComponent(firstNameLabel)
                                            .addComponent(firstNameText)
                            )
                            .addGroup(createParallelGroup()
                                            .addComponent(lastNameLabel)
                                            .addComponent(lastNameText)
                            )
                            .addGroup(createParallelGroup()
                                            .addComponent(eMailLabel)
                                            .addComponent(eMailText)
                            )
                            .addGroup(createParallelGroup()
                                            .addComponent(phoneLabel)
                                            .addComponent(phoneText)
                            )
            )

            ;
        }
    }

    public class ContactFaxText extends JTextField {

        public ContactFaxText(ValidationGroup vGrp) {
        }
    }

    public class ContactPhoneText extends JTextField {

        /**
         * Reads the enclosing dialog's isPhoneMandatory when the field is built. That fixes the
         * choice between getContactPhoneProValidator and getContactPhoneFreeValidator for the life
         * of the field; the second validator is given the localized
         * ModifyContact.PhoneMandatoryWarning text.
         */
        public ContactPhoneText(ValidationGroup vGrp) {
            if (isPhoneMandatory) {
                vGrp.add(this, ValidatorFactory.getContactPhoneProValidator());
            } else {
                final String message = Messages.getString("ModifyContact.PhoneMandatoryWarning");
                vGrp.add(this, ValidatorFactory.getContactPhoneFreeValidator(message));
            }
        }
    }

    public class ContactEmailText extends JTextField {

        public ContactEmailText(ValidationGroup vGrp) {
            // Thirty-five columns sets the preferred width; the e-mail, first-name and last-name
            // fields all use it.
            super(35);
            vGrp.add(this, ValidatorFactory.getEmailValidator());
        }
    }

    public class ContactLastNameText extends JTextField {

        /**
         * First and last name share the same name validator from ValidatorFactory.
         */
        public ContactLastNameText(ValidationGroup vGrp) {
            super(35);
            vGrp.add(this, ValidatorFactory.getContactNameValidator());
        }
    }

    public class ContactFirstNameText extends JTextField {

        public ContactFirstNameText(ValidationGroup vGrp) {
            super(35);
            vGrp.add(this, ValidatorFactory.getContactNameValidator());
        }
    }

    private final boolean isNew;
    private ContactInfo originalContactInfo;
    /**
     * Holds the edited contact; it stays null until onOK assigns it.
     */
    private ContactInfo resultContactInfo;

    private JLabel titleLabel;
    private JLabel firstNameLabel;
    private JLabel lastNameLabel;
    private JLabel eMailLabel;
    private JLabel phoneLabel;
    private JLabel faxLabel;

    private ContactTitleCombo titleCombo;
    private ContactFirstNameText firstNameText;
    private ContactLastNameText lastNameText;
    private ContactEmailText eMailText;
    private ContactPhoneText phoneText;
    private ContactFaxText faxText;
    private boolean isPhoneMandatory;

    /**
     * Starts from a new, empty ContactInfo in add mode. In modify mode it starts from one built
     * from originalContactInfo.toXmlRpcObj(), so modify mode needs a non-null original. The form
     * values then overwrite all six editable fields before the dialog is disposed.
     */
    protected void onOK() {
        if (isNew)
            resultContactInfo = new ContactInfo();
        else
            resultContactInfo = new ContactInfo(originalContactInfo.toXmlRpcObj());

        updateContactInfo(resultContactInfo);

        this.dispose();
    }

    protected String getHelpId() {
        return "Contact.Editor";
    }

}
