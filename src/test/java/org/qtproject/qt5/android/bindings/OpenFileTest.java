/*
 * Checks OpenFile.openFile by the intent Robolectric records as started: an ACTION_VIEW on a file
 * URI with a MIME type, and no intent at all for a null activity.
 */
package org.qtproject.qt5.android.bindings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The native part opens a file in the app that views its type. */
@RunWith(RobolectricTestRunner.class)
public class OpenFileTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void fileIsViewedByItsType() {
        Activity activity = Robolectric.buildActivity(QtActivitySub.class).setup().get();
        OpenFile.openFile("/sdcard/Plan.PDF", activity);

        Intent view = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("file:///sdcard/Plan.PDF", view.getDataString());
        // The extension is upper case here, so the expected type shows it is matched regardless of
        // case.
        assertEquals("application/pdf", view.getType());
        assertTrue((view.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void nullActivityOpensNothing() {
        OpenFile.openFile("/sdcard/Plan.PDF", null);

        // getNextStartedActivity returns null when nothing was started; an exception thrown by
        // openFile would fail this test rather than pass it.
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
