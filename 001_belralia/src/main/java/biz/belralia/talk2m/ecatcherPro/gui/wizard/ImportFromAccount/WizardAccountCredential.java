/*
 * Collects an account name, user name and password for a source account, logs into it through
 * fromAccountModel, and lets the wizard advance only when that login needs no two-step
 * verification, the account type is not 1 and the user is in the admin group. The Swing controls
 * are built lazily by their getters, added to one panel and placed by an inner grid-bag layout,
 * all during construction. readBackValue copies the field contents into plain fields, which the
 * public getters then expose; both gotoNext and gotoPrevious call it first. setValidationPanel
 * flags the account field when it holds the name of the account behind model.
 */
package biz.belralia.talk2m.ecatcherPro.gui.wizard.ImportFromAccount;

import biz.belralia.talk2m.client.xmlrpc.Commons.exceptions.InvalidMobilePhoneNumber;
import biz.belralia.talk2m.client.xmlrpc.Commons.exceptions.InvalidSmsVerificationCode;
import biz.belralia.talk2m.client.xmlrpc.Commons.exceptions.OperationNotAllowed;
import biz.belralia.talk2m.client.xmlrpc.Commons.exceptions.SetMobileBackupOnFirstLogin;
import biz.belralia.talk2m.client.xmlrpc.Commons.exceptions.SetMobileOnFirstLogin;
import biz.belralia.talk2m.client.xmlrpc.Commons.exceptions.T2MExceptionFactory;
import biz.belralia.talk2m.client.xmlrpc.Commons.exceptions.TwoFactorAuthenticationCodeRequired;
import biz.belralia.talk2m.client.xmlrpc.Commons.exceptions.TwoFactorAuthenticationNoMobilePhone;
import biz.belralia.talk2m.client.xmlrpc.Commons.exceptions.TwoStepAuthenticationCodeSendingProblem;
import biz.belralia.talk2m.client.xmlrpc.Commons.exceptions.TwoStepAuthenticationMaxSmsReached;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.TwoStepAuthenticationLoginParam;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.business.exception.DisplayableException;
import biz.belralia.talk2m.ecatcherPro.business.exception.EcatcherFatalException;
import biz.belralia.talk2m.ecatcherPro.business.exception.ErrorManager;
import biz.belralia.talk2m.ecatcherPro.gui.validation.NotInListValidator;
import biz.belralia.talk2m.ecatcherPro.gui.wizard.IWizardValidatedPage;
import biz.belralia.talk2m.ecatcherPro.gui.wizard.createSetupEwon.component.ShowablePasswordField;
import biz.belralia.talk2m.ecatcherPro.model.Credentials;
import biz.belralia.talk2m.ecatcherPro.model.IModel;
import biz.belralia.talk2m.ecatcherPro.model.TwoStepLoginResult;
import biz.belralia.utils.gui.GBC;
import biz.belralia.utils.gui.wizard.WizardPage;

import java.awt.Component;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.LayoutManager;
import java.util.Collection;
import java.util.LinkedList;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.UIManager;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.xmlrpc.XmlRpcException;
import org.netbeans.validation.api.Validator;
import org.netbeans.validation.api.ui.ValidationGroup;
import org.netbeans.validation.api.ui.ValidationPanel;

public class WizardAccountCredential extends WizardPage implements IWizardValidatedPage {

    private static final Logger logger = LogManager.getLogger(WizardAccountCredential.class);

    /**
     * Internal name of the page.
     */
    public static final String PAGE_NAME = "moveEwonAccountCredentialPage";

    /**
     * Root panel returned by getComponent; built once in createControl from the constructor.
     */
    private JPanel topLevel;
    private JTextField accountEdit;
    private JPasswordField passwordEdit;
    private JLabel explanationLabel;
    private JLabel accountLabel;
    private JLabel passwordLabel;
    private JTextField userEdit;
    private JLabel userLabel;
    /**
     * Snapshot of the text fields taken by readBackValue; null until the first gotoNext or
     * gotoPrevious.
     */
    private String username;
    private String accountName;
    private String password;
    /**
     * model is the account the page works in (its name is refused as a source and its controller
     * handles errors); fromAccountModel is the account logged into in gotoNext.
     */
    private IModel model;
    private IModel fromAccountModel;
    private WizardImportEwonController wizardMoveEwonController;

    public String getUsername() {
        return username;
    }

    public String getAccountName() {
        return accountName;
    }

    public String getPassword() {
        return password;
    }

