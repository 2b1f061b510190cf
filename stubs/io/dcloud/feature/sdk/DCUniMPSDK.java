/*
 * Stand-in for the uni-app mini-program host (io.dcloud, not served), which can't run here.
 * Releasing a wgt unzips it under the app's files for that app id. Called members only.
 */
package io.dcloud.feature.sdk;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import io.dcloud.feature.unimp.config.IUniMPReleaseCallBack;
import io.dcloud.feature.unimp.config.UniMPReleaseConfiguration;

public class DCUniMPSDK {
    /** The release's answer when the file is not a package. */
    public static final int ERROR_NOT_A_PACKAGE = -1;
    private static final DCUniMPSDK instance = new DCUniMPSDK();
    private Context context;

    public static DCUniMPSDK getInstance() {
        return instance;
    }

    /** The host's start, made by the app with its context. */
    public void initialize(Context context) {
        this.context = context.getApplicationContext();
    }

    /** Where a released app's files lie. */
    File runPath(String appId) {
        return new File(context.getFilesDir(), "apps/" + appId + "/www");
    }

    /** Unzips the wgt and answers 1, or an error code when the file is not a package. */
    public void releaseWgtToRunPath(String appId, UniMPReleaseConfiguration configuration,
                                    IUniMPReleaseCallBack callBack) {
        File dir = runPath(appId);
        int entries = 0;
        try (ZipInputStream zip = new ZipInputStream(new FileInputStream(configuration.wgtPath))) {
            for (ZipEntry entry; (entry = zip.getNextEntry()) != null; entries++) {
                File file = new File(dir, entry.getName());
                if (!file.getCanonicalPath().startsWith(dir.getCanonicalPath())) {
                    throw new IOException("entry outside the package: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                file.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(file)) {
                    copy(zip, out);
                }
            }
        } catch (IOException e) {
            entries = 0;
        }
        callBack.onCallBack(entries > 0 ? 1 : ERROR_NOT_A_PACKAGE, entries > 0 ? dir.getPath() : null);
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
    }
}
