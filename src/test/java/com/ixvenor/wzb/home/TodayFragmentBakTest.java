/*
 * Opens the home activity with its goods tab for a signed-in user and waits for server answers to
 * reach the lists. It covers the goods and menu rows, the cached categories, and the download and
 * unpacking of a newer wgt package. It also covers the four menu routes, a booking popup that must
 * stay closed across a reload, and the apk update offer. home() must run before tab(), because it
 * is what assigns controller.
 */
package com.ixvenor.wzb.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ixvenor.wzb.AppRun;
import com.ixvenor.wzb.HomeActivity;
import com.ixvenor.wzb.R;
import com.ixvenor.wzb.Webapp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import app.data.UserBean;
import app.shared.core.util.CacheStore;
import io.dcloud.feature.sdk.DCUniMPSDK;

/** The goods home as the home screen's first tab, signed in, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class TodayFragmentBakTest {
    private AppRun run;
    private ActivityController<HomeActivity> controller;
    private CacheStore cache;

    @Before
    public void signIn() throws Exception {
        run = new AppRun();
        AppRun.signInOnNewDevice("13800000003");
        cache = CacheStore.getInstance(RuntimeEnvironment.getApplication());
    }

    @After
    public void stop() {
        run.stop();
    }

    /**
     * Returns the first attached fragment of that type, or null; this only works after home() has
     * assigned controller.
     */
    private <T extends Fragment> T tab(Class<T> type) {
        for (Fragment fragment : controller.get().getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) return type.cast(fragment);
        }
        return null;
    }

    private View home() {
        controller = Robolectric.buildActivity(HomeActivity.class).setup();
        // Relies on the home activity attaching a TodayFragmentBak during setup; if none is
        // attached, getView() is called on null and throws.
        return tab(TodayFragmentBak.class).getView();
    }

    /**
     * Counts the child views the AdapterView has laid out, not the number of items in its adapter.
     */
    private static int rows(View view, int list) {
        return ((AdapterView<?>) view.findViewById(list)).getChildCount();
    }

    private static void tapItem(View view, int list, int position) {
        AdapterView<?> adapterView = view.findViewById(list);
        // Passes the position as the id too, so a handler that reads either argument sees the same
        // number.
        adapterView.performItemClick(adapterView.getChildAt(position), position, position);
    }

    @Test
    public void itShowsTheServersIndexAndGoodsAndSharesTheCategories() throws Exception {
        View view = home();
        try {
            AppRun.runUntil(() -> rows(view, R.id.listview) == 5 && rows(view, R.id.list1) == 4, 30);
        } catch (AssertionError e) {
            throw new AssertionError(rows(view, R.id.listview) + " goods, " + rows(view, R.id.list1) + " menu items after "
                    + run.server.requests, e);
        }
        assertEquals("杭州", ((TextView) view.findViewById(R.id.my_city)).getText().toString());
        // The index answer leaves three entries cached under goods_mod_list.
        assertEquals(3, ((List<?>) cache.getObject("goods_mod_list")).size());
    }

    @Test
    public void aNewerWgtIsDownloadedAndReleasedAndTheMenuRoutesByItsFourKinds() throws Exception {
        // Publishing before home() means the very first version check already sees version 101.
        run.server.publish("101", 1);
        View view = home();
        // Waits for the cache to record version 101 before checking the downloaded file and the
        // unpacked manifest.
        AppRun.runUntil(() -> "101".equals(cache.get("wgt_version")), 20);
        String appId = cache.get("");
        assertTrue(new File(cache.get("wgt_file_path")).isFile());
        // The package is released under files/apps/<appId>/www, so its manifest.json must exist
        // there.
        assertTrue(new File(RuntimeEnvironment.getApplication().getFilesDir(), "apps/" + appId + "/www/manifest.json").isFile());
        AppRun.runUntil(() -> rows(view, R.id.list1) == 4, 30);

        // Menu items 0 to 3 each take a different route: the mini program, the goods tab, the
        // goods list screen and the browser.
        tapItem(view, R.id.list1, 0);
        assertEquals(appId, DCUniMPSDK.getInstance().lastOpened().appId);
        // The page path carries the user's region as skey.
        assertEquals("pages/MembersOpened/MembersOpened?skey=" + UserBean.instance.getRegion(), DCUniMPSDK.getInstance().lastOpened().path);

        tapItem(view, R.id.list1, 1);
        // Item 1 stays inside the activity, so the check is that GoodsListFragment becomes visible
        // rather than that an activity starts.
        AppRun.runUntil(() -> tab(GoodsListFragment.class) != null && tab(GoodsListFragment.class).isVisible(), 5);

        tapItem(view, R.id.list1, 2);
        Intent goods = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(GoodsList.class.getName(), goods.getComponent().getClassName());
        // The menu entry's map travels as the info extra, and its name must match the third item.
        assertEquals("数码", ((HashMap<?, ?>) goods.getSerializableExtra("info")).get("name"));

        tapItem(view, R.id.list1, 3);
        Intent web = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Webapp.class.getName(), web.getComponent().getClassName());
        // Only the prefix is checked; skey is appended to the link's existing query with &.
        assertTrue(web.getStringExtra("url").startsWith(run.server.url() + "page/activity?from=menu&skey="));
    }

    @Test
    public void theBookingPopupShowsUntilItIsClosed() throws Exception {
        View view = home();
        View popup = view.findViewById(R.id.pop_go_tb);
        AppRun.runUntil(() -> popup.getVisibility() == View.VISIBLE, 30);
        view.findViewById(R.id.pop_close).performClick();
        assertEquals(View.GONE, popup.getVisibility());

        controller.pause().resume();
        // Pausing and resuming leads to a second Psell/getyuyue2 request, and the test waits until
        // the server has recorded it.
        AppRun.runUntil(() -> run.server.requests.stream().filter("Psell/getyuyue2"::equals).count() == 2, 30);
        long answered = System.currentTimeMillis() + 500;
        // Gives the second answer half a second to be handled, so the next check sees the popup
        // after that answer rather than before it.
        AppRun.runUntil(() -> System.currentTimeMillis() > answered, 5);
        // A closed popup must stay hidden even after a later answer arrives.
        assertEquals(View.GONE, popup.getVisibility());
    }

    @Test
    public void aNewerApkIsOfferedThroughTheUpdater() throws Exception {
        run.server.publish("100", 2);
        home();
        // Waits until the static last field is set, then checks that its url is the server's apk
        // path.
        AppRun.runUntil(() -> d.c.a.f.a.last != null, 30);
        assertEquals(run.server.url() + "apk/wzb.apk", d.c.a.f.a.last.url);
    }
}
