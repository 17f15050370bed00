/*
 * Writes the connected device's VPN IP, name, serial, LAN address and mask, and connect time into
 * a registry key under the current user, and deletes that key again. registerOnController creates
 * one instance that subscribes to the model's device connection changes. A connect transition
 * writes the values and a disconnect transition deletes the key. A shutdown hook installed when
 * the class loads also deletes the key on JVM exit. On other operating systems nothing is written
 * or deleted.
 */
package biz.belralia.talk2m.ecatcherPro.business.connection;

import biz.belralia.talk2m.ecatcherPro.business.Controller;
import biz.belralia.talk2m.ecatcherPro.model.DeviceConnectionData;
import biz.belralia.talk2m.ecatcherPro.model.DeviceData;
import biz.belralia.talk2m.ecatcherPro.model.IChangeListener;
import biz.belralia.talk2m.ecatcherPro.model.IEwon;
import biz.belralia.talk2m.ecatcherPro.utils.os.OSValidator;

import com.sun.jna.platform.win32.Advapi32Util;
import com.sun.jna.platform.win32.Win32Exception;
import com.sun.jna.platform.win32.WinReg;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class CurrentConnectedDeviceSentryFile implements IChangeListener<DeviceConnectionData> {

    private static final Logger logger = LogManager.getLogger(CurrentConnectedDeviceSentryFile.class);

    protected static final String CONNECTED_DEVICE_REGISTRY_KEY = "Software\\eWON\\eCatcher\\connectedDevice";

    private IEwon ewonModel;

    static {
        // Runs on normal JVM shutdown, so a key written during the session is removed on exit; on
        // non-Windows systems the hook does nothing.
        Runtime.getRuntime().addShutdownHook(new Thread(CurrentConnectedDeviceSentryFile::writeAsDisconnected));
    }

    public static void registerOnController(Controller controller) {
        new CurrentConnectedDeviceSentryFile(controller);
    }

    private CurrentConnectedDeviceSentryFile(Controller controller) {
        this.ewonModel = controller.getModel().getEwonModel();
        ewonModel.addDeviceConnectionChangeListener(this);
    }


    @Override
    public void onConnectionDataChange(DeviceConnectionData oldState, DeviceConnectionData newState) {
        // A null new state is ignored. A null old state counts as disconnected, so the first
        // connected state writes the key.
        if (newState == null) return;
        // Looked up on every change, including a disconnect, where it is not used.
        DeviceData devInfo = ewonModel.getEwonInfo(newState.getDeviceId());
        // Only transitions act: connected to connected, even with a different device id, leaves
        // the key untouched, and disconnected to disconnected does nothing.
        if(newState.isConnected() && !(oldState != null && oldState.isConnected())) {
            writeAsConnected(devInfo);
        }
        else if(!newState.isConnected() && oldState != null && oldState.isConnected()) {
            writeAsDisconnected();
        }
    }

    /**
     * Failures, such as a key that does not exist, are only logged at debug level.
     */
    protected static void writeAsDisconnected() {
        if (OSValidator.isWindows()) {
            try {
                Advapi32Util.registryDeleteKey(WinReg.HKEY_CURRENT_USER, CONNECTED_DEVICE_REGISTRY_KEY);
            } catch (Win32Exception e) {
                logger.debug("Impossible to delete registry key : {}", CONNECTED_DEVICE_REGISTRY_KEY);
            }
        }
    }

    protected void writeAsConnected(DeviceData devInfo) {
        if (!OSValidator.isWindows()) return;
        logger.debug("Write CurrentConnectedDeviceSentryFile [CONNECTED] for {}", devInfo);

        try {
            // Values are written when the key was newly created or already exists, so a key left
            // over from an earlier connection is overwritten. Only if neither holds is an error logged.
            if (Advapi32Util.registryCreateKey(WinReg.HKEY_CURRENT_USER, "Software\\eWON\\eCatcher", "connectedDevice")
                    || Advapi32Util.registryKeyExists(WinReg.HKEY_CURRENT_USER, CONNECTED_DEVICE_REGISTRY_KEY)) {
                Advapi32Util.registrySetStringValue(WinReg.HKEY_CURRENT_USER, CONNECTED_DEVICE_REGISTRY_KEY, "vpnIp", devInfo.getVpnIp());
                Advapi32Util.registrySetStringValue(WinReg.HKEY_CURRENT_USER, CONNECTED_DEVICE_REGISTRY_KEY, "name", devInfo.getName());
                Advapi32Util.registrySetStringValue(WinReg.HKEY_CURRENT_USER, CONNECTED_DEVICE_REGISTRY_KEY, "sn", devInfo.getSn());
                Advapi32Util.registrySetStringValue(WinReg.HKEY_CURRENT_USER, CONNECTED_DEVICE_REGISTRY_KEY, "lanIp", devInfo.getLanIp());
                Advapi32Util.registrySetStringValue(WinReg.HKEY_CURRENT_USER, CONNECTED_DEVICE_REGISTRY_KEY, "lanMask", devInfo.getSubnetMask());

                // Formats the current local time in the JVM's default zone, without a zone suffix.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy'-'MM'-'dd'T'HH:mm:ss");
                Advapi32Util.registrySetStringValue(WinReg.HKEY_CURRENT_USER, CONNECTED_DEVICE_REGISTRY_KEY, "timestamp",
                        sdf.format(new Date()));
            } else {
                logger.error("Cannot create registry key: HKCU {}", CONNECTED_DEVICE_REGISTRY_KEY);
            }
        } catch (Win32Exception e) {
            logger.debug("Impossible to write device data into registry {}", devInfo);
        }
    }
}
