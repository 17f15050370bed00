/*
 * Loads the native usbip library through JNA on first use, with stdcall function-name mapping, and
 * caches both the library proxy and whether loading succeeded. Both public accessors trigger that
 * one-time load. getUsbipLibrary returns null when loading failed, so callers should check
 * hasUsbipSupport first.
 */
package biz.belralia.talk2m.ecatcherPro.utils.os;

import com.sun.jna.FunctionMapper;
import com.sun.jna.Library;
import com.sun.jna.Native;
import com.sun.jna.win32.StdCallFunctionMapper;

import java.util.HashMap;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class UsbIpSupport {

    private static Map<String, FunctionMapper> options = new HashMap<String, FunctionMapper>() {{
        put(Library.OPTION_FUNCTION_MAPPER, new StdCallFunctionMapper());
    }};

    public static final String JNA_LIBRARY_NAME = "usbip";

    private static UsbipLibrary INSTANCE;
    private static boolean initialized;
    private static boolean canLoadLibrary;

    private static final Logger logger = LogManager.getLogger(UsbIpSupport.class);

    public static UsbipLibrary getUsbipLibrary() {
        initIfNeeded();
        return INSTANCE;
    }

    public static boolean hasUsbipSupport() {
        initIfNeeded();
        return canLoadLibrary;
    }

    /**
     * Loading is tried at most once. The finally block marks it done even after an
     * UnsatisfiedLinkError, so a missing library is not retried.
     */
    private static void initIfNeeded() {
        if (!initialized) {
            synchronized (UsbIpSupport.class) {
                if (!initialized) {
                    try {
                        INSTANCE = Native.loadLibrary(JNA_LIBRARY_NAME, UsbipLibrary.class, options);
                        canLoadLibrary = true;
                    } catch (UnsatisfiedLinkError e) {
                        logger.info("No support for usb over ip: {}", e.getMessage());
                        logger.debug("No support for usb over ip", e);
                    } finally {
                        initialized = true;
                    }
                }
            }
        }
    }
}
