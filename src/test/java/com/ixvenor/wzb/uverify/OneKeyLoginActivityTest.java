package com.ixvenor.wzb.uverify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.ixvenor.wzb.AppRun;
import com.ixvenor.wzb.HomeActivity;
import com.ixvenor.wzb.MainActivity;
import com.ixvenor.wzb.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.shared.core.util.CacheStore;

@RunWith(RobolectricTestRunner.class)
public class OneKeyLoginActivityTest {
    private AppRun run;

    @Before
    public void start() throws Exception {
        run = new AppRun();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        Robolectric.buildActivity(MainActivity.class).setup();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_enter).performClick();
        assertEquals(OneKeyLoginActivity.class.getName(), AppRun.nextScreen(20));
    }

    @After
    public void stop() {
        run.stop();
    }

    private static void setLineNumber(String number) {
        TelephonyManager telephony = (TelephonyManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setLine1Number(number);
    }

    @Test
    public void thePhonesNumberLogsInAndTheNextStartGoesStraightHome() throws Exception {
        setLineNumber("13800000000");
        Robolectric.buildActivity(OneKeyLoginActivity.class).setup();
        assertEquals(HomeActivity.class.getName(), AppRun.nextScreen(20));
        CacheStore cache = CacheStore.getInstance(RuntimeEnvironment.getApplication());
        assertEquals("no", cache.get("need_login"));
        assertEquals("mobile", cache.get("authLoginType"));

        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(HomeActivity.class.getName(), AppRun.nextScreen(20));
    }

    @Test
    public void noNumberShowsTheFailureAndSendsNothing() throws Exception {
        setLineNumber(null);
        OneKeyLoginActivity activity = Robolectric.buildActivity(OneKeyLoginActivity.class).setup().get();
        AppRun.runUntil(() -> ShadowToast.getTextOfLatestToast() != null, 5);
        assertEquals("一键登录失败，请确认有SIM卡，且已开通数据网络", ShadowToast.getTextOfLatestToast());
        assertFalse(run.server.requests.contains("Member/loginOnekey"));
        assertFalse(activity.isFinishing());
    }
}
