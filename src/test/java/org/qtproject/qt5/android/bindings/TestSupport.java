package org.qtproject.qt5.android.bindings;

import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbDevice;

import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/** What the tests share: the calls that reached the native Qt stand-in, and USB devices to attach. */
final class TestSupport {
    static final int FTDI = 1027;

    private TestSupport() {
    }

    /** The native calls received so far, e.g. "serialConnected(/dev/bus/usb/001/002)". */
    static List<String> nativeCalls() {
        List<String> calls = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Qt")) {
            calls.add(item.msg);
        }
        return calls;
    }

    static UsbDevice usbDevice(String name, int vendorId, String product) {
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
