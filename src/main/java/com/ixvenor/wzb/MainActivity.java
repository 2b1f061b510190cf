/*
 * Acts as the launch screen. It records device and screen details in the shared UserBean, waits
 * for a stored privacy consent, and then polls a login endpoint on a Timer until a server reply
 * decides what happens next. Each reply fills UserBean and caches need_login. If a released wgt
 * package is already cached and the server does not ask for a download, message 3 on
 * messageHandler moves on at once; otherwise the package is downloaded, released through
 * DCUniMPSDK and its details cached before message 3 is sent. Message 3 runs goLoginActivity,
 * which stops polling and either logs in through TUILogin or opens OneKeyLoginActivity.
 */
package com.ixvenor.wzb;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.kongzue.baseokhttp.util.JsonMap;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.ixvenor.wzb.im.bean.UserInfo;
import com.ixvenor.wzb.tools.ConnectionManager;
import com.ixvenor.wzb.uverify.OneKeyLoginActivity;
import com.tencent.qcloud.tuicore.TUILogin;
import com.tencent.qcloud.tuicore.interfaces.TUICallback;
import com.tencent.qcloud.tuicore.util.ToastUtil;

import app.net.http.callback.HttpCallback;
import app.data.ParseResult;
import app.data.UserBean;
import app.ads.DeviceIdProvider;
import app.shared.core.util.CacheStore;
import app.shared.base.util.AppLifecycle;
import ad.tools.DownloadManager;
import app.permission.PermissionHelper;

import io.dcloud.feature.sdk.DCUniMPSDK;
import io.dcloud.feature.unimp.config.IUniMPReleaseCallBack;
import io.dcloud.feature.unimp.config.UniMPReleaseConfiguration;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

/**
 * Implements Handler.Callback, but its handleMessage returns false; message routing in this class
 * goes through messageHandler instead.
 */
public class MainActivity  extends Activity implements Handler.Callback {

    private static final String SHARE_ICON_PATH = "/share_icon_100.jpg";
    public static final String TAG = "====Main";
    /**
     * initState takes this value once a poll reply has started a wgt download. fetchInitInfo skips
     * every tick while it holds, and a download or release failure resets it to 0 so polling
     * resumes.
     */
    private static final int STATE_READY = 1;
    /**
     * Like request code 1, this code makes onActivityResult retry the wgt download when wgtInfo is
     * set.
     */
    private static final int REQUEST_WGT_UPDATE = 124;
    public TextView betaText;
    /**
     * Static, so one instance serves every MainActivity; its post method carries the login
     * request.
     */
    private static ConnectionManager connectionManager = new ConnectionManager();
    public static String defaultChannel;

    public ParseResult sessionState = new ParseResult();
    public UserBean appData;
    private CacheStore cacheStore;
    public ImageView splashImage, logoImage;
    /**
     * Holds the last login reply that led to a download. downloadAndReleaseWgt reads wgtUrl,
     * wgtName and wgt_version from it, so it must be set before that method runs.
     */
    private JsonMap wgtInfo;

