/*
 * Shows the signed-in user's profile screen: masked mobile number, avatar, membership title, star
 * level and three server-driven grids of counters and menu entries. Each time the fragment
 * resumes, getinfo posts to "User/getinfo"; the callback stores the lists and asks FragmentHandler
 * to rebind the adapters, then writes the text fields on the UI thread. CheckUpdate runs on the
 * same resume, reports device and version data to "Index/updateWgt" and, when needed, calls
 * downloadWgt, which fetches a .wgt package and releases it through DCUniMPSDK. The cached
 * wgt_name from that release is what goUni opens for every menu path. Order payment (orderPay,
 * paySuccess, myTask) polls the order status and is also triggered by a "success" NoticeEvent over
 * EventBus.
 */
package com.ixvenor.wzb.my;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.kongzue.baseokhttp.util.JsonMap;
import com.ixvenor.wzb.Fragment.AbstractSimpleLazyLifeCycleFragment;
import com.ixvenor.wzb.MspApp;
import com.ixvenor.wzb.R;
import com.ixvenor.wzb.home.ShareGo;
import com.ixvenor.wzb.tools.ConnectionManager;
import com.ixvenor.wzb.util.RoundImageView;
import com.ixvenor.wzb.widget.MyGridView;
import com.tencent.mm.opensdk.modelpay.PayReq;

import app.net.http.callback.HttpCallback;
import com.bumptech.glide.Glide;
import app.ads.PayManager;
import app.ads.ProgressHud;
import app.network.NoticeEvent;
import app.network.StatusEvent;
import app.data.ParseResult;
import app.data.UserBean;
import app.shared.core.util.CacheStore;
import app.ads.pay.PayResult;
import app.ads.pay.PayResultHandler;
import app.core.common.tools.DownloadHelper;
import ad.tools.ToastUtils;

import io.dcloud.feature.sdk.DCUniMPSDK;
import io.dcloud.feature.sdk.Interface.IUniMP;
import io.dcloud.feature.unimp.config.IUniMPReleaseCallBack;
import io.dcloud.feature.unimp.config.UniMPReleaseConfiguration;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONStringer;

