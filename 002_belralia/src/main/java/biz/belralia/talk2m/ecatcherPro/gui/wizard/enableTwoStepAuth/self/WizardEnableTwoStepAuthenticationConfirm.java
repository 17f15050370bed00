/*
 * Wizard page that asks the current user to confirm enabling two-step authentication and to enter
 * a mobile number. The checkbox controls the whole page. It enables the mobile field and decides
 * whether the mobile validator applies. Next is refused with an error dialog while it is unticked,
 * and getMobile returns null when the field is disabled. The field is pre-filled from the
 * controller's user info when the validation panel is attached, and the page never allows going
 * back.
 */
package biz.belralia.talk2m.ecatcherPro.gui.wizard.enableTwoStepAuth.self;

import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.gui.utils.HintTextFieldUI;
import biz.belralia.talk2m.ecatcherPro.gui.validation.DesactivableValidator;
import biz.belralia.talk2m.ecatcherPro.gui.validation.EmptyStringIllegalValidator;
import biz.belralia.talk2m.ecatcherPro.gui.validation.ValidationUtils;
import biz.belralia.talk2m.ecatcherPro.gui.validation.ValidatorFactory;
import biz.belralia.talk2m.ecatcherPro.gui.wizard.WizardPage;
import biz.belralia.talk2m.ecatcherPro.gui.wizard.newEwon.PhoneDescriptionLabel;
import biz.belralia.utils.gui.GBC;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.LayoutManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.apache.log4j.Logger;
import org.netbeans.validation.api.Validator;
import org.netbeans.validation.api.builtin.Validators;
import org.netbeans.validation.api.ui.ValidationGroup;
import org.netbeans.validation.api.ui.ValidationPanel;

public class WizardEnableTwoStepAuthenticationConfirm extends WizardPage {

    /**
     * Logger
     */
    private static final Logger logger = Logger.getLogger(WizardEnableTwoStepAuthenticationConfirm.class);
    /**
     * Page name
     */
    public static final String PAGE_NAME = "confirm";
    /**
     * Top level panel
     */
    private JPanel topLevel;
    /*
     * Java swing components
     */
    private JLabel infoLabel = new JLabel(Messages.getString("WizardEnableTwoFactorAuthentication.Information.Text"));
    /**
     * A new JCheckBox starts unticked, so the mobile field begins disabled.
     */
    private JCheckBox enableCheckBox = new JCheckBox(Messages.getString("WizardEnableTwoFactorAuthentication.Checkbox"));
    private JLabel mobileLabel = new JLabel();
    private JTextField mobileEdit = new JTextField(20);
    private JLabel mobileDescLabel = new PhoneDescriptionLabel();

    private WizardEnableTwoStepAuthenticationThisUserController wizardController;

    /**
     * Constructor
     *
     * @param wizardController The wizard controller
     */
    public WizardEnableTwoStepAuthenticationConfirm(WizardEnableTwoStepAuthenticationThisUserController wizardController) {
        super(PAGE_NAME, "");
        this.wizardController = wizardController;
        createControl();
    }

