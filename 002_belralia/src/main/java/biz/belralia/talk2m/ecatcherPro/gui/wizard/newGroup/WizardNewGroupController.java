package biz.belralia.talk2m.ecatcherPro.gui.wizard.newGroup;

import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.business.exception.ErrorManager;
import biz.belralia.talk2m.ecatcherPro.gui.MainApp;
import biz.belralia.talk2m.ecatcherPro.gui.wizard.WizardController;

import org.apache.log4j.Logger;

/**
 * The controller for the new group wizard.
 * 
 */
public class WizardNewGroupController extends WizardController {

    private static final Logger logger = Logger.getLogger(WizardNewGroupController.class);

    private MainApp mainApp;

    /**
     * Holds 0 until setNewGroupId is called by the perform step.
     */
    private int newGroupId;

    /**
     * Create the controller for the new group wizard.
     * 
     * @param mainApp
     *            the main application.
     */
    public WizardNewGroupController(MainApp mainApp) {
        this.mainApp = mainApp;
    }

    /*
     * (non-Javadoc)
     * 
     * @see biz.belralia.talk2m.ecatcherPro.gui.wizard.WizardController#addPages()
     */
    @Override
    public void addPages() {
        try {
            // Pages are added in wizard order: general data, global roles, group roles, pool
            // roles, then the perform step.
            super.addPage(new WizardNewGroup1(mainApp.getModel()));
            super.addPage(new WizardNewGroupGlobalRole(mainApp.getModel(), mainApp));
            super.addPage(new WizardNewGroupGroupRole(mainApp.getModel(), mainApp));
            super.addPage(new WizardNewGroupPoolRole(mainApp.getModel(), mainApp));
            super.addPage(new WizardNewGroupPerform(mainApp.getModel(), this));
        } catch (Exception e) {
            ErrorManager.handle(this.mainApp.getController(), logger, e);
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see biz.belralia.talk2m.ecatcherPro.gui.wizard.WizardController#getTitle()
     */
    @Override
    public String getTitle() {
        return Messages.getString("CommonText.NewGroup");
    }

    /*
     * (non-Javadoc)
     * 
     * @see biz.belralia.talk2m.ecatcherPro.gui.wizard.WizardController#getPerfomActionName()
     */
    @Override
    public String getPerfomActionName() {
        return Messages.getString("CommonText.Create.Perform");
    }

    /**
     * 
     * @return the identifier of the just created user group.
     */
    public int getGroupCreated() {
        // Returns 0 if the wizard has not created a group yet.
        return this.newGroupId;
    }

    /**
     * 
     * @param newGroupId
     *            the identifier of the just created user group.
     */
    public void setNewGroupId(int newGroupId) {
        this.newGroupId = newGroupId;
    }

}
