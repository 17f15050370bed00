/*
 * Builds the first page of a new-user wizard, where the user name, full name, email, description,
 * two mobile numbers, password and account options are entered. The constructor builds the Swing
 * panel and lays it out with the inner GridBagLayout subclass. It then copies the stored field
 * values into the widgets through resetValue. Navigating either way calls readBackValue, which
 * copies the widget contents back into the private fields that the public getters return.
 * setValidationPanel attaches per-field validators, some of which depend on the password policy,
 * the existing user list and the two-step checkbox.
 */
package biz.belralia.talk2m.ecatcherPro.gui.wizard.newUser;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.PasswordPolicyInfo;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.business.exception.ErrorManager;
import biz.belralia.talk2m.ecatcherPro.gui.utils.HintTextFieldUI;
import biz.belralia.talk2m.ecatcherPro.gui.utils.ImpliesOtherSelectedListener;
import biz.belralia.talk2m.ecatcherPro.gui.utils.JPasswordQualityBarGraph;
import biz.belralia.talk2m.ecatcherPro.gui.validation.DesactivableValidator;
import biz.belralia.talk2m.ecatcherPro.gui.validation.DifferentValueValidator;
import biz.belralia.talk2m.ecatcherPro.gui.validation.EmptyStringIllegalValidator;
import biz.belralia.talk2m.ecatcherPro.gui.validation.SameValueValidator;
import biz.belralia.talk2m.ecatcherPro.gui.validation.ValidationUtils;
import biz.belralia.talk2m.ecatcherPro.gui.validation.ValidatorFactory;
import biz.belralia.talk2m.ecatcherPro.gui.wizard.WizardPage;
import biz.belralia.talk2m.ecatcherPro.model.IModel;
import biz.belralia.talk2m.ecatcherPro.model.impl.User;
import biz.belralia.utils.gui.GBC;
import biz.belralia.utils.text.PhoneNumber;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.LayoutManager;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.netbeans.validation.api.Severity;
import org.netbeans.validation.api.Validator;
import org.netbeans.validation.api.builtin.Validators;
import org.netbeans.validation.api.ui.ValidationGroup;
import org.netbeans.validation.api.ui.ValidationPanel;
import org.netbeans.validation.api.ui.ValidationStrategy;

/**
 * WizardNewUser1 class, creates user name and associate password. Page Name =
 * UserNamePage
 */
public class WizardNewUser1 extends WizardPage {
    /**
     * Passed to ErrorManager when building the page throws.
     */
    private static final Logger logger = LogManager.getLogger(WizardNewUser1.class);

    /**
     * Name handed to the WizardPage constructor.
     */
    public static final String PAGE_NAME = "UserNamePage";

    /**
     * Root panel returned by getComponent; stays null if createControl throws before assigning it.
     */
    private JPanel topLevel;

    // Insert UserName components
    private JLabel userNameLabel = new JLabel(Messages.getString("WizardNewUser1.11"));
    /**
     * The width of 30 columns only sets the preferred size and does not limit input length.
     */
    private JTextField userNameText = new JTextField(30);
    private JTextField emailText = new JTextField(30);
    private JLabel emailLabel = new JLabel(Messages.getString("CommonText.Email.Label"));
    private JTextField fullNameText = new JTextField(30);
    private JLabel descLabel = new JLabel(Messages.getString("CommonText.Description.Label"));
    private JTextField descText = new JTextField(30);

    // Public name components
    private JLabel fullNameLabel = new JLabel(Messages.getString("WizardNewUser1.12"));

    // Mobile components
    private JLabel mobileLabel = new JLabel(Messages.getString("CommonText.Mobile.Label"));
    /**
     * The mobile field gets a HintTextFieldUI in createControl, so the hint is drawn by its UI
     * rather than stored as text.
     */
    private JTextField mobileTextField = new JTextField(30);
    private JLabel mobileBackupLabel = new JLabel(Messages.getString("CommonText.Mobile.Backup.Label"));
    private JTextField mobileBackupTextField = new JTextField(30);