    /**
     * Create the controls
     */
    private void createControl() {
        mobileLabel.setText(Messages.getString("WizardEnableTwoFactorAuthentication.MandatoryMobile.Text"));

        mobileEdit.setUI(new HintTextFieldUI(Messages.getString("CommonText.PhoneDescLabelDefaultText"), true));

        topLevel = new JPanel();

        topLevel.add(infoLabel);

        topLevel.add(enableCheckBox);

        topLevel.add(mobileLabel);
        topLevel.add(mobileEdit);
        topLevel.add(mobileDescLabel);
        // Associates the label with the field so tool tips and messages refer to the right
        // component.
        ValidationUtils.setComponentName(mobileLabel, mobileEdit);

        topLevel.setLayout(new WizardLayout());
        // Called once here so the field's initial enabled state matches the checkbox before any
        // click. The listener added below only reacts to later toggles.
        enableMobileEdit();

        enableCheckBox.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                enableMobileEdit();
            }
        });
    }

    private void enableMobileEdit() {
        mobileEdit.setEnabled(enableCheckBox.isSelected());
    }

    /**
     * Layout that used by the wizard page
     */
    public class WizardLayout extends GridBagLayout implements LayoutManager {

        public WizardLayout() {
            setConstraints(infoLabel, new GBC(0, 0).setAnchor(GridBagConstraints.LINE_START).setSpan(3, 1));
            setConstraints(enableCheckBox, new GBC(0, 1).setAnchor(GridBagConstraints.LINE_START).setSpan(3, 1).setInsets(15, 10, 0, 0));

            // The 30-pixel left inset indents row 2 under the checkbox. The field and its
            // description label follow in columns 1 and 2.
            setConstraints(mobileLabel, new GBC(0, 2).setAnchor(GridBagConstraints.LINE_END).setFill(GridBagConstraints.NONE).setInsets(10, 30, 0, 0));
            setConstraints(mobileEdit, new GBC(1, 2).setAnchor(GridBagConstraints.LINE_START).setFill(GridBagConstraints.NONE).setInsets(10, 10, 0, 0));
            setConstraints(mobileDescLabel, new GBC(2, 2).setAnchor(GridBagConstraints.LINE_START).setFill(GridBagConstraints.NONE).setInsets(10, 10, 0, 0));
        }
    }

    /**
     * Overridden to return the topLevel panel (here we have only one panel,
     * inside this class)
     *
     * @return The topLevel panel
     */
    public Component getComponent() {
        return topLevel;
    }

    /**
     * Added some validation
     *
     * @param panel The parent wizard component
     */
    public void setValidationPanel(ValidationPanel panel) {

        // Overwrites the field with the stored mobile number each time a panel is attached, so the
        // controller's user info must already be loaded.
        mobileEdit.setText(wizardController.getUserInfo().getMobilePhone());

        //Define a simple validation group
        ValidationGroup group = panel.getValidationGroup();

        //Add mobile and mandatory
        Validator<String> mobileValidator = Validators.merge(true, new Validator[]{new EmptyStringIllegalValidator(), ValidatorFactory.getUserMobileValidator()});
        // The enable check passed to the wrapper returns the checkbox state, so validation of the
        // field follows whether the box is ticked.
        group.add(mobileEdit, new Validator[]{new DesactivableValidator(mobileValidator, new DesactivableValidator.EnableCheck() {

            @Override
            public boolean isEnabled() {
                return enableCheckBox.isSelected();
            }
        })});

        //Add validation on check box
        ValidationUtils.addValidationOnCheckBoxChange(group, enableCheckBox);

        panel.addNotify();
    }

    /**
     * {@inheritDoc}
     */
    public String getHelpId() {
        return "Wizard.EnableTwoFactorAuthentication.confirm";
    }

    @Override
    public boolean gotoNext() {

        // Ticking the box is required to advance. Otherwise an error dialog anchored on the
        // checkbox appears and navigation is refused.
        if (!enableCheckBox.isSelected()) {
            JOptionPane.showMessageDialog(enableCheckBox, Messages.getString("WizardEnableTwoFactorAuthentication.Error.NotEnabled"),
                    Messages.getString("WizardEnableTwoFactorAuthentication.Error.NotEnabled.Title"), JOptionPane.ERROR_MESSAGE);

            return false;
        }

        return true;
    }

    @Override
    public boolean gotoPrevious() {
        // Going back is always refused from this page.
        return false;
    }

    public String getMobile() {
        // The enabled state mirrors the checkbox. An unticked box yields null even if the field
        // holds the pre-filled number, while a ticked box returns the raw, untrimmed text.
        if (mobileEdit.isEnabled()) {
            return mobileEdit.getText();
        }
        return null;
    }
}
