/*
 * Builds a form for the new user's password or invitation, mobile numbers and login approval
 * method, and keeps its values in plain fields behind Lombok getters. The constructor creates the
 * widgets, sets the grid layout and pushes the field defaults into the widgets through resetValue.
 * Each time the page is shown, onPageShow turns off the choices that need an e-mail address when
 * the identity page has none. gotoPrevious and gotoNext copy the widgets back into the fields.
 * setValidationPanel registers the checks, and some of them only apply while a given radio button
 * is selected.
 */
package biz.belralia.talk2m.ecatcherPro.gui.wizard.newUser;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.PasswordPolicyInfo;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.business.exception.ErrorManager;
import biz.belralia.talk2m.ecatcherPro.gui.utils.HintTextFieldUI;
import biz.belralia.talk2m.ecatcherPro.gui.utils.JPasswordQualityBarGraph;
import biz.belralia.talk2m.ecatcherPro.gui.validation.DesactivableValidator;
import biz.belralia.talk2m.ecatcherPro.gui.validation.DifferentValueValidator;
import biz.belralia.talk2m.ecatcherPro.gui.validation.EmptyStringIllegalValidator;
import biz.belralia.talk2m.ecatcherPro.gui.validation.SameValueValidator;
import biz.belralia.talk2m.ecatcherPro.gui.validation.ValidationUtils;
import biz.belralia.talk2m.ecatcherPro.gui.validation.ValidatorFactory;
import biz.belralia.talk2m.ecatcherPro.gui.wizard.IWizardValidatedPage;
import biz.belralia.talk2m.ecatcherPro.gui.wizard.createSetupEwon.component.ShowablePasswordField;
import biz.belralia.talk2m.ecatcherPro.model.IModel;
import biz.belralia.utils.gui.GBC;
import biz.belralia.utils.gui.wizard.WizardPage;
import biz.belralia.utils.text.PhoneNumber;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.LayoutManager;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import lombok.Getter;

import org.apache.commons.lang3.BooleanUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.netbeans.validation.api.Severity;
import org.netbeans.validation.api.builtin.Validators;
import org.netbeans.validation.api.ui.ValidationGroup;
import org.netbeans.validation.api.ui.ValidationPanel;
import org.netbeans.validation.api.ui.ValidationStrategy;

/**
 * The wizard page for the new user's password (or an invitation to choose one), mobile numbers and
 * login approval method. Values are copied from the widgets on page changes, so the getters return
 * the state of the last page change.
 */
public class WizardNewUser2Password extends WizardPage implements IWizardValidatedPage {

    private static final Logger logger = LogManager.getLogger(WizardNewUser2Password.class);

    /**
     * Passed to the wizard page superclass as the name of this page.
     */
    public static final String PAGE_NAME = "UserPasswordPage"; //$NON-NLS-1$

    /**
     * Panel holding every widget of the page, returned by getComponent.
     */
    private JPanel topLevel;

    // Invitation or password
    private JRadioButton invitationRadio = new JRadioButton(Messages.getString("WizardNewUser2.invitation"));
    /**
     * Shares a button group with invitationRadio. Its state enables the password widgets and
     * switches the password validators on.
     */
    private JRadioButton passwordRadio = new JRadioButton(Messages.getString("WizardNewUser2.password"));

    // password components
    private JLabel newPassword = new JLabel(Messages.getString("WizardNewUser1.15"));
    private JLabel confirmNewPassword = new JLabel(Messages.getString("WizardNewUser1.17"));
    private JPasswordField newPasswordText = new ShowablePasswordField(30);
    private JPasswordField confirmNewPasswordText = new ShowablePasswordField(30);
    /**
     * Redrawn from the password text on each insert or remove in newPasswordText.
     */
    private JPasswordQualityBarGraph bargraph = new JPasswordQualityBarGraph();
    private JCheckBox preventPasswordChangeCb = new JCheckBox(Messages.getString("WizardNewUser2.preventPasswordChange"));
    /**
     * Hidden when the policy has no expiration; then readBackValue stores false whatever its check
     * state.
     */
    private JCheckBox passwordNeverExpiresCb = new JCheckBox(Messages.getString("WizardNewUser1.19"));

