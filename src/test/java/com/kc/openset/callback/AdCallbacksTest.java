/*
 * Exercises the app's handlers for ad-SDK events. These cover a splash load that puts a labelled
 * TextView into the given container, and a media-ID check that answers true for "wzb-media" and
 * false for another ID. They also cover content-page play and pause events that update the demo
 * activity and fragment, and the device ID that SdkGlobals hands out.
 * SdkGlobals.videoContentListener is static state shared across tests, so the teardown clears it
 * after each one.
 */
package com.kc.openset.callback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.ixvenor.wzb.AppRun;
import com.kc.openset.OSETIntegrationHttpUtil;
import com.kc.openset.OSETSplash;
import com.kc.openset.OSETVideoContentListener;
import com.kc.openset.TestContentAllianceActivity;
import com.kc.openset.TestContentAllianceFragment;
import com.kc.openset.common.SdkUtil;
import com.kwad.sdk.api.KsContentPage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/** The app's callbacks of its ad SDK, run from the stand-ins that call them. */
@RunWith(RobolectricTestRunner.class)
public class AdCallbacksTest {
    private AppRun run;

    @Before
    public void start() throws Exception {
        run = new AppRun();
    }

    @After
    public void stop() {
        // The listener is a static field, so leaving it set would let a later test's content-page
        // events land in this test's list.
        SdkGlobals.videoContentListener = null;
        run.stop();
    }

    @Test
    public void aSplashLoadReachesTheContainer() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        new OSETSplash().load(activity, container, "splash1", null);
        // The splash view is added by work posted to the main looper, so the container has no
        // child until the looper is idled.
        ShadowLooper.idleMainLooper();
        assertEquals("开屏广告 splash1", ((TextView) container.getChildAt(0)).getText().toString());
    }

    @Test
    public void theVerifyAnswerPassesOnlyOnCodeZero() throws Exception {
        AtomicReference<Boolean> known = new AtomicReference<>(), unknown = new AtomicReference<>();
        OSETIntegrationHttpUtil.verify("wzb-media", known::set);
        OSETIntegrationHttpUtil.verify("other", unknown::set);
        // verify answers asynchronously, so both callbacks must have fired before the asserts,
        // with 30 as runUntil's limit. Per the test name, true means the answer carried code zero.
        AppRun.runUntil(() -> known.get() != null && unknown.get() != null, 30);
        assertTrue(known.get());
        assertFalse(unknown.get());
    }

    @Test
    public void theContentPagesPlayAndPauseReachTheActivityAndTheFragment() {
        List<String> heard = new ArrayList<>();
        // Each event is recorded as "kind position isVideo", so both order and arguments can be
        // compared as plain strings.
        SdkGlobals.videoContentListener = new OSETVideoContentListener() {
            public void startVideo(int position, boolean isVideo) { heard.add("start " + position + " " + isVideo); }
            public void pauseVideo(int position, boolean isVideo) { heard.add("pause " + position + " " + isVideo); }
            public void resumeVideo(int position, boolean isVideo) { heard.add("resume " + position + " " + isVideo); }
            public void endVideo(int position, boolean isVideo) { heard.add("end " + position + " " + isVideo); }
        };
        TestContentAllianceActivity activity = Robolectric.buildActivity(TestContentAllianceActivity.class).setup().get();
        KsContentPage.ContentItem video = new KsContentPage.ContentItem(3, 2);
        activity.contentPage.show(video);
        // Showing item (3, 2) marks the activity playing with status Resume, and passes position 3
        // with isVideo true to the global listener. Pausing then sets paused and status Pause.
        assertTrue(activity.playing);
        assertEquals("item pageStatus: Resume", activity.statusText.getText().toString());
        activity.contentPage.pause(video);
        assertTrue(activity.paused);
        assertEquals("item pageStatus: Pause", activity.statusText.getText().toString());
        assertEquals(List.of("start 3 true", "pause 3 true"), heard);

        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        TestContentAllianceFragment fragment = new TestContentAllianceFragment();
        host.getSupportFragmentManager().beginTransaction().add(fragment, "content").commitNow();
        // The fragment tracks page and video state in its own fields: show sets PlayStart, and
        // pause sets Pause and PlayPaused.
        fragment.contentPage.show(new KsContentPage.ContentItem(0, 1));
        assertEquals("PlayStart", fragment.videoStatus);
        fragment.contentPage.pause(new KsContentPage.ContentItem(0, 1));
        assertEquals("Pause", fragment.pageStatus);
        assertEquals("PlayPaused", fragment.videoStatus);
        // The list is unchanged after the fragment's events, so the fragment's show and pause add
        // nothing to the global listener.
        assertEquals(List.of("start 3 true", "pause 3 true"), heard);
    }

    @Test
    public void sdkGlobalsKeepsOneDeviceId() {
        // Two calls on the same application return the same ID, so the first one is kept. Its form
        // is one or more digits followed by three lowercase letters, and the device type is
        // reported as "custom".
        String id = SdkGlobals.getDeviceId(RuntimeEnvironment.getApplication());
        assertEquals(id, SdkGlobals.getDeviceId(RuntimeEnvironment.getApplication()));
        assertEquals("custom", SdkUtil.getDeviceType(RuntimeEnvironment.getApplication()));
        assertTrue(id.matches("\\d+[a-z]{3}"));
    }
}
