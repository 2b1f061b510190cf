/*
 * Drives the signed-in home screen under Robolectric against the local AppServer. Before each test
 * a fresh AppRun signs a new device in, and the test builds HomeActivity and waits until the goods
 * categories are cached; after each test the run is stopped. Tests switch tabs through show(n), a
 * tab click or an ItemActionEvent, and find each tab's fragment by class through page. They wait
 * with AppRun.runUntil while the main looper runs until rows show, and count the paths the server
 * recorded through asked. A tapped row is checked through the page path that DCUniMPSDK last
 * opened.
 */
package com.ixvenor.wzb;

import static com.ixvenor.wzb.AppRun.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.fragment.app.Fragment;

import com.ixvenor.wzb.home.GoodsList;
import com.ixvenor.wzb.home.GoodsListFragment;
import com.ixvenor.wzb.home.MessageFragment;
import com.ixvenor.wzb.home.ShopListFragment;
import com.ixvenor.wzb.home.TodayFragmentBak;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import app.data.UserBean;
import app.network.ItemActionEvent;
import app.shared.core.util.CacheStore;
import appserver.AppServer;
import io.dcloud.feature.sdk.DCUniMPSDK;

/** The home screen's tabs and its three list tabs, signed in, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    /**
     * Owns the server and the system properties that point the app at it, so it must be stopped
     * after every test.
     */
    private AppRun run;
    /**
     * Kept as the controller so a test can take the screen through pause, stop and destroy.
     */
    private ActivityController<HomeActivity> homeScreen;
    private HomeActivity home;

    @Before
    public void signIn() throws Exception {
        run = new AppRun();
        // signInOnNewDevice only asserts that the app asked for HomeActivity; Robolectric does not
        // start it, so the next line builds the screen the test uses.
        AppRun.signInOnNewDevice("13800000002");
        homeScreen = Robolectric.buildActivity(HomeActivity.class).setup();
        home = homeScreen.get();
        // the goods home tab caches the categories that the goods tab shows, as it does before a user can tap there
        AppRun.runUntil(() -> CacheStore.getInstance(home).getObject("goods_mod_list") != null, 30);
    }

    @After
    public void stop() {
        run.stop();
    }

    /**
     * Looks only at fragments already attached to the manager, so it answers null until the tab's
     * fragment is added; callers poll until it is there.
     */
    private <T extends Fragment> T page(Class<T> type) {
        return page(home, type);
    }

    /**
     * The static form lets a test look into a second HomeActivity as well.
     */
    private static <T extends Fragment> T page(HomeActivity home, Class<T> type) {
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) return type.cast(fragment);
        }
        return null;
    }

    /** Shows tab n and answers its page's view. */
    private View open(int n, Class<? extends Fragment> type) throws InterruptedException {
        // Waits up to 5 s for the fragment to exist and to have created its view, so the return
        // below never hands back a view that is not there yet.
        home.show(n);
        AppRun.runUntil(() -> page(type) != null && page(type).getView() != null, 5);
        return page(type).getView();
    }

    /**
     * The server records the path of every request, so the count for one path tells how often the
     * app asked for it; after one pull it is the earlier count plus 1.
     */
    private long asked(String path) {
        return Collections.frequency(run.server.requests, path);
    }

    /**
     * Sends a down, one move and an up at 0, 50 and 100 ms. With the same start and end point it
     * acts as a tap; with y going from 20 to 400 it is a pull down.
     */
    private static void drag(View view, float x, float fromY, float toX, float toY) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, toX, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, toX, toY, 0));
    }

    /**
     * Answers null while DCUniMPSDK has opened nothing.
     */
    private static String opened() {
        return DCUniMPSDK.getInstance().lastOpened() == null ? null : DCUniMPSDK.getInstance().lastOpened().path;
    }

    @Test
    public void theTabsShowOnePageAtATimeAndSwitchOnTheTabEvent() throws Exception {
        ViewGroup tabs = home.findViewById(R.id.home_tabs);
        // texts keeps only visible, non-empty TextViews in tree order, so this pins both the six
        // tab labels and their order.
        assertEquals(List.of("首页", "动态", "商城", "店铺", "消息", "我的"), texts(tabs));
        assertTrue(page(TodayFragmentBak.class).isVisible());

        // Tab 4 brings up MessageFragment, and the previous page must then be hidden.
        EventBus.getDefault().post(ItemActionEvent.of("tab", 4));
        AppRun.runUntil(() -> page(MessageFragment.class) != null && page(MessageFragment.class).isVisible(), 5);
        assertFalse(page(TodayFragmentBak.class).isVisible());

        // Child 3 of the tab bar does what show(3) does: it brings up ShopListFragment.
        tabs.getChildAt(3).performClick();
        AppRun.runUntil(() -> page(ShopListFragment.class) != null && page(ShopListFragment.class).isVisible(), 5);
        assertFalse(page(MessageFragment.class).isVisible());
    }

    @Test
    public void theGoodsTabShowsACategorysGoodsAndATapOpensItsPage() throws Exception {
        View view = open(2, GoodsListFragment.class);
        AppRun.runUntil(() -> texts(view).contains("有机苹果 5斤装"), 30);
        // Only the first category's goods show at first.
        assertFalse(texts(view).contains("手工牛肉干"));

        ViewGroup strip = view.findViewById(R.id.mod_list);
        View food = strip.getChildAt(1);
        float x = food.getLeft() + food.getWidth() / 2f;
        // Taps the second category through touch events at its centre, so the strip's own touch
        // handling picks it.
        drag(strip, x, 10, x, 10);
        AppRun.runUntil(() -> texts(view).contains("手工牛肉干"), 30);
        assertFalse(texts(view).contains("有机苹果 5斤装"));
        assertEquals(View.VISIBLE, food.findViewById(R.id.selLine).getVisibility());
        // The old category's line turns INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, strip.getChildAt(0).findViewById(R.id.selLine).getVisibility());

        AdapterView<?> grid = view.findViewById(R.id.listview);
        // Row 0 opens the detail page of goods 103, with the user's region as skey.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        assertEquals("pages/goods/detail?id=103&skey=" + UserBean.instance.getRegion(), opened());
    }

    @Test
    public void aPullDownReloadsTheList() throws Exception {
        View view = open(2, GoodsListFragment.class);
        AppRun.runUntil(() -> texts(view).contains("有机苹果 5斤装"), 30);
        // The count is taken after the first load, so only the pull's request adds to it.
        long before = asked("Psell/getlist");
        drag(view.findViewById(R.id.custom_view), 100, 20, 100, 400);
        // Exactly one more getlist request proves the pull reloaded the list once.
        AppRun.runUntil(() -> asked("Psell/getlist") == before + 1, 30);
    }

    @Test
    public void theShopAndMessageTabsShowTheirRowsAndOpenTheirPages() throws Exception {
        View shops = open(3, ShopListFragment.class);
        AppRun.runUntil(() -> texts(shops).contains("城东鲜果铺"), 30);
        assertTrue(texts(shops).containsAll(List.of("附近", "餐饮", "小区便利店")));
        // The first load shows only the first category's shops.
        assertFalse(texts(shops).contains("老街面馆"));
        AdapterView<?> list = shops.findViewById(R.id.listview);
        // Row 1 of the shop list is shop 202.
        list.performItemClick(list.getChildAt(1), 1, 1);
        assertEquals("pages/shop/detail?id=202&skey=" + UserBean.instance.getRegion(), opened());

        View messages = open(4, MessageFragment.class);
        AppRun.runUntil(() -> texts(messages).contains("订单消息"), 30);
        assertTrue(texts(messages).containsAll(List.of("信息", "互动消息", "有人赞了您的动态")));
        list = messages.findViewById(R.id.listview);
        list.performItemClick(list.getChildAt(1), 1, 1);
        assertEquals("pages/message/interact", opened());
        // The notification entry sits outside the list and opens its own page.
        messages.findViewById(R.id.notify_message).performClick();
        assertEquals("pages/NotificationMessage/NotificationMessage?skey=" + UserBean.instance.getRegion(), opened());
    }

    /** The rows of the list in the view. */
    private static int rows(View view) {
        return ((AdapterView<?>) view.findViewById(R.id.listview)).getCount();
    }

    @Test
    public void twoListsOfOneKindLoadingAtOnceBothShowTheirRows() throws Exception {
        // A second home screen, whose shop tab loads the same kind of list at the same time.
        HomeActivity other = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        HashMap<String, Object> info = new HashMap<>();
        info.put("id", "3");
        GoodsList screen;
        // Starts four loads while holding the server's monitor, so all of them are under way
        // before any answer is handled.
        synchronized (run.server) {
            home.show(3);
            other.show(3);
            // show(3) and then show(2) leave home with both its shop tab and its goods tab
            // created.
            home.show(2);
            ShadowLooper.idleMainLooper();
            // GoodsList for category 3 is the fourth list loading.
            screen = Robolectric.buildActivity(GoodsList.class, new Intent(home, GoodsList.class).putExtra("info", info)).setup().get();
        }
        Thread.sleep(1500);   // all answers wait on the main looper before any list is flushed
        // Each shop list must end with 2 rows, the goods tab with at least one row, and GoodsList
        // with its single row for category 3.
        AppRun.runUntil(() -> rows(page(home, ShopListFragment.class).getView()) == 2
                && rows(page(other, ShopListFragment.class).getView()) == 2
                && rows(page(home, GoodsListFragment.class).getView()) > 0
                && rows(screen.findViewById(android.R.id.content)) == 1, 30);
    }

    @Test
    public void aFailedRefreshKeepsTheRowsAndLetsTheNextPullThrough() throws Exception {
        // A server that is started and stopped at once leaves a URL on which nothing answers.
        AppServer gone = new AppServer(0);
        gone.stop();
        View shops = open(3, ShopListFragment.class);
        AppRun.runUntil(() -> texts(shops).contains("城东鲜果铺"), 30);
        View messages = open(4, MessageFragment.class);
        AppRun.runUntil(() -> texts(messages).contains("订单消息"), 30);
        System.setProperty("wzb.server", gone.url());   // the network is down
        drag(messages.findViewById(R.id.custom_view), 100, 20, 100, 400);
        // The failed message pull is reported by this toast.
        AppRun.runUntil(() -> "网络不好，请检查".equals(ShadowToast.getTextOfLatestToast()), 30);

        home.show(3);
        drag(shops.findViewById(R.id.custom_view), 100, 20, 100, 400);
        // The shop tab's failed pull must close its progress dialog and keep the rows it had.
        AppRun.runUntil(() -> !page(ShopListFragment.class).hud.isShowing(), 30);
        assertTrue(texts(shops).contains("城东鲜果铺"));

        // Once the server is restored, each list's next pull must get through, adding exactly one
        // request to each count.
        System.setProperty("wzb.server", run.server.url());
        long shopAsked = asked("Shop/getlist"), messagesAsked = asked("Game/messagelist");
        drag(shops.findViewById(R.id.custom_view), 100, 20, 100, 400);
        drag(messages.findViewById(R.id.custom_view), 100, 20, 100, 400);
        AppRun.runUntil(() -> asked("Shop/getlist") == shopAsked + 1 && asked("Game/messagelist") == messagesAsked + 1, 30);
    }

    @Test
    public void closedHomeTabsLetGoOfTheEventBus() throws Exception {
        // Opening each tab once creates the three fragments checked below.
        open(2, GoodsListFragment.class);
        open(3, ShopListFragment.class);
        open(4, MessageFragment.class);
        List<Fragment> tabs = List.of(page(GoodsListFragment.class), page(ShopListFragment.class), page(MessageFragment.class));
        // After the screen is destroyed, none of the three tabs may stay registered on the shared
        // default bus.
        homeScreen.pause().stop().destroy();
        for (Fragment tab : tabs) {
            assertFalse(EventBus.getDefault().isRegistered(tab));
        }
    }

    @Test
    public void goodsListShowsTheGoodsOfTheCategoryItIsOpenedFor() throws Exception {
        HashMap<String, Object> info = new HashMap<>();
        info.put("id", "3");
        info.put("name", "数码");
        // GoodsList takes the category map as the "info" extra: its id picks the goods and its
        // name becomes the title.
        GoodsList screen = Robolectric.buildActivity(GoodsList.class, new Intent(home, GoodsList.class).putExtra("info", info)).setup().get();
        View content = screen.findViewById(android.R.id.content);
        AppRun.runUntil(() -> texts(content).contains("蓝牙耳机"), 30);
        // Category 3 has exactly one goods row.
        assertEquals(1, ((ViewGroup) content.findViewById(R.id.listview)).getChildCount());
        assertEquals("数码", screen.getTitle().toString());
    }
}
