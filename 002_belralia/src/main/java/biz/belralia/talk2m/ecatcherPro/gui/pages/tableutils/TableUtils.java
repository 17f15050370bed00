package biz.belralia.talk2m.ecatcherPro.gui.pages.tableutils;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.DevicePoolInfo;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.UserInfo;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Icons;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.gui.pages.ewon.EWONStatusLabel;
import biz.belralia.talk2m.ecatcherPro.gui.utils.ImageLoader;
import biz.belralia.talk2m.ecatcherPro.model.GroupData;
import biz.belralia.talk2m.ecatcherPro.model.UserData;

import java.awt.Component;
import java.awt.Graphics;
import java.util.Iterator;
import java.util.Set;

import javax.swing.Icon;
import javax.swing.SwingConstants;

/**
 * Static helpers that turn table cell data into display text and icons. They join the names of
 * users, device pools and groups with commas, and give localized names, texts and icons for device
 * action and connection status codes. The icon and text helpers switch on integer codes and fall
 * back to null, a blank icon or an unknown-status text for codes they do not list.
 */
public class TableUtils
{
    /**
     * This icon paints nothing but reports 16 by 16, so cells without a status icon still reserve
     * the same icon area as cells that have one.
     */
    private static Icon emptySmall = new Icon()
    {

        public void paintIcon(Component c, Graphics g, int x, int y)
        {
        }

        public int getIconWidth()
        {
            return 16;
        }

        public int getIconHeight()
        {
            return 16;
        }
    };

    public static String getUserListAsString(Set<UserData> userInfos)
    {

        String result = "";

        // A separator ", " is added only when another entry follows, so {a, b} gives "a, b" and an
        // empty set gives "". The order follows the set's iterator.
        Iterator<UserData> it = userInfos.iterator();
        while (it.hasNext())
        {
            UserInfo info = it.next();
            // Each element is cast back to UserData to test whether the user is unknown. An
            // unknown user appears as the localized unknown-user text instead of a name.
            if (((UserData) info).isUnknown())
                result += Messages.getString("CommonText.Unknown.User");
            else
                result += info.getUserName();
            if (it.hasNext())
                result += ", ";

        }
        return result;
    }

    public static String getPoolListAsString(Set<DevicePoolInfo> poolInfos)
    {
        String result = "";
        for (Iterator<DevicePoolInfo> it = poolInfos.iterator(); it.hasNext(); )
        {
            // Uses the same separator rule as the user list: one pool gives just its name, with no
            // trailing comma.
            result += it.next().getName();

            if (it.hasNext())
                result += ", ";

        }
        return result;
    }

    public static String getGroupListAsString(Set<? extends GroupData> groups)
    {

        String result = "";

        for (Iterator<?> it = groups.iterator(); it.hasNext(); )
        {
            GroupData info = (GroupData) it.next();
            // A null element adds nothing. A null display name adds an empty string but still adds
            // its separator.
            if (info != null)
            {
                result += (info.getDisplayName() != null) ? info.getDisplayName() : "";
                if (it.hasNext())
                    result += ", ";
            }

        }
        return result;
    }


    // actions: 0 wake up, 1 connect, 2 disconnect, 3 go offline
    public static Icon getActionImage(int action)
    {
        switch (action)
        {
            case 0:
                return ImageLoader.getIconImage(Icons.getFile("wakeup"));

            case 1:
                return ImageLoader.getIconImage(Icons.getFile("connect"));

            case 2:
                return ImageLoader.getIconImage(Icons.getFile("disconnect"));

            case 3:
                return ImageLoader.getIconImage(Icons.getFile("makeOffline"));


        }
        // Any code other than 0 to 3 gets no icon.
        return null;
    }

    // connection type 2 is GPRS; status 6 is the offline notification
    public static Icon getStatusImage(int action, int connectionType, int connectionStatus)
    {
        // Action codes 1 and 2 pick a GPRS variant when connectionType is 2. Codes 0 and 3 both
        // use the small wake-up icon. connectionStatus is only consulted when the action code is
        // none of 0 to 3.
        switch (action)
        {
            case 0:
                return ImageLoader.getIconImage(Icons.getFile("wakeupSmall"));

            case 1:
                if (connectionType == 2)
                    return ImageLoader.getIconImage(Icons.getFile("connectGprsSmall"));
                else
                    return ImageLoader.getIconImage(Icons.getFile("connectSmall"));

            case 2:
                if (connectionType == 2)
                    return ImageLoader.getIconImage(Icons.getFile("disconnectGprsSmall"));
                else
                    return ImageLoader.getIconImage(Icons.getFile("disconnectSmall"));
            case 3:
                return ImageLoader.getIconImage(Icons.getFile("wakeupSmall"));
            // For example, action -1 with status 6 gives the offline-notification icon, and action
            // -1 with status 4 gives the blank icon.
            default:
                if (connectionStatus == 6)
                {
                    return ImageLoader.getIconImage(Icons.getFile("offlineNotificationSmall"));
                }
                else
                    return emptySmall;
        }

    }

    public static String getActionName(int action)
    {
        switch (action)
        {
            case 0:
                return Messages.getString("EwonListPanel.wakeup");
            case 1:
                return Messages.getString("EwonListPanel.connect");
            case 2:
                return Messages.getString("CommonText.Disconnect");
            case 3:
                return Messages.getString("EwonListPanel.goOffline");
            default:
                // Unknown action codes give null, not a text.
                return null;
        }
    }

    public static String getStatusText(int status)
    {
        switch (status)
        {
            case 0:
                return Messages.getString("EwonListPanel.Disabled");
            case 1:
                return Messages.getString("EwonListPanel.OffLine");
            case 2:
                return Messages.getString("EwonListPanel.WakingUp");
            case 3:
            // Statuses 3 and 4 share the online text.
            case 4:
                return Messages.getString("EwonListPanel.Online");
            case 5:
                return Messages.getString("EwonListPanel.Connected");
            case 6:
                return Messages.getString("EwonListPanel.OffLineNotification");

        }
        // Reached for any status outside 0 to 6.
        return Messages.getString("EwonListPanel.UnkStatus");
    }

    public static EWONStatusLabel getStatusLabel(int firstAction, int connectionType, int status)
    {
        // The same status number picks both the text and, through connectionStatus, the fallback
        // icon, which only applies when firstAction is none of 0 to 3.
        return new EWONStatusLabel(getStatusText(status), getStatusImage(firstAction, connectionType, status), SwingConstants.CENTER);
    }


}
