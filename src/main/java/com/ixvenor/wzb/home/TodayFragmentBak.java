/*
 * Home-screen fragment that fills a menu grid, a banner carousel, a category strip and a paged
 * goods grid from several server calls. Taps go to mini-app pages, Webapp, GoodsList or EventBus
 * tab events. initView shows the cached index info and then refreshes it. onFragmentResume reloads
 * page one of goods, the reservation popup and the update check. Network callbacks write shared
 * fields, and the UI work runs through WeakHandler or runOnUiThread. The update check can start a
 * wgt download, and its callback classes reach back into the public hud, is_download and mcache.
 */
package com.ixvenor.wzb.home;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.flyco.banner.widget.Banner.base.BaseBanner;
import com.google.android.material.snackbar.Snackbar;
import com.kongzue.baseokhttp.util.JsonMap;
import com.ixvenor.wzb.Fragment.AbstractSimpleLazyLifeCycleFragment;
import com.ixvenor.wzb.R;
import com.ixvenor.wzb.Webapp;
import com.ixvenor.wzb.tools.ConnectionManager;
import com.ixvenor.wzb.widget.HorizontalListView;
import com.ixvenor.wzb.widget.MyGridView;
import com.youth.banner.Banner;
import com.youth.banner.adapter.BannerAdapter;
import com.youth.banner.indicator.CircleIndicator;
import com.youth.banner.util.LogUtils;

import com.bumptech.glide.Glide;
import app.ads.PayManager;
import app.ads.ProgressHud;
import app.ads.RewardVideoAd;
import app.core.lib.banner.BannerItem;
import app.network.ItemActionEvent;
import app.data.Label;
import app.data.UserBean;
import ad.tools.ToastUtils;
import ad.tools.ViewHolder;
import app.core.common.tools.DownloadHelper;
import app.shared.core.util.CacheStore;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import app.base.core.util.UrlSigner;
import app.permission.PermissionHelper;
import app.net.http.callback.HttpCallback;

import io.dcloud.feature.sdk.Interface.IUniMP;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONStringer;

/**
 * 首页 自定义对象
 */
public class TodayFragmentBak extends AbstractSimpleLazyLifeCycleFragment {


    /**
     * Static, so every instance of this fragment shares one ConnectionManager, both for posts and
     * for toMapList conversions.
     */
    private static ConnectionManager connectionManager = new ConnectionManager();//封装请求类
    private Context ctx;
    private IUniMP uniMP;
    private d.c.a.f.a manager;
    /**
     * Progress dialog created when a wgt download starts. It is public because WgtDownloadCallback
     * and ReleaseCallback dismiss it when they finish.
     */
    public ProgressHud hud;
    /**
     * Set to 1 while a wgt download or release is in flight, and 0 otherwise. CheckUpdate returns
     * early while it is above 0, and the download and release callbacks set it back to 0.
     */
    int is_download = 0;
    /**
     * Set in onAttach. It holds index_cache_info, goods_mod_list, wgt_file_path, wgt_version and
     * pop_have across launches.
     */
    public CacheStore mcache;
    private View mBaseView;
    private GoodsAdapter mAdapter;
    private CategoryAdapter cAdapter;

    public UserBean userBean;
    /**
     * Paging for Psell/getlist, reset by onFragmentResume to offset 0 and limit 20. With offset 0
     * the response replaces the list (message 1); any other offset appends to it (message 2).
     */
    public int limit = 20;
    public int offset = 0;
    /**
     * Rows shown by the goods grid; it is written only in flushDataList, so grid positions index
     * straight into it.
     */
    public ArrayList<HashMap<String, Object>> dataList = new ArrayList<HashMap<String, Object>>();//读取的数据
    /**
     * Staging list that the getlist callback replaces; flushDataList moves its rows into dataList
     * and then empties it.
     */
    public ArrayList<HashMap<String, Object>> dataListTmp = new ArrayList<HashMap<String, Object>>();//读取tmp

    private MenuGridAdapter grideAdapter1;
    public ArrayList<HashMap<String, Object>> banner_list = new ArrayList<HashMap<String, Object>>();

    public ArrayList<HashMap<String, Object>> menu_list = new ArrayList<HashMap<String, Object>>();//菜單列表

