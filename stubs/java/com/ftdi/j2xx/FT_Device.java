/*
 * Stand-in for FTDI's D2xx device class (com.ftdi.j2xx), which no registry serves: an open FTDI device
 * as a loopback line, where the bytes written are queued and read back. Line settings are accepted and
 * have no effect on a loopback. Only the members that FTDI_Interface calls.
 */
package com.ftdi.j2xx;

import java.io.ByteArrayOutputStream;

public class FT_Device
{
    private final D2xxManager.FtDeviceInfoListNode deviceInfo;
    private final ByteArrayOutputStream queue = new ByteArrayOutputStream();
    private boolean open = true;

    FT_Device(D2xxManager.FtDeviceInfoListNode deviceInfo)
    {
        this.deviceInfo = deviceInfo;
    }

    public synchronized boolean isOpen()
    {
        return open;
    }

    public D2xxManager.FtDeviceInfoListNode getDeviceInfo()
    {
        return deviceInfo;
    }

    public synchronized void resetDevice()
    {
        queue.reset();
    }

    /**
     * This stub ignores these settings and their arguments, whereas FTDI's library sends each one
     * to the chip.
     */
    public void setBitMode(byte mask, byte mode)
    {
    }

    public void setBaudRate(int baudRate)
    {
    }

    public void setDataCharacteristics(byte dataBits, byte stopBits, byte parity)
    {
    }

    public void setFlowControl(short flowControl, byte xon, byte xoff)
    {
    }

    /**
     * Returns the number of bytes waiting to be read.
     */
    public synchronized int getQueueStatus()
    {
        return queue.size();
    }

    /**
     * Takes up to length queued bytes into data and returns how many were taken.
     */
    public synchronized int read(byte[] data, int length)
    {
        byte[] queued = queue.toByteArray();
        int count = Math.min(length, queued.length);
        System.arraycopy(queued, 0, data, 0, count);
        queue.reset();
        queue.write(queued, count, queued.length - count);
        return count;
    }

    /**
     * Queues the bytes on the loopback line and returns how many were written.
     */
    public synchronized int write(byte[] data)
    {
        queue.write(data, 0, data.length);
        return data.length;
    }

    public synchronized void close()
    {
        open = false;
        queue.reset();
    }
}
