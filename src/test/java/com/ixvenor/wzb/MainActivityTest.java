/*
 * Checks the first start of MainActivity on a fresh device against the local server. Agreeing in
 * the privacy dialog stores the consent and the wgt's version, name and file, unpacks it under
 * files/apps and opens OneKeyLoginActivity. Refusing finishes the activity and stores nothing.
 * Other tests hold the server's monitor to make it slow, or block the unpacking, and check what
 * the app asks for then.
 */
package com.ixvenor.wzb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.ixvenor.wzb.uverify.OneKeyLoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Collections;

import app.shared.core.util.CacheStore;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Started before every test and stopped after it, so late callbacks run out before the next
     * test begins.
     */
    private AppRun run;

    @Before
    public void start() throws Exception {
        run = new AppRun();
    }

    @After
    public void stop() {
        run.stop();
    }


    @Test
    public void consentOnANewDeviceReleasesTheWgtAndOpensTheLogin() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Dialog privacy = ShadowDialog.getLatestDialog();
        assertTrue(privacy.isShowing());
        privacy.findViewById(R.id.btn_enter).performClick();

        assertEquals(OneKeyLoginActivity.class.getName(), AppRun.nextScreen(20));
        CacheStore cache = CacheStore.getInstance(activity);
        assertEquals("yes", cache.get("is_agree_me_v5"));
        assertEquals("100", cache.get("wgt_version"));
        assertEquals("__UNI__7D8E9F0", cache.get("wgt_name"));
        // The stored path must name a real file, and the unpacked manifest must exist.
        assertTrue(new File(cache.get("wgt_file_path")).isFile());
        assertTrue(new File(activity.getFilesDir(), "apps/__UNI__7D8E9F0/www/manifest.json").isFile());
    }

    @Test
    public void aSlowServerIsAskedOnceAtATimeAndAClosedScreenStopsAsking() throws Exception {
        ActivityController<MainActivity> start = Robolectric.buildActivity(MainActivity.class).setup();
        // Holding the server's monitor for 3.5 s keeps the answer back while the app waits.
        synchronized (run.server) {
            ShadowDialog.getLatestDialog().findViewById(R.id.btn_enter).performClick();
            Thread.sleep(3500);
        }
        assertEquals(OneKeyLoginActivity.class.getName(), AppRun.nextScreen(20));
        // The app sent Member/login only once during the wait.
        assertEquals(1, Collections.frequency(run.server.requests, "Member/login"));

        synchronized (run.server) {   // agreed: it asks at once; closed before the answer
            start = Robolectric.buildActivity(MainActivity.class).setup();
            start.pause().stop().destroy();
        }
        // The destroyed screen's timer must be cancelled, so scheduling on it throws
        // IllegalStateException.
        AppRun.assertCancelled(start.get().timer);
    }

    @Test
    public void aWgtThatCannotBeReleasedIsFetchedAgain() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        File apps = new File(activity.getFilesDir(), "apps");
        apps.createNewFile();   // the release has nowhere to unpack
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_enter).performClick();
        // With nowhere to unpack, the app asks for Member/login again, at least twice in all.
        AppRun.runUntil(() -> Collections.frequency(run.server.requests, "Member/login") >= 2, 20);
        // Once the blocking file is gone, a later fetch can unpack and the login screen opens.
        apps.delete();
        assertEquals(OneKeyLoginActivity.class.getName(), AppRun.nextScreen(20));
    }

    @Test
    public void refusingTheTermsClosesTheApp() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_exit).performClick();
        assertTrue(activity.isFinishing());
        // Refusing leaves is_agree_me_v5 unset.
        assertNull(CacheStore.getInstance(activity).get("is_agree_me_v5"));
    }
}
