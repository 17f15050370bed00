/*
 * Base controller that keeps the wizard's pages in insertion order and answers the dialog's
 * navigation queries. Navigation commands and error handling are forwarded to the dialog, which
 * must be attached with setDialog before they are used; the dialog's constructors do this after
 * addPages.
 */
package biz.belralia.talk2m.ecatcherPro.gui.wizard;

import biz.belralia.talk2m.ecatcherPro.business.exception.ErrorManager;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedList;
import java.util.ListIterator;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public abstract class WizardController implements IWizardController {
	
	protected LinkedList<IWizardPage> pages = new LinkedList<>();
	private WizardDialog wizardDialog;
	
	private static final Logger logger = LogManager.getLogger(WizardController.class);
	
	/**
	 * Rejects null pages, null names and duplicate names, because the name is the key used by
	 * getPage and by the dialog's card layout.
	 */
	protected void addPage(IWizardPage page) {
		if (page == null) throw new IllegalArgumentException("Cannot add null wizard page");
		if (page.getPageName() == null) throw new IllegalArgumentException("wizard page name is null");
		if (getPage(page.getPageName()) != null) throw new IllegalArgumentException("Two wizard pages cannot have the same name : " + page.getPageName());
		pages.add(page);
	}
	
	@Override
	public IWizardPage getPage(String pageName) {
		
		for (IWizardPage next : pages)
			if (next.getPageName().contentEquals(pageName)) return next;
		
		return null;
	}
	
	@Override
	public IWizardPage getNextPage(IWizardPage page) {
		// A null page asks for the first page; on an empty list getFirst throws
		// NoSuchElementException.
		if (page == null) return pages.getFirst();
		try {
			
			// A page not in the list gives indexOf -1, so listIterator throws and the result is
			// null. Otherwise the first next() steps over the page and the second returns its
			// successor, e.g. with A,B,C: B gives C, and C gives null.
			ListIterator<IWizardPage> pageIt = pages.listIterator(pages.indexOf(page));
			pageIt.next();
			if (!pageIt.hasNext()) return null;
			
			return pageIt.next();
			
		} catch (IndexOutOfBoundsException e) {
			return null;
		}
	}
	
	@Override
	public IWizardPage getPreviousPage(IWizardPage page) {
		
		// A performing page that cannot run again has no previous page, so the dialog shows no
		// Previous button.
		if (page instanceof PerformingWizardPage && !((PerformingWizardPage) page).canBePerformedAgain())
			return null;
		
		IWizardPage previous = null;
		
		try {
			ListIterator<IWizardPage> pageIt = pages.listIterator(pages.indexOf(page));
			
			if (pageIt.hasPrevious()) previous = pageIt.previous();
			
		} catch (IndexOutOfBoundsException e) {
			previous = null;
		}
		
		// Going back never lands on a performing page: a re-runnable one is skipped by recursing
		// past it, and any other blocks going back. Example A,P,C with P re-runnable: from C the
		// result is A.
		if (previous instanceof PerformingWizardPage) {
			if (((PerformingWizardPage) previous).canBePerformedAgain()) {
				return getPreviousPage(previous);
			} else
				return null;
		}
		
		return previous;
	}
	
	public void setDialog(WizardDialog wizardDialog) {
		this.wizardDialog = wizardDialog;
	}
	
	/* (non-Javadoc)
	 * @see biz.belralia.talk2m.ecatcherPro.gui.wizard.IWizardController#gotoNext()
	 */
	@Override
	public void gotoNext() {
		wizardDialog.gotoNext();
	}
	
	/* (non-Javadoc)
	 * @see biz.belralia.talk2m.ecatcherPro.gui.wizard.IWizardController#gotoPrevious()
	 */
	@Override
	public void gotoPrevious() {
		wizardDialog.gotoPrevious();
	}
	
	@Override
	public String getPerfomActionName() {
		return null;
	}
	
	/* (non-Javadoc)
	 * @see biz.belralia.talk2m.ecatcherPro.gui.wizard.IWizardController#onEnd(boolean)
	 */
	@Override
	public void onEnd(boolean canceled) {
	}
	
	/* (non-Javadoc)
	 * @see biz.belralia.talk2m.ecatcherPro.gui.wizard.IWizardController#onException(java.lang.Throwable)
	 */
	@Override
	public void onException(Throwable e) {
		ErrorManager.handle(wizardDialog, logger, e);
		wizardDialog.dispose();
	}
	
	@Override
	public boolean isCancelAllowed() {
		return true;
	}
	
	/**
	 * @return the wizardDialog
	 */
	public WizardDialog getWizardDialog() {
		return wizardDialog;
	}
	
	@Override
	public Collection<IWizardPage> getPages() {
		return Collections.unmodifiableList(pages);
	}
	
	@Override
	public void gotoPage(String pageName) {
		IWizardPage page = getPage(pageName);
		if (page != null)
			wizardDialog.gotoPage(page);
		else
			logger.error("Unknown wizard page : " + pageName);
	}
}
