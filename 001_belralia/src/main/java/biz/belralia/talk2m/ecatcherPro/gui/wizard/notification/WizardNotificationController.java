/*
 * Runs a wizard that shows a list of notifications, one page per entry in list order, and does not
 * allow cancelling. Notifications with an ID get a hide link. Clicking it records the ID as
 * visited in the saved configuration and moves to the next page. Following a link in any
 * notification also moves on and then calls the controller's donotGoToeWONList. Exceptions are
 * reported through ErrorManager, and the dialog is then closed.
 */
package biz.belralia.talk2m.ecatcherPro.gui.wizard.notification;

import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.business.exception.ErrorManager;
import biz.belralia.talk2m.ecatcherPro.gui.MainApp;
import biz.belralia.talk2m.ecatcherPro.gui.wizard.LocalizedWizardController;
import biz.belralia.talk2m.ecatcherPro.model.NotificationData;
import biz.belralia.talk2m.ecatcherPro.model.impl.Model;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * This controller is used for the wizard to display notifications
 */
public class WizardNotificationController extends LocalizedWizardController {
	private List<NotificationData> notifications;
	private MainApp mainApp;

	private final static Logger logger = LogManager.getLogger(WizardNotificationController.class);

	public WizardNotificationController(MainApp mainApp,
			List<NotificationData> list) {
		this.mainApp = mainApp;
		this.notifications = list;
	}

	@Override
	public boolean isCancelAllowed() {
		return false;
	}

	@Override
	public void addPages() {
		for (final NotificationData notification : notifications) {
			ActionListener hideAction = null;
			// Only notifications with a non-empty ID can be hidden, because the visited flag is
			// stored under a key built from that ID.
			if (!notification.getNotificationId().isEmpty()) {
				hideAction = new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						// For ID "abc", this sets "notification.ID_abc.visisted" to true and saves
						// the configuration before moving on.
						Model.getConfig().setProperty(
								"notification.ID_"
										+ notification
										.getNotificationId()
										+ ".visisted", true);
						Model.saveConfig();
						gotoNext();
					}
				};
			}
			super.addPage(new NotificationPage(mainApp.getController(),
					notification, hideAction, new ActionListener() {
						@Override
						public void actionPerformed(ActionEvent e) {
							// Moves to the next page before calling the controller, so the wizard
							// advances even if that call has further effects.
							gotoNext();
							mainApp.getController().donotGoToeWONList();
						}
					}));
		}
	}

	@Override
	public String getTitle() {
		return Messages.getString("Notification.title");
	}

	/**
	 * Reports the error against the wizard dialog first, then disposes it, so the wizard cannot go
	 * on after an exception.
	 */
	public void onException(Throwable e) {
		ErrorManager.handle(getWizardDialog(), logger, e);
		getWizardDialog().dispose();
	}
}
