/*
 * Builds and drives the first page of the new-account wizard: a Swing form for account name, user
 * name, first and last name, an email typed twice and a password typed twice, plus a password
 * strength bar graph and an availability link. The constructor reads the default password policy,
 * then builds every control and finally installs the grid layout. The wizard later attaches
 * validators through setValidationPanel and asks gotoNext before leaving the page. gotoNext and
 * the link both ask the account model whether the name is free. The getters hand the entered
 * values, trimmed except for the password, to the rest of the wizard.
 */
package biz.belralia.talk2m.ecatcherPro.gui.wizard.newAccount;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.PasswordPolicyInfo;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.business.exception.ErrorManager;
import biz.belralia.talk2m.ecatcherPro.gui.utils.JPasswordQualityBarGraph;
import biz.belralia.talk2m.ecatcherPro.gui.validation.SameValueValidator;
import biz.belralia.talk2m.ecatcherPro.gui.validation.ValidationUtils;
import biz.belralia.talk2m.ecatcherPro.gui.validation.ValidatorFactory;
import biz.belralia.talk2m.ecatcherPro.gui.wizard.WizardPage;
import biz.belralia.talk2m.ecatcherPro.model.IModel;
import biz.belralia.utils.gui.GBC;
import biz.belralia.utils.gui.JActionLinkLabel;

import java.awt.Component;
import java.awt.Font;
import java.awt.GridBagLayout;
import java.awt.LayoutManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.apache.log4j.Logger;
import org.netbeans.validation.api.Validator;
import org.netbeans.validation.api.builtin.Validators;
import org.netbeans.validation.api.ui.ValidationGroup;
import org.netbeans.validation.api.ui.ValidationPanel;

/**
 * The first page of the new account wizard
 */
public class WizardNewAccount1 extends WizardPage {

    /**
     * Receives errors reported through ErrorManager, both from building the controls and from the
     * availability lookup.
     */
    private static final Logger logger = Logger.getLogger(WizardNewAccount1.class);
    public static final String PAGE_NAME = "NewAccountPage1";

    /**
     * Root panel of the page: getComponent returns it, and the availability dialogs are centred on
     * it.
     */
    private JPanel topLevel;

    private JTextField accountNameEdit = new JTextField(10);
    private JTextField emailEdit = new JTextField(10);
    private JTextField emailEditConfirm = new JTextField(10);
    private JLabel emailLabel = new JLabel(Messages.getString("CommonText.Email.Label"));
    private JLabel emailLabelConfirm = new JLabel(Messages.getString("WizardNewAccount.confirmEmail"));
    private JLabel emailNotificationLabel = new JLabel(Messages.getString("WizardNewAccount.emailNotification"));

    private JPasswordField confirmPasswordEdit = new JPasswordField(20);
    private JPasswordField passwordEdit = new JPasswordField(20);
    private JLabel confirmPassword = new JLabel(Messages.getString("WizardNewAccount.confirmPassword"));
    private JLabel passwordLabel = new JLabel(Messages.getString("CommonText.Password.Label"));

    private JTextField userNameEdit = new JTextField(10);
    private JLabel userNameLabel = new JLabel(Messages.getString("CommonText.UserName.Label"));

    private JTextField firstNameEdit = new JTextField(10);
    private JLabel firstNameLabel = new JLabel(Messages.getString("CommonText.FirstName.Label"));

    private JTextField lastNameEdit = new JTextField(10);
    private JLabel lastNameLabel = new JLabel(Messages.getString("CommonText.LastName.Label"));

    private JLabel accountNameLabel  = new JLabel(Messages.getString("CommonText.AccountName"));
    private JLabel title = new JLabel(Messages.getString("WizardNewAccount.title"));

    /**
     * Redrawn on every insertion into or removal from the password field, through updatePwdmeter.
     */
    private JPasswordQualityBarGraph bargraph = new JPasswordQualityBarGraph();
    private JPanel filler = new JPanel();
    /**
     * Created inside createControl rather than at field initialisation, so it only exists once
     * that method reaches it.
     */
    private JActionLinkLabel checkLabel;
    private IModel model;
    /**
     * Read once in the constructor and used only by the password validator, so a later change to
     * the default policy does not reach this page.
     */
    private final PasswordPolicyInfo policy;

    public WizardNewAccount1(IModel model){
        super(PAGE_NAME, Messages.getString("WizardNewAccount.title"));
        this.model = model;
        // The policy is fetched before createControl, so the field is set before the wizard can
        // call setValidationPanel.
        policy = model.getSecurityModel().getDefaultPolicy();
        createControl();

    }

