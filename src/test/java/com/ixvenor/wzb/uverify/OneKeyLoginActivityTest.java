/*
 * Drives the one-key login screen against the AppRun harness. With a phone number set, login leads
 * to the home screen, stores the logged-in state in CacheStore, and lets a later MainActivity
 * start go straight home. With no number, a failure toast shows, no Member/loginOnekey request
 * reaches the harness server, and the screen stays open.
 */
package com.ixvenor.wzb.uverify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;


import com.ixvenor.wzb.AppRun;
import com.ixvenor.wzb.HomeActivity;
import com.ixvenor.wzb.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.shared.core.util.CacheStore;

@RunWith(RobolectricTestRunner.class)
public class OneKeyLoginActivityTest {
    private AppRun run;

    @Before
    public void start() throws Exception {
        // Each test gets a fresh AppRun with the new-device agreement accepted before any screen
        // starts, and stop() ends it after the test.
        run = new AppRun();
        AppRun.agreeOnNewDevice();
    }

    @After
    public void stop() {
        run.stop();
    }

    @Test
    public void thePhonesNumberLogsInAndTheNextStartGoesStraightHome() throws Exception {
        AppRun.setLineNumber("13800000000");
        Robolectric.buildActivity(OneKeyLoginActivity.class).setup();
        assertEquals(HomeActivity.class.getName(), AppRun.nextScreen(20));
        CacheStore cache = CacheStore.getInstance(RuntimeEnvironment.getApplication());
        // The cache outlives the login activity, so these values are still present when
        // MainActivity is started next.
        assertEquals("no", cache.get("need_login"));
        assertEquals("mobile", cache.get("authLoginType"));

        Robolectric.buildActivity(MainActivity.class).setup();
        // A second start through MainActivity lands on HomeActivity, without passing through login
        // again.
        assertEquals(HomeActivity.class.getName(), AppRun.nextScreen(20));
    }

    @Test
    public void noNumberShowsTheFailureAndSendsNothing() throws Exception {
        AppRun.setLineNumber(null);
        OneKeyLoginActivity activity = Robolectric.buildActivity(OneKeyLoginActivity.class).setup().get();
        // The toast appears only after asynchronous work, so the test loops until one exists, with
        // 5 as runUntil's limit.
        AppRun.runUntil(() -> ShadowToast.getTextOfLatestToast() != null, 5);
        assertEquals("一键登录失败，请确认有SIM卡，且已开通数据网络", ShadowToast.getTextOfLatestToast());
        assertFalse(run.server.requests.contains("Member/loginOnekey"));
        assertFalse(activity.isFinishing());
    }
}
