/*
 * Signs in on a fresh device, opens the red-packet popup and waits until the server's answer fills
 * it. It then checks the shown texts, the ratio stored on the user, the cached answer, and that
 * the button finishes the activity.
 */
package com.ixvenor.wzb.home;

import static com.ixvenor.wzb.AppRun.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.Button;

import com.ixvenor.wzb.AppRun;
import com.ixvenor.wzb.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.data.UserBean;
import app.shared.core.util.CacheStore;

/** The red-packet popup, opened by intent on a signed-in device. */
@RunWith(RobolectricTestRunner.class)
public class PopHbWindowTest {
    private AppRun run;

    @After
    public void stop() {
        run.stop();
    }

    @Test
    public void itShowsTheServersRedPacketAndItsButtonCloses() throws Exception {
        run = new AppRun();
        AppRun.signInOnNewDevice("13800000010");
        PopHbWindow popup = Robolectric.buildActivity(PopHbWindow.class).setup().get();
        Button button = popup.findViewById(R.id.pop_hb_btn);
        // The button text changes only after the answer has arrived, so it serves as the signal
        // that loading is done.
        AppRun.runUntil(() -> "快去发红包吧".contentEquals(button.getText()), 30);
        assertTrue(texts(popup.getWindow().getDecorView()).containsAll(java.util.List.of("新人红包", "0.88")));
        assertEquals(0.5f, UserBean.instance.getRatio(), 0.001);
        // The raw answer is also cached under user_getHb.
        assertTrue(CacheStore.getInstance(popup).get("user_getHb").contains("新人红包"));

        button.performClick();
        assertTrue(popup.isFinishing());
    }
}
