/*
 * Shows the credential page that both wizards share: the services controller builds it with
 * isServices true and the gateways controller with false, and that flag picks the title and
 * explanation text. The perform pages look it up by PAGE_NAME and read getUserName and getPassword
 * when they contact the device. Input is checked by the validation group registered in
 * setValidationPanel, not by the navigation methods, which always allow moving on or back.
 */
package biz.belralia.talk2m.ecatcherPro.gui.wizard.getGatewayServicesFromEWON;

import biz.belralia.talk2m.ecatcherPro.Localization.CustomLookAndFeel;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.gui.validation.ValidatorFactory;
import biz.belralia.talk2m.ecatcherPro.gui.wizard.IWizardValidatedPage;
import biz.belralia.talk2m.ecatcherPro.gui.wizard.createSetupEwon.component.ShowablePasswordField;
import biz.belralia.talk2m.ecatcherPro.model.DeviceData;
import biz.belralia.utils.gui.GBC;
import biz.belralia.utils.gui.wizard.WizardPage;

import java.awt.Component;
import java.awt.GridBagLayout;
import java.awt.LayoutManager;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import org.netbeans.validation.api.ui.ValidationGroup;
import org.netbeans.validation.api.ui.ValidationPanel;

/**
 * Let user enter login (username and password) in order to retrieve ewon
 * services
 */
public class WizardGetServicesGatewaysPassword extends WizardPage implements IWizardValidatedPage {

    public static final String PAGE_NAME = "GetServiceFromEWONPassword";

    private JLabel username = new JLabel(Messages.getString("CommonText.UserName.Label"));
    private JLabel password = new JLabel(Messages.getString("CommonText.Password.Label"));
    private JTextField userNameEdit = new JTextField(20);
    private JPasswordField passwordEdit = new ShowablePasswordField(20);
    private JLabel title = new JLabel();
    private JPanel topLevel;
    private JLabel explaination = new JLabel();
    /**
     * Fixed at construction; it chooses between services and gateways wording in both the
     * constructor and getComponent.
     */
    private final boolean isServices;

    public WizardGetServicesGatewaysPassword(DeviceData deviceInfo, boolean isServices) {
        super(PAGE_NAME,
                isServices ? Messages.getString("ServiceEditor.wizard.getServicesFromEwon") //$NON-NLS-1$
                        : Messages.getString("ServiceEditor.wizard.getGatewaysFromEwon")); //$NON-NLS-1$ //$NON-NLS-2$
        this.isServices = isServices;
        // The title text names the device and is set once, when the page is built.
        title.setText(Messages.getFormatedMessage("ServiceEditor.wizard.password.title", deviceInfo.getName()));
    }

    @Override
    public boolean gotoNext() {
        return true;
    }

    @Override
    public boolean gotoPrevious() {
        return true;
    }

    @Override
    public Component getComponent() {
        topLevel = new JPanel();
        topLevel.setFocusable(false);
        topLevel.add(title);
        CustomLookAndFeel.setSubtitleClass(title);
        topLevel.add(explaination);
        if (isServices) {
            explaination.setText(Messages.getString("ServiceEditor.wizard.password.servicesExpl")); //$NON-NLS-1$
        } else {
            explaination.setText(Messages.getString("ServiceEditor.wizard.password.gatewaysExpl")); //$NON-NLS-1$
        }
        topLevel.add(username);
        topLevel.add(userNameEdit);
        topLevel.add(password);
        topLevel.add(passwordEdit);
        // Fields are added in the order title, explanation, user row, password row, but their grid
        // positions come from the inner layout, not from this order.
        topLevel.setLayout(new WizardGetServicesPasswordGrisBagLayout());
        return topLevel;
    }

    private class WizardGetServicesPasswordGrisBagLayout extends GridBagLayout implements LayoutManager {

        public WizardGetServicesPasswordGrisBagLayout() {
            // Two-column grid: the title and the explanation span both columns, and the labels sit
            // in column 0 at natural size. The fields sit in column 1 and take all spare width
            // through weight 1. Bottom insets of 5 separate the rows, 15 sets the form off the
            // explanation, and a left inset of 5 keeps each field off its label.
            this.setConstraints(title, new GBC(0, 0).setAnchor(GBC.LINE_START).setSpan(2, 1).setInsets(0, 0, 5, 0));
            this.setConstraints(explaination,
                    new GBC(0, 1).setAnchor(GBC.LINE_START).setSpan(2, 1).setFill(GBC.HORIZONTAL).setWeight(1, 0)
                            .setInsets(0, 0, 15, 0));
            this.setConstraints(username, new GBC(0, 2).setAnchor(GBC.LINE_START).setFill(GBC.NONE).setInsets(0, 0, 5, 0));
            this.setConstraints(userNameEdit,
                    new GBC(1, 2).setAnchor(GBC.LINE_START).setFill(GBC.HORIZONTAL).setWeight(1, 0).setInsets(0, 5, 5, 0));
            this.setConstraints(password, new GBC(0, 3).setAnchor(GBC.LINE_START).setFill(GBC.NONE).setInsets(0, 0, 5, 0));
            this.setConstraints(passwordEdit,
                    new GBC(1, 3).setAnchor(GBC.LINE_START).setFill(GBC.HORIZONTAL).setWeight(1, 0).setInsets(0, 5, 5, 0));
        }
    }

    @Override
    public void setValidationPanel(ValidationPanel validationPanel) {
        ValidationGroup group = validationPanel.getValidationGroup();
        // Each field takes its label text as its name before it joins the group with its EWON
        // user-name or password validator.
        userNameEdit.setName(Messages.getString("CommonText.UserName.Label"));
        passwordEdit.setName(Messages.getString("CommonText.Password.Label"));

        group.add(userNameEdit, ValidatorFactory.getEWONUserNameValidator());
        group.add(passwordEdit, ValidatorFactory.getEWONPasswordValidator());
    }

    public String getUserName() {
        // Returned as typed, with no trimming.
        return userNameEdit.getText();
    }

    public char[] getPassword() {
        // JPasswordField returns a new char array on each call, so the caller owns the copy it
        // gets.
        return passwordEdit.getPassword();
    }

    @Override
    public String getHelpId() {
        return "Wizard.GetServicesFromEwon.Password";
    }
}
