/*
 * Drives a home screen fragment with a banner, a grid menu, a paged article feed, a comment bottom
 * sheet and an update check. The index block (banners, grid menu, top image) is first drawn from
 * the cached copy and then refreshed from the server through getHomeIndex and initInfoAll. Article
 * pages come back through initDatas into dataListTmp and reach the list only through WeakHandler
 * messages 1 (replace) and 2 (append), which flushDataList applies while firstLoad is set.
 * Comments for one article live in data and are edited locally, with sort keeping each item's
 * stored positions equal to its indices. On each resume CheckUpdate asks the server about updates
 * and may download a resource package, which is then released on a Handler thread before its path
 * and version are cached.
 */
package com.ixvenor.wzb.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.flyco.banner.widget.Banner.base.BaseBanner;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.snackbar.Snackbar;
import com.kongzue.baseokhttp.util.JsonMap;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.ixvenor.wzb.Fragment.AbstractSimpleLazyLifeCycleFragment;
import com.ixvenor.wzb.R;
import com.ixvenor.wzb.Webapp;
import com.ixvenor.wzb.commentdialog.dialog.InputTextMsgDialog;
import com.ixvenor.wzb.commentdialog.single.CommentDialogSingleAdapter;
import com.ixvenor.wzb.commentdialog.widget.VerticalCommentLayout;
import com.ixvenor.wzb.tools.ConnectionManager;
import com.ixvenor.wzb.widget.MyGridView;
import com.ixvenor.wzb.widget.MyListView;
import com.youth.banner.Banner;
import com.youth.banner.adapter.BannerAdapter;
import com.youth.banner.indicator.CircleIndicator;
import com.youth.banner.util.LogUtils;

import app.net.http.callback.HttpCallback;
import com.bumptech.glide.Glide;
import app.ads.ProgressHud;
import app.ads.RewardVideoAd;
import app.ads.PayManager;
import app.core.lib.banner.BannerItem;
import app.data.Label;
import app.data.UserBean;
import app.network.ItemActionEvent;
import app.ads.comment.bean.FirstLevelComment;
import app.ads.comment.bean.SecondLevelComment;
import app.ads.comment.keyboard.SoftKeyboardListener;
import app.ads.comment.util.RecyclerViewUtil;
import ad.tools.DownloadManager;
import ad.tools.ToastUtils;
import app.shared.core.util.CacheStore;
import app.permission.PermissionHelper;

import io.dcloud.feature.sdk.DCUniMPSDK;
import io.dcloud.feature.sdk.Interface.IUniMP;
import io.dcloud.feature.unimp.config.IUniMPReleaseCallBack;
import io.dcloud.feature.unimp.config.UniMPReleaseConfiguration;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONStringer;

/**
 * Hosts the home feed and also serves as the comment sheet's click listener and load-more
 * listener, so the comment callbacks below all read and write the shared data list.
 */
public class TodayFragment extends AbstractSimpleLazyLifeCycleFragment implements VerticalCommentLayout.OnCommentItemClickListener, BaseQuickAdapter.RequestLoadMoreListener {
    /**
     * Static, so every instance of this fragment posts through the same connection manager.
     */
    private static ConnectionManager connectionManager = new ConnectionManager();
    /**
     * Gate for flushDataList: the article-list callback sets it to true before posting a message,
     * and WeakHandler sets it back to false after handling any message, so only the first message
     * after each response is applied.
     */
    private boolean firstLoad = true;
    private MyListView mListView;
    /**
     * Paging window sent with both the article list request and the comment request;
     * onFragmentResume resets it to 20 items from offset 0.
     */
    public int limit=20;
    /**
     * Offset 0 makes initDatas post message 1 (replace the list); any other value posts message 2
     * (append).
     */
    public int offset=0;
    /**
     * List the article adapter shows; flushDataList passes this same object to the adapter, so
     * edits made through the adapter also change it.
     */
    public ArrayList<HashMap<String, Object>> dataList = new ArrayList<>();
    /**
     * Staging list for the latest article page; flushDataList copies it into dataList and then
     * empties it.
     */
    public ArrayList<HashMap<String, Object>> dataListTmp = new ArrayList<>();
    private ArticleAdapter mAdapter;
    private MyGridView mGridView1;
    public ArrayList<HashMap<String, Object>> menu_list = new ArrayList<>();
    public UserBean userBean;
    public CacheStore mcache;
    private View mBaseView;
    private Context ctx;
    /**
     * Sent as "mtype" with each list request; initDatas switches it to "manage" when the server
     * answers is_manage "yes", and ArticleAdapter then shows the delete control on every row.
     */
    private String mtype = "normal";  //manage
    public String stype = "";
    public String is_city = "";
    /**
     * Set to 1 on the first loadAd call so later calls return at once.
     */
    private int is_load_now = 0;
    /**
     * Last index response, taken from the cache in initView and replaced by each getHomeIndex
     * reply.
     */
    private JsonMap reout_index = null;
    private GridMenuAdapter grideAdapter1;
    private String my_city = "";
    /**
     * Receives message 1 or 2 from the article list callback and message 3 after a resource
     * package is released; it runs on the Looper of the thread that builds the fragment.
     */
    final WeakHandler mHandler = new WeakHandler(this);
    private Banner banner;
    private SimpleImageBanner sib;
    private RecyclerView rv_dialog_lists;           //评论列表
    /**
     * Backing list of the comment sheet; after sort, each item's stored position equals its index
     * here, which the like handlers rely on to write changes back.
     */
    private List<FirstLevelComment> data = new ArrayList<>();
    private CommentDialogSingleAdapter bottomSheetAdapter;           //bottomSheet底部弹窗

    private InputTextMsgDialog inputTextMsgDialog;
    public ProgressHud hud;


    private SoftKeyboardListener mKeyBoardListener;

    private RecyclerViewUtil mRecyclerViewUtil;
    /**
     * Reset to 0 each time show opens comments for an article.
     */
    private float slideOffset = 0;
    /**
     * Top of the view that opened the input dialog; the list scrolls by it when the dialog opens
     * and by its negation when the dialog closes.
     */
    private int offsetY;
    private String content = "我听见你的声音，有种特别的感觉。让我不断想，不敢再忘记你。如果真的有一天，爱情理想会实现，我会加倍努力好好对你，永远不改变";

    /**
     * Total comment count reported by the server; onLoadMoreRequested ends paging once data holds
     * this many items.
     */
    private long totalCount = 30;
    /**
     * Article id set by show and sent by both initData and postComment, so those requests always
     * refer to the article opened last.
     */
    private String comment_tid = "";
    private d.c.a.f.a manager;


