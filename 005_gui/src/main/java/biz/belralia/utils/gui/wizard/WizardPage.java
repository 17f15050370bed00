/*
 * Base page holding two names: the page name, which the controller uses to find pages and to check
 * that no name is used twice, and a separate display name. By default it gives no button list,
 * does nothing when shown and always enables the next action.
 */
package biz.belralia.utils.gui.wizard;

import java.util.List;

import javax.swing.Action;

public abstract class WizardPage implements IWizardPage
{
  private String pageName;
  private String displayName;

  public WizardPage(final String pageName, final String displayName)
  {
    setPageName(pageName);
    setDisplayName(displayName);
  }

  private final void setPageName(final String pageName)
  {
    this.pageName = pageName;
  }

  @Override
  public String getPageName()
  {
    return pageName;
  }

  private final void setDisplayName(final String displayName)
  {
    this.displayName = displayName;
  }

  public String getDisplayName()
  {
    return displayName;
  }

  @Override
  public List<Action> getButtonActions()
  {
    // Null here, unlike PerformingWizardPage's empty list.
    return null;
  }

  @Override
  public void onPageShow()
  {
  }

  @Override
  public boolean isNextActionEnabled()
  {
    return true;
  }
}
