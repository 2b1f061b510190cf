/*
 * Sends requests through ConnectionManager to a server that has already been stopped, and checks
 * that failures still reach the caller. The map callback must get an empty JsonMap and an error on
 * the main looper, and the string variant must report through onError. await() drives the main
 * looper while it polls, so callbacks posted there can run.
 */
package com.ixvenor.wzb.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.kongzue.baseokhttp.util.JsonMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.atomic.AtomicReference;

import appserver.AppServer;
import ext.http.client.core.callback.StringCallback;
import okhttp3.Call;

@RunWith(RobolectricTestRunner.class)
public class ConnectionManagerTest {
    private AppServer server;

    @Before
    public void startServer() throws Exception {
        server = new AppServer(0);
        // The server's address is set as the wzb.server system property before any call, and
        // stopServer clears it after each test.
        System.setProperty("wzb.server", server.url());
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty("wzb.server");
    }

    static <T> T await(AtomicReference<T> ref) throws InterruptedException {
        // Tries up to 250 times, sleeping 20 ms each time, so it waits at least about 5 s before
        // failing; idling the main looper each round lets callbacks posted there run.
        for (int i = 0; i < 250 && ref.get() == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertNotNull("no answer", ref.get());
        return ref.get();
    }

    @Test
    public void aFailedCallReachesTheCallbackOnTheMainThread() throws Exception {
        // Stopping the server before the call makes the request fail.
        server.stop();
        AtomicReference<Object[]> result = new AtomicReference<>();
        new ConnectionManager().post("{}", "Member/login", (map, error) ->
                result.set(new Object[]{map, error, Looper.myLooper() == Looper.getMainLooper()}));
        Object[] got = await(result);
        assertTrue(((JsonMap) got[0]).isEmpty());
        assertNotNull(got[1]);
        assertEquals(true, got[2]);

        AtomicReference<Exception> error = new AtomicReference<>();
        // The string variant reports its failure through onError; onResponse is left empty because
        // it should not be reached.
        new ConnectionManager().postString("{}", "Member/login", new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                error.set(e);
            }

            @Override
            public void onResponse(String response) {
            }
        });
        assertNotNull(await(error));
    }
}
