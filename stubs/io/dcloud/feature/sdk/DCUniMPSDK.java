/*
 * Stand-in for the uni-app mini-program host (io.dcloud, not served), which can't run here.
 * Releasing a wgt unzips it under the app's files for that app id. Opening a page records the app
 * id and path and returns a Page, which records what the app sends it; Page.fire delivers an event
 * from the page through the registered callback, as the mini-program would.
 */
package io.dcloud.feature.sdk;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import io.dcloud.feature.sdk.Interface.IOnUniMPEventCallBack;
import io.dcloud.feature.sdk.Interface.IUniMP;
import io.dcloud.feature.unimp.DCUniMPJSCallback;
import io.dcloud.feature.unimp.config.IUniMPReleaseCallBack;
import io.dcloud.feature.unimp.config.UniMPOpenConfiguration;
import io.dcloud.feature.unimp.config.UniMPReleaseConfiguration;

public class DCUniMPSDK {
    /** The release's answer when the file is not a package. */
    public static final int ERROR_NOT_A_PACKAGE = -1;
    private static final DCUniMPSDK instance = new DCUniMPSDK();
    private Context context;
    private IOnUniMPEventCallBack eventCallBack;
    private Page lastOpened;

    /** An opened mini-program page. */
    public class Page implements IUniMP {
        public final String appId;
        public final String path;
        /** the events the app sent the page, as "event:data" */
        public final List<String> received = new ArrayList<>();
        public boolean closed;

        Page(String appId, String path) {
            this.appId = appId;
            this.path = path;
        }

        @Override
        public boolean closeUniMP() {
            closed = true;
            return true;
        }

        @Override
        public boolean sendUniMPEvent(String event, Object data) {
            received.add(event + ":" + data);
            return !closed;
        }

        /** The page sends the app an event. */
        public void fire(String event, Object data) {
            eventCallBack.onUniMPEventReceive(appId, event, data, new DCUniMPJSCallback());
        }
    }

    public static DCUniMPSDK getInstance() {
        return instance;
    }

    /** The host's start, made by the app with its context. */
    public void initialize(Context context) {
        this.context = context.getApplicationContext();
    }

    public IUniMP openUniMP(Context context, String appId, UniMPOpenConfiguration configuration) throws Exception {
        if (!runPath(appId).isDirectory()) {
            throw new Exception("app " + appId + " is not released");
        }
        lastOpened = new Page(appId, configuration.redirectPath);
        return lastOpened;
    }

    public void setOnUniMPEventCallBack(IOnUniMPEventCallBack callBack) {
        eventCallBack = callBack;
    }

    /** The page opened last, or null. */
    public Page lastOpened() {
        return lastOpened;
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
