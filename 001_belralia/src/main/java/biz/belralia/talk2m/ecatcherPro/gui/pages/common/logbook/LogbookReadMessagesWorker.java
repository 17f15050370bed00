/*
 * Reads up to ten log lines of the chosen categories for the given device ids in the background.
 * It reverses their order, converts them into entries and passes them to the logbook panel on the
 * event dispatch thread. The constructor registers the worker as its own done listener, so done
 * runs after fetchData.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.common.logbook;

import biz.belralia.talk2m.ecatcherPro.business.IController;
import biz.belralia.talk2m.ecatcherPro.gui.pages.common.LogEntry;
import biz.belralia.talk2m.ecatcherPro.gui.pages.common.LogToEntries;
import biz.belralia.talk2m.ecatcherPro.gui.workers.AbstractFetchDataWorker;
import biz.belralia.talk2m.ecatcherPro.gui.workers.DoneListener;
import biz.belralia.talk2m.ecatcherPro.model.IModel;

import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import javax.swing.SwingUtilities;

/**
 * Worker that reads the latest logbook lines of the selected devices
 */
public class LogbookReadMessagesWorker extends AbstractFetchDataWorker implements DoneListener<IModel> {
    private LogbookPanel parent;
    List<String> lines;
    private Set<Integer> selectedIds;
    private List<String> categories;

    private List<LogEntry> text;
    public static final int MAX_LINES_READ_LOGBOOK = 10;

    /**
     * Creates worker
     *
     * @param controller  controller providing the model
     * @param selectedIds device id(s)
     */
    public LogbookReadMessagesWorker(IController controller, LogbookPanel parent, Set<Integer> selectedIds, List<String> categories) {

        super(controller.getModel());
        this.selectedIds = selectedIds;
        this.categories = categories;
        this.parent = parent;
        addDoneListener(this);

    }

    @Override
    protected void fetchData(IModel model) throws Exception {
        lines = model.getEwonModel().getEwonLog(selectedIds, categories, MAX_LINES_READ_LOGBOOK);
        if (!lines.isEmpty()) {

            List<String> invertedLines = new LinkedList<>();
            for (String line : lines) {
                // Inserting each line at the head reverses the list: lines read as A, B, C become
                // C, B, A.
                invertedLines.add(0, line);
            }
            text = LogToEntries.convertLines(model, invertedLines);
        } else {
            text = new LinkedList<>();
        }
    }

    @Override
    public void done(IModel result, Exception exception) {
        // updateLines changes Swing components, so it is queued on the event dispatch thread;
        // afterAddingMessage is always true from here.
        SwingUtilities.invokeLater(() -> {
            parent.updateLines(text, true);
        });
    }
}
