/*
 * Shows the latest user-log messages of one device, with buttons to open its full activity and to
 * add a message. setLogs must run first: it stores the device and model, takes the controller from
 * the model, gives the lines panel an ellipsis for that device and starts a background read. The
 * read's result comes back through updateLines, which clears the lines. It then rebuilds them and
 * shows the open-logs button, or hides that button when there are no entries. Adding a message
 * reloads the lines the same way and closes the waiting cursor when the reload arrives.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.common.logbook;

import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Icons;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.business.IController;
import biz.belralia.talk2m.ecatcherPro.business.exception.DisplayableException;
import biz.belralia.talk2m.ecatcherPro.business.exception.EcatcherFatalException;
import biz.belralia.talk2m.ecatcherPro.gui.pages.common.LogEntry;
import biz.belralia.talk2m.ecatcherPro.gui.utils.ImageLoader;
import biz.belralia.talk2m.ecatcherPro.gui.utils.WaitingCursor;
import biz.belralia.talk2m.ecatcherPro.model.DeviceData;
import biz.belralia.talk2m.ecatcherPro.model.IModel;
import biz.belralia.talk2m.ecatcherPro.model.LogAccountCategoryEnum;
import biz.belralia.utils.gui.GBC;

import java.awt.Cursor;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.LayoutManager;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import javax.annotation.Nonnull;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextPane;
import javax.swing.UIManager;
import javax.swing.text.BadLocationException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.xmlrpc.XmlRpcException;

public class LogbookPanel extends JPanel {

    private static final Logger logger = LogManager.getLogger(LogbookPanel.class);

    private LogbookButtonPanel buttonPanel;
    private JButton openLogs;
    private JButton addMessage;
    private JTextPane logs;
    private JPanel logsPanel;
    private IController controller;
    /**
     * Opened by the add-message action and closed by updateLines once the reload arrives.
     */
    private WaitingCursor wait;
    private DeviceData prefetchContext;
    private IModel prefetchModel;
    /**
     * Entries currently shown; replaced only when a non-empty list is received.
     */
    private List<LogEntry> text = new LinkedList<>();

    public LogbookPanel() {
        this.logs = new JTextPane();
        this.openLogs = new JButton(Messages.getString("Logbook.openLogs"));
        final Image openLogsIcon = ImageLoader.getIconImage(Icons.getFile("logbook.log")).getImage().getScaledInstance(15, 15, 0);
        this.openLogs.setIcon(new ImageIcon(openLogsIcon));
        this.openLogs.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        // Relies on setLogs having set prefetchContext and controller before the button is
        // clicked.
        this.openLogs.addActionListener(e -> {
            final Set<Integer> selectedIds = new HashSet<>();
            selectedIds.add(prefetchContext.getId());
            controller.displayEwonActivity(selectedIds);
        });
        this.addMessage = new JButton(Messages.getString("Logbook.addMessage"));
        final Image addMessageIcon = ImageLoader.getIconImage(Icons.getFile("logbook.add")).getImage().getScaledInstance(15, 15, 0);
        this.addMessage.setIcon(new ImageIcon(addMessageIcon));
        this.addMessage.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        this.addMessage.addActionListener(e -> {
            // The dialog opens only when a device is connected; otherwise the click does nothing.
            if (controller.getModel() != null && controller.getModel().getEwonModel() != null) {
                final DeviceData connectedDevice = controller.getModel().getEwonModel().getConnectedDevice();
                if (connectedDevice != null) {
                    final LeaveAMessageDialogAdding dialog = new LeaveAMessageDialogAdding(controller, Messages.getString("LeaveAMessage.title.add"), connectedDevice, true);
                    dialog.setModal(true);
                    dialog.setVisible(true);
                    if (dialog.isOK()) {
                        final String message = dialog.getMessage();
                        // Only an accepted dialog with a non-null message triggers a reload of the
                        // shown device's lines.
                        if (message != null) {
                            try {
                                wait = new WaitingCursor(controller.getMainFrame());
                                setLogs(prefetchContext, prefetchModel);
                            } catch (EcatcherFatalException | DisplayableException | XmlRpcException e1) {
                                logger.error("Error while updating the logbook (set logs)", e1);
                            }
                        }
                    }
                }
            }
        });
        this.buttonPanel = new LogbookButtonPanel();
        this.buttonPanel.add(this.openLogs);
        this.buttonPanel.add(this.addMessage);

        this.logs.setEditable(false);
        logs.setAutoscrolls(false);

        logsPanel = new LogbookLinesPanel();
        add(logsPanel);
        // ButtonLayout picks its grid from the button count when it is constructed, so it is
        // created only after both buttons are added.
        buttonPanel.setLayout(new ButtonLayout(buttonPanel));
        add(buttonPanel);
        // LogbookLayout's constructor sets constraints on logsPanel and buttonPanel, so both must
        // already exist at this point.
        setLayout(new LogbookLayout());
        setBackground(UIManager.getColor("Logbook.background"));
        setName("logbook");
        setNames();

    }

    private void setNames() {
        addMessage.setName("addMessageLabel");
        logs.setName("logsPane");
        logsPanel.setName("logsPanel");
        openLogs.setName("openLogsLabel");

    }

    /**
     * Each entry becomes a line given the lines panel's current width, its index and the total
     * count, which the line uses to choose its top and bottom insets.
     */
    void fillLog() {
        for (int i = 0; i < text.size(); i++) {
            try {
                addLogComment(new LogbookLine(text.get(i), prefetchModel, this.logsPanel.getWidth(), i, text.size()));
            } catch (EcatcherFatalException | DisplayableException | BadLocationException e) {
                logger.error("Error while updating the logbook (fillLogs)", e);
            }
        }
    }

    /**
     * Two buttons sit centred side by side in columns 0 and 1; with only the add-message button
     * present it sits alone at the first line end. The choice is made once, so a new instance is
     * needed whenever a button is added or removed.
     */
    public class ButtonLayout extends GridBagLayout implements LayoutManager {
        public ButtonLayout(LogbookButtonPanel buttonPanel) {
            if (buttonPanel.getComponents().length > 1) {
                setConstraints(openLogs, new GBC(0, 0).setAnchor(GBC.CENTER).setWeight(1.0D, 0.0D).setFill(GBC.NONE).setInsets(5, 0, 5, 0));
                setConstraints(addMessage, new GBC(1, 0).setAnchor(GBC.CENTER).setWeight(1.0D, 0.0D).setFill(GBC.NONE).setInsets(5, 0, 5, 0));

            } else {
                setConstraints(addMessage, new GBC(0, 0).setAnchor(GBC.FIRST_LINE_END).setWeight(1.0D, 0.0D).setFill(GBC.NONE).setInsets(5, 0, 5, 0));
            }
        }
    }

    /**
     * The lines panel takes all spare space in row 0; the button panel stays at its preferred
     * height in row 1, stretched across the width.
     */
    public class LogbookLayout extends GridBagLayout implements LayoutManager {
        public LogbookLayout() {
            setConstraints(logsPanel, new GBC(0, 0).setAnchor(GBC.LINE_START).setSpan(2, 1).setFill(GBC.BOTH).setWeight(1.0D, 1.0D)
                    /*
                     * In order to leave an empty space on top of panel, a 20px top
                     * inset is added
                     */
                    .setInsets(20, 0, 0, 0));
            setConstraints(buttonPanel, new GBC(0, 1).setAnchor(GBC.LAST_LINE_START).setSpan(2, 1).setFill(GBC.HORIZONTAL).setWeight(1.0D, 0.0D));
        }

    }

    private void addLogComment(LogbookLine logBookLine) {
        logsPanel.add(logBookLine);
    }

    private void cleanLogComment() {
        // Removes every line so fillLog can add the new set from scratch.
        logsPanel.removeAll();
        logsPanel.updateUI();
    }

    /**
     * Requires a non-null context; the read runs in the background, so the lines change later
     * through updateLines, not before this returns.
     */
    public void setLogs(@Nonnull DeviceData context, IModel model) throws EcatcherFatalException, DisplayableException, XmlRpcException {
        this.prefetchContext = context;
        this.prefetchModel = model;
        controller = prefetchModel.getController();

        ((LogbookLinesPanel) logsPanel).setEllipsis(new LogEllipsisComponent(prefetchContext.getDeviceInfo(), controller));
        Set<Integer> selectedIds = new HashSet<>();
        selectedIds.add(prefetchContext.getId());
        List<String> categories = new LinkedList<>();
        // Only the USERLOG category of this single device is read.
        categories.add(LogAccountCategoryEnum.USERLOG.getStringValue());
        LogbookReadMessagesWorker logbookReadMessagesWorker = new LogbookReadMessagesWorker(controller, this, selectedIds, categories);
        logbookReadMessagesWorker.execute();
    }

    public IController getController() {
        return controller;
    }

    public IModel getPrefetchModel() {
        return prefetchModel;
    }

    public DeviceData getPrefetchContext() {
        return prefetchContext;
    }

    public List<LogEntry> getText() {
        return text;
    }

    /**
     * Replaces the displayed lines with the read lines
     *
     * @param newText lines to display
     */
    public void updateLines(List<LogEntry> newText, boolean afterAddingMessage) {

        // Old lines are cleared in both branches, so an empty result leaves the panel with no
        // lines.
        cleanLogComment();
        if (!newText.isEmpty()) {
            this.text = newText;
            logs.setVisible(true);
            // The open-logs button is re-added and the layout rebuilt so ButtonLayout sees two
            // buttons.
            buttonPanel.add(this.openLogs);
            buttonPanel.setLayout(new ButtonLayout(buttonPanel));
            buttonPanel.repaint();
            fillLog();
        } else {
            // With no entries, text keeps its previous list, but nothing is drawn from it.
            logs.setVisible(false);
            buttonPanel.remove(this.openLogs);
            buttonPanel.repaint();
            buttonPanel.setLayout(new ButtonLayout(buttonPanel));
        }

        repaint();
        revalidate();

        // The cursor is closed only for calls flagged as following an added message, and only if
        // one was opened.
        if (wait != null && afterAddingMessage) {
            wait.close();
        }
    }

}
