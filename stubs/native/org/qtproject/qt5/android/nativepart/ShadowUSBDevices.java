/*
 * Native Qt part stand-in (see QtNative): receives USBDevices' native calls.
 */
package org.qtproject.qt5.android.nativepart;

import org.qtproject.qt5.android.bindings.USBDevices;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

@Implements(USBDevices.class)
public class ShadowUSBDevices extends ShadowActivity
{
    @Implementation
    protected static void usbSignalEventDisconnect(int vendorId)
    {
        QtNative.received("usbSignalEventDisconnect", vendorId);
    }

    @Implementation
    protected static void on_BackKeyPressed()
    {
        QtNative.received("on_BackKeyPressed", "");
    }
}
