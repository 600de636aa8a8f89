/*
 * Calls SendEmail.callSendEmail with a file path, recipient, subject and body, then inspects the
 * activity Robolectric records as started. The package manager shadow decides whether an app
 * answers ACTION_SEND for text/plain. With the Gmail compose activity registered, the intent is
 * expected to target it; with none registered, nothing starts, and 0 is returned in both cases.
 */
package org.qtproject.qt5.android.bindings;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The native part sends a file by e-mail through Gmail. */
@RunWith(RobolectricTestRunner.class)
public class SendEmailTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private int send() throws Exception {
        return new SendEmail().callSendEmail(app, "/sdcard/Plan.pdf", "user@mail.example", "Plan", "Attached.");
    }

    @Test
    public void gmailGetsTheMessageWithAttachment() throws Exception {
        ResolveInfo gmail = new ResolveInfo();
        gmail.activityInfo = new ActivityInfo();
        gmail.activityInfo.packageName = "com.google.android.gm";
        gmail.activityInfo.name = "com.google.android.gm.ComposeActivityGmail";
        // The entry is keyed by an ACTION_SEND intent of type text/plain, so a lookup with another
        // action or type would not find it.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_SEND).setType("text/plain"), gmail);

        assertEquals(0, send());

        Intent sent = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.google.android.gm", sent.getComponent().getPackageName());
        assertEquals("com.google.android.gm.ComposeActivityGmail", sent.getComponent().getClassName());
        assertArrayEquals(new String[] {"user@mail.example"}, sent.getStringArrayExtra(Intent.EXTRA_EMAIL));
        // A fixed blind-copy recipient is expected on every message, while no CC extra is set.
        assertArrayEquals(new String[] {"cc-inbox@mail.example"}, sent.getStringArrayExtra(Intent.EXTRA_BCC));
        assertNull(sent.getStringArrayExtra(Intent.EXTRA_CC));
        assertEquals("Plan", sent.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Attached.", sent.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(Uri.parse("file:///sdcard/Plan.pdf"), sent.getParcelableExtra(Intent.EXTRA_STREAM));
        // The type is expected to be the generic octet-stream rather than one derived from the
        // .pdf extension.
        assertEquals("application/octet-stream", sent.getType());
    }

    @Test
    public void noGmailSendsNothing() throws Exception {
        assertEquals(0, send());

        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
