/*
 * Modal dialog that lets an operator edit a user's name, full name, e-mail, two mobile numbers,
 * three custom field values and description, then sends the changes through the controller. The
 * constructor only stores the user data, account info and controller. buildCenterPanel adds the
 * labels and fields, installs the grid layout, fills the custom field labels from the account,
 * registers the validators and copies the user's current values into the fields. The mobile number
 * rules depend on two-step authentication, on whether the edited user is the current user, and on
 * admin group membership. On OK, save builds new parameters from the trimmed field texts and sends
 * them only if they differ from the stored values, then the dialog is disposed.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.user;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.AccountPublicInfo;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.FieldNameListType;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.FieldValueListType;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.UserInfo;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.UserParam;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.business.IController;
import biz.belralia.talk2m.ecatcherPro.business.PermissionManager;
import biz.belralia.talk2m.ecatcherPro.gui.utils.ActionCancelAbstractDialog;
import biz.belralia.talk2m.ecatcherPro.gui.utils.HintTextFieldUI;
import biz.belralia.talk2m.ecatcherPro.gui.utils.OkCancelAbstractDialog;
import biz.belralia.talk2m.ecatcherPro.gui.validation.DifferentValueValidator;
import biz.belralia.talk2m.ecatcherPro.gui.validation.EmptyStringIllegalValidator;
import biz.belralia.talk2m.ecatcherPro.gui.validation.ValidationUtils;
import biz.belralia.talk2m.ecatcherPro.gui.validation.ValidatorFactory;
import biz.belralia.talk2m.ecatcherPro.model.UserData;
import biz.belralia.talk2m.ecatcherPro.model.impl.User;
import biz.belralia.utils.gui.GBC;
import biz.belralia.utils.text.PhoneNumber;

import java.awt.Frame;
import java.awt.GridBagLayout;
import java.awt.LayoutManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.Predicate;
import org.apache.commons.lang.BooleanUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.netbeans.validation.api.Severity;
import org.netbeans.validation.api.builtin.Validators;
import org.netbeans.validation.api.ui.ValidationGroup;
import org.netbeans.validation.api.ui.ValidationStrategy;

/**
 * User identity editor dialog.
 */
public class UserIdentidyEditor extends OkCancelAbstractDialog {

    private static final Logger logger = Logger
            .getLogger(UserIdentidyEditor.class);
    /** username label */
    private JLabel username = new JLabel(
            Messages.getString("CommonText.UserName") + ":");
    /** fullname label */
    private JLabel fullname = new JLabel(
            Messages.getString("UserDetailModify.FullName") + ":");
    /** email label */
    private JLabel email = new JLabel(Messages.getString("CommonText.Email")
            + ":");

    /** mobile label */
    private JLabel mobile = new JLabel(
            Messages.getString("UserDetailModify.Mobile") + ":");

    /** mobile backup label */
    private JLabel mobileBackup = new JLabel(
            Messages.getString("UserDetailModify.MobileBackup") + ":");

    /**
     * Custom field labels start empty; buildCenterPanel sets their text from the account's custom
     * field names.
     */
    private JLabel customField3Label = new JLabel();
    private JLabel customField2Label = new JLabel();
    private JLabel customField1Label = new JLabel();
    /**
     * Index i of this array is custom field i+1, matching customFieldsValueEdit, so name i labels
     * value i.
     */
    private JLabel customFieldsNameLabel[] = { customField1Label,
            customField2Label, customField3Label };
    /** description label */
    private JLabel description = new JLabel(
            Messages.getString("CommonText.Description") + ":");

    /** Cutom field Edit */
    private JTextField customField3Edit = new JTextField(20);
    private JTextField customField2Edit = new JTextField(20);
    private JTextField customField1Edit = new JTextField(20);
    /**
     * Same index order as the label array. save and setFields walk it by index, so this order
     * decides which value goes into which slot of the custom field list.
     */
    private final JTextField customFieldsValueEdit[] = { customField1Edit,
            customField2Edit, customField3Edit };
    /** description edit */
    private JTextField descriptionEdit = new JTextField(20);
    /** email edit */
    private JTextField emailEdit = new JTextField(20);
    /** mobile edit */
    private JTextField mobileEdit = new JTextField(20);
    /**
     * Backup mobile number field; it gets the same phone hint as the main mobile field and must
     * not hold the same number.
     */
    private JTextField mobileBackupEdit = new JTextField(20);
    /** username edit */
    private JTextField userNameEdit = new JTextField(20);
    /** fullname edit */
    private JTextField fullnameEdit = new JTextField(20);

