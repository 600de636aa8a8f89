/*
 * Registers USBReceiver through QtActivitySub.registerBroadcastReceiver. It then sends attach and
 * detach broadcasts for an FTDI device, another device and no device, and checks the native calls
 * in order.
 */
package org.qtproject.qt5.android.bindings;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** Once the native part registers the receiver, USB attach and detach reach it. */
@RunWith(RobolectricTestRunner.class)
public class USBReceiverTest {
    @Test
    public void attachAndDetachReachTheNativeSide() {
        QtActivitySub activity = Robolectric.buildActivity(QtActivitySub.class).setup().get();
        activity.registerBroadcastReceiver();
        // This first idle lets any registration posted to the main thread run before broadcasts
        // are sent.
        shadowOf(Looper.getMainLooper()).idle();

        UsbDevice ftdi = TestSupport.usbDevice("/dev/bus/usb/001/002", TestSupport.FTDI, "FT232R");
        UsbDevice other = TestSupport.usbDevice("/dev/bus/usb/001/003", 1133, "Mouse");
        // An attach without a device extra is expected to produce no native call.
        activity.sendBroadcast(TestSupport.usbIntent(UsbManager.ACTION_USB_DEVICE_ATTACHED, null));
        activity.sendBroadcast(TestSupport.usbIntent(UsbManager.ACTION_USB_DEVICE_ATTACHED, ftdi));
        activity.sendBroadcast(TestSupport.usbIntent(UsbManager.ACTION_USB_DEVICE_ATTACHED, other));
        activity.sendBroadcast(TestSupport.usbIntent(UsbManager.ACTION_USB_DEVICE_DETACHED, ftdi));
        activity.sendBroadcast(TestSupport.usbIntent(UsbManager.ACTION_USB_DEVICE_DETACHED, other));
        shadowOf(Looper.getMainLooper()).idle();

        // The FTDI device is reported through the serial calls by its path, while the other device
        // is reported through the USB calls by its vendor id.
        assertEquals(Arrays.asList(
                "serialConnected(/dev/bus/usb/001/002)",
                "usbSignalEventConnect(1133)",
                "serialDisconnected(FTDI Detached: /dev/bus/usb/001/002)",
                "usbSignalEventDisconnect(1133)"), TestSupport.nativeCalls());
    }
}
