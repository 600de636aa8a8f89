/*
 * Launches the app once through TestSupport.launchApp and prints the activity's class; it asserts
 * nothing, so it fails only if the launch throws.
 */
package org.qtproject.qt5.android.bindings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the app as Android would: Robolectric launches the activity of the manifest's launcher intent,
 * and the app's log is written to the console. Not one of the tests: run it with
 * mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        // Set before the launch so every log line from startup is echoed.
        ShadowLog.stream = System.out;
        System.out.println("Started " + TestSupport.launchApp().getClass().getName());
    }
}
