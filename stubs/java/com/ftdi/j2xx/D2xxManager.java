/*
 * Stand-in for FTDI's D2xx driver library (com.ftdi.j2xx), which no registry serves. A device driver is
 * not rebuilt here: this plain stand-in lists the FTDI devices (vendor 1027) that Android's UsbManager
 * reports, describes each by its product name, and opens one that the app may use as a loopback line (see
 * FT_Device). Only the members that FTDI_Interface calls.
 */
package com.ftdi.j2xx;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import java.util.ArrayList;
import java.util.List;

public class D2xxManager
{
    private static final int FTDI_VENDOR_ID = 1027;
    private static D2xxManager instance;

    private final List<FtDeviceInfoListNode> deviceInfoList = new ArrayList<FtDeviceInfoListNode>();

    public static class D2xxException extends Exception
    {
        public D2xxException(String message)
        {
            super(message);
        }
    }

    public static class FtDeviceInfoListNode
    {
        public String description;
        UsbDevice usbDevice;
    }

    /**
     * Throws when the context offers no USB host service to list devices with.
     */
    public static synchronized D2xxManager getInstance(Context context) throws D2xxException
    {
        if (context == null || context.getSystemService(Context.USB_SERVICE) == null) {
            throw new D2xxException("No USB host service");
        }
        if (instance == null) {
            instance = new D2xxManager();
        }
        return instance;
    }

    /**
     * Lists the attached FTDI devices anew and returns their count.
     */
    public synchronized int createDeviceInfoList(Context context)
    {
        UsbManager usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        deviceInfoList.clear();
        for (UsbDevice device : usbManager.getDeviceList().values()) {
            if (device.getVendorId() == FTDI_VENDOR_ID) {
                FtDeviceInfoListNode node = new FtDeviceInfoListNode();
                node.description = device.getProductName();
                node.usbDevice = device;
                deviceInfoList.add(node);
            }
        }
        return deviceInfoList.size();
    }

    public synchronized FtDeviceInfoListNode getDeviceInfoListDetail(int index)
    {
        return index < deviceInfoList.size() ? deviceInfoList.get(index) : null;
    }

    /**
     * Returns null when the device cannot be opened: no such index, or no USB permission for it yet.
     */
    public synchronized FT_Device openByIndex(Context context, int index)
    {
        FtDeviceInfoListNode node = getDeviceInfoListDetail(index);
        UsbManager usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        if (node == null || !usbManager.hasPermission(node.usbDevice)) {
            return null;
        }
        // The returned device is a loopback held in memory; this stub opens no USB connection,
        // whereas FTDI's library opens the device through UsbManager before returning it.
        return new FT_Device(node);
    }
}
