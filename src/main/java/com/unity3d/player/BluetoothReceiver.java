/*
 * Turns Bluetooth system broadcasts into callbacks on an IBluetoothFilterListener, choosing the
 * branch by the intent action: device found, discovery start and finish, pairing request, adapter
 * state and scan mode. Found devices and their signal strengths are cached by name. When discovery
 * finishes, that cache is merged into a device list. Pairing requests are answered automatically
 * only for the address held in the static pairingAddress. The caches are never cleared here, so
 * results build up over repeated discoveries.
 */
package com.unity3d.player;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.unity3d.player.printer.CheckWifiConnThread;
import com.unity3d.player.printer.ThreadPool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BluetoothReceiver extends BroadcastReceiver {
    private Context mContext;
    private final static String TAG = "BluetoothReceiver";
    private static final int DEFAULT_RSSI = 1;
    private IBluetoothFilterListener mIBluetoothFilterListener;
    /**
     * Keyed by device name, not address: two devices with the same name leave only the one found
     * last.
     */
    private Map<String, BluetoothDevice> mBluetoothMap = new HashMap<String, BluetoothDevice>();
    /**
     * Signal strength per device name, taken from the latest ACTION_FOUND broadcast for that name.
     */
    private Map<String, Integer> mBluetoothRSSIMap = new HashMap<String, Integer>();
    /**
     * Only grows; contains() relies on BluetoothDevice equality, which is by address, so a device
     * is added once even when found again.
     */
    private List<BluetoothDevice> mBlueList = new ArrayList<BluetoothDevice>();
    private String DEFAULT_PIN = "495991";
    // Set by MainActivity.Pairing: only a request from this device is confirmed here.
    public static String pairingAddress;

    private CheckWifiConnThread checkWifiConnThread;
    private ThreadPool threadPool;
    private int id = 0;

    /**
     * 广播监听
     */
    public interface IBluetoothFilterListener {

        void GetOneBluetoothDevice(String name, String address, int rssi, int bondState);

        void GetAllBluetoothDevice();

        void GetBluetoothDeviceBegin();

        void BluetoothState(int state);

        void ChangeBluetoothScanMode(int scanMode);
    }

    public BluetoothReceiver(IBluetoothFilterListener mIBluetoothFilterListener) {

        this.mIBluetoothFilterListener = mIBluetoothFilterListener;

    }

    @Override
    public void onReceive(Context context, Intent intent) {
        mContext = context;
        String action = intent.getAction();
        Log.d("Unity A", "收到推送" + action);

        if (BluetoothDevice.ACTION_FOUND.equals(action)) {
            BluetoothDevice bluetoothDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            String mBlueName = bluetoothDevice.getName();

            Log.d("Unity A", bluetoothDevice.getName() + "_" + bluetoothDevice.getAddress());
            // A device with a null, empty or whitespace-only name is skipped entirely and never
            // reaches the maps or the listener.
            if (!IsNullOrBlank(mBlueName)) {
                mBluetoothMap.remove(bluetoothDevice.getName());
                mBluetoothMap.put(bluetoothDevice.getName(), bluetoothDevice);

                mBluetoothRSSIMap.remove(bluetoothDevice.getName());
                // Read as a short; Bundle.getShort gives 0 when the extra is absent.
                short rssi = intent.getExtras().getShort(BluetoothDevice.EXTRA_RSSI);
                Log.d("Unity A", bluetoothDevice.getName() + "_" + bluetoothDevice.getAddress() + "_" + rssi);
                mBluetoothRSSIMap.put(bluetoothDevice.getName(), (int) rssi);
                if (mIBluetoothFilterListener != null) {
                    mIBluetoothFilterListener.GetOneBluetoothDevice(mBlueName, bluetoothDevice.getAddress(), rssi,
                            bluetoothDevice.getBondState());
                }
            }
        } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
            String data = "";
            // Copies every cached device into the list, skipping any already present from an
            // earlier discovery.
            for (String s : mBluetoothMap.keySet()) {
                if (!mBlueList.contains(mBluetoothMap.get(s))) {
                    mBlueList.add(mBluetoothMap.get(s));
                }
            }
            Log.e("Unity A", "onReceive: 搜索完成");
            for (BluetoothDevice bluetoothDevice : mBlueList) {
                data += bluetoothDevice.getName();
                data += ",";
                data += bluetoothDevice.getAddress();
                data += ",";
                // Each entry has the form name,address,rssi,bondState; a device with no RSSI under
                // its name gets DEFAULT_RSSI, giving for example name,address,1,10;
                if (mBluetoothRSSIMap.containsKey(bluetoothDevice.getName()))
                    data += String.valueOf(mBluetoothRSSIMap.get(bluetoothDevice.getName()));
                else
                    data += DEFAULT_RSSI;
                data += ",";
                data += bluetoothDevice.getBondState();
                data += ";";
            }


            if (mIBluetoothFilterListener != null) {
                // The listener receives no device data with this call; it is only told that
                // discovery finished.
                mIBluetoothFilterListener.GetAllBluetoothDevice();
            }

        } else if (action.equals(BluetoothDevice.ACTION_PAIRING_REQUEST)) {

            try {

                BluetoothDevice bluetoothDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                // A request from any other device is left to the system's pairing dialog.
                if (!bluetoothDevice.getAddress().equals(pairingAddress)) return;
                // The key defaults to 1234 when the extra is missing; it is turned into its
                // decimal text and passed to setPin as UTF-8 bytes.
                int pin = intent.getIntExtra(BluetoothDevice.EXTRA_PAIRING_KEY, 1234);
                //1.确认配对
                Log.d("Unity A", "Start Auto Pairing.");
                boolean ret = bluetoothDevice.setPin((pin + "").getBytes("UTF-8"));
                Log.d("Unity A", "ret:" + ret);
                // Confirms the request without waiting for the user; ClsUtils is then called with
                // the same device and true, and its result is not checked.
                bluetoothDevice.setPairingConfirmation(true);
                ClsUtils.setPairingConfirmation(bluetoothDevice.getClass(), bluetoothDevice, true);

                Log.i("order...", "isOrderedBroadcast:" + isOrderedBroadcast() + ",isInitialStickyBroadcast:" + isInitialStickyBroadcast());

                //3.调用setPin方法进行配对...
                boolean ret2 = ClsUtils.setPin(bluetoothDevice.getClass(), bluetoothDevice, DEFAULT_PIN);
                Log.i("Unity A", "ret2:" + ret2);

            } catch (Exception e) {
                // Any failure, including a null device from the intent, is only logged and the
                // broadcast ends without further handling.
                Log.e("Unity A", e.toString());
            }
        } else if (action.equals(BluetoothAdapter.ACTION_DISCOVERY_STARTED)) {
            Log.d("Unity A", "开始蓝牙搜索");

            if (mIBluetoothFilterListener != null) {//显示正在搜寻项
                mIBluetoothFilterListener.GetBluetoothDeviceBegin();
            }
        } else if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
            // BluetoothAdapter.ERROR is used when the extra is missing, and that value is passed
            // on to the listener unchanged.
            int blueState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
            if (mIBluetoothFilterListener != null)
                mIBluetoothFilterListener.BluetoothState(blueState);
        } else if (BluetoothAdapter.ACTION_SCAN_MODE_CHANGED.equals(action)) {
            int code = intent.getIntExtra(BluetoothAdapter.EXTRA_SCAN_MODE,
                    BluetoothAdapter.ERROR);

            // Only connectable-and-discoverable counts as discoverable; connectable-only and none
            // both take the else branch, and the raw code is reported either way.
            if (code == BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE) {
                // 当前蓝牙可被发现
                Log.d(TAG, "当前蓝牙可被发现");
            } else {
                // 当前蓝牙不可被发现
                Log.d(TAG, "当前蓝牙不可被发现");
            }
            if (mIBluetoothFilterListener != null)
                mIBluetoothFilterListener.ChangeBluetoothScanMode(code);
        }
    }

    /**
     * True for null, empty or whitespace-only input; for example "  " trims to length 0.
     */
    private boolean IsNullOrBlank(String s) {
        if (s == null)
            return true;
        if (s.trim().length() < 1)
            return true;
        return false;
    }
}
