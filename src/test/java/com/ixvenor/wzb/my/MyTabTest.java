/*
 * Signs in with one number before each test, then drives the my tab, the share screen and the two
 * buy screens. It checks the masked profile, where each list item leads, the share code, image and
 * copied link, and that an order stays unpaid until the server marks it paid. It also checks that
 * leaving a screen unregisters it from the event bus. nextScreen() consumes started intents one at
 * a time, so its calls must follow the clicks in order.
 */
package com.ixvenor.wzb.my;

import static com.ixvenor.wzb.AppRun.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.ixvenor.wzb.AppRun;
import com.ixvenor.wzb.HomeActivity;
import com.ixvenor.wzb.R;
import com.ixvenor.wzb.home.ShareGo;
import com.ixvenor.wzb.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import app.ads.core.util.HashUtils;
import app.data.UserBean;
import io.dcloud.feature.sdk.DCUniMPSDK;

/** The my tab, the share screen and the two buy screens, signed in, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MyTabTest {
    private AppRun run;

    @Before
    public void signIn() throws Exception {
        run = new AppRun();
        AppRun.signInOnNewDevice("13800000008");
    }

    @After
    public void stop() {
        run.stop();
    }

    private long asked(String path) {
        // Counts how many times the server recorded exactly this path.
        return Collections.frequency(run.server.requests, path);
    }

    private static void tapItem(View view, int list, int position) {
        AdapterView<?> adapterView = view.findViewById(list);
        adapterView.performItemClick(adapterView.getChildAt(position), position, position);
    }

    private static Intent nextScreen() {
        // Each call removes one recorded intent, so the result belongs to the oldest start not yet
        // read.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void theMyTabShowsTheProfileAndItsItemsOpenTheirPages() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.show(5);
        // A one-element array lets the lambda store the fragment it found, since captured locals
        // must be effectively final.
        Fragment[] tab = new Fragment[1];
        // Accepts only a visible MyInfoFragment whose texts include the member label, which shows
        // the profile answer has been rendered.
        AppRun.runUntil(() -> (tab[0] = home.getSupportFragmentManager().findFragmentById(R.id.home_container)) instanceof MyInfoFragment
                && tab[0].isVisible() && texts(tab[0].getView()).contains("普通会员"), 30);
        View view = tab[0].getView();
        // The number 13800000008 appears masked: its first three and last three digits are kept
        // with five stars between, giving 138*****008.
        assertTrue(texts(view).containsAll(java.util.List.of("138*****008", "JKB", "我的订单", "邀请好友")));

        tapItem(view, R.id.list1, 0);
        assertEquals("pages/order/list?skey=" + UserBean.instance.getRegion(), DCUniMPSDK.getInstance().lastOpened().path);
        tapItem(view, R.id.list1, 1);
        // Item 1 of list1 shows a toast instead of opening a page.
        assertEquals("正在入驻中", ShadowToast.getTextOfLatestToast());
        tapItem(view, R.id.list2, 0);
        assertEquals(ShareGo.class.getName(), nextScreen().getComponent().getClassName());
        view.findViewById(R.id.go_share_2).performClick();
        // This intent belongs to the go_share_2 click, because the previous call already consumed
        // the ShareGo start.
        assertEquals("share2", nextScreen().getStringExtra("type"));
    }

    @Test
    public void leavingTheMyTabBeforeItsProfileArrivesLetsGoOfIt() throws Exception {
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        Fragment tab;
        // Showing the tab, idling the main looper, taking the fragment and destroying the activity
        // all happen while this thread holds the server object's monitor.
        synchronized (run.server) {
            home.get().show(5);
            ShadowLooper.idleMainLooper();
            tab = home.get().getSupportFragmentManager().findFragmentById(R.id.home_container);
            home.pause().stop().destroy();
        }
        // After the lock is released, the test waits for User/getinfo to be recorded, sleeps 300
        // ms and idles the main looper again so any answer posted back has run before the check.
        AppRun.runUntil(() -> asked("User/getinfo") >= 1, 10);
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        // The destroyed fragment must not stay registered on the event bus.
        assertFalse(EventBus.getDefault().isRegistered(tab));
    }

    @Test
    public void shareShowsTheCodeWithItsImageAndCopiesTheLink() throws Exception {
        ShareGo share = Robolectric.buildActivity(ShareGo.class).setup().get();
        // The share code shown is the user's getCityName value.
        String code = UserBean.instance.getCityName();
        assertEquals("推广码:" + code, texts(share.findViewById(R.id.my_ycode)).get(0));
        // For a code X, the expected path is upload/, then the first character of
        // HashUtils.hash(X), a slash, then X.jpg.
        String image = "upload/" + HashUtils.hash(code).charAt(0) + "/" + code + ".jpg";
        AppRun.runUntil(() -> run.server.requests.contains(image), 30);

        share.findViewById(R.id.btn_share_11).performClick();
        ClipboardManager clipboard = (ClipboardManager) share.getSystemService(Context.CLIPBOARD_SERVICE);
        // Only the end of the copied text is checked: it must finish with register?ycode= followed
        // by the code.
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().endsWith("register?ycode=" + code));
    }

    /** After WeChat's pay notice the order is polled and stays unpaid until a test pays it. */
    private void notifyAndPay(String order, String statusPath) throws Exception {
        PayResp resp = new PayResp();
        // errCode 0 is the WeChat SDK's success code.
        resp.errCode = 0;
        Robolectric.buildActivity(WXPayEntryActivity.class).setup().get().onResp(resp);
        // At least two status requests show that polling continues while the order is unpaid.
        AppRun.runUntil(() -> asked(statusPath) >= 2, 30);
        assertTrue(!"支付成功".equals(ShadowToast.getTextOfLatestToast()));
        // Marking o1 paid on the server lets a later poll find it paid and show the success toast.
        run.server.markPaid(order);
        AppRun.runUntil(() -> "支付成功".equals(ShadowToast.getTextOfLatestToast()), 30);
    }

    @Test
    public void buyFlowerCreatesAnUnpaidOrderUntilItIsPaid() throws Exception {
        ActivityController<BuyFlower> screen = Robolectric.buildActivity(BuyFlower.class).setup();
        BuyFlower buy = screen.get();
        AppRun.runUntil(() -> texts(buy.findViewById(R.id.money_list)).contains("兑换300个JKB"), 30);
        // Selects the second amount option.
        tapItem(buy.getWindow().getDecorView(), R.id.money_list, 1);
        buy.findViewById(R.id.btn_pay_wechat).performClick();
        AppRun.runUntil(() -> asked("Flower/getnew") == 1, 30);
        notifyAndPay("o1", "Flower/getstatus");
        screen.pause().stop().destroy();
        assertFalse(EventBus.getDefault().isRegistered(buy));
        // Leaving the screen must unregister it from the event bus and cancel its timer field, so
        // no poll outlives it.
        AppRun.assertCancelled(buy.timer);
    }

    @Test
    public void buySVipRefusesAOneLetterAreaAndPaysForALongerOne() throws Exception {
        ActivityController<BuySVip> screen = Robolectric.buildActivity(BuySVip.class).setup();
        BuySVip buy = screen.get();
        ((EditText) buy.findViewById(R.id.svip_area)).setText("杭");
        buy.findViewById(R.id.btn_pay_wechat).performClick();
        // A one-character area is refused locally with a toast, and no Svip/getnew request is
        // made.
        assertEquals("请输入代理区域", ShadowToast.getTextOfLatestToast());
        assertEquals(0, asked("Svip/getnew"));

        ((EditText) buy.findViewById(R.id.svip_area)).setText("杭州西湖");
        // Selects the monthly option before paying.
        buy.findViewById(R.id.vip_month).performClick();
        buy.findViewById(R.id.btn_pay_wechat).performClick();
        AppRun.runUntil(() -> asked("Svip/getnew") == 1, 30);
        notifyAndPay("o1", "Svip/getinfo");
        screen.pause().stop().destroy();
        assertFalse(EventBus.getDefault().isRegistered(buy));
        AppRun.assertCancelled(buy.timer);
    }
}
