/*
 * Drives the wizard for a device waiting for approval, which either adds it as a new device or
 * lets it replace an existing offline one. addPages registers the pages in order. The getNextPage
 * and getPreviousPage overrides then jump between the two paths that share that page list. Pages
 * are looked up by name, so the names used here must match the ones the pages register. The option
 * page's replace flag is read by the navigation, the button caption, the done page and the perform
 * pages. The getters let the perform pages gather what the user entered on other pages.
 */
package biz.belralia.talk2m.ecatcherPro.gui.wizard.approveEwon;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.FieldValueListType;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.ListType;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.business.exception.DisplayableException;
import biz.belralia.talk2m.ecatcherPro.business.exception.EcatcherFatalException;
import biz.belralia.talk2m.ecatcherPro.gui.MainApp;
import biz.belralia.talk2m.ecatcherPro.gui.wizard.ECatcherWizardController;
import biz.belralia.talk2m.ecatcherPro.gui.wizard.newEwon.WizardNewEwon1;
import biz.belralia.talk2m.ecatcherPro.gui.wizard.newEwon.WizardNewEwon3;
import biz.belralia.talk2m.ecatcherPro.gui.wizard.newEwon.WizardNewEwon4;
import biz.belralia.talk2m.ecatcherPro.model.DeviceData;
import biz.belralia.talk2m.ecatcherPro.model.IModel;
import biz.belralia.utils.gui.wizard.IWizardPage;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class WizardApproveEwonController extends ECatcherWizardController
{
  private static final Logger logger = LogManager.getLogger(WizardApproveEwonController.class);

  private MainApp mainApp;
  /**
   * Read once from the application controller; it decides whether the pool page is added and
   * whether the approval updates pools.
   */
  private final boolean isPro;
  private final WizardPageApproveEwon selectApproveOptionPage;
  private final DeviceData waitingForApprovalDeviceInfo;

  public WizardApproveEwonController(MainApp mainApp, DeviceData waitingForApprovalDeviceInfo)
  {
    this.mainApp = mainApp;
    this.waitingForApprovalDeviceInfo = waitingForApprovalDeviceInfo;

    isPro = this.mainApp.getController().isPro();

    // 最初のページは、許可オプションを選択するページ
    selectApproveOptionPage = new WizardPageApproveEwon(this);
  }

  @Override
  public void addPages()
  {
    final IModel model = mainApp.getModel();
    // Starts empty so that a failed computation below falls back to the add-only flow.
    List<DeviceData> replacableEwons = new ArrayList<>();
    try
    {
      replacableEwons = ReplaceEwonsListModel.computeEwonsList(model);
    }
    catch (EcatcherFatalException | DisplayableException e)
    {
      logger.error("Error while computing list of replacable ewons", e);
    }

    // デバイス置き換えページを追加する条件は、置き換え可能なデバイスが存在するかどうか
    if (!replacableEwons.isEmpty())
    {
      // 許可を承認するオプションを選択するページ（新しいWizardを開始したときの最初のページ）
      super.addPage(selectApproveOptionPage);

      // デバイスの置き換えページ
      super.addPage(new WizardPageReplaceEwon(model, this));
      super.addPage(new WizardPageReplaceEwonPerform(model, this));
    }

    WizardNewEwon1 pageNewEwon1 = new WizardNewEwon1(model);
    pageNewEwon1.setEwonToApprove(waitingForApprovalDeviceInfo);
    super.addPage(pageNewEwon1);

    super.addPage(new WizardNewEwon3(model));

    // PoolInfoページは、pro版のみ追加
    if (isPro)
    {
      WizardNewEwon4 pageNewEwonPool = new WizardNewEwon4(model);
      ListType poolIds = waitingForApprovalDeviceInfo.getPoolIds();
      pageNewEwonPool.setPools(poolIds);
      super.addPage(pageNewEwonPool);
    }

    // The approval perform page is handed to the done page so that the done page can read its
    // result.
    WizardApproveEwonPerform performingPage = new WizardApproveEwonPerform(model, this, isPro);
    super.addPage(performingPage);
    super.addPage(new WizardApproveEwonDone(this, performingPage));
  }

  /**
   * Until the option page has set its flag this reports false, so the approve caption is the
   * default.
   */
  public String getPerfomActionName()
  {
    // 2つの許可オプションに応じて、ボタンのタイトルを動的に更新
    if (selectApproveOptionPage.isReplaceEwon())
      return Messages.getString("WizardApproveEwon.replaceAction.name");
    else
      return Messages.getString("WizardApproveEwon.approveAction.name");
  }

  @Override
  public String getTitle()
  {
    return Messages.getString("WizardApproveEwon.selectOption.title");
  }

  @Override
  public IWizardPage getNextPage(IWizardPage page)
  {
    // Refreshes the action button's caption before choosing the next page, so the caption follows
    // the option picked.
    getWizardDialog().setPerfromActionName(getPerfomActionName());
    if (page instanceof WizardPageApproveEwon)
    {
      WizardPageApproveEwon approvePage = (WizardPageApproveEwon) page;
      if (approvePage.isReplaceEwon())
      {
        return getPage(WizardPageReplaceEwon.PAGE_NAME);
      }
      else
      {
        return getPage("DeviceNamePage");
      }
    }
    // The replace path runs its own perform page and then goes straight to the done page, skipping
    // the name, custom field and pool pages of the approve path.
    if (page instanceof WizardPageReplaceEwon)
    {
      return getPage("ApproveEwonPageReplacePerform");
    }
    if (page instanceof WizardPageReplaceEwonPerform)
    {
      return getPage(WizardApproveEwonDone.PAGE_NAME);
    }
    return super.getNextPage(page);
  }

  @Override
  public IWizardPage getPreviousPage(IWizardPage page)
  {
    // Back from either path's first page leads to the option page, whose gotoPrevious returns
    // false.
    if (page instanceof WizardNewEwon1 || page instanceof WizardPageReplaceEwon)
    {
      // New-EWON-1・Replace-EWON-1どちらも戻り先は、Approve-Select-Optionページ
      return getPage(WizardPageApproveEwon.PAGE_NAME);
    }
    return super.getPreviousPage(page);
  }

  public boolean isReplaceEwon()
  {
    return selectApproveOptionPage.isReplaceEwon();
  }

  public DeviceData getWaitingForApprovalEwon()
  {
    return waitingForApprovalDeviceInfo;
  }

  /**
   * Reads the current selection on the replace page, which is null when nothing is selected.
   */
  public DeviceData getReplacedEwon()
  {
    return ((WizardPageReplaceEwon) getPage(WizardPageReplaceEwon.PAGE_NAME)).getSelectedEwon();
  }

  public String getEwonName()
  {
    return ((WizardNewEwon1) getPage("DeviceNamePage")).getEwonName();
  }

  public String getEwonDescription()
  {
    return ((WizardNewEwon1) getPage("DeviceNamePage")).getEwonDesc();
  }

  public int getConnectionType()
  {
    return ((WizardNewEwon1) getPage("DeviceNamePage")).getConnectionType();
  }

  public String getEwonPhoneNumber()
  {
    return ((WizardNewEwon1) getPage("DeviceNamePage")).getEwonPhoneNumber();
  }

  public FieldValueListType getCustomFieldList()
  {
    return ((WizardNewEwon3) getPage("CustomFieldNamePage")).getCustomFieldlist();
  }

  /**
   * Valid only in the pro edition, because the pool page is added only then; the approval perform
   * page calls it only when isPro is set.
   */
  public Set<Integer> getPoolList()
  {
    return ((WizardNewEwon4) getPage("PoolInfoNamePage")).getPoolList();
  }
}
