/*
 * Offers the first choice of the approval wizard: add the waiting device as a new device, or use
 * it to replace an existing one. Each choice is a large button. Pressing one records the choice in
 * a flag and asks the controller to move forward. The controller reads that flag to pick the next
 * page and the action caption. Among the wizard buttons the page lists only cancel, and it has no
 * back step.
 */
package biz.belralia.talk2m.ecatcherPro.gui.wizard.approveEwon;

import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Icons;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.gui.utils.ImageLoader;
import biz.belralia.utils.gui.GBC;
import biz.belralia.utils.gui.wizard.WizardCancelAction;
import biz.belralia.utils.gui.wizard.WizardPage;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.text.StringEscapeUtils;

public class WizardPageApproveEwon extends WizardPage
{
  public static final String PAGE_NAME = "approveEwonPageName";

  private JPanel panel = null;

  private JButton approveButton;
  private JButton replaceButton;

  /**
   * False until the replace button is pressed; the approve button resets it, so coming back and
   * choosing again overrides the earlier choice.
   */
  private boolean isReplaceEwon = false;

  private WizardApproveEwonController wizardController;

  public WizardPageApproveEwon(WizardApproveEwonController wizardApproveEwonController)
  {
    super(PAGE_NAME, Messages.getString("WizardApproveEwon.selectOption.title"));
    this.wizardController = wizardApproveEwonController;
  }

  @Override
  public boolean gotoNext()
  {
    // Forward moves are always allowed, because the option buttons are how the user moves on.
    return true;
  }

  @Override
  public boolean gotoPrevious()
  {
    // This is the wizard's first page, so backward navigation is refused.
    return false;
  }

  @Override
  public String getHelpId()
  {
    return "Wizard.approveEwon.approveOrReplace";
  }

  public boolean isReplaceEwon()
  {
    return isReplaceEwon;
  }

  @Override
  public List<Action> getButtonActions()
  {
    // Only a cancel action is listed; moving forward happens through the two option buttons.
    ArrayList<Action> result = new ArrayList<>();
    result.add(new WizardCancelAction(wizardController));
    return result;
  }

  @Override
  public JPanel getComponent()
  {
    if (panel == null)
    {
      approveButton = new JButton(Messages.getString("WizardApproveEwon.selectOption.addOption"));
      approveButton.addActionListener(e -> {
        // The flag must be set before gotoNext, because the controller's navigation reads it to
        // choose the page.
        isReplaceEwon = false;
        wizardController.gotoNext();
      });

      replaceButton = new JButton(Messages.getString("WizardApproveEwon.selectOption.replaceOption"));
      replaceButton.addActionListener(e -> {
        isReplaceEwon = true;
        wizardController.gotoNext();
      });

      JLabel approveIconLabel = new JLabel(ImageLoader.getIconImage(Icons.getFile("wizardApproveAdd")));
      JLabel replaceIconLabel = new JLabel(ImageLoader.getIconImage(Icons.getFile("wizardApproveReplace")));

      JLabel approveDescriptionLabel = new JLabel(toHtmlBreaks(Messages.getString("WizardApproveEwon.selectOption.addOption.description")));
      JLabel replaceDescriptionLabel = new JLabel(toHtmlBreaks(Messages.getString("WizardApproveEwon.selectOption.replaceOption.description")));

      panel = new JPanel();
      panel.setLayout(new GridBagLayout());

      // 最初の行
      panel.add(approveIconLabel, new GBC(0, 0).setAnchor(GridBagConstraints.CENTER).setFill(GridBagConstraints.VERTICAL).setSpan(1, 2).setInsets(40, 30, 30, 20).setWeight(0, 1));
      panel.add(approveButton, new GBC(1, 0).setFill(GridBagConstraints.HORIZONTAL).setInsets(20, 0, 0, 0).setWeight(0, 1).setAnchor(GridBagConstraints.PAGE_END));
      panel.add(approveDescriptionLabel, new GBC(1, 1).setAnchor(GridBagConstraints.FIRST_LINE_START).setSpan(2, 1).setWeight(1, 1).setInsets(10, 5, 0, 10));

      // 2行目
      panel.add(replaceIconLabel, new GBC(0, 2).setAnchor(GridBagConstraints.CENTER).setFill(GridBagConstraints.VERTICAL).setSpan(1, 2).setInsets(40, 30, 30, 20).setWeight(0, 1));
      panel.add(replaceButton, new GBC(1, 2).setFill(GridBagConstraints.HORIZONTAL).setInsets(20, 0, 0, 0).setWeight(0, 1).setAnchor(GridBagConstraints.PAGE_END));
      panel.add(replaceDescriptionLabel, new GBC(1, 3).setAnchor(GridBagConstraints.FIRST_LINE_START).setSpan(2, 1).setWeight(1, 1).setInsets(10, 5, 0, 20));

    }
    return panel;
  }

  private static String toHtmlBreaks(String text)
  {
    // Escapes first so that only the inserted line breaks are markup; "A & B\nC" becomes "<HTML>A
    // &amp; B<br>C</HTML>".
    return "<HTML>" + StringUtils.replace(StringEscapeUtils.escapeHtml4(text), "\n", "<br>") + "</HTML>";
  }

}