    private void createControl() {
        // Any exception while building the controls goes to ErrorManager and is not rethrown, so
        // the page can end up with only part of its controls.
        try {
            topLevel  = new JPanel();
            topLevel.setFocusable(false);

            topLevel.add(title);
            title.setFont(UIManager.getDefaults().getFont("Label.font").deriveFont(Font.BOLD));
            title.setForeground(UIManager.getColor("edit.section.title"));

            // Each edit field is paired with its label through ValidationUtils before validators
            // are attached in setValidationPanel.
            ValidationUtils.setComponentName(accountNameLabel, accountNameEdit);
            topLevel.add(accountNameEdit);
            topLevel.add(accountNameLabel);
            accountNameLabel.setFont(UIManager.getDefaults().getFont("Label.font").deriveFont(Font.BOLD));


            topLevel.add(userNameEdit);
            topLevel.add(userNameLabel);
            ValidationUtils.setComponentName(userNameLabel, userNameEdit);
            userNameLabel.setFont(UIManager.getDefaults().getFont("Label.font").deriveFont(Font.BOLD));
            // The user name starts with a localized default text, so getUserName returns that
            // text, trimmed, if the user never edits it.
            userNameEdit.setText(Messages.getString("WizardNewAccount1.DefaultUserNameEditText"));

            topLevel.add(firstNameEdit);
            topLevel.add(firstNameLabel);
            ValidationUtils.setComponentName(firstNameLabel, firstNameEdit);
            firstNameLabel.setFont(UIManager.getDefaults().getFont("Label.font").deriveFont(Font.BOLD));


            topLevel.add(lastNameEdit);
            topLevel.add(lastNameLabel);
            ValidationUtils.setComponentName(lastNameLabel, lastNameEdit);
            lastNameLabel.setFont(UIManager.getDefaults().getFont("Label.font").deriveFont(Font.BOLD));

            // The strength meter follows each insertion and removal of characters. changedUpdate
            // stays empty because Swing fires it only for attribute changes, which do not alter
            // the password text.
            passwordEdit.getDocument().addDocumentListener(new DocumentListener() {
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


            topLevel.add(passwordEdit);
            topLevel.add(passwordLabel);
            ValidationUtils.setComponentName(passwordLabel, passwordEdit);
            passwordLabel.setFont(UIManager.getDefaults().getFont("Label.font").deriveFont(Font.BOLD));

            topLevel.add(confirmPasswordEdit);
            topLevel.add(confirmPassword);
            ValidationUtils.setComponentName(confirmPassword, confirmPasswordEdit);
            confirmPassword.setFont(UIManager.getDefaults().getFont("Label.font").deriveFont(Font.BOLD));

            topLevel.add(bargraph);

            topLevel.add(emailEdit);
            topLevel.add(emailLabel);
            topLevel.add(emailEditConfirm);
            topLevel.add(emailLabelConfirm);
            topLevel.add(emailNotificationLabel);

            ValidationUtils.setComponentName(emailLabel, emailEdit);
            emailLabel.setFont(UIManager.getDefaults().getFont("Label.font").deriveFont(Font.BOLD));

            ValidationUtils.setComponentName(emailLabel, emailEditConfirm);
            emailLabelConfirm.setFont(UIManager.getDefaults().getFont("Label.font").deriveFont(Font.BOLD));

            emailNotificationLabel.setForeground(UIManager.getColor("notification.warning"));
            emailNotificationLabel.setFont(UIManager.getDefaults().getFont("Label.font").deriveFont(Font.BOLD));

            checkLabel = new JActionLinkLabel(Messages.getString("WizardNewAccount.checkAvailability"));
            topLevel.add(checkLabel);
            // Lets the user test the account name before pressing next. It shows a plain dialog
            // when the name is free and a warning otherwise. A failed lookup also shows the
            // warning, because checkAccountName returns false after reporting the error.
            checkLabel.addActionListener(new ActionListener() {
                
                @Override
                public void actionPerformed(ActionEvent e) {
                    
                    if (checkAccountName()) {
                        
                        JOptionPane.showMessageDialog(topLevel,
                                Messages.getFormatedMessage("WizardNewAccount1.IsAvailable", accountNameEdit.getText().trim()),
                                Messages.getString("WizardNewAccount.availabilityWindowsTitle"),
                                JOptionPane.PLAIN_MESSAGE);
                
                    } else {
                        JOptionPane.showMessageDialog(topLevel,
                                Messages.getFormatedMessage("WizardNewAccount1.IsNotAvailable", accountNameEdit.getText().trim()),
                                Messages.getString("WizardNewAccount.availabilityWindowsTitle"),
                                JOptionPane.WARNING_MESSAGE);
                    }
                }
            });
            
            // Empty panel whose layout weight soaks up spare space, keeping the form at the top of
            // the page.
            topLevel.add(filler);

            // Installed last because the layout's constructor sets constraints on the component
            // fields, including checkLabel, which is only assigned a few lines above.
            topLevel.setLayout(new WizardNewAccount1Layout());

        } catch (Exception e) {
            ErrorManager.handle(logger, e);
        }

    }

    
    /**
    *
    * This object is used to layout the first page of the new account wizard
    */
    public class WizardNewAccount1Layout extends GridBagLayout implements LayoutManager {

        /**
         * Gives each control a grid cell, row by row: title 0, account name 1, availability link 2
         * (column 2), user name 3, first name 4, last name 5, email 6, email confirmation 7,
         * notification 8, password 9, password confirmation 10, filler 11. Label cells sit in
         * column 0 and edit fields in column 1, with most fields spanning into column 2.
         */
        public WizardNewAccount1Layout() {

            int row = 0;
            setConstraints(title, new GBC(0, row).setAnchor(GBC.LINE_START).setInsets(0, 0, 20, 0));
            
            //
            // Account name
            //
            ++row;
            setConstraints(accountNameLabel, new GBC(0, row).setAnchor(GBC.LINE_START));
            // Spanning two columns lets the account field run to the right edge, above the link
            // that sits in column 2 of the next row.
            setConstraints(accountNameEdit, new GBC(1, row).setFill(GBC.HORIZONTAL).setWeight(1.0, 0.0).setSpan(2,1));

            
            ++row;
            setConstraints(checkLabel, new GBC(2, row).setAnchor(GBC.EAST).setInsets(0, 0, 5, 0));
            
            //
            // User name
            //
            ++row;
            setConstraints(userNameLabel, new GBC(0, row).setAnchor(GBC.LINE_START));
            setConstraints(userNameEdit, new GBC(1, row).setFill(GBC.HORIZONTAL).setWeight(1.0, 0.0).setSpan(2,1).setInsets(0, 0, 5, 0));

            //
            // First name
            //
            ++row;
            setConstraints(firstNameLabel, new GBC(0, row).setAnchor(GBC.LINE_START));
            setConstraints(firstNameEdit, new GBC(1, row).setFill(GBC.HORIZONTAL).setWeight(1.0, 0.0).setSpan(2,1).setInsets(0, 0, 5, 0));

            //
            // Last name
            //
            ++row;
            setConstraints(lastNameLabel, new GBC(0, row).setAnchor(GBC.LINE_START));
            setConstraints(lastNameEdit, new GBC(1,row).setFill(GBC.HORIZONTAL).setWeight(1.0, 0.0).setSpan(2,1).setInsets(0, 0, 5, 0));

            //
            // Email
            //
            ++row;
            setConstraints(emailLabel, new GBC(0, row).setAnchor(GBC.LINE_START));
            setConstraints(emailEdit, new GBC(1, row).setFill(GBC.HORIZONTAL).setWeight(1.0, 0.0).setSpan(2,1).setInsets(0, 0, 5, 0));

            ++row;
            setConstraints(emailLabelConfirm, new GBC(0, row).setAnchor(GBC.LINE_START));
            setConstraints(emailEditConfirm, new GBC(1, row).setFill(GBC.HORIZONTAL).setWeight(1.0, 0.0).setSpan(2,1).setInsets(0, 0, 3, 0));

            ++row;
            // The notification spans all three columns so its text can use the full width of the
            // form.
            setConstraints(emailNotificationLabel, new GBC(0, row).setAnchor(GBC.LINE_START).setWeight(1.0, 0.0).setSpan(3,1).setInsets(0, 0, 8, 0).setFill(GBC.NONE).setAnchor(GBC.LINE_END));
            

            //
            // Password
            //
            ++row;
            setConstraints(passwordLabel, new GBC(0, row).setAnchor(GBC.LINE_START));
            // Unlike the other fields, the password fields span only one column, because column 2
            // of rows 9 and 10 holds the bar graph.
            setConstraints(passwordEdit, new GBC(1,row).setFill(GBC.HORIZONTAL).setWeight(1.0, 0.0).setInsets(0, 0, 5, 0));
            // A span of one column and two rows places the bar graph beside both the password
            // field and its confirmation.
            setConstraints(bargraph, new GBC(2, row).setFill(GBC.NONE).setSpan(1,2));
            
            ++row;
            setConstraints(confirmPassword, new GBC(0, row).setAnchor(GBC.LINE_START));
            setConstraints(confirmPasswordEdit, new GBC(1, row).setFill(GBC.HORIZONTAL).setWeight(1.0, 0.0).setInsets(0,0,5,0));


            //
            // Filler
            //
            ++row;
            // Weight 1.0 in both directions makes the filler take all spare width and height.
            setConstraints(filler, new GBC(0, row).setFill(GBC.BOTH).setWeight(1.0, 1.0));
        }
    }
    
    /*
     * Repaint the pwdmeter according to the password
     */
    private void updatePwdmeter() {
        // The password field returns a char array, so it is turned into a String before the bar
        // graph rates it.
        String password=new String(passwordEdit.getPassword());
        bargraph.update(password);
    }


    /**
     * Trims the typed name and asks the account model whether it is free. It returns false when
     * the name is taken and also when the lookup throws, after reporting the exception. A network
     * or server failure therefore blocks gotoNext as well.
     */
    private boolean checkAccountName()  {
        try {
            if (!model.getAccountModel().isAvailable(accountNameEdit.getText().trim())) { 
                return false;
            }
            return true;
        } catch (Exception e) {
            ErrorManager.handle(logger, e);
            return false;
        }
    }
    
    @Override
    public Component getComponent() {
        return topLevel;
    }

    /**
     * Checks the account name again even if the user already clicked the link, because the name
     * may have changed or been taken since. On failure it shows the same warning as the link and
     * returns false to keep the wizard on this page.
     */
    @Override
    public boolean gotoNext() {
      
        if (!checkAccountName()) {
            
            JOptionPane.showMessageDialog(topLevel,
                Messages.getFormatedMessage("WizardNewAccount1.IsNotAvailable", accountNameEdit.getText().trim()),
                Messages.getString("WizardNewAccount.availabilityWindowsTitle"),
                JOptionPane.WARNING_MESSAGE);
            return false;
        }
        
        return true;
    }

    @Override
    public boolean gotoPrevious() {
        // Going back is always allowed, whatever the fields contain.
        return true;
    }

    @Override
    public void setValidationPanel(ValidationPanel panel) {

        // Registers one validator per field. The email confirmation merges a format check with an
        // equality check against emailEdit. The password confirmation uses only an equality check,
        // because the password field itself is checked against the policy.
        ValidationGroup group = panel.getValidationGroup();
        group.add(accountNameEdit, new Validator[]{ValidatorFactory.getAccountNameValidator()});
        // The user name validator receives a new empty list on each call.
        group.add(userNameEdit, new Validator[]{ValidatorFactory.getUserNameValidator(new ArrayList<>())});
        group.add(firstNameEdit, new Validator[]{ValidatorFactory.getContactNameValidator()});
        group.add(lastNameEdit, new Validator[]{ValidatorFactory.getContactNameValidator()});
        group.add(emailEdit, new Validator[]{ValidatorFactory.getEmailValidator()});
        group.add(emailEditConfirm, new Validator[]{Validators.merge(new Validator[]{ValidatorFactory.getEmailValidator(), new SameValueValidator(emailEdit)})});
        group.add(passwordEdit, new Validator[]{ValidatorFactory.getPasswordValidator(policy)});
        group.add(confirmPasswordEdit, new Validator[]{new SameValueValidator(passwordEdit)});

        panel.addNotify();
    }


    public String getAccountName() {
        return accountNameEdit.getText().trim();
    }

    public String getUserName(){
        return userNameEdit.getText().trim();
    }

    public String getFirstName(){
        return firstNameEdit.getText().trim();
    }

    public String getLastName(){
        return lastNameEdit.getText().trim();
    }

    /**
     * Unlike the other getters, the password is not trimmed, so leading or trailing spaces are
     * part of the password.
     */
    public String getPassword() {
        return new String(passwordEdit.getPassword());
    }

    public String getEmail(){
        return emailEdit.getText().trim();
    }

    @Override
    public String getHelpId() {
        return "Wizard.NewAccount.pg1";
    }


}
