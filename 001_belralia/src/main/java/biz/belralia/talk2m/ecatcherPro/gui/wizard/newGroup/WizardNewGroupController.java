/*
 * Registers the five new-group pages in wizard order and keeps the id of the created group.
 * addPages builds each page from the main application's model, giving the performing page this
 * controller. setNewGroupId stores the id that getGroupCreated returns; it is 0 until set.
 */
package biz.belralia.talk2m.ecatcherPro.gui.wizard.newGroup;

import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.business.exception.ErrorManager;
import biz.belralia.talk2m.ecatcherPro.gui.MainApp;
import biz.belralia.talk2m.ecatcherPro.gui.wizard.ECatcherWizardController;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class WizardNewGroupController extends ECatcherWizardController {
  private static final Logger logger = LogManager
      .getLogger(WizardNewGroupController.class);
  private MainApp mainApp;
  private int newGroupId;

  public WizardNewGroupController(MainApp mainApp) {
    this.mainApp = mainApp;
  }

  @Override
  public void addPages() {
    try {
      // WizardNewGroup1 reads the current user's groups and roles in its constructor, so model
      // errors can surface here.
      super.addPage(new WizardNewGroup1(mainApp.getModel()));
      super
          .addPage(new WizardNewGroupGlobalRole(mainApp.getModel(), mainApp));
      super
          .addPage(new WizardNewGroupGroupRole(mainApp.getModel(), mainApp));
      super
          .addPage(new WizardNewGroupPoolRole(mainApp.getModel(), mainApp));
      super.addPage(new WizardNewGroupPerform(mainApp.getModel(), this));
    } catch (Exception e) {
      // If a page constructor throws, the pages already added stay and the later ones are never
      // added.
      ErrorManager.handle(mainApp.getController(), logger, e);
    }

  }

  @Override
  public String getTitle() {
    return Messages.getString("CommonText.NewGroup");
  }

  @Override
  public String getPerfomActionName() {
    return Messages.getString("CommonText.Create.Perform");
  }

  public int getGroupCreated() {
    return newGroupId;
  }

  public void setNewGroupId(int newGroupId) {
    this.newGroupId = newGroupId;
  }
}
