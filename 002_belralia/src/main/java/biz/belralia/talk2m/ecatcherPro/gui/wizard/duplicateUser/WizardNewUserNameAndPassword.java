package biz.belralia.talk2m.ecatcherPro.gui.wizard.duplicateUser;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.PasswordPolicyInfo;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.business.exception.ErrorManager;
import biz.belralia.talk2m.ecatcherPro.gui.utils.JPasswordQualityBarGraph;
import biz.belralia.talk2m.ecatcherPro.gui.validation.SameValueValidator;
import biz.belralia.talk2m.ecatcherPro.gui.validation.ValidationUtils;
import biz.belralia.talk2m.ecatcherPro.gui.validation.ValidatorFactory;
import biz.belralia.talk2m.ecatcherPro.gui.wizard.WizardPage;
import biz.belralia.talk2m.ecatcherPro.model.IModel;
import biz.belralia.talk2m.ecatcherPro.model.impl.User;
import biz.belralia.utils.gui.GBC;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.LayoutManager;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.apache.log4j.Logger;
import org.netbeans.validation.api.Validator;
import org.netbeans.validation.api.ui.ValidationGroup;
import org.netbeans.validation.api.ui.ValidationPanel;

/**
 * Class that implement the "new user name and password" Wizard page PreCondition: -
 * none * * Behavior: - This page is used to get the User name and password
 *
 * Gets the following information: - New User name - password
 */
public class WizardNewUserNameAndPassword extends WizardPage {

    /**
     * Logger
     */
    private static final Logger logger = Logger.getLogger(WizardNewUserNameAndPassword.class);
    /**
     * Page name
     */
    public static final String PAGE_NAME = "NewUserNameAndPasswordPage";
    /**
     * Top level panel
     */
    private JPanel topLevel;
    /*
     * Java swing components
     */
    /**
     * User name label
     */
    private JLabel userNameLabel = new JLabel(Messages.getString("WizardNewUser1.11"));
    /**
     * User name
     */
    private JTextField userNameText = new JTextField(30);
    /**
     * new User name
     */
    private String userName = "";
    /**
     * new User Password
     */
    private String password = "";
    /**
     * Password policy
     */
    private final PasswordPolicyInfo policy;
    /**
     * New password components
     */
    private JLabel newPassword = new JLabel(Messages.getString("WizardNewUser1.15") + ":");

    private JLabel confirmNewPassword = new JLabel(Messages.getString("WizardNewUser1.17") + ":");

    private JPasswordField newPasswordText = new JPasswordField(30);

    private JPasswordField confirmNewPasswordText = new JPasswordField(30);

    private JPasswordQualityBarGraph bargraph = new JPasswordQualityBarGraph();
    /**
     * A dummy panel to prevent this panel form stretching vertically
     */
    private JPanel filler = new JPanel();
    /** The current model */
    private final IModel model;

    /**
     * Constructor. Set the the return value to the initial value.
     *
     * Access: public
     *
     * @param policy The password policy
     * @param model The current model
     */
    public WizardNewUserNameAndPassword(PasswordPolicyInfo policy, IModel model) {

        // Call the parent constructor
        super(PAGE_NAME, "");
        this.policy = policy;
        this.model = model;
        // The controls are built in the constructor. Any exception is passed to ErrorManager and
        // not rethrown, so the page can end up with a partly built panel.
        createControl();
    }

    /**
     * Create the controls
     */
    private void createControl() {
        try {
            topLevel = new JPanel();
          
            topLevel.add(userNameLabel);
            ValidationUtils.setComponentName(userNameLabel, userNameText);
            topLevel.add(userNameText);

            topLevel.add(newPassword);
            ValidationUtils.setComponentName(newPassword, newPasswordText);
            // The strength meter tracks every insert and removal. changedUpdate is left empty
            // because it reports attribute changes, not text changes.
            newPasswordText.getDocument().addDocumentListener(new DocumentListener() {
                public void removeUpdate(DocumentEvent e) {
                    updatePwdmeter();
                }

                public void insertUpdate(DocumentEvent e) {
                    updatePwdmeter();
                }

                public void changedUpdate(DocumentEvent e) {

                }
            });
            topLevel.add(newPasswordText);
                           

            topLevel.add(confirmNewPassword);
            ValidationUtils.setComponentName(confirmNewPassword, confirmNewPasswordText);
            topLevel.add(confirmNewPasswordText);

            topLevel.add(bargraph);

            topLevel.add(filler);

            // The layout is set after the components are added. The constraints come from the
            // layout's constructor rather than from add(), so this order is enough.
            topLevel.setLayout(new WizardNewUserNameAndPasswordLayout());

            // At this point the password field is still empty, so password stays an empty string.
            resetValue();
        } catch (Exception e) {
            ErrorManager.handle(logger, e);
        }
    }

