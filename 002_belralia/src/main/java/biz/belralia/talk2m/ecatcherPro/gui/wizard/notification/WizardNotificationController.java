/*
 * Builds a wizard that shows a list of notifications, one NotificationPage each, in list order,
 * with cancel disabled. A notification that has an ID gets a hide action: it sets a
 * per-notification boolean in the configuration, saves the configuration, and then advances the
 * wizard. On every page, following a link in the content advances the wizard and then calls
 * donotGoToeWONList on the application controller.
 */
package biz.belralia.talk2m.ecatcherPro.gui.wizard.notification;

import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.gui.MainApp;
import biz.belralia.talk2m.ecatcherPro.gui.wizard.WizardController;
import biz.belralia.talk2m.ecatcherPro.model.NotificationData;
import biz.belralia.talk2m.ecatcherPro.model.impl.Model;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

public class WizardNotificationController extends WizardController {

    private List<NotificationData> notifications;
    private MainApp mainApp;

    public WizardNotificationController(final MainApp mainApp, List<NotificationData> notifications) {
        this.mainApp = mainApp;
        this.notifications = notifications;
    }

    @Override
    public boolean isCancelAllowed() {
        // The wizard cannot be cancelled, so the user has to step through every page.
        return false;
    }

    @Override
    public void addPages() {
        for(final NotificationData notification : notifications) {
            ActionListener hideAction = null;
            // The hide flag is keyed by the notification ID, so notifications with an empty ID get
            // no hide action and therefore no hide link.
            if(!notification.getNotificationId().isEmpty()) {
                hideAction = new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        // For ID "abc" this sets the property "notification.ID_abc.visisted" to
                        // true; saveConfig then writes the configuration so the flag persists.
                        Model.getConfig().setProperty("notification.ID_" + notification.getNotificationId() + ".visisted", true);
                        Model.saveConfig();
                        WizardNotificationController.this.gotoNext();
                    }
                };
            }
            // The link listener does not read its event, so the link's description is not used
            // here. It only moves to the next page and then notifies the controller.
            super.addPage(new NotificationPage(mainApp.getController(), notification, hideAction,
                    new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    WizardNotificationController.this.gotoNext();
                    WizardNotificationController.this.mainApp.getController().donotGoToeWONList();
                }
            }));
        }
    }

    @Override
    public String getTitle() {
        return Messages.getString("Notification.title");
    }
}
