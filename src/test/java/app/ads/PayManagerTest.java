/*
 * Drives the mini-program bridge against the app's test server. Each test signs in, opens a page
 * through PayManager, then fires page events or platform callbacks. It then waits on two records:
 * the server's request list and the events the page received. Requests are counted by exact path
 * and page events by name prefix, and AppRun.runUntil waits until a condition holds.
 */
package app.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.ixvenor.wzb.AppRun;
import com.ixvenor.wzb.HomeActivity;
import com.ixvenor.wzb.MainActivity;
import com.ixvenor.wzb.uverify.OneKeyLoginActivity;
import com.ixvenor.wzb.wxapi.WXEntryActivity;
import com.ixvenor.wzb.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

import app.data.UserBean;
import app.network.NoticeEvent;
import io.dcloud.feature.sdk.DCUniMPSDK;

/**
 * The mini-program bridge, from a signed-in home screen: a page is opened and its events arrive
 * as the mini-program would send them.
 */
@RunWith(RobolectricTestRunner.class)
public class PayManagerTest {
    private static final String APP_ID = "__UNI__7D8E9F0";
    private AppRun run;
    private Activity home;
    private DCUniMPSDK.Page page;

    @Before
    public void signInAndOpenAPage() throws Exception {
        run = new AppRun();
        AppRun.signInOnNewDevice("13800000001");
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();

        // The page just opened is taken as the one the events go to, and the path check confirms
        // it is the index page.
        PayManager.getInstance().openUniMP2(home, APP_ID, "pages/index/index");
        page = DCUniMPSDK.getInstance().lastOpened();
        assertEquals("pages/index/index", page.path);
    }

    @After
    public void stop() {
        run.stop();
    }

    private long asked(String path) {
        return Collections.frequency(run.server.requests, path);
    }

    private boolean pageGot(String event) {
        // Matches the name followed by a colon, so finishPay does not match an event named
        // finishPayment.
        return page.received.stream().anyMatch(e -> e.startsWith(event + ":"));
    }

    @Test
    public void aPaymentIsPolledUnpaidUntilItIsPaidAndThePageHearsIt() throws Exception {
        page.fire("pay", "{\"goods_id\":\"1\"}");
        AppRun.runUntil(() -> asked("Order/alipay") == 1, 10);

        WXPayEntryActivity payEntry = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
        PayResp resp = new PayResp();
        resp.errCode = 0;
        payEntry.onResp(resp);
        // A successful pay response starts status polling, and at least two polls while the order
        // is unpaid must not tell the page it is paid.
        AppRun.runUntil(() -> asked("Order/getstatus") >= 2, 10);
        assertFalse(pageGot("finishPay"));

        // Once the server marks order o1 paid, a later poll must reach the page and show the
        // success toast.
        run.server.markPaid("o1");
        AppRun.runUntil(() -> pageGot("finishPay"), 10);
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anOrderThatStaysUnpaidIsPolledByOneChainThatEnds() throws Exception {
        page.fire("pay", "{\"goods_id\":\"1\"}");
        AppRun.runUntil(() -> asked("Order/alipay") == 1, 10);
        // Two success notices arrive for one order; the count below must fit a single chain of
        // polls.
        EventBus.getDefault().post(NoticeEvent.of("success"));
        EventBus.getDefault().post(NoticeEvent.of("success"));

        long polled = -1;
        // Each pass advances the main looper one second and waits 50 ms. The loop ends after 20
        // passes in a row with no new status request, or after 400 passes in all. If polling stops
        // at 31, the count then repeats for 20 passes and the loop exits.
        for (int quiet = 0, i = 0; quiet < 20 && i < 400; i++) {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            Thread.sleep(50);
            quiet = asked("Order/getstatus") == polled ? quiet + 1 : 0;
            polled = asked("Order/getstatus");
        }
        // A range of 30 to 32 leaves no room for a second chain of the same length, and the loop's
        // exit shows that polling stops for an unpaid order.
        assertTrue("polled " + polled + " times", polled >= 30 && polled <= 32);
    }

    @Test
    public void logoutClosesThePageOpensTheLoginAndTheNextStartAsksForLogin() throws Exception {
        page.fire("logout", "{}");
        assertTrue(page.closed);
        assertEquals(OneKeyLoginActivity.class.getName(), AppRun.nextScreen(10));

        // A new start of the main screen must send the user to login again, so the logout outlasts
        // the closed page.
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(OneKeyLoginActivity.class.getName(), AppRun.nextScreen(20));
    }

    @Test
    public void anAdShowsAndItsCloseReachesThePage() throws Exception {
        page.fire("showAd", "{}");
        AppRun.runUntil(() -> pageGot("closeAd"), 10);
        // The ad is fetched exactly once for one showAd event.
        assertEquals(1, asked("Ad/fullvideo"));
    }

    @Test
    public void aWeChatAuthBindsWeChatAndThePageHearsIt() throws Exception {
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = 0;
        resp.code = "wx7788";
        entry.onResp(resp);
        AppRun.runUntil(() -> pageGot("bindwx"), 10);
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
        // Binding also sets the privacy flag, and the expected nickname carries the auth code's
        // last four characters.
        assertEquals("yes", UserBean.instance.getPrivacy());
        assertEquals("微信用户7788", UserBean.instance.getNickName());
        assertTrue(entry.isFinishing());
    }
}