    /**
     * Set to 1 while a resource package is downloading or being released; CheckUpdate does nothing
     * while it is above 0, and the error and release callbacks set it back to 0.
     */
    int is_download=0;
    //检查更新
    private void CheckUpdate(){
        if(is_download>0){
            return;
        }
        d.c.a.g.a.a(ctx,ctx.getExternalCacheDir().getPath()+"");

        d.c.a.c.a updateOptions = new d.c.a.c.a().s(true)
                .v(true)
                .q(R.drawable.ic_dialog)
                .p(0xffffffff)
                .A(true)
                .z(false)
                .t(true);

        // Defaults used if the package lookup throws NameNotFoundException: channel stays
        // "channel" and version_code stays 0.
        ApplicationInfo appInfo=null;
        String channel="channel";
        int version_code=0;
        try {
            appInfo = ctx.getPackageManager()
                    .getApplicationInfo(ctx.getPackageName(),
                            PackageManager.GET_META_DATA);
            channel=appInfo.metaData.getString("UMENG_CHANNEL");
            PackageInfo pi=ctx.getPackageManager().getPackageInfo(ctx.getPackageName(),0);
            version_code=pi.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        try {
            int usbDebug=0;
            String uuid_release="";
            // A value above 0 means ADB is on; that sets the flag string to "yes", and any other
            // value leaves it empty.
            usbDebug=Settings.Secure.getInt(ctx.getContentResolver(), Settings.Global.ADB_ENABLED, 0);
            if(usbDebug>0){
                uuid_release="yes";
            }else{
                uuid_release="";
            }
            JSONStringer jsonStr = new JSONStringer();
            jsonStr.object();
            jsonStr.key("").value("android");
            jsonStr.key("from_type").value("app");
            jsonStr.key("from_type2").value("");
            jsonStr.key("from_channel").value(channel);
            jsonStr.key("version_code").value(version_code);
            jsonStr.key("uuid").value(UserBean.instance.getUuid());
            jsonStr.key("").value(uuid_release);
            // Before any package has been released there is no cached version, so 0 is sent
            // instead.
            String wgt_version = mcache.get("wgt_version");
            if(wgt_version!=null){
                jsonStr.key("wgt_version").value(wgt_version);
            }else{
                jsonStr.key("wgt_version").value(0);
            }
            jsonStr.endObject();
            connectionManager.post(jsonStr.toString(), "Index/update", new HttpCallback() {
                @Override
                public void onResponse(JsonMap reout, Exception error) {
                    // Any exception thrown while the reply is being read is printed and otherwise
                    // ignored, so a bad reply starts neither an update nor a download.
                    try {
                        //有安装包更新
                        if (reout.getString("status").equals("yes")) {
                            String apk_url=reout.getString("link");
                            manager = d.c.a.f.a.p(ctx);
                            manager.w("")
                                    .y(apk_url) //设置apk下载地址
                                    .E(R.mipmap.ic_launcher) //设置应用图标
                                    .D(false)
                                    .B(updateOptions)
                                    .z(reout.getInt("version_code"))
                                    .A(reout.getString("version_name")) //设置更新的版本名
                                    .u(reout.getString("content")) //设置更新日志
                                    .d();

                        }else {

                            //没有安装包更新时，按需下载wgt资源
                            String wgt_file_path=mcache.get("wgt_file_path");
                            // The flag is raised before downloadWgt starts, so a resume that
                            // arrives during the download skips the whole check.
                            if(wgt_file_path==null || reout.getString("need_download_wgt").equals("yes")){
                                // The progress dialog stays up until the download fails or the
                                // release callback dismisses it.
                                hud = ProgressHud.createHud(ctx, "正在更新，请稍后", true, true, null);
                                is_download=1;
                                downloadWgt(reout);
                            }
                        }
                    }catch (Exception  ex){
                        ex.printStackTrace();
                    }
                }
            });

        }catch(JSONException e){
            e.printStackTrace();
        }
    }


    /**
     * Recycler item view click event
     * @param adapter
     * @param view
     * @param position
     */
    private void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        FirstLevelComment detail = (FirstLevelComment) bottomSheetAdapter.getData().get(position);
        if (detail == null) {
            return;
        }
        switch (view.getId()) {
            case R.id.ll_like:
                detail.setLikeCount(detail.getLikeCount() + (detail.getIsLike() == 0 ? 1 : -1));
                detail.setIsLike(detail.getIsLike() == 0 ? 1 : 0);
                data.set(position, detail);
                bottomSheetAdapter.notifyItemChanged(detail.getPosition());
                break;
        }
    }

    /**
     *添加评论
     * @param isSend
     * @param commentPosition
     * @param position
     * @param msg
     */
    private void addComment(final boolean isSend, final String commentPosition, final int position, final String msg) {
        if (position >= 0) {//回复评论
            SecondLevelComment comment = new SecondLevelComment();
            FirstLevelComment reply = (FirstLevelComment) bottomSheetAdapter.getData().get(position);

            comment.setReplyTo(commentPosition);
            comment.setIsReply(isSend ? 1 : 0);
            comment.setContent(msg);
            comment.setAvatar("" + UserBean.instance.getAvatar());
            comment.setCreateTime(System.currentTimeMillis());
            comment.setIsLike(0);
            comment.setUserName(UserBean.instance.getNickName() + "");
            // The reply id is the reply count before the add; for example, a comment with 3
            // replies gets a new reply with id "3".
            comment.setId(reply.getSecondLevelComments().size() + "");
            reply.getSecondLevelComments().add(comment);
            data.set(reply.getPosition(), reply);
            bottomSheetAdapter.notifyDataSetChanged();
            // The scroll runs after a 100 ms delay, so it happens after the refresh has been
            // posted, rather than in the same pass.
            rv_dialog_lists.postDelayed(new Runnable() {
                @Override
                public void run() {
                    LinearLayoutManager layoutManager = (LinearLayoutManager) rv_dialog_lists.getLayoutManager();
                    // For the last comment, it scrolls to that comment with Integer.MIN_VALUE,
                    // which LinearLayoutManager treats as no explicit offset. Otherwise it puts
                    // the next comment half a list height from the top. Example: with 5 comments,
                    // position 4 scrolls to 4, and position 2 scrolls item 3 to height/2.
                    layoutManager.scrollToPositionWithOffset(position == data.size() - 1 ? position : position + 1, position == data.size() - 1 ? Integer.MIN_VALUE : rv_dialog_lists.getHeight() / 2);
                }
            }, 100);
        } else {//发表评论
            FirstLevelComment reply = new FirstLevelComment();
            reply.setUserName("" + UserBean.instance.getNickName());
            // The id is the adapter's item count plus one, read before the insert; with 7 rows the
            // new comment gets id "8".
            reply.setId("" + (bottomSheetAdapter.getItemCount() + 1));
            reply.setAvatar("" + UserBean.instance.getAvatar());
            reply.setCreateTime(System.currentTimeMillis());
            reply.setContent(msg);
            reply.setLikeCount(0);
            reply.setSecondLevelComments(new ArrayList<SecondLevelComment>());
            data.add(0, reply);
            // The server request is fire-and-forget; the local insert is shown whatever the reply.
            postComment(msg);
            // Inserting at index 0 shifts every item, so positions are renumbered before the list
            // scrolls back to the top.
            sort();
            rv_dialog_lists.scrollToPosition(0);
        }
    }

    /**
     * Banner tap handler; the item must be a Label, whose text is shown in a short Snackbar over
     * the banner.
     */
    private void onBannerClick(Object data, int position) {
        Label bannerBean = (Label) data;
        Snackbar.make(banner, bannerBean.text, Snackbar.LENGTH_SHORT).show();
        LogUtils.d("position：" + position);

    }

    /**************************************************** bottomSheetDialog 相关↓ **********************************************************/


