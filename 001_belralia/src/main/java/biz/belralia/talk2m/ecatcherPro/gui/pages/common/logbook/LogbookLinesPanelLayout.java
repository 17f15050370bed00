/*
 * Stacks the panel's logbook lines, measuring each one, and bottom-aligns those that fit in the
 * panel's height. When a line does not fit, the ellipsis component is shown after the placed lines
 * or replaces the last placed line. If only one line was placed, that line is cut down to its
 * header instead. Lines are measured as fresh copies inside a scratch container, but bounds are
 * set on the panel's own children by index. The children's order must therefore match the order of
 * the placed entries.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.common.logbook;

import biz.belralia.talk2m.ecatcherPro.Localization.CustomLookAndFeel;
import biz.belralia.talk2m.ecatcherPro.business.exception.DisplayableException;
import biz.belralia.talk2m.ecatcherPro.business.exception.EcatcherFatalException;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;
import java.awt.Rectangle;
import java.util.LinkedList;
import java.util.List;

import javax.swing.text.BadLocationException;

import org.apache.commons.lang3.tuple.MutablePair;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class LogbookLinesPanelLayout implements LayoutManager {
    private Logger logger = LogManager.getLogger(LogbookLinesPanelLayout.class);
    private LogEllipsisComponent ellipsis;

    /**
     * Marks a line truncated by the layout so the next pass can recognize and remove it; it
     * rebuilds from the given line's arguments, then truncates itself.
     */
    class LogFirstLineEllipsisComponent extends LogbookLine {
        public LogFirstLineEllipsisComponent(LogbookLine text) throws EcatcherFatalException, DisplayableException, BadLocationException {
            super(text.getLog(), text.getPrefetchModel(), text.getMaxWidth(), text.getI(), text.getMaxSize());
            truncateLine();
        }
    }

    public LogbookLinesPanelLayout() {
    }

    public void setEllipsis(LogEllipsisComponent ellipsis) {
        this.ellipsis = ellipsis;
    }

    /**
     * Components are read straight from the parent in layoutContainer, so nothing is tracked here.
     */
    @Override
    public void addLayoutComponent(String name, Component comp) {
    }

    @Override
    public void removeLayoutComponent(Component comp) {
    }

    @Override
    public Dimension preferredLayoutSize(Container parent) {

        // Fixed 300px width and a height of five font-size units plus 20px; with a font size of 12
        // that is 80px.
        return new Dimension(300, CustomLookAndFeel.getFontSize() * 5 + 20);
    }

    @Override
    public Dimension minimumLayoutSize(Container parent) {
        return new Dimension(300, CustomLookAndFeel.getFontSize() * 5 + 20);
    }

    @Override
    public void layoutContainer(Container parent) {
        // Ellipsis components added by the previous pass are removed and every remaining line gets
        // zero bounds, so any line not placed below stays invisible.
        for (Component parentComponent : parent.getComponents()) {
            if (parentComponent instanceof LogEllipsisComponent || parentComponent instanceof LogFirstLineEllipsisComponent) {
                parent.remove(parentComponent);
            } else {
                parentComponent.setBounds(0, 0, 0, 0);
            }


        }
        Component[] components = parent.getComponents();

        List<MutablePair<Component, Rectangle>> displayableComponents = new LinkedList<>();
        int currentHeightTaken = 0;

        // Each copy is measured inside this scratch container, which is set to the panel's size
        // under BorderLayout, so its preferred height is computed within that size.
        Container temp = new Container();
        temp.setSize(parent.getSize());
        temp.setLayout(new BorderLayout());
        try {
            for (int i = 0; i < components.length; i++) {
                // A new copy is built with its index and the child count so its insets match its
                // position among all lines.
                Component component = new LogbookLine(((LogbookLine) components[i]).getLog(), ((LogbookLine) components[i]).getPrefetchModel(), ((LogbookLine) components[i]).getMaxWidth(), i, components.length);
                component.setBounds(0, 0, parent.getWidth(), parent.getHeight());
                temp.add(component, BorderLayout.CENTER);
                if (currentHeightTaken + component.getPreferredSize().getHeight() <= parent.getHeight()) {
                    displayableComponents.add(new MutablePair<Component, Rectangle>(component, new Rectangle(0, currentHeightTaken, parent.getWidth(), component.getPreferredSize().height)));
                    currentHeightTaken += component.getPreferredSize().height;
                } else {
                    ellipsis.setBounds(0, 0, parent.getWidth(), parent.getHeight());
                    temp.add(ellipsis, BorderLayout.CENTER);
                    // The ellipsis is inserted into the panel at index i, right after the lines
                    // placed so far, which keeps child order aligned with displayableComponents.
                    if (currentHeightTaken + ellipsis.getPreferredSize().height <= parent.getHeight()) {
                        displayableComponents.add(new MutablePair<Component, Rectangle>(ellipsis, new Rectangle(0, currentHeightTaken, parent.getWidth(), ellipsis.getPreferredSize().height)));
                        parent.add(ellipsis, i);

                    } else {
                        // With two or more lines placed, the last one (index i - 1) is dropped,
                        // its height given back, and the ellipsis takes its slot; the dropped
                        // child moves to index i and keeps its zero bounds.
                        if (i > 1) {
                            currentHeightTaken = currentHeightTaken - displayableComponents.get(i - 1).getRight().height;
                            displayableComponents.remove(i - 1);
                            displayableComponents.add(new MutablePair<Component, Rectangle>(ellipsis, new Rectangle(0, currentHeightTaken, parent.getWidth(), ellipsis.getPreferredSize().height)));
                            parent.add(ellipsis, i - 1);

                        } else if (i == 1) {
                            LogbookLine log = (LogbookLine) displayableComponents.get(0).getLeft();
                            try {
                                currentHeightTaken -= displayableComponents.get(0).getRight().height;
                                log.truncateLine();
                                log.setBounds(0, 0, parent.getWidth(), parent.getHeight());
                                LogFirstLineEllipsisComponent logEllipsis = new LogFirstLineEllipsisComponent(log);
                                temp.add(logEllipsis, BorderLayout.CENTER);
                                displayableComponents.remove(0);
                                displayableComponents.add(0, new MutablePair<>(logEllipsis, new Rectangle(0, currentHeightTaken, parent.getWidth(), log.getPreferredSize().height)));
                                currentHeightTaken += logEllipsis.getPreferredSize().getHeight();
                                parent.add(logEllipsis, 0);
                            } catch (EcatcherFatalException | DisplayableException | BadLocationException e) {
                                logger.error("Error while updating the logbook (fillLogs)", e);
                            }
                        }
                    }
                    // Lines after the first one that does not fit are never measured.
                    break;
                }
            }
            if (displayableComponents.size() > 0) {
                Rectangle maxBounds = displayableComponents.get(displayableComponents.size() - 1).getRight();
                // Every placed entry is shifted down by the free space under the last one: in a
                // 120px panel with lines at 0-40 and 40-80, the correction is 40, so they are
                // drawn at 40 and 80.
                int maxHeight = maxBounds.height + maxBounds.y;
                int heightCorrection = parent.getSize().height - maxHeight;
                for (int j = 0; j < displayableComponents.size(); j++) {
                    Rectangle bounds = displayableComponents.get(j).getRight();
                    parent.getComponent(j).setBounds(new Rectangle(bounds.x, (int) bounds.y + heightCorrection, parent.getWidth(), bounds.height));
                }
            }
        } catch (EcatcherFatalException | DisplayableException | BadLocationException e) {
            logger.error("Error while updating the logbook (display)", e);
        }
    }
}
