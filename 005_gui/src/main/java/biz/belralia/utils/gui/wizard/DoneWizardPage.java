/*
 * Final wizard page whose only button is a translated Close action that advances through the
 * controller. It refuses to go back, and it allows going forward.
 */
package biz.belralia.utils.gui.wizard;

import java.awt.event.ActionEvent;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;

public abstract class DoneWizardPage extends WizardPage
{
  protected final IWizardController       wizardController;

  public DoneWizardPage(final IWizardController wizardController, final String pageName, final String displayName)
  {
    super(pageName, displayName);
    this.wizardController = wizardController;
  }

  @Override
  public boolean gotoNext()
  {
    return true;
  }

  @Override
  public boolean gotoPrevious()
  {
    // Returning false stops the user from going back from the last page.
    return false;
  }

  @Override
  public void onPageShow()
  {

  }

  /**
   * An inner class, so it reads the enclosing page's controller; the label is translated each time
   * an action is built.
   */
  public class DoneWizardPageAction extends AbstractAction
  {

    public DoneWizardPageAction()
    {
      super(wizardController.getResourceFacade().translate("CommonText.Close"));
    }

    @Override
    public void actionPerformed(final ActionEvent e)
    {
      wizardController.gotoNext();
    }
  }

  @Override
  public List<Action> getButtonActions()
  {
    // A new action is built on each call, with the label translated at that moment.
    return Arrays.asList((Action) new DoneWizardPageAction());
  }

  public IWizardController getWizardController()
  {
    return wizardController;
  }

}
