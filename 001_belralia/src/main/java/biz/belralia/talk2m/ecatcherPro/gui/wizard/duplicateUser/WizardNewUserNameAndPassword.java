/*
 * Swing wizard page that collects a new user name and a password typed twice. The inner layout
 * class places the labels, fields, a password-quality bar graph and a filler in a grid. A document
 * listener refreshes the bar graph on every edit of the first password field. setValidationPanel
 * attaches three validators: one checks the name against names extracted from the user model, one
 * checks the password against the policy, and one checks that the confirmation matches. The typed
 * values are copied into the userName and password fields only when the page is left forwards or
 * backwards, and the getters return those copies.
 */
package biz.belralia.talk2m.ecatcherPro.gui.wizard.duplicateUser;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.PasswordPolicyInfo;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.business.exception.ErrorManager;
import biz.belralia.talk2m.ecatcherPro.gui.utils.JPasswordQualityBarGraph;
import biz.belralia.talk2m.ecatcherPro.gui.validation.SameValueValidator;
import biz.belralia.talk2m.ecatcherPro.gui.validation.ValidationUtils;
import biz.belralia.talk2m.ecatcherPro.gui.validation.ValidatorFactory;
import biz.belralia.talk2m.ecatcherPro.gui.wizard.IWizardValidatedPage;
import biz.belralia.talk2m.ecatcherPro.gui.wizard.createSetupEwon.component.ShowablePasswordField;
import biz.belralia.talk2m.ecatcherPro.model.IModel;
import biz.belralia.talk2m.ecatcherPro.model.impl.User;
import biz.belralia.utils.gui.GBC;
import biz.belralia.utils.gui.wizard.WizardPage;

import java.awt.Component;
import java.awt.GridBagLayout;
import java.awt.LayoutManager;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.netbeans.validation.api.Validator;
import org.netbeans.validation.api.ui.ValidationGroup;
import org.netbeans.validation.api.ui.ValidationPanel;

public class WizardNewUserNameAndPassword extends WizardPage implements IWizardValidatedPage
{
    private static final Logger logger = LogManager.getLogger(WizardNewUserNameAndPassword.class);
    public static final String PAGE_NAME = "NewUserNameAndPasswordPage";

    private JPanel topLevel;
    private JLabel userNameLabel = new JLabel(Messages.getString("WizardNewUser1.11"));
    private JTextField userNameText = new JTextField(30);
    /**
     * Starts empty, and resetValue copies it into the text field, so the name field opens blank.
     */
    private String userName = "";

    /**
     * Holds a copy of the password. It is refreshed by resetValue and readBackValue, and only the
     * first password field is read.
     */
    private String password = "";
    private final PasswordPolicyInfo policy;

    private JLabel newPassword = new JLabel(Messages.getString("WizardNewUser1.15")+":");
    private JLabel confirmNewPassword = new JLabel(Messages.getString("WizardNewUser1.17")+":");
    private JPasswordField newPasswordText = new ShowablePasswordField(30);
    private JPasswordField confirmNewPasswordText = new ShowablePasswordField(30);
    private JPasswordQualityBarGraph bargraph = new JPasswordQualityBarGraph();
    /**
     * Empty panel placed in row 3 with a vertical weight of 1. It takes up any extra height, so
     * the form rows stay packed at the top.
     */
    private JPanel filler = new JPanel();
    private final IModel model;

    public WizardNewUserNameAndPassword(PasswordPolicyInfo policy, IModel model)
    {
        // The page title passed to the superclass is an empty string.
        super(PAGE_NAME, "");

        this.policy = policy;
        this.model = model;
        // The components are built in the constructor, so getComponent returns a ready panel as
        // soon as the page exists.
        createControl();
    }

    private void createControl()
    {
        // Any exception while building is passed to ErrorManager and the page stays constructed,
        // so topLevel may be incomplete.
        try
        {
            // top level container
            topLevel = new JPanel();

            topLevel.add(userNameLabel);
            ValidationUtils.setComponentName(userNameLabel, userNameText);
            topLevel.add(userNameText);
            topLevel.add(newPassword);
            ValidationUtils.setComponentName(newPassword, newPasswordText);

            // Insertions and removals both refresh the meter. changedUpdate only reports attribute
            // changes, which typing into a password field does not produce, so it is left empty.
            newPasswordText.getDocument().addDocumentListener(new DocumentListener()
            {
                public void removeUpdate(DocumentEvent e)
                {
                    updatePwdmeter();
                }

                public void insertUpdate(DocumentEvent e)
                {
                    updatePwdmeter();
                }

                public void changedUpdate(DocumentEvent e)
                {
                }
            });
            topLevel.add(newPasswordText);
            topLevel.add(confirmNewPassword);
            ValidationUtils.setComponentName(confirmNewPassword, confirmNewPasswordText);

            topLevel.add(confirmNewPasswordText);
            topLevel.add(bargraph);
            topLevel.add(filler);

            // The layout is set after all components are added. Its constructor reads the outer
            // fields, which the field initialisers have already filled.
            topLevel.setLayout(new WizardNewUserNameAndPasswordLayout());
            resetValue();
        } catch (Exception e)
        {
            ErrorManager.handle(logger, e);
        }
    }

