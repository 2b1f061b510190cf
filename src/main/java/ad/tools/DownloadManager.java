/*
 * Wraps FileDownloader behind one shared instance. Each download call builds a new task for the
 * URL and target path, attaches a listener and starts it at once. The listener forwards progress,
 * completion and error to the caller's DownloadCallback. Pending, paused and warn events have
 * empty bodies, so the callback never hears them.
 */
package ad.tools;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;

/**
 * Downloads a file to a path through FileDownloader; the callback hears it on the main thread.
 */
public class DownloadManager {
    private static final DownloadManager instance = new DownloadManager();

    public interface DownloadCallback {
        void onProgress(BaseDownloadTask task, int soFarBytes, int totalBytes);

        void onCompleted(BaseDownloadTask task);

        void onError(BaseDownloadTask task, Throwable e);
    }

    public static DownloadManager getInstance() {
        return instance;
    }

    /**
     * The callback must not be null, because each forwarded event calls it directly.
     */
    public void download(String url, String path, DownloadCallback callback) {
        FileDownloader.getImpl().create(url).setPath(path).setListener(new FileDownloadListener() {
            // Nothing is sent while the task is pending, so the first event the caller sees is a
            // progress report, an error or completion.
            @Override
            protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            }

            @Override
            protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                callback.onProgress(task, soFarBytes, totalBytes);
            }

            @Override
            protected void completed(BaseDownloadTask task) {
                callback.onCompleted(task);
            }

            @Override
            protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            }

            @Override
            protected void error(BaseDownloadTask task, Throwable e) {
                callback.onError(task, e);
            }

            @Override
            protected void warn(BaseDownloadTask task) {
            }
        }).start();
    }
}