    // Mobile components
    private JLabel mobileLabel = new JLabel(Messages.getString("CommonText.Mobile.Label"));
    private JTextField mobileTextField = new JTextField(30);
    private JLabel mobileBackupLabel = new JLabel(Messages.getString("CommonText.Mobile.Backup.Label"));
    private JTextField mobileBackupTextField = new JTextField(30);

    // Login approval method
    private JLabel approvalLabel = new JLabel(Messages.getString("WizardEnableTwoFactorAuthentication.SelectMethod.Header"));
    /**
     * The three approval radios are added to the panel only when two-factor authentication is
     * displayed, but they are always grouped and given a selection.
     */
    private JRadioButton noneRadio = new JRadioButton(Messages.getString("WizardEnableTwoFactorAuthentication.SelectMethod.None"));
    private JRadioButton emailRadio = new JRadioButton(Messages.getString("WizardEnableTwoFactorAuthentication.SelectMethod.Email"));
    private JRadioButton smsRadio = new JRadioButton(Messages.getString("WizardEnableTwoFactorAuthentication.SelectMethod.SMS"));

    /**
     * Last widget, given all the vertical weight so the rows above stay packed at the top.
     */
    private JPanel filler = new JPanel();

    /**
     * False by default, so the password radio starts selected.
     */
    @Getter
    private boolean invitationSelected = false;
    /**
     * Starts empty; resetValue writes it into both password fields, and readBackValue takes it
     * from the first field only.
     */
    @Getter
    private String password = ""; //$NON-NLS-1$
    @Getter
    private String mobile = ""; //$NON-NLS-1$
    @Getter
    private String mobileBackup = ""; //$NON-NLS-1$
    @Getter
    private boolean preventPasswordChange = false;
    @Getter
    private boolean neverExpires = false;
    /**
     * True only when the SMS radio was selected at the last page change.
     */
    @Getter
    private boolean twoStepAuthenticationActivated = false;
    /**
     * True only when the e-mail radio was selected at the last page change. It is never true
     * together with twoStepAuthenticationActivated, since both radios share one group.
     */
    @Getter
    private boolean emailAuthenticationActivated = false;

    /**
     * Gives the e-mail entered on the identity page, which the invitation and the e-mail approval
     * need.
     */
    private final WizardNewUserController wizardController;
    /**
     * Read for its security model, both when the widgets are built and when they are reset.
     */
    private final IModel model;
    /**
     * The policy decides the password rules, whether never-expires is offered and the default login
     * approval method.
     */
    private final PasswordPolicyInfo policy;

    /**
     * The policy and the model are read during createControl, so both are needed before the page
     * is built.
     */
    public WizardNewUser2Password(WizardNewUserController wizardController, IModel model, PasswordPolicyInfo policy) {
        super(PAGE_NAME, Messages.getString("WizardNewUser1.8")); //$NON-NLS-1$
        this.wizardController = wizardController;
        this.model = model;
        this.policy = policy;
        createControl();
    }

