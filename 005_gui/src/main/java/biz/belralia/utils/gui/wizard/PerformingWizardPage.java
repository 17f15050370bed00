/*
 * Wizard page that shows a centred wait label while performOperation runs on a SwingWorker
 * background thread. When the work finishes, it stores the result and tells the controller to
 * advance. If the work throws, the exception is passed to the controller's onException instead.
 * The controller's getPreviousPage reads canBePerformedAgain to decide whether the user may return
 * to this page or go back past it.
 */
package biz.belralia.utils.gui.wizard;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutionException;

import javax.swing.Action;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingWorker;

public abstract class PerformingWizardPage extends WizardPage
{
  protected final IWizardController wizardController;

  private JPanel topLevel;
  private JLabel statusLabel;
  /**
   * Stays false until a worker has finished without an exception.
   */
  private boolean success = false;

  public PerformingWizardPage(final IWizardController wizardController, final String pageName, final String displayName)
  {
    super(pageName, displayName);
    this.wizardController = wizardController;
    topLevel = new JPanel();
    topLevel.setLayout(new BorderLayout(20, 20));
    // Text and icon are looked up once, at construction, through the controller's resource facade.
    statusLabel = new JLabel(wizardController.getResourceFacade().translate("Wizard.Perform.Status"),
        wizardController.getResourceFacade().getIcon("wait"), SwingConstants.CENTER);
    statusLabel.setIconTextGap(15);
    topLevel.add(statusLabel, BorderLayout.CENTER);
  }

  @Override
  public Component getComponent()
  {
    return topLevel;
  }

  @Override
  public boolean gotoNext()
  {
    return true;
  }

  protected void setDescription(String text)
  {
    statusLabel.setText(text);
  }

  @Override
  public boolean gotoPrevious()
  {
    return true;
  }

  @Override
  public List<Action> getButtonActions()
  {
    // Empty list rather than WizardPage's null: no extra buttons while the operation runs.
    return Arrays.asList();
  }

  @Override
  public void onPageShow()
  {
    // Each time the page is shown, a new worker starts, so the operation runs again.
    new SwingWorker<Boolean, Void>()
    {
      @Override
      protected Boolean doInBackground() throws Exception
      {
        return performOperation();
      }

      @Override
      protected void done()
      {
        try
        {
          // done runs on the event dispatch thread after the work has ended, so get returns at
          // once with the result.
          success = get();
          // The wizard advances whether performOperation returned true or false; callers read
          // isSuccess to tell the two apart.
          wizardController.gotoNext();
        }
        catch (final ExecutionException e)
        {
          // The cause is the exception that performOperation itself threw.
          wizardController.onException(e.getCause());
        }
        catch (final InterruptedException e)
        {
          // Restores the interrupt flag that catching the exception cleared.
          Thread.currentThread().interrupt();
          wizardController.onException(e.getCause());
        }
      }
    }.execute();
  }

  protected abstract boolean performOperation() throws Exception;

  /**
   * With false, going back from this page is refused, and going back onto it from a later page is
   * refused too.
   */
  protected boolean canBePerformedAgain()
  {
    return false;
  }

  public String getActionName()
  {
    return null;
  }

  public IWizardController getWizardController()
  {
    return wizardController;
  }

  public boolean isSuccess()
  {
    return success;
  }

}
