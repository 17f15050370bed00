/*
 * Shows the activity of an account, of selected devices or of selected users, either as plain log
 * text or as a sortable history table, swapping between the two on one CardLayout. The prefetcher
 * runs first with the model. It loads the log lines for the context's subject and ids, applies the
 * chosen categories and a one-shot request for older lines, and writes the result back into the
 * context as text or as entries. setContext then stores that context, shows the matching card, and
 * refreshes the toolbar actions and the back label. The actions built in getPageActions must exist
 * before setContext runs, and the volatile fields categories, fromShowMore and hasMoreLogs are
 * shared between the prefetcher, setContext and the public setters.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.common;

import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Icons;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.business.Controller;
import biz.belralia.talk2m.ecatcherPro.business.IController;
import biz.belralia.talk2m.ecatcherPro.business.exception.DisplayableException;
import biz.belralia.talk2m.ecatcherPro.business.exception.EcatcherFatalException;
import biz.belralia.talk2m.ecatcherPro.gui.base.MenuFrame;
import biz.belralia.talk2m.ecatcherPro.gui.base.MenuPanel;
import biz.belralia.talk2m.ecatcherPro.gui.base.PageFrame;
import biz.belralia.talk2m.ecatcherPro.gui.pages.common.history.HistoryEntryTextComparator;
import biz.belralia.talk2m.ecatcherPro.gui.pages.common.history.HistoryItemRenderer;
import biz.belralia.talk2m.ecatcherPro.gui.pages.common.history.HistoryListSizeSortPref;
import biz.belralia.talk2m.ecatcherPro.gui.pages.common.history.HistoryModel;
import biz.belralia.talk2m.ecatcherPro.gui.pages.common.history.HistoryModelShort;
import biz.belralia.talk2m.ecatcherPro.gui.pages.common.history.HistoryTransferHandler;
import biz.belralia.talk2m.ecatcherPro.gui.pages.common.logbook.AddLogAction;
import biz.belralia.talk2m.ecatcherPro.gui.pages.common.logbook.FilterAction;
import biz.belralia.talk2m.ecatcherPro.gui.pages.common.logbook.MoreLogsAction;
import biz.belralia.talk2m.ecatcherPro.gui.pages.tableutils.ECatcherTable;
import biz.belralia.talk2m.ecatcherPro.gui.pages.tableutils.EcatcherTableModel;
import biz.belralia.talk2m.ecatcherPro.gui.utils.ImageLoader;
import biz.belralia.talk2m.ecatcherPro.model.IModel;
import biz.belralia.utils.text.DateConverter;
import biz.belralia.utils.text.DateConverterReader;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextPane;
import javax.swing.RowSorter;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

import org.apache.commons.io.IOUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Page registered under PAGE_NAME. Its content is a card panel whose history card gets a new table
 * for each history context, while the log card reuses one text pane.
 */
public class ActivityPage extends MenuFrame {

    /**
     * Chooses which model log the prefetcher loads, the back button label, the history table model
     * (DEVICE gets the short one) and the toolbar button id.
     */
    public enum ActivitySubject{ACCOUNT, DEVICE, USER};
    
    public static final String PAGE_NAME = "ACTIVITY_PAGE";
    
    /**
     * Back button action
     */
    public static class BackAction extends AbstractAction {
        private final ActivityPage page;
        public BackAction(ActivityPage page) {
            super(Messages.getString("CommonText.Back"),ImageLoader.getIconImage(Icons.getFile("back")));
            this.page = page;
        }

        /**
         * The controller comes from the context, so it stays null until the first setContext.
         */
        public void actionPerformed(ActionEvent e) {
           page.controller.back();

        }
    }
    
    /**
     * Switch view button action
     */
    public static class SwitchAction extends AbstractAction {
        private final ActivityPage page;
        public SwitchAction(ActivityPage page) {
            super("", ImageLoader.getIconImage(Icons.getFile("switch")));
            this.page = page;
            updateText();
        }

        /**
         * Names the view the button leads to. On a LogContext it offers History; on any other
         * context, including none yet as when the constructor calls this, it offers Logs.
         */
        public void updateText() {
            String toActivity;
            if (page.context instanceof LogContext){
                toActivity = Messages.getString("Activity.History");
            } else{
                toActivity = Messages.getString("Activity.Logs");
            }
            putValue(Action.NAME, Messages.getFormatedMessage("Activity.switchTo",toActivity));
            
        }
        
        /**
         * The controller gets the page itself so it can read the page's current context and
         * subject when switching.
         */
        public void actionPerformed(ActionEvent e) {
            page.controller.switchActivity(page);

        }
    }
    
