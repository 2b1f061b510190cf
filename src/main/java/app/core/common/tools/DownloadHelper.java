/*
 * Adapts DownloadManager's byte-count callback to a simpler listener. It builds the target file
 * from the folder and name, turns byte counts into a percentage, hands back the File on
 * completion, and reports failure without the cause.
 */
package app.core.common.tools;

import android.content.Context;

import com.liulishuo.filedownloader.BaseDownloadTask;

import java.io.File;

import ad.tools.DownloadManager;

/**
 * Downloads a file into a folder under a name; the listener hears the progress in percent and the
 * result on the main thread.
 */
public class DownloadHelper {
    private static final DownloadHelper instance = new DownloadHelper();

    public interface DownloadListener {
        void onDownloadSuccess(File file);

        void onDownloadFailed();

        void onProgress(int progress);
    }

    public static DownloadHelper getInstance() {
        return instance;
    }

    public void download(Context context, String url, String dir, String name, DownloadListener listener) {
        // The file is built before the download starts so that the success callback can return the
        // same File object.
        File file = new File(dir, name);
        DownloadManager.getInstance().download(url, file.getPath(), new DownloadManager.DownloadCallback() {
            @Override
            public void onProgress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                // Multiplying by 100L keeps the math in long and avoids int overflow. For example,
                // 30,000,000 of 60,000,000 bytes gives 3,000,000,000 / 60,000,000 = 50. A total of
                // zero or less, meaning the size is unknown, reports 0.
                listener.onProgress(totalBytes > 0 ? (int) (soFarBytes * 100L / totalBytes) : 0);
            }

            @Override
            public void onCompleted(BaseDownloadTask task) {
                listener.onDownloadSuccess(file);
            }

            @Override
            public void onError(BaseDownloadTask task, Throwable e) {
                // The Throwable is dropped, so the listener learns only that the download failed.
                listener.onDownloadFailed();
            }
        });
    }
}
