package biz.belralia.talk2m.ecatcherPro.gui.pages.common.logbook;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.DeviceInfo;
import biz.belralia.talk2m.ecatcherPro.business.IController;

import java.awt.Font;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JLabel;
import javax.swing.border.EmptyBorder;

/**
 * This is a simple wrapper class to display a "..." message and register a click listener to display the recent activity.
 *
 */
public class LogEllipsisComponent extends JLabel{

    /**
     * Construct a new EllipsisComponent.
     *  @param prefetchContext   The source DeviceInfo.
     * @param controller        The source controller.
     */
    public LogEllipsisComponent(final DeviceInfo prefetchContext, final IController controller) {
        // Clickable "..." label. A click opens the recent activity for this one device.
        setText("...");
        setFont(new Font(getFont().getFontName(), Font.BOLD, getFont().getSize()));
        setBorder(new EmptyBorder(0, 10, 5, 0));

        addMouseListener(new MouseAdapter() {

            @Override
            public void mouseClicked(MouseEvent e) {
                // displayEwonActivity takes a set of ids, so the single device id is wrapped in a
                // one-element set.
                Set<Integer> selectedIds = new HashSet<>();
                selectedIds.add(prefetchContext.getId());
                controller.displayEwonActivity(selectedIds);
            }
        });
    }
}