    private void dismissInputDialog() {
        if (inputTextMsgDialog != null) {
            if (inputTextMsgDialog.isShowing()) {
                inputTextMsgDialog.dismiss();
            }
            inputTextMsgDialog.cancel();
            inputTextMsgDialog = null;
        }
    }

    /**
     * Carries the state one resource-package download needs: the target file path, the Handler the
     * release must run on, the app id and the full update reply, which later supplies the version
     * to cache.
     */
    public class WgtDownloadCallback implements DownloadManager.DownloadCallback {
        String wgtPath;Handler workerHandler; JsonMap map; String appId;
        public WgtDownloadCallback(String wgtPath, Handler workerHandler,String appId,JsonMap map){
            this.wgtPath=wgtPath;this.workerHandler=workerHandler;this.appId=appId;this.map=map;
        }
        @Override
        public void onError(BaseDownloadTask task, Throwable exception) {
            is_download=0;
            if(hud!=null && hud.isShowing()){
                hud.dismiss();
            }
        }

        @Override
        public void onProgress(BaseDownloadTask task, int progressPercent, int speed) {
        }

        @Override
        public void onCompleted(BaseDownloadTask task) {
            try {
                UniMPReleaseConfiguration runtimeConfig=new UniMPReleaseConfiguration();
                runtimeConfig.wgtPath = wgtPath;
                runtimeConfig.password = "";
                // 在创建时所在线程的Handler上释放wgt包
                workerHandler.post(new ReleaseRunnable(runtimeConfig));
            }catch (Exception exception){
                exception.printStackTrace();
            }
        }
        /**
         * Calls DCUniMPSDK's releaseWgtToRunPath for the stored app id with the prepared
         * configuration.
         */
        private class ReleaseRunnable implements Runnable{
            UniMPReleaseConfiguration configuration;
            public ReleaseRunnable(UniMPReleaseConfiguration configuration){
                this.configuration=configuration;
            }
            @Override
            public void run() {
                DCUniMPSDK.getInstance().releaseWgtToRunPath(appId, configuration, new ReleaseCallback());
            }
            private class ReleaseCallback implements IUniMPReleaseCallBack{
                @Override
                public void onCallBack(int i, Object o) {
                    // Only result code 1 caches the package path and version; that makes later
                    // update checks send the new version and stop treating the package as missing.
                    // Message 3 only reaches WeakHandler, which clears firstLoad; flushDataList
                    // handles only messages 1 and 2.
                    if (i == 1) {//释放结束
                        mcache.put("wgt_file_path",wgtPath);
                        mcache.put("wgt_version",map.getString("wgt_version"));
                        mcache.put("",map.getString(""));
                        mHandler.sendEmptyMessage(3);
                    }
                    // The flag and the dialog are cleared for every result code, so a failed
                    // release also ends the busy state.
                    is_download=0;
                    if(hud!=null && hud.isShowing()){
                        hud.dismiss();
                    }
                }
            }
        }
    }

    //下载wgt资源包
    private void downloadWgt(JsonMap reout){
        getPermission();
        String downloadUrl=reout.getString("");
        String appId=reout.getString("");
        final String downloadFolder = ctx.getCacheDir().toString()+ File.separator+"";
        File downloadFile = new File(downloadFolder);
        if (!downloadFile.exists()) {
            downloadFile.mkdirs();
        }
        final String filepath = downloadFolder+File.separator+"";
        downloadFile = new File(filepath);
        if (downloadFile.exists()) {
            downloadFile.delete();
        }
        // new Handler() binds to the calling thread's Looper and throws if that thread has none.
        // The package release later runs on this thread.
        Handler workerHandler = new Handler();
        DownloadManager.getInstance().download(downloadUrl,filepath,new WgtDownloadCallback(filepath,workerHandler,appId,reout));
    }

    //获取所需权限
    private void getPermission() {
        PermissionHelper.request(this, 100, new String[]{
                "android.permission.READ_PHONE_STATE",
                "android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.REQUEST_INSTALL_PACKAGES"
        });
    }

