/*
 * Contract for the object that owns the ordered wizard pages and finds each page's neighbours. It
 * moves between pages through its dialog, gives out resources and is told when the wizard ends, is
 * cancelled or fails.
 */
package biz.belralia.utils.gui.wizard;

import java.util.Collection;

public interface IWizardController
{
  public void addPages();

  public IWizardPage getPage(String page);

  public IWizardPage getNextPage(IWizardPage page);

  public IWizardPage getPreviousPage(IWizardPage page);

  public Collection<IWizardPage> getPages();

  public String getTitle();

  public String getPerfomActionName();

  public void gotoNext();

  public void gotoPrevious();

  public void gotoPage(String pageName);

  public void onEnd(boolean canceled);

  public void onException(Throwable exception);

  public boolean isCancelAllowed();

  public IResourceFacade getResourceFacade();

  public AbstractWizardDialog getWizardDialog();

  public void setDialog(AbstractWizardDialog wizardDialog);
}
