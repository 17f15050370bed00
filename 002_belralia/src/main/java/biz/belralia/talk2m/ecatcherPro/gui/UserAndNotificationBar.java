/*
 * Builds the top bar as one row: the new-version notice, an empty filler, the logged-in user
 * panel, the language combo and an icon-only help button. The public methods only forward data or
 * listeners to one of these children. Placement comes from the inner GridBagLayout subclass, which
 * the constructor installs after all children exist.
 */
package biz.belralia.talk2m.ecatcherPro.gui;

import biz.belralia.talk2m.ecatcherPro.business.IController;
import biz.belralia.utils.gui.GBC;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

public class UserAndNotificationBar extends JPanel {

    private LoggedUserPanel userPanel;
    private VersionNotificationPanel notificationPanel;
    private MainActions.HelpAction helpAction;
    private JButton helpTool;
    private JPanel fillPannel;
    private LanguageCombo languageCombo;

    /**
     * Logout, user and account listeners go to the user panel; version listeners go to the
     * notification panel, which fires them on its own link clicks.
     */
    public void addLogoutListener(ActionListener actionListener){
        userPanel.addLogoutListener(actionListener);
    }

    public void removeLogoutListener(ActionListener actionListener){
        userPanel.removeLogoutListener(actionListener);
    }

    public void addDownloadVersionListener(IController.ActionLinkListener actionListener){
        notificationPanel.addDownloadVersionListener(actionListener);
    }

    public void removeDownloadVersionListener(IController.ActionLinkListener actionListener){
        notificationPanel.removeDownloadVersionListener(actionListener);
    }

    public void addHideVersionListener(ActionListener actionListener){
        notificationPanel.addHideVersionListener(actionListener);
    }

    public void removeHideVersionListener(ActionListener actionListener){
        notificationPanel.removeHideVersionListener(actionListener);
    }

    public UserAndNotificationBar(MainActions.HelpAction helpAction){
        setOpaque(false);

        // The notice starts hidden by its own constructor, so its column stays empty until
        // setNewVersionText gets non-empty text.
        notificationPanel = new VersionNotificationPanel();
        add(notificationPanel);

        //panel en guise de filler
        fillPannel = new JPanel();
        fillPannel.setOpaque(false);
        add(fillPannel);

        userPanel = new LoggedUserPanel();
        add(userPanel);

        languageCombo = new LanguageCombo();
        add(languageCombo);

        this.helpAction = helpAction;
        helpTool = new JButton(helpAction);
        helpTool.setOpaque(false);
        // Clearing the text leaves only the action's icon; no border and no focus keep the button
        // from drawing a frame or taking keyboard focus when clicked.
        helpTool.setText("");
        helpTool.setBorder(null);
        helpTool.setFocusable(false);
        add(helpTool);

        // Must come after every child is created, because the layout's constructor registers
        // constraints against the current field values and a child still null here would break it.
        setLayout(new UserAndnotificationLayout());

        setBorder(new EmptyBorder(3,3,3,3));
    }

    public void setUserLoggedIn(String userName, String fullUserName, String account) {
        userPanel.setUserInfo(userName, fullUserName, account);
    }

    public void setNewVersionText(String versionName) {
        notificationPanel.setNewVersionText(versionName);
    }

    /**
     * Puts the children in columns 0 to 4 of a single row; the user panel, combo and help button
     * anchor east, each with an 8-pixel right inset.
     */
    public class UserAndnotificationLayout  extends GridBagLayout {

        public UserAndnotificationLayout(){
            setConstraints(notificationPanel, new GBC(0, 0)
                    .setWeight(0, 1)
                    .setSpan(1, 1)
                    .setAnchor(GridBagConstraints.WEST)
                    .setInsets(0, 10, 0, 20));
            setConstraints(fillPannel, new GBC(1, 0)
                    .setFill(GridBagConstraints.HORIZONTAL)
                    .setWeight(1, 1)
                    .setSpan(1, 1));
            setConstraints(userPanel, new GBC(2, 0)
                    .setWeight(0, 1)
                    .setSpan(1, 1)
                    .setAnchor(GridBagConstraints.EAST)
                    .setInsets(0, 20, 0, 8));
            setConstraints(languageCombo, new GBC(3, 0)
                    .setWeight(0, 1)
                    .setSpan(1, 1)
                    .setAnchor(GridBagConstraints.EAST)
                    .setInsets(0, 20, 0, 8));
            setConstraints(helpTool, new GBC(4, 0)
                    .setWeight(0, 1)
                    .setSpan(1, 1)
                    .setAnchor(GridBagConstraints.EAST)
                    .setInsets(0, 0, 0, 8));
        }

    }

    public void setUrl(String url) {
        notificationPanel.setUrl(url);
    }

    public void setChangeLanguageListener(LanguageCombo.ChangeLanguageListener changeLanguageListener) {
        languageCombo.setChangeLanguageListener(changeLanguageListener);
    }

    public void setClickUserListener(ActionListener actionListener){
        userPanel.setUserClickListener(actionListener);
    }

    public void setClickAccountListener(ActionListener actionListener){
        userPanel.setAccountClickListener(actionListener);
    }

}