    /**
     * Layout that used by the wizard new user name and password page
     */
    public class WizardNewUserNameAndPasswordLayout extends GridBagLayout implements LayoutManager {

        public WizardNewUserNameAndPasswordLayout() {
            // Column 0 holds the labels and column 1 the fields. The user name field spans columns
            // 1 and 2, and the meter sits in column 2 across password rows 1 and 2.
            setConstraints(userNameLabel, new GBC(0, 0).setAnchor(GridBagConstraints.LINE_START).setInsets(0, 0, 5, 5));
            setConstraints(userNameText, new GBC(1, 0).setAnchor(GridBagConstraints.LINE_START).setSpan(2, 1).setFill(GridBagConstraints.HORIZONTAL).setWeight(1.0, 0.0).setInsets(0, 0, 5, 5));

            setConstraints(newPassword, new GBC(0, 1).setAnchor(GridBagConstraints.LINE_START).setInsets(0, 0, 5, 5));
            setConstraints(newPasswordText, new GBC(1, 1).setAnchor(GridBagConstraints.LINE_START).setFill(GridBagConstraints.HORIZONTAL).setWeight(1.0, 0.0).setInsets(0, 0, 5, 5));
          
            setConstraints(confirmNewPassword, new GBC(0, 2).setAnchor(GridBagConstraints.LINE_START).setInsets(0, 0, 5, 5));
            setConstraints(confirmNewPasswordText, new GBC(1, 2).setAnchor(GridBagConstraints.LINE_START).setFill(GridBagConstraints.HORIZONTAL).setWeight(1.0, 0.0).setInsets(0, 0, 5, 5));
            setConstraints(bargraph, new GBC(2, 1).setAnchor(GridBagConstraints.CENTER).setSpan(1, 2));

            // The filler in row 3 takes all the vertical weight, which keeps the other rows at the
            // top of the page.
            setConstraints(filler, new GBC(0, 3).setFill(GridBagConstraints.VERTICAL).setWeight(0.0, 1.0));

        }
    }

    private void updatePwdmeter() {
        // A new String is built from the field's char array on every keystroke.
        String password = new String(newPasswordText.getPassword());
        bargraph.update(password);
    }

    /**
     * Returns the trimmed name from the last read-back, and an empty string before the page has
     * been left.
     */
    public String getUserName() {
        return userName;
    }

    /**
     * Get the newly created password. This method must be called after the
     * validation has been done (see ValidationGroup.)
     *
     * @return The newly created password (to save).
     */
    public String getPassword() {
        return password;
    }

    /**
     * Reset the internal control with the value according to its state
     */
    private void resetValue() {
        userNameText.requestFocus();
        userNameText.setText(userName);
        password = new String(newPasswordText.getPassword());

    }

    /**
     * Read back the value back from the control
     */
    private void readBackValue() {
        // The user name is trimmed but the password is not, so spaces count in the password. The
        // confirm field is never read; the match is enforced only by SameValueValidator.
        userName = userNameText.getText().trim();
        password = new String(newPasswordText.getPassword());

    }

    /**
     * Override the change page method (return true, accept to change page)
     *
     * @return True if we want to change page, false if not
     */
    public boolean gotoPrevious() {
        // Both directions read the fields back, so going back also updates the name and password
        // the controller returns.
        readBackValue();
        return true;
    }

    /**
     * Override the change page method (return true, accept to change page)
     *
     * @return True if we want to change page, false if not
     */
    public boolean gotoNext() {
        readBackValue();
        return true;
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
        ValidationGroup group = panel.getValidationGroup();

        //Ensure good access type and name association for tool tips to be
        // properly associated to their components
        ValidationUtils.setComponentName(userNameLabel, userNameText);
        ValidationUtils.setComponentName(newPassword, newPasswordText);
        ValidationUtils.setComponentName(confirmNewPassword, confirmNewPasswordText);

        // The list of existing user names is taken from the model when this method runs. Names
        // added later are not rejected as duplicates.
        group.add(userNameText, new Validator[]{ValidatorFactory.getUserNameValidator(User.extractUserNames(model.getUserModel()))});
        group.add(newPasswordText, new Validator[]{ValidatorFactory.getPasswordValidator(policy)});
        // The confirm field is valid only when its text equals the new password field.
        group.add(confirmNewPasswordText, new Validator[]{new SameValueValidator(newPasswordText)});

        panel.addNotify();
    }

    /**
     * {@inheritDoc}
     */
    public String getHelpId() {
        return "Wizard.newUser.pg1";
    }
}