    // password components
    private JLabel newPassword = new JLabel(Messages.getString("WizardNewUser1.15"));
    private JLabel confirmNewPassword = new JLabel(Messages.getString("WizardNewUser1.17"));
    private JPasswordField newPasswordText = new JPasswordField(30);
    private JPasswordField confirmNewPasswordText = new JPasswordField(30);
    /**
     * Redrawn from the new-password text on every insert or removal; see updatePwdmeter.
     */
    private JPasswordQualityBarGraph bargraph = new JPasswordQualityBarGraph();

    // Change password at next log on components
    private JCheckBox changeAtNextLogonCb = new JCheckBox(Messages.getString("WizardNewUser1.18"));

    // password never expires
    private JCheckBox passwordNeverExpiresCb = new JCheckBox(Messages.getString("WizardNewUser1.19"));

    // two step authentication
    private JCheckBox twoStepAuthenticationCb = new JCheckBox(
					Messages.getString("UserDetail.activateTwoFactorAuthentication"));

    /**
     * Receives layout constraints in WizardNewUser1Layout but is never added to topLevel.
     */
    private JPanel filler = new JPanel();

    /**
     * Created lazily by getPermissions together with the three checkboxes below, so these fields
     * are null until that first call.
     */
    private JPanel permissionPanel;
    private JCheckBox modifyParamCb;
    private JCheckBox changePasswordCb;
    private JCheckBox publicProfileCb;
    private JLabel permissionLabel;

    /**
     * Captured values, filled by readBackValue and written into the widgets by resetValue; the
     * empty defaults give blank fields when the page is first built.
     */
    private String userName = ""; // $NON-NLS-1$
    private String fullName = ""; // $NON-NLS-1$
    private String email = ""; // $NON-NLS-1$
    private String description = ""; // $NON-NLS-1$
    /**
     * Holds the password as a String taken from the password field's char array; it is never
     * written back into the field.
     */
    private String password = ""; //$NON-NLS-1$
    private String mobile = ""; //$NON-NLS-1$
    private String mobileBackup = ""; //$NON-NLS-1$

    /**
     * These defaults match the initial selection set on the permission checkboxes in
     * getPermissions, so resetValue keeps the same state on first build.
     */
    private boolean namePublic = true;
    private boolean modifyParam = false;
    private boolean changePassword = true;

    /**
     * Drives the password validator, the visibility of the never-expires box and the default of
     * the two-step box.
     */
    private final PasswordPolicyInfo policy;
    private boolean changeAtNextLogon = false;
    private boolean neverExpires = false;
    private boolean twoStepAuthentication = false;
    /**
     * Supplies the security model for two-factor display and the user model for the list of
     * existing user names.
     */
    private final IModel model;

    /**
     * Instantiate a new WizardNewUser1 Object
     *
     * @param policy
     * @param model
     */
    public WizardNewUser1(PasswordPolicyInfo policy, IModel model) {
        // Both fields must be assigned before createControl runs, because createControl and
        // resetValue read policy and model.
        super(PAGE_NAME, Messages.getString("WizardNewUser1.8"));
        this.policy = policy;
        this.model = model;
        createControl();
    }

