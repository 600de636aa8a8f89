/*
 * Reacts to system broadcasts. isQtActivityRunning always returns true, so BOOT_COMPLETED is only
 * logged and never starts an activity, and media events are always sent on. A mount passes its
 * path to mediaSignalEventConnect unless the path contains "/mnt/sdcard". A removal, unmount or
 * bad removal passes its path to mediaSignalEventDisconnect. Any Exception, such as one from a
 * null action or null data, is caught and logged.
 */
package org.qtproject.qt5.android.bindings;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class QEZBroadcastReceiver extends BroadcastReceiver
{
    public QEZBroadcastReceiver()
    {
    }

    private native static void mediaSignalEventConnect(String message);
    private native static void mediaSignalEventDisconnect(String message);

    public boolean isQtActivityRunning() {
        return true;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            String action = intent.getAction();
            Log.i("QEZ", action);

            if (action.equals("android.intent.action.BOOT_COMPLETED")) {

                if (isQtActivityRunning() == true) {
                    Log.i("QEZ", "BOOT_COMPLETE received -> PerfectStitch Already Launched");
                    return;  //it's already running
                }
                else {
                    Log.i("QEZ", "BOOT_COMPLETE received -> Launching PerfectStitch");
                    try {
                        Intent startIntent = new Intent(context, QtActivity.class);
                        startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(startIntent);
                    } catch (Error ex) {
                        ex.printStackTrace();
                    }
                }
            }
            else {
                if (isQtActivityRunning() == true) {

                    if (action.equals("android.intent.action.MEDIA_MOUNTED")) {

                        // Example: a mount at "/mnt/usb1" is reported, while one under
                        // "/mnt/sdcard" is ignored.
                        if (!intent.getData().getPath().contains("/mnt/sdcard")) {
                            mediaSignalEventConnect(intent.getData().getPath());
                        }
                    } else if (action.equals("android.intent.action.MEDIA_REMOVED") ||
                            action.equals("android.intent.action.MEDIA_UNMOUNTED") ||
                            action.equals("android.intent.action.MEDIA_BAD_REMOVAL")) {
                        mediaSignalEventDisconnect(intent.getData().getPath());
                    }
                }
            }

        }
        catch(Exception ex)
        {
            Log.i("QEZ","Error" + ex.toString());
        }

    }
}