    public WizardAccountCredential(IModel model, IModel fromAccountModel, WizardImportEwonController wizardMoveEwonController) throws EcatcherFatalException, DisplayableException {
        super(PAGE_NAME, Messages.getString("moveDevice.credential.title"));
        this.model = model;
        this.fromAccountModel = fromAccountModel;
        this.wizardMoveEwonController = wizardMoveEwonController;
        // Builds the whole panel at once, so every lazy getter below has created its component
        // before the page is shown.
        createControl();
    }

    /**
     * Sets constraints by calling the same lazy getters that createControl used, so each
     * constraint is keyed to the instance already on the panel. Row 0 holds the explanation across
     * both columns; rows 1 to 3 pair a bold label with a field that takes all extra width (weight
     * 1,0).
     */
    public class AccountCredentialGridBagLayout extends GridBagLayout implements LayoutManager {

        public AccountCredentialGridBagLayout() {

            setConstraints(getExplanationLabel(), new GBC(0,0).setSpan(2,1).setAnchor(GridBagConstraints.LINE_START).setInsets(0,0,10,0));

            setConstraints(getAccountLabel(), new GBC(0,1).setAnchor(GridBagConstraints.LINE_START).setInsets(5,0,5,10));
            setConstraints(getAccountEdit(), new GBC(1,1).setFill(GridBagConstraints.HORIZONTAL).setWeight(1, 0));

            setConstraints(getUsernameLabel1(), new GBC(0,2).setAnchor(GridBagConstraints.LINE_START).setInsets(5,0,5,10));
            setConstraints(getUsernameEdit(), new GBC(1,2).setFill(GridBagConstraints.HORIZONTAL).setWeight(1, 0));

            setConstraints(getPasswordLabel(), new GBC(0,3).setAnchor(GridBagConstraints.LINE_START).setInsets(5,0,5,10));
            setConstraints(getPasswordEdit(), new GBC(1,3).setFill(GridBagConstraints.HORIZONTAL).setWeight(1, 0));
        }

    }

    private void createControl() {
        try {
            topLevel = new JPanel();
            topLevel.add(getExplanationLabel());
            topLevel.add(getAccountLabel());
            topLevel.add(getAccountEdit());
            topLevel.add(getUsernameLabel1());
            topLevel.add(getUsernameEdit());
            topLevel.add(getPasswordLabel());
            topLevel.add(getPasswordEdit());
            // The layout is installed after the components are added; an exception anywhere in
            // this block is passed to ErrorManager and the panel may stay partly built.
            topLevel.setLayout(new AccountCredentialGridBagLayout());
        } catch (Exception e) {
            ErrorManager.handle(logger, e);
        }
    }

    private JLabel getUsernameLabel1() {
        if (userLabel == null){
            userLabel = new JLabel();
            userLabel.setText(Messages.getString("CommonText.UserName.Label"));
            // Bold version of the look-and-feel's default label font; the other two field labels
            // use the same recipe.
            userLabel.setFont(UIManager.getDefaults().getFont("Label.font").deriveFont(Font.BOLD));
            userLabel.setFocusable(false);
        }
        return userLabel;
    }

    private JTextField getUsernameEdit() {
        if (userEdit == null) {
            userEdit = new JTextField(20);
        }
        return userEdit;
    }

    private JLabel getPasswordLabel() {
        if (passwordLabel == null) {
            passwordLabel = new JLabel();
            passwordLabel.setText(Messages.getString("CommonText.Password.Label"));
            passwordLabel.setFont(UIManager.getDefaults().getFont("Label.font").deriveFont(Font.BOLD));
            passwordLabel.setFocusable(false);
        }
        return passwordLabel;
    }

    private JLabel getAccountLabel() {
        if(accountLabel == null) {
            accountLabel = new JLabel();
            accountLabel.setText(Messages.getString("LoginForm.Account"));
            accountLabel.setFont(UIManager.getDefaults().getFont("Label.font").deriveFont(Font.BOLD));
            accountLabel.setFocusable(false);
        }
        return accountLabel;
    }

    private JLabel getExplanationLabel() {
        if(explanationLabel == null) {
            explanationLabel = new JLabel();
            explanationLabel.setText(Messages.getString("moveDevice.credential"));
            explanationLabel.setFocusable(false);
        }
        return explanationLabel;
    }

    private JPasswordField getPasswordEdit() {
        if (passwordEdit == null) {
            // Kept in a JPasswordField field, so readBackValue can read it with getPassword.
            passwordEdit = new ShowablePasswordField(20);
        }
        return passwordEdit;
    }

