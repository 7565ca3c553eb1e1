/*
 * Provides Android helpers: a USB device lookup by name, and a toast that reuses one shared Toast
 * and retries on the main thread when showing fails.
 */
package com.unity3d.player.printer;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import java.util.HashMap;

public class Utils {

    /**
     * Looks up the name as a key in UsbManager's device map and returns null when no attached
     * device has that name.
     */
    public static UsbDevice getUsbDeviceFromName(Context context, String usbName) {
        UsbManager usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        HashMap<String, UsbDevice> usbList = usbManager.getDeviceList();
        return usbList.get(usbName);
    }

    /**
     * This one Toast is shared by every call, so a new message replaces the text of the current
     * one instead of stacking another toast. The Context from the first successful call stays in
     * use.
     */
    private static Toast toast;


    public static void toast(final Context ctx, final String msg) {
        try {
            if (toast == null) {
                toast = Toast.makeText(ctx, msg, Toast.LENGTH_SHORT);
            } else {
                toast.setText(msg);
            }
            toast.show();
        } catch (final Exception e) {
            // 非主线程调用时交给主线程显示提示
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    toast(ctx, msg);
                }
            });
        }

    }
}
