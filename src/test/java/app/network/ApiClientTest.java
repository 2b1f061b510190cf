/*
 * Runs ApiClient against the test server with the app's shared cache. The index load must fill the
 * menu, banner and chip entries. Member login must record an error for an unknown user and go home
 * for a signed-in one.
 */
package app.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ixvenor.wzb.AppRun;
import com.ixvenor.wzb.HomeActivity;
import com.ixvenor.wzb.MainActivity;
import com.ixvenor.wzb.uverify.OneKeyLoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.List;

import app.data.ParseResult;
import app.data.UserBean;
import app.shared.core.util.CacheStore;

@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {
    private AppRun run;
    private CacheStore cache;

    @Before
    public void start() throws Exception {
        run = new AppRun();
        cache = CacheStore.getInstance(RuntimeEnvironment.getApplication());
    }

    @After
    public void stop() {
        run.stop();
    }

    @Test
    public void theIndexContentLandsInTheCache() throws Exception {
        ApiClient.loadIndexContent(cache);
        // The wait ends when the chip entry appears; the menu and banner counts are then read as
        // they stand.
        AppRun.runUntil(() -> cache.getObject("index_chip_info") != null, 30);
        assertEquals(4, ((List<?>) cache.getObject("index_menu_list")).size());
        assertEquals(2, ((List<?>) cache.getObject("banner_list")).size());
        assertEquals("今日好物", ((HashMap<?, ?>) cache.getObject("index_chip_info")).get("title"));
    }

    @Test
    public void memberLoginSetsTheErrorForAStrangerAndGoesHomeForAUser() throws Exception {
        AppRun.agreeOnNewDevice();
        // The activity is built without being set up, yet it must still be able to finish after
        // the login.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).get();
        ApiClient.memberLogin(main);
        // Waits until the login's answer is cached, then reads the error it left.
        AppRun.runUntil(() -> cache.get("member_login") != null, 30);
        assertTrue(ParseResult.isError());
        assertEquals("请先登录", ParseResult.getErrorText());

        AppRun.setLineNumber("13800000011");
        Robolectric.buildActivity(OneKeyLoginActivity.class).setup();
        assertEquals(HomeActivity.class.getName(), AppRun.nextScreen(20));
        // Clearing the nickname shows that the next login sets it again, from the line number's
        // last four digits.
        UserBean.instance.setNickName("");
        ApiClient.memberLogin(main);
        assertEquals(HomeActivity.class.getName(), AppRun.nextScreen(20));
        assertEquals("用户0011", UserBean.instance.getNickName());
        assertTrue(main.isFinishing());
    }
}
