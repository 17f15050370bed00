/*
 * Static helpers that turn user, device pool and group sets into comma-separated display text, and
 * map numeric action codes to an icon and a localized label. The join helpers build the string in
 * the set's iteration order and return an empty string for an empty set. The two action lookups
 * share the same codes 0 to 5 and return null for any other code.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.tableutils;

import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Icons;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.gui.utils.ImageLoader;
import biz.belralia.talk2m.ecatcherPro.model.DevicePoolData;
import biz.belralia.talk2m.ecatcherPro.model.GroupData;
import biz.belralia.talk2m.ecatcherPro.model.UserData;

import java.util.Iterator;
import java.util.Set;

import javax.swing.Icon;

public class TableUtils {

    /**
     * Unknown users are shown with the localized unknown-user label rather than their user name.
     * The ", " separator goes in only while the iterator has more elements, so no separator trails
     * the last name.
     */
    public static String getUserListAsString(Set<UserData> userInfos){
        String result = "";
        for(Iterator<UserData> it = userInfos.iterator();it.hasNext();){
            UserData info = it.next();
            if(info.isUnknown()){
                result+=Messages.getString("CommonText.Unknown.User"); //$NON-NLS-1$
            } else {
                result+=info.getUserName();
            }
            if(it.hasNext()){
                result+=", "; //$NON-NLS-1$
            }
        }
        return result;
    }

    public static String getPoolListAsString(Set<DevicePoolData> poolInfos) {
        String result = "";
        for(Iterator<DevicePoolData> it = poolInfos.iterator();it.hasNext();){
            result+=it.next().getName();
            if(it.hasNext()){
                result+=", "; //$NON-NLS-1$
            }
        }
        return result;
    }

    /**
     * A null entry adds nothing, including its separator, but the entry before it keeps its own
     * separator, so [A, null] gives "A, ". A non-null group whose display name is null adds an
     * empty name that still takes a separator.
     */
    public static String getGroupListAsString(Set<? extends GroupData> groups) {
        String result = "";
        for(Iterator<?> it = groups.iterator();it.hasNext();){
            GroupData info = (GroupData) it.next();
            if(info != null){
                result+=(info.getDisplayName()!=null ? info.getDisplayName() : ""); //$NON-NLS-1$
                if(it.hasNext()){
                    result+=", "; //$NON-NLS-1$
                }
            }
        }
        return result;
    }


    /**
     * Codes match getActionName: 0 wake up, 1 connect, 2 disconnect, 3 go offline, 4 approve, 5
     * reject.
     */
    public static Icon getActionImage(int action){
        switch(action){
            case 0:
                return ImageLoader.getIconImage(Icons.getFile("wakeup")); //$NON-NLS-1$
            case 1:
                return ImageLoader.getIconImage(Icons.getFile("connect")); //$NON-NLS-1$
            case 2:
                return ImageLoader.getIconImage(Icons.getFile("disconnect")); //$NON-NLS-1$
            case 3:
                return ImageLoader.getIconImage(Icons.getFile("makeOffline")); //$NON-NLS-1$
            case 4:
                return ImageLoader.getIconImage(Icons.getFile("approve")); //$NON-NLS-1$
            case 5:
                return ImageLoader.getIconImage(Icons.getFile("reject")); //$NON-NLS-1$
            default:
                return null;
        }
    }

    /**
     * Same codes as getActionImage. Callers must handle the null returned for an unmapped code.
     */
    public static String getActionName(int action){
        switch(action){
            case 0:
                return Messages.getString("EwonListPanel.wakeup"); //$NON-NLS-1$
            case 1:
                return Messages.getString("EwonListPanel.connect"); //$NON-NLS-1$
            case 2:
                return Messages.getString("CommonText.Disconnect"); //$NON-NLS-1$
            case 3:
                return Messages.getString("EwonListPanel.goOffline"); //$NON-NLS-1$
            case 4:
                return Messages.getString("EwonListPanel.approve"); //$NON-NLS-1$
            case 5:
                return Messages.getString("EwonListPanel.reject"); //$NON-NLS-1$
            default:
                return null;
        }
    }


}
