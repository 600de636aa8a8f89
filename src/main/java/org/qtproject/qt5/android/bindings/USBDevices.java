/*
 * An activity built on the Qt activity that tracks whether it is running, and keeps the
 * application context in a static field for static helpers. It also installs a launcher shortcut
 * once and forwards USB detach broadcasts and key events to native or delegate code. onCreate
 * stores the context, sets the running flag, creates the shortcut and registers the detach
 * receiver; onDestroy unregisters it and clears the flag. getVersionCode and updateAPK read the
 * static context, so they rely on onCreate having run. Key events go to the Qt application
 * delegate when one is set, and otherwise to the base activity.
 */
package org.qtproject.qt5.android.bindings;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import com.QuaraRa.PerfectStitch.R;

import java.io.File;

public class USBDevices extends QtActivity {
    /**
     * True between onCreate and onDestroy; because it is static, it reflects the most recent
     * instance's lifecycle.
     */
    private static boolean isRunning = false;

    public static boolean getIsRunning() {
        return isRunning;
    }

    /**
     * Returns the package versionCode, or -1 when the context is not yet set or the package lookup
     * fails.
     */
    public static int getVersionCode() {
        Context context = getAppContext();

        try {
            if (context != null) {
                PackageManager manager = context.getPackageManager();
                PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
                return info.versionCode;
            } else {
                Log.e("QEZ", "Context is null");
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("QEZ", "Version Code not available");
        } catch (NullPointerException e2) {
            Log.e("QEZ", "Context is null");
        }

        return -1;
    }

    /**
     * Holds the application context rather than the activity, so the static reference does not
     * keep the activity alive; it is null until the first onCreate.
     */
    private static Context mContext;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getApplicationContext();
        isRunning = true;
        createShortcut();
        // Only detach actions reach mUsbReceiver; onDestroy must unregister it to avoid leaking
        // the receiver.
        registerReceiver(mUsbReceiver, new IntentFilter(UsbManager.ACTION_USB_DEVICE_DETACHED));
    }

    @Override
    protected void onDestroy() {
        // Unregistering a receiver that was never registered throws IllegalArgumentException, so
        // this relies on onCreate having completed.
        unregisterReceiver(mUsbReceiver);
        isRunning = false;
        super.onDestroy();
    }

    public static Context getAppContext() {
        return USBDevices.mContext;
    }

    /**
     * Hands the URL to a new UpdateAPK through execute and returns 1 once execute returns, without
     * checking any result; the context passed is null if onCreate has not run.
     */
    public static int updateAPK(String urlToDownload) {

        Log.i("QEZ", "Checking for updates");
        Context context = getAppContext();
        UpdateAPK updater = new UpdateAPK();
        updater.setContext(context);
        updater.execute(urlToDownload);

        return 1;
    }

