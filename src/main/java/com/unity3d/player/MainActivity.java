/*
 * Connects a Unity front end to Android Bluetooth and to a Bluetooth receipt printer. Callers
 * invoke the public methods, and results return through the ExBluetoothListener and
 * ExPrinterListener callbacks. SetBluetoothListener must run first, because it fetches the adapter
 * that most Bluetooth methods use; until then those calls fail inside their try blocks and return
 * false. Incoming links arrive through AcceptThread and mAcceptListener, which keep one socket in
 * mConnectMap and one ReadThread in mReadMap per MAC address; sends look both up by MAC. Printer
 * work goes through the DeviceConnFactoryManager slot id on a serial thread pool, and
 * DisposeAndroidNative tears all of this down.
 */
package com.unity3d.player;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.google.gson.Gson;
import com.tencent.bugly.crashreport.CrashReport;
import com.unity3d.player.printer.DeviceConnFactoryManager;
import com.unity3d.player.printer.ExPrinterListener;
import com.unity3d.player.printer.PrintCheckContent;
import com.unity3d.player.printer.PrintCheckSelfContent;
import com.unity3d.player.printer.PrintTrainContent;
import com.unity3d.player.printer.PrinterCheckData;
import com.unity3d.player.printer.PrinterCheckSelfData;
import com.unity3d.player.printer.PrinterCommand;
import com.unity3d.player.printer.PrinterTrainData;
import com.unity3d.player.printer.ThreadPool;
import com.unity3d.player.printer.Utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MainActivity extends UnityPlayerActivity
{
	
	/**
	 * Keyboard heights are forwarded only once a Bluetooth listener has been set; before that the
	 * events are just logged.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
    CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);

		SoftKeyBoardListener.setListener(this,new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
		

			@Override
			public void keyBoardShow(int height) {
				Log.d(TAG, "===========>SoftKeyBoardListener keyBoardShow:" + height);

				if(mExBluetoothListener!=null){
					mExBluetoothListener.KeyBoardShow(height);
				}
			}

			@Override
			public void keyBoardHide(int height) {
				Log.d(TAG, "===========>SoftKeyBoardListener keyBoardHide:" + height);

				if(mExBluetoothListener!=null){
					mExBluetoothListener.KeyBoardHide(height);
				}
			}
		});

	}
	
	/**
	 * super.onDestroy runs first, then the same teardown that Unity can also call directly through
	 * DisposeAndroidNative.
	 */
	@Override
	protected void onDestroy(){
		super.onDestroy();
		Log.d(TAG,"执行了onDestroy");
		DisposeAndroidNative();
	}
	
	/**
	 * The receiver is unregistered first, so no adapter state broadcast can reach BluetoothState
	 * during teardown and start a new accept thread or call OpenBluetooth. A second call, such as
	 * the one from onDestroy after Unity has already called this, finds the fields null and the
	 * maps empty and only closes printer ports again. Always returns true.
	 */
	public boolean DisposeAndroidNative(){
		Log.d(TAG,"执行了DisposeAndroidNative");
		if(mBluetoothReceiver!=null){
			unregisterReceiver(mBluetoothReceiver);
			mBluetoothReceiver = null;
		}

		DeviceConnFactoryManager.closeAllPort();
		
		if(threadPool!=null){
			threadPool.stopThreadPool();
			threadPool = null;
		}
		
		if(mAcceptThread!=null){
			mAcceptThread.Cancel();
			mAcceptThread = null;
		}

		// The keys are copied because StopByMac removes entries from mConnectMap; removing while
		// iterating the live key set would throw ConcurrentModificationException.
		for (String address : new ArrayList<>(mConnectMap.keySet())) {
			StopByMac(address);
		}
		
		return true;
	}
	
	// 是否已经连接某个设备
	public boolean IsConnected(String address){
		// Returns false when no socket is stored for the address. Exceptions are reported to
		// OnError and also give false.
		Log.d(TAG, "IsConnected MAC:" + address);
		try {
			BluetoothSocket tmpSocket = GetBluetoothSocketByMac(address);
			if (tmpSocket == null){
				Log.d(TAG, "tmpSocket==null");
				return false;
			}
			return tmpSocket.isConnected();
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
			if(mExBluetoothListener!=null){
				mExBluetoothListener.OnError("IsConnected Error."+e.getMessage()+"mac:"+address);
			}
			return false;
		}
	}
	
	// 发送文件,传递文件路径而已
	public boolean SendFileByMacToDevice(String address, String path){
		// Returns true once the read thread for this MAC has accepted the path. Transfer progress
		// and completion come back later through mReadListener's SendProgress and SendFileOver.
		Log.d(TAG, "SendFileByMacToDevice MAC:" + address + ",filePath:" + path);
		BluetoothSocket tmpSocket = null;
		ReadThread tmpRead = null;
		try {
			tmpSocket = GetBluetoothSocketByMac(address);
			// A missing or disconnected socket is only logged here; both cases fall through to the
			// final return false.
			if(tmpSocket==null){
				Log.d(TAG, "tmpSocket==null");
			}
			else if(tmpSocket.isConnected()==false){
				Log.d(TAG, "tmpSocket not connected");
			}
			
			if(tmpSocket!=null){
			if(tmpSocket.isConnected()){
				tmpRead = GetReadThreadByMac(address);
				Log.d(TAG, "tmpRead:"+tmpRead);
				if(tmpRead!=null)
				{
					tmpRead.WriteFile(path);
					return true;
				}
			}
			}
		} catch (Exception e) {
			if(mExBluetoothListener!=null){
				mExBluetoothListener.OnError("SendData Error."+e.getMessage()+"mac:"+address);
			}
			return false;
		}
		return false;
	}
	
	/**
	 * Sends the file through the system share mechanism, aimed at a Bluetooth handler. It keeps
	 * only activities whose process name contains "bluetooth" and starts one of them with request
	 * code 4098. Returns true only when a handler was found and started.
	 */
	public boolean ShareFile(String path){
		Intent intent = null;
		PackageManager packageManager = getPackageManager();
		HashMap<String, ActivityInfo> bluetoothActivities = null;
		try {
			intent = new Intent();
			intent.setAction(Intent.ACTION_SEND);
			// A file:// URI may not leave the app from Android 7 on, so the file goes out as a
			// content URI that the receiving activity is allowed to read.
			intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this, FILE_PROVIDER, new File(path)));
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			// The wildcard type lets the query match handlers regardless of the file's format.
			intent.setType("*/*");
			List<ResolveInfo> resolveInfos = packageManager.queryIntentActivities(intent, 0);
			bluetoothActivities = new HashMap<>();
			// Handlers are keyed by process name, so when two activities share a process, the
			// later one in the query result replaces the earlier.
			for (ResolveInfo info : resolveInfos){
				ActivityInfo handler = info.activityInfo;
				String processName = handler.applicationInfo.processName;
				if (processName.contains("bluetooth"))
				  bluetoothActivities.put(processName, handler);
			}
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
		}
		if(bluetoothActivities.size()==0){
			Log.e(TAG, "bluetoothActivities.size() == 0");
		}
		// Preference order: the stock Android Bluetooth process, then the second named process,
		// then whichever entry the map iterator yields first.
		ActivityInfo activityInfo = bluetoothActivities.get("com.android.bluetooth");
      	if (activityInfo == null)
        	activityInfo = bluetoothActivities.get("com.mediatek.bluetooth");
		if (activityInfo == null) {
        	Iterator<ActivityInfo> iterator = bluetoothActivities.values().iterator();
        	if (iterator.hasNext()) {
          		activityInfo = iterator.next();
			}
		}
		if(activityInfo!=null){
			intent.setComponent(new ComponentName(activityInfo.packageName, activityInfo.name));
			startActivityForResult(intent, 4098);
			return true;
		}
		else {
			Log.e(TAG, "ShareFile error");
		}
		return false;
	}
	
	// 设置接口
	public boolean	SetBluetoothListener(ExBluetoothListener listener) {
		try {
			mExBluetoothListener = listener;
			Log.v("Unity", "SetListener");
			mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
			boolean suc = CheckBlueToothEnable();
			if(suc==false){
				Toast.makeText(this, "您的设备不支持蓝牙", Toast.LENGTH_LONG).show();
				return false;
			}
			if (android.os.Build.VERSION.SDK_INT >= 6.0) {
				String [] permission = new String[]{Manifest.permission.ACCESS_FINE_LOCATION
						,Manifest.permission.BLUETOOTH,Manifest.permission.BLUETOOTH_ADMIN,Manifest.permission.ACCESS_COARSE_LOCATION,Manifest.permission.ACCESS_BACKGROUND_LOCATION};
				List<String> mPermissionList = new ArrayList<>();

				for(String s:permission){

					// Only permissions not yet granted are collected, so a request goes out only
					// for what is missing.
					if(ContextCompat.checkSelfPermission(this, s) != PackageManager.PERMISSION_GRANTED){
						mPermissionList.add(s);
					}
				}
				//有权限没有通过，需要申请
				if(mPermissionList.size()>0){
					//没有获取到权限，需要申请,如果说有一个权限没有获取到，那就执行申请权限，就会同时申请好几个权限
					ActivityCompat.requestPermissions(this,mPermissionList.toArray(new String[mPermissionList.size()]), 1000);
				}

			}

			// Both branches end with the broadcast receiver registered; they differ only in
			// whether the accept thread starts now or after the STATE_ON broadcast.
			if(mBluetoothAdapter.isEnabled()==false){
				suc &= OpenBluetooth();
			}
			else{
				RegisterBrodcast();
				SetDiscoverableTimeout();
				// Any earlier accept thread is cancelled before the new one starts, so at most one
				// listens at a time.
				if(mAcceptThread!=null){
					mAcceptThread.Cancel();
					mAcceptThread = null;
				}
				mAcceptThread = new AcceptThread("", mBluetoothAdapter,mAcceptListener);
				mAcceptThread.start();
			}
			return suc;
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
			if(mExBluetoothListener!=null){
				mExBluetoothListener.OnError(e.getMessage());
			}
			return false;
		}
	}
	
	// 检查是否处于可发现状态
	public boolean CheckDiscoverable() {
		try {
			// True only for connectable-and-discoverable. Connectable-only or no scan mode gives
			// false, as does an exception such as a missing adapter; that exception is only
			// logged.
			boolean isVisible = mBluetoothAdapter.getScanMode() == BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE;
			Log.d(TAG, "CheckDiscoverable isVisible:"+isVisible); 
			return isVisible;
		} catch (Exception e) {
			Log.e(TAG,"CheckDiscoverable Error:" +  e.getMessage());
			return false;
		}
	}
	
	// 设置处于可发现状态
	public boolean SetDiscoverableTimeout(){
		// Calls the adapter's hidden setDiscoverableTimeout and setScanMode by reflection to stay
		// visible without asking the user. If reflection throws, it falls back to the system
		// dialog asking for 300 seconds of visibility. Both paths return true, so true does not
		// mean the device is visible; CheckDiscoverable reports the actual mode.
		try {
			Method setDiscoverableTimeout = BluetoothAdapter.class.getMethod("setDiscoverableTimeout", int.class);
			setDiscoverableTimeout.setAccessible(true);
			Method setScanMode = BluetoothAdapter.class.getMethod("setScanMode", int.class,int.class);
			setScanMode.setAccessible(true);
			
			int timeout = 0; // 0表示可见永远不会耗尽
			setDiscoverableTimeout.invoke(mBluetoothAdapter, timeout);
			setScanMode.invoke(mBluetoothAdapter, BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE, timeout);
			Toast("蓝牙可见性开启"); 
			return true;
		} catch (Exception e) {
			Intent discoverableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE);     
			discoverableIntent.putExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, 300);    
			startActivity(discoverableIntent);  
			return true;
		}
	}
	
	// 关闭蓝牙可见性
	public boolean CloseDiscoverableTimeout(){
		// Uses the same hidden methods to drop to SCAN_MODE_CONNECTABLE. Already paired peers can
		// still connect, but scans no longer find the device. Unlike SetDiscoverableTimeout, a
		// reflection failure here is reported to OnError and returns false.
		try {
			Method setDiscoverableTimeout = BluetoothAdapter.class.getMethod("setDiscoverableTimeout", int.class);
			setDiscoverableTimeout.setAccessible(true);
			Method setScanMode = BluetoothAdapter.class.getMethod("setScanMode", int.class,int.class);
			setScanMode.setAccessible(true);
			
			int timeout = 1;
			setDiscoverableTimeout.invoke(mBluetoothAdapter, timeout);
			setScanMode.invoke(mBluetoothAdapter, BluetoothAdapter.SCAN_MODE_CONNECTABLE, timeout);
			
			Toast("close Bluetooth search"); 
			return true;
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
			if(mExBluetoothListener!=null){
				mExBluetoothListener.OnError(e.getMessage());
			}
			return false;
		}
	}
	
	// 检测蓝牙设备是否支持
	public boolean CheckBlueToothEnable(){
		// Checks only that an adapter exists, not that it is switched on.
		try {
			if (mBluetoothAdapter == null) {
				return false;
			}else{
				return true;
			}
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
			if(mExBluetoothListener!=null){
				mExBluetoothListener.OnError(e.getMessage());
			}
			return false;
		}
	}
	
	// 打开蓝牙
	public boolean OpenBluetooth() {
        // The receiver is registered before the system request starts, so the later STATE_ON
        // broadcast reaches BluetoothState. Returns true as soon as the request has been launched,
        // not when the adapter is actually on.
        try {
			Log.d(TAG, "蓝牙是否打开: " + mBluetoothAdapter.isEnabled());
			RegisterBrodcast();
        	if(!mBluetoothAdapter.isEnabled()){
    			Intent i = new Intent();
    			i.setAction(BluetoothAdapter.ACTION_REQUEST_ENABLE);//请求用户打开
    			i.setAction(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE);
    			i.putExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, 300);    
    			startActivity(i);
        	}
        	else{
        		mBluetoothAdapter.enable();//强制打开
			}
        	return true;
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
			if(mExBluetoothListener!=null){
				mExBluetoothListener.OnError(e.getMessage());
			}
			return false;
		}
	}
	
	// 关闭蓝牙
	public void CloseBluetooth() {
		// A failure is reported to OnError; nothing is returned.
		try {
			mBluetoothAdapter.disable();
		} catch (Exception e) {
        	Log.e(TAG, e.getMessage());
        	if(mExBluetoothListener!=null){
				mExBluetoothListener.OnError(e.getMessage());
			}
		}
	}
	
	// 搜索附近蓝牙设备
	public boolean StartDiscovery() {
		// Any running discovery is cancelled first, so a call during a scan restarts it. Returns
		// true once the call is made; the boolean from startDiscovery is not checked. Found
		// devices arrive through the receiver's GetOneBluetoothDevice.
		try {
			StopDiscovery();
			mBluetoothAdapter.startDiscovery();
			return true;
		} catch (Exception e) {
        	Log.e(TAG, e.getMessage());
        	if(mExBluetoothListener!=null){
				mExBluetoothListener.OnError(e.getMessage());
			}
			return false;
		}
	}
	
	// 停止搜索设备
	public boolean StopDiscovery(){
		try {
			if(mBluetoothAdapter.isDiscovering()){
				mBluetoothAdapter.cancelDiscovery();
			}
			return true;
		} catch (Exception e) {
        	Log.e(TAG, e.getMessage());
        	if(mExBluetoothListener!=null){
				mExBluetoothListener.OnError(e.getMessage());
			}
			return false;
		}
	}
	
	// 配对设备
	public boolean Pairing(String address){
		// getRemoteDevice throws IllegalArgumentException for a malformed address; the catch
		// reports it to OnError with the address and returns false.
		try {
			BluetoothDevice tmpDevice = mBluetoothAdapter.getRemoteDevice(address);
			if (tmpDevice == null) {
				if(mExBluetoothListener!=null){
					mExBluetoothListener.OnError("Pairing Error."+"No Device Found.mac:"+address);
				}
				return false;
			}
			
			// The address is stored on the receiver before bonding starts, so it is already set
			// when bonding begins. Bonding runs asynchronously: true means it was started, and
			// createBond's own result is not checked.
			BluetoothReceiver.pairingAddress = address;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				tmpDevice.createBond(); // 方法只能 >= apk 19 使用
			} else {
				ClsUtils.createBond(tmpDevice.getClass(), tmpDevice);
			}
			return true;
		} catch (Exception e) {
			if(mExBluetoothListener!=null){
				mExBluetoothListener.OnError("Pairing Error."+e.toString()+"mac:"+address);
			}
			return false;
		}
	}
	
	// 发送数据
	public boolean SendBluetoothData(String address,byte[] data){
		// Uses the same socket-then-read-thread lookup as SendFileByMacToDevice. True means the
		// bytes were handed to the read thread's Write.
		BluetoothSocket tmpSocket = null;
		ReadThread tmpRead = null;
		try {
			Log.d(TAG, "SendBluetoothData mac:"+address);
			tmpSocket = GetBluetoothSocketByMac(address);
			if(tmpSocket==null){
				Log.d(TAG, "tmpSocket==null");
			}
			else if(tmpSocket.isConnected()==false){
				Log.d(TAG, "tmpSocket not connected");
			}
			
			if(tmpSocket!=null){
			if(tmpSocket.isConnected()){
				tmpRead = GetReadThreadByMac(address);
				Log.d(TAG, "tmpRead:"+tmpRead);
				if(tmpRead!=null)
				{
					tmpRead.Write(data);
					return true;
				}
			}
			}
		} catch (Exception e) {
			if(mExBluetoothListener!=null){
				mExBluetoothListener.OnError("SendData Error."+e.getMessage()+"mac:"+address);
			}
			return false;
		}
		return false;
	}
	
	// 根据MAC关闭SOCKET
	public Boolean	StopByMac(String mac) {
		// The read thread is cancelled before its socket is closed. Unknown addresses are ignored,
		// so this always returns true.
		RemoveReadThreadByMac(mac);
		RemoveBluetoothSocketByMac(mac);
		return true;
	}
	
	/**
	 * 打印注册接口
	 */
	public boolean  SetPrinterListener(ExPrinterListener mExPrinterListener)
	{
		Log.d(TAG,"SetPrinterListener");
		// Printer callbacks check this listener for null, so until it is set, printer states only
		// produce toasts.
		this.mExPrinterListener = mExPrinterListener;
		return true;
	}
	
	/**
	 * Checks the first four manager slots, not just slot id, and returns true as soon as any of
	 * them reports a connection.
	 */
	public boolean HadPrinterConnected()
	{
		DeviceConnFactoryManager[] deviceConnFactoryManager = DeviceConnFactoryManager.getDeviceConnFactoryManagers();
		for (int i = 0; i < 4; i++) {
			if(deviceConnFactoryManager[i] != null && deviceConnFactoryManager[i].getConnState()) {
				Log.d(TAG,"HadConnected i:"+i+",Connected");
				return true;
			}
			else
			{
				Log.d(TAG,"HadConnected i:"+i+",Connect is disconnected");
			}
		} 
			
		return false;
	}
	
	/**
	 * 连接打印机
	 */
	public boolean ConnectPrinter(final String mac)
	{
		// Builds the manager for slot id, then opens the port as a serial pool task, off the
		// calling thread. True means the task was queued; the outcome arrives later through
		// mPrinterListener.PrinterState.
		Log.d(TAG,"ConnectPrint mac:"+mac);
		try {
			new DeviceConnFactoryManager.Build()
			//设置连接方式
				.setConnMethod(DeviceConnFactoryManager.CONN_METHOD.BLUETOOTH)
				.setId(id)
				.setMacAddress(mac)
				.build();
			threadPool = ThreadPool.getInstantiation();
			threadPool.addSerialTask(new Runnable() {
				@Override
				public void run() {
					// 执行打开端口
					DeviceConnFactoryManager manager = DeviceConnFactoryManager.getDeviceConnFactoryManagers()[id];
					// The listener is attached before openPort, so the connecting, connected and
					// failed states that opening produces are delivered.
					manager.InitListener(mPrinterListener);
					manager.openPort();
				}
			 });
		} catch (Exception e) {
			Log.e(TAG,e.getMessage());
			return false;
		}
		
		return true;
	}
	
	
	/**
	 * 关闭打印机
	 */
	public boolean DisconnectedPrinter()
	{
		// Closes the port only when slot id holds a connected manager. Having nothing to close
		// still returns true; only an exception gives false.
		try {
			if(DeviceConnFactoryManager.getDeviceConnFactoryManagers()[id] != null && 
					DeviceConnFactoryManager.getDeviceConnFactoryManagers()[id].getConnState()){
				DeviceConnFactoryManager manager = DeviceConnFactoryManager.getDeviceConnFactoryManagers()[id];
				if (manager != null && manager.getConnState()) {
					DeviceConnFactoryManager.getDeviceConnFactoryManagers()[id].closePort(id);
					Utils.toast(this, getString(R.string.str_disconnect_success));
				}
			}
			
		} catch (Exception e) {
			return false;
		}
		
		return true;
	}

	/**
	 * 打印小票内容
	 */
	public boolean PrinterContent(final int type,final String jsonStr){
		// Checks the connection on the caller's thread, then parses and prints in a serial pool
		// task, so true only means the job was queued. Type 1 parses PrinterTrainData, 2
		// PrinterCheckData and 3 PrinterCheckSelfData; any other type queues a task that prints
		// nothing. The printer must be in ESC command mode, or only a toast appears.
		Log.d(TAG,"PrinterContent jsonStr:"+jsonStr);
		try {
			if (DeviceConnFactoryManager.getDeviceConnFactoryManagers()[id] != null &&
					DeviceConnFactoryManager.getDeviceConnFactoryManagers()[id].getConnState()) {
				threadPool = ThreadPool.getInstantiation();
				threadPool.addSerialTask(new Runnable() {
					@Override
					public void run() {
						if (DeviceConnFactoryManager.getDeviceConnFactoryManagers()[id].getCurrentPrinterCommand() == PrinterCommand.ESC) {
							Log.d(TAG,"PrinterContent jsonStr:"+jsonStr+",type:"+type);
							Gson gson = new Gson();
							if(type==1)
							{
								PrinterTrainData mPrinterTrainData = gson.fromJson(jsonStr, PrinterTrainData.class);
								// Gson returns null for empty or "null" JSON; that case shows a
								// parse-error toast instead of printing.
								if(mPrinterTrainData==null)
								{
									Toast("数据解析错误");
								}
								else
								{
									DeviceConnFactoryManager.getDeviceConnFactoryManagers()[id]
										.sendDataImmediately(PrintTrainContent.getReceipt(mPrinterTrainData));
								}
							}
							else if(type==2)
							{
								PrinterCheckData  mPrinterCheckData = gson.fromJson(jsonStr,PrinterCheckData.class);
								if(mPrinterCheckData==null)
								{
									Toast("数据解析错误");
								}
								else
								{
									DeviceConnFactoryManager.getDeviceConnFactoryManagers()[id]
											.sendDataImmediately(PrintCheckContent.getReceipt(mPrinterCheckData));
								}
							}else if(type==3)
							{
								PrinterCheckSelfData mPrinterCheckSelfData = gson.fromJson(jsonStr,PrinterCheckSelfData.class);
								if(mPrinterCheckSelfData==null)
								{
									Toast("数据解析错误");
								}
								else
								{
									DeviceConnFactoryManager.getDeviceConnFactoryManagers()[id]
											.sendDataImmediately(PrintCheckSelfContent.getReceipt(mPrinterCheckSelfData));
								}
							}
						} else {
							Toast(getString(R.string.str_choice_printer_command));
						}
						
					}
				});
				
			} else {
				Toast(getString(R.string.str_cann_printer));
			}
		} catch (Exception e) {
			Log.e(TAG,e.getMessage());
			return false;
		}
		
        return true;
	}
	
	// 获得eth0的IPv4地址
	public static String getIpAddressForInterfaces() {
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface
                    .getNetworkInterfaces(); en.hasMoreElements();) {
                NetworkInterface intf = en.nextElement();
                if (intf.isUp() && "eth0".equals(intf.getDisplayName())) {
                    for (Enumeration<InetAddress> enumIpAddr = intf
                            .getInetAddresses(); enumIpAddr.hasMoreElements();) {
                        InetAddress inetAddress = enumIpAddr.nextElement();
                        if (inetAddress instanceof Inet4Address) {
                            return inetAddress.getHostAddress();
                        }
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        
        return "0.0.0.0";
    }
	
	public static String getGateWay() {
        Process process;
        try {
            process = Runtime.getRuntime().exec("ip route list table 0");
            BufferedReader bfReader = new BufferedReader(
                    new InputStreamReader(process.getInputStream()));
            String line = bfReader.readLine()
                    .split("\\s+")[2];
            process.destroy();
            if (line != null) {
                return line;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "0.0.0.0";
    }
	
	/**
	 * Printer slot index used by every printer method and matched in PrinterState. No method in
	 * this class assigns it, so it stays 0.
	 */
	private int id=0;
	public static final String TAG = "Unity A";
	public static final String UUID = "";
	/**
	 * Must equal the authority of a FileProvider declared for the app; otherwise getUriForFile
	 * throws and ShareFile finds no handler.
	 */
	private static final String FILE_PROVIDER = "com.unity3d.player.fileprovider";
	private static final int REQUEST_ENABLE = 1;
	private static final int DEFAULT_RSSI = 1;

	/**
	 * Written by mAcceptListener.SendMsg; it stays null until the accept thread sends its first
	 * message.
	 */
	public static CURR_STATUS curr_status;
	private BluetoothAdapter mBluetoothAdapter;
	private Map<String, BluetoothDevice> mBluetoothMap = new HashMap<String,BluetoothDevice>();
	private Map<String, Integer> mBluetoothRSSIMap = new HashMap<String, Integer>();
	private List<BluetoothDevice> mBlueList = new ArrayList<BluetoothDevice>();
	// 存在某个地址对应的
	private Map<String,BluetoothSocket> mConnectMap = new HashMap<String,BluetoothSocket>();	
	// 接受消息
	private Map<String,ReadThread> mReadMap = new HashMap<String,ReadThread>();	
	/**
	 * At most one accept thread; SetBluetoothListener and the STATE_ON branch cancel the old one
	 * before starting another.
	 */
	private AcceptThread mAcceptThread;					
	private ExBluetoothListener mExBluetoothListener;
	private BluetoothReceiver mBluetoothReceiver;
	/**
	 * Set by ConnectPrinter and PrinterContent, and stopped and cleared by DisposeAndroidNative.
	 */
	private ThreadPool threadPool;

	private 	ExPrinterListener mExPrinterListener;

	public static enum CURR_STATUS {
        CONNECTED, DISCONNECTED;
    }
	
	/**
	 * Pool and reader threads call this as well, and Toast.makeText throws on a thread with no
	 * Looper. The catch hands the message to the main thread, so the calling thread goes on.
	 */
	public void Toast(final String message) {
        Log.d(TAG, "Toast:" + message);
        try {
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(MainActivity.this, message, Toast.LENGTH_SHORT).show();
                }
            });
        }
        Log.i(TAG, message);
    }


	/**
	 * Callbacks from each ReadThread. SendMsg is handled as the link ending: it shows a toast,
	 * tells the listener the peer disconnected, and StopByMac drops that MAC's socket and thread.
	 */
	private final ReadThread.IReadListener mReadListener = new ReadThread.IReadListener(){

		 public void SendMsg(String address,String msg) { 
        	 Toast(msg + address);
        	 if(mExBluetoothListener!=null){
				 mExBluetoothListener.OnDisConeectedMeListener(address);
			 }
        	 StopByMac(address);
         }

		 public void ReadThreadCallback(String address, byte[] buffer) {  
			 Log.v(TAG,"收到另外蓝牙信息:mac:" + address);
			 if(mExBluetoothListener!=null){
				 mExBluetoothListener.ReceivedData(address, buffer);
			 }
		 }
		 
		 public void SendProgress(String address, long cur, long total) {  
			 Log.v(TAG,"SendProgress mac:" + address+",cur:"+cur+",total:"+total);
			 if(mExBluetoothListener!=null){
				 mExBluetoothListener.SendProgress(address, cur, total);
			 }
		 }

		 public void SendFileOver(String address) {  
			 Log.v(TAG,"SendFileOver");
			 if(mExBluetoothListener!=null){
				 mExBluetoothListener.SendFileOver(address);
			 }
		 }
         
	};
	
	/**
	 * Callbacks from AcceptThread. Any SendMsg code other than SEND_CONNECT_FAIL sets curr_status
	 * to CONNECTED.
	 */
	private final AcceptThread.IConnectListener mAcceptListener = new AcceptThread.IConnectListener() {
		public void SendMsg(int code, String message) { 
			if (code == AcceptThread.SEND_CONNECT_FAIL) {
				curr_status = CURR_STATUS.DISCONNECTED;
				if(mExBluetoothListener!=null){
					mExBluetoothListener.OnError(message);
				}
			} else {
				curr_status = CURR_STATUS.CONNECTED;
			}
		}
		public void ConnectThreadCallback(BluetoothSocket obj) {  
			
			// StopByMac runs first, so a peer that reconnects has its old socket closed and old
			// read thread cancelled before the new pair is stored.
			BluetoothDevice mDevice = obj.getRemoteDevice();
        	String address = mDevice.getAddress();
			StopByMac(address);
        	mConnectMap.put(address, obj);
        	if(mExBluetoothListener!=null){
				mExBluetoothListener.OnConnectedMeListener(mDevice.getName(), address);
			}
        	// The socket is in mConnectMap before the read thread starts, so sends for this MAC
        	// can find it once the thread is registered in mReadMap.
        	ReadThread mRead = new ReadThread(obj, mReadListener);
        	mRead.start();
			mReadMap.put(address, mRead);
        }
	};
	
	// 广播接受
	private final BluetoothReceiver.IBluetoothFilterListener mBluetoothFilterListener = new BluetoothReceiver.IBluetoothFilterListener(){
		public void GetOneBluetoothDevice(String name, String address, int rssi, int bondState) {
			
			// Devices with a missing or blank name or address are dropped; for example, a name of
			// three spaces trims to an empty string and is skipped.
			if (IsNullOrBlank(name) || IsNullOrBlank(address)) {
                return;
            }
			if(mExBluetoothListener!=null){
				mExBluetoothListener.OnSearchListener(name, address, rssi, bondState);
			}
		}

		public void GetBluetoothDeviceBegin() { 
			// Already bonded devices are reported with rssi 0 at the start of a search, so the
			// listener sees them even if the scan does not find them. Unlike
			// GetOneBluetoothDevice, their names are not checked for blanks.
			Set<BluetoothDevice> pairedDevices = mBluetoothAdapter.getBondedDevices();
			if (pairedDevices.isEmpty()==false) {  
				for (BluetoothDevice device : pairedDevices) {
					Toast("搜索结束前把已经配对的设备发送给设备："+device.getName()+","+device.getAddress()+",0,"+device.getBondState());
					if(mExBluetoothListener!=null){
						mExBluetoothListener.OnSearchListener(device.getName(), device.getAddress(), 0,device.getBondState());
					}
				}
			}
		}

		public void GetAllBluetoothDevice() {  
			if(mExBluetoothListener!=null){
				mExBluetoothListener.OnSearchListenerOver();
			}
		}

		// On STATE_ON, discoverability is set again and a fresh accept thread starts. On
		// STATE_OFF, the accept thread is cancelled and OpenBluetooth is called, so switching
		// Bluetooth off elsewhere leads to a new request to turn it on.
		public void BluetoothState(int state) {
			switch (state) {
			case BluetoothAdapter.STATE_ON:
				Toast("蓝牙打开完成"); 
				SetDiscoverableTimeout();
				if(mAcceptThread!=null){
					mAcceptThread.Cancel();
					mAcceptThread = null;
				}

				mAcceptThread = new AcceptThread(UUID, mBluetoothAdapter, mAcceptListener);
				mAcceptThread.start();
				break;
			case BluetoothAdapter.STATE_OFF:
				Toast("蓝牙关闭完成");
                if (mAcceptThread != null) {
                    mAcceptThread.Cancel();
                    mAcceptThread = null;
                }
				OpenBluetooth();
				break;
			case BluetoothAdapter.STATE_TURNING_ON:
				Toast("蓝牙打开中"); 
				break;
			case BluetoothAdapter.STATE_TURNING_OFF:
				Toast("蓝牙关闭中"); 
				break;
			default:
				break;
			}
		}

		public void ChangeBluetoothScanMode(int scanMode) { 
			Log.d(TAG, "ChangeBluetoothScanMode scanMode:"+scanMode);
			// Any mode other than connectable-discoverable, including the one
			// CloseDiscoverableTimeout sets, leads straight back to SetDiscoverableTimeout.
			switch (scanMode) {
	        case BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE:
	        	Log.d(TAG, "当前蓝牙可被发现");
	            break;
	        default:
	        	Log.d(TAG, "当前蓝牙不可被发现");
	            SetDiscoverableTimeout();
	            break;
	        }
		}
       
	};
	
	private boolean IsNullOrBlank(String s){
         // For example, null, "" and "   " all count as blank, while " a " does not.
         return s == null || s.trim().length() < 1;
    }
	
	/**
	 * Returns null when the address has no stored socket, and logs that case as an error.
	 */
	private BluetoothSocket GetBluetoothSocketByMac(String address){

		if(mConnectMap.containsKey(address)){
			return mConnectMap.get(address);
		}
		Log.e(TAG, "GetBluetoothSocketByMac no connect socket mac:" + address);
		return null;
	}
	
	/**
	 * Closes the socket only if it reports itself connected; the entry is removed either way, and
	 * an exception from close is only logged.
	 */
	private void RemoveBluetoothSocketByMac(String address){ 

		if(mConnectMap.containsKey(address)==false){
			return;
		}
		BluetoothSocket socket = mConnectMap.get(address);
		if(socket!=null){
			try {
				if(socket.isConnected())
				{
					socket.close();
				}
			} catch (Exception e) {
				Log.e(TAG, e.toString());
			}
		}
		mConnectMap.remove(address);
	}
	
	/**
	 * Returns null when no read thread is stored for the address.
	 */
	private ReadThread GetReadThreadByMac(String address){

		if(mReadMap.containsKey(address)){
			return mReadMap.get(address);
		}
		return null;
	}
	
	/**
	 * Cancels the thread before removing it, so nothing keeps running once the entry is gone.
	 */
	private void RemoveReadThreadByMac(String address){ 
		if(mReadMap.containsKey(address)==false){
			return;
		}
		
		ReadThread mRead = mReadMap.get(address);
		if(mRead!=null){
			mRead.Cancel();
		}
		
		mReadMap.remove(address);
	}

	private void RegisterBrodcast() {
		IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
		filter.addAction(BluetoothDevice.ACTION_FOUND);
		filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
		filter.addAction(BluetoothAdapter.ACTION_SCAN_MODE_CHANGED);
		filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
		filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
		filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
		filter.addAction(BluetoothDevice.ACTION_PAIRING_REQUEST);
		
		// A receiver already held is unregistered first, so each broadcast reaches one receiver.
		if(mBluetoothReceiver!=null){
			unregisterReceiver(mBluetoothReceiver);
		}
		// Each registration creates a new receiver around the same filter listener.
		mBluetoothReceiver = new BluetoothReceiver(mBluetoothFilterListener);
        registerReceiver(mBluetoothReceiver, filter);
    }
	
	/**
	 * 打印机回调
	 */
	private final DeviceConnFactoryManager.IPrinterConnectFilterListener mPrinterListener = new DeviceConnFactoryManager.IPrinterConnectFilterListener() {
		@Override
		public void PrinterState(int state,int id) {
			switch (state) {
			case DeviceConnFactoryManager.CONN_STATE_DISCONNECT: // 连接断开
				if((MainActivity.this.id) == id) {
					Log.e(TAG, "connection is lost");
					Toast(getString(R.string.str_conn_state_disconnect));
					if(mExPrinterListener!=null)
					{
						mExPrinterListener.OnConeectedFail();
					}
				}
				break;

			case DeviceConnFactoryManager.CONN_STATE_CONNECTING: // 连接中
				Toast(getString(R.string.str_conn_state_connecting));
				break;

			case DeviceConnFactoryManager.CONN_STATE_CONNECTED: // 已连接
				if(mExPrinterListener!=null)
				{
					mExPrinterListener.OnConnectedSucc();
				}
				Toast(getString(R.string.str_conn_state_connected));
				break;

			case DeviceConnFactoryManager.CONN_STATE_FAILED: // 连接失败
				if(mExPrinterListener!=null)
				{
					mExPrinterListener.OnConeectedFail();
				}
				Toast(getString(R.string.str_conn_fail));
				Toast(getString(R.string.str_conn_state_disconnect));
				break;
			}
		}
	};
}
