/*
 * Connects the app to a USB serial device through the D2xx library and passes data between it and
 * native code. The constructor gets the D2xx manager, which stays null if that fails, and every
 * later method checks for that. connect opens device index 0, sends its description to
 * serialConnected and starts a low-priority thread. Every 50 ms that thread reads whatever bytes
 * are queued and hands them to serialDataIn. ftdiSendData writes while holding a lock on the same
 * ftDev object as the reader, so reads and writes do not overlap. disconnect stops and joins the
 * reader, closes the device and calls serialDisconnected.
 */
package org.qtproject.qt5.android.bindings;

import android.content.Context;
import android.util.Log;

import com.ftdi.j2xx.D2xxManager;
import com.ftdi.j2xx.FT_Device;

public class FTDI_Interface
{
    public D2xxManager ftD2xx = null;
    public FT_Device ftDev=null;
    /**
     * Holds the description of the open device, or the placeholder " " when nothing is connected;
     * disconnect reports this value and then resets it.
     */
    public String connectedDev = " ";
    /**
     * Sets only the size of the buffer created in connect; each poll in the reader replaces
     * readData with an array of the exact queued size.
     */
    public static final int readLength = 512;
    public int readcount = 0;
    /**
     * Written by the reader thread on each poll; it holds the byte count queued at the last poll.
     */
    public int iavailable = 0;
    private Context parentContext;

    private static native void serialConnected(String sName);
    private static native void serialDisconnected(String sName);
    private static native void serialDataIn(byte[] bBuffer);
    byte[] readData;
    private static final char[] HEX_CHARS = "0123456789abcdef".toCharArray();
    public readThread read_thread;

    /**
     * Each byte becomes two lowercase hex digits and a space, so the output is three times the
     * input length and ends in a space: {0x0A, (byte)0xFF} gives "0a ff ", and an empty array
     * gives "".
     */
    public static String asHex(byte[] bytes) {
        char[] chars = new char[bytes.length * 3];
        int i = 0;
        while (i < bytes.length) {
            int index = 3*i;
            chars[index] = HEX_CHARS[(bytes[i] & 0xF0) >>> 4];
            chars[index + 1] = HEX_CHARS[bytes[i] & 0x0F];
            chars[index + 2] = ' ';
            i++;
        }
        return new String(chars);
    }

    public FTDI_Interface(Context applicationContext)
    {
        parentContext=applicationContext;
        try
        {
            ftD2xx = D2xxManager.getInstance(applicationContext);
        } catch (D2xxManager.D2xxException ex) {
            ex.printStackTrace();
            ftD2xx=null;
        }
        // When at least one device is listed, the details for index 0 are fetched and the result
        // is discarded.
        if(ftD2xx!=null)
            if(ftD2xx.createDeviceInfoList(applicationContext)>0)
            {
                ftD2xx.getDeviceInfoListDetail(0);
            }
    }

    /**
     * Uses its own manager instance, so it works without an FTDI_Interface object; it is true only
     * when at least one device is listed.
     */
    public static boolean check_device(Context applicationContext) {
        Log.d("FTDI_Driver","Calling check_device");
        D2xxManager myD2xx = null;
        try
        {
            myD2xx = D2xxManager.getInstance(applicationContext);
        } catch (D2xxManager.D2xxException ex) {
            ex.printStackTrace();
            myD2xx=null;
        }
        if(myD2xx!=null) {
            if (myD2xx.createDeviceInfoList(applicationContext) > 0) {
                Log.d("FTDI Driver","Appaerently theres a device");
                return true;
            }
        }
        return false;
    }

