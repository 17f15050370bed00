/*
 * Drives the import wizard: it owns a separate model for the source account, builds the pages in
 * order, and lets pages find each other by page name. The pool selection page is added only for
 * pro users, and a failure while building pages is passed to ErrorManager. When the wizard ends,
 * the source model is stopped.
 */
package biz.belralia.talk2m.ecatcherPro.gui.wizard.ImportFromAccount;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.ListType;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.business.exception.ErrorManager;
import biz.belralia.talk2m.ecatcherPro.gui.MainApp;
import biz.belralia.talk2m.ecatcherPro.gui.wizard.WizardController;
import biz.belralia.talk2m.ecatcherPro.model.impl.Model;

import org.apache.log4j.Logger;
import org.apache.xmlrpc.XmlRpcException;

public class WizardImportEwonController extends WizardController {

    private static final Logger logger = Logger.getLogger(WizardImportEwonController.class);

    private MainApp mainApp;
    private Model fromAccountModel;

    public WizardImportEwonController(MainApp app) {
        mainApp = app;
        // The source account model is created here and shared by the credential, device list and
        // perform pages.
        fromAccountModel = new Model(app.getController());
    }

    @Override
    public void addPages() {
        try {
            super.addPage(new WizardImportEwonIntro(mainApp.getModel().getAccountModel().getAccountPublicInfo().getName()));
            super.addPage(new WizardAccountCredential(mainApp.getModel(), fromAccountModel, this));
            if (mainApp.getModel().getController().isPro()) {
                super.addPage(new WizardPoolSelection(mainApp.getModel(), this));
            }
            super.addPage(new WizardDisplayEwonsToImport(mainApp.getModel(), fromAccountModel, this));
            super.addPage(new WizardImportEwonPerform(mainApp.getModel(), fromAccountModel, this));
            super.addPage(new WizardImportEwonDone(mainApp.getModel(), this));
        } catch (Exception ex) {
            ErrorManager.handle(mainApp.getController(), logger, ex);
        }
    }

    @Override
    public String getPerfomActionName() {
        return Messages.getString("moveDevice.actionperform"); // NOI18N
    }

    public ListType getMovedDeviceIds() {
        // Reads the result held by the perform page, found under its page name.
        return ((WizardImportEwonPerform) super.getPage("MoveDevicePagePerform")).getMovedDeviceIds();
    }

    @Override
    public String getTitle() {
        return (Messages.getString("moveDevice.title"));
    }

    public String getPoolName() {
        // Works only in pro mode, where the pool selection page was added; the device list page
        // checks isPro before calling this.
        return ((WizardPoolSelection)super.getPage("moveToPoolPageName")).getPoolInfo().getName();
    }

    @Override
    public void onEnd(boolean arg0)
    {
        try {
            // Stops the source model whether the wizard finished or was cancelled; an
            // XmlRpcException from stop is discarded.
            fromAccountModel.stop();
        } catch(XmlRpcException e) {

        }
    }
}
