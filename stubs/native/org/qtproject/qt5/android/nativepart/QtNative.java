/*
 * Stand-in for the app's native Qt part, the program that loads this Java side and implements its
 * native methods. It is not rebuilt here: the Robolectric shadows beside this file receive each native
 * call and hand it to this class, which writes it to the log under tag "Qt".
 */
package org.qtproject.qt5.android.nativepart;

import android.util.Log;

public class QtNative
{
    public static final String TAG = "Qt";

    /**
     * Logs "method(argument)"; a byte array is written as hex pairs, e.g. "0a ff".
     */
    static void received(String method, Object argument)
    {
        String text;
        if (argument instanceof byte[]) {
            StringBuilder hex = new StringBuilder();
            for (byte b : (byte[]) argument) {
                hex.append(hex.length() == 0 ? "" : " ").append(String.format("%02x", b));
            }
            text = hex.toString();
        } else {
            text = String.valueOf(argument);
        }
        Log.i(TAG, method + "(" + text + ")");
    }
}
