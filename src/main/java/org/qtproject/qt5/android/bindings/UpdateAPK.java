/*
 * Runs an update in two AsyncTask steps. doInBackground, on a worker thread, streams the body of
 * the first URL into a file. onPostExecute, on the main thread, passes that file to the installer
 * with an ACTION_VIEW intent. A null result is the only failure signal between the two steps.
 * setContext must be called before execute, because the install step starts its activity through
 * that context.
 */
package org.qtproject.qt5.android.bindings;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the APK at the given URL into the external storage's Download folder, then asks the
 * system to install it. A failed download is logged and installs nothing.
 */
public class UpdateAPK extends AsyncTask<String, Void, File> {
    private Context context;

    public void setContext(Context context) {
        this.context = context;
    }

    @Override
    protected File doInBackground(String... urls) {
        HttpURLConnection connection = null;
        try {
            URL url = new URL(urls[0]);
            connection = (HttpURLConnection) url.openConnection();
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Log.e("QEZ", "Update download failed: HTTP " + connection.getResponseCode());
                return null;
            }

            File folder = new File(Environment.getExternalStorageDirectory(), "Download");
            folder.mkdirs();
            // The file takes the last segment of the URL path, so a URL ending in
            // /PerfectStitch.apk gives Download/PerfectStitch.apk, and FileOutputStream overwrites
            // an earlier file of that name.
            File apk = new File(folder, new File(url.getPath()).getName());
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(apk);
            try {
                byte[] buffer = new byte[4096];
                int count;
                while ((count = in.read(buffer)) != -1) {
                    out.write(buffer, 0, count);
                }
            } finally {
                out.close();
                in.close();
            }
            Log.i("QEZ", "Update downloaded to " + apk.getPath());
            return apk;
        } catch (Exception e) {
            Log.e("QEZ", "Update download failed: " + e.toString());
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    @Override
    protected void onPostExecute(File apk) {
        if (apk == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
        // NEW_TASK lets the intent start from a context that need not be an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
