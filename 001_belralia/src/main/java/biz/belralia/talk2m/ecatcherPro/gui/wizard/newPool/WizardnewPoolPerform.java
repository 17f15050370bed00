/*
 * Final step of the new-pool wizard. It reads the name, description and owner group id captured by
 * the form page, which it looks up by page name through the wizard controller, and asks the pool
 * model to add the pool. The returned id is handed to WizardNewPoolController, and any failure in
 * addPool is passed to ErrorManager for display.
 */
package biz.belralia.talk2m.ecatcherPro.gui.wizard.newPool;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.DevicePoolParam;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.business.exception.ErrorManager;
import biz.belralia.talk2m.ecatcherPro.model.IModel;
import biz.belralia.utils.gui.wizard.IWizardController;
import biz.belralia.utils.gui.wizard.PerformingWizardPage;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class WizardnewPoolPerform extends PerformingWizardPage {

   /**
    * Logger
    */
   private final static Logger logger = LogManager.getLogger(WizardnewPoolPerform.class);

   public final static String PAGE_NAME = "PoolNamePerformPage";

   private final IModel model;

   public WizardnewPoolPerform(IModel model, IWizardController wizardController) {
      super(wizardController, PAGE_NAME, Messages.getString("WizardNewPool1.3"));
      this.model = model;
      setDescription(Messages.getString("WizardNewPool1.WaitCreating"));
   }

   protected boolean performOperation() throws Exception {

      // The cast relies on the page registered under WizardNewPool1.PAGE_NAME being the form page
      // that WizardNewPoolController adds first.
      WizardNewPool1 page1 = (WizardNewPool1) wizardController.getPage(WizardNewPool1.PAGE_NAME);

      DevicePoolParam param = new DevicePoolParam();
      param.setName(page1.getName());
      param.setDescription(page1.getDescription());
      param.setOfflineNotificationDefinition(null);

      int ownerGroupId = page1.getOwnerGroupId();
      // The cast to WizardNewPoolController relies on this page having been built by that
      // controller. setPoolId is reached only if addPool returns.
      try {
         ((WizardNewPoolController) wizardController).setPoolId(model.getPoolModel().addPool(param,
                 ownerGroupId));
      } catch (Exception e) {
         // unable to create pool: display error
         ErrorManager.handle(model.getController(), logger, e);
      }
      return true;
   }

   @Override
   public String getHelpId() {
      return "Wizard.newPool.Peform";
   }

}