    /**
     * Fetches the home index with ismy 1, caches the reply under index_cache_info so the next
     * initView can draw it before any network reply, and renders it. A JSONException while the
     * request body is built is printed; other exceptions are ignored.
     */
    private void getHomeIndex() {
        try {
            JSONStringer jsonStr = new JSONStringer();
            jsonStr.object();
            jsonStr.key("ismy").value(1);
            jsonStr.endObject();
            connectionManager.post(jsonStr.toString(), "Index/getIndexInfo", new HttpCallback() {
                @Override
                public void onResponse(JsonMap reout, Exception error) {
                    reout_index = reout;
                    mcache.put("index_cache_info", reout);
                    initInfoAll(reout);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e2) {
        }
    }
    /**
     * Scans mod_list in order and returns the first entry whose keyed value, as a string, equals
     * av; it returns null when nothing matches, including for an empty list.
     */
    private HashMap<String, Object> getInfo(String av) {
        for (int i_svip = 0; i_svip < mod_list.size(); i_svip++) {
            HashMap item = mod_list.get(i_svip);
            if(item.get("").toString().equals(av)){
                return item;
            }
        }
        return null;
    }
    /**
     * Display height in pixels, read from the current resources.
     */
    private int getWindowHeight() {
        Resources resources = getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        return dm.heightPixels;
    }
    /**
     * Loads one page of comments for comment_tid, using the same limit and offset fields as the
     * article list. It rebuilds data from the reply and opens the bottom sheet only once the reply
     * has been read.
     */
    private void initData() {
        try {
            JSONStringer jsonStr = new JSONStringer();
            jsonStr.object();
            jsonStr.key("").value(comment_tid);
            jsonStr.key("limit").value(limit);
            jsonStr.key("offset").value(offset);
            jsonStr.endObject();
            connectionManager.post(jsonStr.toString(), "Article/getcomment", new HttpCallback() {
                @Override
                public void onResponse(JsonMap reout, Exception error) {
                    try {
                        ArrayList<HashMap<String, Object>> tmpDataList = new ArrayList<>();
                        tmpDataList = connectionManager.toMapList(reout.getList("list"));
                        // The server total replaces the default of 30 that onLoadMoreRequested
                        // compares against.
                        totalCount=reout.getInt("totalCount");

                        //形成当前页数据
                        data.clear();
                        for(int i=0;i<tmpDataList.size();i++){
                            HashMap<String, Object> item= tmpDataList.get(i);
                            FirstLevelComment reply = new FirstLevelComment();
                            reply.setContent(""+item.get("content").toString());
                            // The creation time shown is the moment of loading, and the like count
                            // is the item's index. For example, the third comment shows 2 likes
                            // and is marked as not liked.
                            reply.setCreateTime(System.currentTimeMillis());
                            reply.setAvatar(""+item.get("avator").toString());
                            reply.setId(""+i);
                            reply.setUserId("UserId"+i);
                            reply.setIsLike(0);
                            reply.setPosition(i);
                            reply.setLikeCount(i);
                            reply.setUserName(""+item.get("nickname").toString());
                            data.add(reply);
                        }
                        if (bottomSheetAdapter != null) {
                            bottomSheetAdapter.setNewData(data);
                            bottomSheetAdapter.notifyDataSetChanged();
                        }
                        // If the reply cannot be read, the catch below prints the error and the
                        // sheet stays closed.
                        bottomSheetDialog.show();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e2) {
        }
    }
    /**
     * Requests an article page with the current limit, offset and mtype and stages it in
     * dataListTmp. Whether or not reading the reply throws, firstLoad is set again and message 1
     * (offset 0) or 2 (any other offset) is posted. Example: after a resume offset is 0, so the
     * page replaces the list.
     */
    private void initDatas() {
        try {
            JSONStringer jsonStr = new JSONStringer();
            jsonStr.object();
            jsonStr.key("limit").value(limit);
            jsonStr.key("offset").value(offset);
            jsonStr.key("mtype").value(mtype);
            jsonStr.endObject();
            connectionManager.post(jsonStr.toString(), "Article/getlist", new HttpCallback() {
                @Override
                public void onResponse(JsonMap reout, Exception error) {
                    try {
                        // Empties the previous staging list object before the field is pointed at
                        // the newly parsed list.
                        dataListTmp.clear();
                        dataListTmp = connectionManager.toMapList(reout.getList("list"));

                        if(reout.getString("is_manage").equals("yes")){
                            mtype="manage";
                        }

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    firstLoad = true;
                    if (offset == 0) {
                        mHandler.sendEmptyMessage(1);
                    } else {
                        mHandler.sendEmptyMessage(2);
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e2) {
        }
    }
    public ArrayList<HashMap<String, Object>> banner_list = new ArrayList<>();
    public ArrayList<HashMap<String, Object>> mod_list = new ArrayList<>();
    private HashMap<String, Object> yuyue_info = new HashMap<>();
    private String yuyue_page = "";
    private ArrayList<BannerItem> banner_item = new ArrayList<>();
    /**
     * Applies an index reply on the UI thread. Each of three sections is optional and drawn only
     * when its key is present: the top image, the grid menu and the banner. If the fragment has no
     * activity, nothing is drawn.
     */
    private void initInfoAll(JsonMap jsonMap) {
        Activity activity = getActivity();
        if (activity != null) {
            // 确保在主线程上更新 UI
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (jsonMap.containsKey("banner_x2")) {
                        JsonMap bannerX2Json = jsonMap.getJsonMap("banner_x2");
                        ImageView iv_item = (ImageView) mBaseView.findViewById(R.id.banner_x2);
                        Glide.with(ctx).load(bannerX2Json.getString("image")).centerCrop().into(iv_item);
                    }
                    if (jsonMap.containsKey("list")) {
                        // The grid adapter receives this same list object, so the click handler in
                        // initView and the grid read identical entries.
                        menu_list = connectionManager.toMapList(jsonMap.getList("list"));
                        grideAdapter1.setMenuList(menu_list);
                        grideAdapter1.notifyDataSetChanged();
                    }
                    if (jsonMap.containsKey("banner_list")) {
                        banner_list = connectionManager.toMapList(jsonMap.getList("banner_list"));
                        List<Label> bannerLabelList = new ArrayList<>();
                        for(int index=0;index<banner_list.size();index++){
                            // Each banner entry must have both image and title; one Label is built
                            // per entry, in server order.
                            Label bannerInfo=new Label(banner_list.get(index).get("image").toString(),banner_list.get(index).get("title").toString(),0);
                            bannerLabelList.add(bannerInfo);
                        }
                        bannerAdapter.setDatas(bannerLabelList);
                        bannerAdapter.notifyDataSetChanged();
                    }
                }
            });
        }

    }
    /**
     * Applies a staged article page, and only when firstLoad is set. Message 1 replaces dataList
     * with the page, shows my_city and refreshes the list. Message 2 appends the page, or just
     * refreshes the list when the page is empty. Any other message, or a false firstLoad, changes
     * nothing.
     */
    public  void flushDataList(Message message, boolean firstLoad) {
        if (message.what == 1 && firstLoad) {
            dataListTmp.toString();

            dataList.clear();
            // addAll copies the elements across, so clearing the staging list afterwards leaves
            // dataList intact.
            dataList.addAll(dataListTmp);
            dataList.toString();
            //更新当前定位城市信息
            TextView tv_my_city = (TextView) mBaseView.findViewById(R.id.my_city);
            tv_my_city.setText(my_city);
            dataListTmp.clear();
            mAdapter.setDataList(dataList);
            mAdapter.notifyDataSetChanged();
        } else if (message.what == 2 && firstLoad) {
            if (dataListTmp.size() == 0) {
                //没有新添加的数据
                mAdapter.setDataList(dataList);
                mAdapter.notifyDataSetChanged();
            } else {
                dataList.addAll(dataListTmp);
                dataListTmp.clear();
                mAdapter.setDataList(dataList);
                mAdapter.notifyDataSetChanged();
            }
        }
    }
    private BottomSheetDialog bottomSheetDialog;//底部弹出栏

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        ctx=context;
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

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        offset = 0;
        limit=20;
        initDatas();
        CheckUpdate();
    }

    @Override
    public void onLikeClick(View view, SecondLevelComment reply, int position) {
        reply.setLikeCount(reply.getLikeCount() + (reply.getIsLike() == 1 ? -1 : 1));
        reply.setIsLike(reply.getIsLike() == 1 ? 0 : 1);
        data.get(reply.getPosition()).getSecondLevelComments().set(reply.getChildPosition(), reply);
        bottomSheetAdapter.notifyItemChanged(reply.getPosition());
    }

    @Override
    public void onItemClick(View view, SecondLevelComment parent, int position) {

    }

    @Override
    public void onMoreClick(View view, int position) {
        data.get(position).getSecondLevelComments().size();
        sort();
    }

    @Override
    public void onLoadMoreRequested() {
        if (data.size() >= totalCount) {
            bottomSheetAdapter.loadMoreEnd(false);
        } else {
            sort();
            bottomSheetAdapter.loadMoreComplete();
        }
    }

    /**
     * Needs bottomSheetAdapter and rv_dialog_lists to exist, so initView calls it only after
     * building the sheet. Hiding the soft keyboard closes the input dialog.
     */
    private void initListener() {
        bottomSheetAdapter.setOnItemChildClickListener((adapter, view, position) -> onItemChildClick(adapter, view, position));
        if (mRecyclerViewUtil != null) {
            mRecyclerViewUtil.attach(rv_dialog_lists);
        }
        // 软键盘收起时关闭输入框
        mKeyBoardListener = new SoftKeyboardListener(getActivity(), new SoftKeyboardListener.OnKeyboardChangeListener() {
            @Override
            public void onKeyboardHide(int height) {
                dismissInputDialog();
            }

            @Override
            public void onKeyboardShow(int height) {
            }
        });
    }

    /**
     * Assumes the dialog exists; initInputTextMsgDialog creates it just before calling this.
     */
    private void showInputTextMsgDialog() {
        inputTextMsgDialog.show();
    }

    /**
     * Opens a fresh input dialog bound to one reply target: flag, the target id and a position,
     * where -1 means a new top-level comment. When an anchor view is given, the list scrolls by
     * its top so the item moves up, and closing the dialog scrolls back by the same amount.
     */
    private void initInputTextMsgDialog(View view, final boolean flag, final String currentPosition, final int position) {
        dismissInputDialog();
        if (view != null) {
            offsetY = view.getTop();
            scrollLocation(offsetY);
        }
        // dismissInputDialog has just set the field to null, so a new dialog and listener are
        // built each time, capturing the current arguments.
        if (inputTextMsgDialog == null) {
            inputTextMsgDialog = new InputTextMsgDialog(ctx, R.style.dialog);
            inputTextMsgDialog.setmOnTextSendListener(new InputTextMsgDialog.OnTextSendListener() {
                @Override
                public void onTextSend(String msg) {
                    //提交文字
                    addComment(flag, currentPosition, position, msg);
                }

                @Override
                public void dismiss() {
                    scrollLocation(-offsetY);
                }
            });
        }
        showInputTextMsgDialog();
    }


    @Override
    public void onResume() {
        super.onResume();

    }


    @Override
    public int getLayoutRes() {
        return R.layout.act_frag_today;
    }

    @Override
    public void initView(@NonNull View view) {
        // The reward-ad helper gets the user's uuid before any ad is loaded.
        RewardVideoAd.getInstance().uuid= UserBean.instance.getUuid();
        this.mBaseView = view;
        // 通过代码获取状态栏高度
        View statusBarView = view.findViewById(R.id.statusBarView);
        ViewGroup.LayoutParams layoutParams = statusBarView.getLayoutParams();
        // 设置自定义状态栏高度
        layoutParams.height = getStatusBarHeight();
        // 设置全屏
        AbstractSimpleLazyLifeCycleFragment.fullScreen(getActivity());

        //消息
        view.findViewById(R.id.right_sms).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each shortcut opens a mini-program page and passes the user's region as the skey
                // query value.
                goUni("pages/NotificationMessage/NotificationMessage?skey="+UserBean.instance.getRegion());
            }
        });
        view.findViewById(R.id.go_heceng).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goUni("pages/product/gift?skey="+UserBean.instance.getRegion());
            }
        });
        //回收S500
        view.findViewById(R.id.go_s500_1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goUni("pages/huishou/index?skey="+UserBean.instance.getRegion());
            }
        });
        view.findViewById(R.id.go_s500_2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goUni("pages/huishou/index?skey="+UserBean.instance.getRegion());
            }
        });
        //游戏
        view.findViewById(R.id.game_zsg).setOnClickListener(v->{
            goUni("pages/huishou/shouji?skey="+UserBean.instance.getRegion());
        });

        sib = (SimpleImageBanner) view.findViewById(R.id.sib_simple_usage);
        sib.setOnItemClickL(new BaseBanner.OnItemClickL() {
            @Override
            public void onItemClick(int position) {
                // Banner taps only check whether the tapped entry has an href; the position
                // indexes banner_list directly.
                banner_list.get(position).containsKey("href");
            }
        });

        //Banner
        banner = view.findViewById(R.id.banner);
        // Starts with no items; initInfoAll fills it when an index reply arrives.
        bannerAdapter=new BannerImageAdapter(null);
        banner.setAdapter(bannerAdapter).
                addBannerLifecycleObserver(this)//添加生命周期观察者
                .setIndicator(new CircleIndicator(ctx))
                .setOnBannerListener((data, position) -> onBannerClick(data, position));

        //金饰板块
        view.findViewById(R.id.go_huangjin).setOnClickListener(v->{
        });

        view.findViewById(R.id.pop_close).setOnClickListener(v->{
            RelativeLayout pop_go_tb = (RelativeLayout) mBaseView.findViewById(R.id.pop_go_tb);
            pop_go_tb.setVisibility(View.GONE);
            // Hides the pop-up and stores "yes" under pop_have with the expiry value 600.
            mcache.putStringWithExpiry("pop_have","yes",600);
        });
        view.findViewById(R.id.pop_go_tb).setOnClickListener(v->{
            // yuyue_page starts empty here, so unless another value is set, only the skey query is
            // passed.
            goUni(yuyue_page+"?skey="+UserBean.instance.getRegion());
        });

        mGridView1 = (MyGridView) mBaseView.findViewById(R.id.list1);
        grideAdapter1 = new GridMenuAdapter(ctx);
        mGridView1.setAdapter(grideAdapter1);
        // Grid taps are resolved in a fixed order: a page longer than 4 characters opens a
        // mini-program page, then a positive tab posts a tab event, then a positive group value
        // opens GoodsList, then an href longer than 5 characters opens Webapp, and anything else
        // shows a toast. Example: an empty page with tab 2 posts a tab-2 event. The tab and group
        // fields must hold integer text, because parseInt runs before any branch.
        mGridView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                HashMap<String, Object> item = menu_list.get(position);
                item.toString();

                int tab = Integer.parseInt(item.get("tab").toString());
                int is_group = Integer.parseInt(item.get("").toString());
                if(item.get("page").toString().length()>4){
                    goUni(item.get("page").toString() + "?skey=" + UserBean.instance.getRegion());
                }else if(tab > 0){
                    ItemActionEvent these_data = ItemActionEvent.of("tab", tab);
                    org.greenrobot.eventbus.EventBus.getDefault().post(these_data);
                }else if(is_group > 0){
                    HashMap<String, Object> nav_info = new HashMap<String, Object>();
                    nav_info.put("", item.get("").toString());
                    nav_info.put("name", item.get("title").toString());
                    Intent intent = new Intent(ctx, GoodsList.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("info", nav_info);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }else if(item.get("href").toString().length()>5){
                    Random ra = new Random();
                    Intent intent = new Intent(ctx, Webapp.class);
                    // A random number is appended to the href, so each open passes a different
                    // URL.
                    intent.putExtra("url", item.get("href").toString() + "&skey=" + UserBean.instance.getRegion() + "&randNext=" + ra.nextInt());
                    startActivity(intent);
                }else{
                    ToastUtils.showShortText(ctx, "");
                }
            }
        });
        view.findViewById(R.id.fabu_add_article).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(ctx, FabuAdd.class);
                startActivity(intent);
            }
        });
        mListView = (MyListView) view.findViewById(R.id.listview);
        mAdapter = new ArticleAdapter(ctx);
        mListView.setDivider(null);
        mListView.setAdapter(mAdapter);
        //评论弹窗
        View sheetView = View.inflate(ctx, R.layout.dialog_bottomsheet, null);
        rv_dialog_lists = sheetView.findViewById(R.id.rv_dialog_lists);
        rv_dialog_lists.setLayoutManager(new LinearLayoutManager(ctx));
        bottomSheetAdapter = new CommentDialogSingleAdapter(this);
        bottomSheetAdapter.setOnLoadMoreListener(this, rv_dialog_lists);
        rv_dialog_lists.setAdapter(bottomSheetAdapter);
        sheetView.findViewById(R.id.dialog_bottomsheet_tv_comment).setOnClickListener(v -> initInputTextMsgDialog(null, false, null, -1));
        bottomSheetDialog = new BottomSheetDialog(ctx);
        bottomSheetDialog.setContentView(sheetView);
        mRecyclerViewUtil = new RecyclerViewUtil();
        initListener();
        // The cached index is drawn at once if present; getHomeIndex then replaces it with the
        // server's copy.
        JsonMap cache_info_index = (JsonMap) mcache.getObject("index_cache_info");

        this.reout_index = cache_info_index;
        if (reout_index != null) {
            initInfoAll(reout_index);
        }
        getHomeIndex();
        Handler handler = new Handler();
        // loadAd runs on this thread's Looper after 800 ms, and its own flag keeps it to one run.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadAd();
            }
        }, 800); // 延迟800毫秒后执行
    }
    /**
     * Sets up the reward ad with the user's uuid and loads it against the host activity;
     * is_load_now makes later calls return early.
     */
    public void loadAd(){
        if(is_load_now!=0){
            return;
        }
        is_load_now=1;
        RewardVideoAd.getInstance().initWithUuid(ctx,UserBean.instance.getUuid());
        RewardVideoAd.getInstance().initAndLoad(this.getActivity());
    }

    /**
     * Opens the given mini-program path through PayManager, passing a value read from the cache.
     */
    private void goUni(final String path){
        String co=mcache.get("");
        PayManager.getInstance().openUniMP2(ctx,co, path);
    }
    private IUniMP uniMP;
    /**
     * Stores mode in the arguments under "index".
     */
    public static TodayFragment newInstance(int mode) {
        Bundle args = new Bundle();
        args.putInt("index", mode);
        TodayFragment fragment = new TodayFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Banner adapter over Label items, showing one full-size image per page.
     */
    public class BannerImageAdapter extends BannerAdapter<Label, ImageHolder> {
        public BannerImageAdapter(List<Label> mDatas) {
            super(mDatas);
        }
        /**
         * Replaces the contents in place, so the list object the banner holds stays the same.
         */
        public void updateData(List<Label> data) {
            mDatas.clear();
            mDatas.addAll(data);
            notifyDataSetChanged();
        }
        @Override
        public void onBindView(ImageHolder holder, Label data, int position, int size) {
            // Uses the Label's color field as the Glide image source.
            Glide.with(ctx).load(data.color).into(holder.imageView);
        }
        @Override
        public ImageHolder onCreateHolder(ViewGroup parent, int viewType) {
            // The row is a bare full-size, center-cropped ImageView; ImageHolder casts the item
            // view to ImageView, so the row must stay an ImageView.
            ImageView imageView = new ImageView(parent.getContext());
            imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            return new ImageHolder(imageView);
        }

    }
    private BannerImageAdapter bannerAdapter;

    public class ImageHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;
        public ImageHolder( @NonNull View itemView) {
            super(itemView);
            imageView = (ImageView) itemView;
        }
    }

    /**
     * List adapter for article rows over a list shared with the fragment. It shows text, like and
     * comment state, up to three rows of three images, and management controls, and sends every
     * button to one click listener.
     */
    public class ArticleAdapter extends BaseAdapter {
        private Context context;
        public ArrayList<HashMap<String, Object>> dataList;

        public ArticleAdapter(Context cx){
            context=cx;
            dataList=dataList;
        }
        /**
         * Keeps the caller's list object instead of a copy, so removals made in the click listener
         * change the fragment's list too.
         */
        public void setDataList(ArrayList<HashMap<String, Object>> data) {
            dataList=data;
        }
        @Override
        public int getCount() {
            return dataList == null ? 0 : dataList.size();
        }
        @Override
        public Object getItem(int position) {
            return dataList.get(position);
        }
        @Override
        public long getItemId(int position) {
            return position;
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View myView = convertView;
            // convertView is reused, but a new ArticleHolder is built on every bind, so each bind
            // repeats all the findViewById lookups.
            if (myView == null) {
                myView = View.inflate(context, R.layout.act_frag_fabu_list_item, null);
            }
            HashMap<String, Object> item=dataList.get(position);
            ArticleHolder holder = new ArticleHolder(myView);
            // A nickname of one character or less is shown as blank.
            if(item.get("nickname").toString().length()>1){
                holder.getNickname().setText(""+item.get("nickname"));
            }else{
                holder.getNickname().setText("");
            }
            holder.getContent().setText(""+item.get("content"));
            holder.getTdate().setText(""+item.get("tdate"));
            holder.getNumLove().setText(""+item.get("num_love"));
            holder.getNumComment().setText(""+item.get("num_comment"));
            // All three management controls start hidden on each bind; only delete comes back, and
            // only in manage mode.
            holder.getManageOk().setVisibility(View.INVISIBLE);
            holder.getManageDel().setVisibility(View.INVISIBLE);
            holder.getManageSy().setVisibility(View.INVISIBLE);
            if(item.get("is_love").toString().equals("yes")){
                holder.getIconLove().setImageResource(R.drawable.icon_fabu_love_sel);
            }else {
                holder.getIconLove().setImageResource(R.drawable.icon_fabu_love);
            }
            if(item.get("is_comment").toString().equals("yes")){
                holder.getIconComment().setImageResource(R.drawable.icon_fabu_comment_sel);
            }else {
                holder.getIconComment().setImageResource(R.drawable.icon_fabu_comment);
            }
            if(mtype.equals("manage")){
                holder.getManageDel().setVisibility(View.VISIBLE);
            }
            Glide.with(ctx).load(item.get("avator").toString()).placeholder(R.drawable.member).into(holder.getAvator());

            // 获取屏幕分辨率
            DisplayMetrics displayMetrics = ctx.getResources().getDisplayMetrics();
            int screenWidth = displayMetrics.widthPixels;
            int screenHeight = displayMetrics.heightPixels;

            // All nine image slots are hidden first, so a reused row does not keep images from its
            // previous article.
            holder.getImage1().setVisibility(View.GONE);
            holder.getImage2().setVisibility(View.GONE);
            holder.getImage3().setVisibility(View.GONE);
            holder.getImage21().setVisibility(View.GONE);
            holder.getImage22().setVisibility(View.GONE);
            holder.getImage23().setVisibility(View.GONE);
            holder.getImage31().setVisibility(View.GONE);
            holder.getImage32().setVisibility(View.GONE);
            holder.getImage33().setVisibility(View.GONE);
            // Images are separated by '|'. Indices 0-2 fill the first row, 3-5 the second and 6-8
            // the third; the second and third rows are made visible when their first index is
            // reached.
            if(item.get("images").toString().contains("|")){
                holder.getImageList1().setVisibility(View.VISIBLE);
                String[] pic_list=item.get("images").toString().split("\\|");
                ImageView sel_this;
                for(int ii=0;ii<pic_list.length;ii++) {
                    sel_this=holder.getImage1();
                    if(ii==1){
                        sel_this=holder.getImage2();
                    }else if(ii==2){
                        sel_this=holder.getImage3();
                    }else if(ii==3){
                        holder.getImageList2().setVisibility(View.VISIBLE);
                        sel_this=holder.getImage21();
                    }else if(ii==4){
                        sel_this=holder.getImage22();
                    }else if(ii==5){
                        sel_this=holder.getImage23();
                    }else if(ii==6){
                        holder.getImageList3().setVisibility(View.VISIBLE);
                        sel_this=holder.getImage31();
                    }else if(ii==7){
                        sel_this=holder.getImage32();
                    }else if(ii==8){
                        sel_this=holder.getImage33();
                    }
                    sel_this.setVisibility(View.VISIBLE);
                    Glide.with(ctx).load(pic_list[ii]).override(300,300).into(sel_this);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.MATCH_PARENT
                    );
                    // Each slot is a third of the first row's width after a 14 px allowance.
                    // Example: a 314 px row gives 100 x 100 px images.
                    layoutParams.width=(holder.getImageList1().getWidth()-14)/3;
                    layoutParams.height=(holder.getImageList1().getWidth()-14)/3;
                    sel_this.setLayoutParams(layoutParams);
                }
            }else if(!item.get("images").toString().equals("")) {
                holder.getImageList1().setVisibility(View.VISIBLE);
                holder.getImage1().setVisibility(View.VISIBLE);
                Glide.with(ctx).load(item.get("images").toString()).override(300,300).into(holder.getImage1());
                holder.getImage1().setVisibility(View.VISIBLE);
                LinearLayout.LayoutParams l_pa = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT
                );
                l_pa.width=(holder.getImageList1().getWidth()-14)/3;
                l_pa.height=(holder.getImageList1().getWidth()-14)/3;
                holder.getImage1().setLayoutParams(l_pa);
            }else{
                holder.getImageList1().setVisibility(View.GONE);
            }

            // Each control is tagged with the row position; the shared listener reads it to find
            // the article.
            holder.getBtnGoLove().setTag(position);
            holder.getBtnGoComment().setTag(position);
            holder.getManageOk().setTag(position);
            holder.getManageDel().setTag(position);
            holder.getManageSy().setTag(position);
            holder.getImageList1().setTag(position);
            holder.getImageList2().setTag(position);
            holder.getImageList3().setTag(position);

            holder.getBtnGoLove().setOnClickListener(itemClickListener);
            holder.getBtnGoComment().setOnClickListener(itemClickListener);
            holder.getManageOk().setOnClickListener(itemClickListener);
            holder.getManageDel().setOnClickListener(itemClickListener);
            holder.getManageSy().setOnClickListener(itemClickListener);
            holder.getImageList1().setOnClickListener(itemClickListener);
            holder.getImageList2().setOnClickListener(itemClickListener);
            holder.getImageList3().setOnClickListener(itemClickListener);
            return myView;
        }


        /**
         * Looks up and holds the views of one article row.
         */
        public class ArticleHolder {
            private ImageView avatorView,image1View,image2View,image3View,image21View,image22View,image23View,image31View,image32View,image33View,iconLoveView,iconCommentView;
            private TextView nicknameView, tdateView, contentView, numLoveView, numCommentView,manageOkView,manageDelView,manageSyView;

            private LinearLayout btnGoLoveView, btnGoCommentView,imageList1View,imageList2View,imageList3View;
            public ArticleHolder(View itemView){
                avatorView = (ImageView) itemView.findViewById(R.id.avator);
                nicknameView = (TextView) itemView.findViewById(R.id.nickname);
                image1View = (ImageView) itemView.findViewById(R.id.image1);
                image2View = (ImageView) itemView.findViewById(R.id.image2);
                image3View = (ImageView) itemView.findViewById(R.id.image3);
                image21View = (ImageView) itemView.findViewById(R.id.image21);
                image22View = (ImageView) itemView.findViewById(R.id.image22);
                image23View = (ImageView) itemView.findViewById(R.id.image23);
                image31View = (ImageView) itemView.findViewById(R.id.image31);
                image32View = (ImageView) itemView.findViewById(R.id.image32);
                image33View = (ImageView) itemView.findViewById(R.id.image33);

                iconLoveView = (ImageView) itemView.findViewById(R.id.icon_love);
                iconCommentView = (ImageView) itemView.findViewById(R.id.icon_comment);

                contentView = (TextView) itemView.findViewById(R.id.content);
                tdateView = (TextView) itemView.findViewById(R.id.tdate);

                numLoveView = (TextView) itemView.findViewById(R.id.num_love);
                numCommentView = (TextView) itemView.findViewById(R.id.num_comment);

                btnGoLoveView = (LinearLayout) itemView.findViewById(R.id.btn_go_love);
                btnGoCommentView = (LinearLayout) itemView.findViewById(R.id.btn_go_comment);

                manageOkView = (TextView) itemView.findViewById(R.id.manage_ok);
                manageDelView = (TextView) itemView.findViewById(R.id.manage_del);
                manageSyView = (TextView) itemView.findViewById(R.id.manage_sy);

                imageList1View = (LinearLayout) itemView.findViewById(R.id.image_list1);
                imageList2View = (LinearLayout) itemView.findViewById(R.id.image_list2);
                imageList3View = (LinearLayout) itemView.findViewById(R.id.image_list3);
            }

            public TextView getNickname() {
                return nicknameView;
            }

            public TextView getContent() {
                return contentView;
            }

            public TextView getTdate() {
                return tdateView;
            }

            public TextView getNumLove() {
                return numLoveView;
            }

            public TextView getNumComment() {
                return numCommentView;
            }

            public TextView getManageOk() {
                return manageOkView;
            }

            public TextView getManageDel() {
                return manageDelView;
            }
            public TextView getManageSy() {
                return manageSyView;
            }
            public ImageView getIconLove() {
                return iconLoveView;
            }

            public ImageView getIconComment() {
                return iconCommentView;
            }

            public ImageView getAvator() {
                return avatorView;
            }
            public ImageView getImage1() {
                return image1View;
            }
            public ImageView getImage2() {
                return image2View;
            }
            public ImageView getImage3() {
                return image3View;
            }
            public ImageView getImage21() {
                return image21View;
            }
            public ImageView getImage22() {
                return image22View;
            }
            public ImageView getImage23() {
                return image23View;
            }
            public ImageView getImage31() {
                return image31View;
            }
            public ImageView getImage32() {
                return image32View;
            }
            public ImageView getImage33() {
                return image33View;
            }

            public LinearLayout getImageList1() {
                return imageList1View;
            }
            public LinearLayout getImageList2() {
                return imageList2View;
            }
            public LinearLayout getImageList3() {
                return imageList3View;
            }
            public LinearLayout getBtnGoLove() {
                return btnGoLoveView;
            }

            public LinearLayout getBtnGoComment() {
                return btnGoCommentView;
            }

            /**
             * Returns the holder stored in the view's tag, creating and storing one on first use.
             */
            public ArticleHolder getHolder(View view) {
                ArticleHolder mHolder = (ArticleHolder) view.getTag();
                if (mHolder == null) {
                    mHolder = new ArticleHolder(view);
                    view.setTag(mHolder);
                }
                return mHolder;
            }
        }

        /*列表项按钮点击*/
        public View.OnClickListener itemClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String key="1-"+v.getTag();
                String love_key="2-"+v.getTag().toString();

                if(v.getId()==R.id.btn_go_comment){
                    int position=Integer.parseInt(v.getTag().toString());
                    // Inside this adapter, dataList is the adapter's own field, which setDataList
                    // points at the fragment's list.
                    String tid=dataList.get(position).get("").toString();
                    //打开评论
                    show(tid);
                    return;
                }
                if(v.getId()==R.id.image_list1
                        ||v.getId()==R.id.image_list2
                        ||v.getId()==R.id.image_list3){
                    int position=Integer.parseInt(v.getTag().toString());
                    ArrayList<String> photos = new ArrayList<>();

                    String pic_list=dataList.get(position).get("images").toString();
                    // Splitting text that has no '|' gives one element, so a single image also
                    // opens the viewer.
                    String[] pic_list_arr=pic_list.split("\\|");
                    if(pic_list_arr.length>0){
                        for(int ii=0;ii<pic_list_arr.length;ii++){
                            String tmp=""+pic_list_arr[ii];
                            photos.add(tmp);
                        }
                        new d.r.a.c.a.a_2(getActivity())
                                .e(photos)
                                .i(true)
                                .h(0)
                                .d();
                    }
                    return;
                }
                // Approve and feature keep the row in place, with is_recommend set to 1 and 2.
                // Delete removes the row and sends type "del". The local list changes at once, but
                // the list view refreshes only when the server replies.
                if(v.getId()==R.id.manage_ok||v.getId()==R.id.manage_del||v.getId()==R.id.manage_sy){
                    int position=Integer.parseInt(v.getTag().toString());
                    String tid=dataList.get(position).get("").toString();
                    HashMap<String, Object> this_item=dataList.get(position);
                    //管理设置
                    try {
                        JSONStringer jsonStr = new JSONStringer();
                        jsonStr.object();
                        jsonStr.key("").value(tid);
                        if(v.getId()==R.id.manage_ok){
                            jsonStr.key("is_recommend").value(1);
                            this_item.put("is_recommend",1);
                            dataList.remove(position);
                            dataList.add(position,this_item);
                        }else if(v.getId()==R.id.manage_del){
                            jsonStr.key("type").value("del");
                            this_item.put("is_recommend",-1);
                            dataList.remove(position);
                        }else if(v.getId()==R.id.manage_sy){
                            jsonStr.key("is_recommend").value(2);
                            this_item.put("is_recommend",2);
                            dataList.remove(position);
                            dataList.add(position,this_item);
                        }
                        jsonStr.endObject();

                        connectionManager.post(jsonStr.toString(), "Article/manageit", new HttpCallback() {
                            @Override
                            public void onResponse(JsonMap reout, Exception error) {
                                try {
                                    // The message is shown as a toast only on success; the list is
                                    // refreshed in either case.
                                    if (reout.getString("result").equals("success")) {
                                        Toast.makeText(context,reout.getString("msg"),Toast.LENGTH_SHORT).show();
                                    }
                                    mAdapter.notifyDataSetChanged();
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                        });
                    }catch(JSONException e){ e.printStackTrace();
                    }catch(Exception e2){ }
                    return;
                }

                // The fall-through case posts to Article/loveit and shows the reply's str text;
                // the row's like icon and count are not changed here.
                int position=Integer.parseInt(v.getTag().toString());
                String tid=dataList.get(position).get("").toString();
                //点赞设置
                try {
                    JSONStringer jsonStr = new JSONStringer();
                    jsonStr.object();
                    jsonStr.key("").value(tid);
                    jsonStr.endObject();

                    connectionManager.post(jsonStr.toString(), "Article/loveit", new HttpCallback() {
                        @Override
                        public void onResponse(JsonMap reout, Exception error) {
                            try {
                                Toast.makeText(context,reout.getString("str"),Toast.LENGTH_SHORT).show();
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    });
                }catch(JSONException e){ e.printStackTrace();
                }catch(Exception e2){ }


            }
        };

    }

    /**
     * Grid adapter for the menu entries; it shows each entry's title and image.
     */
    public class GridMenuAdapter extends BaseAdapter {
        private Context context;
        private ArrayList<HashMap<String, Object>> menuList = new ArrayList<>();
        private LayoutInflater inflater;

        public GridMenuAdapter(Context c_cxt) {
            this.context = c_cxt;
            this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        /**
         * Keeps the given list object, which initInfoAll also stores in menu_list.
         */
        public void setMenuList(ArrayList<HashMap<String, Object>> data) {
            this.menuList = data;
        }
        @Override
        public int getCount() {
            return menuList == null ? 0 : menuList.size();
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
            // Every entry must have title and image; a missing key fails at toString.
            HashMap<String, Object> data = menuList.get(position);
            View myView = convertView;
            if (myView == null) {
                myView = View.inflate(ctx, R.layout.act_index_menu_item, null);
            }
            GridMenuHolder holder = new GridMenuHolder(myView);
            holder.getTitle().setText(""+data.get("title").toString());
            Glide.with(ctx).load(data.get("image").toString()).into(holder.getBgImage());
            return myView;
        }

        public class GridMenuHolder {
            private TextView titleView;
            private ImageView bgImageView;

            public GridMenuHolder(View itemView) {
                titleView = (TextView) itemView.findViewById(R.id.title);
                bgImageView = (ImageView) itemView.findViewById(R.id.bgimg);
            }

            public TextView getTitle() {
                return titleView;
            }

            public ImageView getBgImage() {
                return bgImageView;
            }

            public GridMenuHolder getHolder(View view) {
                GridMenuHolder mHolder = (GridMenuHolder) view.getTag();
                if (mHolder == null) {
                    mHolder = new GridMenuHolder(view);
                    view.setTag(mHolder);
                }
                return mHolder;
            }
        }
    }

    /**
     * Holds the fragment only through a weak reference, so queued messages do not keep a finished
     * fragment in memory. Messages that arrive after the fragment is collected are dropped.
     */
    public static class WeakHandler extends Handler {
        private final WeakReference<TodayFragment> fragmentRef;
        public WeakHandler(TodayFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            TodayFragment fragment = fragmentRef.get();
            if (fragment != null) {
                // firstLoad is cleared after every message, so a second message without a new list
                // reply changes nothing.
                fragment.flushDataList(msg, fragment.firstLoad);
                fragment.firstLoad = false;
            }
        }
    }


    // 重新编号评论及回复的位置
    private void sort() {
        int size = data.size();
        for (int i = 0; i < size; i++) {
            final FirstLevelComment reply = data.get(i);
            reply.setPosition(i);
            List<SecondLevelComment> comments = reply.getSecondLevelComments();
            if (comments != null && !comments.isEmpty()) {
                int len1 = comments.size();
                for (int j = 0; j < len1; j++) {
                    final SecondLevelComment comment = comments.get(j);
                    comment.setPosition(i);
                    comment.setChildPosition(j);
                }
            }
        }
        bottomSheetAdapter.notifyDataSetChanged();
    }

    /**
     * Scrolls the comment list vertically by the given pixels; any exception, such as a list that
     * is not built yet, is printed.
     */
    public void scrollLocation(int offsetY) {
        try {
            rv_dialog_lists.smoothScrollBy(0, offsetY);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Opens comments for one article. It sets the target id, and initData shows the sheet once the
     * page arrives.
     */
    public void show(String tid) {
        this.comment_tid=tid;
        slideOffset = 0;
        initData();
    }
    /**
     * Sends a top-level comment for comment_tid to Article/replyit and ignores the reply;
     * addComment has already added it locally.
     */
    private void postComment(String msg) {
        try {
            JSONStringer jsonStr = new JSONStringer();
            jsonStr.object();
            jsonStr.key("").value(comment_tid);
            jsonStr.key("msg").value(msg);
            jsonStr.endObject();
            connectionManager.post(jsonStr.toString(), "Article/replyit", new HttpCallback() {
                @Override
                public void onResponse(JsonMap reout, Exception error) {
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e2) {
        }
    }

}
