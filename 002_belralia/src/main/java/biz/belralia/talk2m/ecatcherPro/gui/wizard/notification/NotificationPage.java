/*
 * Shows one notification as a wizard page: its HTML content fills the page, and a right-aligned
 * hide link sits at the bottom when a hide listener is supplied. Activated hyperlinks are passed
 * on to the follow-link listener as an ActionEvent whose command string is the link's description.
 * The page is built in the constructor, so getComponent can return the finished panel right away.
 * Navigation is always allowed in both directions, and the page adds no validation.
 */
package biz.belralia.talk2m.ecatcherPro.gui.wizard.notification;

import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.business.IController;
import biz.belralia.talk2m.ecatcherPro.gui.utils.JHtmlPane;
import biz.belralia.talk2m.ecatcherPro.gui.wizard.IWizardPage;
import biz.belralia.talk2m.ecatcherPro.gui.wizard.WizardPage;
import biz.belralia.talk2m.ecatcherPro.model.NotificationData;
import biz.belralia.utils.gui.JActionLinkLabel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

import org.netbeans.validation.api.ui.ValidationPanel;

public class NotificationPage extends WizardPage implements IWizardPage {

    private NotificationData notification;
    private JHtmlPane htmlPane;
    private JPanel topLevel;
    private JActionLinkLabel hideLink;
    private ActionListener hideActionListener;
    private IController controller;
    private ActionListener followLinkListener;
    private JPanel hideLinkPanel;

    public NotificationPage(IController controller, NotificationData notification, ActionListener hideActionListener, ActionListener followLinkListener) {
        // The page title falls back to the localized default when the notification's title is the
        // empty string; a non-empty title is used as given.
        super(getPageName(notification), notification.getTitle().isEmpty() ? Messages.getString("Notification.title") : notification.getTitle());
        this.controller = controller;
        this.notification = notification;
        this.hideActionListener = hideActionListener;
        this.followLinkListener = followLinkListener;

        // Built here, before any caller can ask for the component, so topLevel is never null once
        // the constructor returns.
        createControl();
    }

    /**
     * Page names identify pages inside the wizard. A notification with an ID uses that ID, and one
     * with an empty ID uses its hash code in decimal, so a hashCode of 42 gives the name "42".
     */
    private static String getPageName(NotificationData notification) {
        if(notification.getNotificationId().isEmpty()) {
            return Integer.toString(notification.hashCode());
        }
        return notification.getNotificationId();
    }

    private void createControl() {
        topLevel = new JPanel();
        topLevel.setLayout(new BorderLayout());
        topLevel.setFocusable(false);

        htmlPane = new JHtmlPane(controller, notification.getContent());
        htmlPane.addHyperlinkListener(new HyperlinkListener() {
            @Override
            public void hyperlinkUpdate(HyperlinkEvent e) {
                // Only clicks (ACTIVATED) are forwarded; the ENTERED and EXITED events fired while
                // hovering are ignored.
                if(e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
                    // getDescription gives the link target as written in the HTML, so the listener
                    // receives the raw href text as the action command, with an event id of 0.
                    followLinkListener.actionPerformed(new ActionEvent(e.getSource(), 0, e.getDescription()));
                }
            }
        });

        // The hide link exists only when a hide listener is given; the notification controller
        // passes null for notifications that have no ID.
        if(hideActionListener != null) {
            hideLinkPanel = new JPanel(new FlowLayout(FlowLayout.TRAILING));
            hideLink = new JActionLinkLabel(Messages.getString("Notification.hide"));
            hideLink.addActionListener(hideActionListener);
            hideLinkPanel.add(hideLink);
            // TRAILING flow alignment inside PAGE_END puts the link in the bottom right corner,
            // below the HTML content.
            topLevel.add(hideLinkPanel, BorderLayout.PAGE_END);
        }

        topLevel.add(htmlPane, BorderLayout.CENTER);
    }

    @Override
    public String getHelpId() {
        // No help topic is linked to notification pages.
        return null;
    }

    @Override
    public Component getComponent() {
        return topLevel;
    }

    @Override
    public boolean gotoNext() {
        // Leaving a notification page never needs any condition to be met.
        return true;
    }

    @Override
    public boolean gotoPrevious() {
        return true;
    }

    @Override
    public void setValidationPanel(ValidationPanel panel) { }
}
