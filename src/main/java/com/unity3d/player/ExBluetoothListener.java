package com.unity3d.player;

public interface ExBluetoothListener {
    //扩展
    void ReceivedData(String socketMac,byte[] data);
    void SendProgress(String socketMac,long current,long total);
    void SendFileOver(String socketMac);
    void OnConnectedMeListener(String address, String name);
    void OnError(String str);
    void OnListenerScanDevices(String str);
    void OnDisConeectedMeListener(String name);
    void KeyBoardShow(int h);
    void KeyBoardHide(int h);

    void OnSearchListener(String address,String name,int flag,int rssi);
    void OnSearchListenerOver();
}
