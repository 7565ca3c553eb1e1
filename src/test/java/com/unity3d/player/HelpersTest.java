package com.unity3d.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Looper;
import android.widget.Toast;

import com.unity3d.player.printer.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {

    @Test
    public void eth0AddressAndGatewayOfThisMachine() throws Exception {
        String eth0Address = "0.0.0.0";
        NetworkInterface eth0 = NetworkInterface.getByName("eth0");
        if (eth0 != null && eth0.isUp()) {
            for (InetAddress address : java.util.Collections.list(eth0.getInetAddresses())) {
                if (address instanceof Inet4Address) eth0Address = address.getHostAddress();
            }
        }
        assertEquals(eth0Address, MainActivity.getIpAddressForInterfaces());

        Process ip = new ProcessBuilder("ip", "route", "list", "table", "0").start();
        String first = new BufferedReader(new InputStreamReader(ip.getInputStream())).readLine();
        assertEquals(first == null ? "0.0.0.0" : first.split("\\s+")[2], MainActivity.getGateWay());
    }

    @Test
    public void usbDeviceIsFoundByItsName() {
        Context context = RuntimeEnvironment.getApplication();
        UsbDevice device = Shadow.newInstanceOf(UsbDevice.class);
        ReflectionHelpers.setField(device, "mName", "/dev/bus/usb/001/002");
        shadowOf((UsbManager) context.getSystemService(Context.USB_SERVICE)).addOrUpdateUsbDevice(device, true);
        assertSame(device, Utils.getUsbDeviceFromName(context, "/dev/bus/usb/001/002"));
        assertNull(Utils.getUsbDeviceFromName(context, "/dev/bus/usb/001/003"));
    }

    @Test
    public void toastIsSharedAndShowsFromAnyThread() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ReflectionHelpers.setStaticField(Utils.class, "toast", null);
        Thread worker = new Thread(() -> Utils.toast(context, "from a worker"));
        worker.start();
        worker.join(5000);
        assertFalse(worker.isAlive());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("from a worker", ShadowToast.getTextOfLatestToast());
        Toast shared = ShadowToast.getLatestToast();
        Utils.toast(context, "again");
        assertSame(shared, ShadowToast.getLatestToast());
        assertEquals("again", ShadowToast.getTextOfLatestToast());
    }
}