    private void createShortcut()
    {
        // The activity-private preferences hold the SHORTCUT flag, so the install broadcast is
        // sent only until that flag is stored as true.
        SharedPreferences sharedPreferences = getPreferences(Context.MODE_PRIVATE);
        boolean thisKeyExists = sharedPreferences.contains("SHORTCUT");
        boolean thisKeyValue = sharedPreferences.getBoolean("SHORTCUT", false);
        // Skipping needs both checks to pass; on a first launch the key is absent and the value
        // defaults to false, so both log lines below print.
        if (thisKeyExists && thisKeyValue) {
            Log.i("QEZ", "Shortcut has already been created.");
        } else {

            if(!thisKeyExists) {
                Log.i("QEZ", "SHORTCUT key not found");
            }

            if(!thisKeyValue) {
                Log.i("QEZ", "SHORTCUT value is false");
            }

            // The shortcut launches QtActivity with ACTION_MAIN, not this subclass.
            Intent shortcutIntent = new Intent(getApplicationContext(),
                    QtActivity.class);

            shortcutIntent.setAction(Intent.ACTION_MAIN);

            Intent intent = new Intent();
            intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);

            // The marker file selects the alternate name and icon
            File esp = new File("/data/local/QEZ/.ESP");
            // If the marker exists but the icon file cannot be decoded, decodeFile returns null,
            // and the bundled icon is used with the alternate name.
            if(esp.exists()) {
                Bitmap tlicon = BitmapFactory.decodeFile("/data/local/QEZ/icons/TinLizzieIcon.png");
                if(tlicon != null) {
                    Resources resources = getResources();
                    float iconSize = resources.getDimension(android.R.dimen.app_icon_size);
                    // Scaled to the platform launcher icon size, with the dimension truncated to
                    // whole pixels; for example, 72.5 becomes 72 by 72.
                    tlicon = Bitmap.createScaledBitmap(tlicon, (int) iconSize, (int) iconSize, true);
                    intent.putExtra(Intent.EXTRA_SHORTCUT_ICON,tlicon);
                } else {
                    intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(getApplicationContext(), R.drawable.icon));
                }
                intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, "Quilt Magician");
            } else {
                intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, "BUTLER");
                intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(getApplicationContext(), R.drawable.icon));
            }

            // duplicate=false asks the launcher not to add a second copy of an existing shortcut.
            intent.putExtra("duplicate", false);
            intent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
            getApplicationContext().sendBroadcast(intent);

            SharedPreferences.Editor editor = sharedPreferences.edit();
            // Set after the broadcast whether or not any launcher handled it; apply writes
            // asynchronously.
            editor.putBoolean("SHORTCUT", true);
            editor.apply();

            Log.i("QEZ", "Shortcut for program has been added.");
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The notification key is swallowed: false is returned without consulting the delegate or
        // the base class.
        if (keyCode == KeyEvent.KEYCODE_NOTIFICATION){
            return false;
        }

        // Delegate dispatch needs both the delegate object and the resolved method; otherwise the
        // base activity handles the key.
        if (QtApplication.m_delegateObject != null && QtApplication.onKeyDown != null)
            return (boolean)QtApplication.invokeDelegateMethod(QtApplication.onKeyDown,keyCode,event);
        return super.onKeyDown(keyCode,event);
    }

    @Override
    public boolean super_onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode,event);
    }
    @Override
    public boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event) {
        if (QtApplication.m_delegateObject != null && QtApplication.onKeyMultiple != null)
            return (boolean)QtApplication.invokeDelegateMethod(QtApplication.onKeyMultiple,keyCode,repeatCount,event);
        return super.onKeyMultiple(keyCode,repeatCount,event);
    }
    @Override
    public boolean super_onKeyMultiple(int keyCode, int repeatCount, KeyEvent event) {
        return super.onKeyMultiple(keyCode,repeatCount,event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_NOTIFICATION){
            return false;
        }

        // Back is reported to native code on key up and returns before the delegate or
        // super.onKeyUp, so neither sees it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            on_BackKeyPressed();
            return false;
        }

        if (QtApplication.m_delegateObject != null && QtApplication.onKeyDown != null)
            return (boolean)QtApplication.invokeDelegateMethod(QtApplication.onKeyUp,keyCode,event);
        return super.onKeyUp(keyCode,event);
    }

    @Override
    public boolean super_onKeyUp(int keyCode, KeyEvent event) {
        return super.onKeyUp(keyCode,event);
    }

   /**
    * Registered in onCreate for detach actions only, and reports the detached device's vendor id
    * to native code.
    */
   private final BroadcastReceiver mUsbReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
 		    Log.i("INFO",intent.getAction());
		    Log.d("HOOPLA", "DO WE EVEN THIS?");
            UsbDevice usbDevice = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);

            if (usbDevice != null) {
                Log.i("INFO","Detached B: " + usbDevice.getDeviceId());
                // Unlike USBReceiver, this path sends every vendor to the same disconnect call.
                usbSignalEventDisconnect(usbDevice.getVendorId());
            }
        }
   };

   /**
    * Native hooks; calling one before its native library is loaded throws UnsatisfiedLinkError.
    */
   private static native void usbSignalEventConnect(int vendorId);
   private static native void usbSignalEventDisconnect(int vendorId);
   private static native void on_BackKeyPressed();
}
