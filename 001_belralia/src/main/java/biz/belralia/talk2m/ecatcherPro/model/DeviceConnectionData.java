package biz.belralia.talk2m.ecatcherPro.model;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.ConnectionStatusEnum;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.DeviceConnectionInfo;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.ListType;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.business.IController;

import java.util.Arrays;

/**
 * Wraps the server connection info with two code sets: getConnectionStatus() holds the raw server
 * code (1 disabled, 2 offline, 3 online, 4 waking up, 5 waiting approval), while getStatus() maps
 * it to the constants below.
 */
public class DeviceConnectionData extends DeviceConnectionInfo implements Comparable<DeviceConnectionData> {

    private final IController controller;

    public static final int DISABLED = 0;
    public static final int OFFLINE = 1;
    public static final int WAKINGUP = 2;
    public static final int ONLINE = 3;
    public static final int CONNECTED_WITH_ANYBODY = 4;
    public static final int CONNECTED_TO_ME = 5;
    public static final int OFFLINE_NOTIFICATION = 6;
    public static final int WAITING_APPROVAL = 7;


    /**
     * Copies the fields by rebuilding from the XML-RPC form of the given info.
     */
    public DeviceConnectionData(DeviceConnectionInfo connectionInfo, IController controller) {
        super(connectionInfo.toXmlRpcObj());
        this.controller = controller;

    }
    /**
     * Placeholder for a device with no server data yet; note that it stores the display constant
     * WAKINGUP (2) as the raw status, which getStatus() reads as raw 2, offline.
     */
    public DeviceConnectionData(int deviceID, IController controller) {
        this.controller = controller;
        setDeviceId(deviceID);
        setConnectionStatus(WAKINGUP);
        setVpnIp("");
        setLastStatusDate(null);
        setConnectedUserIds(new ListType());
        setOfflineNotificationStartDate(null);

    }

    /**
     * Compares the display status from getStatus(), not the raw code.
     */
    public boolean isConnected(){
        return getStatus()==CONNECTED_TO_ME || getStatus() == CONNECTED_WITH_ANYBODY;
    }
    public boolean isOnline() {
        // Waking up and waiting approval count as online here, and so does the -1 returned for an
        // unknown raw code.
        return getStatus()!= OFFLINE && getStatus() != OFFLINE_NOTIFICATION && getStatus()!=DISABLED;
    }

    /**
     * True only when the device stayed at raw online (3) and the current user appears in the
     * connected list now but not before; false without an old state or a controller.
     */
    public boolean isJustConnected(DeviceConnectionData oldState) {
        if(oldState == null || controller == null){
            return false;
        }
        int currentUserID = controller.getCurrentUser();
        if(getConnectionStatus().equals(ONLINE) && getConnectedUserIds().contains(currentUserID)) {
            return oldState.getConnectionStatus().equals(ONLINE) && !oldState.getConnectedUserIds().contains(currentUserID);
        }
        return false;
    }

    public boolean isJustDisconnected(DeviceConnectionData oldState) {
        if(oldState == null || controller == null){
            return false;
        }
        int currentUserID = controller.getCurrentUser();
        // First case: still online, but the current user has left the connected list.
        if (getConnectionStatus().equals(ONLINE) && !getConnectedUserIds().contains(currentUserID)) {
            if(oldState.isOnline() && oldState.getConnectedUserIds().contains(currentUserID))
                return true;
        }
        // Second case: the device went offline or disabled and the user is gone from the list.
        if (!isOnline() && !getConnectedUserIds().contains(currentUserID)) {
            if(oldState.isOnline() && oldState.getConnectedUserIds().contains(currentUserID))
                return true;
        }
        return false;
    }

    /**
     * Compares the display status of the old state. A connection of the current user that just
     * ended is left to the disconnect handling, which has cleared the connected device already, so
     * it reads as CONNECTED_WITH_ANYBODY here.
     */
    public boolean isJustOnline(DeviceConnectionData oldState) {
        if(oldState==null)
            return false;
        final int oldStatus = oldState.getStatus();
        return (oldStatus==WAKINGUP || oldStatus==OFFLINE || oldStatus==OFFLINE_NOTIFICATION
                || (oldStatus==CONNECTED_WITH_ANYBODY && !oldState.getConnectedUserIds().contains(oldState.controller.getCurrentUser())))
                && getConnectionStatus().equals(ONLINE);
    }

