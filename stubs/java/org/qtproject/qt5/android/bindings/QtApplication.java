/*
 * Stand-in for Qt 5's Java class QtApplication, which the Qt for Android host supplies and no registry
 * serves. Only the members that this app calls: the delegate object that the native Qt part may set, the
 * delegate's key methods, and the call that invokes one of them on the delegate.
 */
package org.qtproject.qt5.android.bindings;

import android.app.Application;

import java.lang.reflect.Method;

public class QtApplication extends Application
{
    public static Object m_delegateObject = null;
    public static Method onKeyDown = null;
    public static Method onKeyMultiple = null;
    public static Method onKeyUp = null;

    /**
     * Invokes the method on m_delegateObject and returns its result.
     */
    public static Object invokeDelegateMethod(Method m, Object... args)
    {
        try {
            return m.invoke(m_delegateObject, args);
        } catch (Exception e) {
            // Rethrows, unlike Qt 5, which prints the stack trace and returns null.
            throw new RuntimeException(e);
        }
    }
}
