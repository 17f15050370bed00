/*
 * Lets the user pick the offline device that the waiting device will replace. The list is filled
 * from ReplaceEwonsListModel when the panel is first built. Selection changes are pushed to the
 * dialog, so the next action is enabled only while a device is selected. Moving forward asks for
 * confirmation, and the controller later reads the selected device for the replace operation.
 */
package biz.belralia.talk2m.ecatcherPro.gui.wizard.approveEwon;

import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.business.exception.DisplayableException;
import biz.belralia.talk2m.ecatcherPro.business.exception.EcatcherFatalException;
import biz.belralia.talk2m.ecatcherPro.business.exception.ErrorManager;
import biz.belralia.talk2m.ecatcherPro.gui.wizard.IWizardValidatedDialog;
import biz.belralia.talk2m.ecatcherPro.model.DeviceData;
import biz.belralia.talk2m.ecatcherPro.model.IModel;
import biz.belralia.utils.gui.GBC;
import biz.belralia.utils.gui.wizard.WizardPage;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.apache.commons.lang3.StringUtils;

public class WizardPageReplaceEwon extends WizardPage implements ListSelectionListener
{
  public static final String PAGE_NAME = "replaceEwonPageName";

  private JPanel panel = null;

  private JLabel selectEwonLabel = new JLabel(Messages.getString("WizardApproveEwon.replace.selectLabel"));
  private JList<DeviceData> ewonsList = new JList<>();
  private JScrollPane scrollPane = new JScrollPane(ewonsList);

  private IModel model;
  private WizardApproveEwonController wizardController;

  public WizardPageReplaceEwon(IModel model, WizardApproveEwonController wizardController)
  {
    super(PAGE_NAME, Messages.getString("WizardApproveEwon.replace.title"));
    this.model = model;
    this.wizardController = wizardController;
  }

  @Override
  public boolean gotoNext()
  {
    DeviceData selectedEwon = getSelectedEwon();
    if (selectedEwon == null)
    {
      // ユーザーはこの場合を実行できないはず。
      // NEXTボタンは、リストでデバイスが選択されたときにのみ有効になる
      return false;
    }

    String text;
    // The confirmation names the waiting device, the selected device and its serial when there is
    // one; an empty serial uses the message variant without it.
    if (!StringUtils.isEmpty(selectedEwon.getSn()))
    {
      text = Messages.getFormatedMessage("WizardApproveEwon.replace.confirm",
          wizardController.getWaitingForApprovalEwon().getName(),
          selectedEwon.getName(),
          selectedEwon.getSn());
    }
    else
    {
      text = Messages.getFormatedMessage("WizardApproveEwon.replace.confirm.noSerial",
          wizardController.getWaitingForApprovalEwon().getName(),
          selectedEwon.getName());
    }

    int dialogResult = JOptionPane.showConfirmDialog(wizardController.getWizardDialog(), text, Messages.getString("CommonText.Confirm"), JOptionPane.OK_CANCEL_OPTION);

    // 0 is JOptionPane.OK_OPTION, so Cancel or closing the dialog keeps the user on this page.
    return dialogResult == 0;
  }

  @Override
  public boolean gotoPrevious()
  {
    return true;
  }

  @Override
  public String getHelpId()
  {
    return "Wizard.approveEwon.replace";
  }

  @Override
  public JPanel getComponent()
  {
    // Built once, so the list model is loaded only on this first call and is not refreshed on
    // later visits.
    if (panel == null)
    {
      panel = new JPanel();

      try
      {
        ewonsList.setModel(new ReplaceEwonsListModel(model));
      }
      catch (EcatcherFatalException | DisplayableException e)
      {
        ErrorManager.display(ewonsList, e, model.getController());
      }
      ewonsList.setCellRenderer(new DeviceAndConnectionDataRenderer());
      ewonsList.addListSelectionListener(this);
      // Single selection makes getSelectedValue name exactly one device to replace.
      ewonsList.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

      // The components are added before the layout is set, because the custom layout already holds
      // their constraints from its constructor.
      panel.add(scrollPane);
      panel.add(selectEwonLabel);
      panel.setLayout(new WizardPageReplaceEwonLayout());
    }
    return panel;
  }

  /**
   * An inner class, so that its constructor can reach the label and scroll pane fields, which
   * exist from page construction, before getComponent runs.
   */
  private class WizardPageReplaceEwonLayout extends GridBagLayout
  {
    public WizardPageReplaceEwonLayout()
    {
      setConstraints(selectEwonLabel, new GBC(0, 0).setAnchor(GridBagConstraints.FIRST_LINE_START).setInsets(5, 5, 5, 5));
      setConstraints(scrollPane, new GBC(0, 1).setFill(GridBagConstraints.BOTH).setWeight(1, 1).setInsets(5, 5, 5, 5));
    }
  }

  @Override
  public void valueChanged(ListSelectionEvent e)
  {
    // Dialogs that do not implement IWizardValidatedDialog are not notified.
    if (wizardController.getWizardDialog() instanceof IWizardValidatedDialog)
    {
      ((IWizardValidatedDialog) wizardController.getWizardDialog()).onValidationChanged(isNextActionEnabled());
    }
  }

  @Override
  public boolean isNextActionEnabled()
  {
    // Next is allowed only when the base page allows it and a device is selected.
    return super.isNextActionEnabled() && getSelectedEwon() != null;
  }

  protected DeviceData getSelectedEwon()
  {
    return ewonsList.getSelectedValue();
  }


}
