/*
 * Declares the stdcall entry points of the native usbip library that JNA binds to. Most calls take
 * an enumeration handle obtained for a server, and address each device by its index within that
 * handle.
 */
package biz.belralia.talk2m.ecatcherPro.utils.os;

import com.sun.jna.NativeLong;
import com.sun.jna.Pointer;
import com.sun.jna.ptr.PointerByReference;
import com.sun.jna.win32.StdCallLibrary;

public interface UsbipLibrary extends StdCallLibrary {

    Pointer usbip_ClientEnumAvailRemoteDevOnServer(String bstrServer);

    int usbip_ClientRemoveEnumOfRemoteDev(Pointer enumHandle);

    Pointer usbip_ClientGetRemoteDevName(Pointer enumHandle, NativeLong devIndex);

    Pointer usbip_ClientGetRemoteDevNetSettings(Pointer enumHandle, NativeLong devIndex);

    int usbip_ClientAddRemoteDev(Pointer enumHandle, NativeLong devIndex);

    /**
     * Besides the returned state, this call and the next hand back a string pointer through the
     * PointerByReference argument.
     */
    NativeLong usbip_ClientGetStateRemoteDev(Pointer enumHandle, NativeLong devIndex, PointerByReference pbstrIpportBusid);

    NativeLong usbip_ClientGetStateSharedDevice(Pointer enumHandle, NativeLong devIndex, PointerByReference pbstrIpportDevid);

    int usbip_ClientStartRemoteDev(Pointer enumHandle, NativeLong devIndex, int localPort, String bstrVhubPort);

    int usbip_ClientStopRemoteDev(Pointer enumHandle, NativeLong devIndex);

    void usbip_FreeString(Pointer pointer);
}
