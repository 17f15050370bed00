/*
 * Settings page reached from the login screen. It gives its page name, title and help topic, and
 * supplies two actions: Back, which returns to the login page through the inherited controller,
 * and LogAction.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.settings;

import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Icons;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.gui.utils.ImageLoader;

import java.awt.event.ActionEvent;
import java.util.LinkedList;
import java.util.List;

import javax.swing.AbstractAction;

public class LoginSettingsPage extends SettingsFrame {
    /**
     * Name that getPageName returns for this page.
     */
    public static final String PAGE_NAME = "LOGINSETTINGDETAIL_PAGE";

    public class BackAction extends AbstractAction {
        public BackAction(LoginSettingsPage page) {
            super(Messages.getString("CommonText.Back"), ImageLoader.getIconImage(Icons.getFile("back")));
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // Return to the login page
            controller.viewLoginPage(true);
        }
    }

    @Override
    public String getPageName() {
        return PAGE_NAME;
    }

    public LoginSettingsPage() {
        super(Messages.getString("SettingsDetail.Settings"));
    }

    @Override
    protected List<AbstractAction> getPageActions() {
        // Actions are added to the list in this order: Back, then Log.
        List<AbstractAction> actions = new LinkedList<>();
        actions.add(new BackAction(this));
        actions.add(new LogAction());
        return actions;
    }

    @Override
    public String getHelpId() {
        // Help topic for this page.
        return "LoginSettingsWindow";
    }

}
