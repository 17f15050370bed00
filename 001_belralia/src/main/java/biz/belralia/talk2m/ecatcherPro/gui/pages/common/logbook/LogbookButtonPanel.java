package biz.belralia.talk2m.ecatcherPro.gui.pages.common.logbook;

import javax.swing.BorderFactory;
import javax.swing.JToolBar;
import javax.swing.UIManager;

/**
 * Toolbar for the logbook, drawn with a matte border.
 */
public class LogbookButtonPanel extends JToolBar {

    /**
     * The main constructor for the panel
     */
    public LogbookButtonPanel() {

        // There is no top edge, so the border is drawn only on the left, right and bottom sides.
        setBorder(BorderFactory.createMatteBorder(0, 1, 1, 1, UIManager.getColor("eCatcher.border.color")));
    }

}
