/*
 * Every callback method funnels into record. That method turns the name and arguments into one
 * line of text and appends it to the shared calls list. When the constructor flag is set, it also
 * echoes that line to standard output. Tests read calls from their own thread, while the plug-in's
 * threads add entries as callbacks fire.
 */
package com.unity3d.player;

import com.unity3d.player.printer.ExPrinterListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Plays Unity's listeners: records each callback as "Name(arg, arg)", and prints it when asked.
 */
public class RecordingListener implements ExBluetoothListener, ExPrinterListener {

    /**
     * Written from whichever thread fires a callback and read by the test thread through waitFor,
     * hence the synchronized wrapper.
     */
    public final List<String> calls = Collections.synchronizedList(new ArrayList<String>());
    private final boolean print;

    public RecordingListener(boolean print) {
        this.print = print;
    }

    private void record(String name, Object... args) {
        StringBuilder call = new StringBuilder(name).append('(');
        for (int i = 0; i < args.length; i++) {
            // The separator goes only before the second and later arguments. Byte arrays go
            // through hex, and anything else goes through StringBuilder.append(Object), so a null
            // prints "null". For example, record("SendProgress", "AA", 3L, 10L) gives
            // "SendProgress(AA, 3, 10)".
            call.append(i > 0 ? ", " : "").append(args[i] instanceof byte[] ? hex((byte[]) args[i]) : args[i]);
        }
        calls.add(call.append(')').toString());
        if (print) {
            // Printed from the same builder after the closing bracket is added, so the echoed text
            // matches the recorded entry.
            System.out.println("callback " + call);
        }
    }

    public static String hex(byte[] bytes) {
        StringBuilder s = new StringBuilder();
        for (byte b : bytes) {
            // Each byte becomes two uppercase hex digits, separated by single spaces, so {0x1B,
            // 0x40} gives "1B 40". An empty array gives "".
            s.append(s.length() > 0 ? " " : "").append(String.format("%02X", b));
        }
        return s.toString();
    }

    /**
     * Each method forwards its own name, spelled as the interface declares it, and its arguments
     * unchanged.
     */
    public void ReceivedData(String socketMac, byte[] data) { record("ReceivedData", socketMac, data); }
    public void SendProgress(String socketMac, long current, long total) { record("SendProgress", socketMac, current, total); }
    public void SendFileOver(String socketMac) { record("SendFileOver", socketMac); }
    public void OnConnectedMeListener(String name, String address) { record("OnConnectedMeListener", name, address); }
    public void OnError(String str) { record("OnError", str); }
    public void OnListenerScanDevices(String str) { record("OnListenerScanDevices", str); }
    public void OnDisConeectedMeListener(String address) { record("OnDisConeectedMeListener", address); }
    public void KeyBoardShow(int h) { record("KeyBoardShow", h); }
    public void KeyBoardHide(int h) { record("KeyBoardHide", h); }
    public void OnSearchListener(String name, String address, int rssi, int bondState) { record("OnSearchListener", name, address, rssi, bondState); }
    public void OnSearchListenerOver() { record("OnSearchListenerOver"); }
    public void OnConnectedSucc() { record("OnConnectedSucc"); }
    public void OnConeectedFail() { record("OnConeectedFail"); }
}
