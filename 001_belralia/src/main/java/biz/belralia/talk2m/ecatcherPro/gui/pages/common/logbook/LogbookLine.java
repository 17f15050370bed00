/*
 * Renders one logbook entry as a styled text block. It starts with an italic header holding the
 * entry's date and first user, or the current user's display name when the entry has no date. The
 * header is followed by the message, cut to at most three lines or 100 characters. The constructor
 * builds the full text, while truncateLine rewrites it to the header plus an ellipsis. The
 * constructor arguments are kept so the layout can rebuild a fresh copy of the line for measuring.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.common.logbook;

import biz.belralia.talk2m.ecatcherPro.business.exception.DisplayableException;
import biz.belralia.talk2m.ecatcherPro.business.exception.EcatcherFatalException;
import biz.belralia.talk2m.ecatcherPro.gui.pages.common.LogEntry;
import biz.belralia.talk2m.ecatcherPro.gui.utils.JSelectableLabel;
import biz.belralia.talk2m.ecatcherPro.model.IModel;
import biz.belralia.utils.text.DateUtils;

import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.text.BadLocationException;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

public class LogbookLine extends JSelectableLabel {

    private static final String FIRST_LINE_STYLE = "firstLine";
    private static final int MAX_LENGTH = 100; /* Max message length displayed in the logbook */
    private LogEntry log;
    private IModel prefetchModel;
    private int maxWidth;
    private int i;
    private int maxSize;
    private static final int maxLines = 3;
    /**
     * Leaves room for the three-character ellipsis, so a cut message is exactly MAX_LENGTH
     * characters long: a 150-character single-line message becomes 97 characters plus "..." = 100.
     */
    private static final int maxChar = MAX_LENGTH - 3;

    public LogbookLine(LogEntry log, IModel prefetchModel, int maxWidth, int i, int size) throws EcatcherFatalException, DisplayableException, BadLocationException {
        super();
        this.log = log;
        this.prefetchModel = prefetchModel;
        this.maxWidth = maxWidth;
        this.i = i;
        this.maxSize = size;

        setOpaque(false);
        // The first line gets a 10px top inset and the last a 10px bottom inset, all others 5px on
        // both; with a single line (i == 0, size == 1) only the first branch applies, so its
        // bottom inset is 5px.
        if (i == 0) {
            setBorder(new EmptyBorder(10, 10, 5, 0));
        } else if (i == size - 1) {
            setBorder(new EmptyBorder(5, 10, 10, 0));
        } else {
            setBorder(new EmptyBorder(5, 10, 5, 0));
        }


        String lines;
        StyledDocument doc = getStyledDocument();

        // The style is created only when the document does not already hold one under this name;
        // otherwise the existing style is reused unchanged.
        Style styleDate = doc.getStyle(FIRST_LINE_STYLE);
        if (styleDate == null) {
            /* Style of the date and user part */
            styleDate = addStyle(FIRST_LINE_STYLE, null);
            StyleConstants.setItalic(styleDate, true);
            StyleConstants.setForeground(styleDate, UIManager.getColor("Logbook.line.foreground"));
        }
        String firstLine;
        // An entry with no date is shown under the current user's display name instead of a date
        // and user.
        if (log.getDate() != null) {
            firstLine = DateUtils.formatDate(log.getDate()) + " " + log.getFirstUser().getUserName();
        } else {
            firstLine = prefetchModel.getUserModel().getDisplayName(prefetchModel.getUserModel().getCurrentUser());
        }
        doc.insertString(doc.getLength(), firstLine, styleDate);

        // More than three newline-separated parts keeps only the first three and appends "...";
        // split drops trailing empty strings, so trailing blank lines do not count. The character
        // limit is checked only when the line count is within bounds.
        if (log.getMessage().split("\n").length > maxLines) {
            lines = log.getMessage().split("\n")[0] + "\n" + log.getMessage().split("\n")[1] + "\n" + log.getMessage().split("\n")[2] + "...";
        } else if (log.getMessage().length() >= MAX_LENGTH) {
            lines = log.getMessage().substring(0, maxChar);
            lines += "...";
        } else {
            lines = log.getMessage();
        }
        // The message has no style and follows a single space, so it continues right after the
        // header text.
        doc.insertString(doc.getLength(), " " + lines, null);
    }

    public LogEntry getLog() {
        return log;
    }

    public IModel getPrefetchModel() {
        return prefetchModel;
    }

    public int getMaxWidth() {
        return maxWidth;
    }

    /**
     * Replaces the whole text with the header followed by " ...", dropping the message; if a style
     * under the same name already exists it is reused, so the bold setting applies only when none
     * exists yet.
     */
    public void truncateLine() throws EcatcherFatalException, DisplayableException, BadLocationException {
        String firstLine;
        StyledDocument doc = getStyledDocument();

        Style styleDate = doc.getStyle(FIRST_LINE_STYLE);
        if (styleDate == null) {
            /* Style of the date and user part */
            styleDate = addStyle(FIRST_LINE_STYLE, null);
            StyleConstants.setBold(styleDate, true);
            StyleConstants.setForeground(styleDate, UIManager.getColor("Logbook.line.foreground"));
        }

        if (log.getDate() != null) {
            firstLine = DateUtils.formatDate(log.getDate()) + " " + log.getFirstUser().getUserName();
        } else {
            firstLine = prefetchModel.getUserModel().getDisplayName(prefetchModel.getUserModel().getCurrentUser());
        }
        // Clearing the document first means repeated calls do not stack headers.
        setText("");
        doc.getLength();
        doc.insertString(doc.getLength(), firstLine, styleDate);
        doc.insertString(doc.getLength(), " ...", null);
    }

    public int getI() {
        return i;
    }

    public int getMaxSize() {
        return maxSize;
    }

    public static int getMaxlines() {
        return maxLines;
    }
}
