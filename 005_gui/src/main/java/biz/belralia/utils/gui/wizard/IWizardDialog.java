/*
 * Dialog side of a wizard: it shows pages, moves between them and keeps track of the active page.
 */
package biz.belralia.utils.gui.wizard;

public interface IWizardDialog
{
  public void setVisible(boolean visible);

  void gotoNext();

  void gotoPrevious();

  public void gotoPage(IWizardPage wizardPage);

  public void setActivePage(IWizardPage wizardPage);

  public IWizardPage getActivePage();

  public void setPerfromActionName(String actionName);
}
