/*
 * When run, registers a new USBReceiver on the given activity for USB attach and detach
 * broadcasts; as a Runnable, the registration can be posted to whichever thread the caller picks.
 */
package org.qtproject.qt5.android.bindings;

import android.app.Activity;
import android.content.IntentFilter;
import android.hardware.usb.UsbManager;
import android.util.Log;

/**
 * Registers a USBReceiver on the activity for USB attach and detach, so that both reach native code.
 */
public class RegisterReceiverRunnable implements Runnable {
    private final Activity activity;

    public RegisterReceiverRunnable(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
        filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
        // Each run registers one more receiver, so running this twice would deliver every attach
        // and detach twice.
        activity.registerReceiver(new USBReceiver(), filter);
        Log.i("QEZ", "USBReceiver registered");
    }
}