    @SuppressWarnings("serial")
    public class WizardNewUserNameAndPasswordLayout extends GridBagLayout implements LayoutManager
    {
        public WizardNewUserNameAndPasswordLayout()
        {
            setConstraints(
                    userNameLabel,
                    new GBC(0, 0).setAnchor(GBC.LINE_START).setInsets(0,0,5,5));
            // The name field spans columns 1 and 2. It therefore covers the width of a password
            // field plus the bar graph column to its right.
            setConstraints(
                    userNameText,
                    new GBC(1, 0).setAnchor(GBC.LINE_START).setSpan(2, 1).setFill(GBC.HORIZONTAL).setWeight(
                            1.0,
                            0.0).setInsets(0,0,5,5));
            setConstraints(newPassword, new GBC(0, 1).setAnchor(GBC.LINE_START).setInsets(0,0,5,5));
            setConstraints(
                    newPasswordText,
                    new GBC(1, 1).setAnchor(GBC.LINE_START).setFill(GBC.HORIZONTAL).setWeight(
                            1.0,
                            0.0).setInsets(0,0,5,5));
            setConstraints(
                    confirmNewPassword,
                    new GBC(0, 2).setAnchor(GBC.LINE_START).setInsets(0,0,5,5));
            setConstraints(
                    confirmNewPasswordText,
                    new GBC(1, 2).setAnchor(GBC.LINE_START).setFill(GBC.HORIZONTAL).setWeight(
                            1.0,
                            0.0).setInsets(0,0,5,5));
            // Column 2 spanning rows 1 and 2 puts the quality graph to the right of both password
            // fields.
            setConstraints(bargraph, new GBC(2, 1).setAnchor(GBC.CENTER).setSpan(1, 2));
            setConstraints(filler, new GBC(0, 3).setFill(GBC.VERTICAL).setWeight(0.0, 1.0));

        }
    }

    private void updatePwdmeter()
    {
        // Converts the field's char array to a String on each edit and passes it to the bar graph.
        String password = new String(newPasswordText.getPassword());
        bargraph.update(password);
    }

    public String getUserName()
    {
        return userName;
    }

    public String getPassword()
    {
        return password;
    }

    private void resetValue()
    {
        // Focuses the name field and shows the stored name. The password goes the other way: it is
        // read back from the field rather than written into it.
        userNameText.requestFocus();
        userNameText.setText(userName);
        password = new String(newPasswordText.getPassword());
    }

    private void readBackValue()
    {
        // The name is trimmed, so "  bob " is stored as "bob". The password is kept exactly as
        // typed.
        userName = userNameText.getText().trim();
        password = new String(newPasswordText.getPassword());
    }

    /**
     * Both directions store the field values and always allow navigation. Checking the input is
     * left to the validation group set up in setValidationPanel.
     */
    public boolean gotoPrevious()
    {
        readBackValue();
        return true;
    }

    public boolean gotoNext()
    {
        readBackValue();
        return true;
    }

    public Component getComponent()
    {
        return topLevel;
    }

    public void setValidationPanel(ValidationPanel panel)
    {
       ValidationGroup group = panel.getValidationGroup();
       ValidationUtils.setComponentName(userNameLabel, userNameText);
       ValidationUtils.setComponentName(newPassword, newPasswordText);
       ValidationUtils.setComponentName(confirmNewPassword, confirmNewPasswordText);
       // The name validator is given the list of names extracted from the user model at the moment
       // this method runs.
       group.add(userNameText, new Validator[]{ValidatorFactory.getUserNameValidator(User.extractUserNames(model.getUserModel()))});
       group.add(newPasswordText, new Validator[]{ValidatorFactory.getPasswordValidator(policy)});
       // The confirmation field is checked against the current contents of the first password
       // field.
       group.add(confirmNewPasswordText, new Validator[]{new SameValueValidator(newPasswordText)});
       panel.addNotify();
    }

    @Override
    public String getHelpId()
    {
        return "Wizard.newUser.pg1";
    }
}
