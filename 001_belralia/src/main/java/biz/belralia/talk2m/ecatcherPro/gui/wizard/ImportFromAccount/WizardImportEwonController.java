/*
 * Assembles the wizard that imports ewons from another account into the current one, and serves as
 * the hub its pages query. A second Model, fromAccountModel, holds the source account session. The
 * credential, device-list and perform pages share it, and onEnd stops it when the wizard closes.
 * Pages run in the order they are added, with pool selection included only for pro controllers.
 * The done page reads the move results back through this controller.
 */
package biz.belralia.talk2m.ecatcherPro.gui.wizard.ImportFromAccount;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.ListType;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.business.exception.ErrorManager;
import biz.belralia.talk2m.ecatcherPro.gui.MainApp;
import biz.belralia.talk2m.ecatcherPro.gui.wizard.ECatcherWizardController;
import biz.belralia.talk2m.ecatcherPro.model.impl.Model;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.xmlrpc.XmlRpcException;

/**
 * Wizard controller for the ewon import from account wizard.
 */
public class WizardImportEwonController extends ECatcherWizardController {

    private static final Logger logger = LogManager.getLogger(WizardImportEwonController.class);

    private MainApp mainApp;

    private Model fromAccountModel;

    private boolean canceled = false;

    public WizardImportEwonController(MainApp mainApp) {
        this.mainApp = mainApp;
        // Built on the main controller but kept separate from mainApp.getModel(), so the source
        // account's session and data stay apart from the destination account's.
        fromAccountModel = new Model(mainApp.getController());
    }

    @Override
    public void addPages() {
        try {
            super.addPage(new WizardImportEwonIntro(mainApp.getModel().getAccountModel()
                    .getAccountPublicInfo().getName()));
            super.addPage(new WizardAccountCredential(mainApp.getModel(), fromAccountModel, this));
            // display pool wizard page if pro
            if (mainApp.getModel().getController().isPro()) {
                super.addPage(new WizardPoolSelection(mainApp.getModel(), this));
            }
            super.addPage(new WizardDisplayEwonsToImport(mainApp.getModel(),
                    fromAccountModel, this));
            super.addPage(new WizardImportEwonPerform(mainApp.getModel(), fromAccountModel, this));
            super.addPage(new WizardImportEwonDone(mainApp.getModel(), this));
        } catch (Exception e) {
            // A failure in any page constructor lands here, and no page after the failing one is
            // added.
            ErrorManager.handle(mainApp.getController(), logger, e);
        }
    }

    @Override
    public String getPerfomActionName() {
        return Messages.getString("moveDevice.actionperform");
    }

    public ListType getMovedDeviceIds() {
        // Null until the perform page finishes its operation, because that page records the IDs
        // only after the move call and refresh return.
        return ((WizardImportEwonPerform) getPage(WizardImportEwonPerform.PAGE_NAME)).getMovedDeviceIds();
    }

    @Override
    public String getTitle() {
        return Messages.getString("moveDevice.title");
    }

    public String getPoolName() {
        // The pool page is added only in pro mode, so this relies on that mode and on the page
        // having stored a choice through gotoNext or gotoPrevious.
        return ((WizardPoolSelection) getPage(WizardPoolSelection.PAGE_NAME)).getPoolInfo().getName();
    }

    @Override
    public void onEnd(boolean canceled) {
        // Kept so isCanceled can report, after the wizard closes, whether it ended by cancel.
        this.canceled = canceled;
        try {
            fromAccountModel.stop(false);
        } catch (XmlRpcException e) {
        }
    }

    public boolean isCanceled() {
        return canceled;
    }
}