    public ArrayList<HashMap<String, Object>> mod_list = new ArrayList<HashMap<String, Object>>();//分类列表
    private HashMap<String, Object> yuyue_info = new HashMap<>();

    /**
     * Page path from the reservation response, opened by the popup tap; it stays empty until that
     * response sets it.
     */
    private String yuyue_page = "";
    private ArrayList<BannerItem> banner_item = new ArrayList<>();
    public String stype = "";
    public String is_city = "";
    /**
     * Latch that lets loadAd initialise the reward-video ad only once for each fragment instance.
     */
    private int is_load_now = 0;
    private JsonMap reout_index = null;
    private MyGridView mListView;//自定义列表
    private MyGridView mGridView1;//自定义视图
    /**
     * City from the getlist response; it reaches the my_city label only on a message-1 flush.
     */
    private String my_city = "";
    private Banner banner;
    private BannerImageAdapter bannerAdapter;//第三方轮播工具 ，广告列表
    private HorizontalListView cListView;//自定义列表
    private SimpleImageBanner sib;//第三方轮播
    /**
     * Hands getlist results to the fragment on the handler's looper thread. The fragment is held
     * weakly, so a queued message does not keep a discarded fragment reachable, and the message is
     * dropped if the fragment is gone.
     */
    public static class WeakHandler extends Handler {
        private final WeakReference<TodayFragmentBak> activityRef;

        public WeakHandler(TodayFragmentBak act) {
            activityRef = new WeakReference<TodayFragmentBak>(act);
        }

        @Override
        public void handleMessage(Message msg) {
            TodayFragmentBak activity = activityRef.get();
            if (activity != null) {
                // refreshPending is passed as the done flag and cleared right after. A second
                // message with no new response therefore does nothing until the getlist callback
                // sets the flag again.
                activity.flushDataList(msg, activity.refreshPending);
                activity.refreshPending = false;
            }
        }
    }

    /**
     * Created as a field, so it is bound to the looper of the thread that constructs the fragment.
     */
    private final WeakHandler mHandler = new WeakHandler(this);
    private boolean refreshPending = true; // 是否更新

