/*
 * Contract a wizard dialog drives: the controller owns the pages and their order, supplies title
 * and labels, handles navigation, and receives end and error callbacks.
 */
package biz.belralia.talk2m.ecatcherPro.gui.wizard;

import java.util.Collection;

public interface IWizardController {
	
	void addPages();
	
	IWizardPage getPage(String pagename);
	
	IWizardPage getNextPage(IWizardPage page);
	
	IWizardPage getPreviousPage(IWizardPage page);
	
	Collection<IWizardPage> getPages();
	
	String getTitle();
	
	String getPerfomActionName();
	
	boolean isCancelAllowed();
	
	void gotoNext();
	
	void gotoPrevious();
	
	void gotoPage(String pageName);
	
	void onEnd(boolean canceled);
	
	void onException(Throwable e);
	
}
