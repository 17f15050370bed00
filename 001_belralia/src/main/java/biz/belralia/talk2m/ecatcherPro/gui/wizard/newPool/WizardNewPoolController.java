/*
 * Drives the new-pool wizard. It registers the form page and the page that creates the pool,
 * supplies the wizard title and the perform action's label, and keeps the created pool's id. Both
 * pages get the model from MainApp. The perform page also receives this controller, so it can
 * store the new id through setPoolId for getPoolCreated to return.
 */
package biz.belralia.talk2m.ecatcherPro.gui.wizard.newPool;

import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.business.exception.ErrorManager;
import biz.belralia.talk2m.ecatcherPro.gui.MainApp;
import biz.belralia.talk2m.ecatcherPro.gui.wizard.ECatcherWizardController;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class WizardNewPoolController extends ECatcherWizardController {

   private final static Logger logger = LogManager.getLogger(WizardNewPoolController.class);

   private MainApp mainApp;

   /**
    * Pool created
    */
   private int poolId;

   public WizardNewPoolController(MainApp mainApp) {
      this.mainApp = mainApp;
   }

   @Override
   public void addPages() {
      // If the form page's constructor throws, for example when the user has no group with
      // user-administration permission, the perform page is never added and the error goes to
      // ErrorManager.
      try {
         super.addPage(new WizardNewPool1(mainApp.getModel()));
         super.addPage(new WizardnewPoolPerform(mainApp.getModel(), this));
      } catch (Exception e) {
         ErrorManager.handle(mainApp.getController(), logger, e);
      }
   }

   @Override
   public String getPerfomActionName() {
      return Messages.getString("CommonText.Create");
   }

   @Override
   public String getTitle() {
      return Messages.getString("PoolListPanel.NewPool");
   }

   /**
    * @return the poolCreated
    */
   public int getPoolCreated() {
      return poolId;
   }

   /**
    * @param addPool the addPool to set
    */
   public void setPoolId(int addPool) {
      this.poolId = addPool;
   }

}
