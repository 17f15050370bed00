/*
 * Wizard step that swaps a device waiting for approval with the device it replaces. The device
 * pair is read from the approval wizard's controller when the step runs, and the swap is handed to
 * the device model. The step reports success once that call returns without throwing.
 */
package biz.belralia.talk2m.ecatcherPro.gui.wizard.approveEwon;

import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.model.DeviceData;
import biz.belralia.talk2m.ecatcherPro.model.IModel;
import biz.belralia.utils.gui.wizard.IWizardController;
import biz.belralia.utils.gui.wizard.PerformingWizardPage;

public class WizardPageReplaceEwonPerform extends PerformingWizardPage {
    /**
     * Name under which the wizard registers this page.
     */
    public static final String PAGE_NAME = "ApproveEwonPageReplacePerform"; //$NON-NLS-1$
    private final IModel model;

    public WizardPageReplaceEwonPerform(IModel model, IWizardController wizardController) {
        super(wizardController, PAGE_NAME, Messages.getString("WizardApproveEwon.replace.title"));
        this.model = model;
        setDescription(Messages.getString("WizardApproveEwon.replace.perform.description"));
    }

    /**
     * Casts the generic controller to WizardApproveEwonController, so this page only works inside
     * that wizard; any other controller type fails here with a ClassCastException.
     */
    @Override protected boolean performOperation() throws Exception {
        WizardApproveEwonController controller = (WizardApproveEwonController) getWizardController();
        DeviceData waitingDeviceInfo = controller.getWaitingForApprovalEwon();
        DeviceData replacedDeviceInfo = controller.getReplacedEwon();
        // Both device records go to the device model in one call; an exception thrown there leaves
        // this method before it returns true.
        model
                .getEwonModel()
                .replaceWaitingForApprovalDevice(waitingDeviceInfo, replacedDeviceInfo);
        return true;
    }

    @Override public String getHelpId() {
        return "Wizard.approveEwon.replace";
    }
}
