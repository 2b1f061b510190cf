/*
 * Downloads an update package from a given URL into the app's private files directory on a
 * background thread, shows progress in a dialog, then starts the system installer. startUpdate
 * opens the progress dialog, which starts the download thread. That thread reports progress,
 * completion or failure through progressHandler, and completion leads to installApk. On Android
 * 7.0 and later the package is first copied to a downloads folder and shared through a
 * FileProvider URI, while older versions use a file URI made world-readable. The cancel button
 * sets a flag that the download loop checks after each written chunk.
 */
package app.ads;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.RequiresApi;
import androidx.core.content.FileProvider;

import com.zhihui.app.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

//4.软件更新

public class UpdateManager {
    /* 下载包安装路径（应用私有目录下） */
    private static final String UPDATE_APK_PATH = "updatedemo/UpdateDemoRelease.apk";

    /**
     * Folder under getFilesDir that holds UPDATE_APK_PATH. It is created before writing because
     * FileOutputStream does not create missing parent folders.
     */
    private static final String UPDATE_DIR = "updatedemo/";

    private static final int MSG_PROGRESS = 1;
    private static final int MSG_FINISHED = 2;
    private static final int MSG_FAILED = 3;
    private String logTag = "update_manager:";
    private Context context;
    private Dialog updateDialog;
    private Dialog downloadDialog;
    private ProgressBar progressBar;
    /**
     * Percent written so far, set by the download thread and read by the handler on MSG_PROGRESS.
     */
    private int downloadProgress;
    private String updateMessage = "有最新的软件包哦，亲快下载吧~";
    private String downloadUrl = "";
    private Thread downloadThread;
    /**
     * Set by the dialog's cancel button. The loop stops at its next check, leaving the partial
     * file in place, and no install follows.
     */
    private boolean cancelled = false;

    /**
     * Bound to the constructing thread's looper, so UpdateManager must be built on the UI thread
     * for the dialog and progress updates to run there.
     */
    private Handler progressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_PROGRESS:
                    progressBar.setProgress(downloadProgress);
                    break;
                case MSG_FINISHED:
                    installDownloadedApk();
                    break;
                case MSG_FAILED:
                    downloadDialog.dismiss();
                    Toast.makeText(context, "下载失败，请稍后再试", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };
    private Runnable downloadTask = new Runnable() {    //开线程请求；
        @Override
        public void run() {
            try {
                URL url = new URL(downloadUrl);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.connect();
                // Length from the response header, which the progress percent divides by.
                int length = conn.getContentLength();

                // 开始下载
                InputStream is = conn.getInputStream();
                File file = new File(context.getFilesDir(), UPDATE_DIR);
                if (!file.exists()) {
                    file.mkdir();
                }

                File apkFile = new File(context.getFilesDir(), UPDATE_APK_PATH);

                // 写入文件
                FileOutputStream fos = new FileOutputStream(apkFile);
                int count = 0;
                byte[] buffer = new byte[1024];
                while (true) {
                    int numRead = is.read(buffer);
                    count += numRead;
                    // Integer percent of bytes received. For example, 51200 of 102400 bytes gives
                    // 0.5 * 100 = 50.
                    downloadProgress = (int) (((float) count / length) * 100);

                    progressHandler.sendEmptyMessage(MSG_PROGRESS);

                    // read returns -1 at end of stream, and that is taken as a finished download.
                    if (numRead <= 0) {
//                       download complete
                        progressHandler.sendEmptyMessage(MSG_FINISHED);
                        break;
                    }
                    fos.write(buffer, 0, numRead);
                    // Checked only after a chunk is written, so one more buffer of up to 1024
                    // bytes reaches the file after cancelling.
                    if (cancelled) {
                        break;
                    }
                }

                fos.close();
                is.close();

            } catch (MalformedURLException e) {
                e.printStackTrace();
                progressHandler.sendEmptyMessage(MSG_FAILED);
            } catch (IOException e) {
                e.printStackTrace();
                progressHandler.sendEmptyMessage(MSG_FAILED);
            }
        }
    };

    public UpdateManager(Context context, String url) {
        this.context = context;
        this.downloadUrl = url;
    }

    private void startDownload() {
        // Each call starts a new thread that runs the same runnable on the shared fields.
        downloadThread = new Thread(downloadTask);
        downloadThread.start();
    }

    public void startUpdate() {
        showDownloadDialog();
    }

    /**
     * 安装下载好的安装包
     */


    private void installApk(String path) {
        File apkFile = new File(path);

        Intent installIntent = new Intent(Intent.ACTION_VIEW);
        installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // 7.0及以上 需用到 FileProvider
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            File file = new File(context.getFilesDir().getPath() + "/downloads");
            if (!file.exists()) {
                file.mkdirs();
            }
            String targetpath = file.getPath() + "/" + "zzqzs_new.apk";
            if (!copyFile(path, targetpath)) {
                return;
            }
            File file2 = new File(targetpath);
            uri = FileProvider.getUriForFile(context, "com.ixvenor.wzb" + ".fileprovider", file2);
            installIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        } else {
            apkFile.setReadable(true, false);  // 安装器需读取私有目录中的安装包
            uri = Uri.parse("file://" + apkFile.toString());
            installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }


        try {
// 安装
            installIntent.setDataAndType(uri, "application/vnd.android.package-archive");
            // Any exception from starting the installer is dropped, and nothing is reported back.
            context.startActivity(installIntent);
        } catch (Exception e) {
        }
    }

    private void installDownloadedApk() {
        installApk(new File(context.getFilesDir(), UPDATE_APK_PATH).getPath());
    }

    /**
     * 显示是否更新的对话框
     */
    private void showUpdateDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("软件版本更新");
        builder.setMessage(updateMessage);

        builder.setPositiveButton("下载", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();	//对话框消失
                //启动新线程下载软件
                showDownloadDialog();
            }
        });

        builder.setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();	//对话框消失
            }
        });
        updateDialog = builder.create();
        updateDialog.show();
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private void requestInstallPermission() {
        //android8.0安装权限请求
        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 复制单个文件
     *
     * @param oldPath String 原文件路径 如：c:/fqf.txt
     * @param newPath String 复制后路径 如：f:/fqf.txt
     */

    public boolean copyFile(String oldPath, String newPath) {
        // Returns true only when the source exists and is fully copied. A missing source or any
        // exception returns false, which makes installApk stop.
        try {
            int byteread = 0;
            File oldfile = new File(oldPath);
            if (oldfile.exists()) { //文件存在时
                InputStream inStream = new FileInputStream(oldPath); //读入原文件
                FileOutputStream fs = new FileOutputStream(newPath);
                byte[] buffer = new byte[1444];
                while ((byteread = inStream.read(buffer)) != -1) {
                    fs.write(buffer, 0, byteread);
                }
                inStream.close();
                fs.close();
                return true;
            }
        } catch (Exception e) {
            System.out.println("复制单个文件操作出错");
            e.printStackTrace();
        }
        return false;
    }

    public void showDownloadDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("软件版本更新");

        //用layoutinflater 将下载更新内容填充
        final LayoutInflater inflater = LayoutInflater.from(context);
        // The layout is inflated before the download starts, so progressBar is set before the
        // first MSG_PROGRESS can arrive.
        View view = inflater.inflate(R.layout.progress, null);
        progressBar = (ProgressBar) view.findViewById(R.id.progress);
        builder.setView(view);

        // 取消按钮
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();	//对话框消失
                // 设置取消
                cancelled = true;
            }
        });
        downloadDialog = builder.create();
        downloadDialog.show();

        // 下载文件
        startDownload();
    }
}
