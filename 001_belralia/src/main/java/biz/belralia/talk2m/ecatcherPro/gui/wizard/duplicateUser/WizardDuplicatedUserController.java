/*
 * Sets up and drives the duplicate-user wizard. It holds the index of the user being copied, the
 * application controller, its model, and the password policy taken from the model's security
 * model. addPages registers a name-and-password entry page and then the perform page. The perform
 * page calls back here for the chosen name and password, which are looked up on the entry page by
 * its page name.
 */
package biz.belralia.talk2m.ecatcherPro.gui.wizard.duplicateUser;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.PasswordPolicyInfo;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.business.IController;
import biz.belralia.talk2m.ecatcherPro.business.exception.DisplayableException;
import biz.belralia.talk2m.ecatcherPro.business.exception.EcatcherFatalException;
import biz.belralia.talk2m.ecatcherPro.gui.wizard.ECatcherWizardController;
import biz.belralia.talk2m.ecatcherPro.model.IModel;

public class WizardDuplicatedUserController extends ECatcherWizardController
{
    private final PasswordPolicyInfo policy;
    private final IModel model;
    private final int selectedUser;
    private final IController controller;

    public WizardDuplicatedUserController(IController controller, int selectedUser) throws EcatcherFatalException, DisplayableException
    {
        this.controller = controller;
        this.selectedUser = selectedUser;
        this.model = controller.getModel();
        // The policy is read once, during construction, and passed to the entry page, so it stays
        // fixed for the life of this wizard instance.
        this.policy = model.getSecurityModel().getPasswordPolicy();
    }

    @Override
    public void addPages()
    {
        super.addPage(new WizardNewUserNameAndPassword(policy, model));
        // Passing this controller lets the perform page fetch the selected user and the entry page
        // values when it runs.
        super.addPage(new WizardDuplicateUserPerform(controller, this));
    }

    @Override
    public String getTitle()
    {
        return Messages.getString("CommonText.Duplicate.User");
    }

    @Override
    public String getPerfomActionName()
    {
        return Messages.getString("CommonText.Create.Perform");
    }

    public String getUsername()
    {
        // The page is looked up by name on each call, so the result is whatever that page last
        // stored in its leave handlers.
        WizardNewUserNameAndPassword page = (WizardNewUserNameAndPassword) getPage(WizardNewUserNameAndPassword.PAGE_NAME);
        return page.getUserName();
    }

    public String getPassword()
    {
        WizardNewUserNameAndPassword page = (WizardNewUserNameAndPassword) getPage(WizardNewUserNameAndPassword.PAGE_NAME);
        return page.getPassword();
    }

    public int getSelectedUser()
    {
        return this.selectedUser;
    }
}