    /**
     * May be null, as in main; save then skips the update and setValidator checks the user name
     * against an empty list.
     */
    private IController controller;

    /**
     * User being edited; it supplies the initial field values and, through toParam, the base
     * parameters on save.
     */
    private UserData info;
    /**
     * Account data that supplies the custom field names for the labels.
     */
    private AccountPublicInfo accountInfo;

    /**
     * Only stores the data and configures the dialog; the fields are filled later in
     * buildCenterPanel, which reads info and accountInfo.
     */
    public UserIdentidyEditor(Frame owner, UserData info,
            AccountPublicInfo accountInfo, IController controller) {
        super(owner, Messages.getString("UserDetailModify.EditUserIdentity"));
        // Modal, so setVisible(true) blocks the caller until the dialog closes;
        // UserIdentityEditAction depends on this.
        setModal(true);
        this.info = info;
        this.controller = controller;
        this.accountInfo = accountInfo;
        setButtonAndValidationLayout(ActionCancelAbstractDialog.ButtonLayout.VALIDATION_ABOVE);
        // Both phone fields show the same hint text while empty.
        mobileEdit.setUI(new HintTextFieldUI(Messages
                .getString("CommonText.PhoneDescLabelDefaultText"), true));
        mobileBackupEdit.setUI(new HintTextFieldUI(Messages
                .getString("CommonText.PhoneDescLabelDefaultText"), true));

    }

    @Override
    protected String getHelpId() {

        return "UserDetailModify.EditUserIdentity";
    }

    /**
     * Called when user click on ok button.
     */
    protected void onOK() {
        save();
        dispose();
    }

    /** save modification */
    private void save() {
        // Starts from the user's current parameters, so anything the dialog does not edit keeps
        // its value.
        UserParam newParams = info.toParam();

        // Every text is trimmed before saving, so " jdoe " is stored as "jdoe".
        newParams.setUserName(userNameEdit.getText().trim());
        newParams.setFullName(fullnameEdit.getText().trim());
        newParams.setDescription(descriptionEdit.getText().trim());

        newParams.setEmail(emailEdit.getText().trim());
        newParams.setMobilePhone(mobileEdit.getText().trim());
        newParams.setMobilePhoneBackup(mobileBackupEdit.getText().trim());
        // One value per edit field, in array order; all three are always sent, with empty fields
        // sent as "".
        String customFieldsValue[] = new String[customFieldsValueEdit.length];
        for (int i = 0; i < customFieldsValueEdit.length; i++) {
            customFieldsValue[i] = customFieldsValueEdit[i].getText().trim();
        }
        newParams.setCustomFieldValue(new FieldValueListType(customFieldsValue));

        // Compares against a fresh toParam of the unchanged user, so pressing OK without edits
        // makes no update call; a null controller also skips it.
        if (controller != null && !newParams.equals(info.toParam()))
            controller.updateUserInfo(info.getId(), newParams);
    }