    private ArrayList<HashMap<String, Object>> itemList, historyList;
    private String labelText, statusText, hintText, titleText, extraText;
    public int loadStep;
    private Dialog privacyDialog;
    public Handler handler = new Handler();
    public Timer timer = new Timer();
    /**
     * Scheduled once on timer: every 2000 ms from onCreate, or every 1000 ms from the privacy
     * dialog. A TimerTask cannot be scheduled twice, and onCreate picks only one of those two
     * paths.
     */
    public TimerTask timerTask = new TimerTask() {
        @Override
        public void run() {
            /***
             * 定时器，定时执行获取登录信息
             */
            fetchInitInfo(); }
    };
    private int retryCount = 0;
    /**
     * 0 means polling may proceed. It is volatile because callbacks write it while the Timer
     * thread reads it.
     */
    private volatile int initState = 0;
    // 登录信息请求未返回前不再重复请求
    private volatile boolean loginRequesting = false;
    private int settingsClicks = 0;
    private Timer pollTimer;


    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            if (wgtInfo != null) {
                downloadAndReleaseWgt();
            }
        }
        if (requestCode == REQUEST_WGT_UPDATE) {
            if (wgtInfo != null) {
                downloadAndReleaseWgt();
            }
        }
    }

    @SuppressLint("MissingInflatedId")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        /**
         * 初始化缓存
         */
        cacheStore=CacheStore.getInstance(this);
        setContentView(R.layout.activity_main);

        betaText = (TextView) findViewById(R.id.txt_beizu);
        // Drops any cached mcache_loading entry so it is not carried into this launch.
        cacheStore.remove("mcache_loading");
        // Paired with onDestroy, which sets the flag back to true.
        AppLifecycle.destroyed = false;
        appData = new UserBean();
        // Runs before the UserBean.instance setters below, which all write to that shared
        // instance.
        appData.createInstance();
        UserBean.instance.setDeviceName(Build.VERSION.RELEASE);
        UserBean.instance.setOs("android");
        UserBean.instance.setDeviceModel(Build.MODEL);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Pixel sizes are stored as strings; for example, a 1080 x 2400 screen gives screenW
        // "1080" and screenH "2400". fetchInitInfo sends them as screen_w and screen_h.
        UserBean.instance.setScreenH(dm.heightPixels + "");
        UserBean.instance.setScreenW(dm.widthPixels + "");
        // With no connection the dialog is shown, but startup carries on underneath it.
        if (!ConnectionManager.isConn(getApplicationContext())) {
            showNetworkDialog(this );
        }

        //显示隐私弹框
        String privacyAnswer = cacheStore.get("is_agree_me_v5");
        // Permissions and MspApp.init(0) run on every launch, before consent is checked. The check
        // below only tests whether is_agree_me_v5 is present, so any stored value skips the
        // dialog.
        requestPermissions();
        MspApp.getInstance().init(0);
        //尚未答应服务协议
        if (privacyAnswer == null)
            //显示隐私弹框
            showPrivacyDialog();

        else {
            //初始设备信息
            initDeviceIds();
            // Same setup the agree button runs, except that here the poll starts immediately and
            // repeats every 2000 ms.
            MspApp.getInstance().initAll();

            //间隔两秒重复执行获取信息服务
            timer.schedule(timerTask, 0, 2000);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // timer may already be null here, because goLoginActivity cancels and clears it; the null
        // check covers that case.
        AppLifecycle.destroyed = true;
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * 点击回退键时关闭当前页面
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the key-up of the back key finishes the activity; the event is passed to super in
        // every case.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_UP) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Returns true for any activity and ignores its argument.
     */
    public boolean isActivityReady(Activity activity) {
        return true;
    }

    public String formatTime() {
        // The pattern gives month-day plus 24-hour time, with no year. A new formatter is built on
        // each call, which avoids sharing a SimpleDateFormat, a class that is not thread-safe.
        SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);
        Date date = new Date();
        return dateFormat.format(date);
    }

    /**
     * The dialog cannot be cancelled, so the user must pick one of its two buttons: one opens the
     * wireless settings screen, the other moves on to HomeActivity.
     */
    public void showNetworkDialog(final Context context ) {

        AlertDialog.Builder lg_dialog =new AlertDialog.Builder(context);
        lg_dialog.setIcon(R.mipmap.ic_launcher);
        lg_dialog.setTitle("网络设置提示").setMessage("网络不稳定，是否检查？").setPositiveButton("设置", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = null;//判断手机系统的版本  即API大于10 就是3.0或以上版本
                settingsClicks++;
                // GINGERBREAD_MR1 is API 10. On API 11 and above the public wireless-settings
                // action is used; older releases get an explicit Settings component with a VIEW
                // action.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
                    intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
                } else {
                    intent = new Intent();
                    ComponentName component = new ComponentName("com.android.settings",
                            "com.android.settings.WirelessSettings");
                    intent.setComponent(component);
                    intent.setAction("android.intent.action.VIEW");
                }
                // Started from the dialog's context; this activity is not finished, so it stays
                // underneath the settings screen.
                context.startActivity(intent);
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                SharedPreferences sharedPreferences = getSharedPreferences("data", Context.MODE_PRIVATE);
                // isFirst defaults to true when the data preferences lack the key. Both branches
                // open HomeActivity and finish; they differ only in the explicit dismiss.
                boolean isFirst = sharedPreferences.getBoolean("isFirst", true);
                if (isFirst) {
                    Intent intent = new Intent(MainActivity.this, HomeActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    Intent intent = new Intent();
                    intent.setClass(context, HomeActivity.class);
                    context.startActivity(intent);
                    dialog.dismiss();
                    finish();
                }
            }
        });
        lg_dialog.setCancelable(false);
        lg_dialog.show();
    }



    private void reservedHook() {
    }

    /**
     * The body is empty, so its argument is discarded and every logLine call in this class does
     * nothing.
     */
    private void logLine(String message) {
    }

    private void reservedTask() {
    }

    /**
     * Reached from a successful IM login. It opens HomeActivity and finishes this activity so that
     * back does not return to the launch screen.
     */
    private void goMainActivity() {
        logLine("\n成功进入首页");
        Intent intent = new Intent();
        //跳转到首页，结束登录页
        intent.setClass(this, HomeActivity.class);
        startActivity(intent);
        finish();
    }
    private void goLoginActivity() {
        /***
         * 开始登录
         */
        if (timer!=null){timer.cancel();timer=null;}
        if (timerTask!=null){timerTask.cancel();timerTask=null;}

        // need_login was cached from the latest login reply. A value of no means fetchInitInfo
        // already stored an IM user id and signature, so login goes straight to TUILogin.
        if(cacheStore.get("need_login").equals("no")){
            logLine("\n开始登录IM");
            loginIm();
        }else{
            logLine("\n转向登录");
            Intent intent = new Intent();
            intent.setClass(this, OneKeyLoginActivity.class);
            // Unlike the IM paths, this path does not finish MainActivity.
            startActivity(intent);
        }

    }


    /**
     * The single entry point fetchInitInfo uses once wgtInfo is set.
     */
    private void beginWgtLoad() {
        downloadAndReleaseWgt();
    }

    /**
     * 下载wgt包进行解压释放
     */
    private void downloadAndReleaseWgt() {
        //检查权限
         requestPermissions();
        // Both values come from the server reply held in wgtInfo.
        String wgtNativeUrl = wgtInfo.getString("wgtUrl");
        String wgtNativeName = wgtInfo.getString("wgtName");
        logLine("\n资源包地址:"+wgtNativeUrl);
        //当前获取的js资源，本地直接下载资源
        if (wgtNativeUrl.startsWith("http")) {
            // Downloads go to cacheDir/wgt/h5.wgt. The file name is fixed, so each download
            // replaces the previous one.
            final String wgtPath = getCacheDir().toString() + File.separator + "wgt";
            File wgtFile = new File(wgtPath);
            if (!wgtFile.exists()) {
                wgtFile.mkdirs();
            }
            final String wgtPathTemp = wgtPath + File.separator + "h5.wgt";
            File h5File = new File(wgtPathTemp);
            if (h5File.exists()) {
                // Removes the old package first so the downloader writes a fresh file.
                h5File.delete();
            }

            // This Handler is bound to the Looper of the thread that called this method, and the
            // release call is posted to it.
            final Handler handler = new Handler();
            DownloadManager.getInstance().download(wgtNativeUrl, wgtPathTemp, new DownloadManager.DownloadCallback() {
                @Override
                public void onProgress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                }

                @Override
                public void onCompleted(BaseDownloadTask task) {

                    try {
                        final UniMPReleaseConfiguration config = new UniMPReleaseConfiguration();
                        config.wgtPath = wgtPathTemp;//要解析的wgt路径
                        config.password = "789456123";//wgt压缩密码
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Unpacks the wgt file into the mini-program run path under
                                // wgtNativeName.
                                DCUniMPSDK.getInstance().releaseWgtToRunPath(wgtNativeName, config, new IUniMPReleaseCallBack() {
                                    @Override
                                    public void onCallBack(int code, Object pArgs) {
                                        logLine("\n解析完成:"+code);
                                        // Code 1 is treated as success. The path, version and name
                                        // are cached, which lets a later reply skip the download
                                        // unless need_download_wgt is yes, and message 3 moves on
                                        // to login.
                                        if (code == 1 ) {
                                            cacheStore.put("wgt_file_path", wgtPathTemp);
                                            cacheStore.put("wgt_version", wgtInfo.getString("wgt_version"));
                                            cacheStore.put("wgt_name", wgtInfo.getString("wgtName"));
                                            messageHandler.sendEmptyMessage(3);

                                        } else {
                                            // Any other code clears initState, so the next timer
                                            // tick polls again and may start a new download.
                                            initState = 0;
                                        }

                                    }
                                });
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(BaseDownloadTask task, Throwable e) {
                    // Same reset as a failed release: polling resumes on the next tick.
                    initState = 0;
                    logLine("\n下载失败");

                }
            });
        }
    }

    /**
     * 获取设备信息
     */
    public static String getDeviceInfo(Context context) {
        try {
            JSONObject json = new JSONObject();
            String device_id = "";
            WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            String macAddress = wifi.getConnectionInfo().getMacAddress();
            json.put("mac", macAddress);
            if (TextUtils.isEmpty(device_id)) {
                device_id = macAddress;
            }
            if (TextUtils.isEmpty(device_id)) {
                device_id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            }
            json.put("device_id", device_id);
            return json.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Asks for phone-state and external-storage write permissions under request code 100. It is
     * called at creation and again before each download.
     */
    private void requestPermissions(){
        // 权限请求
        String[] permissions = {
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
        };
        PermissionHelper.request(this, 100, permissions);
    }



    /**
     * Stores DeviceIdProvider's id as the UserBean uuid, which fetchInitInfo sends as uuid. It
     * must run before polling starts, and both consent paths call it first.
     */
    public void initDeviceIds(){
        DeviceIdProvider deviceIdProvider=new DeviceIdProvider(this);
        UserBean.instance.setUuid(deviceIdProvider.getDeviceId());
    }
    /**
     * Shown until consent is stored. The text and buttons are looked up on the dialog after the
     * PrivacyDialog constructor has set its layout.
     */
    private void showPrivacyDialog() {
            PrivacyDialog dialog = new PrivacyDialog(this);
            TextView tvPrivacyTips=(TextView)dialog.findViewById(R.id.tv_privacy_tips);
            TextView btnExit= (TextView) dialog.findViewById(R.id.btn_exit);
            TextView btnEnter= (TextView) dialog.findViewById(R.id.btn_enter);
            dialog.show();

        // The span offsets below are fixed character positions in this literal, so any change to
        // the wording means recomputing them.
        SpannableString s = new SpannableString("请你务必审慎阅读、充分理解“服务协议”和“隐私政策”各条款，我们需要收集你的IMEI设备码用于创建账户唯一ID，使用你的存储权限用于更新app。你可在个人中心阅读《服务协议》和《隐私政策》了解详细信息。如你同意，请点击“同意”开始接受我们的服务。");
        //设置部分文字点击事件
        ClickableSpan clickableSpan = new ClickableSpan() {

            @Override
            public void onClick(View widget) {
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        };
        ClickableSpan clickableSpan1 = new ClickableSpan() {

            @Override
            public void onClick(View widget) {
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        };
            // Each range gets a colour, an 18-unit size (the true flag makes it dip) and a click
            // span. EXCLUSIVE_INCLUSIVE makes text inserted at a range's end take on its styling.
            s.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.holo_blue_dark)), 81, 87, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            s.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.holo_blue_dark)), 88, 94, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        AbsoluteSizeSpan absoluteSizeSpan=new AbsoluteSizeSpan(18 ,true);
        s.setSpan(absoluteSizeSpan,81, 87, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        s.setSpan(new AbsoluteSizeSpan(18 ,true),88, 94, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            s.setSpan(clickableSpan, 81, 87, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            s.setSpan(clickableSpan1, 88, 94, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        tvPrivacyTips.setHighlightColor(Color.TRANSPARENT);
        // LinkMovementMethod routes taps to the ClickableSpan objects, and the transparent
        // highlight hides the pressed-state colour.
        tvPrivacyTips.setMovementMethod(LinkMovementMethod.getInstance());
        tvPrivacyTips.setText(s);

            Display display = this.getWindowManager().getDefaultDisplay();
            WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
            // The dialog width is 80% of the display width, truncated by the int cast; for
            // example, a 1080 px display gives 864 px.
            p.width = (int) (display.getWidth() * 0.8);
            dialog.getWindow().setAttributes(p);
            btnExit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Declining is not stored, so the dialog appears again on the next launch.
                    dialog.dismiss();
                    //不同意,app退出呗
                    finish();
                }
            });
            btnEnter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //记录同意了协议
                    cacheStore.put("is_agree_me_v5", "yes");
                    // The stored yes is what onCreate finds on the next launch, so it skips this
                    // dialog and uses the 2000 ms schedule.
                    dialog.dismiss();
                    //初始设备信息
                     initDeviceIds();
                    MspApp.getInstance().initAll();
                    //间隔一秒重复执行获取信息服务
                    timer.schedule(timerTask, 0, 1000);
                }
            });
    }
     /**
      * Cannot be dismissed by back press or an outside touch, so only its two buttons close it.
      */
     public class PrivacyDialog extends Dialog {
        public PrivacyDialog(Context context) {
            super(context, R.style.PrivacyThemeDialog);
            setContentView(R.layout.dialog_privacy);
            setCancelable(false);
            setCanceledOnTouchOutside(false);
        }
    }


    /**
     * Built with the no-argument constructor while the activity is created on the main thread, so
     * it handles messages there. Message 3 from the reply and release callbacks moves login onto
     * that thread; message 2 is ignored.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2:
                    break;
                case 3:

                    goLoginActivity();
                    break;
            }
        }
    };

    // 上报设备信息并获取登录状态
    private void fetchInitInfo() {
        // Skips the tick once a download has started or while a request is still pending;
        // otherwise the 2000 ms or 1000 ms timer would stack up requests.
        if (initState == STATE_READY || loginRequesting) return;
        String channel;
        try {
            ApplicationInfo appInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            // The channel comes from the app's manifest meta-data; if the package lookup fails,
            // the placeholder channel_name is sent instead.
            channel = appInfo.metaData.getString("UMENG_CHANNEL");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            channel = "channel_name";
        }
        logLine("\n开始获取信息");
        try {
            JSONStringer json = new JSONStringer();
            json.object();
            json.key("uuid").value(UserBean.instance.getUuid());
            json.key("own_version").value(ConnectionManager.getVersionCode(this));
            json.key("os").value(UserBean.instance.getOs());
            json.key("os_version").value(UserBean.instance.getOsVersion());
            json.key("device_name").value(UserBean.instance.getDeviceName());
            json.key("screen_w").value(UserBean.instance.getScreenW());
            json.key("screen_h").value(UserBean.instance.getScreenH());
            json.key("first_reg").value(1);
            json.key("from_channel").value(channel);
            // token is added only when one is cached. wgt_version falls back to 0, so a run with
            // no released package sends wgt_version 0.
            String token = cacheStore.get("token");
            if (token != null) json.key("token").value(token);
            String wgt_version = cacheStore.get("wgt_version");
            if (wgt_version != null) json.key("wgt_version").value(wgt_version);
            else json.key("wgt_version").value(0);
            json.endObject();
            // Set just before posting and cleared first thing in the callback, so at most one
            // request is pending at a time.
            loginRequesting = true;
            connectionManager.post(json.toString(), "Member/login", new HttpCallback() {
                @Override
                public void onResponse(JsonMap result, Exception error) {
                    loginRequesting = false;



                    // An error or empty reply only shows a toast; initState is left unchanged, so
                    // the next tick retries.
                    if (error != null || result.isEmpty()) {

                        String msg = "网络不好，请检查";
                        Toast.makeText(MainActivity.this, msg, Toast.LENGTH_LONG).show();
                        return;
                    }
                    sessionState.setPayload(result.getString("status"));
                    UserBean.instance.setUserId(result.getString("uid"));
                    UserBean.instance.setMobile(result.getString("mobile"));
                    UserBean.instance.setPassIm(result.getString("pass_im"));
                    UserBean.instance.setNickName(result.getString("nickname"));
                    UserBean.instance.setAvatar(result.getString("avator"));
                    UserBean.instance.setVipFlag(result.getInt("is_vip"));
                    UserBean.instance.setAuthLevel(result.getInt("is_auditing"));
                    UserBean.instance.setSsoId(result.getString("sso_id"));
                    UserBean.instance.setCityName(result.getString("mcode"));
                    UserBean.instance.setPrivacy(result.getString("bindwx"));
                    UserBean.instance.setRank(result.getInt("is_agent"));
                    UserBean.instance.setRegion(result.getString("skey"));

                    // When no login is needed, the IM user id is taken from mcode and the
                    // signature from im_sig, for loginIm to use.
                    if(result.getString("need_login").equals("no")){
                        UserInfo.getInstance().setUserId(result.getString("mcode"));
                        UserInfo.getInstance().setUserSig(result.getString("im_sig"));
                        logLine("\n可直接登录:"+result.getString("mobile")+"_"+result.getString("im_sig"));
                    }else{
                        logLine("\n需要登录:");
                    }
                    // Cached for goLoginActivity, which reads it after message 3 arrives.
                    cacheStore.put("need_login", result.getString("need_login"));

                    // A cached package is reused unless the server sets need_download_wgt to yes.
                    // Otherwise initState is set first so later ticks stop, and this reply, kept
                    // as wgtInfo, drives the download.
                    if ((cacheStore.get("wgt_file_path") != null) && (!result.getString("need_download_wgt").equals("yes"))) {
                        messageHandler.sendEmptyMessage(3);
                    } else {
                        logLine("\n下载资源包");
                        initState = STATE_READY;
                        wgtInfo = result;
                        beginWgtLoad();
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }

    private void loginIm() {
        // Uses the id and signature that fetchInitInfo stored when need_login was no.
        UserInfo userInfo = UserInfo.getInstance();

        TUILogin.login(MspApp.getApplication(), MspApp.getApplication().getSdkAppId(), userInfo.getUserId(), userInfo.getUserSig(), new TUICallback() {
            @Override
            public void onError(int errorCode, String errorMsg) {

                // The error callback switches to the UI thread before showing the toast and
                // opening OneKeyLoginActivity.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        /*跳转到登录页面*/
                        logLine("\n登录IM失败");
                        ToastUtil.toastLongMessage(getString(R.string.failed_login_tip) + ", errCode = " + errorCode + ", errInfo = " + errorMsg);

                        Intent intent = new Intent();
                        intent.setClass(MainActivity.this, OneKeyLoginActivity.class);
                        startActivity(intent);
                        finish();


                    }
                });
            }

            @Override
            public void onSuccess() {
                // On success it moves on to HomeActivity without runOnUiThread, then registers
                // push with the application.
                goMainActivity();
                MspApp.getApplication().registerPushManually();
            }
        });
    }


}
