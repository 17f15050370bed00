package biz.belralia.talk2m.ecatcherPro.model;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.DeviceConnectionInfo;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.ListType;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.business.IController;

import java.util.Arrays;

import org.apache.commons.collections.CollectionUtils;

/**
 * Helper class that analyses the {@link DeviceConnectionInfo}. It makes
 * deducting information easy instead of directly accessing fields. It also
 * holds a link to the current {@link IController}.
 */
public class DeviceConnectionData extends DeviceConnectionInfo {

    /** The eWON is in "disabled mode". It can neither be woken up nor connect */
    public final static int DISABLED = 0;

    /** The eWON is offline */
    public final static int OFFLINE = 1;

    /** The eWON is currently being woken up */
    public final static int WAKINGUP = 2;

    /** The eWON is online, but no-one is currently connected */
    public final static int ONLINE = 3;

    /**
     * The eWON is online, but you must disconnect yourself before opening a new
     * connection
     */
    public final static int CONNECTED_WITH_ANYBODY = 4;

    /** You are currently connected to this eWON */
    public final static int CONNECTED_TO_ME = 5;

    /** This eWON has been set to Offline, but the displaying is delayed */
    public final static int OFFLINE_NOTIFICATION = 6;

    /**
     * getStatus dereferences this whenever a raw online device has connected users. When it is
     * null, isJustConnected and isJustDisconnected return false.
     */
    private final IController controller;

    public DeviceConnectionData(final DeviceConnectionInfo connectionInfo,
	    final IController controller) {
	// Accepts any DeviceConnectionInfo, including another DeviceConnectionData, because only its
	// XML-RPC form is read.
	super(connectionInfo.toXmlRpcObj());
	this.controller = controller;
    }

    /**
     * Placeholder for a device with no data yet. Raw code 2 with no notification date makes
     * getStatus give OFFLINE, so isOnline is false.
     */
    public DeviceConnectionData(final int deviceID,
	    final IController controller) {
	this.controller = controller;
	setDeviceId(deviceID);
	// raw connection status: offline
	setConnectionStatus(2);
	// Empty values instead of null, so toString and the size() and contains() calls on the user
	// list work on a placeholder.
	setVpnIp("");
	setLastStatusDate(null);
	setConnectedUserIds(new ListType());
	setOfflineNotificationStartDate(null);
    }

    /**
     * Tell if the device is currently connected (technically if someone is
     * connected)
     * 
     * @return <code>true</code> if the device is connected
     */
    public boolean isConnected() {
	// Only the two connected display states count. ONLINE with an empty user list is not
	// connected.
	final int status = getStatus();
	return (status == DeviceConnectionData.CONNECTED_WITH_ANYBODY)
		|| (status == DeviceConnectionData.CONNECTED_TO_ME);
    }

    /**
     * Tell if the device is currently online or not
     * 
     * @return <code>true</code> if the device is online
     */
    public boolean isOnline() {
	// Anything other than the three offline-like states counts as online, including WAKINGUP and
	// the -1 that getStatus returns for unknown raw codes.
	final int status = getStatus();
	return (status != DeviceConnectionData.OFFLINE)
		&& (status != DeviceConnectionData.OFFLINE_NOTIFICATION)
		&& (status != DeviceConnectionData.DISABLED);
    }

    /**
     * Tell if the user himself just connected a device.
     */
    public boolean isJustConnected(final DeviceConnectionData oldState) {
	// The current user id comes from the controller, so without it, or without a previous state,
	// no transition can be detected.
	if ((oldState == null) || (controller == null)) {
	    return false;
	}

	final int currentUser = controller.getCurrentUser();
	// getConnectionStatus() is the raw server code. Raw online is 3, the same number as ONLINE.
	if (getConnectionStatus() == DeviceConnectionData.ONLINE) {
	    if (getConnectedUserIds().contains(currentUser)) {
		if (oldState != null) {
		    if (oldState.getConnectionStatus() == DeviceConnectionData.ONLINE) {
			if (!oldState.getConnectedUserIds().contains(currentUser)) {
			    return true;
			}
		    }
		}
	    }
	}

	return false;
    }

    /**
     * Tell if the user himself just disconnected a device.
     */
    public boolean isJustDisconnected(final DeviceConnectionData oldState) {
	if ((oldState == null) || (controller == null)) {
	    return false;
	}

	final int currentUser = controller.getCurrentUser();
	// First case: the device stays raw online, but the current user has left its list while being
	// in the old list.
	if (getConnectionStatus() == DeviceConnectionData.ONLINE) {
	    if (!getConnectedUserIds().contains(currentUser)) {
		if (oldState.isOnline()) {
		    if (oldState.getConnectedUserIds().contains(currentUser)) {
			return true;
		    }
		}
	    }
	}

	// Second case: the device has left the online states (offline, offline notification or
	// disabled), and the user was in the old online state's list.
	if (!isOnline()) {
	    if (!getConnectedUserIds().contains(currentUser)) {
		if (oldState.isOnline()) {
		    if (oldState.getConnectedUserIds().contains(currentUser)) {
			return true;
		    }
		}
	    }
	}

	return false;
    }

