package com.unity3d.player.printer;

/**
 * BluetoothReceiver declares a field of this type; nothing creates it.
 */
public class CheckWifiConnThread {
}
