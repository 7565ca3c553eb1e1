/*
 * Runs one Bluetooth connection on its own thread. Every 100 ms the loop either drains the bytes
 * already buffered on the socket and hands them to the listener, or, while a file send is active,
 * copies the next chunk of that file to the socket. The volatile flags mRuning and mFileRuning are
 * shared with callers on other threads: WriteFile switches the loop to sending, and Cancel ends
 * it. Construct the object, start it, then call Write, WriteFile or Cancel.
 */
package com.unity3d.player;

import android.bluetooth.BluetoothSocket;
import android.util.Log;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ReadThread extends Thread {

    public static final String TAG = "Unity A";

    private BluetoothSocket bluetoothSocket;
    private InputStream inS;
    private OutputStream outs;

    private DataOutputStream mOut;
    private IReadListener listener;
    private volatile boolean mRuning = true;
    private String mSocketMac;
    private FileInputStream mFileInputStream;
    /**
     * True while a file send owns the loop; incoming bytes are not read until it drops back to
     * false.
     */
    private volatile boolean mFileRuning = false;
    private long mTotalSize = 0;
    private long mCurSize = 0;
    /**
     * Counts the chunks written and is never reset, so progress is reported after the fifth chunk
     * and after every chunk from then on, including chunks of later sends.
     */
    private int mTempSendCount = 0;


    /**
     * All callbacks run on this thread, not the caller's; SendMsg carries the messages of IO and
     * interrupt errors.
     */
    public interface IReadListener {
        void ReadThreadCallback(String socketMac,byte[] data);
        void SendFileOver(String socketMac);
        void SendProgress(String socketMac,long current,long total);
        void SendMsg(String socketMac,String err);
    }

    public ReadThread(BluetoothSocket bluetoothSocket, IReadListener listener) {
        this.bluetoothSocket = bluetoothSocket;
        // The remote address tags every callback so one listener can tell connections apart.
        mSocketMac = bluetoothSocket.getRemoteDevice().getAddress();
        mRuning = true;
        try {
            inS = bluetoothSocket.getInputStream();
            outs = bluetoothSocket.getOutputStream();
            mOut = new DataOutputStream(outs);
        } catch (IOException e) {
            e.printStackTrace();
        }

        this.listener = listener;
    }

    @Override
    public void run() {
        super.run();
        if (inS == null) {
            if(listener != null) {
                listener.SendMsg(mSocketMac, "socket stream unavailable");
            }
            return;
        }
        // A 30 KB buffer reused for every file chunk.
        byte[] buff = new byte[30 * 1024];
        while (mRuning) {
            try {
                if (mFileRuning == false) {
                    // available() gives the count readable without blocking; when it is 0 the
                    // array is empty and read returns 0 at once, so the loop polls rather than
                    // blocks.
                    int available = inS.available();
                    byte[] buffRec = new byte[available];
                    int read = inS.read(buffRec);

                    if (read > 0) {
                        Log.d(TAG,"rece ///  available: "+available+"   read: "+read);
                        if(listener != null) {
                            Log.d(TAG, "JAVA<==" + bytesToHexString(buffRec, buffRec.length) + ",StackTrace:" + Log.getStackTraceString(new Throwable()));
                            listener.ReadThreadCallback(mSocketMac,buffRec);
                        }
                    }
                } else {
                    // 文件写入
                    try {
                        int len = mFileInputStream.read(buff);
                        if (len > 0) {
                            mOut.write(buff, 0, len);
                            mCurSize = mCurSize + len;
                            mTempSendCount = mTempSendCount + 1;
                            if (mTempSendCount >= 5) {
                                if(listener != null) {
                                    listener.SendProgress(mSocketMac,mCurSize, mTotalSize);
                                }
                            }
                            Log.d(TAG, "len:" + mCurSize + ",r" + len + ",total:" + mTotalSize);
                            // Completion is judged by bytes sent against the length taken in
                            // WriteFile; a 70 KB file goes out as 30, 30 and 10 KB chunks and
                            // finishes on the third pass.
                            if (mCurSize >= mTotalSize) {
                                mFileRuning = false;
                                if(listener != null) {
                                    listener.SendFileOver(mSocketMac);
                                }
                                mFileInputStream.close();
                            }

                        }
                    } catch (Exception e) {
                        // A failure here ends only the file send; the outer loop keeps running and
                        // returns to receiving.
                        mFileRuning = false;
                        Log.e(TAG, e.getMessage());
                        try {
                            mFileInputStream.close();
                        } catch (IOException closeError) {
                            Log.e(TAG, closeError.toString());
                        }
                    }
                }
                // The pause sets both the polling rate and the send speed: at most one 30 KB chunk
                // per pass, roughly 300 KB per second.
                Thread.sleep(100);
            } catch (IOException e) {
                if(listener != null) {
                    listener.SendMsg(mSocketMac,e.getMessage());
                }
            } catch (InterruptedException e) {
                if(listener != null) {
                    listener.SendMsg(mSocketMac,e.getMessage());
                }
            }
        }
    }

    public void Cancel() {
        try {

            // Clearing the flag first lets the loop exit after its current pass; outs set to null
            // makes later Write calls do nothing.
            mRuning = false;
            if(inS!=null)
                inS.close();
            if(outs!=null)
                outs.close();
            if(mFileInputStream!=null)
                mFileInputStream.close();
            inS = null;
            outs = null;
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void Write(String strContent) {
        // Encodes with the platform default charset.
        Write(strContent.getBytes());
    }

    /**
     * Writes directly on the caller's thread, independent of the loop's file sending.
     */
    public void Write(byte[] b) {
        try {
            if (outs != null) {
                Log.d(TAG, "JAVA==>" + bytesToHexString(b, b.length) + ",StackTrace:" + Log.getStackTraceString(new Throwable()));
                outs.write(b);
            }
        } catch (IOException e) {
            Log.e(TAG, "Exception during write", e);
            if(listener != null) {
                listener.SendMsg(mSocketMac,e.getMessage());
            }
        }
    }

    public void WriteFile(String path) {
        // Set once the file is open and its length taken, so the loop switches to sending. It stays
        // false if the file cannot be opened.
        try {
            mFileInputStream = new FileInputStream(path);
            File file = new File(path);
            // The position and total are set before mFileRuning, so the loop sees them once it
            // starts sending.
            mCurSize = 0;
            mTotalSize = file.length();
            mFileRuning = true;
        } catch (Exception e) {
            mFileRuning = false;
            Log.e(TAG, e.getMessage());
        }
    }

    /**
     * Formats each byte as two uppercase hex digits followed by a space, so {0x0A, (byte)0xFF}
     * gives "0A FF ". The & 255 drops the sign so negative bytes don't print as ffffffxx, and null
     * or empty input returns null.
     */
    private String bytesToHexString(byte[] data, int len) {
        if (data != null && len > 0) {
            String hexString = "";
            for (int i = 0; i < len; i++) {
                String tmp = Integer.toHexString(data[i] & 255);
                if (tmp.length() < 2) {
                    tmp = "0" + tmp;
                }
                hexString = hexString + (tmp + " ");
            }
            return hexString.toUpperCase();
        }
        return null;
    }
}
