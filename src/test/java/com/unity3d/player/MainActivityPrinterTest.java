package com.unity3d.player;

import static com.unity3d.player.TestSupport.bytes;
import static com.unity3d.player.TestSupport.drainPool;
import static com.unity3d.player.TestSupport.read;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;

import com.google.gson.Gson;
import com.unity3d.player.printer.PrintCheckContent;
import com.unity3d.player.printer.PrintCheckSelfContent;
import com.unity3d.player.printer.PrintTrainContent;
import com.unity3d.player.printer.PrinterCheckData;
import com.unity3d.player.printer.PrinterCheckSelfData;
import com.unity3d.player.printer.PrinterTrainData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.UUID;
import java.util.Vector;

@RunWith(RobolectricTestRunner.class)
public class MainActivityPrinterTest {

    private static final String PRINTER = "66:77:88:99:AA:BB";
    private static final byte[] STATUS_REQUEST = {0x10, 0x04, 0x02};
    private static final String CHECK_JSON = "{\"title\":\"检查报告\",\"hadtss\":1,\"exam_tongshishi\":\"4点\",\"checktssrestr\":\"正常\"}";
    private static final String CHECK_SELF_JSON = "{\"title\":\"自查报告\",\"nrapra\":1,\"nrapraarg\":\"1.50;-2.00\"}";

    private MainActivity activity;
    private final RecordingListener unity = new RecordingListener(false);
    private BluetoothSocket printer;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.SetPrinterListener(unity);
        printer = newPrinterSocket();
    }

    @After
    public void tearDown() {
        activity.DisposeAndroidNative();
    }

    /** The socket the printer's Bluetooth device hands out next. */
    private static BluetoothSocket newPrinterSocket() throws IOException {
        return BluetoothAdapter.getDefaultAdapter().getRemoteDevice(PRINTER).createRfcommSocketToServiceRecord(UUID.randomUUID());
    }

    private void connect(boolean printerAnswers) throws Exception {
        if (printerAnswers) {
            shadowOf(printer).getInputStreamFeeder().write(0x12);
        }
        assertTrue(activity.ConnectPrinter(PRINTER));
        drainPool();
    }

    private boolean toasted(int id) {
        return ShadowToast.showedToast(activity.getString(id));
    }

    @Test
    public void connectAsksTheStatusAndReportsConnected() throws Exception {
        connect(true);
        assertArrayEquals(STATUS_REQUEST, read(shadowOf(printer).getOutputStreamSink(), 3));
        assertEquals(Collections.singletonList("OnConnectedSucc()"), unity.calls);
        assertTrue(activity.HadPrinterConnected());
        assertTrue(toasted(R.string.str_conn_state_connecting));
        assertTrue(toasted(R.string.str_conn_state_connected));
    }

    @Test
    public void unreachablePrinterReportsFailure() throws Exception {
        printer.close();
        shadowOf(printer).setConnectException(new IOException("unreachable"));
        connect(false);
        assertEquals(Collections.singletonList("OnConeectedFail()"), unity.calls);
        assertFalse(activity.HadPrinterConnected());
        assertTrue(toasted(R.string.str_conn_fail));
        assertTrue(toasted(R.string.str_conn_state_disconnect));
    }

    @Test
    public void eachReceiptTypeReachesThePrinter() throws Exception {
        connect(true);
        read(shadowOf(printer).getOutputStreamSink(), 3);
        Gson gson = new Gson();
        Object[][] receipts = {
                {1, UnityHostExample.TRAINING_JSON, PrintTrainContent.getReceipt(gson.fromJson(UnityHostExample.TRAINING_JSON, PrinterTrainData.class))},
                {2, CHECK_JSON, PrintCheckContent.getReceipt(gson.fromJson(CHECK_JSON, PrinterCheckData.class))},
                {3, CHECK_SELF_JSON, PrintCheckSelfContent.getReceipt(gson.fromJson(CHECK_SELF_JSON, PrinterCheckSelfData.class))}};
        for (Object[] receipt : receipts) {
            byte[] expected = bytes((Vector<Byte>) receipt[2]);
            assertTrue(activity.PrinterContent((Integer) receipt[0], (String) receipt[1]));
            assertArrayEquals(expected, read(shadowOf(printer).getOutputStreamSink(), expected.length));
        }
    }

    @Test
    public void notConnectedAndUnreadableJsonToastAndLaterPrintsStillRun() throws Exception {
        activity.PrinterContent(1, UnityHostExample.TRAINING_JSON);
        assertTrue(toasted(R.string.str_cann_printer));

        connect(true);
        read(shadowOf(printer).getOutputStreamSink(), 3);
        activity.PrinterContent(1, "");
        activity.PrinterContent(1, UnityHostExample.TRAINING_JSON);
        byte[] expected = bytes(PrintTrainContent.getReceipt(new Gson().fromJson(UnityHostExample.TRAINING_JSON, PrinterTrainData.class)));
        assertArrayEquals(expected, read(shadowOf(printer).getOutputStreamSink(), expected.length));
        drainPool();
        assertTrue(ShadowToast.showedToast("数据解析错误"));
    }

    @Test
    public void printerThatDoesNotAnswerHasNoCommandSet() throws Exception {
        connect(false);
        assertTrue(activity.HadPrinterConnected());
        activity.PrinterContent(1, UnityHostExample.TRAINING_JSON);
        drainPool();
        assertTrue(toasted(R.string.str_choice_printer_command));
        assertEquals(3, read(shadowOf(printer).getOutputStreamSink(), 100).length);
    }

    @Test
    public void failedPrintWriteClosesThePort() throws Exception {
        connect(true);
        shadowOf(printer).getOutputStreamSink().close();
        activity.PrinterContent(1, UnityHostExample.TRAINING_JSON);
        drainPool();
        assertEquals(Arrays.asList("OnConnectedSucc()", "OnConeectedFail()"), unity.calls);
        assertFalse(activity.HadPrinterConnected());
    }

    @Test
    public void disconnectFromUnitysThreadClosesThePort() throws Exception {
        connect(true);
        Thread unityThread = new Thread(activity::DisconnectedPrinter);
        unityThread.start();
        unityThread.join(5000);
        assertFalse(unityThread.isAlive());
        drainPool();
        assertFalse(activity.HadPrinterConnected());
        assertFalse(printer.isConnected());
        assertEquals(Arrays.asList("OnConnectedSucc()", "OnConeectedFail()"), unity.calls);
        assertTrue(toasted(R.string.str_conn_state_disconnect));
        assertTrue(toasted(R.string.str_disconnect_success));
    }

    @Test
    public void disposeClosesThePrinterAndALaterConnectGetsAWorkingPool() throws Exception {
        connect(true);
        activity.DisposeAndroidNative();
        assertFalse(activity.HadPrinterConnected());
        assertEquals(Arrays.asList("OnConnectedSucc()", "OnConeectedFail()"), unity.calls);

        ShadowBluetoothDevice.reset();
        printer = newPrinterSocket();
        connect(true);
        assertTrue(activity.HadPrinterConnected());
    }
}
