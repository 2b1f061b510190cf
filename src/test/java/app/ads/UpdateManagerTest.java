/*
 * Runs UpdateManager against the test server. A download that succeeds must end in an install
 * intent for the APK through the app's file provider. A download that fails must close the
 * progress dialog, show a toast and start nothing. Each test builds its own AppRun, which the
 * shared teardown stops.
 */
package app.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.ixvenor.wzb.AppRun;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class UpdateManagerTest {
    private AppRun run;

    @After
    public void stop() {
        run.stop();
    }

    @Test
    public void theDownloadedApkIsHandedToTheInstallerThroughTheFileProvider() throws Exception {
        run = new AppRun();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new UpdateManager(activity, run.server.url() + "apk/wzb.apk").startUpdate();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        Intent[] install = new Intent[1];
        // getNextStartedActivity hands over each started intent only once, so the first non-null
        // one is kept in the array, and the check before it stops later polls from replacing it.
        AppRun.runUntil(() -> install[0] != null || (install[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null, 30);
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        // The content URI maps the downloads folder of the app's files, where the next check finds
        // the copied APK.
        assertEquals("content://com.ixvenor.wzb.fileprovider/downloads/zzqzs_new.apk", install[0].getDataString());
        assertTrue(new File(activity.getFilesDir(), "downloads/zzqzs_new.apk").length() > 0);
        // The download itself stays in the app's own files, out of reach of other apps.
        assertTrue(new File(activity.getFilesDir(), "updatedemo/UpdateDemoRelease.apk").length() > 0);
    }

    @Test
    public void aFailedDownloadClosesTheProgressDialogAndSaysSo() throws Exception {
        run = new AppRun();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new UpdateManager(activity, run.server.url() + "apk/missing.apk").startUpdate();
        Dialog progress = ShadowDialog.getLatestDialog();
        AppRun.runUntil(() -> !progress.isShowing(), 30);
        assertEquals("下载失败，请稍后再试", ShadowToast.getTextOfLatestToast());
        // Null here means no install screen was started after the failure.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
