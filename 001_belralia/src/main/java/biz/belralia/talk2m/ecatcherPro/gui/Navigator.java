package biz.belralia.talk2m.ecatcherPro.gui;

import biz.belralia.talk2m.ecatcherPro.business.exception.DisplayableException;
import biz.belralia.talk2m.ecatcherPro.business.exception.EcatcherFatalException;
import biz.belralia.talk2m.ecatcherPro.gui.base.PageFrame;

import java.awt.CardLayout;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JToggleButton;

public class Navigator {

    private class PageHistory{

        public PageHistory(String _pageName, Object _context) {
            pageName = _pageName;
            context = _context;
        }

        public String pageName;
        public Object context;

    }

	private List<PageFrame> pages = new LinkedList<PageFrame>();
    private List<PageHistory> history = new LinkedList<>();
    private JPanel card;
    private PageFrame currentPage = null;
    private JToggleButton[] leftMenuButtons = new JToggleButton[0];

    public void setLeftMenuButton(JToggleButton[] jToggleButtons) {
        this.leftMenuButtons = jToggleButtons;
    }

    public Navigator(){

    }

    // Add the page to the navigator, and to the card panel if one is already set.
    public void add(PageFrame page) {

        pages.add(page);
        if (card != null)
        	card.add(page, page.getPageName());
    }

    public void remove(PageFrame page){
        pages.remove(page);
    }

    // Do the navigation to a named page.
    // The context is handed to the page being shown.
    public void show(String pageName, Object context) throws EcatcherFatalException, DisplayableException {
        // Null when no registered page has this name; the navigateIn or isVisible call below then
        // throws.
        PageFrame newPage = findPage(pageName);

        // On the very first show there is no current page, so nothing is pushed to history and
        // navigateIn is not called on the new page.
        if (currentPage != null) {
            Object oldContext = currentPage.getContext();
            // Showing the page already on screen only resets its context; it adds no history entry
            // and fires no navigate hooks.
            if (!pageName.equals(currentPage.getPageName())){
                // These two pages are never pushed, so back() skips over them. The check compares
                // references, so it only matches names that are the same string instance as these
                // literals.
                if (currentPage.getPageName() != "COMMON_LOGIN" && currentPage.getPageName() !="SETTINGDETAIL_PAGE" ) {
                    history.add(new PageHistory(currentPage.getPageName(),oldContext));
                }

                // Out before in, so the old page leaves before the new one is entered.
                currentPage.navigateOut();
                newPage.navigateIn();
            }
        }

        // Requires setCard to have been called first; otherwise card is null here.
        CardLayout layout = (CardLayout) card.getLayout();
        currentPage = newPage ;
        if (!currentPage.isVisible()) {
            layout.show(card, pageName);
        }
        // The context is set after the card switch, so the page receives it while it is current.
        currentPage.setContext(context);
        currentPage.requestFocusInWindow();

        selectLeftMenuButton(currentPage.getButtonID());

    }

	// find the page instance by it's name.
    public PageFrame findPage(String pageName) {

        for (PageFrame page : pages) {
            // Matches by exact content; the first registered page with that name wins if names
            // repeat.
            if (page.getPageName().contentEquals(pageName)) {
                return page;
            }
        }
        return null;
    }

    // Return the prefetcher of the page specified by the page name. Return null if the page is not registered.
    public PageFrame.Prefetcher findPrefetcher(String pageName) {
        PageFrame page = findPage(pageName);
        if (page != null)
            return page.getPrefetcher();
        else
            return null;
    }


    // Return the prefetcher of the last page in the history list.
    public PageFrame.Prefetcher findLastHistoryPrefetcher() {
        // Throws IndexOutOfBoundsException when history is empty.
        PageHistory lastHistory = history.get(history.size() - 1);
        PageFrame page = findPage(lastHistory.pageName);
        return page.getPrefetcher();

    }

    // Return the context stored for the last page in the history list.
    public Object findLastHistoryContext() {
        PageHistory lastHistory = history.get(history.size() - 1);
        return lastHistory.context;
    }

    // Go back to the last page in the history list, replacing its context if a new one is given.
    public void back(Object newContext) throws EcatcherFatalException, DisplayableException {

        // Throws when history is empty; a null newContext keeps the stored context.
        PageHistory lastHistory = history.get(history.size() - 1);

        if (newContext != null) lastHistory.context = newContext;

        // Here the card is switched before navigateIn runs, unlike show, which calls navigateIn
        // first.
        currentPage.navigateOut();
        CardLayout layout = (CardLayout) card.getLayout();
        layout.show(card, lastHistory.pageName);
        currentPage = findPage(lastHistory.pageName);

        currentPage.navigateIn();
        currentPage.setContext(lastHistory.context);

        // The entry is popped only after the page is shown, so a throwing navigateIn or setContext
        // leaves it in history.
        history.remove(lastHistory);

    }

    public void setCard(JPanel card) {
        this.card= card;
    }

    /**
     * Refreshes and optionally selects within the context, then hands it back to the named page
     * even if that page is not current. The page must be registered.
     */
    public void refresh(String pageName, Object context, List<Integer> selectIds) throws EcatcherFatalException, DisplayableException {

    	PageFrame page = findPage(pageName);

        if (context instanceof RefreshableContext) {
            RefreshableContext rContext = (RefreshableContext) context;
            rContext.refresh();
        }

        // Selection is applied only for a non-empty id list and only to a SelectableContext.
        if ((selectIds != null) && (!selectIds.isEmpty())) {
            if (context instanceof SelectableContext) {
            SelectableContext rContext = (SelectableContext) context;
            rContext.select(selectIds);
            }
        }
        page.setContext(context);
    }

    public void refresh(String pageName, List<Integer> selectIds) throws EcatcherFatalException, DisplayableException {
    	// Re-uses the page's current context; throws NullPointerException when the page name is
    	// unknown. A page never shown yet has no context to refresh: it gets one when first shown.
    	if (findPage(pageName).isInitialized()) {
    		refresh(pageName,findPage(pageName).getContext(), selectIds);
    	}
    }

    public void refresh(String pageName) throws EcatcherFatalException, DisplayableException {
        refresh(pageName, (List<Integer>) null);
    }

    public List<PageFrame> getPages() {
        return pages;
    }

    /**
     * Clears history but leaves currentPage and the registered pages in place.
     */
    public void reset() {
        history.clear();
        for (PageFrame page : getPages()) {
            page.reset();
        }
    }

    public PageFrame getCurrentPage() {
        return currentPage;
    }

    /**
     * Only sets matching buttons selected; it never clears others, so any exclusive selection must
     * come from a button group.
     */
    private void selectLeftMenuButton(String buttonID) {
        if (buttonID == null) return;

        for (JToggleButton button : leftMenuButtons){
            // Every button must have an Action, or this throws NullPointerException.
            Object buttonActionID = button.getAction().getValue("Button_ID");
            if (buttonID.equals(buttonActionID)){
                button.setSelected(true);
            }
        }
    }

    /**
     * Check if current page is correspond to the page where user begin to work.
     * @return true if it is.
     */
    public boolean isFirstPage() {
        // True with zero or one history entry, since the first page shown is never pushed.
        return history.size() <= 1;
    }
}
