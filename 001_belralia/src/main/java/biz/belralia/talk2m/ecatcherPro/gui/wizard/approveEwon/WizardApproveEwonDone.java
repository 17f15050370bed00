/*
 * Shows the wizard's final page, reporting whether the device was added or replaced. When shown,
 * it picks the perform page that actually ran. If that page failed, it moves on at once instead of
 * showing a success message. The panel is built lazily, but the text label exists from
 * construction, so its text can be set whether or not the panel has been built yet.
 */
package biz.belralia.talk2m.ecatcherPro.gui.wizard.approveEwon;

import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.utils.gui.GBC;
import biz.belralia.utils.gui.wizard.DoneWizardPage;
import biz.belralia.utils.gui.wizard.IWizardController;
import biz.belralia.utils.gui.wizard.PerformingWizardPage;

import java.awt.Component;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

public class WizardApproveEwonDone extends DoneWizardPage
{
  public static final String PAGE_NAME = "DONE_PAGE";

  private JPanel mainPanel = null;

  /**
   * Filled in by onPageShow with the add or replace message; it stays empty when the operation
   * failed.
   */
  private JLabel textLabel = new JLabel("", JLabel.CENTER);

  private PerformingWizardPage performingWizardPage;

  public WizardApproveEwonDone(IWizardController wizardController, PerformingWizardPage performingWizardPage)
  {
    super(wizardController, PAGE_NAME, Messages.getString("WizardApproveEwon.done.title"));
    this.performingWizardPage = performingWizardPage;
  }

  @Override
  public Component getComponent()
  {
    // Built on the first request and reused on later visits.
    if (mainPanel == null)
    {
      mainPanel = new JPanel();

      mainPanel.setLayout(new GridBagLayout());

      JLabel header = new JLabel(Messages.getString("WizardApproveEwon.done.header"), JLabel.CENTER);
      header.setFont(UIManager.getDefaults().getFont("Label.font").deriveFont(Font.BOLD));
      mainPanel.add(header, new GBC(0, 0).setFill(GridBagConstraints.HORIZONTAL).setAnchor(GridBagConstraints.CENTER).setWeight(1, 0).setWeight(1.0, 0.0).setInsets(10));

      mainPanel.add(textLabel, new GBC(0, 1).setFill(GridBagConstraints.HORIZONTAL).setAnchor(GridBagConstraints.CENTER).setWeight(1, 0).setWeight(1.0, 0.0).setInsets(10));
    }
    return mainPanel;
  }

  @Override
  public String getHelpId()
  {
    return "Wizard.ApproveEwon.done";
  }

  @Override
  public void onPageShow()
  {
    super.onPageShow();
    // The page that ran is the replacement's on the replace path, the approval's otherwise.
    PerformingWizardPage performed = ((WizardApproveEwonController) getWizardController()).isReplaceEwon()
        ? (PerformingWizardPage) getWizardController().getPage(WizardPageReplaceEwonPerform.PAGE_NAME) : performingWizardPage;
    boolean success = performed.isSuccess();
    // The forward move is deferred with invokeLater so it runs after the current page-show
    // handling has finished, not inside it.
    if (!success)
    {
      SwingUtilities.invokeLater(() -> getWizardController().gotoNext());
    }
    else
    {
      // The same flag that chose the performed page above also chooses the message here.
      boolean replace = ((WizardApproveEwonController) getWizardController()).isReplaceEwon();

      String text;
      if (replace)
        text = Messages.getString("WizardApproveEwon.done.replace.text");
      else
        text = Messages.getString("WizardApproveEwon.done.add.text");

      textLabel.setText(text);
    }
  }
}
