/*
 * Runs a Bluetooth RFCOMM server on its own thread. The constructor opens a listening socket with
 * a service record, and run() blocks in accept() in a loop. Each accepted socket is handed to the
 * IConnectListener, and each success or failure is reported through SendMsg with the
 * SEND_CONNECT_* codes. Cancel(), called from another thread, clears the running flag and closes
 * both sockets, which also unblocks a pending accept so the loop can exit.
 */
package com.unity3d.player;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.util.Log;

import java.io.IOException;
import java.util.UUID;

//to receive data
public class AcceptThread extends Thread {
    public static final int SEND_CONNECT_FAIL = 0;
    public static final int SEND_CONNECT_SUCCESS = 1;

    private String uuid = "288ff10f-2815-4937-a876-c0f050584934";

    private BluetoothServerSocket serverSocket;
    private BluetoothAdapter bluetoothAdapter;
    /**
     * Holds only the most recently accepted connection and is shared with Cancel, which closes
     * just that one.
     */
    BluetoothSocket socket = null;
    private IConnectListener listener;

    /**
     * Volatile so that the write made in Cancel from another thread is seen by the loop in run.
     */
    private volatile boolean mRuning = true;

    public AcceptThread(String uuid, BluetoothAdapter bluetoothAdapter, IConnectListener listener) {
        this.uuid = uuid;
        this.bluetoothAdapter = bluetoothAdapter;
        this.listener = listener;
        try {
            Log.d("Unity A", UUID.randomUUID().toString());
            // The service record always uses the fixed UUID, not the one passed in.
            serverSocket = bluetoothAdapter.listenUsingRfcommWithServiceRecord("MyopiaControl", UUID.fromString("288ff10f-2815-4937-a876-c0f050584934"));
        } catch (IOException e) {
            Log.e("Unity A", "Socket's listen() method failed", e);
        }
    }

    @Override
    public void run() {
        // Keep listening until cancelled.
        while (mRuning) {
            try {
                Log.d("Unity A", "before accept");
                // Blocks until a client connects; each new connection overwrites socket, so
                // earlier ones stay reachable only through the listener.
                socket = serverSocket.accept();
                Log.d("Unity A", "after accept");
            } catch (Exception e) {
                Log.d("Unity A", "accept Exception:" + e.toString());
                sendMSG(SEND_CONNECT_FAIL, e.toString());
                // Without a server socket (listen failed) no accept can succeed, so the thread ends.
                if (serverSocket == null) break;
                // While the server socket exists a failed accept is retried; after Cancel the
                // closed socket makes accept throw, a fail message is still sent, and the loop
                // ends at the next flag check.
                continue;
            }
            Log.d("Unity A", "run connet device");
            if (socket != null && socket.getRemoteDevice() != null) {
                sendMSG(SEND_CONNECT_SUCCESS, "succ");
                if (listener != null)
                    listener.ConnectThreadCallback(socket);
            }
        }
    }

    private void sendMSG(int state, String msg) {
        if (listener != null)
            listener.SendMsg(state, msg);
    }

    // Closes the connect socket and causes the thread to finish.
    public void Cancel() {
        try {
            // The flag is cleared before the sockets are closed so the accept failure caused by
            // the close ends the loop instead of retrying.
            mRuning = false;
            if (socket != null) {
                socket.close();
            }
            if (serverSocket != null) {
                serverSocket.close();
                Log.d("Unity A", "serverSocket.close");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public interface IConnectListener {
        /**
         * 发送消息
         *
         * @param tag tag为1则成功，tag为0则失败
         */
        void SendMsg(int tag, String msg);

        /**
         * 连接成功向上层回调，便于上层管理
         */
        void ConnectThreadCallback(BluetoothSocket socket);
    }
}