    private static final Logger logger = LogManager.getLogger(ActivityPage.class);
    private static final String LOG = "log";
    private static final String HISTORY = "history";
    private BackAction backAction;
    private SwitchAction switchAction;
    // Built in getPageActions, which runs before the field initializers: these fields take none.
    private FilterAction filterAction;
    private AddLogAction addLogAction;
    private MoreLogsAction moreLogsAction;
    // log categories shown, chosen in the filter dialog (all of them until then)
    private volatile List<String> categories;
    // set by the "show previous" action for the next load only
    private volatile boolean fromShowMore;
    // whether the log last loaded has older lines left
    private volatile boolean hasMoreLogs;

    /**
     * Set from the context on each setContext, together with activitySubject and selectedIds; the
     * back action and the getters read them.
     */
    protected IController controller;
    protected ActivitySubject activitySubject;
    protected Set<Integer> selectedIds;
    private JScrollPane logScrollPane;
    private JTextPane logTextPane;
    private JPanel logPanel;
    private JPanel historyPanel;
    private JScrollPane historyScrollPane;
    private JTable historyTable;
    /**
     * Switches cardsPanel between the LOG and HISTORY cards; the names passed to show must match
     * those used in initGUI.
     */
    private CardLayout cards;
    /**
     * The last object passed to setContext, as filled in by the prefetcher; getContext hands it
     * back.
     */
    private Object context;
    private JPanel cardsPanel;
    

    /**
     * Carries a log-text request. The prefetcher overwrites logText in place with the loaded
     * lines, and setContext then displays it.
     */
    public static class LogContext {
        public String logText;
        public IController controller;
        public Set<Integer> selectedIds;
        public ActivitySubject subject;
        
        public LogContext(String logText, Set<Integer> selectedIds, IController controller, ActivitySubject subject) {
            super();
            this.controller = controller;
            this.logText = logText;
            this.selectedIds = selectedIds;
            this.subject = subject;
            
        }
        
    }
    
    /**
     * Counterpart of LogContext for the table view: the prefetcher replaces list with entries
     * built from the loaded lines.
     */
    public static class HistoryContext {
        public LinkedList<LogEntry> list;
        public IController controller;
        public Set<Integer> selectedIds;
        public ActivitySubject subject;
        
        public HistoryContext(LinkedList<LogEntry> list, Set<Integer> selectedIds, IController controller, ActivitySubject subject) {
            super();
            this.controller = controller;
            this.list = list;
            this.selectedIds = selectedIds;
            this.subject = subject;
        }
        
    }
     
    /**
     * Both cards are built here, but the history table itself is only created when a
     * HistoryContext arrives.
     */
    public ActivityPage(){
        super(Messages.getString("CommonText.Log"));
        initGUI();
    }
    
    @Override
    public String getPageName() {
        return PAGE_NAME;
    }

    /**
     * Builds the toolbar actions. It also creates the actions that setContext refreshes, so it
     * must run before the first context arrives.
     */
    @Override
    protected List<AbstractAction> getPageActions() {
        backAction = new BackAction(this);
        switchAction = new SwitchAction(this);
        filterAction = new FilterAction(this);
        // the filter dialog opens from a toggle button, which stays pressed while a filter is set
        filterAction.putValue(MenuPanel.KEY_VALUE, MenuPanel.NEED_TOGGLE_BUTTON);
        // Must come after the filter action is built, since that action supplies the category
        // list.
        categories = filterAction.getAllCategories();
        addLogAction = new AddLogAction(this);
        moreLogsAction = new MoreLogsAction(this);
        List<AbstractAction> actions = new LinkedList<AbstractAction>();
        actions.add(backAction);
        actions.add(switchAction);
        actions.add(filterAction);
        actions.add(addLogAction);
        actions.add(moreLogsAction);
        return actions;
    }
    
    /**
     * Precondition: the first context must be a HistoryContext or LogContext. Any other type keeps
     * the previous controller, subject and ids, and the switch below needs activitySubject to be
     * non-null.
     */
    @Override
    public void setContext(Object context) throws EcatcherFatalException, DisplayableException {
        this.context = context;
        if (context instanceof HistoryContext){
            LinkedList<LogEntry> list = ((HistoryContext)context).list;
            controller = ((HistoryContext)context).controller;
            activitySubject = ((HistoryContext)context).subject;
            selectedIds = ((HistoryContext)context).selectedIds;
            displayHistory(list);
        } else if (context instanceof LogContext){
            controller = ((LogContext)context).controller;
            String logText = ((LogContext)context).logText;
            activitySubject = ((LogContext)context).subject;
            selectedIds = ((LogContext)context).selectedIds;
            displayLog(logText);
        }
        // Runs after either branch so that labels and enabled states follow the new context;
        // hasMoreLogs was set by the prefetch that filled this context. The toolbar update comes
        // last so it picks up these changes.
        switchAction.updateText();
        addLogAction.refresh();
        moreLogsAction.refresh(hasMoreLogs);
        getMenuPanel().updateToolbar();
        
        // The back label names where back leads, chosen by subject.
        switch (activitySubject) {
        case ACCOUNT:
            backAction.putValue(Action.NAME, Messages.getString("CommonText.BackToAccount"));
            break;

        case DEVICE:
            backAction.putValue(Action.NAME, Messages.getString("CommonText.Back.eWON"));
            break;

        case USER:
            backAction.putValue(Action.NAME, Messages.getString("CommonText.Back.Users"));
            break;

        default:
            break;
        }
    }
    
    
    @Override
    public Object getContext() {
        return context;
    }