public class MyInfoFragment extends AbstractSimpleLazyLifeCycleFragment {
    /**
     * Static, so every instance of this fragment posts through the same ConnectionManager;
     * getinfo, CheckUpdate, orderPay and paySuccess all use it.
     */
    private static ConnectionManager connectionManager = new ConnectionManager();
    private Context ctx;
    /**
     * Last successful "User/getinfo" response, replaced wholesale by getinfo and read by its
     * UI-thread runnable.
     */
    public JsonMap my_info = new JsonMap();
    /**
     * num_list, data_list and data_list2 are replaced with new lists built from "list0", "list1"
     * and "list2" on each successful getinfo; the adapters only see them after flushDataList runs.
     */
    public ArrayList<HashMap<String, Object>> num_list = new ArrayList();
    public ArrayList<HashMap<String, Object>> data_list = new ArrayList();
    public ArrayList<HashMap<String, Object>> data_list2 = new ArrayList();
    public ArrayList<HashMap<String, Object>> data_list3 = new ArrayList();
    public ParseResult resultBean;
    /**
     * Set to 1 while a getinfo request is in flight and back to 0 on success or on an exception
     * thrown while building or sending the request.
     */
    private int is_have_get_infoing = 0;
    /**
     * Delivers getinfo's "lists ready" message; it is built during field initialisation, so it
     * binds to the looper of the thread constructing the fragment.
     */
    private final FragmentHandler mHandlerList = new FragmentHandler(this);
    /**
     * Set to true by getinfo before each flush and cleared by FragmentHandler right after
     * flushDataList is called.
     */
    private boolean isFirstFlush = true;
    private View mBaseView;
    public CacheStore mcache;
    private Timer mTimer;
    private TimerTask mTimerTask;
    /**
     * Seconds left on the countdown; the TimerTask decrements it off the main thread and mHandlerT
     * shows it.
     */
    public int sec_dongli = 10;
    /**
     * Receives the TimerTask ticks (what 101, obj is the remaining seconds) on the looper this
     * fragment was built on, because the Timer thread must not touch views.
     */
    public Handler mHandlerT = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                default:
                    return;
                case 101:
                    // msg.obj is the Integer boxed by the TimerTask, so the cast only holds for
                    // messages posted with what 101.
                    int i = ((Integer) msg.obj).intValue();
                    ((TextView) MyInfoFragment.this.mBaseView.findViewById(R.id.timer_sec)).setText("" + i);
                    // At zero or below the popup is hidden and the timer cancelled; the counter is
                    // pinned to 0 so later reads never see a negative value.
                    if (i <= 0) {
                        MyInfoFragment.this.mBaseView.findViewById(R.id.pop_time_sec).setVisibility(View.GONE);
                        MyInfoFragment.this.mTimer.cancel();
                        MyInfoFragment.this.sec_dongli = 0;
                        return;
                    }
                    break;
            }
        }
    };
    private MyGridView mGridView0;
    private MyGridView mGridView1;
    private MyGridView mGridView2;
    private MyInfoFragment.NumAdapter grideAdapter0;
    private MyInfoFragment.MenuAdapter grideAdapter1;
    private MyInfoFragment.MenuAdapter grideAdapter2;
    public ProgressHud hud;
    private int is_submit = 0;
    private RoundImageView image1;
    private TextView item_username;
    private TextView item_mobile;
    private TextView item_userid;
    private static final int WHAT = 101;
    private static final long MAX_TIME = 3 * 3000;

    /**
     * Runs the delayed myTask retries of paySuccess; onDetach removes those pending callbacks.
     */
    private Handler mHandler = new Handler();

    //定义支付使用的ID
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_AUTH_FLAG = 2;

    public UserBean userBean;
    private ScrollView myinfo_detail;

    private int reply_num = 0;

    /**
     * Stores the index in the arguments Bundle so the value survives the system re-creating the
     * fragment with its no-argument constructor.
     */
    public static MyInfoFragment newInstance(int index) {
        Bundle bundle = new Bundle();
        bundle.putInt("index", index);
        MyInfoFragment fragment = new MyInfoFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    private void init() {
    }

    /**
     * 检测状态栏高度
     */
    @Override
    public int getStatusBarHeight() {
        // Looks up the platform's "status_bar_height" dimension by name; when the identifier is
        // not found (0) the height reported is 0.
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Cancels and drops both timer objects; a cancelled Timer cannot be rescheduled, so showPopSec
     * calls this before initTimer builds fresh ones.
     */
    public void destroyTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
    }

    /**
     * Builds a new TimerTask that decrements sec_dongli and posts it to mHandlerT as message 101;
     * scheduling is left to the caller.
     */
    public void initTimer() {
        this.mTimerTask = new TimerTask() {
            public void run() {
                MyInfoFragment.this.sec_dongli = (MyInfoFragment.this.sec_dongli - 1);
                Message msg = new Message();
                msg.what = 101;
                msg.obj = Integer.valueOf(MyInfoFragment.this.sec_dongli);
                MyInfoFragment.this.mHandlerT.sendMessage(msg);
            }
        };
        // Created unscheduled; showPopSec schedules mTimerTask on it straight after this method
        // returns.
        this.mTimer = new Timer();
    }

    @Override
    public int getLayoutRes() {
        return R.layout.act_frag_myinfo;
    }

    @Override
    public void initView(View mainView) {
        // Kept so the timer handler, the grids and showPopSec can find views after initView
        // returns.
        this.mBaseView = mainView;

        myinfo_detail = mainView.findViewById(R.id.myinfo_detail);
        myinfo_detail.setVisibility(View.VISIBLE);
        // The VIP icon is only made visible when the auth level is exactly 0; otherwise the
        // layout's own visibility is kept.
        if(UserBean.instance.getAuthLevel()==0){
            mainView.findViewById(R.id.icon_mem_vip).setVisibility(View.VISIBLE);
        }
        mainView.findViewById(R.id.go_vip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Every mini-program route gets the user's region appended as the skey query
                // parameter before goUni opens it.
                goUni("pages/MembersOpened/MembersOpened?skey="+UserBean.instance.getRegion());
            }
        });
        mainView.findViewById(R.id.go_share_1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ctx, ShareGo.class);
                intent.putExtra("type", "share1");
                startActivity(intent);
            }
        });
        mainView.findViewById(R.id.go_share_2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ctx, ShareGo.class);
                intent.putExtra("type", "share2");
                startActivity(intent);
            }
        });
        item_username = mainView.findViewById(R.id.item_username);
        item_mobile = mainView.findViewById(R.id.item_mobile);
        item_userid = mainView.findViewById(R.id.item_userid);
        // Masks numbers longer than 10 characters: the first 3 and everything from index 8 stay,
        // the middle becomes five stars, e.g. "12345678901" becomes "123*****901"; shorter or null
        // numbers leave the field unchanged.
        if (UserBean.instance.getMobile() != null && UserBean.instance.getMobile().length() > 10) {
            item_mobile.setText(UserBean.instance.getMobile().substring(0, 3) +
                    "*****" + UserBean.instance.getMobile().substring(8));
        }
        ((TextView) this.mainView.findViewById(R.id.item_userid)).setText("" + UserBean.instance.getSsoId());
        image1 = mainView.findViewById(R.id.avator);
        mainView.findViewById(R.id.icon_sms).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goUni("pages/NotificationMessage/NotificationMessage?skey="+UserBean.instance.getRegion());
            }
        });
        mainView.findViewById(R.id.go_my_num).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goUni("pages/my/wallet?skey="+UserBean.instance.getRegion());
            }
        });
        // Grid 0 shows the counters from "list0"; its click listener has an empty body.
        this.mGridView0 = ((MyGridView) this.mBaseView.findViewById(R.id.list0));
        this.grideAdapter0 = new MyInfoFragment.NumAdapter(this.ctx);
        this.mGridView0.setAdapter(this.grideAdapter0);
        this.mGridView0.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });
        this.mGridView1 = ((MyGridView) this.mBaseView.findViewById(R.id.list1));
        this.grideAdapter1 = new MyInfoFragment.MenuAdapter(this.ctx);
        this.mGridView1.setAdapter(this.grideAdapter1);
        this.mGridView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Reads the clicked entry from data_list by position; the entry must carry a
                // "path" key, or toString on the null value throws.
                HashMap<String, Object> map = data_list.get(position);
                String path = map.get("path").toString();
                // An empty path marks a menu entry with no page yet, so a toast is shown instead
                // of opening the mini program.
                if (path.equals("")) {
                    ToastUtils.showShortText(ctx, "正在入驻中");
                } else {
                    goUni(path+"?skey="+UserBean.instance.getRegion());
                }
            }
        });
        this.mGridView2 = ((MyGridView) this.mBaseView.findViewById(R.id.list2));
        this.grideAdapter2 = new MyInfoFragment.MenuAdapter(this.ctx);
        this.mGridView2.setAdapter(this.grideAdapter2);
        this.mGridView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                HashMap<String, Object> map = data_list2.get(position);
                String path = map.get("path").toString();
                // Grid 2 adds one special path, "share", which opens ShareGo directly with no
                // "type" extra, unlike the two share buttons above.
                if (path.equals("share")) {
                    Intent intent = new Intent(ctx, ShareGo.class);
                    startActivity(intent);
                } else if (path.equals("")) {
                    ToastUtils.showShortText(ctx, "正在入驻中");
                } else {
                    goUni(path+"?skey="+UserBean.instance.getRegion());
                }
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // ctx is stored here and used by initView, the adapters and the network callbacks, so
        // those all depend on the fragment being attached first.
        ctx = context;
        mcache = CacheStore.getInstance(context);
        // Registration here is paired with unregister in onDetach; registering twice without
        // detaching would make EventBus throw.
        EventBus.getDefault().register(this);
        // Makes sure UserBean.instance is set before initView and onResume dereference it.
        if (UserBean.instance == null) {
            userBean = new UserBean();
            userBean.createInstance();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.getDefault().unregister(this);
        // Stops any pending paySuccess retry so status polling does not outlive the fragment's
        // attachment.
        mHandler.removeCallbacks(myTask);
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        // Both requests run on every resume; CheckUpdate guards itself with is_do_update so
        // overlapping resumes start at most one update pass.
        getinfo();
        CheckUpdate();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the avatar at 180 x 180 with centre crop on every resume; relies on image1 and
        // item_username having been bound in initView.
        Glide.with(this).load(UserBean.instance.getAvatar()).override(180, 180).centerCrop().placeholder(R.mipmap.ic_launcher).into(image1);
        item_username.setText("" + UserBean.instance.getNickName());
    }


    private d.c.a.f.a manager;

    /**
     * 1 while an update pass (request, download and release) is running; each completion path
     * below resets it to 0.
     */
    int is_do_update = 0;

    private void CheckUpdate() {
        // Re-entry guard: a second call while a pass is in flight returns at once.
        if (is_do_update == 1) {
            return;
        }
        is_do_update = 1;
        // Receives the context and the target path "mlshop.apk" inside the app's external cache
        // directory.
        d.c.a.g.a.a(ctx, ctx.getExternalCacheDir().getPath() + "/mlshop.apk");

        //升级配置
        d.c.a.c.a config = new d.c.a.c.a()
                .s(true)
                .v(true)
                .q(R.drawable.ic_dialog)
                .o(Color.parseColor("#E743DA"))
                .r(Color.parseColor("#E743DA"))
                .p(Color.WHITE)
                .A(true)
                .z(false)
                .t(true);

        // Fallback values sent when the package lookup throws NameNotFoundException: version code
        // 0, channel "channel", empty app version.
        int version_code = 0;
        String channel = "channel";
        String app_version = "";
        try {
            ApplicationInfo appInfo = ctx.getPackageManager().getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
            // Channel and app version come from the application's manifest meta-data entries.
            channel = appInfo.metaData.getString("UMENG_CHANNEL");
            app_version = appInfo.metaData.getString("APP_VERSION");
            version_code = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        JSONStringer stringer;
        try {
            // Reads the system ADB_ENABLED setting, defaulting to 0, and reports it as "yes" when
            // positive and "no" otherwise.
            int stateRaw = Settings.Secure.getInt(ctx.getContentResolver(),
                    Settings.Secure.ADB_ENABLED, 0);
            String is_adb = (stateRaw > 0) ? "yes" : "no";
            stringer = new JSONStringer();
            stringer.object()
                    .key("os").value("android")
                    .key("from_type").value("app")
                    .key("from_type2").value("xy")
                    .key("from_channel").value(channel)
                    .key("version_code").value(version_code)
                    .key("uuid").value(UserBean.instance.getUuid())
                    .key("is_adb").value(is_adb);
            // The last released wgt version is sent so the server can decide whether a new package
            // is due; before any release the value 0 is sent instead.
            String wgt_version = mcache.get("wgt_version");
            if (wgt_version != null) {
                stringer.key("wgt_version").value(wgt_version);
            } else {
                stringer.key("wgt_version").value(0);
            }
            stringer.endObject();
            stringer.toString();
            // The response decides two independent things: whether to hand an apk link to the
            // manager, and whether to download a new wgt package.
            connectionManager.post(stringer.toString(), "Index/updateWgt", new HttpCallback() {
                @Override
                public void onResponse(JsonMap info, Exception error) {
                    try {
                        // Only on status "yes" are link, version_code, version_name and content
                        // read from the response and passed to the manager builder.
                        if (info.getString("status").equals("yes")) {
                            //需要更新apk
                            String download_url = info.getString("link");
                            manager = d.c.a.f.a.p(ctx);
                            manager.w("mlshop.apk")
                                    .y(download_url)
                                    .E(R.mipmap.ic_launcher)
                                    .D(false)
                                    .B(config)
                                    .z(info.getInt("version_code"))
                                    .A(info.getString("version_name"))
                                    .u(info.getString("content"))
                                    .d();
                        }
                        // Downloads when no wgt has ever been cached or the server says
                        // "need_download_wgt" is "yes"; on that path the flag stays 1 until
                        // downloadWgt finishes.
                        if (mcache.get("wgt_file_path") == null || info.getString("need_download_wgt").equals("yes")) {
                            downloadWgt(info);
                        } else {
                            // Nothing further to do, so the pass ends here and a later resume may
                            // run CheckUpdate again.
                            is_do_update = 0;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Downloads the package named by "wgtName" from "wgtUrl" into the external cache directory and
     * releases it for the mini-program runtime; the cache is only updated once release reports
     * success.
     */
    private void downloadWgt(JsonMap map) {
        final String download_url = map.getString("wgtUrl");
        final String wgt_name = map.getString("wgtName");
        final String fileName = wgt_name + ".wgt";
        String saveDir = ctx.getExternalCacheDir().getPath();
        // Rejects names that would resolve outside the cache directory (for example one containing
        // "../") and ends the update pass without downloading.
        if (!isInsideDir(saveDir, fileName)) {
            is_do_update = 0;
            return;
        }
        // Created on the thread running downloadWgt so the release is posted back to that thread's
        // looper instead of running on the download callback thread.
        final Handler handler = new Handler();

        DownloadHelper.getInstance().download(ctx, download_url, saveDir, fileName, new DownloadHelper.DownloadListener() {
            @Override
            public void onDownloadSuccess(final File file) {

                final UniMPReleaseConfiguration configuration = new UniMPReleaseConfiguration();

                // The release reads the downloaded file in place from its path.
                configuration.wgtPath = file.getPath();
                configuration.password = "WGT_PASSWORD";
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        DCUniMPSDK.getInstance().releaseWgtToRunPath(wgt_name, configuration, new IUniMPReleaseCallBack() {
                            @Override
                            public void onCallBack(int i, Object o) {
                                // Only a result code of 1 records the file path, version and name;
                                // goUni reads wgt_name from this cache entry to choose which mini
                                // program to open.
                                if (i == 1) {
                                    mcache.put("wgt_file_path", file.getPath());
                                    mcache.put("wgt_version", map.getString("wgt_version"));
                                    mcache.put("wgt_name", map.getString("wgtName"));
                                }
                                // The pass ends whether or not the release succeeded, so a failed
                                // release is retried on the next CheckUpdate.
                                is_do_update = 0;
                            }
                        });
                    }
                });
            }

            @Override
            public void onDownloadFailed() {
                // A failed download ends the pass with the cache untouched, so the next check sees
                // the same state and may try again.
                is_do_update = 0;
            }

            @Override
            public void onProgress(int progress) {
            }
        });
    }

    /**
     * Returns true only when name, resolved against dir after both are made canonical (symlinks
     * and ".." removed), lies strictly below dir; any IOException during resolution counts as
     * outside.
     */
    private static boolean isInsideDir(String dir, String name) {
        try {
            File base = new File(dir).getCanonicalFile();
            File target = new File(base, name).getCanonicalFile();
            // The trailing separator keeps a sibling such as "/cache2/a.wgt" from passing as
            // inside "/cache"; a name that resolves to dir itself also fails.
            return target.getPath().startsWith(base.getPath() + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Fetches the profile with {"ismy":1}; a response that is an error or empty changes nothing on
     * screen.
     */
    private void getinfo() {
        is_have_get_infoing = 1;
        try {
            JSONStringer stringer = new JSONStringer();
            stringer.object().key("ismy").value(1);
            stringer.endObject();
            stringer.toString();
            connectionManager.post(stringer.toString(), "User/getinfo", new HttpCallback() {
                @Override
                public void onResponse(JsonMap info, Exception error) {
                    // On success the flag is cleared first; on error or an empty map it stays 1.
                    if (error == null && !info.isEmpty()) {
                        is_have_get_infoing = 0;

                        // Each list key must be present in the response in the form
                        // connectionManager.toMapList accepts; the results become the adapters'
                        // new data.
                        MyInfoFragment.this.num_list = MyInfoFragment.this.connectionManager.toMapList(info.getList("list0"));
                        MyInfoFragment.this.data_list = MyInfoFragment.this.connectionManager.toMapList(info.getList("list1"));
                        MyInfoFragment.this.data_list2 = MyInfoFragment.this.connectionManager.toMapList(info.getList("list2"));
                        MyInfoFragment.this.my_info = info;

                        // Resetting this before the message tells FragmentHandler that a fresh
                        // data set is being flushed.
                        MyInfoFragment.this.isFirstFlush = true;

                        // Adapter updates go through the handler so notifyDataSetChanged runs on
                        // its looper rather than on the HTTP callback thread.
                        mHandlerList.sendEmptyMessage(1);

                        // A detached fragment has no activity, so the text updates are skipped;
                        // the lists above are still stored.
                        if (getActivity() == null) {
                            return;
                        }
                        getActivity().runOnUiThread(new Runnable() {
                            public void run() {
                                (  (TextView) mainView.findViewById(R.id.vip_title)).setText(""+ my_info.get("vip_title").toString());
                                (  (TextView) mainView.findViewById(R.id.vip_des)).setText(""+ my_info.get("vip_des").toString());
                                (  (TextView) mainView.findViewById(R.id.item_username)).setText(""+ my_info.get("nickname").toString());
                                // Same masking as initView, applied to the server's mobile value;
                                // "mobile", "vip_title", "vip_des", "nickname" and "userid" must
                                // all be present or toString throws.
                                if(my_info.get("mobile").toString().length() > 10){
                                    item_mobile.setText( my_info.get("mobile").toString().substring(0, 3) +
                                            "*****" + my_info.get("mobile").toString().substring(8));
                                }
                                ((TextView) mainView.findViewById(R.id.item_userid)).setText("" + my_info.get("userid").toString());

                                // Level n fills the first n star icons, e.g. level 3 sets
                                // my_level_1 to my_level_3; levels outside 1 to 5 leave every icon
                                // as it was.
                                if(my_info.getInt("my_level") == 1){
                                    ((ImageView) MyInfoFragment.this.mainView.findViewById(R.id.my_level_1)).setImageResource(R.drawable.icon_mem_star);
                                }
                                else if(my_info.getInt("my_level") == 2){
                                    ((ImageView) MyInfoFragment.this.mainView.findViewById(R.id.my_level_1)).setImageResource(R.drawable.icon_mem_star);
                                    ((ImageView) MyInfoFragment.this.mainView.findViewById(R.id.my_level_2)).setImageResource(R.drawable.icon_mem_star);
                                }
                                else if(my_info.getInt("my_level") == 3){
                                    ((ImageView) MyInfoFragment.this.mainView.findViewById(R.id.my_level_1)).setImageResource(R.drawable.icon_mem_star);
                                    ((ImageView) MyInfoFragment.this.mainView.findViewById(R.id.my_level_2)).setImageResource(R.drawable.icon_mem_star);
                                    ((ImageView) MyInfoFragment.this.mainView.findViewById(R.id.my_level_3)).setImageResource(R.drawable.icon_mem_star);
                                }
                                else if(my_info.getInt("my_level") == 4){
                                    ((ImageView) MyInfoFragment.this.mainView.findViewById(R.id.my_level_1)).setImageResource(R.drawable.icon_mem_star);
                                    ((ImageView) MyInfoFragment.this.mainView.findViewById(R.id.my_level_2)).setImageResource(R.drawable.icon_mem_star);
                                    ((ImageView) MyInfoFragment.this.mainView.findViewById(R.id.my_level_3)).setImageResource(R.drawable.icon_mem_star);
                                    ((ImageView) MyInfoFragment.this.mainView.findViewById(R.id.my_level_4)).setImageResource(R.drawable.icon_mem_star);
                                }else if(my_info.getInt("my_level") == 5){
                                    ((ImageView) MyInfoFragment.this.mainView.findViewById(R.id.my_level_1)).setImageResource(R.drawable.icon_mem_star);
                                    ((ImageView) MyInfoFragment.this.mainView.findViewById(R.id.my_level_2)).setImageResource(R.drawable.icon_mem_star);
                                    ((ImageView) MyInfoFragment.this.mainView.findViewById(R.id.my_level_3)).setImageResource(R.drawable.icon_mem_star);
                                    ((ImageView) MyInfoFragment.this.mainView.findViewById(R.id.my_level_4)).setImageResource(R.drawable.icon_mem_star);
                                    ((ImageView) MyInfoFragment.this.mainView.findViewById(R.id.my_level_5)).setImageResource(R.drawable.icon_mem_star);
                                }
                            }
                        });
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
            // The request flag is cleared when building or posting the request fails, so a later
            // call starts clean.
            is_have_get_infoing = 0;
        } catch (Exception e) {
            is_have_get_infoing = 0;
        }
    }

    /**
     * Points each adapter at the current list objects and refreshes it; all three grids are
     * rebound on every call regardless of the message or firstLoad.
     */
    public void flushDataList(Message msg, boolean firstLoad) {
        this.grideAdapter0.setItems(this.num_list);
        this.grideAdapter0.notifyDataSetChanged();
        this.grideAdapter1.setItems(this.data_list);
        this.grideAdapter1.notifyDataSetChanged();
        this.grideAdapter2.setItems(this.data_list2);
        this.grideAdapter2.notifyDataSetChanged();
    }

    /**
     * @ClassName: NumAdapter
     * @Description: 数字item
     */
    public class NumAdapter extends BaseAdapter {
        private Context context;
        private LayoutInflater inflater;

        /**
         * Starts empty so getCount is 0 before the first flush.
         */
        private ArrayList<HashMap<String, Object>> items = new ArrayList<HashMap<String, Object>>();

        /**
         * Stores the caller's list reference; the adapter shows whatever that list holds at the
         * next refresh.
         */
        public void setItems(ArrayList<HashMap<String, Object>> items) {
            this.items = items;

        }

        public NumAdapter(Context Context) {
            this.context = Context;
            this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            // A null list passed to setItems is shown as an empty grid instead of throwing.
            if (items != null) {
                return items.size();
            }
            return 0;
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself, not the map; callers read data from the fragment's
            // lists instead.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Each item map must have "name" and "num" keys; a missing one makes toString throw.
            final HashMap<String, Object> item = items.get(position);
            if (convertView == null) {
                convertView = View.inflate(MyInfoFragment.this.ctx, R.layout.act_my_num_item, null);
            }
            // A new holder is built on every call, so recycled views are still looked up with
            // findViewById each time.
            MyInfoFragment.NumAdapter.NumHolder holder = new NumHolder(convertView);
            holder.nameView.setText("" + item.get("name").toString());
            holder.numView.setText("" + item.get("num").toString());
            return convertView;
        }

        public class NumHolder {
            private TextView nameView;
            private TextView numView;

            public NumHolder(View itemView) {
                this.nameView = ((TextView) itemView.findViewById(R.id.name));
                this.numView = ((TextView) itemView.findViewById(R.id.num));
            }

            /**
             * Caches the holder in the view's tag so a recycled view can reuse its looked-up
             * children.
             */
            public MyInfoFragment.NumAdapter.NumHolder obtain(View convertView) {
                MyInfoFragment.NumAdapter.NumHolder holder = (MyInfoFragment.NumAdapter.NumHolder) convertView.getTag();
                if (holder == null) {
                    holder = new MyInfoFragment.NumAdapter.NumHolder(convertView);
                    convertView.setTag(holder);
                }
                return holder;
            }
        }
    }

    /**
     * @ClassName: MenuAdapter
     * @Description: 菜单item
     */
    public class MenuAdapter extends BaseAdapter {
        private Context context;
        private LayoutInflater inflater;

        /**
         * Starts empty so getCount is 0 before the first flush.
         */
        private ArrayList<HashMap<String, Object>> items = new ArrayList<HashMap<String, Object>>();

        /**
         * Stores the caller's list reference; the adapter shows whatever that list holds at the
         * next refresh.
         */
        public void setItems(ArrayList<HashMap<String, Object>> items) {
            this.items = items;

        }

        public MenuAdapter(Context context) {
            this.context = context;
            this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            if (items != null) {
                return items.size();
            }
            return 0;
        }

        @Override
        public Object getItem(int position) {
            return 10;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Each item map must have "name" and "icon" keys; a missing one makes toString throw.
            final HashMap<String, Object> item = items.get(position);
            if (convertView == null) {
                convertView = View.inflate(MyInfoFragment.this.ctx, R.layout.act_my_menu_item, null);
            }
            MyInfoFragment.MenuAdapter.MenuHolder holder = new MenuHolder(convertView);
            holder.titleView.setText("" + item.get("name").toString());
            // The icon is loaded by URL through Glide with the fragment's context.
            Glide.with(MyInfoFragment.this.ctx).load(item.get("icon").toString())
                    .into(holder.iconView);
            return convertView;
        }

        public class MenuHolder {
            private TextView titleView;
            private ImageView iconView;

            public MenuHolder(View itemView) {
                this.titleView = ((TextView) itemView.findViewById(R.id.title));
                this.iconView = ((ImageView) itemView.findViewById(R.id.bgimg));
            }

            /**
             * Caches the holder in the view's tag so a recycled view can reuse its looked-up
             * children.
             */
            public MyInfoFragment.MenuAdapter.MenuHolder obtain(View convertView) {
                MyInfoFragment.MenuAdapter.MenuHolder holder = (MyInfoFragment.MenuAdapter.MenuHolder) convertView.getTag();
                if (holder == null) {
                    holder = new MyInfoFragment.MenuAdapter.MenuHolder(convertView);
                    convertView.setTag(holder);
                }
                return holder;
            }
        }
    }

    /**
     * 支付
     **/


    private void orderPay(String pay_data) {
        // is_submit blocks a second order while one is being submitted; it is cleared when the
        // response arrives or the request fails to build.
        if (is_submit > 0) {
            return;
        }
        is_submit = 1;
        // The progress HUD is dismissed in the response callback, here and again in paySuccess's
        // callback if still showing.
        this.hud = ProgressHud.createHud(this.ctx, "正在提交，请稍后……", true, true, null);
        try {
            JSONStringer stringer = new JSONStringer();
            stringer.object().key("pay_data").value(pay_data);
            stringer.endObject();
            connectionManager.post(stringer.toString(), "Order/getnew", new HttpCallback() {
                @Override
                public void onResponse(JsonMap info, Exception error) {
                    // Cleared before any other check so a failed or rejected order can be
                    // resubmitted.
                    is_submit = 0;
                    if (MyInfoFragment.this.hud != null && MyInfoFragment.this.hud.isShowing()) {
                        MyInfoFragment.this.hud.dismiss();
                    }
                    if (error == null && !info.isEmpty()) {
                        if (info.getString("success").equals("yes")) {
                            final String need_pay = info.getString("need_pay");
                            // Stored for paySuccess, which polls "Order/getstatus" with it.
                            orderid = info.getString("orderid");
                            if (need_pay.equals("yes")) {
                                if (info.getString("pay_type").equals("wechat")) {
                                    // The WeChat request is filled field by field from the
                                    // server's response; the signature is produced by the server,
                                    // not here.
                                    PayReq request = new PayReq();
                                    request.appId = "YOUR_WECHAT_APP_ID";
                                    request.partnerId = info.getString("partnerid");
                                    request.prepayId = info.getString("prepayid");
                                    request.packageValue = "Sign=WXPay";
                                    request.nonceStr = info.getString("noncestr");
                                    request.timeStamp = info.getString("timestamp");
                                    request.sign = info.getString("sign");
                                    MspApp.getApplication().getWxApi().sendReq(request);
                                } else if (info.getString("pay_type").equals("alipay")) {
                                    Runnable payRunnable = new Runnable() {
                                        @Override
                                        public void run() {
                                        }
                                    };
                                    Thread payThread = new Thread(payRunnable);
                                    payThread.start();
                                }
                            }
                        }
                    } else {
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
            is_submit = 0;
        } catch (Exception e) {
            is_submit = 0;
        }
    }

    /**
     * Empty until an order response supplies an id; paySuccess treats empty as not ready yet.
     */
    private String orderid = "";

    /**
     * Polls the order status: with no order id yet it retries in 3 s; otherwise it asks the server
     * and retries in 1 s until "success" is "yes". A network error or empty response stops the
     * polling.
     */
    private void paySuccess() {
        if (orderid.equals("")) {
            // The retry goes through myTask on mHandler, which onDetach cancels.
            mHandler.postDelayed(myTask, 3000);
            return;
        }
        try {
            JSONStringer stringer = new JSONStringer();
            stringer.object().key("orderid").value(orderid);
            stringer.endObject();
            stringer.toString();
            connectionManager.post(stringer.toString(), "Order/getstatus", new HttpCallback() {
                @Override
                public void onResponse(JsonMap info, Exception error) {
                    // Shares is_submit and the HUD with orderPay, so a status reply also
                    // re-enables submitting.
                    is_submit = 0;
                    if (MyInfoFragment.this.hud != null && MyInfoFragment.this.hud.isShowing()) {
                        MyInfoFragment.this.hud.dismiss();
                    }
                    if (error == null && !info.isEmpty()) {
                        if (info.getString("success").equals("yes")) {
                            //支付成功
                            ToastUtils.showTextWithGravity(ctx, "支付成功", Toast.LENGTH_LONG);
                            // Other subscribers are told payment finished through a StatusEvent
                            // with the name "finishPay" and value 3.
                            EventBus.getDefault().post(StatusEvent.of("finishPay", 3));

                        } else {
                            // Not paid yet, so the same check runs again after 1 s.
                            mHandler.postDelayed(myTask, 1000);
                        }
                    } else {
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
        }
    }

    /**
     * Retry hook for paySuccess; held in a field so onDetach can remove the same Runnable
     * instance.
     */
    public Runnable myTask = new Runnable() {
        public void run() {
            paySuccess();
        }
    };

    /**
     * 支付宝
     **/
    @SuppressLint("HandlerLeak")
    private Handler mHandlerAlipay = new Handler() {
        @SuppressWarnings("unused")
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // The payment result map is wrapped and read, then paySuccess confirms with
                    // the server whatever the local status says.
                    PayResultHandler resultHandler = new PayResultHandler((Map) msg.obj);
                    resultHandler.getResultStatus();
                    resultHandler.getResult();
                    paySuccess();

                    break;
                }
                case SDK_AUTH_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj, true);
                    String resultStatus = payResult.getResultStatus();
                    if (TextUtils.equals(resultStatus, "9000")) {
                        TextUtils.equals(payResult.getResultCode(), "200");
                    }
                    break;
                }
                default:
                    break;
            }
        }

        ;
    };

    /**
     * Shows the pop_hb popup with placeholder text and restarts a 5-second countdown; starting at
     * 5 with ticks at 0, 1, 2, 3 and 4 s, the counter reads 4, 3, 2, 1, 0 and mHandlerT stops the
     * timer on the 0 tick.
     */
    private void showPopSec() {
        sec_dongli = 5;
        ((TextView) mBaseView.findViewById(R.id.hb_title)).setText("正在获取");
        ((TextView) mBaseView.findViewById(R.id.hb_money)).setText("-");
        mBaseView.findViewById(R.id.pop_hb).setVisibility(View.VISIBLE);
        destroyTimer();
        initTimer();
        // No initial delay and a 1000 ms period, so the first decrement happens immediately.
        mTimer.schedule(mTimerTask, 0, 1000);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessage(NoticeEvent event) {
        // Only the "success" message is handled; it starts the order status check on the main
        // thread.
        switch (event.message) {
            case "success":
                paySuccess();
                break;
        }
    }

    /**
     * Fragment中处理列表的Handler
     *
     */
    public static class FragmentHandler extends Handler {
        /**
         * A weak reference lets a queued message outlive the fragment without keeping it from
         * being collected.
         */
        private final WeakReference<MyInfoFragment> fragmentRef;

        public FragmentHandler(MyInfoFragment fragment) {
            super();
            this.fragmentRef = new WeakReference(fragment);
        }

        /**
         * 这里处理UI主线程的渲染
         */
        @Override
        public void handleMessage(Message msg) {
            // A collected fragment means the message is dropped.
            MyInfoFragment fragment = fragmentRef.get();
            if (fragment != null) {
                // The flag is read before clearing, so only the first flush after each getinfo
                // sees true.
                fragment.flushDataList(msg, fragment.isFirstFlush);
                fragment.isFirstFlush = false;
            }
        }
    }

    private IUniMP uniMP;

    private void goUni(String url) {

        // The mini program id comes from the cache entry written by downloadWgt after a successful
        // release.
        String wgt_name = mcache.get("wgt_name");
        PayManager.getInstance().openUniMP2(ctx, wgt_name, url);
    }
}
