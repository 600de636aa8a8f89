/*
 * Declares static native entry points for serial connect, disconnect and data, and for USB
 * vendor-id connect and disconnect events.
 */
package org.qtproject.qt5.android.bindings;

public class NativeFunctions
{
    public static native void serialConnected(String connectedDev);
    public static native void serialDisconnected(String connectedDev);
    public static native void serialDataIn(byte [] readdata);
    public static native void usbSignalEventConnect(int vendorId);
    public static native void usbSignalEventDisconnect(int vendorId);
}
