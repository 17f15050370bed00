package biz.belralia.talk2m.ecatcherPro.business;

import biz.belralia.talk2m.ecatcherPro.business.UsbController.IdState;
import biz.belralia.talk2m.ecatcherPro.business.UsbController.State;
import biz.belralia.talk2m.ecatcherPro.model.UsbDevice;
import biz.belralia.talk2m.ecatcherPro.utils.os.UsbIpSupport;

import com.sun.jna.NativeLong;
import com.sun.jna.Pointer;
import com.sun.jna.ptr.PointerByReference;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.SwingWorker;

import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Worker to enum USB devices
 */
class EnumUsbTask extends SwingWorker<Map<UsbDevice, IdState>, Object> {

    private static final Logger logger = LogManager.getLogger(EnumUsbTask.class);
    /**
     * Matches names ending in "(eWON-<g1>-<g2>)" or "(eWON-<g1>-<g2> / <g3>)". For "NavTrio
     * ProController (eWON-NAVTRIO-52059440 / Troll UPM 2)" the groups are "NAVTRIO", "52059440"
     * and "Troll UPM 2"; group 3 is null when there is no " / " part.
     */
    private static final Pattern pattern = Pattern.compile("^.*\\(eWON-(.*?)-(.*?)(?: / (.*))?\\)$");
    private UsbController usbController;
    private String vpnIp;

    EnumUsbTask(UsbController usbController, String vpnIp) {
        this.usbController = usbController;
        this.vpnIp = vpnIp;
    }

    @Override
    protected void done() {
        try {
            // Runs on the event thread. get() wraps any exception thrown in doInBackground in an
            // ExecutionException, and a null result is passed on as it is.
            Map<UsbDevice, IdState> devices = get();
            usbController.updateUsbDevices(devices);
        } catch (InterruptedException | ExecutionException e) {
            logger.error("Error in enumUsbTask", e);
        }
    }

    @Override
    protected Map<UsbDevice, IdState> doInBackground() throws Exception {
        HashMap<UsbDevice, IdState> result = new HashMap<>();
        if (!UsbIpSupport.hasUsbipSupport()) {
            // Without usbip support the controller still receives an empty map.
            return Collections.emptyMap();
        }
        // The previous enumeration handle is kept on the controller so the next run can release it
        // before enumerating again.
        Pointer ptr = usbController.ptr;
        if (ptr != null) {
            // If enum was run before, we remove previous results
            UsbIpSupport.getUsbipLibrary().usbip_ClientRemoveEnumOfRemoteDev(ptr);
        }
        ptr = UsbIpSupport.getUsbipLibrary().usbip_ClientEnumAvailRemoteDevOnServer(vpnIp);
        if (ptr == null) {
            return null;
        }
        // The controller keeps only a non-null handle.
        usbController.ptr = ptr;
        // Walks device indexes from 0 until the library returns no name for an index.
        NativeLong index = new NativeLong(0);
        Pointer nameStrPtr = UsbIpSupport.getUsbipLibrary().usbip_ClientGetRemoteDevName(ptr, index);
        while (nameStrPtr != null) {
            logger.trace(index + "th devices found : " + nameStrPtr.getString(0));

            String netStr = "";
            Pointer netStrPtr = UsbIpSupport.getUsbipLibrary().usbip_ClientGetRemoteDevNetSettings(ptr, index);
            if (netStrPtr == null) {
                // no net settings for this index, go on with the next device
                UsbIpSupport.getUsbipLibrary().usbip_FreeString(nameStrPtr);
                index.setValue(index.longValue() + 1);
                nameStrPtr = UsbIpSupport.getUsbipLibrary().usbip_ClientGetRemoteDevName(ptr, index);
                continue;
            }
            netStr = netStrPtr.getString(0);
            logger.trace(index + "th devices NET: " + netStr);

            //  we add the device to the local enum
            // todo ensure usb device is not already added 
            // todo where/when to free this usbip device ?
            if (UsbIpSupport.getUsbipLibrary().usbip_ClientAddRemoteDev(ptr, index) != 0) {
                logger.trace(index + "th devices added");
            }

            PointerByReference st = new PointerByReference();
            NativeLong status = UsbIpSupport.getUsbipLibrary().usbip_ClientGetStateRemoteDev(ptr, index, st);
            if (status.longValue() != -1) {
                logger.trace(index + "th devices status: " + status + " ");
            }

            String otherConnected = "";
            // Uses a fresh reference so the shared-state call cannot see output left by the
            // previous call.
            st = new PointerByReference();
            NativeLong sharedStatus = UsbIpSupport.getUsbipLibrary().usbip_ClientGetStateSharedDevice(ptr, index, st);
            if (sharedStatus.longValue() != -1) {
                logger.trace(index + "th devices(shared) status: " + sharedStatus + " ");
                Pointer p = st.getPointer();
                if (p != null) {
                    Pointer ptrToString = p.getPointer(0);
                    if (ptrToString != null) {
                        otherConnected = ptrToString.getString(0, "US-ASCII");
                        if (otherConnected == null) {
                            otherConnected = "";
                        }
                        // also free ptr
                        if (!otherConnected.isEmpty()) {
                            // The string is freed only when it is non-empty; it has already been
                            // copied into a Java String.
                            UsbIpSupport.getUsbipLibrary().usbip_FreeString(p.getPointer(0));
                        }
                        logger.trace(index + "th devices connected with: " + otherConnected + " ");
                    }
                }
            }

            // Precedence: a shared status of 1 or 2, or a non-empty other-client string, overrides
            // the local CONNECTED state.
            State state = State.DISCONNECTED;

            // device is connected 
            if (status.intValue() == 2) {
                state = State.CONNECTED;// careful, if server side
            }

            // device is waiting for connection from other iPC
            if (sharedStatus.intValue() == 1) {
                state = State.WAITING_CONNECTION;// convenient for both server and client side
            } else if (sharedStatus.intValue() == 2 || !otherConnected.isEmpty()) {
                // device is nt connected to this iPC but another one!
                // It may be convenient to distinguish between server and client side!
                state = State.CONNECTED_BY_OTHER;
            }

            result.put(new UsbDevice(getName(nameStrPtr.getString(0)), getPort(netStr)), new IdState(index.longValue(), state, otherConnected));
            // IdState keeps the index this device was read at; the index is advanced only after
            // the map entry is made.
            index.setValue(index.longValue() + 1);
            // we free the name and net strings of this device

            UsbIpSupport.getUsbipLibrary().usbip_FreeString(nameStrPtr);
            UsbIpSupport.getUsbipLibrary().usbip_FreeString(netStrPtr);
            // todo free usbpip

            nameStrPtr = UsbIpSupport.getUsbipLibrary().usbip_ClientGetRemoteDevName(ptr, index);

        }

        return result;
    }

