/*
 * Native Qt part stand-in (see QtNative): receives NativeFunctions' native calls.
 */
package org.qtproject.qt5.android.nativepart;

import org.qtproject.qt5.android.bindings.NativeFunctions;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(NativeFunctions.class)
public class ShadowNativeFunctions
{
    @Implementation
    protected static void serialConnected(String connectedDev)
    {
        QtNative.received("serialConnected", connectedDev);
    }

    @Implementation
    protected static void serialDisconnected(String connectedDev)
    {
        QtNative.received("serialDisconnected", connectedDev);
    }

    @Implementation
    protected static void usbSignalEventConnect(int vendorId)
    {
        QtNative.received("usbSignalEventConnect", vendorId);
    }

    @Implementation
    protected static void usbSignalEventDisconnect(int vendorId)
    {
        QtNative.received("usbSignalEventDisconnect", vendorId);
    }
}