    /**
     * Maps the raw server code to a display constant; an unmapped code gives -1.
     */
    public int getStatus(){
        switch (getConnectionStatus()){
            case ConnectionStatusEnum.Online:
                if(this.getConnectedUserIds().size()>0){
                    // Needs a non-null controller, unlike the isJust methods; a device counts as
                    // connected to me only when it is the one the connection controller reports.
                    if(controller.getConnectionController().getConnectionStatus().getConnectedDeviceId()==getDeviceId().intValue())
                        return CONNECTED_TO_ME;
                    return CONNECTED_WITH_ANYBODY;
                }
                return ONLINE;
            case ConnectionStatusEnum.Disabled:
                return DISABLED;
            case ConnectionStatusEnum.WaitingApproval:
                //waiting approval case
                return WAITING_APPROVAL;
            case ConnectionStatusEnum.Offline:
                // An offline device with a notification start date is reported separately from a
                // plain offline one.
                if(getOfflineNotificationStartDate()!=null){//at least one notification
                    return OFFLINE_NOTIFICATION;
                }
                return OFFLINE;
            case ConnectionStatusEnum.WakingUp:
                return WAKINGUP;
            default:
                return -1;
        }

    }

    /**
     * @return
     *  <ul>
     *     <li> false if device is disabled  </li>
     *     <li> true otherwise </li>
     *  </ul>
     */
    public boolean isEnabled(){
        return this.getStatus() != DISABLED;
    }
    public boolean isWaitingApproval(){
        return this.getStatus()==WAITING_APPROVAL;
    }

    /**
     *
     * @param connectionStatus - the connection status Id
     */
    public static String getConnectionStatusString(int connectionStatus){
        // Takes the raw server code; any code not listed, including 5, gets the unknown text.
        switch (connectionStatus){
            case ConnectionStatusEnum.Offline:
                return Messages.getString("Ewon.OfflineStatusText");//"offline"
            case ConnectionStatusEnum.Online:
                return Messages.getString("Ewon.OnlineStatusText");//"online"
            case ConnectionStatusEnum.Disabled:
                return Messages.getString("Ewon.DisabledStatusText");//"disabled"
            case ConnectionStatusEnum.WakingUp:
                return Messages.getString("Ewon.WakingUpStatusText");//"waking up"
        }
        return Messages.getString("Ewon.UnknownStatusText");
    }

    public String toString(){
        return "connection info id:"+getDeviceId()+" status:"+getConnectionStatusString(this.getConnectionStatus())+"["+this.getConnectionStatus()+"] vpnIp:"+getVpnIp()
                +" userConnected:"+ Arrays.deepToString(getConnectedUserIds().toArray());
    }

    /**
     *
     * @param other - the object to compare to
     * @return
     * <ul>
     *     <li>0 if the connection status and the connected users are the same</li>
     *     <li>a strictly positive value if this connection status is greater than the other's</li>
     *     <li>a strictly negative value if it is lower, or if its connected users sort first</li>
     * </ul>
     */
    @Override
    public int compareTo(DeviceConnectionData other) {
        // Raw status difference first, for example 3 - 2 = 1, so online sorts after offline.
        int res = this.getConnectionStatus()-other.getConnectionStatus();
        if(res==0){
            res = this.getConnectedUserIds().size() - other.getConnectedUserIds().size();
            // Lists of the same size are ordered by their sorted elements, so [7,5] equals [5,7] and
            // [5,7] comes before [5,8].
            if(res==0 && !(this.getConnectedUserIds().size()==0 && other.getConnectedUserIds().size()==0)){
                Integer[] mine = this.getConnectedUserIds().toArray(new Integer[0]);
                Integer[] theirs = other.getConnectedUserIds().toArray(new Integer[0]);
                Arrays.sort(mine);
                Arrays.sort(theirs);
                res = Arrays.compare(mine, theirs);
            }
        }
        return res;
    }
}
