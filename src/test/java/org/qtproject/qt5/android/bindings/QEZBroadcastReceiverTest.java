/*
 * Calls QEZBroadcastReceiver.onReceive directly for media intents and through the system broadcast
 * path for boot, then checks the native calls and QEZ log lines. The direct calls need no manifest
 * entry, while the boot test depends on the receiver being declared for BOOT_COMPLETED.
 */
package org.qtproject.qt5.android.bindings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/** Media and boot events delivered to the manifest's receiver. */
@RunWith(RobolectricTestRunner.class)
public class QEZBroadcastReceiverTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void mediaEventsReachTheNativeSide() {
        QEZBroadcastReceiver receiver = new QEZBroadcastReceiver();
        receiver.onReceive(app, new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file:///storage/usb1")));
        // The expected list holds no connect for /mnt/sdcard but does hold its disconnect after
        // the bad removal, so the receiver must treat this path differently on mount and on
        // removal.
        receiver.onReceive(app, new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file:///mnt/sdcard")));
        receiver.onReceive(app, new Intent(Intent.ACTION_MEDIA_REMOVED, Uri.parse("file:///storage/usb1")));
        receiver.onReceive(app, new Intent(Intent.ACTION_MEDIA_BAD_REMOVAL, Uri.parse("file:///mnt/sdcard")));

        assertEquals(Arrays.asList("mediaSignalEventConnect(/storage/usb1)",
                "mediaSignalEventDisconnect(/storage/usb1)",
                "mediaSignalEventDisconnect(/mnt/sdcard)"), TestSupport.nativeCalls());
    }

    @Test
    public void intentWithoutDataIsLoggedNotThrown() {
        new QEZBroadcastReceiver().onReceive(app, new Intent(Intent.ACTION_MEDIA_MOUNTED));

        assertTrue(TestSupport.loggedUnderQEZ("Error"));
        assertTrue(TestSupport.nativeCalls().isEmpty());
    }

    @Test
    public void bootIsDeliveredFromTheManifest() {
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // sendBroadcast only queues delivery; idling the main looper runs the receiver before the
        // log is checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(TestSupport.loggedUnderQEZ("BOOT_COMPLETE received"));
    }
}
