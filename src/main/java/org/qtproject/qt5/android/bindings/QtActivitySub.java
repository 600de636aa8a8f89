/*
 * A Qt activity that, after the base onCreate, broadcasts a launcher shortcut request at most once
 * per stored preference. It then asks for whichever external storage permissions are still
 * missing. The shortcut is recorded by a "SHORTCUT" boolean in the activity's private preferences,
 * which is set to true after the broadcast is sent. It also gives Qt callers a version-code
 * lookup, a way to start an update download and a way to post receiver registration to the UI
 * thread.
 */
package org.qtproject.qt5.android.bindings;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.QuaraRa.PerfectStitch.R;

import java.io.File;
import java.util.ArrayList;

public class QtActivitySub extends QtActivity {

    // Native part

    private static native void usbSignalEventConnect(int vendorId);
    private static native void usbSignalEventDisconnect(int vendorId);
    private static native void serialConnected(String connectedDev);
    private static native void serialDisconnected(String connectedDev);
    private static native void serialDataIn(byte[] readdata);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        createShortcut();
        psRequestPermissions();
    }

    /**
     * runOnUiThread lets this be called from a non-UI thread; the runnable gets this activity.
     */
    public void registerBroadcastReceiver() {
        Log.i("QEZ","Starting RegisterReceivableRunnable Service");
        runOnUiThread(new RegisterReceiverRunnable(this));
    }

    /**
     * Returns -1 when the package lookup fails or the context is null.
     */
    public int getVersionCode() {
        Context con = this.getApplicationContext();
        int versionCode = -1;
        try {
            versionCode = con.getPackageManager().getPackageInfo(con.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("QEZ", "Version Code not available");
        }
        catch (NullPointerException e) {
            Log.e("QEZ", "Context is null");
        }

        return versionCode;

    }
    /**
     * Returns 1 as soon as execute is called; the download's outcome is not awaited or reported
     * here.
     */
    public int updateAPK(String urlString) {
        Log.i("QEZ", "Checking for updates");
        Context con = this.getApplicationContext();
        // New Async TASK
        UpdateAPK updater = new UpdateAPK();
        // set apk context
        updater.setContext(con);
        // start getting the file
        updater.execute(urlString);

        return 1;
    }
    private void createShortcut() {
        SharedPreferences pref = getPreferences(Context.MODE_PRIVATE);
        if (pref.contains("SHORTCUT") && pref.getBoolean("SHORTCUT", false)) {
            Log.i("QEZ","Shortcut has already been created.");

        }
        else {
            // A missing key also reads as false, so both lines can be logged for the same launch.
            if(pref.contains("SHORTCUT") == false) {
                Log.i("QEZ", "SHORTCUT key not found");
            }
            if(pref.getBoolean("SHORTCUT", false) == false) {
                Log.i("QEZ", "SHORTCUT value is false");
            }

            // Define Shortcut
            Intent shortcutIntent = new Intent(getApplicationContext(), QtActivitySub.class);
            shortcutIntent.setAction(Intent.ACTION_MAIN);
            Intent addIntent = new Intent();
            addIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);

            // Use the alternate name and icon when the .ESP marker file exists
            File esp = new File("/data/data/com.QuaraRa.PerfectStitch/.ESP");
            // When the marker file exists, the icon is decoded from a PNG file and scaled to a
            // square of launcher icon size. If decoding returns null, the bundled icon is used,
            // and a different shortcut name is set.
            if (esp.exists()) {
                Bitmap bitmap = BitmapFactory.decodeFile("/data/local/QEZ/icons/TinLizzieIcon.png");
                if (bitmap != null) {
                    // getDimension gives a float in pixels, and the cast drops the fraction: 72.5
                    // becomes 72.
                    final int iconSize = (int) getResources().getDimension(android.R.dimen.app_icon_size);
                    Bitmap resizeScaledBitmap = Bitmap.createScaledBitmap(bitmap, iconSize, iconSize, true);

                    addIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON, resizeScaledBitmap);
                }
                else {
                    addIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
                            Intent.ShortcutIconResource.fromContext(getApplicationContext(), R.drawable.icon));
                }
                addIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, "Quilt Magician");
            }
            else {
                addIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, "BUTLER");
                addIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
                        Intent.ShortcutIconResource.fromContext(getApplicationContext(), R.drawable.icon));
            }

            // Asks the launcher not to add a second copy if it already has this shortcut.
            addIntent.putExtra("duplicate", false);
            addIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
            getApplicationContext().sendBroadcast(addIntent);

            // Save SHORTCUT preference
            SharedPreferences.Editor editor = pref.edit();
            editor.putBoolean("SHORTCUT", true);
            editor.apply();
            Log.i("QEZ", "Shortcut for program has been added.");
        }
    }
    /**
     * Builds a list of only the storage permissions not yet granted and, if any are missing, makes
     * a single request with request code 0; when both are granted, nothing is requested.
     */
    private void psRequestPermissions() {
        Log.i("QEZ", "Check Permissions");

        ArrayList<String> permissionList = new ArrayList<String>();

        // Check if App has READ_EXTERNAL_STORAGE permission
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) !=
                PackageManager.PERMISSION_GRANTED) {
            Log.i("QEZ", "READ_EXTERNAL_STORAGE permission has not been granted");
            permissionList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        else {
            Log.i("QEZ", "READ_EXTERNAL_STORAGE permission has already been granted");
        }

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                PackageManager.PERMISSION_GRANTED) {
            Log.i("QEZ", "WRITE_EXTERNAL_STORAGE permission has not been granted");
            permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        else {
            Log.i("QEZ", "WRITE_EXTERNAL_STORAGE permission has already been granted");
        }

        if (permissionList.size() != 0) {
            Log.i("QEZ", "Adding requested permissions");
            ActivityCompat.requestPermissions(this, permissionList.toArray(new String[0]),
                    0);
        } else {
            Log.i("QEZ", "No permissions to request");
        }
    }
}
