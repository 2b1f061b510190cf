package com.ixvenor.wzb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.View;

import com.ixvenor.wzb.uverify.OneKeyLoginActivity;

import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.MessageSnapshotGate;
import com.liulishuo.filedownloader.message.MessageSnapshotFlow;
import com.liulishuo.filedownloader.services.FileDownloadService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import appserver.AppServer;

/**
 * What the host does for the app under Robolectric: the server stand-in on a free port with the
 * app's setting pointed at it, FileDownloader's service bound, and the main looper run while
 * answers arrive.
 */
public class AppRun {
    public final AppServer server;

    public AppRun() throws Exception {
        server = new AppServer(0);
        System.setProperty("wzb.server", server.url());
        System.setProperty("wzb.ads", server.url() + "Ad/fullvideo");
        Application app = RuntimeEnvironment.getApplication();
        bind(app, FileDownloadService.SharedMainProcessService.class);
        bind(app, FileDownloadService.SeparateProcessService.class);
        // The service runs in its own process on a device: there its messages have their own flow,
        // and the app's flow keeps handing them to the app's tasks.
        MessageSnapshotFlow.getImpl().setReceiver(new MessageSnapshotGate());
    }

    private static void bind(Application app, Class<? extends Service> service) {
        Intent intent = new Intent(app, service);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, service),
                Robolectric.setupService(service).onBind(intent));
    }

    /** Gives the device a phone line number (null: none) and the app leave to read it. */
    public static void setLineNumber(String number) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number(number);
    }

    /** A fresh device starts the app and agrees to the terms; the app opens the login screen. */
    public static void agreeOnNewDevice() throws InterruptedException {
        Robolectric.buildActivity(MainActivity.class).setup();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_enter).performClick();
        assertEquals(OneKeyLoginActivity.class.getName(), nextScreen(20));
    }

    /** A fresh device agrees and logs in with that phone line number; the app opens the home screen. */
    public static void signInOnNewDevice(String number) throws InterruptedException {
        setLineNumber(number);
        agreeOnNewDevice();
        Robolectric.buildActivity(OneKeyLoginActivity.class).setup();
        assertEquals(HomeActivity.class.getName(), nextScreen(20));
    }

    /** Runs the main looper until the condition holds, for at most the given seconds. */
    public static void runUntil(BooleanSupplier condition, int seconds) throws InterruptedException {
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        ShadowLooper.idleMainLooper();
        assertTrue("the app did not get there in " + seconds + " s", condition.getAsBoolean());
    }

    /** The class of the next screen the app opens, waiting for it at most the given seconds. */
    public static String nextScreen(int seconds) throws InterruptedException {
        Intent[] found = new Intent[1];
        runUntil(() -> {
            for (Intent intent; found[0] == null
                    && (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                if (intent.getComponent() != null) {
                    found[0] = intent;
                }
            }
            return found[0] != null;
        }, seconds);
        return found[0].getComponent().getClassName();
    }

    /** Fails unless the timer was cancelled. */
    public static void assertCancelled(Timer timer) {
        assertThrows(IllegalStateException.class, () -> timer.schedule(new TimerTask() {
            public void run() {
            }
        }, 0));
    }

    /** The texts that show in the view and its children. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        AppStart.collect(view, texts);
        return texts;
    }

    /** Lets what the app posted and asked run out before Robolectric clears the looper for the next test. */
    public void stop() {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // The requests still open are answered now, while the server runs: their callbacks run
        // here, not in the next test, where they would reach the screens' shared (static) flags.
        try {
            for (int i = 0; i < 25; i++) {
                ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
                Thread.sleep(20);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        FileDownloader.getImpl().unBindService();
        server.stop();
        System.clearProperty("wzb.server");
        System.clearProperty("wzb.ads");
    }
}
