/*
 * Turns USB attach and detach broadcasts into NativeFunctions calls. Vendor id 1027 goes to the
 * serial connect and disconnect calls, and every other vendor goes to the generic USB signal
 * calls. Intents that have no device extra or carry any other action are only logged.
 */
package org.qtproject.qt5.android.bindings;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.util.Log;

public class USBReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i("QEZ", "USBReceiver onReceive Called with intent: " + intent.getAction());
        UsbDevice usbDevice = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
        if(usbDevice != null) {
            Log.i("INFO", "USB Signal From: " + usbDevice.getDeviceId());
            // Actions are compared by string equality; any action other than attach or detach
            // causes no native call.
            if (intent.getAction().equals(UsbManager.ACTION_USB_DEVICE_ATTACHED)) {
                Log.i("QEZ", "USB Device Attached");

                // Vendor 1027 (0x0403) is FTDI, handled as a serial adapter
                if (usbDevice.getVendorId() == 1027) {
                    // The serial path passes the device name, such as a /dev/bus/usb path, rather
                    // than the vendor id.
                    NativeFunctions.serialConnected(usbDevice.getDeviceName());
                } else {
                    Log.i("INFO", "USB Name: " + usbDevice.getDeviceName());
                    NativeFunctions.usbSignalEventConnect(usbDevice.getVendorId());
                }
            } else if (intent.getAction().equals(UsbManager.ACTION_USB_DEVICE_DETACHED)) {
                Log.i("QEZ", "USB Device Dettached");
                if (usbDevice.getVendorId() == 1027) {
                    // The native side receives the device name with a fixed prefix here, unlike
                    // the bare name it receives on connect.
                    NativeFunctions.serialDisconnected("FTDI Detached: " + usbDevice.getDeviceName());
                } else {
                    NativeFunctions.usbSignalEventDisconnect(usbDevice.getVendorId());
                }
            }
        }
    }
}