    /**
     * Adds every widget to topLevel, then sets the custom layout, then fills the widgets. Order
     * matters here. getPermissions must run before the changeAtNextLogonCb listener is built,
     * because it creates changePasswordCb, and before resetValue, which selects the permission
     * checkboxes. Any exception is logged through ErrorManager and leaves the page partly built.
     */
    private void createControl() {
        try {
            topLevel = new JPanel();
            topLevel.setFocusable(false);

            topLevel.add(userNameLabel);
            ValidationUtils.setComponentName(userNameLabel, userNameText);

            topLevel.add(userNameText);

            topLevel.add(fullNameLabel);
            ValidationUtils.setComponentName(fullNameLabel, fullNameText);
            topLevel.add(fullNameText);

            topLevel.add(emailLabel);
            ValidationUtils.setComponentName(emailLabel, emailText);
            topLevel.add(emailText);

            topLevel.add(descLabel);
            ValidationUtils.setComponentName(descLabel, descText);
            topLevel.add(descText);

            topLevel.add(mobileLabel);
            ValidationUtils.setComponentName(mobileLabel, mobileTextField);
            // Both phone fields use the same hint text.
            mobileTextField.setUI(new HintTextFieldUI(Messages.getString("CommonText.PhoneDescLabelDefaultText"), true));
            topLevel.add(mobileTextField);

            topLevel.add(mobileBackupLabel);
            ValidationUtils.setComponentName(mobileBackupLabel, mobileBackupTextField);
            mobileBackupTextField.setUI(new HintTextFieldUI(Messages.getString("CommonText.PhoneDescLabelDefaultText"),
                true));
            topLevel.add(mobileBackupTextField);

            topLevel.add(newPassword);
            ValidationUtils.setComponentName(newPassword, newPasswordText);
            topLevel.add(newPasswordText);
            newPasswordText.setText(""); // $NON-NLS-1$
            // Keeps the strength bar in step with typing. Insert and remove cover every edit to
            // the text, including paste and clear.
            newPasswordText.getDocument().addDocumentListener(new DocumentListener() {
                @Override
                public void removeUpdate(DocumentEvent e) {
                    updatePwdmeter();
                }

                @Override
                public void insertUpdate(DocumentEvent e) {
                    updatePwdmeter();
                }

                @Override
                public void changedUpdate(DocumentEvent e) {
                }
            });
            topLevel.add(confirmNewPassword);
            ValidationUtils.setComponentName(confirmNewPassword, confirmNewPasswordText);
            topLevel.add(confirmNewPasswordText);
            confirmNewPasswordText.setText(""); // $NON-NLS-1$
            topLevel.add(bargraph);

            // add the profile rights
            topLevel.add(getPermissionsLabel());
            // Components are placed by their constraints, not by the order they are added. The
            // permissions row is added here but appears below the checkboxes.
            topLevel.add(getPermissions());

            topLevel.add(changeAtNextLogonCb);
            // The two-step box is added only when the security model displays two-factor
            // authentication. When it is not added, its layout constraints are set but never used.
            if (model.getSecurityModel().isTwoFactorAuthenticationDisplayed()) {
                topLevel.add(twoStepAuthenticationCb);
            }
            // The listener is built on changePasswordCb, which exists only because getPermissions
            // was called just above.
            changeAtNextLogonCb.addItemListener(new ImpliesOtherSelectedListener(changePasswordCb));
            topLevel.add(passwordNeverExpiresCb);

            // The layout is set after all components are added. WizardNewUser1Layout records
            // constraints keyed by these same component instances.
            topLevel.setLayout(new WizardNewUser1Layout());
            resetValue();
        } catch (Exception e) {
            ErrorManager.handle(logger, e);
        }
    }