    public ActivitySubject getActivitySubject() {
        return activitySubject;
    }

    public Set<Integer> getSelectedIds() {
        return selectedIds;
    }

    public IController getController() {
        return controller;
    }

    /**
     * Sets the log categories the next loads show.
     */
    public void setCategories(List<String> categories) {
        this.categories = categories;
    }

    /**
     * Makes the next load add the older lines of the log to those already shown.
     */
    public void setFromShowMore(boolean fromShowMore) {
        this.fromShowMore = fromShowMore;
    }

    /**
     * @return true when the log last loaded has older lines left
     */
    public boolean hasMoreLogs() {
        return hasMoreLogs;
    }
    
    /**
     * Shows the log card and copies the text through a DateConverterReader built with Controller's
     * time zone, so the dates in the text are converted as they are read. On an IOException the
     * raw text is shown instead.
     */
    private void displayLog(String logText) {
        cards.show(cardsPanel, LOG);

        //Format dates
        Reader source = new StringReader(logText);
        DateConverter converter = new DateConverter(Controller.getTimeZone());
        
        try {
            String converted = IOUtils.toString(new DateConverterReader(source,converter));
            logTextPane.setText(converted);
        } catch (IOException e) {
            // Simply display the text as is. Should not happen
            logTextPane.setText(logText);
        }
    }
    
    /**
     * Builds a new table on each call instead of refreshing a model, and puts it into the scroll
     * pane's viewport in place of the previous one.
     */
    private void displayHistory(LinkedList<LogEntry> list){
        cards.show(cardsPanel, HISTORY);
        // The log of devices is shown with the user of each line instead of the entity name and
        // type; each table keeps its own column settings.
        EcatcherTableModel<LogEntry> histModel;
        String columnsKey;
        if (activitySubject == ActivitySubject.DEVICE) {
            histModel = new HistoryModelShort(list);
            columnsKey = "biz.belralia.talk2M.ecatcherPro.gui.HistoryViewUtilsShort";
        } else {
            histModel = new HistoryModel(list);
            columnsKey = "biz.belralia.talk2M.ecatcherPro.gui.HistoryViewUtils";
        }
        // The column manager keeps column settings under columnsKey, starting from the model's
        // column infos.
        historyTable = new ECatcherTable(histModel, histModel.getColumnModel(), 
                new HistoryListSizeSortPref(columnsKey, histModel.getColumnInfos()));
        // The same renderer covers Object and Date cells, so dates are shown in the application
        // time zone and event cells get their color and icon.
        historyTable.setDefaultRenderer(Object.class, new HistoryItemRenderer());
        historyTable.setDefaultRenderer(Date.class, new HistoryItemRenderer());
        historyScrollPane.setViewportView(historyTable);
        // Copying and dragging rows go through HistoryTransferHandler.
        historyTable.setTransferHandler(new HistoryTransferHandler());
        RowSorter<? extends TableModel> sorter = historyTable.getRowSorter();
        // The last column is the event column, which holds HistoryEntryDisplay values; its
        // comparator sorts on the displayed text. The index must follow the column order in
        // buildColumns of the two history models.
        if (sorter instanceof TableRowSorter<?>){
            ((TableRowSorter<? extends TableModel>)sorter).setComparator(histModel.getColumnCount() - 1, new HistoryEntryTextComparator());
        }
    }
    
    /**
     * The card names LOG and HISTORY added here are the ones that cards.show uses in displayLog
     * and displayHistory.
     */
    private void initGUI() {
        cardsPanel = new JPanel();
        cardsPanel.setOpaque(false);
        cards = new CardLayout();
        cardsPanel.setLayout(cards);
        cardsPanel.add(getLogPanel(), LOG);
        cardsPanel.add(gethistoryPanel(), HISTORY);
        
        add(cardsPanel,BorderLayout.CENTER);
    }