    protected void buildCenterPanel(JPanel centerPanel) {

        // on ajoute les attributs
        centerPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 0, 10));
        // Components are added as label/field pairs; their positions come from the layout's
        // constraints, not from this order.
        centerPanel.add(username);
        centerPanel.add(userNameEdit);
        centerPanel.add(fullname);
        centerPanel.add(fullnameEdit);
        centerPanel.add(email);
        centerPanel.add(emailEdit);
        centerPanel.add(mobile);
        centerPanel.add(mobileEdit);
        centerPanel.add(mobileBackup);
        centerPanel.add(mobileBackupEdit);
        centerPanel.add(customField1Label);
        centerPanel.add(customField1Edit);
        centerPanel.add(customField2Label);
        centerPanel.add(customField2Edit);
        centerPanel.add(customField3Label);
        centerPanel.add(customField3Edit);

        centerPanel.add(description);
        centerPanel.add(descriptionEdit);

        // The layout keys its constraints by component, so it can be installed after the
        // components are added.
        centerPanel.setLayout(new EditUserIdentidyGridBagLayout());
        // Label i gets the account's custom field name i. If the account lists fewer names, or
        // name i is null, the label is empty; with two names the third label stays blank.
        if (customFieldsNameLabel != null) {
            for (int i = 0; i < customFieldsNameLabel.length; i++) {
                String txt = "";
                if (accountInfo.getUserCustomFieldName().size() > i)
                    txt = accountInfo.getUserCustomFieldName().get(i);
                customFieldsNameLabel[i].setText(txt == null ? "" : txt);
            }
        }
        setValidator();
        // set fields
        setFields();
    }

    @Override
    public void pack() {
        super.pack();
        // Using the packed preferred size as the minimum stops the user from shrinking the dialog
        // below its laid-out size.
        this.setMinimumSize(getPreferredSize());

    }

    /**
     * Copies the stored user values into the edits; null phone numbers and null custom values
     * become empty strings.
     */
    private void setFields() {

        userNameEdit.setText(info.getUserName());

        fullnameEdit.setText(info.getFullName());
        emailEdit.setText(info.getEmail());
        mobileEdit.setText(info.getMobilePhone() == null ? "" : info
                .getMobilePhone());
        mobileBackupEdit.setText(info.getMobilePhoneBackup() == null ? ""
                : info
                .getMobilePhoneBackup());
        // A custom value list shorter than three leaves the remaining fields empty.
        if (customFieldsValueEdit != null) {
            for (int i = 0; i < customFieldsValueEdit.length; i++) {
                String txt = "";
                if (info.getCustomFieldValue().size() > i)
                    txt = info.getCustomFieldValue().get(i);

                customFieldsValueEdit[i].setText(txt == null ? "" : txt);
            }
        }

        descriptionEdit.setText(info.getDescription());

    }

    private void setValidator() {

        // All validators go into the panel's single validation group.
        ValidationGroup group = getValidationPanel().getValidationGroup();

        ValidationUtils.setComponentName(username, userNameEdit);
        // Names of all users, used for the uniqueness check on the user name; with no controller
        // the list is empty.
        Collection<String> names = controller == null ? new ArrayList<String>()
                : User.extractUserNames(controller.getModel().getUserModel());
        // Removes the edited user's own name, ignoring case, so keeping it is not a duplicate.
        // With the names Alice and jdoe and the user JDoe, only Alice remains.
        CollectionUtils.filter(names, new Predicate() {
            public boolean evaluate(Object name) {
                return !((String) name)
                        .equalsIgnoreCase(info.getUserName());
            }
        });

        group.add(userNameEdit,
                ValidatorFactory.getUserNameValidator(names));

        ValidationUtils.setComponentName(fullname, fullnameEdit);
        group.add(fullnameEdit,
                ValidatorFactory.getFullUserNameValidator());

        ValidationUtils.setComponentName(this.email, this.emailEdit);
        group.add(emailEdit, ValidatorFactory.getEmailValidator());

        ValidationUtils.setComponentName(description, descriptionEdit);
        group
                .add(descriptionEdit,
                        ValidatorFactory.getUserDescriptionValidator());
        // These flags record whether a stricter mobile validator was attached, so the plain format
        // check below is added only as a fallback.
        boolean mobileValidatorAdded = false;
        boolean mobileBackupValidatorAdded = false;
        ValidationUtils.setComponentName(mobile, mobileEdit);
        ValidationUtils.setComponentName(mobileBackup, mobileBackupEdit);
        // BooleanUtils.isTrue treats null as false, so a user without the flag gets only the plain
        // checks.
        if (BooleanUtils.isTrue(info.getTwoStepAuthentication())) {

            boolean isCurrentUser = (controller.getCurrentUser() == info
                    .getId());
            // A user editing their own record under two-step authentication must give a mobile
            // number; an empty field is a fatal error on top of the format check.
            if (isCurrentUser) {
                group
                        .add(mobileEdit,
                                Validators
                                        .merge(
                                                ValidatorFactory
                                                        .getUserMobileValidator(),
                                                new EmptyStringIllegalValidator(
                                                        Messages
                                                                .getString("UserDetailModify.Error.MobileEmpty"),
                                                        Severity.FATAL)));
                mobileValidatorAdded = true;
                PermissionManager pm = PermissionManager.instance(controller
                        .getModel());
                // Admin group members also must give a backup number.
                boolean isSuperAdmin = pm.isMemberOfGroupAdmin(info.getId());

                if (isSuperAdmin) {
                    group
                            .add(mobileBackupEdit,
                                    Validators
                                            .merge(
                                                    ValidatorFactory
                                                            .getUserMobileValidator(),
                                                    new EmptyStringIllegalValidator(
                                                            Messages
                                                                    .getString("UserDetailModify.Error.MobileBackupEmpty"),
                                                            Severity.FATAL)));
                    // Outside the admin group the flag stays false, so the plain format validator
                    // at the end is attached to the backup field.
                    mobileBackupValidatorAdded = true;
                }
            }
            else {
                // For another user, an empty mobile field only warns, and only if a number is
                // stored now. Clearing an existing number is flagged; leaving a missing number
                // empty is not.
                if (!StringUtils.isBlank(info.getMobilePhone())) {
                    group
                            .add(mobileEdit,
                                    Validators
                                            .merge(
                                                    ValidatorFactory
                                                            .getUserMobileValidator(),
                                                    new EmptyStringIllegalValidator(
                                                            Messages
                                                                    .getString("UserDetailModify.Warning.MobileEmpty"),
                                                            Severity.WARNING)));
                    mobileValidatorAdded = true;
                }
                PermissionManager pm = PermissionManager.instance(controller
                        .getModel());
                boolean isSuperAdmin = pm.isMemberOfGroupAdmin(info.getId());

                // The backup warning applies only to admin group members who already have a backup
                // number.
                if (isSuperAdmin
                        && !StringUtils.isBlank(info.getMobilePhoneBackup())) {
                    group
                            .add(mobileBackupEdit,
                                    Validators
                                            .merge(
                                                    ValidatorFactory
                                                            .getUserMobileValidator(),
                                                    new EmptyStringIllegalValidator(
                                                            Messages
                                                                    .getString("UserDetailModify.Warning.MobileBackupEmpty"),
                                                            Severity.WARNING)));
                    mobileBackupValidatorAdded = true;
                }

            }
        }
        // tout autre cas que ceux précédents

        if (!mobileValidatorAdded) {
            group.add(mobileEdit, ValidatorFactory.getUserMobileValidator());
        }
        if (!mobileBackupValidatorAdded) {

            group.add(mobileBackupEdit, ValidatorFactory
                    .getUserMobileValidator());
        }
        // The backup number must differ from the main one, compared with the PhoneNumber
        // comparator; allowEmpty lets an empty backup pass this check.
        getValidationPanel()
                .getValidationGroup()
                .add(
                        mobileBackupEdit,
                        ValidationStrategy.DEFAULT,
                        ValidatorFactory
                                .allowEmpty(new DifferentValueValidator<String>(
                                        mobileEdit,
                                        Messages
                                                .getString("UserDetailModify.Error.SameMobileNumbers"),
                                        PhoneNumber.getComparator()))

                );

        // Each custom field gets the same value validator and is named after its label.
        ValidationUtils.setComponentName(customField1Label, customField1Edit);
        group.add(customField1Edit, ValidatorFactory
                .getCustomFieldValueValidator());

        ValidationUtils.setComponentName(customField2Label, customField2Edit);
        group.add(customField2Edit, ValidatorFactory
                .getCustomFieldValueValidator());

        ValidationUtils.setComponentName(customField3Label, customField3Edit);
        group.add(customField3Edit, ValidatorFactory
                .getCustomFieldValueValidator());

        getValidationPanel().addNotify();
    }

    /**
     * An inner class, so the constraints can refer to the dialog's labels and fields directly;
     * buildCenterPanel creates a new instance each time it runs.
     */
    public class EditUserIdentidyGridBagLayout extends GridBagLayout implements
            LayoutManager {
        public EditUserIdentidyGridBagLayout() {
            // Labels sit in column 0, anchored to the line start, with a 5-pixel gap before their
            // field. Fields fill column 1 horizontally. Each row has a 4-pixel gap below it.
            int betweenFieldSpace = 4;
            int afterLabelSpace = 5;
            // Rows run from 0 for the user name to 7 for the third custom field; the description
            // label takes row 8.
            int rowNumber = 0;
            setConstraints(username, new GBC(0, rowNumber).setAnchor(GBC.LINE_START)
                    .setInsets(0, 0, betweenFieldSpace, afterLabelSpace));
            setConstraints(userNameEdit, new GBC(1, rowNumber)
                    .setFill(GBC.HORIZONTAL).setInsets(0, 0, betweenFieldSpace,
                            0));
            rowNumber++;
            setConstraints(fullname, new GBC(0, rowNumber).setAnchor(GBC.LINE_START)
                    .setInsets(0, 0, betweenFieldSpace, afterLabelSpace));
            setConstraints(fullnameEdit, new GBC(1, rowNumber)
                    .setFill(GBC.HORIZONTAL).setInsets(0, 0, betweenFieldSpace,
                            0));
            rowNumber++;
            setConstraints(email, new GBC(0, rowNumber).setAnchor(GBC.LINE_START)
                    .setInsets(0, 0, betweenFieldSpace, afterLabelSpace));
            setConstraints(emailEdit, new GBC(1, rowNumber)
                    .setFill(GBC.HORIZONTAL).setInsets(0, 0, betweenFieldSpace,
                            0));
            rowNumber++;
            setConstraints(mobile, new GBC(0, rowNumber).setAnchor(GBC.LINE_START)
                    .setInsets(0, 0, betweenFieldSpace, afterLabelSpace));
            setConstraints(mobileEdit, new GBC(1, rowNumber)
                    .setFill(GBC.HORIZONTAL).setInsets(0, 0, betweenFieldSpace,
                            0));
            rowNumber++;
            setConstraints(mobileBackup, new GBC(0, rowNumber).setAnchor(
                    GBC.LINE_START).setInsets(0, 0, betweenFieldSpace, afterLabelSpace));
            setConstraints(mobileBackupEdit, new GBC(1, rowNumber).setFill(
                    GBC.HORIZONTAL).setInsets(0, 0, betweenFieldSpace, 0));
            rowNumber++;
            setConstraints(customField1Label, new GBC(0, rowNumber).setAnchor(
                    GBC.LINE_START).setInsets(0, 0, betweenFieldSpace, afterLabelSpace));
            setConstraints(customField1Edit, new GBC(1, rowNumber)
                    .setFill(GBC.HORIZONTAL).setInsets(0, 0, betweenFieldSpace,
                            0));
            rowNumber++;
            setConstraints(customField2Label, new GBC(0, rowNumber).setAnchor(
                    GBC.LINE_START).setInsets(0, 0, betweenFieldSpace, afterLabelSpace));
            setConstraints(customField2Edit, new GBC(1, rowNumber)
                    .setFill(GBC.HORIZONTAL).setInsets(0, 0, betweenFieldSpace,
                            0));
            rowNumber++;
            setConstraints(customField3Label, new GBC(0, rowNumber).setAnchor(
                    GBC.LINE_START).setInsets(0, 0, betweenFieldSpace, afterLabelSpace));
            setConstraints(customField3Edit, new GBC(1, rowNumber)
                    .setFill(GBC.HORIZONTAL).setInsets(0, 0, betweenFieldSpace,
                            0));
            rowNumber++;
            setConstraints(description, new GBC(0, rowNumber).setAnchor(
                    GBC.LINE_START).setInsets(0, 0, betweenFieldSpace, afterLabelSpace));
            // The description field goes on row 9, spans both columns, and is the only component
            // given horizontal weight.
            rowNumber++;
            setConstraints(descriptionEdit, new GBC(0, rowNumber).setAnchor(
                    GBC.LINE_START).setSpan(2, 1).setFill(GBC.HORIZONTAL).setInsets(
                    0, 0, betweenFieldSpace, 0).setWeight(1, 0));

        }
    }

    /**
     * Test the dialog box.
     *
     * @param args
     */
    public static void main(String[] args) {
        // Manual test harness. It passes a null controller, so save never calls it. setValidator
        // then checks the user name against an empty list of names.
        JFrame frame = new JFrame();
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

        JPanel panel = new JPanel();
        JButton button = new JButton("dialog");
        panel.add(button);

        button.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent arg0) {
                // Builds an account with three custom field names and a user with id 1 whose
                // custom values fill all three fields.
                AccountPublicInfo ainfo = new AccountPublicInfo();
                ainfo.setCustomFieldNumber(3);
                ainfo.setUserCustomFieldName(new FieldNameListType(
                        new String[] { "cust1", "cust2", "cust3" }));
                UserData testinfo = new UserData(
                        new UserInfo());
                testinfo.setUserName("jdoe");
                testinfo.setFullName("John Doe");
                testinfo.setEmail("jdoe@mail.example");
                testinfo.setId(1);
                testinfo.setCustomFieldValue(new FieldValueListType(new String[] {
                        "cust1", "cust2", "cust3" }));
                UserIdentidyEditor diag = new UserIdentidyEditor(frame, testinfo, ainfo,
                        null);
                diag.setVisible(true);
            }
        });

        frame.setContentPane(panel);
        frame.pack();
        frame.setVisible(true);
    }

}
