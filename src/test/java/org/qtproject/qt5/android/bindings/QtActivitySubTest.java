/*
 * Launches QtActivitySub the way the launcher does, through TestSupport.launchApp, and checks what
 * it does on start. It sends one INSTALL_SHORTCUT broadcast for itself and requests the storage
 * permissions unless both are already granted. It also reports the manifest's version code. A
 * second launch within one test checks that the shortcut is not sent again.
 */
package org.qtproject.qt5.android.bindings;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

/** The app start through the launcher intent, its shortcut and permissions, and its version code. */
@RunWith(RobolectricTestRunner.class)
public class QtActivitySubTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private QtActivitySub launch() throws Exception {
        return (QtActivitySub) TestSupport.launchApp();
    }

    /**
     * Filters every broadcast the application has sent so far, so the count covers all launches
     * within one test.
     */
    private List<Intent> shortcutBroadcasts() {
        List<Intent> shortcuts = new ArrayList<Intent>();
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            if ("com.android.launcher.action.INSTALL_SHORTCUT".equals(sent.getAction())) {
                shortcuts.add(sent);
            }
        }
        return shortcuts;
    }

    @Test
    public void startSendsShortcutOnceAndRequestsStoragePermissions() throws Exception {
        QtActivitySub activity = launch();

        assertEquals(1, shortcutBroadcasts().size());
        Intent shortcut = shortcutBroadcasts().get(0);
        assertEquals("BUTLER", shortcut.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
        Intent.ShortcutIconResource icon = shortcut.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE);
        // Compares resource names, since the icon extra carries a resource name rather than the
        // numeric id.
        assertEquals(app.getResources().getResourceName(com.QuaraRa.PerfectStitch.R.drawable.icon), icon.resourceName);
        Intent target = shortcut.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        assertEquals(QtActivitySub.class.getName(), target.getComponent().getClassName());

        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(0, request.requestCode);
        assertArrayEquals(new String[] {Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);

        // The application outlives this second activity within the test, so the count can stay at
        // 1 only if the app remembers that the shortcut was already sent.
        launch();
        assertEquals(1, shortcutBroadcasts().size());
    }

    @Test
    public void grantedPermissionsAreNotRequested() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);

        // getLastRequestedPermission is null when no request was made.
        assertNull(shadowOf(launch()).getLastRequestedPermission());
    }

    @Test
    public void versionCodeIsTheManifests() throws Exception {
        assertEquals(1, launch().getVersionCode());
    }
}
