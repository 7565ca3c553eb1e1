/*
 * Declares the callbacks a host implements to receive Bluetooth events: incoming bytes, file-send
 * progress and completion, connection, disconnection, errors, scan and search results, and
 * keyboard height changes.
 */
package com.unity3d.player;

public interface ExBluetoothListener {
    //扩展
    void ReceivedData(String socketMac,byte[] data);
    void SendProgress(String socketMac,long current,long total);
    void SendFileOver(String socketMac);
    void OnConnectedMeListener(String name, String address);
    void OnError(String str);
    void OnListenerScanDevices(String str);
    void OnDisConeectedMeListener(String address);
    void KeyBoardShow(int h);
    void KeyBoardHide(int h);

    void OnSearchListener(String name,String address,int rssi,int bondState);
    void OnSearchListenerOver();
}
