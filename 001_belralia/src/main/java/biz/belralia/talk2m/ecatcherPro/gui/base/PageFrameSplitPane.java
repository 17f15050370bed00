/*
 * A vertical split pane with a thin, borderless divider that re-applies the children's preferred
 * sizes on adjustSplitter, but only while isDividerAutoSet is true. A divider-location listener
 * clears that shared flag once the divider sits more than 10 pixels from the top component's
 * preferred height. resetDividerAutoSet is the only way to turn automatic sizing back on.
 */
package biz.belralia.talk2m.ecatcherPro.gui.base;

import java.awt.Component;

import javax.swing.JSplitPane;
import javax.swing.UIManager;
import javax.swing.plaf.basic.BasicSplitPaneDivider;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * extended JSplitPane for specific Ecatcher needs.
 */
public class PageFrameSplitPane extends JSplitPane {
    private static final Logger logger = LogManager.getLogger(PageFrameSplitPane.class);
    /**
     * if true: always resize component to preferred sizes
     */
    protected boolean isDividerAutoSet = true;

    public PageFrameSplitPane(Component newTopComponent, Component newBottomComponent) {
        super(VERTICAL_SPLIT, newTopComponent, newBottomComponent);

        setDividerSize(5);
        setBorder(null);

        BasicSplitPaneDivider divider = (BasicSplitPaneDivider) getComponent(2);
        divider.setBackground(UIManager.getColor("Panel.background"));
        divider.setBorder(null);

        // a divider moved far from the top component's preferred height means the user placed it
        addPropertyChangeListener(JSplitPane.DIVIDER_LOCATION_PROPERTY, evt -> {
            // With a top preferred height of 120, a divider at 135 (gap 15) turns automatic sizing
            // off, while one at 125 (gap 5) leaves it on.
            if (Math.abs(getTopComponent().getPreferredSize().height - getDividerLocation()) > 10) {
                isDividerAutoSet = false;
            }
        });
    }

    public void adjustSplitter() {
        logger.trace("adjustSplitter : DividerAutoSet :" + isDividerAutoSet);
        if (isDividerAutoSet) {
            resetToPreferredSizes();
        }
    }

    public void resetDividerAutoSet() {
        isDividerAutoSet = true;
    }
}
