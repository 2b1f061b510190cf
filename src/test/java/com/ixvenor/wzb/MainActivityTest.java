package com.ixvenor.wzb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import com.ixvenor.wzb.uverify.OneKeyLoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReference;

import com.kongzue.baseokhttp.util.JsonMap;

import com.ixvenor.wzb.tools.ConnectionManager;

import app.shared.core.util.CacheStore;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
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
        assertTrue(new File(cache.get("wgt_file_path")).isFile());
        assertTrue(new File(activity.getFilesDir(), "apps/__UNI__7D8E9F0/www/manifest.json").isFile());
    }

    @Test
    public void aDeviceWhoseUserLoggedInGoesStraightHome() throws Exception {
        AppRun.agreeOnNewDevice();
        String token = Base64.getEncoder().encodeToString("phone:13800000000".getBytes());
        AtomicReference<JsonMap> login = new AtomicReference<>();
        new ConnectionManager().post("{\"token\":\"" + token + "\"}", "Member/loginOnekey", (map, error) -> login.set(map));
        AppRun.runUntil(() -> login.get() != null, 10);

        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(HomeActivity.class.getName(), AppRun.nextScreen(20));
        assertEquals("no", CacheStore.getInstance(RuntimeEnvironment.getApplication()).get("need_login"));
    }

    @Test
    public void refusingTheTermsClosesTheApp() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_exit).performClick();
        assertTrue(activity.isFinishing());
        assertNull(CacheStore.getInstance(activity).get("is_agree_me_v5"));
    }
}