    private JTextField getAccountEdit() {
        if (accountEdit == null) {
            accountEdit = new JTextField(20);
        }
        return accountEdit;
    }

    /**
     * Reads the credentials back, logs into the source account and checks that
     * devices may be imported from it.
     */
    @Override
    public boolean gotoNext() {
        // Reads the fields first so the login below uses what the user typed just now.
        readBackValue();
        try
        {
            TwoStepAuthenticationLoginParam twoStepAuthenticationLoginParam  = new TwoStepAuthenticationLoginParam();
            // Two-step login is disabled for this call; the empty lambda ignores any event the
            // login reports.
            twoStepAuthenticationLoginParam.setIsTwoStepAutorized(false);
            
            TwoStepLoginResult twoStepLoginResult = fromAccountModel.login(new Credentials(accountName, username, password, null), twoStepAuthenticationLoginParam, event -> {
            });
            
            // A non-null result means the login asked for a further step, which this page does not
            // support, so it shows the two-factor message and stays on the page.
            if(twoStepLoginResult != null)
            {
                ErrorManager.showErrorDialog(wizardMoveEwonController.getWizardDialog(), Messages.getString("moveDevice.TwoFactorAuthActivated"));
                return false;
            }
            
            // These checks read the source account's data, so they only run after a login that
            // returned null. A type value of 1 is refused with a localized message.
            if (fromAccountModel.getAccountModel().getAccountPublicInfo().getType().intValue() == 1) {
                throw new OperationNotAllowed(Messages.getString("moveDevice.notProAccount"));
            }
            
            // The user who just logged in must be in the source account's admin group.
            if (!fromAccountModel.getPermissionManager().isMemberOfGroupAdmin(fromAccountModel.getUserModel().getCurrentUser())){
                throw new OperationNotAllowed(Messages.getString("moveDevice.notAsuperAdmin"));
            }
            
            return true;
        } catch (XmlRpcException ex) {
            // Converts the raw XML-RPC error into its specific type so the instanceof chain below
            // can recognise it.
            XmlRpcException exception = T2MExceptionFactory.createInstance(ex);
            // Any of these eight two-step or mobile-phone errors gets the same two-factor message
            // as a non-null login result; other errors are translated from the original exception
            // and passed to the error manager.
            if(exception instanceof TwoFactorAuthenticationCodeRequired ||
                    exception instanceof TwoFactorAuthenticationNoMobilePhone ||
                    exception instanceof TwoStepAuthenticationCodeSendingProblem ||
                    exception instanceof SetMobileOnFirstLogin ||
                    exception instanceof SetMobileBackupOnFirstLogin ||
                    exception instanceof InvalidSmsVerificationCode ||
                    exception instanceof InvalidMobilePhoneNumber ||
                    exception instanceof TwoStepAuthenticationMaxSmsReached)
            {
                ErrorManager.showErrorDialog(wizardMoveEwonController.getWizardDialog(), Messages.getString("moveDevice.TwoFactorAuthActivated"));
            }
            else
            {
                ErrorManager.handle(model.getController(), logger, ErrorManager.translate(ex));
            }
        } catch (EcatcherFatalException | DisplayableException ex) {
            ErrorManager.handle(model.getController(), logger, ErrorManager.translate(ex));
        }
        // Every error path falls through here, so the wizard stays on this page.
        return false;
    }

    /**
     * Reads the values of the fields back into the page.
     */
    private void readBackValue() {
        username = userEdit.getText();
        accountName = accountEdit.getText();
        // getPassword gives a char array, turned into a String for Credentials.
        password = new String(passwordEdit.getPassword());
    }

    @Override
    public boolean gotoPrevious() {
        readBackValue();
        // Going back saves the typed values without checking them.
        return true; // All is valid
    }

    @Override
    public Component getComponent() {
        return topLevel;
    }

    @Override
    public void setValidationPanel(ValidationPanel paramValidationPanel) {
        final ValidationGroup vg = paramValidationPanel.getValidationGroup();
        
        // The list holds only the current account's name, so a source account equal to it is
        // rejected.
        Collection<String> names = new LinkedList<>();
        names.add(model.getAccountModel().getAccountPublicInfo().getName());
        vg.add(accountEdit, new Validator[]{ new NotInListValidator(names, Messages.getString("moveDevice.notSameAccount")) });
        // Called after the validator is added.
        paramValidationPanel.addNotify();
    }

    /* (non-Javadoc)
     * @see biz.belralia.utils.gui.wizard.WizardPage#getHelpId()
     */
    @Override
    public String getHelpId() {
        return "Wizard.moveEwon.credential";
    }
}