    /**
     * This one is to differentiate a disconnect which gives an online state at
     * final, to a disconnection at final (offline, disabled...)
     * 
     * @param oldState
     *            the previous connection data
     * @return <code>true</code> if the device just became online
     */
    public boolean isJustOnline(final DeviceConnectionData oldState) {
	// Without a previous state there is no transition, so the result is false.
	if (oldState == null) {
	    return false;
	}
	final int oldStatus = oldState.getStatus();
	// A connection of the current user that just ended is left to the disconnect handling, which
	// has cleared the connected device already, so it reads as connected with anybody here.
	return ((oldStatus == DeviceConnectionData.WAKINGUP)
		|| (oldStatus == DeviceConnectionData.OFFLINE) || (oldStatus == DeviceConnectionData.OFFLINE_NOTIFICATION)
		|| ((oldStatus == DeviceConnectionData.CONNECTED_WITH_ANYBODY)
			&& !oldState.getConnectedUserIds().contains(oldState.controller.getCurrentUser())))
		&& (getConnectionStatus() == DeviceConnectionData.ONLINE);
    }

    /**
     * Deduces the displayed status from the raw connection status.
     */
    public int getStatus() {
	// Maps raw codes (1 disabled, 2 offline, 3 online, 4 waking up) to display constants. Example:
	// raw 3 with users [12], where the connection controller reports this device id, gives
	// CONNECTED_TO_ME (5).
	switch (getConnectionStatus()) {
	case 3: // online
	    if (getConnectedUserIds().size() > 0) {
		// CONNECTED_TO_ME depends on the connection controller's connected device id, not on
		// whether the current user is in the user list.
		if (controller.getConnectionController().getConnectionStatus()
			.getConnectedDeviceId() == getDeviceId().intValue()) {
		    return DeviceConnectionData.CONNECTED_TO_ME;
		}
		return DeviceConnectionData.CONNECTED_WITH_ANYBODY;
	    }
	    return DeviceConnectionData.ONLINE;
	case 1: // disabled
	    return DeviceConnectionData.DISABLED;
	case 2: // offline
	    // A set notification start date shows the device as OFFLINE_NOTIFICATION instead of
	    // OFFLINE. isOnline treats both as offline.
	    if (getOfflineNotificationStartDate() != null) {
		return DeviceConnectionData.OFFLINE_NOTIFICATION;
	    }
	    return DeviceConnectionData.OFFLINE;
	case 4: // waking up
	    return DeviceConnectionData.WAKINGUP;
	}
	// Any other raw code gives -1, which isOnline and isEnabled both count as true.
	return -1;
    }

    public boolean isEnabled() {
	return getStatus() != DeviceConnectionData.DISABLED;
    }

    /**
     * Takes the raw code, not a getStatus value. Anything outside 1 to 4 gives the unknown text.
     */
    public static String getConnectionStatusString(final int connectionStatus) {
	switch (connectionStatus) {
	case 2:
	    return Messages.getString("Ewon.OfflineStatusText");

	case 3:
	    return Messages.getString("Ewon.OnlineStatusText");

	case 1:
	    return Messages.getString("Ewon.DisabledStatusText");

	case 4:
	    return Messages.getString("Ewon.WakingUpStatusText");

	default:
	    return Messages.getString("Ewon.UnknownStatusText");
	}
    }

    @Override
    public String toString() {
	final StringBuilder builder = new StringBuilder();
	builder.append("connection info id:");
	builder.append(getDeviceId());
	builder.append(" status:");
	builder.append(getConnectionStatusString(getConnectionStatus()
		.intValue()));
	// Appends the raw number after the label, so unknown codes stay visible in logs.
	builder.append("[").append(getConnectionStatus()).append("]");
	builder.append(" vpnIp:");
	builder.append(getVpnIp());
	builder.append(" userConnected:");
	builder.append(Arrays.deepToString(getConnectedUserIds().toArray()));

	return builder.toString();
    }

    /**
     * Compares with another connection data to allow easier sort among
     * devices list.
     * 
     * @param other
     *            Object to compare with
     * @return 0 if they are equals, something else if not.
     */
    public int compareTo(final DeviceConnectionData other) {
	// Orders by raw code first, then by number of connected users. Example: raw 3 against raw 2
	// gives 1, and 2 users against 1 user gives 1.
	int result = getConnectionStatus() - other.getConnectionStatus();

	if (result != 0) {
	    return result;
	}

	result = getConnectedUserIds().size()
		- other.getConnectedUserIds().size();

	if (result != 0) {
	    return result;
	}

	// Sizes are equal here. Two empty lists keep result at 0.
	if (getConnectedUserIds().size() != 0
		|| other.getConnectedUserIds().size() != 0) {
	    // Element comparison that ignores order: [5,7] against [7,5] gives 0. Differing lists of
	    // equal size are ordered by their sorted elements, such as [5,7] before [5,8].
	    result = CollectionUtils.isEqualCollection(getConnectedUserIds(),
		    other.getConnectedUserIds()) ? 0 : compareSorted(
		    getConnectedUserIds().toArray(), other.getConnectedUserIds()
			    .toArray());
	}

	return result;
    }

    @SuppressWarnings({ "unchecked", "rawtypes" })
    private static int compareSorted(final Object[] mine, final Object[] theirs) {
	Arrays.sort(mine);
	Arrays.sort(theirs);
	for (int i = 0; i < mine.length; i++) {
	    final int diff = ((Comparable) mine[i]).compareTo(theirs[i]);
	    if (diff != 0) {
		return diff;
	    }
	}
	return 0;
    }
}
