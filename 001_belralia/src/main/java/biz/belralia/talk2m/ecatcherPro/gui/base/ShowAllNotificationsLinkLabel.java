/*
 * A link label that is visible only while at least one of its notification sections is not
 * displayable. Clicking it makes every section displayable, asks the parent frame to validate its
 * sections and hides the label. setSections swaps in the sections to watch and registers the label
 * as a property listener on each, so any property change on a section re-checks visibility.
 */
package biz.belralia.talk2m.ecatcherPro.gui.base;

import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.gui.pages.ewon.details.DeviceNotificationSection;
import biz.belralia.utils.gui.JActionLinkLabel;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

public class ShowAllNotificationsLinkLabel extends JActionLinkLabel implements PropertyChangeListener {

    /**
     * Sections being watched; setSections clears and refills this same list object.
     */
    List<DeviceNotificationSection> sections = new ArrayList<>();

    public ShowAllNotificationsLinkLabel(MenuSectionedFrame parent) {
        super(Messages.getString("MenuSectionnedFrame.showReadNotifications"));
        setName("showReadNotificationsLink");
        addActionListener( e -> {
            for (SectionPane s : sections) {
                if (s instanceof DeviceNotificationSection) {
                    ((DeviceNotificationSection) s).setDisplayable(true); // will trigger a propertyChange
                }
            }
            parent.validateSection();
            setVisible(false); // as the linkLabel is visible only if one notification is not displayed.
        } );
    }

    public void setSections(List<DeviceNotificationSection> notificationSections) {
        for (DeviceNotificationSection section : notificationSections) {
            section.removePropertyChangeListener(this);  // just in case we have been invoked twice with same params
        }
        this.sections.clear();
        this.sections.addAll(notificationSections);
        for (DeviceNotificationSection section : notificationSections) {
            section.addPropertyChangeListener(this);
        }
        setVisibility();
    }

    private void setVisibility() {
        // Visible when any section reports isDisplayable false; with three sections and one hidden
        // the link shows, while an empty list hides it.
        setVisible(CollectionUtils.exists(sections, s -> ! ((DeviceNotificationSection) s).isDisplayable()));
    }

    @Override
    public void propertyChange(PropertyChangeEvent e) {
        setVisibility();
    }
}
