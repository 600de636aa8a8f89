/*
 * Drives FTDI_Interface against devices added to Robolectric's UsbManager shadow, with FT_Device
 * acting as a loopback, so bytes sent come back as received data. Each test checks the calls that
 * reached native code, read back in order through TestSupport.nativeCalls.
 */
package org.qtproject.qt5.android.bindings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/** The FTDI serial link as the native part drives it, and the hex dump. */
@RunWith(RobolectricTestRunner.class)
public class FTDI_InterfaceTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void attachedDeviceConnectsSendsReadsBackAndDisconnects() throws Exception {
        UsbManager usbManager = (UsbManager) app.getSystemService(Context.USB_SERVICE);
        // The true flag grants USB permission, which openByIndex needs before it returns a device.
        shadowOf(usbManager).addOrUpdateUsbDevice(
                TestSupport.usbDevice("/dev/bus/usb/001/002", TestSupport.FTDI, "FT232R USB UART"), true);

        assertTrue(FTDI_Interface.check_device(app));
        FTDI_Interface serial = new FTDI_Interface(app);
        serial.connect();
        assertEquals(2, serial.ftdiSendData(new byte[] {0x0A, (byte) 0xFF}));
        // Reading runs on a separate thread, so this polls up to 100 times at 20 ms, about two
        // seconds, until the echoed bytes reach native code as serialDataIn.
        for (int i = 0; i < 100 && !TestSupport.nativeCalls().contains("serialDataIn(0a ff)"); i++) {
            Thread.sleep(20);
        }
        assertEquals(1, serial.update());
        serial.disconnect();

        assertEquals(Arrays.asList("serialConnected(FT232R USB UART)", "serialDataIn(0a ff)",
                "serialDisconnected(FT232R USB UART)"), TestSupport.nativeCalls());
    }

    @Test
    public void failedOpenAndRepeatedConnectOrDisconnectKeepOneLink() {
        UsbManager usbManager = (UsbManager) app.getSystemService(Context.USB_SERVICE);
        UsbDevice device = TestSupport.usbDevice("/dev/bus/usb/001/004", TestSupport.FTDI, "FT232R USB UART");
        // Permission is withheld here, so openByIndex returns null and connect is expected to
        // leave no read thread.
        shadowOf(usbManager).addOrUpdateUsbDevice(device, false);
        FTDI_Interface serial = new FTDI_Interface(app);

        serial.connect();
        assertNull(serial.read_thread);
        serial.disconnect();

        shadowOf(usbManager).addOrUpdateUsbDevice(device, true);
        serial.connect();
        Object readThread = serial.read_thread;
        // A second connect on an open link must keep the same read thread; the failed attempt and
        // the extra disconnect each add one serialDisconnected with a blank name.
        serial.connect();
        assertSame(readThread, serial.read_thread);
        serial.disconnect();
        serial.disconnect();

        assertEquals(Arrays.asList("serialDisconnected( )", "serialConnected(FT232R USB UART)",
                "serialDisconnected(FT232R USB UART)", "serialDisconnected( )"), TestSupport.nativeCalls());
    }

    @Test
    public void noDeviceMeansNoLink() {
        // Only a non-FTDI vendor is attached, so check_device is false and both send and update
        // are expected to return 0.
        shadowOf((UsbManager) app.getSystemService(Context.USB_SERVICE)).addOrUpdateUsbDevice(
                TestSupport.usbDevice("/dev/bus/usb/001/003", 1133, "Mouse"), true);

        assertFalse(FTDI_Interface.check_device(app));
        FTDI_Interface serial = new FTDI_Interface(app);
        serial.connect();
        assertEquals(0, serial.ftdiSendData(new byte[] {1}));
        assertEquals(0, serial.update());
    }

    @Test
    public void asHexWritesEachByteAsTwoDigitsAndASpace() {
        assertEquals("0a ff ", FTDI_Interface.asHex(new byte[] {0x0A, (byte) 0xFF}));
        assertEquals("", FTDI_Interface.asHex(new byte[0]));
    }
}
