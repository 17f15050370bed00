/*
 * Gathers the answers held by earlier wizard pages into a NewDeviceParam, asks the device model to
 * create the device and hands the result to the wizard controller. performOperation finds the name
 * page and the custom field page by page name, then chooses the pool ids: from the pool page when
 * the controller reports Pro, otherwise every pool in the pool model. A failure inside the try
 * goes to ErrorManager and yields false; success yields true.
 */
package biz.belralia.talk2m.ecatcherPro.gui.wizard.newEwon;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.ListType;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.NewDeviceParam;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.business.exception.ErrorManager;
import biz.belralia.talk2m.ecatcherPro.model.IModel;
import biz.belralia.utils.gui.wizard.IWizardController;
import biz.belralia.utils.gui.wizard.PerformingWizardPage;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * The performing page: create a new device.
 */
public class WizardnewEwonPerform extends PerformingWizardPage {
  public static final String PAGE_NAME = "NewEwonPagePerform";

  private final IModel model;

  private static final Logger logger = LogManager
      .getLogger(WizardnewEwonPerform.class);

  public WizardnewEwonPerform(IModel model, IWizardController wizardController) {
    super(wizardController, PAGE_NAME,
        Messages.getString("EwonListPanel.NewDevice"));
    this.model = model;
    setDescription(Messages.getString("WizardNewEwon.WaitCreating"));
  }

  protected boolean performOperation() throws java.lang.Exception {
    // The page lookups, casts and getters before the try are not caught here, so a failure in them
    // propagates out of performOperation.
    WizardNewEwon1 page1 = (WizardNewEwon1) wizardController
        .getPage("DeviceNamePage");
    WizardNewEwon3 page3 = (WizardNewEwon3) wizardController
        .getPage("CustomFieldNamePage");

    NewDeviceParam param = new NewDeviceParam();
    param.setName(page1.getEwonName());
    param.setDescription(page1.getEwonDesc());
    // Serial number, LAN IP and subnet mask are always sent empty; only name, description,
    // connection type, phone and custom fields come from the pages.
    param.setSn("");
    param.setConnectionType(page1.getConnectionType());
    param.setPhoneNumber(page1.getEwonPhoneNumber());
    param.setLanIp("");
    param.setSubnetMask("");
    param.setCustomFieldValue(page3.getCustomFieldlist());

    try {
      if (model.getController().isPro()) {
        WizardNewEwon4 page4 = (WizardNewEwon4) wizardController
            .getPage("PoolInfoNamePage");
        ListType poolIds = new ListType(page4.getPoolList()
            .toArray(new Integer[0]));
        param.setPoolIds(poolIds);
      } else {
        param.setPoolIds(model.getPoolModel().getPoolList());
      }

      ((WizardNewEwonController) wizardController).setNewEwon(model
          .getEwonModel().addDevice(param));
      return true;
    } catch (Exception e) {
      ErrorManager.handle(model.getController(), logger, e);
      return false;
    }
  }

  @Override
  public String getHelpId() {
    return "Wizard.neweWON.Perform";
  }
}