    //Log panel
    private JPanel getLogPanel() {
        // Built once, on first call. Both panels use the same preferred size of 530 by 339.
        if(logPanel == null) {
            logPanel = new JPanel();
            BorderLayout jPanel1Layout = new BorderLayout();
            logPanel.setLayout(jPanel1Layout);
            logPanel.setPreferredSize(new java.awt.Dimension(530, 339));
            logPanel.add(getLogScrollPane(), BorderLayout.CENTER);
        }
        return logPanel;
    }
 
    private JTextPane getLogTextPane() {
        if(logTextPane == null) {
            logTextPane = new JTextPane();
            logTextPane.setEditable(false);
             
        }
        return logTextPane;
    }


    private JScrollPane getLogScrollPane() {
        if(logScrollPane == null) {
            logScrollPane = new JScrollPane();
            logScrollPane.setBorder(BorderFactory.createEmptyBorder(0,0,0,0));
            logScrollPane.setViewportView(getLogTextPane());
        }
        return logScrollPane;
    }
        
    private JPanel gethistoryPanel() {
        if(historyPanel == null) {
            historyPanel = new JPanel();
            BorderLayout jPanel1Layout = new BorderLayout();
            historyPanel.setLayout(jPanel1Layout);
            historyPanel.setPreferredSize(new java.awt.Dimension(530, 339));
            historyPanel.add(getHistoryScrolPane(), BorderLayout.CENTER);
        }
        return historyPanel;
    }

    

   

    /**
     * Starts empty; displayHistory sets its view each time it builds a table.
     */
    private JScrollPane getHistoryScrolPane() {
        if (historyScrollPane == null){
            historyScrollPane = new JScrollPane();
            historyScrollPane.setBorder(BorderFactory.createEmptyBorder(0,0,0,0));
            
         }
        return historyScrollPane;
    }

    /**
     * Returns a new prefetcher on each call. It reads the subject and ids from the context, fills
     * the context in place and returns that same object. A context of any other type is logged at
     * debug level and returned untouched.
     */
    @Override
    public PageFrame.Prefetcher getPrefetcher() {
        return new PageFrame.Prefetcher() {
            @Override
            public Object prefetch(Object context, IModel model) throws EcatcherFatalException, DisplayableException {
                ActivitySubject activitySubject = null;
                Set<Integer> selectedIds = new HashSet<Integer>();
                if (context instanceof HistoryContext){
                    activitySubject = ((HistoryContext)context).subject;
                    selectedIds = ((HistoryContext)context).selectedIds;
                    
                } else if (context instanceof LogContext){
                    activitySubject = ((LogContext)context).subject;
                    selectedIds = ((LogContext)context).selectedIds;
                } else {
                    logger.debug("Invalid context " + context);
                }
                if (activitySubject != null){
                    // The "show previous" request is used by this load only.
                    boolean showMore = fromShowMore;
                    fromShowMore = false;
                    List<String> logLines;
                    switch (activitySubject) {
                    case ACCOUNT:
                        // The account log ignores selectedIds. hasMoreLogs is the negation of the
                        // model's hasNoMoreLogs, read right after the load.
                        logLines = model.getAccountModel().getAccountLog(showMore, categories);
                        hasMoreLogs = !model.getAccountModel().hasNoMoreLogs();
                        break;

                    case DEVICE:
                        // The device log is limited to the selected ids and uses the same paging
                        // flag and categories as the account log.
                        logLines = model.getEwonModel().getEwonLog(selectedIds, showMore, categories);
                        hasMoreLogs = !model.getEwonModel().hasNoMoreLogs();
                        break;

                    case USER:
                        // The log of users comes whole, with no older lines to ask for.
                        String userLog = model.getUserModel().getUserLog(selectedIds);
                        // Splits on newlines, so a user log "a\nb" becomes the lines a and b.
                        // Neither categories nor the show-more flag apply to users.
                        logLines = userLog == null ? null : Arrays.asList(userLog.split("\n"));
                        hasMoreLogs = false;
                        break;

                    default:
                        logLines = null;
                        break;
                    }
                    
                    // A null log gives an empty history and an empty log text.
                    if (context instanceof HistoryContext){
                        ((HistoryContext)context).list =  LogToEntries.convertLines(model, logLines);
                    } else if (context instanceof LogContext){
                        ((LogContext)context).logText = logLines == null ? "" : LogToEntries.logsToString(logLines);
                    }
                }
                
                return context;
            }
        };
    }

    /**
     * Returns null until a context has set the subject.
     */
    @Override
    public String getButtonID() {
        if (activitySubject == null) return null;
        switch (activitySubject) {
        case ACCOUNT:
            return "accountAction";

        case DEVICE:
            return "deviceAction";

        case USER:
            return "userAction";

        default:
            return null;
        }
        
    }

    @Override
    public String getHelpId() {
        return "Log";
    }

}
