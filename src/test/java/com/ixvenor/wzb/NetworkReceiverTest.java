/*
 * Agrees on a fresh device, then sends connectivity broadcasts and checks
 * NetworkReceiver.noConnectivity after each. The flag follows EXTRA_NO_CONNECTIVITY, keeps its old
 * value while AppLifecycle.isPaused is true, and still follows the extra when there is no mobile
 * network.
 */
package com.ixvenor.wzb;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import app.shared.base.util.AppLifecycle;

/** After consent the app watches the network: a connectivity broadcast reaches its receiver. */
@RunWith(RobolectricTestRunner.class)
public class NetworkReceiverTest {
    private AppRun run;

    @Before
    public void agree() throws Exception {
        run = new AppRun();
        AppRun.agreeOnNewDevice();
    }

    @After
    public void stop() {
        // isPaused is static, so it is reset here; otherwise the next test would start paused.
        AppLifecycle.isPaused = false;
        run.stop();
    }

    private static void broadcast(boolean noConnectivity) {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
                .putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, noConnectivity));
        // Idling the looper delivers the broadcast before the caller asserts.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void aConnectivityChangeReachesTheReceiverUnlessTheAppIsPaused() {
        broadcast(true);
        assertTrue(NetworkReceiver.noConnectivity);
        broadcast(false);
        assertFalse(NetworkReceiver.noConnectivity);

        AppLifecycle.isPaused = true;
        broadcast(true);
        // While paused, the broadcast leaves the flag at its earlier false.
        assertFalse(NetworkReceiver.noConnectivity);

        // a wifi-only device has no mobile network at all
        AppLifecycle.isPaused = false;
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With the mobile network info removed, the flag must still follow the extra.
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        broadcast(true);
        assertTrue(NetworkReceiver.noConnectivity);
    }
}
