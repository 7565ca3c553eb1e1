/*
 * Drives MainActivity under Robolectric through one fixed order. A listener is registered and a
 * remote device connects through the activity's server socket. Bytes pass in through the socket's
 * input feeder and out through its output sink. A printer is then connected and sent a training
 * receipt. Each step waits on recorded callbacks or drains the printer pool before the next step,
 * and results are printed rather than asserted.
 */
package com.unity3d.player;

import static com.unity3d.player.TestSupport.read;
import static com.unity3d.player.TestSupport.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import com.unity3d.player.printer.PrintTrainContent;
import com.unity3d.player.printer.PrinterTrainData;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.Charset;
import java.util.UUID;

/**
 * Plays Unity's part: starts MainActivity, hands in listeners that print each callback, lets a
 * remote device connect and trade bytes, then connects a printer and prints a training record.
 * Start it with: mvn -q test -Dtest=UnityHostExample
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {

    /**
     * Parsed by Gson into PrinterTrainData both inside PrinterContent and below, so both sides
     * build the same receipt; it holds a single item, of traintype 21.
     */
    static final String TRAINING_JSON = "{\"PrintDate\":\"2026-12-17 10:00\",\"Name\":\"张三\",\"Sex\":\"男\",\"Age\":9,"
            + "\"Telphone\":\"12345678\",\"HospitalName\":\"视光中心\",\"ItemList\":[{\"traintype\":21,"
            + "\"createtime\":\"2026-12-17\",\"createtimehour\":\"09:30\",\"sumtime\":\"10\",\"traintime\":\"8\","
            + "\"eyeNMT\":0,\"accuracy\":\"90%\",\"score\":95}]}";

    @Test
    public void run() throws Exception {
        // setup() takes the activity through its start-up callbacks, so the accept thread that
        // TestSupport.serverSocket reaches by reflection already exists.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecordingListener unity = new RecordingListener(true);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // The adapter is enabled before the listener is set, and the call's return value is
        // printed as is.
        shadowOf(adapter).setEnabled(true);
        System.out.println("SetBluetoothListener -> " + activity.SetBluetoothListener(unity));

        String remoteMac = "00:11:22:33:44:55";
        BluetoothDevice remote = adapter.getRemoteDevice(remoteMac);
        shadowOf(remote).setName("Tablet");
        // Hands the remote device to the activity's accept thread and returns the test's end of
        // the link.
        BluetoothSocket link = shadowOf(TestSupport.serverSocket(activity)).deviceConnected(remote);
        // waitFor gives up after about five seconds without throwing, so the next line prints
        // whatever state was reached.
        waitFor(() -> activity.IsConnected(remoteMac));
        System.out.println("IsConnected -> " + activity.IsConnected(remoteMac));

        // Bytes written to the feeder become readable on the activity's end of the socket; the
        // wait ends once a ReceivedData entry is recorded.
        shadowOf(link).getInputStreamFeeder().write("hello".getBytes());
        waitFor(() -> unity.calls.stream().anyMatch(c -> c.startsWith("ReceivedData")));
        System.out.println("SendBluetoothData -> " + activity.SendBluetoothData(remoteMac, "hi".getBytes()));
        // Reads exactly the two bytes of "hi" from what the activity wrote to the link.
        System.out.println("remote received: " + new String(read(shadowOf(link).getOutputStreamSink(), 2)));

        String printerMac = "66:77:88:99:AA:BB";
        BluetoothSocket printer = adapter.getRemoteDevice(printerMac).createRfcommSocketToServiceRecord(UUID.randomUUID());
        shadowOf(printer).getInputStreamFeeder().write(0x12); // the printer's answer to the status request
        activity.SetPrinterListener(unity);
        System.out.println("ConnectPrinter -> " + activity.ConnectPrinter(printerMac));
        waitFor(() -> unity.calls.contains("OnConnectedSucc()"));
        System.out.println("PrinterContent -> " + activity.PrinterContent(1, TRAINING_JSON));
        // The receipt is rebuilt from the same JSON, so the read length follows the receipt layout
        // instead of a fixed count.
        int receipt = PrintTrainContent.getReceipt(new Gson().fromJson(TRAINING_JSON, PrinterTrainData.class)).size();
        byte[] printed = read(shadowOf(printer).getOutputStreamSink(), 3 + receipt);
        // Lets queued serial printer tasks finish and runs what they posted to the main looper, so
        // the toasts below are counted afterwards.
        TestSupport.drainPool();
        System.out.println("printer received " + printed.length + " bytes: " + RecordingListener.hex(printed));
        // Decoded in GB18030 to match EscCommand.addText. Control bytes other than the newline
        // 0x0A turn into dots, so ESC @ shows as ".@" while lines still break.
        System.out.println("as text: " + new String(printed, Charset.forName("GB18030")).replaceAll("[\\x00-\\x09\\x0b-\\x1f]", "."));
        System.out.println("toasts shown: " + ShadowToast.shownToastCount() + ", the latest: " + ShadowToast.getTextOfLatestToast());
        System.out.println("DisposeAndroidNative -> " + activity.DisposeAndroidNative());
        // Drains again so the tasks that DisposeAndroidNative queues run before the method
        // returns.
        TestSupport.drainPool();
    }
}
