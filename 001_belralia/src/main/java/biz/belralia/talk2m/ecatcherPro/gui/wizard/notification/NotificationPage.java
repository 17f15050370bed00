/*
 * Shows one notification as a wizard page, with its HTML content in the center and an optional
 * "hide" link below it. The constructor picks the page name and title, then builds the components
 * at once. An activated hyperlink is forwarded to the caller's follow-link listener. The hide link
 * appears only when a hide listener is supplied.
 */
package biz.belralia.talk2m.ecatcherPro.gui.wizard.notification;

import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.business.IController;
import biz.belralia.talk2m.ecatcherPro.gui.utils.JHtmlPane;
import biz.belralia.talk2m.ecatcherPro.model.NotificationData;
import biz.belralia.utils.gui.JActionLinkLabel;
import biz.belralia.utils.gui.wizard.IWizardPage;
import biz.belralia.utils.gui.wizard.WizardPage;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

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
		// An empty notification title falls back to the localized default title. A null title
		// would throw here, because isEmpty is called on it directly.
		super(getPageName(notification), notification.getTitle().isEmpty() ? Messages.getString("Notification.title") : notification.getTitle());
		this.controller = controller;
		this.notification = notification;
		this.hideActionListener = hideActionListener;
		this.followLinkListener = followLinkListener;
		createControl();
	}

	/**
	 * When a notification has no ID, its hash code is used as the page name. For example, a hash
	 * of 42 gives the name "42".
	 */
	private static String getPageName(NotificationData notification) {
		if (notification.getNotificationId().isEmpty()) {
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
				// Only ACTIVATED events are forwarded, so hovering does not trigger anything. The
				// event is built with ID 0, and its command string is the link's description,
				// usually the href.
				if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
					followLinkListener.actionPerformed(new ActionEvent(e.getSource(), 0, e.getDescription()));
				}
			}
		});
		// Passing a null hide listener leaves out both the link and its panel, so the HTML pane
		// takes the whole page.
		if (hideActionListener != null) {
			hideLinkPanel = new JPanel(new FlowLayout(FlowLayout.TRAILING));
			hideLink = new JActionLinkLabel(Messages.getString("Notification.hide"));
			hideLink.addActionListener(hideActionListener);
			hideLinkPanel.add(hideLink);
			topLevel.add(hideLinkPanel, BorderLayout.PAGE_END);
		}
		topLevel.add(htmlPane, BorderLayout.CENTER);
	}

	@Override
	public String getHelpId() {
		return null;
	}

	@Override
	public Component getComponent() {
		return topLevel;
	}

	/**
	 * Both directions always return true, so this page never blocks wizard navigation.
	 */
	@Override
	public boolean gotoNext() {
		return true;
	}

	@Override
	public boolean gotoPrevious() {
		return true;
	}

}
