/*
 * Starts USBDevices with an FTDI attach intent, as the system would, and checks its running flag,
 * static accessors and key handling. Keys are tested without and with a Qt delegate. The delegate
 * is set through the static fields QtApplication.m_delegateObject and QtApplication.onKeyDown and
 * is cleared after each test.
 */
package org.qtproject.qt5.android.bindings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Looper;
import android.view.KeyEvent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;

/** USBDevices started by an FTDI attach, and its key rules. */
@RunWith(RobolectricTestRunner.class)
public class USBDevicesTest {
    /** A Qt delegate that answers key events with true and remembers the last key. */
    public static class KeyDelegate {
        /**
         * -1 means no key has reached the delegate yet.
         */
        public int lastKey = -1;

        /**
         * Found by reflection in keysFollowTheQtRules, so the name and the (int, KeyEvent)
         * signature must stay as they are.
         */
        public boolean onKeyDown(int keyCode, KeyEvent event) {
            lastKey = keyCode;
            return true;
        }
    }

    private static final UsbDevice FT232R =
            TestSupport.usbDevice("/dev/bus/usb/001/002", TestSupport.FTDI, "FT232R");

    private ActivityController<USBDevices> start() {
        return Robolectric.buildActivity(USBDevices.class,
                TestSupport.usbIntent(UsbManager.ACTION_USB_DEVICE_ATTACHED, FT232R)).setup();
    }

    @After
    public void clearDelegate() {
        // These fields are static and outlive the test, so a delegate left set would change key
        // results in later tests.
        QtApplication.m_delegateObject = null;
        QtApplication.onKeyDown = null;
    }

    @Test
    public void runsWhileAliveAndReportsDetach() {
        ActivityController<USBDevices> controller = start();

        assertTrue(USBDevices.getIsRunning());
        assertNotNull(USBDevices.getAppContext());
        assertEquals(1, USBDevices.getVersionCode());
        // The first broadcast is expected to be the shortcut, and it must target QtActivity rather
        // than USBDevices.
        Intent shortcut = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        Intent target = shortcut.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        assertEquals(QtActivity.class.getName(), target.getComponent().getClassName());

        controller.get().sendBroadcast(TestSupport.usbIntent(UsbManager.ACTION_USB_DEVICE_DETACHED, FT232R));
        // Delivery is queued; idling runs the receiver, so the detach reaches native code as a
        // disconnect carrying vendor 1027.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.singletonList("usbSignalEventDisconnect(1027)"), TestSupport.nativeCalls());

        controller.pause().stop().destroy();
        assertFalse(USBDevices.getIsRunning());
    }

    @Test
    public void keysFollowTheQtRules() throws Exception {
        USBDevices activity = start().get();
        KeyEvent event = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK);

        // BACK on key-up is expected to call native code and return false; NOTIFICATION is
        // expected to return false on both down and up.
        assertFalse(activity.onKeyUp(KeyEvent.KEYCODE_BACK, event));
        assertEquals(Collections.singletonList("on_BackKeyPressed()"), TestSupport.nativeCalls());
        assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_NOTIFICATION, event));
        assertFalse(activity.onKeyUp(KeyEvent.KEYCODE_NOTIFICATION, event));

        // Without a delegate the Activity default answers: it tracks BACK key-down.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, event));
        assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_A, event));

        KeyDelegate delegate = new KeyDelegate();
        QtApplication.m_delegateObject = delegate;
        QtApplication.onKeyDown = KeyDelegate.class.getMethod("onKeyDown", int.class, KeyEvent.class);
        // With a delegate set, the key-down result comes from its onKeyDown, which also stores the
        // key code.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_A, event));
        assertEquals(KeyEvent.KEYCODE_A, delegate.lastKey);
    }
}