    /**
     * Assigns fixed grid cells row by row. Labels go in column 0 and fields in column 1, and most
     * text fields span columns 1 and 2. Rows run as follows: user name 0, full name 1, email 2,
     * description 3, mobile 4, backup mobile 5, new password 6, confirm 7, change at next logon 8,
     * never expires 9, two-step 10, permissions 11.
     */
    public class WizardNewUser1Layout extends GridBagLayout implements LayoutManager {
        public WizardNewUser1Layout() {
            int row = 0;
            setConstraints(userNameLabel, new GBC(0, row).setAnchor(GridBagConstraints.LINE_START).setInsets(0, 0, 5, 5));
            setConstraints(userNameText,
                new GBC(1, row).setAnchor(GridBagConstraints.LINE_START).setSpan(2, 1).setFill(GridBagConstraints.HORIZONTAL).setWeight(1, 0)
                        .setInsets(0, 0, 5, 5));

            row++;
            setConstraints(fullNameLabel, new GBC(0, row).setAnchor(GridBagConstraints.LINE_START).setInsets(0, 0, 5, 5));
            setConstraints(fullNameText,
                new GBC(1, row).setAnchor(GridBagConstraints.LINE_START).setSpan(2, 1).setFill(GridBagConstraints.HORIZONTAL).setWeight(1, 0)
                        .setInsets(0, 0, 5, 5));

            row++;
            setConstraints(emailLabel, new GBC(0, row).setAnchor(GridBagConstraints.LINE_START).setInsets(0, 0, 5, 5));
            setConstraints(emailText,
                new GBC(1, row).setAnchor(GridBagConstraints.LINE_START).setSpan(2, 1).setFill(GridBagConstraints.HORIZONTAL).setWeight(1, 0)
                        .setInsets(0, 0, 5, 5));

            row++;
            setConstraints(descLabel, new GBC(0, row).setAnchor(GridBagConstraints.LINE_START).setInsets(0, 0, 5, 5));
            setConstraints(descText,
                new GBC(1, row).setAnchor(GridBagConstraints.LINE_START).setSpan(2, 1).setFill(GridBagConstraints.HORIZONTAL).setWeight(1, 0)
                        .setInsets(0, 0, 5, 5));

            row++;
            setConstraints(mobileLabel, new GBC(0, row).setAnchor(GridBagConstraints.LINE_START).setInsets(0, 0, 5, 5));
            setConstraints(mobileTextField,
                new GBC(1, row).setAnchor(GridBagConstraints.LINE_START).setSpan(2, 1).setFill(GridBagConstraints.HORIZONTAL).setWeight(1, 0)
                        .setInsets(0, 0, 5, 5));

            row++;
            setConstraints(mobileBackupLabel, new GBC(0, row).setAnchor(GridBagConstraints.LINE_START).setInsets(0, 0, 5, 5));
            setConstraints(mobileBackupTextField,
                new GBC(1, row).setAnchor(GridBagConstraints.LINE_START).setSpan(2, 1).setFill(GridBagConstraints.HORIZONTAL).setWeight(1, 0)
                        .setInsets(0, 0, 5, 5));

            row++;
            setConstraints(newPassword, new GBC(0, row).setAnchor(GridBagConstraints.LINE_START).setInsets(0, 0, 5, 5));
            // Unlike the fields above, the password field spans only column 1, because column 2 of
            // this row holds the strength bar.
            setConstraints(newPasswordText,
                new GBC(1, row).setAnchor(GridBagConstraints.LINE_START).setFill(GridBagConstraints.HORIZONTAL).setWeight(1, 0).setInsets(0, 0, 5, 5));
            // Spanning two rows makes the bar sit beside both the new-password field (row 6) and
            // the confirm field (row 7).
            setConstraints(bargraph, new GBC(2, row).setAnchor(GridBagConstraints.CENTER).setSpan(1, 2));

            row++;
            setConstraints(confirmNewPassword, new GBC(0, row).setAnchor(GridBagConstraints.LINE_START).setInsets(0, 0, 5, 5));
            setConstraints(confirmNewPasswordText,
                new GBC(1, row).setAnchor(GridBagConstraints.LINE_START).setFill(GridBagConstraints.HORIZONTAL).setWeight(1, 0).setInsets(0, 0, 5, 5));

            row++;
            setConstraints(changeAtNextLogonCb,
                new GBC(1, row).setAnchor(GridBagConstraints.LINE_START).setFill(GridBagConstraints.HORIZONTAL).setWeight(1, 0).setInsets(0, 0, 5, 5));

            row++;
            setConstraints(passwordNeverExpiresCb,
                new GBC(1, row).setAnchor(GridBagConstraints.LINE_START).setFill(GridBagConstraints.HORIZONTAL).setWeight(1, 0).setInsets(0, 0, 5, 5));

            row++;
            setConstraints(twoStepAuthenticationCb,
                new GBC(1, row).setAnchor(GridBagConstraints.LINE_START).setFill(GridBagConstraints.HORIZONTAL).setWeight(1, 0).setInsets(0, 0, 5, 5));

            row++;
            // getPermissionsLabel and getPermissions return the cached instances already added in
            // createControl, so these constraints apply to the visible components.
            setConstraints(getPermissionsLabel(), new GBC(0, row).setAnchor(GridBagConstraints.LINE_START).setInsets(0, 0, 5, 5));
            setConstraints(
                getPermissions(),
                new GBC(1, row).setAnchor(GridBagConstraints.LINE_START).setSpan(2, 1).setFill(GridBagConstraints.HORIZONTAL).setWeight(1, 0)
                        .setInsets(0, 0, 5, 5));
            row++;

            setConstraints(filler, new GBC(0, row).setFill(GridBagConstraints.VERTICAL).setWeight(0, 1));
            row++;
        }
    }

    /**
     * Rebuilds a String from the field's char array on each edit and passes it to the bar graph.
     */
    private void updatePwdmeter() {
        String password = new String(newPasswordText.getPassword());
        bargraph.update(password);
    }

