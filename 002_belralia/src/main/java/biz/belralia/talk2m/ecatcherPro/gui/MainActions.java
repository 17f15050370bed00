/*
 * Swing actions for the main window, each holding an IController and calling one controller method
 * when fired. The five navigation actions (devices, users, pools, groups, account) also store a
 * BUTTON_ID under BUTTON_ID_KEY, so the button bound to an action can be identified. Help and exit
 * store no such id. Help opens the help topic of the current page. Exit may show a one-time
 * notice, asks for confirmation while a connection is up, and then closes the application.
 */
package biz.belralia.talk2m.ecatcherPro.gui;

import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Icons;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.business.IController;
import biz.belralia.talk2m.ecatcherPro.gui.help.BadIDException;
import biz.belralia.talk2m.ecatcherPro.gui.help.HelpFactory;
import biz.belralia.talk2m.ecatcherPro.gui.utils.ImageLoader;
import biz.belralia.talk2m.ecatcherPro.model.impl.Model;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

public class MainActions
{
    /**
     * Key for the action property that holds each navigation action's BUTTON_ID. Read it back with
     * getValue(BUTTON_ID_KEY).
     */
    public static final String BUTTON_ID_KEY = "Button_ID";

    public static class DeviceAction extends AbstractAction
    {
        public static final String BUTTON_ID = "deviceAction";
        private IController controller;

        public DeviceAction(IController controller)
        {
            // The localized text and icon become the action's NAME and SMALL_ICON, which buttons
            // built from the action display.
            super(Messages.getString("CommonText.eWONs"), ImageLoader.getIconImage(Icons.getFile("device")));
            putValue(BUTTON_ID_KEY, BUTTON_ID);
            this.controller = controller;
        }


        @Override
        public void actionPerformed(ActionEvent e)
        {
            // The event is ignored, so every source that fires this action triggers the same view
            // change.
            controller.viewEwonList();
        }
    }


    public static class UserAction extends AbstractAction
    {
        public static final String BUTTON_ID = "userAction";
        private IController controller;

        public UserAction(IController controller)
        {
            super(Messages.getString("CommonText.Users"), ImageLoader.getIconImage(Icons.getFile("user")));
            putValue(BUTTON_ID_KEY, BUTTON_ID);
            this.controller = controller;
        }

        @Override
        public void actionPerformed(ActionEvent e)
        {
            controller.viewUserList();
        }
    }


    public static class PoolAction extends AbstractAction
    {
        public static final String BUTTON_ID = "poolAction";
        private IController controller;

        public PoolAction(IController controller)
        {
            super(Messages.getString("MainApp.DevicePool"), ImageLoader.getIconImage(Icons.getFile("pool")));
            putValue(BUTTON_ID_KEY, BUTTON_ID);
            this.controller = controller;
        }

        @Override
        public void actionPerformed(ActionEvent e)
        {
            controller.viewPoolList();
        }
    }


    public static class GroupAction extends AbstractAction
    {
        public static final String BUTTON_ID = "groupAction";
        private IController controller;

        public GroupAction(IController controller)
        {
            super(Messages.getString("CommonText.Groups"), ImageLoader.getIconImage(Icons.getFile("group")));
            putValue(BUTTON_ID_KEY, BUTTON_ID);
            this.controller = controller;
        }

        @Override
        public void actionPerformed(ActionEvent e)
        {
            controller.viewGroupList();
        }
    }


    public static class AccountAction extends AbstractAction
    {
        public static final String BUTTON_ID = "accountAction";
        private IController controller;

        public AccountAction(IController controller)
        {
            super(Messages.getString("CommonText.Account"), ImageLoader.getIconImage(Icons.getFile("account")));
            putValue(BUTTON_ID_KEY, BUTTON_ID);
            this.controller = controller;
        }

        @Override
        public void actionPerformed(ActionEvent e)
        {
            controller.viewAccountPage();
        }
    }

    public static class HelpAction extends AbstractAction
    {
        /**
         * Logs help ids that the help system rejects.
         */
        private static final Logger logger = Logger.getLogger(HelpAction.class);
        private IController controller;

        public HelpAction(IController controller)
        {
            super(Messages.getString("MainApp.Help"), ImageLoader.getIconImage(Icons.getFile("help")));
            this.controller = controller;
        }

        @Override
        public void actionPerformed(ActionEvent e)
        {
            // The topic is taken from whichever page is current at the moment of the click.
            String topic = controller.getCurrentPage().getHelpId();

            try
            {
                HelpFactory.getHelp().showTopic(topic);
            }
            catch (BadIDException e1)
            {
                // An unknown id is only logged, so the user sees no help and no message.
                logger.error("Invalid help id :" + topic, e1);
            }
        }
    }

    public static class ExitAction extends AbstractAction
    {
        private IController controller;

        public ExitAction(IController controller)
        {
            super(Messages.getString("MainApp.Exit"), ImageLoader.getIconImage(Icons.getFile("exit")));
            this.controller = controller;
        }

        @Override
        public void actionPerformed(ActionEvent e)
        {
            // The notice shows only for a logged-in user, and "firstexit" defaults to true when
            // unset. Clearing and saving the flag makes it a one-time message. If no user is
            // logged in, the flag is left alone, so the notice waits for the first logged-in exit.
            if (controller.isUserLoggedIn() && Model.getConfig().getBoolean("firstexit", true))
            {
                JOptionPane.showMessageDialog(controller.getMainFrame(), Messages.getString("exit.first"));
                Model.getConfig().setProperty("firstexit", false);
                Model.saveConfig();
            }

            // Confirmation is asked only while connected. Otherwise the application closes at
            // once.
            if (controller.getConnectionController().getConnectionStatus().isConnected())
            {
                // The dialog is parented on the main frame. Dismissing it without a button yields
                // CLOSED_OPTION.
                int result = JOptionPane.showConfirmDialog(controller.getMainFrame(), Messages.getString("exit.confirm"),  Messages.getString("exit.confirmation"), JOptionPane.OK_CANCEL_OPTION );

                // Only OK_OPTION falls through to closeApp. Every other result returns here.
                if (result != JOptionPane.OK_OPTION) { return; }
            }
            // Reached when there is no connection or the user confirmed with OK.
            controller.closeApp();
        }
    }
}
