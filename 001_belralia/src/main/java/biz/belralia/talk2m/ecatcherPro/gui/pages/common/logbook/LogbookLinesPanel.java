/*
 * Holds the logbook lines inside a 1px border on top and both sides. Layout is left to
 * LogbookLinesPanelLayout, which receives the ellipsis component through setEllipsis.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.common.logbook;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.UIManager;

public class LogbookLinesPanel extends JPanel {
    public LogbookLinesPanel() {
        super(new LogbookLinesPanelLayout());
        setOpaque(false);
        setBorder(BorderFactory.createMatteBorder(1, 1, 0, 1, UIManager.getColor("eCatcher.border.color")));
    }

    public void setEllipsis(LogEllipsisComponent ellipsis) {
        ((LogbookLinesPanelLayout) this.getLayout()).setEllipsis(ellipsis);
    }
}