    /**
     * Lazily creates the label once. Repeated calls from createControl and the layout return the
     * same instance.
     */
    private JLabel getPermissionsLabel() {
        if (permissionLabel == null) {
            permissionLabel = new JLabel();
            permissionLabel.setText(Messages.getString("CommonText.Perm.Label"));
            permissionLabel.setForeground(UIManager.getColor("edit.label"));
        }
        return permissionLabel;
    }

    /**
     * Lazily builds a one-row FormLayout panel. It has three checkbox columns, each at least 50dlu
     * wide, separated by 2dlu gaps, and the boxes sit in columns 1, 3 and 5. The profile and
     * change-password boxes start selected; the modify box starts cleared.
     */
    private JPanel getPermissions() {
        if (permissionPanel == null) {
            permissionPanel = new JPanel();
            FormLayout jPanel1Layout = new FormLayout("max(p;50dlu), 2dlu,  max(p;50dlu), 2dlu, max(p;50dlu)", "p");
            permissionPanel.setLayout(jPanel1Layout);
            permissionPanel.setOpaque(false);

            publicProfileCb = new JCheckBox(Messages.getString("UserDetail.publicProfile"));
            publicProfileCb.setOpaque(false);
            publicProfileCb.setSelected(true);
            permissionPanel.add(publicProfileCb,
                new CellConstraints(1, 1, CellConstraints.LEFT, CellConstraints.DEFAULT));

            modifyParamCb = new JCheckBox(Messages.getString("UserDetail.modifyParam"));
            modifyParamCb.setSelected(false);
            modifyParamCb.setOpaque(false);
            permissionPanel
                    .add(modifyParamCb, new CellConstraints(3, 1, CellConstraints.LEFT, CellConstraints.DEFAULT));

            changePasswordCb = new JCheckBox(Messages.getString("UserDetail.changePassword"));
            changePasswordCb.setOpaque(false);
            changePasswordCb.setSelected(true);
            permissionPanel.add(changePasswordCb, new CellConstraints(5, 1, CellConstraints.LEFT,
                    CellConstraints.DEFAULT));
            // The listener links changePasswordCb to the modify-parameters box, in the same way
            // changeAtNextLogonCb is linked in createControl.
            modifyParamCb.addItemListener(new ImpliesOtherSelectedListener((changePasswordCb)));

        }
        return permissionPanel;
    }

    /**
     * Like every getter below, returns the value captured at the last navigation, not the live
     * field text; before any navigation it returns the initial default.
     */
    public String getUserName() {
        return userName;
    }

    public String getFullName() {
        return fullName;
    }

    public String getEmail() {
        return email;
    }

    public String getDescription() {
        return description;
    }

    public String getMobile() {
        return mobile;
    }

    public String getMobileBackup() {
        return mobileBackup;
    }

    public String getPassword() {
        return password;
    }

    /**
     * Pushes stored values into the widgets. The password is read from the field instead of
     * written to it, and the change-at-next-logon box is always cleared whatever was stored.
     */
    private void resetValue() {
        userNameText.requestFocusInWindow();
        userNameText.setText(userName);
        fullNameText.setText(fullName);
        emailText.setText(email);
        descText.setText(description);
        mobileTextField.setText(mobile);
        mobileBackupTextField.setText(mobileBackup);
        password = new String(newPasswordText.getPassword());
        changeAtNextLogonCb.setSelected(false);
        publicProfileCb.setSelected(namePublic);
        modifyParamCb.setSelected(modifyParam);
        changePasswordCb.setSelected(changePassword);
        // The box is hidden when the policy has no expiration, but its stored value is still
        // applied and read back.
        passwordNeverExpiresCb.setVisible(policy.getExpiration() != null);
        passwordNeverExpiresCb.setSelected(neverExpires);
        // Two-step starts selected only when the policy enables it by default and the security
        // model displays the option. Otherwise it is cleared.
        twoStepAuthenticationCb.setSelected(policy.getTwoStepAuthorizedActivatedByDefault()
                && model.getSecurityModel().isTwoFactorAuthenticationDisplayed());
    }

