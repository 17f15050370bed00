/*
 * Drives the duplicate-user wizard. The constructor reads the model and its password policy once.
 * addPages then builds the name-and-password page from them, followed by the perform page. The
 * getters let the perform page pull the chosen values back. The user name and password are found
 * by looking up the first page under its PAGE_NAME, so addPages must have run before either getter
 * is used.
 */
package biz.belralia.talk2m.ecatcherPro.gui.wizard.duplicateUser;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.PasswordPolicyInfo;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.business.IController;
import biz.belralia.talk2m.ecatcherPro.business.exception.DisplayableException;
import biz.belralia.talk2m.ecatcherPro.business.exception.EcatcherFatalException;
import biz.belralia.talk2m.ecatcherPro.gui.wizard.WizardController;
import biz.belralia.talk2m.ecatcherPro.model.IModel;

/**
 * Controller implementation for user duplication
 */
public class WizardDuplicatedUserController extends WizardController {

    private final PasswordPolicyInfo policy;
    private final IModel model;
    /**
     * Index of the user being copied; it is fixed for the life of the wizard.
     */
    private final int selectedUser;
    private final IController controller;

    /**
     * Constructor for the class
     *
     * @param controller The application controller
     * @param selectedUser The user to duplicate
     * @throws EcatcherFatalException
     * @throws DisplayableException
     */
    public WizardDuplicatedUserController(IController controller, int selectedUser) throws EcatcherFatalException, DisplayableException {
        super();
        this.controller = controller;
        this.selectedUser = selectedUser;
        model = controller.getModel();
        // The policy is captured once, and this same object is handed to the name page for its
        // password validator.
        policy = model.getSecurityModel().getPasswordPolicy();

    }

    public void addPages() {
        // The name and password page comes before the perform page, so the values exist before
        // duplication runs.
        super.addPage(new WizardNewUserNameAndPassword(policy, model));
        super.addPage(new WizardDuplicateUserPerform(controller, this));
    }

    public String getTitle() {
        return Messages.getString("CommonText.Duplicate.User");
    }

    public String getPerfomActionName() {
        return Messages.getString("CommonText.Create.Perform");
    }

    public String getUsername() {
        // The cast assumes the page registered under this name is the WizardNewUserNameAndPassword
        // added in addPages. The value is the trimmed text stored when the user last moved off
        // that page, and it is an empty string until then.
        WizardNewUserNameAndPassword page1 = (WizardNewUserNameAndPassword) super.getPage(WizardNewUserNameAndPassword.PAGE_NAME);
        return page1.getUserName();
 
    }

    public String getPassword() {
        WizardNewUserNameAndPassword page1 = (WizardNewUserNameAndPassword) super.getPage(WizardNewUserNameAndPassword.PAGE_NAME);
        return page1.getPassword();
 
    }

    /**
     * @return the selectedUser
     */
    public int getSelectedUser() {
        return selectedUser;
    }

    

}
