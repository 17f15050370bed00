/*
 * Button action that asks an activity page's controller to show that page's activity again,
 * flagged as a show-more request. Afterwards it relabels itself and enables or disables itself
 * depending on whether the page has more logs.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.common.logbook;

import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Icons;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.gui.pages.common.ActivityPage;
import biz.belralia.talk2m.ecatcherPro.gui.utils.ImageLoader;

import java.awt.event.ActionEvent;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.Action;

/**
 * Action to show older logs of a {@link ActivityPage}.
 */
public class MoreLogsAction extends AbstractAction {
    private final ActivityPage page;

    public MoreLogsAction(ActivityPage activityPage) {
        super(Messages.getString("Activity.showPrevious"), ImageLoader.getIconImage(Icons.getFile("showMoreLogs")));
        page = activityPage;
    }

    @Override
    public void actionPerformed(ActionEvent e) {

        page.setFromShowMore(true);
        ActivityPage.ActivitySubject activitySubject = page.getActivitySubject();
        Set<Integer> selectedIds = page.getSelectedIds();

        // Account activity ignores the selected ids; an unmatched subject triggers no display, but
        // the label and enabled state are still refreshed.
        switch (activitySubject) {
            case ACCOUNT:
                page.getController().displayAccountActivity();
                break;
            case DEVICE:
                page.getController().displayEwonActivity(selectedIds);
                break;
            case USER:
                page.getController().displayUserActivity(selectedIds);
                break;
            default:
                break;
        }
        putValue(Action.NAME, page.hasMoreLogs() ? Messages.getString("Activity.showPrevious")
                : Messages.getString("Activity.noMoreMessages"));
        setEnabled(page.hasMoreLogs());
    }

    /**
     * Applies the same label and enabled state as actionPerformed, but from the given flag instead
     * of asking the page.
     */
    public void refresh(boolean hasMoreLogs) {
        putValue(Action.NAME, hasMoreLogs ? Messages.getString("Activity.showPrevious") : Messages.getString("Activity.noMoreMessages"));
        setEnabled(hasMoreLogs);
    }
}
