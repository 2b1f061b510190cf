package app.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.ixvenor.wzb.AppRun;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class UpdateManagerTest {
    /** The updater's fixed download folder is on the device's external storage, /sdcard. */
    private final File sdcard = new File("/sdcard");
    private final boolean hadSdcard = sdcard.exists();
    private AppRun run;

    @After
    public void stop() {
        new File("/sdcard/updatedemo/UpdateDemoRelease.apk").delete();
        new File("/sdcard/updatedemo").delete();
        if (!hadSdcard) {
            sdcard.delete();
        }
        run.stop();
    }

    @Test
    public void theDownloadedApkIsHandedToTheInstallerThroughTheFileProvider() throws Exception {
        run = new AppRun();
        sdcard.mkdirs();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new UpdateManager(activity, run.server.url() + "apk/wzb.apk").startUpdate();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        Intent[] install = new Intent[1];
        AppRun.runUntil(() -> install[0] != null || (install[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null, 30);
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        assertEquals("content://com.ixvenor.wzb.fileprovider/downloads/zzqzs_new.apk", install[0].getDataString());
        assertTrue(new File(activity.getFilesDir(), "downloads/zzqzs_new.apk").length() > 0);
    }
}
