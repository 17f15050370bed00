/*
 * Shows the logged-in user in one row: the name as a link, an optional auto-disable icon, the
 * login name in brackets, an account link and a logout link. The panel stays hidden until
 * setUserInfo receives a non-empty name. Clicks on the name and account links go to one listener
 * each, which the setters replace. Logout listeners are added to and removed from the link
 * directly. An inner GridBagLayout fixes each component's column.
 */
package biz.belralia.talk2m.ecatcherPro.gui;

import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Icons;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.business.Controller;
import biz.belralia.talk2m.ecatcherPro.business.UrlHandler;
import biz.belralia.talk2m.ecatcherPro.gui.utils.ImageLoader;
import biz.belralia.talk2m.ecatcherPro.gui.utils.JIconToolTip;
import biz.belralia.utils.gui.GBC;
import biz.belralia.utils.gui.JActionLinkLabel;
import biz.belralia.utils.gui.JMultiClickLabel;
import biz.belralia.utils.text.DateUtils;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionListener;
import java.net.URL;
import java.util.Date;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class LoggedUserPanel extends JPanel
{
    private JLabel loginNameLabel;
    private JMultiClickLabel userNameLabel;
    private JMultiClickLabel accountLabel;
    private JActionLinkLabel logOutLink;
    // shown when the user is to be disabled automatically, with the date in its tool tip
    private JIconToolTip autoDisableIcon;

    /**
     * Single listener slots: a new setter call replaces the old listener, and while a slot is null
     * its clicks do nothing.
     */
    private ActionListener accountClickListener = null;
    private ActionListener userClickListener = null;


    public LoggedUserPanel()
    {
        setOpaque(false);
        // Hidden until setUserInfo is given at least one non-empty name.
        setVisible(false);

        logOutLink = new JActionLinkLabel(Messages.getString("logout"));

        loginNameLabel = new JLabel();

        accountLabel = new JMultiClickLabel(JMultiClickLabel.LinkVisibilityPolicy.onHover);
        accountLabel.addClickListener(new JMultiClickLabel.ClickListener()
        {
            @Override
            public void onLinkClicked(URL url)
            {
                // The clicked URL is ignored and the listener gets a null event, so it must not
                // read the event.
                if (accountClickListener != null) { accountClickListener.actionPerformed(null); }
            }
        });

        userNameLabel = new JMultiClickLabel(JMultiClickLabel.LinkVisibilityPolicy.onHover);
        userNameLabel.addClickListener(new JMultiClickLabel.ClickListener()
        {
            @Override
            public void onLinkClicked(URL url)
            {
                if (userClickListener != null) { userClickListener.actionPerformed(null); }
            }
        });

        autoDisableIcon = new JIconToolTip(ImageLoader.getIconImage(Icons.getFile("userStatusAutoDisabled")));
        autoDisableIcon.setVisible(false);

        // The order of adding does not decide placement; the layout constraints give each
        // component its column.
        add(userNameLabel);
        add(autoDisableIcon);
        add(loginNameLabel);
        add(accountLabel);
        add(logOutLink);

        // The layout's constructor sets constraints on these fields, so all of them must be
        // created before this line.
        setLayout(new LoggedUserPanelLayout());
    }


    public void addLogoutListener(ActionListener actionListener)
    {
        logOutLink.addActionListener(actionListener);
    }


    public void removeLogoutListener(ActionListener actionListener)
    {
        logOutLink.removeActionListener(actionListener);
    }


    /**
     * Both names empty hides the whole panel, and the labels keep their previous text. When a full
     * name is given, it is shown as the link, followed by the login name in brackets. A user to be
     * disabled automatically gets an icon whose tool tip gives the date.
     */
    public void setUserInfo(String userName, String fullUserName, String account, Date autoDisableDate)
    {
        // Both names must be non-null, since isEmpty on null throws a NullPointerException.
        if (fullUserName.isEmpty() && userName.isEmpty())
        {
            setVisible(false);
            return;
        }

        setVisible(true);

        final String userLabelText;
        final String loginNameLabelText;
        if (fullUserName.isEmpty())
        {
            userLabelText = userName;
            loginNameLabelText = "";
        }
        else
        {
            userLabelText = fullUserName;
            // Example: userName "jdoe" with fullUserName "John Doe" shows the link "John Doe" and
            // the label "[jdoe] ".
            loginNameLabelText = "[" +userName +"] ";
        }

        loginNameLabel.setText(loginNameLabelText);
        userNameLabel.setText(UrlHandler.makeLink(-1, userLabelText, ""));
        accountLabel.setText(UrlHandler.makeLink(-1, account, "account"));

        // With no date, the tool tip is set to null so an earlier date is not left showing on the
        // hidden icon.
        autoDisableIcon.setVisible(autoDisableDate != null);
        autoDisableIcon.setToolTipText(autoDisableDate == null ? null
                : Messages.getFormatedMessage("UserListPanel.Status.AutoDisabled.Tooltip",
                        DateUtils.formatDateTimeShort(autoDisableDate, Controller.getTimeZone())));
    }


    public void setUserClickListener(ActionListener actionListener)
    {
        userClickListener = actionListener;
    }


    public void setAccountClickListener(ActionListener accountClickListener)
    {
        this.accountClickListener = accountClickListener;
    }

    /**
     * Columns 0 to 4 in one row. Only the name column has weight, so it takes the spare width and
     * the other components stay packed at the right.
     */
    private class LoggedUserPanelLayout extends GridBagLayout
    {
        public LoggedUserPanelLayout()
        {
            setConstraints(userNameLabel, new GBC(0, 0).setFill(GridBagConstraints.VERTICAL).setWeight(1, 1).setSpan(1, 1));

            // A 3-pixel left inset keeps the icon apart from the name.
            setConstraints(autoDisableIcon, new GBC(1, 0).setWeight(0, 0).setSpan(1, 1).setInsets(0, 3, 0, 0));

            setConstraints(loginNameLabel, new GBC(2, 0).setWeight(0, 0).setSpan(1, 1).setInsets(0, 3, 0, 0));

            setConstraints(accountLabel, new GBC(3, 0).setWeight(0, 0).setSpan(1, 1).setInsets(0, 0, 0, 5));

            // Five pixels on each side separate the logout link from the account link and the
            // panel edge.
            setConstraints(logOutLink, new GBC(4, 0).setWeight(0, 0).setSpan(1, 1).setInsets(0, 5, 0, 5));
        }
    }
}
