/*
 * Native calls and app log lines are both read from Robolectric's ShadowLog, under the tags Qt and
 * QEZ, and Robolectric clears that log between tests, so each test sees only its own entries. USB
 * devices are built with the platform's UsbDevice.Builder and wrapped in intents shaped like
 * system broadcasts.
 */
package org.qtproject.qt5.android.bindings;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/**
 * What the tests and StartApp share: the app's launch, the calls that reached the native Qt stand-in,
 * the app's log, and USB devices to attach.
 */
final class TestSupport {
    /**
     * The vendor id that the loopback D2xxManager lists; devices of any other vendor are skipped
     * by it.
     */
    static final int FTDI = 1027;

    private TestSupport() {
    }

    /** Launches the activity of the manifest's launcher intent, as Android starts the app. */
    static Activity launchApp() throws ClassNotFoundException {
        Application app = RuntimeEnvironment.getApplication();
        // Resolved from the manifest, so changing the launcher activity there changes which class
        // every launch test starts.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // setup runs create, start, postCreate, resume and visible, so work done at startup, such
        // as broadcasts and permission requests, has finished on return.
        return Robolectric.buildActivity(Class.forName(launcher.getComponent().getClassName())
                .asSubclass(Activity.class), launcher).setup().get();
    }

    /** Whether the app logged a line under QEZ that starts with prefix. */
    static boolean loggedUnderQEZ(String prefix) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("QEZ")) {
            // Matches a prefix, so callers can ignore the variable tail of a message, such as an
            // exception text.
            if (item.msg.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    /** The native calls received so far, e.g. "serialConnected(/dev/bus/usb/001/002)". */
    static List<String> nativeCalls() {
        List<String> calls = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Qt")) {
            calls.add(item.msg);
        }
        return calls;
    }

    /** A USB broadcast of the action, carrying the device unless it is null. */
    static Intent usbIntent(String action, UsbDevice device) {
        Intent intent = new Intent(action);
        if (device != null) {
            intent.putExtra(UsbManager.EXTRA_DEVICE, device);
        }
        return intent;
    }

    static UsbDevice usbDevice(String name, int vendorId, String product) {
        // Only the device name, vendor and product name vary; the other descriptor fields are
        // fixed, and no configurations are given.
        return new UsbDevice.Builder(name, vendorId, 0x6001, 0, 0, 0, "Maker", product, "1.0",
                new UsbConfiguration[0], "SN1", false, false, false, false, false)
                .build(new IUsbSerialReader.Stub() {
                    @Override
                    public String getSerial(String packageName) {
                        return "SN1";
                    }
                });
    }
}