    /**
     * Any exception thrown while building is passed to ErrorManager.handle instead of being thrown
     * on. The constructor then returns with the panel only built as far as it got.
     */
    private void createControl() {
        try {
            topLevel = new JPanel();
            topLevel.setFocusable(false);

            ButtonGroup passwordGroup = new ButtonGroup();
            passwordGroup.add(invitationRadio);
            passwordGroup.add(passwordRadio);
            topLevel.add(invitationRadio);
            topLevel.add(passwordRadio);
            // The password widgets are only used when the password is set here.
            passwordRadio.addItemListener(e -> updatePasswordEnabled());

            topLevel.add(newPassword);
            ValidationUtils.setComponentName(newPassword, newPasswordText);
            topLevel.add(newPasswordText);
            newPasswordText.getDocument().addDocumentListener(new DocumentListener() {
                @Override
                public void removeUpdate(DocumentEvent e) {
                    updatePwdmeter();
                }

                @Override
                public void insertUpdate(DocumentEvent e) {
                    updatePwdmeter();
                }

                // changedUpdate reports attribute changes only, so the text and the meter stay the
                // same.
                @Override
                public void changedUpdate(DocumentEvent e) {
                }
            });
            topLevel.add(confirmNewPassword);
            ValidationUtils.setComponentName(confirmNewPassword, confirmNewPasswordText);
            topLevel.add(confirmNewPasswordText);
            topLevel.add(bargraph);
            topLevel.add(preventPasswordChangeCb);
            topLevel.add(passwordNeverExpiresCb);
            // The never-expires option is shown only when the policy defines an expiration.
            passwordNeverExpiresCb.setVisible(policy.getExpiration() != null);

            topLevel.add(mobileLabel);
            ValidationUtils.setComponentName(mobileLabel, mobileTextField);
            mobileTextField.setUI(new HintTextFieldUI(Messages.getString("CommonText.PhoneDescLabelDefaultText"), true));
            topLevel.add(mobileTextField);
            topLevel.add(mobileBackupLabel);
            ValidationUtils.setComponentName(mobileBackupLabel, mobileBackupTextField);
            mobileBackupTextField.setUI(new HintTextFieldUI(Messages.getString("CommonText.PhoneDescLabelDefaultText"), true));
            topLevel.add(mobileBackupTextField);

            // The group makes the three choices exclusive. noneRadio selected means no approval
            // method.
            ButtonGroup approvalGroup = new ButtonGroup();
            approvalGroup.add(noneRadio);
            approvalGroup.add(emailRadio);
            approvalGroup.add(smsRadio);
            // The login approval choice is offered only when the security model displays two-factor
            // authentication; otherwise none stays selected.
            if (model.getSecurityModel().isTwoFactorAuthenticationDisplayed()) {
                topLevel.add(approvalLabel);
                topLevel.add(noneRadio);
                topLevel.add(emailRadio);
                topLevel.add(smsRadio);
            }
            // Added last so it takes the bottom row of the grid.
            topLevel.add(filler);

            // The layout's constructor sets constraints on the field widgets, so it can only run
            // after they are created.
            topLevel.setLayout(new WizardNewUser2PasswordLayout());
            // Also sets the enabled state of the password widgets and picks the approval radio
            // from the policy.
            resetValue();
        } catch (Exception e) {
            ErrorManager.handle(logger, e);
        }
    }

    /**
     * Three-column grid: labels in column 0, fields and options in column 1, the quality bar in
     * column 2. The approval widgets get constraints even when they were not added to the panel.
     */
    public class WizardNewUser2PasswordLayout extends GridBagLayout implements LayoutManager {
        public WizardNewUser2PasswordLayout() {
            // Rows are counted up one line at a time: invitation 0, password 1, new password 2,
            // confirmation 3, prevent change 4, never expires 5, mobile 6, backup 7, approval
            // header 8, none 9, e-mail 10, SMS 11, filler 12.
            int row = 0;
            setConstraints(invitationRadio, new GBC(0, row).setAnchor(GridBagConstraints.LINE_START).setSpan(3, 1).setInsets(0, 0, 5, 5));
            row++;
            setConstraints(passwordRadio, new GBC(0, row).setAnchor(GridBagConstraints.LINE_START).setSpan(3, 1).setInsets(0, 0, 5, 5));
            row++;
            // The left inset of 20 indents the password rows under the password radio.
            setConstraints(newPassword, new GBC(0, row).setAnchor(GridBagConstraints.LINE_START).setInsets(0, 20, 5, 5));
            setConstraints(newPasswordText,
                new GBC(1, row).setAnchor(GridBagConstraints.LINE_START).setFill(GridBagConstraints.HORIZONTAL).setWeight(1, 0).setInsets(0, 0, 5, 5));
            // The quality bar sits in column 2, beside both password fields.
            setConstraints(bargraph, new GBC(2, row).setAnchor(GridBagConstraints.CENTER).setSpan(1, 2));
            row++;
            setConstraints(confirmNewPassword, new GBC(0, row).setAnchor(GridBagConstraints.LINE_START).setInsets(0, 20, 5, 5));
            setConstraints(confirmNewPasswordText,
                new GBC(1, row).setAnchor(GridBagConstraints.LINE_START).setFill(GridBagConstraints.HORIZONTAL).setWeight(1, 0).setInsets(0, 0, 5, 5));
            row++;
            setConstraints(preventPasswordChangeCb,
                new GBC(1, row).setAnchor(GridBagConstraints.LINE_START).setFill(GridBagConstraints.HORIZONTAL).setWeight(1, 0).setInsets(0, 0, 5, 5));
            row++;
            setConstraints(passwordNeverExpiresCb,
                new GBC(1, row).setAnchor(GridBagConstraints.LINE_START).setFill(GridBagConstraints.HORIZONTAL).setWeight(1, 0).setInsets(0, 0, 5, 5));
            row++;
            // The top inset of 10 sets the mobile section apart from the password options.
            setConstraints(mobileLabel, new GBC(0, row).setAnchor(GridBagConstraints.LINE_START).setInsets(10, 0, 5, 5));
            setConstraints(mobileTextField,
                new GBC(1, row).setAnchor(GridBagConstraints.LINE_START).setSpan(2, 1).setFill(GridBagConstraints.HORIZONTAL).setWeight(1, 0)
                        .setInsets(10, 0, 5, 5));
            row++;
            setConstraints(mobileBackupLabel, new GBC(0, row).setAnchor(GridBagConstraints.LINE_START).setInsets(0, 0, 5, 5));
            setConstraints(mobileBackupTextField,
                new GBC(1, row).setAnchor(GridBagConstraints.LINE_START).setSpan(2, 1).setFill(GridBagConstraints.HORIZONTAL).setWeight(1, 0)
                        .setInsets(0, 0, 5, 5));
            row++;
            // The header spans all three columns; the radios below start in column 1, indented
            // under it.
            setConstraints(approvalLabel, new GBC(0, row).setAnchor(GridBagConstraints.LINE_START).setSpan(3, 1).setInsets(10, 0, 5, 5));
            row++;
            setConstraints(noneRadio, new GBC(1, row).setAnchor(GridBagConstraints.LINE_START).setSpan(2, 1).setInsets(0, 0, 5, 5));
            row++;
            setConstraints(emailRadio, new GBC(1, row).setAnchor(GridBagConstraints.LINE_START).setSpan(2, 1).setInsets(0, 0, 5, 5));
            row++;
            setConstraints(smsRadio, new GBC(1, row).setAnchor(GridBagConstraints.LINE_START).setSpan(2, 1).setInsets(0, 0, 5, 5));
            row++;
            // Vertical weight 1 with no horizontal weight: only the filler grows with extra
            // height.
            setConstraints(filler, new GBC(0, row).setFill(GridBagConstraints.VERTICAL).setWeight(0, 1));
        }
    }

