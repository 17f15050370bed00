package biz.belralia.talk2m.ecatcherPro.gui.wizard.newEwon;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.ListType;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.NewDeviceParam;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.business.exception.ErrorManager;
import biz.belralia.talk2m.ecatcherPro.gui.wizard.IWizardController;
import biz.belralia.talk2m.ecatcherPro.gui.wizard.PerformingWizardPage;
import biz.belralia.talk2m.ecatcherPro.model.IModel;

import org.apache.log4j.Logger;

/**
 * Wizard page: perform the creation of eWON and show result.
 * 
 */
public class WizardnewEwonPerform extends PerformingWizardPage {

    /**
     * Unique page identifier
     */
    public static final String PAGE_NAME = "NewEwonPagePerform";

    private final IModel model;

    private static final Logger logger = Logger.getLogger(WizardnewEwonPerform.class);

    /**
     * Construct the wizard page.
     * 
     * @param model
     *            The application model
     * @param wizardController
     *            The wizard controller.
     */
    public WizardnewEwonPerform(IModel model, IWizardController wizardController) {
        super(wizardController, PAGE_NAME, Messages.getString("EwonListPanel.NewDevice"));
        this.model = model;
        setDescription(Messages.getString("WizardNewEwon.WaitCreating"));
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * biz.belralia.talk2m.ecatcherPro.gui.wizard.PerformingWizardPage#performOperation
     * ()
     */
    @Override
    protected boolean performOperation() throws Exception {
        // Get pages
        WizardNewEwon1 page1 = (WizardNewEwon1) wizardController.getPage("DeviceNamePage");
        // The page lookups use literal names that must match each page's registered name; a
        // mismatch yields a null page or a failed cast, which is thrown before the try block and
        // so escapes this method's error handling.
        WizardNewEwon3 page3 = (WizardNewEwon3) wizardController.getPage("CustomFieldNamePage");

        NewDeviceParam param = new NewDeviceParam();
        param.setName(page1.getEwonName());
        param.setDescription(page1.getEwonDesc());
        
        // The device serial number is left empty.
        param.setSn("");
        param.setConnectionType(page1.getConnectionType());
        param.setPhoneNumber(page1.getEwonPhoneNumber());

        // the LAN ip and subnet mask are left empty.
        param.setLanIp("");
        param.setSubnetMask("");
        param.setCustomFieldValue(page3.getCustomFieldlist());

        try {
            // Only pro accounts reach the pool page; for the others the page may not exist, so it
            // is fetched inside this branch.
            if (model.getController().isPro()) {
                WizardNewEwon4 page4 = (WizardNewEwon4) wizardController.getPage("PoolInfoNamePage");
                // pro account: use the pools selected on the pool page.
                ListType poolIds = new ListType(page4.getPoolList().toArray(new Integer[0]));
                param.setPoolIds(poolIds);
            }
            else {
                // other accounts: use the pool list of the model.
                param.setPoolIds(model.getPoolModel().getPoolList());
            }

            ((WizardNewEwonController) wizardController).setNewEwon(model.getEwonModel().addDevice(param));
            return true;
        }
        catch (Exception e) {
            // Any failure, including from addDevice, is reported here and the page reports failure
            // by returning false.
            ErrorManager.handle(model.getController(), logger, e);
        }
        return false;
    }

    /*
     * (non-Javadoc)
     * 
     * @see biz.belralia.talk2m.ecatcherPro.gui.help.Helpable#getHelpId()
     */
    @Override
    public String getHelpId() {
        return "Wizard.neweWON.Perform";
    }
}