    /**
     * Captures the widget state. Text fields are trimmed, so "  bob " becomes "bob", but the
     * password is kept exactly as typed.
     */
    private void readBackValue() {
        userName = userNameText.getText().trim();
        fullName = fullNameText.getText().trim();
        email = emailText.getText().trim();
        description = descText.getText().trim();
        mobile = mobileTextField.getText().trim();
        mobileBackup = mobileBackupTextField.getText().trim();
        password = new String(newPasswordText.getPassword());
        namePublic = publicProfileCb.isSelected();
        modifyParam = modifyParamCb.isSelected();
        changePassword = changePasswordCb.isSelected();
        setChangeAtNextLogon(changeAtNextLogonCb.isSelected());
        setNeverExpires(passwordNeverExpiresCb.isSelected());
        twoStepAuthentication = twoStepAuthenticationCb.isSelected();
    }

    /**
     * Always captures and allows the move. Checking is left to the validators attached in
     * setValidationPanel.
     */
    @Override
    public boolean gotoPrevious() {
        readBackValue();
        return true;
    }

    @Override
    public boolean gotoNext() {
        readBackValue();
        return true;
    }

    @Override
    public Component getComponent() {
        return topLevel;
    }

    /**
     * Registers validators with the wizard's validation group. The user-name validator receives
     * the existing user names from the model.
     */
    @Override
    public void setValidationPanel(ValidationPanel panel) {
        ValidationGroup group = panel.getValidationGroup();
        group.add(userNameText,
            ValidatorFactory.getUserNameValidator(User.extractUserNames(model.getUserModel())));
        group.add(fullNameText, ValidatorFactory.getFullUserNameValidator());
        group.add(emailText, ValidatorFactory.getEmailValidator());
        group.add(descText, ValidatorFactory.getUserDescriptionValidator());
        // the mobile number becomes mandatory (warning) once two step authentication is checked
        group.add(mobileTextField, Validators.merge(ValidatorFactory.getUserMobileValidator(),
            new DesactivableValidator(new EmptyStringIllegalValidator(
                    Messages.getString("UserDetailModify.Warning.MobileEmpty"), Severity.WARNING),
                    new DesactivableValidator.EnableCheck() {
                        @Override
                        public boolean isEnabled() {
                            return twoStepAuthenticationCb.isSelected();
                        }
                    })));
        // The empty check reads the checkbox, but it is attached to the mobile field. Toggling the
        // box must therefore trigger validation, or the warning would go stale until the text
        // changed.
        ValidationUtils.addValidationOnCheckBoxChange(group, twoStepAuthenticationCb);
        group.add(mobileBackupTextField, ValidatorFactory.getUserMobileValidator());
        // An empty backup number passes this rule. A non-empty one must differ from the main
        // mobile number under PhoneNumber's comparator, not plain string equality.
        group.add(mobileBackupTextField, ValidationStrategy.DEFAULT,
            ValidatorFactory.allowEmpty(new DifferentValueValidator(mobileTextField, Messages
                    .getString("UserDetailModify.Error.SameMobileNumbers"), PhoneNumber.getComparator())));

        group.add(newPasswordText, ValidatorFactory.getPasswordValidator(policy));
        // The confirmation is valid only when it matches the new-password field's value.
        group.add(confirmNewPasswordText, new SameValueValidator(newPasswordText));
        panel.addNotify();
    }

    public boolean isNamePublic() {
        return namePublic;
    }

    public boolean isModifyParam() {
        return modifyParam;
    }

    public boolean isChangePassword() {
        return changePassword;
    }

    public boolean isChangeAtNextLogon() {
        return changeAtNextLogon;
    }

    /**
     * Any value set here is replaced by the checkbox state on the next navigation.
     */
    public void setChangeAtNextLogon(boolean changeAtNextLogon) {
        this.changeAtNextLogon = changeAtNextLogon;
    }

    public boolean isNeverExpires() {
        return this.neverExpires;
    }

    public void setNeverExpires(boolean neverExpires) {
        this.neverExpires = neverExpires;
    }

    /**
     * Reflects the checkbox only as captured by readBackValue, so it is false until the page has
     * been left once.
     */
    public boolean isTwoStepAuthenticationActivated() {
        return twoStepAuthentication;
    }

    /**
     * Fixed help identifier for this page.
     */
    @Override
    public String getHelpId() {
        return "Wizard.newUser.pg1"; //$NON-NLS-1$
    }

}
