/*
 * Performs the approval on the add path. It copies the waiting device's data into a parameter
 * object and overwrites it with what the user entered on earlier pages. It then approves the
 * device, stores the new parameters and, in the pro edition, adjusts the device's pool membership.
 * It returns true only when every call in the try block succeeds.
 */
package biz.belralia.talk2m.ecatcherPro.gui.wizard.approveEwon;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.DeviceParam;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.business.exception.ErrorManager;
import biz.belralia.talk2m.ecatcherPro.model.DeviceData;
import biz.belralia.talk2m.ecatcherPro.model.IModel;
import biz.belralia.utils.gui.wizard.PerformingWizardPage;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class WizardApproveEwonPerform extends PerformingWizardPage
{
  public static final String PAGE_NAME = "ApproveEwonPagePerform";

  private static final Logger logger = LogManager.getLogger(WizardApproveEwonPerform.class);

  private final IModel model;

  private boolean isPro;

  public WizardApproveEwonPerform(IModel model, WizardApproveEwonController wizardController, boolean isPro)
  {
    super(wizardController, PAGE_NAME, Messages.getString("WizardApproveEwon.approve.perform.title"));
    this.model = model;
    this.isPro = isPro;
    setDescription(Messages.getString("WizardApproveEwon.approve.perform.description"));
  }

  @Override
  protected boolean performOperation() throws Exception
  {
    WizardApproveEwonController wizardController = (WizardApproveEwonController) getWizardController();

    DeviceData waitingForApprovalEwon = wizardController.getWaitingForApprovalEwon();

    // Create new device parameters based on information from the approved device
    DeviceParam param = model.getEwonModel().infoToParam(waitingForApprovalEwon);
    // Set user inputs
    param.setName(wizardController.getEwonName());
    param.setDescription(wizardController.getEwonDescription());
    param.setConnectionType(wizardController.getConnectionType());
    param.setPhoneNumber(wizardController.getEwonPhoneNumber());
    param.setCustomFieldValue(wizardController.getCustomFieldList());

    try
    {
      // Approval comes first, so if it throws, the info update and the pool changes are skipped.
      model.getEwonModel().approveWaitingForApprovalDevice(waitingForApprovalEwon);
      model.getEwonModel().updateEwonInfo(waitingForApprovalEwon.getId(), param);

      if (isPro)
      {
        Set<Integer> poolList = wizardController.getPoolList();

        // デバイスを削除する必要があるプール
        Collection<Integer> poolIdsToRemove = CollectionUtils.subtract(waitingForApprovalEwon.getPoolIds(), poolList);

        // デバイスを追加するプール
        Collection<Integer> poolIdsToAdd = CollectionUtils.subtract(poolList, waitingForApprovalEwon.getPoolIds());

        // デバイスを追加する
        model.getPoolModel().addDeviceToPools(waitingForApprovalEwon.getId(), new HashSet<>(poolIdsToAdd));

        // デバイスを削除する
        model.getPoolModel().removeDevicefromPools(waitingForApprovalEwon.getId(), new HashSet<>(poolIdsToRemove));
      }
    }
    catch (Exception e)
    {
      // Any failure, including one raised after the approval call already returned, is reported
      // through ErrorManager and returned as false.
      ErrorManager.handle(getWizardController().getWizardDialog(), logger, e);
      return false;
    }
    return true;
  }

  public String getHelpId()
  {
    return "Wizard.approveEwon.approve";
  }
}