    private void updatePwdmeter() {
        // getPassword gives a char array, which is turned into a String for the meter.
        bargraph.update(new String(newPasswordText.getPassword()));
    }

    /**
     * Called from the password radio's item listener and from resetValue. The never-expires box is
     * not switched, only the three password widgets.
     */
    private void updatePasswordEnabled() {
        boolean enabled = passwordRadio.isSelected();
        newPasswordText.setEnabled(enabled);
        confirmNewPasswordText.setEnabled(enabled);
        preventPasswordChangeCb.setEnabled(enabled);
    }

    /**
     * Pushes the stored values into the widgets; the login approval method starts from the policy
     * default, SMS winning over e-mail.
     */
    private void resetValue() {
        invitationRadio.setSelected(invitationSelected);
        passwordRadio.setSelected(!invitationSelected);
        // setSelected notifies the item listener only when the state changes, so the enabled state
        // is also set here directly.
        updatePasswordEnabled();
        newPasswordText.setText(password);
        confirmNewPasswordText.setText(password);
        preventPasswordChangeCb.setSelected(preventPasswordChange);
        passwordNeverExpiresCb.setSelected(neverExpires);
        mobileTextField.setText(mobile);
        mobileBackupTextField.setText(mobileBackup);
        // BooleanUtils.isTrue treats a null policy flag as false. For example, with both defaults
        // true and approval displayed, SMS is selected; when approval is not displayed, none is
        // selected whatever the policy says.
        boolean approvalDisplayed = model.getSecurityModel().isTwoFactorAuthenticationDisplayed();
        if (approvalDisplayed && BooleanUtils.isTrue(policy.getTwoStepAuthorizedActivatedByDefault())) {
            smsRadio.setSelected(true);
        } else if (approvalDisplayed && BooleanUtils.isTrue(policy.getAuthentificationViaEmailByDefault())) {
            emailRadio.setSelected(true);
        } else {
            noneRadio.setSelected(true);
        }
    }