    /**
     * Builds a display name from the groups. The example gives "52059440 (NAVTRIO)", because group
     * 2 replaces group 3 unless group 2 with '_' turned into ' ' equals it.
     * "(eWON-ACME-Troll_UPM_2 / Troll UPM 2)" gives "Troll UPM 2 (ACME)".
     */
    static String getName(String stringValue) {
        // eg from device.getName() :
        // NavTrio ProController (eWON-NAVTRIO-52059440 / Troll UPM 2)
        Matcher matcher = pattern.matcher(stringValue);
        if (matcher.matches()) {
            String deviceName = "Unknown";
            // This pattern always has 3 groups, so the check always passes. isBlank also treats a
            // null group 3 as blank, which keeps "Unknown".
            if (matcher.groupCount() >= 3) { // group count is not modified if your regex contains nested groups!
                if (!StringUtils.isBlank(matcher.group(3))) {
                    deviceName = matcher.group(3);
                }
            }
            String deviceNameProvidedByeWON = matcher.group(2);
            if (!StringUtils.isBlank(deviceNameProvidedByeWON)) {
                if (!isUnderscorized(deviceNameProvidedByeWON, deviceName)) { // ensures usb conf is at top of TUSB device name
                    deviceName = deviceNameProvidedByeWON;
                }
            }

            String manufacturer = matcher.group(1);
            if (!StringUtils.isBlank(manufacturer)) {
                if (!isUnderscorized(manufacturer, deviceName)) { // ensures usb conf is at top of TUSB manufacturer name
                    return deviceName + " (" + manufacturer + ")";
                }
            }
            return deviceName;
        }
        // A name that does not match is returned unchanged.
        return stringValue;
    }

    private static int getPort(String stringValue) {
        // Expects "host:port" and returns the number after the first colon, e.g. "x:3240" gives
        // 3240. Without a colon this throws ArrayIndexOutOfBoundsException; a non-numeric port
        // throws NumberFormatException.
        return Integer.parseInt(stringValue.split(":")[1]); // should be OK if on top
    }

    private static boolean isUnderscorized(String strToCompare, String baseStr) {
        // Exact, case-sensitive comparison after turning every '_' into a space.
        return strToCompare.replace('_', ' ').compareTo(baseStr) == 0;
    }

}
