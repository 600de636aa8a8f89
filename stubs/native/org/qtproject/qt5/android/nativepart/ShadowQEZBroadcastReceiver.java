/*
 * Native Qt part stand-in (see QtNative): receives QEZBroadcastReceiver's native calls.
 */
package org.qtproject.qt5.android.nativepart;

import org.qtproject.qt5.android.bindings.QEZBroadcastReceiver;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBroadcastReceiver;

@Implements(QEZBroadcastReceiver.class)
public class ShadowQEZBroadcastReceiver extends ShadowBroadcastReceiver
{
    @Implementation
    protected static void mediaSignalEventConnect(String message)
    {
        QtNative.received("mediaSignalEventConnect", message);
    }

    @Implementation
    protected static void mediaSignalEventDisconnect(String message)
    {
        QtNative.received("mediaSignalEventDisconnect", message);
    }
}