    /**
     * Mobile numbers are trimmed; the password is kept exactly as typed.
     */
    private void readBackValue() {
        invitationSelected = invitationRadio.isSelected();
        // Read even when the invitation is chosen; in that case the field is disabled and keeps
        // its last text.
        password = new String(newPasswordText.getPassword());
        preventPasswordChange = preventPasswordChangeCb.isSelected();
        // Hidden, the option keeps its default: false.
        neverExpires = passwordNeverExpiresCb.isVisible() && passwordNeverExpiresCb.isSelected();
        // getText is trimmed, so a number typed as " 0470 " is stored as "0470", and blank input
        // becomes "".
        mobile = mobileTextField.getText().trim();
        mobileBackup = mobileBackupTextField.getText().trim();
        twoStepAuthenticationActivated = smsRadio.isSelected();
        emailAuthenticationActivated = emailRadio.isSelected();
    }

    /**
     * The invitation and the e-mail approval are sent to the user's e-mail address, so they can only
     * be chosen when one was entered on the identity page.
     */
    @Override
    public void onPageShow() {
        // Runs on every show, so the e-mail can have changed on the identity page since the last
        // visit. Adding an e-mail later enables the choices again but does not select them.
        boolean hasEmail = StringUtils.isNotEmpty(wizardController.getUserEmail());
        invitationRadio.setEnabled(hasEmail);
        if (!hasEmail && invitationRadio.isSelected()) {
            // Selecting the password radio fires its item listener, which enables the password
            // widgets.
            passwordRadio.setSelected(true);
        }
        emailRadio.setEnabled(hasEmail);
        if (!hasEmail && emailRadio.isSelected()) {
            // Falls back to no approval method rather than to SMS.
            noneRadio.setSelected(true);
        }
    }

    @Override
    public boolean gotoPrevious() {
        // Copies the widgets into the fields and always returns true, so this page never blocks a
        // move back.
        readBackValue();
        return true;
    }

    @Override
    public boolean gotoNext() {
        // Same as gotoPrevious: the fields are refreshed and the move is always allowed.
        readBackValue();
        return true;
    }

    @Override
    public Component getComponent() {
        return topLevel;
    }

    @Override
    public void setValidationPanel(ValidationPanel panel) {
        // Each validator below is attached to one field of this group. The DesactivableValidator
        // wrappers apply their inner check only while their supplier returns true.
        ValidationGroup group = panel.getValidationGroup();
        // The password is checked only when it is set here, not with an invitation.
        group.add(newPasswordText,
            new DesactivableValidator<>(ValidatorFactory.getPasswordValidator(policy), () -> passwordRadio.isSelected()));
        // The confirmation must equal the text of newPasswordText, and is checked only in password
        // mode.
        group.add(confirmNewPasswordText,
            new DesactivableValidator<>(new SameValueValidator(newPasswordText), () -> passwordRadio.isSelected()));
        // The radio is registered with the group because the two validators above depend on its
        // state.
        ValidationUtils.addValidationOnCheckBoxChange(group, passwordRadio);
        // the mobile number becomes mandatory (warning) once the SMS approval is chosen
        group.add(mobileTextField, Validators.merge(ValidatorFactory.getUserMobileValidator(),
            new DesactivableValidator<>(new EmptyStringIllegalValidator(
                    Messages.getString("UserDetailModify.Warning.MobileEmpty"), Severity.WARNING),
                    () -> smsRadio.isSelected())));
        // Registered because the mobile field's mandatory check depends on the SMS radio.
        ValidationUtils.addValidationOnCheckBoxChange(group, smsRadio);
        // The backup number goes through the same format check as the main mobile number.
        group.add(mobileBackupTextField, ValidatorFactory.getUserMobileValidator());
        // An empty backup number skips the comparison; a non-empty one must differ from the main
        // mobile.
        group.add(mobileBackupTextField, ValidationStrategy.DEFAULT,
            ValidatorFactory.allowEmpty(new DifferentValueValidator(mobileTextField, Messages
                    .getString("UserDetailModify.Error.SameMobileNumbers"), PhoneNumber.getComparator())));
        panel.addNotify();
    }

    @Override
    public String getHelpId() {
        // Help topic shown for this page.
        return "Wizard.newUser.pg1"; //$NON-NLS-1$
    }

}
