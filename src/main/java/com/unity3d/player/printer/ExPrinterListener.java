package com.unity3d.player.printer;

/**
 * Printer callbacks. Unity implements this and hands it in through MainActivity.SetPrinterListener.
 */
public interface ExPrinterListener {
    void OnConnectedSucc();
    void OnConeectedFail();
}
