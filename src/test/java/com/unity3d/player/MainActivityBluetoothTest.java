package com.unity3d.player;

import static com.unity3d.player.TestSupport.read;
import static com.unity3d.player.TestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.StrictMode;
import android.view.ViewTreeObserver;

import com.tencent.bugly.crashreport.CrashReport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;

@RunWith(RobolectricTestRunner.class)
public class MainActivityBluetoothTest {

    private static final String MAC = "00:11:22:33:44:55";

    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private BluetoothAdapter adapter;
    private final RecordingListener unity = new RecordingListener(false);

    @Before
    public void setUp() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        adapter = BluetoothAdapter.getDefaultAdapter();
    }

    /** Bluetooth on, listener set, a remote device connected: the socket the remote holds. */
    private BluetoothSocket connectRemote() throws Exception {
        shadowOf(adapter).setEnabled(true);
        assertTrue(activity.SetBluetoothListener(unity));
        BluetoothDevice remote = adapter.getRemoteDevice(MAC);
        shadowOf(remote).setName("Tablet");
        BluetoothSocket link = shadowOf(TestSupport.serverSocket(activity)).deviceConnected(remote);
        assertTrue(waitFor(() -> activity.IsConnected(MAC) && readers().containsKey(MAC)));
        return link;
    }

    private java.util.Map<?, ?> readers() {
        return ReflectionHelpers.getField(activity, "mReadMap");
    }

    private void broadcast(Intent intent) {
        activity.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private int bluetoothReceivers() {
        return shadowOf(activity.getApplication()).getReceiversForIntent(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)).size();
    }

    private boolean discoverableRequested() {
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next != null && BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE.equals(next.getAction())
                && next.getIntExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, 0) == 300;
    }

    @Test
    public void startInitialisesBuglyAndKeyboardHeightChangesReachTheListener() {
        assertEquals("YOUR_BUGLY_APP_ID", CrashReport.getAppID());
        activity.SetBluetoothListener(unity);
        ViewTreeObserver observer = activity.getWindow().getDecorView().getViewTreeObserver();
        int full = ShadowDisplay.getDefaultDisplay().getHeight();
        ShadowDisplay display = shadowOf(ShadowDisplay.getDefaultDisplay());
        display.setHeight(full - 300);
        observer.dispatchOnGlobalLayout();
        display.setHeight(full - 200); // less than a keyboard's worth: not reported
        observer.dispatchOnGlobalLayout();
        display.setHeight(full);
        observer.dispatchOnGlobalLayout();
        assertEquals(Arrays.asList("KeyBoardShow(300)", "KeyBoardHide(300)"), unity.calls);
    }

    @Test
    public void setListenerWithBluetoothOnListensForConnections() throws Exception {
        shadowOf(adapter).setEnabled(true);
        assertTrue(activity.SetBluetoothListener(unity));
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(1000, request.requestCode);
        assertTrue(Arrays.asList(request.requestedPermissions).contains(Manifest.permission.ACCESS_FINE_LOCATION));
        assertTrue(discoverableRequested());
        assertNotNull(TestSupport.serverSocket(activity));
        assertEquals(1, bluetoothReceivers());
    }

    @Test
    public void setListenerWithBluetoothOffOpensBluetooth() {
        assertTrue(activity.SetBluetoothListener(unity));
        assertTrue(discoverableRequested());
        assertEquals(1, bluetoothReceivers());
        assertNull(ReflectionHelpers.getField(activity, "mAcceptThread"));
    }

    @Test
    public void setListenerWithoutAdapterFails() {
        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        assertFalse(activity.SetBluetoothListener(unity));
        assertEquals("您的设备不支持蓝牙", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void acceptedDeviceIsConnectedWithItsOwnReader() throws Exception {
        connectRemote();
        assertEquals(Collections.singletonList("OnConnectedMeListener(Tablet, " + MAC + ")"), unity.calls);
        assertTrue(readers().get(MAC) instanceof ReadThread);
        assertFalse(activity.IsConnected("66:77:88:99:AA:BB"));
    }

    @Test
    public void failedAcceptDoesNotReportTheLastDeviceAgain() throws Exception {
        connectRemote();
        ((Thread) ReflectionHelpers.getField(activity, "mAcceptThread")).interrupt();
        assertTrue(waitFor(() -> unity.calls.stream().anyMatch(c -> c.startsWith("OnError"))));
        Thread.sleep(300);
        assertEquals(1, unity.calls.stream().filter(c -> c.startsWith("OnConnectedMeListener")).count());
        assertTrue(activity.IsConnected(MAC));
    }

    @Test
    public void acceptThreadWhoseListenFailedEnds() throws Exception {
        shadowOf(adapter).setEnabled(true);
        AcceptThread thread = new AcceptThread("", adapter, null);
        ReflectionHelpers.setField(thread, "serverSocket", null);
        thread.start();
        thread.join(2000);
        assertFalse(thread.isAlive());
    }

    @Test
    public void bytesTravelBothWays() throws Exception {
        BluetoothSocket link = connectRemote();
        shadowOf(link).getInputStreamFeeder().write(new byte[]{1, 2, 3});
        assertTrue(waitFor(() -> unity.calls.contains("ReceivedData(" + MAC + ", 01 02 03)")));

        assertTrue(activity.SendBluetoothData(MAC, new byte[]{4, 5}));
        assertArrayEquals(new byte[]{4, 5}, read(shadowOf(link).getOutputStreamSink(), 2));
        assertFalse(activity.SendBluetoothData("66:77:88:99:AA:BB", new byte[]{4, 5}));
    }

    @Test
    public void fileIsSentInChunksWithProgressFromTheFifthChunk() throws Exception {
        BluetoothSocket link = connectRemote();
        byte[] content = new byte[5 * 30 * 1024 + 100];
        new Random(1).nextBytes(content);
        File file = File.createTempFile("send", ".bin");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(content);
        }
        assertTrue(activity.SendFileByMacToDevice(MAC, file.getPath()));
        assertArrayEquals(content, read(shadowOf(link).getOutputStreamSink(), content.length));
        assertTrue(waitFor(() -> unity.calls.contains("SendFileOver(" + MAC + ")")));
        assertEquals(Arrays.asList("SendProgress(" + MAC + ", 153600, 153700)", "SendProgress(" + MAC + ", 153700, 153700)",
                "SendFileOver(" + MAC + ")"), unity.calls.subList(1, unity.calls.size()));
        assertFalse(activity.SendFileByMacToDevice("66:77:88:99:AA:BB", file.getPath()));
    }

    @Test
    public void stopByMacClosesTheConnection() throws Exception {
        BluetoothSocket link = connectRemote();
        activity.StopByMac(MAC);
        assertFalse(activity.IsConnected(MAC));
        assertFalse(activity.SendBluetoothData(MAC, new byte[]{1}));
        assertFalse(link.isConnected());
    }

    @Test
    public void failedWriteDropsTheConnection() throws Exception {
        BluetoothSocket link = connectRemote();
        shadowOf(link).getOutputStreamSink().close();
        activity.SendBluetoothData(MAC, new byte[]{1});
        assertTrue(unity.calls.contains("OnDisConeectedMeListener(" + MAC + ")"));
        assertFalse(activity.IsConnected(MAC));
    }

    @Test
    public void bluetoothPowerAndStateBroadcasts() throws Exception {
        activity.SetBluetoothListener(unity);
        shadowOf(activity).clearNextStartedActivities();
        assertTrue(activity.CheckBlueToothEnable());
        shadowOf(adapter).setEnabled(true);
        assertTrue(activity.OpenBluetooth());
        assertNull(shadowOf(activity).getNextStartedActivity());
        activity.CloseBluetooth();
        assertFalse(adapter.isEnabled());

        broadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
        assertTrue(discoverableRequested());
        BluetoothServerSocket server = TestSupport.serverSocket(activity);
        shadowOf(server).deviceConnected(adapter.getRemoteDevice(MAC));
        assertTrue(waitFor(() -> activity.IsConnected(MAC)));

        broadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF));
        assertNull(ReflectionHelpers.getField(activity, "mAcceptThread"));
        assertTrue(ReflectionHelpers.<Boolean>getField(shadowOf(server), "closed"));
        assertTrue(discoverableRequested());
        assertEquals(1, bluetoothReceivers());
    }

    @Test
    public void discoverability() {
        activity.SetBluetoothListener(unity);
        shadowOf(adapter).setScanMode(BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE);
        assertTrue(activity.CheckDiscoverable());
        shadowOf(adapter).setScanMode(BluetoothAdapter.SCAN_MODE_CONNECTABLE);
        assertFalse(activity.CheckDiscoverable());

        shadowOf(activity).clearNextStartedActivities();
        assertTrue(activity.SetDiscoverableTimeout());
        assertTrue(discoverableRequested());
        broadcast(new Intent(BluetoothAdapter.ACTION_SCAN_MODE_CHANGED).putExtra(BluetoothAdapter.EXTRA_SCAN_MODE, BluetoothAdapter.SCAN_MODE_CONNECTABLE));
        assertTrue(discoverableRequested());
        broadcast(new Intent(BluetoothAdapter.ACTION_SCAN_MODE_CHANGED).putExtra(BluetoothAdapter.EXTRA_SCAN_MODE, BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE));
        assertFalse(discoverableRequested());
    }

    @Test
    public void searchReportsBondedThenFoundDevicesThenTheEnd() {
        activity.SetBluetoothListener(unity);
        BluetoothDevice bonded = adapter.getRemoteDevice("66:77:88:99:AA:BB");
        shadowOf(bonded).setName("Printer");
        shadowOf(bonded).setBondState(BluetoothDevice.BOND_BONDED);
        shadowOf(adapter).setBondedDevices(Collections.singleton(bonded));
        BluetoothDevice found = adapter.getRemoteDevice(MAC);
        shadowOf(found).setName("Tablet");
        BluetoothDevice unnamed = adapter.getRemoteDevice("00:00:00:00:00:01");

        assertTrue(activity.StartDiscovery());
        assertTrue(adapter.isDiscovering());
        broadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_STARTED));
        broadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, found).putExtra(BluetoothDevice.EXTRA_RSSI, (short) -60));
        broadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, unnamed).putExtra(BluetoothDevice.EXTRA_RSSI, (short) -70));
        broadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
        assertTrue(activity.StopDiscovery());
        assertFalse(adapter.isDiscovering());

        List<String> expected = Arrays.asList("OnSearchListener(Printer, 66:77:88:99:AA:BB, 0, 12)",
                "OnSearchListener(Tablet, " + MAC + ", -60, 10)", "OnSearchListenerOver()");
        assertEquals(expected, unity.calls);
    }

    @Test
    public void pairingBondsAndAnswersThePairingRequest() {
        activity.SetBluetoothListener(unity);
        BluetoothDevice stranger = adapter.getRemoteDevice("66:77:88:99:AA:BB");
        broadcast(new Intent(BluetoothDevice.ACTION_PAIRING_REQUEST).putExtra(BluetoothDevice.EXTRA_DEVICE, stranger));
        assertNull(shadowOf(stranger).getPairingConfirmation());
        assertNull(shadowOf(stranger).getPin());

        BluetoothDevice device = adapter.getRemoteDevice(MAC);
        shadowOf(device).setCreatedBond(true);
        assertTrue(activity.Pairing(MAC));
        assertEquals(BluetoothDevice.BOND_BONDED, device.getBondState());

        broadcast(new Intent(BluetoothDevice.ACTION_PAIRING_REQUEST).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
        assertTrue(shadowOf(device).getPairingConfirmation());
        assertArrayEquals("495991".getBytes(), shadowOf(device).getPin());
    }

    @Test
    public void shareFilePrefersTheSystemBluetoothShare() {
        // As the platform does for apps that target Android 7 or later.
        ReflectionHelpers.callStaticMethod(StrictMode.class, "enableDeathOnFileUriExposure");
        Intent send = new Intent(Intent.ACTION_SEND).setType("*/*");
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(send, Arrays.asList(
                handler("com.vendor.bluetooth", "VendorShare"), handler("com.android.bluetooth", "BluetoothOppLauncherActivity"),
                handler("com.android.mms", "Compose")));
        assertTrue(activity.ShareFile("/sdcard/record.txt"));
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(4098, started.requestCode);
        assertEquals(Intent.ACTION_SEND, started.intent.getAction());
        assertEquals("com.android.bluetooth", started.intent.getComponent().getPackageName());
        assertEquals("content", ((Uri) started.intent.getParcelableExtra(Intent.EXTRA_STREAM)).getScheme());
    }

    private static ResolveInfo handler(String process, String name) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.applicationInfo = new ApplicationInfo();
        info.activityInfo.applicationInfo.processName = process;
        info.activityInfo.packageName = process;
        info.activityInfo.name = name;
        return info;
    }

    @Test
    public void disposeReleasesEverythingAndTwiceIsHarmless() throws Exception {
        shadowOf(adapter).setEnabled(true);
        activity.SetBluetoothListener(unity);
        activity.OpenBluetooth();
        BluetoothServerSocket server = TestSupport.serverSocket(activity);
        assertEquals(1, bluetoothReceivers());

        assertTrue(activity.DisposeAndroidNative());
        assertEquals(0, bluetoothReceivers());
        assertNull(ReflectionHelpers.getField(activity, "mAcceptThread"));
        assertTrue(ReflectionHelpers.<Boolean>getField(shadowOf(server), "closed"));
        assertTrue(activity.DisposeAndroidNative());
        controller.pause().stop().destroy();
    }
}
