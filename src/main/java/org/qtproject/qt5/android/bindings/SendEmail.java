/*
 * Builds an email intent with a recipient, a BCC, a subject, a body and a file attachment, then
 * starts it in one matching installed client and logs the outcome under the "QEZ" tag.
 * callSendEmail is the entry point and hands its arguments to email. email queries the activities
 * that accept a send action, configures the intent for the first matching one and returns a status
 * string. Constructing an instance stores it in a static field.
 */
package org.qtproject.qt5.android.bindings;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class SendEmail {
    /**
     * Set by the constructor to the most recently created instance.
     */
    private static SendEmail m_instance = null;

    public SendEmail() {
        m_instance = this;
    }

    /**
     * email's status string is only logged, so callers learn the outcome from the log and not from
     * the returned int, which stays 0.
     */
    int callSendEmail(Context context, String pathname, String to, String subject, String message) throws IOException {
        int error = 0;
        Log.i("QEZ", "Send an E-Mail now with attachment: " + pathname);
        Log.i("QEZ", email(context, to, "", subject, message, pathname));

        return error;
    }

    String email(Context context, String to, String cc_email, String subject, String message, String pathname) throws IOException {
        // Gets a list of activities that can handle an email action
        PackageManager pm = context.getPackageManager();
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        // NEW_TASK is required when startActivity is called on a context that is not an Activity,
        // such as an application context.
        emailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // This type is used only for the activity query; a matched intent is switched to a binary
        // type before launch.
        emailIntent.setType("text/plain");

        try {
            List<ResolveInfo> resInfo = pm.queryIntentActivities(emailIntent, 0);
            Log.i("QEZ", "resInfo length: " + resInfo.size());

            for (int i = 0; i < resInfo.size(); i++) {
                ResolveInfo ri = resInfo.get(i);
                String packageName = ri.activityInfo.packageName;

                // Only the Gmail client is used
                if (packageName.contains("android.gm")) {
                    // Pinning the component makes startActivity open this exact activity, with no
                    // chooser.
                    emailIntent.setComponent(new ComponentName(packageName, ri.activityInfo.name));
                    String BCC = "cc-inbox@mail.example";
                    emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] {to});
                    emailIntent.putExtra(Intent.EXTRA_BCC, new String[] {BCC});
                    emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
                    emailIntent.putExtra(Intent.EXTRA_TEXT, message);

                    emailIntent.setType("application/octet-stream");

                    // Attach a file
                    File fileLocation = new File(pathname);
                    // fromFile builds a file-scheme URI from the path as given, and does not check
                    // that the file exists.
                    Uri path = Uri.fromFile(fileLocation);
                    emailIntent.putExtra(Intent.EXTRA_STREAM, path);
                    Log.i("QEZ", "Attachment uri: " + path.toString());

                    try {
                        context.startActivity(emailIntent);
                        Log.i("QEZ", "Message sent with attachment");
                        // Returns on the first matching activity, so later matches are never
                        // tried.
                        return "E-mail sent";
                    }
                    catch(ActivityNotFoundException exception) {
                        Log.i("QEZ", "***** There are no email clients installed.");
                        return exception.getMessage();
                    }
                    catch(RuntimeException r) {
                        Log.i("QEZ", "***** email RuntimeException: " + r.getMessage());
                        return r.getMessage();
                    }
                }
            }
            // Reached when the query returns no activities or no package name contains the match
            // string.
            return "Email not sent";
        } catch (Exception ee) {
            // Failures outside the launch, such as from the query or the loop, are caught here;
            // getMessage can be null, so the caller may receive null.
            Log.i("QEZ", "***** Error, exception: " + ee.getMessage());
            return ee.getMessage();
        }
    }
}
