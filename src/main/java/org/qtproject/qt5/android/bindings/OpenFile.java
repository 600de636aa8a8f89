/*
 * Opens a local file in whichever app handles ACTION_VIEW, with the MIME type guessed from the
 * file extension. The static openFile uses only the activity it is given; it logs and returns when
 * that activity is null.
 */
package org.qtproject.qt5.android.bindings;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.webkit.MimeTypeMap;

import java.io.File;

public class OpenFile extends QtActivity
{
    private static OpenFile m_instance;

    public OpenFile() {
        Log.i("QEZ", "Set m_instance");
        m_instance = this;
    }

    public static void openFile(String filePath, Activity activity) {
        if(activity == null) {
            Log.i("QEZ", "m_instance is null.  File not opened.");
            return;
        }
        else {
            MimeTypeMap myMime = MimeTypeMap.getSingleton();
            Log.i("QEZ", filePath);

            Context context = activity.getApplicationContext();

            Intent newIntent = new Intent(Intent.ACTION_VIEW);
            Log.i("QEZ", context.getPackageName());
            File fp = new File(filePath);
            // The extension is the text after the last dot, in lowercase: "a.PDF" gives "pdf". A
            // name with no dot is used whole, and an unknown extension gives a null type.
            String mimeType = myMime.getMimeTypeFromExtension(fp.getName().substring(fp.getName().lastIndexOf(".") + 1).toLowerCase());
            newIntent.setDataAndType(Uri.fromFile(fp), mimeType);
            // Needed because the intent is started from the application context rather than from
            // an activity.
            newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(newIntent);
        }
    }
}
