/*
 * Stand-in for Qt 5's Java class QtActivity, which the Qt for Android host supplies and no registry
 * serves. Only the members that this app calls: the super_ methods by which a Qt delegate reaches the
 * Activity defaults. The real class also loads the native Qt part, which is not here.
 */
package org.qtproject.qt5.android.bindings;

import android.app.Activity;
import android.view.KeyEvent;

/**
 * Unlike Qt 5's QtActivity, this never forwards key events to the delegate.
 */
public class QtActivity extends Activity
{
    public boolean super_onKeyDown(int keyCode, KeyEvent event)
    {
        return super.onKeyDown(keyCode, event);
    }

    public boolean super_onKeyMultiple(int keyCode, int repeatCount, KeyEvent event)
    {
        return super.onKeyMultiple(keyCode, repeatCount, event);
    }

    public boolean super_onKeyUp(int keyCode, KeyEvent event)
    {
        return super.onKeyUp(keyCode, event);
    }
}
