/*
 * Wizard page that collects a backup mobile number while two-step authentication is being enabled
 * for the current user. The constructor creates the labels and text field, then createControl sets
 * the label text according to whether the number is mandatory and places the widgets on one panel.
 * Each time the wizard installs the page, setValidationPanel refills the field from the user's
 * stored backup number and registers a chain of validators: an emptiness check when the number is
 * mandatory, the general mobile check, and a check that the backup differs from the primary
 * number. The wizard reads the entered value through getMobile.
 */
package biz.belralia.talk2m.ecatcherPro.gui.wizard.enableTwoStepAuth.self;

import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.gui.utils.HintTextFieldUI;
import biz.belralia.talk2m.ecatcherPro.gui.validation.EmptyStringIllegalValidator;
import biz.belralia.talk2m.ecatcherPro.gui.validation.ValidationUtils;
import biz.belralia.talk2m.ecatcherPro.gui.validation.ValidatorFactory;
import biz.belralia.talk2m.ecatcherPro.gui.wizard.WizardPage;
import biz.belralia.talk2m.ecatcherPro.gui.wizard.newEwon.PhoneDescriptionLabel;
import biz.belralia.utils.gui.GBC;
import biz.belralia.utils.text.PhoneNumber;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.LayoutManager;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.apache.log4j.Logger;
import org.netbeans.validation.api.Problems;
import org.netbeans.validation.api.Validator;
import org.netbeans.validation.api.builtin.Validators;
import org.netbeans.validation.api.ui.ValidationGroup;
import org.netbeans.validation.api.ui.ValidationPanel;

public class WizardEnableTwoStepAuthenticationEnterMobile extends WizardPage {

    private static final Logger logger = Logger.getLogger(WizardEnableTwoStepAuthenticationEnterMobile.class);

    public static final String PAGE_NAME = "enterBackupPhone";

    private JPanel topLevel;
    private JLabel infoLabel;
    private JLabel mobileLabel;
    private JTextField mobileEdit;
    private JLabel mobileDescLabel;
    /**
     * Set by the caller; it picks the label text in createControl and whether an empty field fails
     * validation.
     */
    private final boolean isMobileNumberMandatory;
    private WizardEnableTwoStepAuthenticationThisUserController wizardController;

    /**
     * All fields are assigned before createControl runs, because it and the WizardLayout it builds
     * read those fields directly.
     */
    public WizardEnableTwoStepAuthenticationEnterMobile(final WizardEnableTwoStepAuthenticationThisUserController wizardController, boolean isMobileNumberMandatory) {
        super(PAGE_NAME, "");

        this.infoLabel = new JLabel();
        this.infoLabel.setText(Messages.getString("WizardEnableTwoFactorAuthentication.EnterBackup.Info"));

        this.mobileLabel = new JLabel();

        this.mobileEdit = new JTextField(20);

        this.mobileDescLabel = new PhoneDescriptionLabel();

        this.wizardController = wizardController;
        this.isMobileNumberMandatory = isMobileNumberMandatory;

        createControl();
    }

//-------------------------------------------------------------------------
// create control
//-------------------------------------------------------------------------    

    private void createControl() {
        // set texts
        if(isMobileNumberMandatory) {
            this.mobileLabel.setText(Messages.getString("WizardEnableTwoFactorAuthentication.EnterBackup.Mandatory.Text"));
        }
        else {
            this.mobileLabel.setText(Messages.getString("WizardEnableTwoFactorAuthentication.EnterBackup.Optional.Text"));
        }

        this.mobileEdit.setUI(new HintTextFieldUI(Messages.getString("CommonText.PhoneDescLabelDefaultText"), true));

        // create panels
        this.topLevel = new JPanel();
        this.topLevel.add(this.infoLabel);
        this.topLevel.add(this.mobileLabel);
        this.topLevel.add(this.mobileEdit);
        this.topLevel.add(this.mobileDescLabel);

        ValidationUtils.setComponentName(this.mobileLabel, this.mobileEdit);

        // set layout of topLevel panel
        topLevel.setLayout(new WizardLayout());
    }

    /**
     * Grid: the info text spans three columns in row 0, and row 2 holds the right-aligned label,
     * the stretching field and the phone description, each with a 20 px top inset. Row 1 is empty,
     * so the inset alone makes the gap below the info text.
     */
    public class WizardLayout extends GridBagLayout implements LayoutManager {
        public WizardLayout() {
            setConstraints(infoLabel, new GBC(0, 0).setAnchor(GridBagConstraints.LINE_START).setSpan(3, 1));
            setConstraints(mobileLabel,
                    new GBC(0, 2).setAnchor(GridBagConstraints.LINE_END).setInsets(20, 0, 0, 0));
            setConstraints(mobileEdit,
                    new GBC(1, 2).setAnchor(GridBagConstraints.LINE_START).setFill(GridBagConstraints.BOTH)
                            .setInsets(20, 10, 0, 0));
            setConstraints(mobileDescLabel,
                    new GBC(2, 2).setAnchor(GridBagConstraints.LINE_START).setInsets(20, 10, 0, 0));
        }
    }

//-------------------------------------------------------------------------
// accessors
//-------------------------------------------------------------------------    

    @Override
    public Component getComponent() {
        return this.topLevel;
    }

//-------------------------------------------------------------------------
// inputs
//-------------------------------------------------------------------------    

    @Override
    public void setValidationPanel(ValidationPanel panel) {
        // (re-)initialize components
        mobileEdit.setText(wizardController.getUserInfo().getMobilePhoneBackup());

        //get validation group
        ValidationGroup group = panel.getValidationGroup();

        // The chain runs in the order it is built: the mobile check, then the
        // different-from-primary check. When the number is mandatory, the empty-string check is
        // merged in ahead of both.
        Validator<String> mobileValidator = ValidatorFactory.getUserMobileValidator();
        mobileValidator = Validators.merge(true, mobileValidator, new BackupMobileDifferentThanPrimaryValidator());

        if (isMobileNumberMandatory) {
            mobileValidator = Validators.merge(true, new EmptyStringIllegalValidator(), mobileValidator);
        }

        group.add(mobileEdit, mobileValidator);

        this.mobileEdit.requestFocus();
    }

    @Override
    public String getHelpId() {
        return "Wizard.EnableTwoFactorAuthentication.confirm";
    }

    @Override
    public boolean gotoNext() {
        // This page never blocks navigation itself; problems with the field are reported through
        // the validation group.
        return true;
    }

    @Override
    public boolean gotoPrevious() {
        return true;
    }

//-------------------------------------------------------------------------
// getters
//-------------------------------------------------------------------------    

    public String getMobile() {
        // Returns the raw field text, which can be empty when the number is optional.
        return this.mobileEdit.getText();
    }


//-------------------------------------------------------------------------
// validators
//-------------------------------------------------------------------------    

    public class BackupMobileDifferentThanPrimaryValidator implements Validator<String> {
        /**
         * Reads the primary number from the controller on every call, so the comparison always
         * uses the current user info. Equality is decided by PhoneNumber.equals rather than
         * String.equals. On a match it adds the localized error and fails.
         */
        @Override
        public boolean validate(Problems problems, String compName, String model) {
            final String primary = wizardController.getUserInfo().getMobilePhone();

            if (PhoneNumber.equals(model, primary)) {
                problems.add(Messages.getString("UserDetailModify.Error.SameMobileNumbers"));
                return false;
            }

            return true;
        }
    }
}