    public boolean openDev()
    {
        // An already open handle is kept and false is returned, which stops connect from starting
        // a second reader.
        if(ftDev != null)
        {
            if(ftDev.isOpen())
            {
                return false;
            }
        }
        // Requires ftD2xx to be non-null. Only device index 0 is opened; the open gives null when it
        // fails, for example without USB permission.
        ftDev = ftD2xx.openByIndex(parentContext, 0);
        if (ftDev != null && ftDev.isOpen()) {
            // The device is reset and set to 57600 baud, 8 data bits and no flow control before
            // the native side is told it is connected.
            ftDev.resetDevice();
            ftDev.setBitMode((byte) 0, (byte) 0);
            ftDev.setBaudRate(57600);
            ftDev.setDataCharacteristics((byte) 8, (byte) 0, (byte) 0);
            ftDev.setFlowControl((short) 0, (byte) 0, (byte) 0);
            // The name is stored before the native notice so that disconnect later reports the
            // same name.
            connectedDev = ftDev.getDeviceInfo().description.toString();
            serialConnected(connectedDev);
            return true;
        }
        else
        {
            return false;
        }
    }

    public void closeDev()
    {
        if(ftDev != null && ftDev.isOpen())
        {
            ftDev.close();
            // Clearing the handle makes ftdiSendData return 0 and lets the next openDev open the
            // device again.
            ftDev=null;
        }
    }

    private class readThread extends Thread
    {
        private volatile boolean bReadThreadGoing = true;
        readThread()
        {
            this.setPriority(Thread.MIN_PRIORITY);
        }
        /**
         * Returns whether the loop was not stopped yet, so the caller knows whether to wait for it
         * to stop.
         */
        public boolean kill()
        {
            boolean bReturn = bReadThreadGoing;
            bReadThreadGoing=false;
            return bReturn;
        }
        @Override
        public void run() {

            // The flag is checked once per pass, so after kill the loop can finish at most one
            // more sleep-and-poll cycle.
            while(true==bReadThreadGoing) {
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                }
                synchronized (ftDev) {
                    iavailable=ftDev.getQueueStatus();
                    if (iavailable > 0) {
                        // A new array sized to the queue is passed each time: 37 queued bytes give
                        // a 37-byte array for serialDataIn.
                        readData=new byte[iavailable];
                        ftDev.read(readData, iavailable);
                        serialDataIn(readData);
                    }
                }
            }
        }
    }

    /**
     * Always returns 0. closeDev and the native notice run even when nothing was connected, and in
     * that case the name passed is " ".
     */
    public int disconnect()
    {
        boolean bResult;
        if(read_thread != null)
        {
            bResult = read_thread.kill();
            if(true==bResult)
            {
                try {
                    // Waits for the loop to see the cleared flag and end before the device is closed.
                    read_thread.join();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                read_thread = null;
            }
        }
        closeDev();
        serialDisconnected(connectedDev);
        connectedDev=" ";
        return 0;
    }

    public int connect()
    {
        int result=0;
        if(ftD2xx!=null)
            if(ftD2xx.createDeviceInfoList(parentContext)>0)
            {
                // connect always returns 0. The read thread is started only when openDev opened the
                // device, so a failed open or a second connect starts none.
                if(openDev())
                {
                    readData=new byte[readLength];
                    read_thread = new readThread();
                    read_thread.start();
                }
            }
        return result;
    }

    /**
     * Refreshes the device list and returns the device count, fetching details for each index from
     * 0 to count-1; it returns 0 when the manager is null.
     */
    public int update()
    {
        int result=0;
        if(ftD2xx!=null)
        {
            int numDevs=ftD2xx.createDeviceInfoList(parentContext);
            result=numDevs;
            for(int i=0;i<numDevs;i++)
                ftD2xx.getDeviceInfoListDetail(i);
        }
        return result;
    }

    /**
     * Returns the byte count reported by write, or 0 when no device is open.
     */
    public int ftdiSendData(byte[] sSendBytes)
    {
        int bytecount=0;
        if (ftDev!=null)
        {
            if(ftDev.isOpen())
            {
                synchronized (ftDev)
                {
                    bytecount=ftDev.write(sSendBytes);
                }
            }
        }
        return bytecount;
    }
}
