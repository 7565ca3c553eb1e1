package com.unity3d.player;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothServerSocket;
import android.os.Looper;

import com.unity3d.player.printer.ThreadPool;

import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.util.Arrays;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** Waits for the plug-in's own threads, as a device or Unity would. */
public class TestSupport {

    public static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
        }
        return condition.getAsBoolean();
    }

    /** Reads up to n bytes, giving up after five seconds. */
    public static byte[] read(InputStream in, int n) throws Exception {
        byte[] out = new byte[n];
        int got = 0;
        for (int i = 0; i < 500 && got < n; i++) {
            int available = in.available();
            if (available > 0) {
                got += in.read(out, got, Math.min(n - got, available));
            } else {
                synchronized (in) {
                    in.notifyAll(); // wakes a piped writer that waits for room
                }
                Thread.sleep(10);
            }
        }
        return Arrays.copyOf(out, got);
    }

    public static byte[] bytes(Vector<Byte> command) {
        byte[] bytes = new byte[command.size()];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = command.get(i);
        }
        return bytes;
    }

    /** Lets the serial printer tasks queued so far finish, then runs what they posted to the main thread. */
    public static void drainPool() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        ThreadPool.getInstantiation().addSerialTask(done::countDown);
        done.await(10, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The server socket the activity's accept thread listens on. */
    public static BluetoothServerSocket serverSocket(MainActivity activity) {
        Object acceptThread = ReflectionHelpers.getField(activity, "mAcceptThread");
        return ReflectionHelpers.getField(acceptThread, "serverSocket");
    }
}
