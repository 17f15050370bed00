/*
 * Base controller that keeps pages in the order they were added, with unique non-null names. For
 * the dialog it works out the next and previous page, and it forwards navigation calls to the
 * dialog given through setDialog. Going back treats performing pages specially: one that can't run
 * again blocks the way, and one that can is skipped. setDialog has to be called before any
 * navigation method.
 */
package biz.belralia.utils.gui.wizard;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedList;
import java.util.ListIterator;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class WizardController implements IWizardController
{

  protected LinkedList<IWizardPage> pages = new LinkedList<IWizardPage>();

  private AbstractWizardDialog      wizardDialog;

  private final static Logger       logger = LoggerFactory.getLogger(WizardController.class);

  /**
   * Each page is checked before it is added: null pages, null names and names already used are
   * rejected, and the order of the calls sets the page order.
   */
  protected void addPage(final IWizardPage page)
  {
    if (page == null)
    {
      throw new IllegalArgumentException("Cannot add null wizard page");
    }
    if (page.getPageName() == null)
    {
      throw new IllegalArgumentException("wizard page name is null");
    }
    if (getPage(page.getPageName()) != null)
    {
      throw new IllegalArgumentException("Two wizard pages cannot have the same name : " + page.getPageName());
    }
    pages.add(page);
  }

  @Override
  public IWizardPage getPage(final String pageName)
  {
    for (final IWizardPage page : pages)
    {
      // The name passed in must not be null, because contentEquals would throw.
      if (page.getPageName().contentEquals(pageName))
      {
        return page;
      }
    }
    return null;
  }

  @Override
  public IWizardPage getNextPage(final IWizardPage page)
  {
    // A null page means the wizard is starting, so the first page is returned; with no pages,
    // getFirst throws.
    if (page == null)
    {
      return pages.getFirst();
    }
    try
    {
      // For a page not in the list, indexOf gives -1 and listIterator throws, which returns null.
      // For pages [A,B,C], B gives index 1, next returns B, and the second next returns C; for C,
      // hasNext is false, so the result is null.
      final ListIterator<IWizardPage> pageIt = pages.listIterator(pages.indexOf(page));
      pageIt.next();
      if (!pageIt.hasNext())
      {
        return null;
      }
      return pageIt.next();
    }
    catch (final IndexOutOfBoundsException e)
    {
      return null;
    }
  }

  @Override
  public IWizardPage getPreviousPage(final IWizardPage page)
  {
    // From a performing page that can't run again, there is no way back.
    if (page instanceof PerformingWizardPage)
    {
      if (!((PerformingWizardPage) page).canBePerformedAgain())
      {
        return null;
      }
    }
    IWizardPage previous;
    try
    {
      // The iterator sits just before the page, so previous is the page before it; for the first
      // page, or a page not in the list, the result is null.
      final ListIterator<IWizardPage> pageIt = pages.listIterator(pages.indexOf(page));
      previous = (pageIt.hasPrevious() ? pageIt.previous() : null);
    }
    catch (final IndexOutOfBoundsException e)
    {
      previous = null;
    }
    // For pages [A,P,C] where P can run again, going back from C recurses from P and returns A. If
    // P can't run again, going back from C returns null.
    if (previous instanceof PerformingWizardPage)
    {
      if (((PerformingWizardPage) previous).canBePerformedAgain())
      {
        return getPreviousPage(previous);
      }
      else
      {
        return null;
      }
    }
    return previous;
  }

  @Override
  public void setDialog(final AbstractWizardDialog wizardDialog)
  {
    this.wizardDialog = wizardDialog;
  }

  @Override
  public void gotoNext()
  {
    // Throws if setDialog has not been called yet.
    wizardDialog.gotoNext();
  }

  @Override
  public void gotoPrevious()
  {
    wizardDialog.gotoPrevious();
  }

  @Override
  public String getPerfomActionName()
  {
    return null;
  }

  @Override
  public void onEnd(final boolean canceled)
  {
  }

  @Override
  public boolean isCancelAllowed()
  {
    return true;
  }

  @Override
  public AbstractWizardDialog getWizardDialog()
  {
    return wizardDialog;
  }

  @Override
  public Collection<IWizardPage> getPages()
  {
    // A read-only view, so pages added later also show up in it.
    return Collections.unmodifiableList(pages);
  }

  @Override
  public void gotoPage(final String pageName)
  {
    final IWizardPage page = getPage(pageName);
    if (page != null)
    {
      wizardDialog.gotoPage(page);
    }
    else
    {
      // An unknown name is only logged; the dialog stays on its current page.
      logger.error("Unknown wizard page : " + pageName);
    }

  }
}