    /**
     * Factory that stores position under the "index" argument key.
     */
    public static TodayFragmentBak newInstance(int position) {
        Bundle args = new Bundle();
        args.putInt("index", position);
        TodayFragmentBak fragment = new TodayFragmentBak();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Applies a staged getlist result, and only when done is true. what 1 replaces dataList with
     * dataListTmp and also refreshes the city label and the category strip; what 2 appends. Any
     * other what value is ignored. Example: dataList holds 20 rows and a what-2 message brings 20
     * more, so the grid shows 40.
     */
    public void flushDataList(Message msg, boolean done) {
        if (msg.what == 1 && done) {
            dataListTmp.toString();
            dataList.clear();//先情况数据，读取新数据
            dataList.addAll(dataListTmp);//添加新数据
            dataList.toString();
            mAdapter.setItems(dataList);
            mAdapter.notifyDataSetChanged();
            ((TextView) mBaseView.findViewById(R.id.my_city)).setText(my_city);
            // Emptied so a later append cannot add these rows a second time.
            dataListTmp.clear();


            // The getlist callback assigned a new list to mod_list, so the adapter has to be
            // pointed at it again before notifying.
            cAdapter.setItems(mod_list);
            cAdapter.notifyDataSetChanged();
        } else if (msg.what == 2 && done) {
            // An empty page leaves dataList unchanged, but the adapter is still re-bound and
            // refreshed.
            if (dataListTmp.size() != 0) {
                dataList.addAll(dataListTmp);
                dataListTmp.clear();
                mAdapter.setItems(dataList);
                mAdapter.notifyDataSetChanged();
            } else {
                mAdapter.setItems(dataList);
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 初始化视图触发
     * @param baseView
     */
    @Override
    public void initView(View baseView) {
        // The ad singleton gets the user's uuid here, before loadAd runs 800 ms later.
        RewardVideoAd.getInstance().uuid = UserBean.instance.getUuid();
        mBaseView = baseView;
        View statusView = baseView.findViewById(R.id.statusBarView);//状态栏
        ViewGroup.LayoutParams params = statusView.getLayoutParams();
        // The spacer is sized by editing the LayoutParams object the view already holds.
        params.height = getStatusBarHeight();
        AbstractSimpleLazyLifeCycleFragment.fullScreen(getActivity());
        // Every page opened through goUni gets the user's region appended as the skey query
        // parameter.
        baseView.findViewById(R.id.right_sms).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goUni("pages/NotificationMessage/NotificationMessage?skey=" + UserBean.instance.getRegion());//消息列表
            }
        });
        //合成联品
        baseView.findViewById(R.id.go_heceng).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goUni("pages/product/box?skey=" + UserBean.instance.getRegion());//合成联品
            }
        });
        baseView.findViewById(R.id.game_zsg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UrlSigner tb = UrlSigner.getInstance();
                // Builds mobile + ssoId + "," + nickName, encrypts it with UrlSigner using UTF-8,
                // and opens it in Webapp as the sign parameter.
                String srstr = UserBean.instance.getMobile() + ""+UserBean.instance.ssoId+","+UserBean.instance.nickName;
                String signstr = tb.encrypt(srstr, "UTF-8");
                Intent intent = new Intent(ctx, Webapp.class);
                intent.putExtra("url","https://www.promo.example/install8/activity.php?sign="+signstr);
                startActivity(intent);
            }
        });

        sib = (SimpleImageBanner)baseView.findViewById(R.id.sib_simple_usage);
        sib.setOnItemClickL(new BaseBanner.OnItemClickL() {
            @Override public void onItemClick(int position) {
                HashMap<String, Object> map = banner_list.get(position);
                if (map.containsKey("href")){
                }
            }
        });
        banner = (Banner) baseView.findViewById(R.id.banner);//获得Banner实例
        // Starts with no data; initInfoAll later supplies Label items through setDatas.
        bannerAdapter = new BannerImageAdapter(null);
        banner.setAdapter(bannerAdapter)
                .addBannerLifecycleObserver(this)
                .setIndicator(new CircleIndicator(ctx))
                .setOnBannerListener((data, position) -> {
                    showBannerSnackbar(data, position);
                });

        baseView.findViewById(R.id.go_huangjin).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {

            }
        });

        //关闭预约 action
        baseView.findViewById(R.id.pop_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((RelativeLayout) mBaseView.findViewById(R.id.pop_go_tb)).setVisibility(View.GONE);
                // pop_have = "yes" is stored with an expiry of 600. While it is present,
                // getYuyueProd keeps the popup hidden. Example: after a close, reservation
                // responses are ignored until that entry expires.
                mcache.putStringWithExpiry("pop_have","yes",600);
            }
        });
        //预约 action click
        baseView.findViewById(R.id.pop_go_tb).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // yuyue_page is assigned just before getYuyueProd makes this popup visible.
                goUni(yuyue_page + "?skey=" + UserBean.instance.getRegion());
            }
        });

        mGridView1 = (MyGridView) mBaseView.findViewById(R.id.list1);
        grideAdapter1 = new MenuGridAdapter(ctx);
        mGridView1.setAdapter(grideAdapter1);
        mGridView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Checks the targets in order. A page longer than 4 characters opens in the mini
                // app; otherwise a positive tab posts an EventBus tab event; otherwise a positive
                // category value opens GoodsList; otherwise an href longer than 5 characters opens
                // in Webapp; otherwise a toast shows. Example: page "x" with tab 2 posts the tab
                // event for 2. tab and the category value must parse as integers, or parseInt
                // throws.
                HashMap<String, Object> map = menu_list.get(position);
                map.toString();
                int tab = Integer.parseInt(map.get("tab").toString());
                int category = Integer.parseInt(map.get("").toString());
                if (map.get("page").toString().length()>4) {
                    goUni(map.get("page").toString() + "?skey=" + UserBean.instance.getRegion());
                }else if(tab>0){
                    org.greenrobot.eventbus.EventBus.getDefault().post(ItemActionEvent.of("tab",tab));
                }else if(category>0){
                    HashMap<String, Object> info = new HashMap<>();
                    info.put("", map.get("").toString());
                    info.put("name", map.get("title").toString());
                    Intent intent = new Intent(ctx, GoodsList.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("info", info);
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else if (map.get("href").toString().length()>5) {
                    Random random = new Random();
                    Intent intent = new Intent(ctx, Webapp.class);
                    // The region and a fresh random int are appended with & rather than ?. The
                    // randNext value makes each opened URL differ from the last.
                    intent.putExtra("url",map.get("href").toString()+"&skey="+UserBean.instance.getRegion()+"&randNext="+random.nextInt());
                    startActivity(intent);
                } else {
                    ToastUtils.showShortText(ctx,"");
                }
            }
        });

        //--------------------------------------------列表
        mListView = (MyGridView) mBaseView.findViewById(R.id.listview);//listiew
        mAdapter = new GoodsAdapter(ctx);
        mListView.setAdapter(mAdapter);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                HashMap<String, Object> map = dataList.get(position);
                // Opens the row as page, then the item value, then &skey and the region.
                goUni(map.get("page").toString() + "" + map.get("").toString() + "&skey=" + UserBean.instance.getRegion());
            }
        });

        cListView = (HorizontalListView) baseView.findViewById(R.id.mod_list);//分类列表
        cAdapter = new CategoryAdapter(ctx);
        // The adapter receives the current mod_list here; flushDataList re-sets it after each
        // getlist response replaces the list.
        cAdapter.setItems(mod_list);
        cListView.setAdapter(cAdapter);
        cListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                HashMap<String, Object> map = (HashMap<String, Object>) mod_list.get(position);
                Intent intent = new Intent(ctx, GoodsList.class);
                Bundle bundle = new Bundle();
                // The whole category map goes to GoodsList as the serializable info extra.
                bundle.putSerializable("info", map);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        // Cached index info, if present, is rendered first so the grid and banner fill before the
        // network reply. getHomeIndex then overwrites both the cache and the views.
        JsonMap index_cache = (JsonMap) mcache.getObject("index_cache_info");
        reout_index = index_cache;
        if (index_cache != null) {
            initInfoAll(index_cache);
        }
        getHomeIndex();
        Handler handler = new Handler();
        // loadAd is delayed 800 ms on a Handler bound to the current thread.
        handler.postDelayed(new Runnable() {
            public void run() {
                loadAd();
            }
        }, 800);
    }

    /**
     * is_load_now is set to 1 here and never cleared, so only the first call initialises and loads
     * the reward-video ad.
     */
    public void loadAd() {
        if (is_load_now != 0) {
            return;
        }
        is_load_now = 1;
        RewardVideoAd.getInstance().initWithUuid(ctx, UserBean.instance.getUuid());
        RewardVideoAd.getInstance().initAndLoad(getActivity());
    }

    /**
     * 连接上下文
     * @param ctx
     */
    @Override
    public void onAttach(Context ctx) {
        super.onAttach(ctx);
        this.ctx = ctx;
        mcache = CacheStore.getInstance(ctx);
        if (UserBean.instance == null) {
            userBean = new UserBean();
            userBean.createInstance();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }



    /**
     * 重置数据列表
     */
    @Override
    public void onFragmentResume() {
        // Runs each time the fragment becomes visible. Resetting offset to 0 makes the coming list
        // response replace the grid rather than append to it.
        super.onFragmentResume();
        offset = 0;
        limit = 20;
        initDatas();
        getYuyueProd();
        CheckUpdate();
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public int getLayoutRes() {
        return R.layout.act_frag_today_bak;
    }


    /**
     * 在弹窗中显示
     */
    private void showBannerSnackbar(Object data,int position){
        Snackbar.make(banner, ((Label) data).text, Snackbar.LENGTH_SHORT).show();
        LogUtils.d("position：" + position);
    }



    //下载更新
    private void CheckUpdate() {
        if (is_download > 0) {
            return;
        }
        d.c.a.g.a.a(ctx, ctx.getExternalCacheDir().getPath() + "");

        d.c.a.c.a updateConfig = new d.c.a.c.a();
        d.c.a.c.a config = updateConfig.s(true)
                .v(true)
                .q(R.drawable.ic_dialog)
                .p(Color.WHITE)
                .A(true)
                .z(false)
                .t(true);

        // These defaults are sent if the package lookup throws NameNotFoundException.
        String channel = "channel";
        int versionCode = 0;

        try {
            ApplicationInfo appInfo = ctx.getPackageManager().getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
            channel = appInfo.metaData.getString("UMENG_CHANNEL");
            PackageInfo pInfo = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
            versionCode = pInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        try {
            // Read with a default of 0; a nonzero ADB_ENABLED value sends "yes" in the request.
            int adb = Settings.Secure.getInt(ctx.getContentResolver(), Settings.Secure.ADB_ENABLED, 0);
            String is_proxy = adb > 0 ? "yes" : "";

            JSONStringer jStr;
            jStr = new JSONStringer();
            jStr.object();
            jStr.key("").value("android");
            jStr.key("from_type").value("app");
            jStr.key("from_type2").value("");
            jStr.key("from_channel").value(channel);
            jStr.key("version_code").value(versionCode);
            jStr.key("uuid").value(UserBean.instance.getUuid());
            jStr.key("").value(is_proxy);
            // A wgt_version that ReleaseCallback saved after a successful release is reported;
            // before any release, the number 0 is sent.
            String wgt_version = mcache.get("wgt_version");
            if (wgt_version != null) {
                jStr.key("wgt_version").value(wgt_version);
            } else {
                jStr.key("wgt_version").value(0);
            }
            jStr.endObject();
            connectionManager.post(jStr.toString(), "Index/update", new HttpCallback() {
                @Override
                public void onResponse(JsonMap reout, Exception error) {


                    try {
                        if (reout.getString("status").equals("yes")) {
                            String url = reout.getString("link");
                            manager = d.c.a.f.a.p(ctx);
                            manager.w("")
                                    .y(url)
                                    .E(R.mipmap.ic_launcher)
                                    .D(false)
                                    .B(config)
                                    .z(reout.getInt("version_code"))
                                    .A(reout.getString("version_name"))
                                    .u(reout.getString("content"))
                                    .d();

                        } else {
                            // Example: with wgt_file_path cached and need_download_wgt "no",
                            // nothing downloads. With no cached path, a download starts whatever
                            // that flag says.
                            String last_wgt_path = mcache.get("wgt_file_path");
                            if (last_wgt_path == null || reout.getString("need_download_wgt").equals("yes")) {
                                // hud and is_download are set before downloadWgt, so an update
                                // check from another resume returns early until a download or
                                // release callback resets them.
                                hud = ProgressHud.createHud(ctx, "正在更新，请稍后", true, true, null);
                                is_download = 1;
                                downloadWgt(reout);
                            }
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
     * Requests permissions, then downloads into the external cache directory under a file named by
     * the version string. The Handler is bound to the calling thread, and WgtDownloadCallback uses
     * it to post the release step.
     */
    private void downloadWgt(JsonMap reout) {
        getPermission();
        String url = reout.getString("");
        String wgt_version = reout.getString("");
        final String path = ctx.getExternalCacheDir().getPath();
        Handler mainHandler = new Handler();
        DownloadHelper.getInstance().download(ctx, url, path, wgt_version + "", new WgtDownloadCallback(this, mainHandler, wgt_version, reout));
    }

    /**
     * Requests Index/getIndexInfo with ismy = 1. The reply is stored as index_cache_info for the
     * next initView and then rendered.
     */
    private void getHomeIndex() {

        try {
            JSONStringer jStr = new JSONStringer();
            jStr.object();
            jStr.key("ismy").value(1);
            jStr.endObject();
            jStr.toString();
            String encryStr = jStr.toString();
            connectionManager.post(encryStr, "Index/getIndexInfo", new HttpCallback() {
                @Override
                public void onResponse(JsonMap reout, Exception error) {
                    // The cache is overwritten with the full reply; initInfoAll renders only the
                    // sections the reply contains.
                    reout_index = reout;
                    mcache.put("index_cache_info", reout);
                    initInfoAll(reout);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
        }
    }

    /**
     * Asks Psell/getyuyue2 for the app's reservation item. On the UI thread it shows the popup
     * only when success is "yes", info is present and pop_have is not "yes".
     */
    private void getYuyueProd() {

        try {
            JSONStringer jsonStrings = new JSONStringer();
            jsonStrings.object();
            jsonStrings.key("stype").value("app");
            jsonStrings.endObject();
            jsonStrings.toString();
            connectionManager.post(jsonStrings.toString(), "Psell/getyuyue2", new HttpCallback() {
                @Override
                public void onResponse(JsonMap result, Exception error) {
                    try {
                        // getActivity() is null once the fragment is detached; the resulting
                        // exception is caught below and the reply is dropped.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                String success = result.getString("success");
                                String pop_have = mcache.get("pop_have");
                                String is_show = (pop_have!=null && pop_have.equals("yes"))?"":"yes";

                                if (result.containsKey("info") && success.equals("yes") && is_show.equals("yes")) {
                                    JsonMap info = result.getJsonMap("info");
                                    yuyue_page = info.getString("page");
                                    info.toString();
                                    ((RelativeLayout) mBaseView.findViewById(R.id.pop_go_tb)).setVisibility(View.VISIBLE);
                                    ImageView img = (ImageView) mBaseView.findViewById(R.id.pop_img);
                                    Glide.with(ctx).load(info.getString("image")).centerCrop().into(img);
                                    ((TextView) mBaseView.findViewById(R.id.pop_title)).setText(info.getString("title"));
                                    ((TextView) mBaseView.findViewById(R.id.pop_start_time)).setText("" + info.getString("start_time").substring(5, 16));
                                    ((TextView) mBaseView.findViewById(R.id.pop_price)).setText("" + info.getString("price"));
                                    ((TextView) mBaseView.findViewById(R.id.pop_limit)).setText("" + info.getString("num_limit"));
                                }
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
        }

    }


    /**
     * All mini-app navigation in this class goes through here, and the page string already carries
     * its query parameters.
     */
    private void goUni(String page) {
        String uuid = mcache.get("");
        PayManager.getInstance().openUniMP2(ctx, uuid, page);//要开启的传入一个
    }

    /**
     * 从接口获取最新数据
     */
    private void initDatas() {
        try {
            JSONStringer jsonStrings = new JSONStringer();
            jsonStrings.object();
            jsonStrings.key("limit").value(limit);
            jsonStrings.key("offset").value(offset);
            jsonStrings.key("stype").value("index");
            jsonStrings.endObject();
            jsonStrings.toString();
            String str = jsonStrings.toString();
            connectionManager.post(str, "Psell/getlist", new HttpCallback() {

                @Override
                public void onResponse(JsonMap reout, Exception error) {
                    try {
                        dataListTmp.clear();
                        dataListTmp = connectionManager.toMapList(reout.getList("list"));
                        mod_list = connectionManager.toMapList(reout.getList("cate_list"));
                        mcache.put("goods_mod_list",mod_list);
                        mod_list.toString();
                        my_city = reout.getString("city");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Arms flushDataList for exactly one message.
                    refreshPending = true;
                    if (offset == 0) {
                        mHandler.sendEmptyMessage(1);
                    } else {
                        mHandler.sendEmptyMessage(2);
                    }

                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
        }

    }

    /**
     * 显示首页的横幅、菜单和轮播信息
     * @param reout
     */
    private void initInfoAll(JsonMap reout) {
        // Returns without rendering if the fragment has no activity; mBaseView and the adapters
        // are touched only inside the UI-thread runnable.
        Activity act = getActivity();
        if (act != null) {
            act.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    if(reout.containsKey("banner_x2")) {
                        JsonMap info = reout.getJsonMap("banner_x2");
                        ImageView imgx2 = mBaseView.findViewById(R.id.banner_x2);
                        Glide.with(ctx).load(info.getString("image")).centerCrop().into(imgx2);
                    }


                    if(reout.containsKey("list")) {
                        // menu_list is replaced rather than filled, so the grid's click handler
                        // reads the same new list the adapter shows.
                        menu_list = connectionManager.toMapList(reout.getList("list"));
                        grideAdapter1.setItems(menu_list);
                        grideAdapter1.notifyDataSetChanged();
                    }

                    if(reout.containsKey("banner_list")) {
                        banner_list = connectionManager.toMapList(reout.getList("banner_list"));
                        List<Label> labelList = new ArrayList<>();
                        // Each banner entry needs image and title, or toString throws; they become
                        // Label(image, title, 0) items.
                        for (int ii=0;ii<banner_list.size();ii++) {
                            labelList.add(new Label(banner_list.get(ii).get("image").toString(),banner_list.get(ii).get("title").toString(),0));
                        }

                        bannerAdapter.setDatas(labelList);
                        bannerAdapter.notifyDataSetChanged();
                    }

                }
            });
        }
    }


    /**
     * Adapter for the menu grid over menu_list entries. Each cell shows the title text and loads
     * the image URL with Glide.
     */
    public class MenuGridAdapter extends BaseAdapter {
        private ArrayList<HashMap<String, Object>> items;
        private Context context;
        private LayoutInflater inflater;

        public MenuGridAdapter(Context context) {
            this.items = new ArrayList<HashMap<String, Object>>();
            this.context = context;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        public void setItems(ArrayList<HashMap<String, Object>> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            if (items == null) {
                return 0;
            }
            return items.size();
        }

        @Override
        public Object getItem(int i) {
            return 10;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            HashMap<String, Object> map = items.get(position);
            // A recycled cell is reused; only a missing one is inflated.
            if (convertView == null) {
                convertView = View.inflate(ctx, R.layout.act_index_menu_item, null);
            }
            MenuHolder holder = new MenuHolder(convertView);
            holder.titleView.setText("" + map.get("title").toString());
            Glide.with(ctx).load(map.get("image").toString()).into(holder.bgImageView);
            return convertView;
        }

        public class MenuHolder {

            private TextView titleView;

            private ImageView bgImageView;

            public MenuHolder(View itemView) {
                titleView = (TextView) itemView.findViewById(R.id.title);
                bgImageView = (ImageView) itemView.findViewById(R.id.bgimg);
            }

            public MenuHolder getHolder(View row) {
                MenuHolder holder = (MenuHolder) row.getTag();
                if (holder == null) {
                    holder = new MenuHolder(row);
                    row.setTag(holder);
                }
                return holder;
            }
        }
    }

    /**
     * Adapter for the goods grid over dataList. Each cell shows title, num_sell, price and a Glide
     * image with 30-pixel rounded corners.
     */
    public class GoodsAdapter extends BaseAdapter {
        private Context context;
        public ArrayList<HashMap<String, Object>> items;

        public GoodsAdapter(Context context) {
            this.context = context;
            items = items;
        }

        public void setItems(ArrayList<HashMap<String, Object>> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            // items stays null until flushDataList first calls setItems, so the count is 0 before
            // any list response.
            if (items == null) {
                return 0;
            }
            return items.size();
        }

        @Override
        public Object getItem(int i) {
            return items.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.act_frag_goods_item, null);
            }
            HashMap<String, Object> map = items.get(position);
            GoodsHolder holder = new GoodsHolder(convertView);
            // title is concatenated directly, so a missing value shows as "null". num_sell, price
            // and image go through toString and must be present.
            holder.titleView.setText("" + map.get("title"));
            holder.nowNumView.setText("" + map.get("num_sell").toString());
            holder.priceView.setText("" + map.get("price").toString() + "");
            Glide.with(ctx).load(map.get("image").toString())
                    .transform(new RoundedCorners(30)).into(holder.imageView);
            return convertView;
        }

        public class GoodsHolder {
            private LinearLayout rootLayout;
            private LinearLayout bodyLayout;
            private LinearLayout footerLayout;
            private ImageView imageView;

            private TextView titleView;

            private TextView marketPriceView;
            private TextView priceView;

            private TextView nowNumView;

            public GoodsHolder(View row) {
                this.imageView = (ImageView) row.findViewById(R.id.image);
                this.titleView = (TextView) row.findViewById(R.id.title);
                this.nowNumView = (TextView) row.findViewById(R.id.now_num);
                this.priceView = (TextView) row.findViewById(R.id.price);
                this.marketPriceView = (TextView) row.findViewById(R.id.price_market);
            }

            public GoodsHolder getHolder(View row) {
                GoodsHolder holder = (GoodsHolder) row.getTag();
                if (holder == null) {
                    holder = new GoodsHolder(row);
                    row.setTag(holder);
                }
                return holder;
            }
        }
    }


    /**
     * Adapter for the horizontal category strip over mod_list. getCount needs a non-null list,
     * which initView supplies before attaching the adapter.
     */
    public class CategoryAdapter extends BaseAdapter {
        public Context context;
        public ArrayList<HashMap<String, Object>> items;
        private int columnCount = 0;
        private int indent = 0;
        private int selectedIndex = -1;

        public CategoryAdapter(Context context) {
            this.context = context;
        }

        public void setItems(ArrayList<HashMap<String, Object>> items) {
            this.items = items;
        }

        public void setSelectedIndex(int index) {
            selectedIndex = index;
        }

        public void setColumnCount(int count) {
            columnCount = count;
        }

        public void setIndent(int indent) {
            this.indent = indent;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int i) {
            return items.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            HashMap<String, Object> map = items.get(position);
            ViewHolder holder = ViewHolder.create(convertView, context, R.layout.act_cate_goods_item);

            TextView nameView = (TextView) holder.getView(R.id.name, TextView.class);
            nameView.setText("" + map.get("name").toString());
            // The row's root view is tagged with its position.
            holder.root.setTag(position);
            return holder.root;

        }
    }

    /**
     * Banner adapter over Label items. Each page is a full-size, center-cropped ImageView built in
     * onCreateHolder and filled by Glide in onBindView from the label's color field.
     */
    public class BannerImageAdapter extends BannerAdapter<Label, ImageHolder> {

        public BannerImageAdapter(List<Label> datas) {
            super(datas);
        }

        /**
         * Replaces the adapter's own list contents in place and refreshes; initInfoAll uses
         * setDatas instead.
         */
        public void updateData(List<Label> datas) {
            mDatas.clear();
            mDatas.addAll(datas);
            notifyDataSetChanged();
        }

        @Override
        public void onBindView(ImageHolder holder, Label data, int position, int size) {
            Glide.with(ctx).load(data.color).into(holder.imageView);
        }

        @Override
        public ImageHolder onCreateHolder(ViewGroup parent, int viewType) {
            ImageView imageView = new ImageView(parent.getContext());
            imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            return new ImageHolder(imageView);
        }
    }

    /**
     * The holder's root view is the ImageView itself, so the constructor's cast depends on
     * onCreateHolder passing one.
     */
    public class ImageHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;

        public ImageHolder(@NonNull View view) {
            super(view);
            this.imageView = (ImageView) view;
        }
    }

    /**
     * Adapter for recommendation cells showing title, image and tag_name. The tag view is hidden
     * when tag_name is empty.
     */
    public class RecommendAdapter extends BaseAdapter {
        private ArrayList<HashMap<String, Object>> items;
        private Context context;
        private LayoutInflater inflater;

        public RecommendAdapter(Context context) {
            this.items = new ArrayList<HashMap<String, Object>>();
            this.context = context;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        public void setItems(ArrayList<HashMap<String, Object>> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            if (items == null) {
                return 0;
            }
            return items.size();
        }

        @Override
        public Object getItem(int i) {
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            HashMap<String, Object> map = items.get(position);
            if (convertView == null) {
                convertView = View.inflate(ctx, R.layout.act_index_recommend_item, null);
            }
            RecommendHolder holder = new RecommendHolder(convertView);
            holder.titleView.setText("" + map.get("title"));
            String img_url = map.get("image").toString();
            Glide.with(ctx).load(img_url).into(holder.bgImageView);
            holder.numView.setText("");
            if (map.get("tag_name").toString().equals("")) {
                holder.tagView.setVisibility(View.GONE);
            } else {
                holder.tagView.setText("" + map.get("tag_name").toString());
            }
            return convertView;
        }

        public class RecommendHolder {

            private TextView titleView;
            private TextView priceView;
            private TextView numView;
            private TextView tagView;

            private ImageView bgImageView;

            public RecommendHolder(View itemView) {
                titleView = (TextView) itemView.findViewById(R.id.title);
                bgImageView = (ImageView) itemView.findViewById(R.id.bgimg);
                priceView = (TextView) itemView.findViewById(R.id.price);
                numView = (TextView) itemView.findViewById(R.id.num_liangzi);
                tagView = (TextView) itemView.findViewById(R.id.tag_name);
            }

            public RecommendHolder getHolder(View row) {
                RecommendHolder holder = (RecommendHolder) row.getTag();
                if (holder == null) {
                    holder = new RecommendHolder(row);
                    row.setTag(holder);
                }
                return holder;
            }
        }
    }


    /**
     * 申请权限
     */
    private void getPermission() {
        PermissionHelper.request(this, 100, new String[]{
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.REQUEST_INSTALL_PACKAGES
        });
    }
}
