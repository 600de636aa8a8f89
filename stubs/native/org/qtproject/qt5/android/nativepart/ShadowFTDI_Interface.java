/*
 * Native Qt part stand-in (see QtNative): receives FTDI_Interface's native calls.
 */
package org.qtproject.qt5.android.nativepart;

import org.qtproject.qt5.android.bindings.FTDI_Interface;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(FTDI_Interface.class)
public class ShadowFTDI_Interface
{
    @Implementation
    protected static void serialConnected(String sName)
    {
        QtNative.received("serialConnected", sName);
    }

    @Implementation
    protected static void serialDisconnected(String sName)
    {
        QtNative.received("serialDisconnected", sName);
    }

    @Implementation
    protected static void serialDataIn(byte[] bBuffer)
    {
        QtNative.received("serialDataIn", bBuffer);
    }
}
