/*
 * Shows a pageable grid of goods for one category, with a horizontal category strip above it.
 * Initial view setup, a category tap and a pull-down refresh each reset offset to 0 and limit to
 * 20 and call initDatas, which posts limit, offset and cid to "Psell/getlist"; a load-more adds 20
 * to offset instead. The response callback fills dataListTmp and sends message 1 (offset 0) or 2
 * (any other offset) to MainHandler, which calls flushDataList to replace or append dataList in
 * the grid adapter. The strip's rows are read from the cache key "goods_mod_list" on each
 * onFragmentResume, and a goods tap opens the row's "page" through PayManager with the row id and
 * the user's region.
 */
package com.ixvenor.wzb.home;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.andview.refreshview.XRefreshView;
import com.kongzue.baseokhttp.util.JsonMap;
import com.ixvenor.wzb.Fragment.AbstractSimpleLazyLifeCycleFragment;
import com.ixvenor.wzb.R;
import com.ixvenor.wzb.tools.ConnectionManager;
import com.ixvenor.wzb.widget.HorizontalListView;
import com.ixvenor.wzb.widget.MyGridView;
import com.xiasuhuei321.loadingdialog.view.LoadingDialog;

import app.net.http.callback.HttpCallback;
import com.bumptech.glide.Glide;
import app.ads.PayManager;
import app.ads.ProgressHud;
import app.data.UserBean;
import app.network.ItemActionEvent;
import ad.tools.ViewHolder;
import app.shared.core.util.CacheStore;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONStringer;

public class GoodsListFragment extends AbstractSimpleLazyLifeCycleFragment {
    /**
     * Static, so every instance of this fragment posts through the same ConnectionManager.
     */
    private static ConnectionManager connectionManager = new ConnectionManager();
    /**
     * Set true by each successful response and cleared by MainHandler after the first data message
     * it handles; flushDataList ignores a message while it is false.
     */
    private boolean refreshPending = true;
    /**
     * Start at 10 and 0, but every request path here sets limit to 20 and moves offset in steps of
     * 20, so pages are 20 rows at offsets 0, 20, 40 and so on.
     */
    public int limit = 10, offset = 0;
    /**
     * Category id kept as a string; replaced by the "index" argument in onAttach and by a tapped
     * category's "id", then parsed to int for the request and for the underline check in
     * CategoryAdapter, so it must stay numeric.
     */
    public String cid = "1";
    /**
     * dataList is what the grid shows; dataListTmp holds the last page from the server until
     * flushDataList merges it.
     */
    public ArrayList<HashMap<String, Object>> dataList = new ArrayList<>();
    public ArrayList<HashMap<String, Object>> dataListTmp = new ArrayList<>();
    /**
     * Category rows, each needing "id" and "name"; replaced from the cache in onFragmentResume.
     */
    public ArrayList<HashMap<String, Object>> mod_list = new ArrayList<>();
    public CacheStore mcache;
    public UserBean userBean;
    public ProgressHud hud;
    private Context ctx;
    private View mBaseView;
    private MyGridView mListView;
    private GoodsAdapter mAdapter;
    private HorizontalListView cListView;
    private CategoryAdapter cAdapter;
    private XRefreshView xRefreshView;
    private LoadingDialog loadingDialog;

    /**
     * Created with the Looper of the thread building the fragment; it carries network results back
     * to flushDataList.
     */
    private final MainHandler mHandler = new MainHandler(this);

    /**
     * Reads the row's nested "game" map, then its "wgtName" and "wgt_version" (parsed to int, so a
     * non-numeric value throws NumberFormatException), and looks up the cached "version_<wgtName>"
     * value.
     */
    private void click_game(int index) {

        HashMap<String, Object> inner_hashMap = dataList.get(index);

        inner_hashMap.toString();

        HashMap<String, Object> inner_map = (HashMap<String, Object>) inner_hashMap.get("game");

        String wgt_name = inner_map.get("wgtName").toString();
        int wgt_version = Integer.parseInt(inner_map.get("wgt_version").toString());

        String now_version = mcache.get("version_" + wgt_name);
        // The installed version defaults to 1 when nothing is cached under that key.
        int r_now = 1;
        if (now_version != null) {
            r_now = Integer.parseInt(now_version);
        }
    }

    /**
     * The page path may already carry a query string; it is opened in the mini-program whose name
     * is cached under "wgt_name".
     */
    private void goUni(String page_as) {
        String wgt_name = mcache.get("wgt_name");
        PayManager.getInstance().openUniMP2(ctx, wgt_name, page_as);
    }


    /**
     * Shows a progress HUD, builds the body from the current fields and posts it asynchronously;
     * the callback reads offset when the reply arrives, so that value decides between replace and
     * append. Example: cid "1" after one load-more gives {"limit":20,"offset":20,"cid":1} and, on
     * success, message 2.
     */
    private void initDatas() {
        hud = ProgressHud.createHud(ctx, "正在查询，请稍后……", true, true, null);
        try {
            JSONStringer jsonStringer = new JSONStringer();
            jsonStringer.object();
            jsonStringer.key("limit").value(limit);
            jsonStringer.key("offset").value(offset);
            // cid is sent as a number; a non-numeric cid throws here, lands in the final catch and
            // no request is posted.
            jsonStringer.key("cid").value(Integer.parseInt(cid));

            jsonStringer.endObject();
            String json = jsonStringer.toString();

            json.toString();

            connectionManager.post(jsonStringer.toString(), "Psell/getlist", new HttpCallback() {
                @Override
                public void onResponse(JsonMap json, Exception e) {
                    // The HUD is closed before the result is checked, so it disappears on success
                    // and on failure alike.
                    Dialog Bhud = hud;
                    if (Bhud != null) {
                        if (Bhud.isShowing()) {
                            Bhud.dismiss();
                        }
                    }
                    if (e != null || json.isEmpty()) {
                        // A failed request keeps the shown goods; a failed load-more is asked
                        // again from the same offset.
                        if (offset > 0) {
                            offset -= 20;
                        }
                        xRefreshView.stopRefresh();
                        xRefreshView.stopLoadMore();
                        return;
                    }
                    // clear runs before the parse, so if reading "list" throws, an empty page is
                    // still delivered below: a refresh then empties the grid and a load-more
                    // leaves it unchanged.
                    try {
                        dataListTmp.clear();
                        dataListTmp = connectionManager.toMapList(json.getList("list"));
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    // Re-arms MainHandler so that the message sent next is applied.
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
     * The int argument, a category id, is stored in the arguments under "index" and read as cid.
     */
    public static GoodsListFragment newInstance(int arguments) {
        Bundle args = new Bundle();
        args.putInt("index", arguments);
        GoodsListFragment fragment = new GoodsListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Applies dataListTmp only when done is true: what 1 replaces dataList and ends the refresh
     * animation, what 2 appends and ends the load-more animation; any other code leaves everything
     * as is. The adapter holds dataList itself, so setItems re-passes the same list. Example: 20
     * rows shown plus a 20-row page under what 2 gives 40.
     */
    public void flushDataList(Message msg, boolean done) {
        // 更新数据
        if (msg.what == 1 && done) {
            // 清除原有内容
            dataList.clear();
            dataList.addAll(dataListTmp);
            mAdapter.setItems(dataList);
            mAdapter.notifyDataSetChanged();
            dataListTmp.clear();
            xRefreshView.stopRefresh();
        } else if (msg.what == 2 && done) {
            // An empty page appends nothing but still redraws and stops the load-more indicator.
            if (dataListTmp.size() != 0) {
                dataList.addAll(dataListTmp);
                dataListTmp.clear();
                mAdapter.setItems(dataList);
                mAdapter.notifyDataSetChanged();
            } else {
                mAdapter.setItems(dataList);
                mAdapter.notifyDataSetChanged();
            }
            xRefreshView.stopLoadMore();
        }
    }

    @Override
    public void initView(View view) {
        // Sizes the spacer view to the real status bar height.
        View base = view.findViewById(R.id.statusBarView);
        base.getLayoutParams().height = getStatusBarHeight();

        mBaseView = view;
        cListView = (HorizontalListView) mBaseView.findViewById(R.id.mod_list);

        // 设置adapter
        cAdapter = new CategoryAdapter(ctx);
        cAdapter.setItems(mod_list);
        cListView.setAdapter(cAdapter);
        // Switches cid, redraws the strip so the underline moves, and reloads page one of the new
        // category.
        cListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                HashMap<String, Object> hashMap = mod_list.get(position);
                cid = hashMap.get("id").toString();
                cAdapter.notifyDataSetChanged();
                // 更新数据
                offset = 0;
                limit = 20;
                initDatas();
            }
        });

        mListView = (MyGridView) mBaseView.findViewById(R.id.listview);
        mAdapter = new GoodsAdapter(ctx);
        mListView.setAdapter(mAdapter);

        xRefreshView = (XRefreshView) mBaseView.findViewById(R.id.custom_view);
        // Load-more by pulling up is turned off and not automatic with these settings; pull-down
        // refresh still reloads page one.
        xRefreshView.setPullLoadEnable(false);
        xRefreshView.setPinnedTime(500);
        xRefreshView.setAutoLoadMore(false);
        xRefreshView.setMoveForHorizontal(true);
        xRefreshView.setScrollBackDuration(300);

        xRefreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh(boolean isFresh) {
                // 刷新
                offset = 0;
                limit = 20;
                initDatas();
            }

            @Override
            public void onLoadMore(boolean isSilence) {
                // Moves one 20-row page further; a failed response takes the 20 back.
                offset += 20;
                initDatas();
            }
        });

        // Builds "<page>?id=<id>&skey=<region>" from the tapped row; the row must have "page" and
        // "id". Example: page "pages/x" with id 7 gives "pages/x?id=7&skey=" followed by the
        // region.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                HashMap<String, Object> hashMap = dataList.get(position);

                // 好物推荐サイトに遷移する
                String page_as = hashMap.get("page").toString();
                String goodsId = hashMap.get("id").toString();
                goUni(page_as + "?id=" + goodsId + "&skey=" + UserBean.instance.getRegion());
            }
        });

        // Loads page one of the category taken from the arguments.
        offset = 0;
        limit = 20;
        initDatas();


        // This dialog is closed by MainHandler on message 3.
        loadingDialog = new LoadingDialog(ctx);
        loadingDialog.setTextSize(22f);
    }

    @Override
    public void onAttach(Context context) {
        // Keeps the context and cache store for initView and the requests, takes cid from the
        // "index" argument (newInstance(3) gives "3") and registers for EventBus; onDestroy
        // unregisters.
        super.onAttach(context);
        ctx = context;
        mcache = CacheStore.getInstance(context);
        if (getArguments() != null) {
            cid = "" + getArguments().getInt("index");
        }
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onFragmentResume() {
        // Replaces mod_list with the cached "goods_mod_list" and rebinds the strip; the click
        // listener reads the field, so taps index the newly loaded list.
        super.onFragmentResume();

        mod_list = (ArrayList<HashMap<String, Object>>) mcache.getObject("goods_mod_list");
        cAdapter.setItems(mod_list);
        cAdapter.notifyDataSetChanged();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public int getLayoutRes() {
        return R.layout.act_frag_goods;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessage(ItemActionEvent message) {
    }

    /**
     * Grid adapter over the list reference given by setItems, with a count of 0 until one is set.
     * Each row needs "title", "price" and "image"; the price is shown as "￥<price>元".
     */
    public class GoodsAdapter extends BaseAdapter {
        public ArrayList<HashMap<String, Object>> items;
        private Context context;

        public GoodsAdapter(Context context) {
            this.context = context;
            this.items = items;
        }

        public void setItems(ArrayList<HashMap<String, Object>> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            int retValue = 0;
            if (this.items != null) {
                retValue = this.items.size();
            }
            return retValue;

        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View cacheView, ViewGroup parent) {
            View itemView = cacheView;
            if (itemView == null) {
                itemView = View.inflate(context, R.layout.act_frag_goods_item, null);
            }
            HashMap hashMap = items.get(position);

            GoodsViewHolder holder = new GoodsViewHolder(itemView);
            holder.titleView.setText("" + hashMap.get("title"));
            holder.priceView.setText("￥" + hashMap.get("price").toString() + "元");

            // Loads the image URL through Glide with the fragment's context and 30-pixel rounded
            // corners.
            Glide.with(ctx).load(hashMap.get("image").toString()).transform(new RoundedCorners(30)).into(holder.image);

            return itemView;
        }

        public class GoodsViewHolder {
            private ImageView image;
            private TextView titleView;
            private LinearLayout titleLayout;
            private TextView nowNumView;
            private LinearLayout priceLayout;
            private TextView priceView;
            private TextView priceMarketView;
            private LinearLayout imageLayout;

            public GoodsViewHolder(View view) {
                this.image = (ImageView) view.findViewById(R.id.image);
                this.titleView = (TextView) view.findViewById(R.id.title);
                this.nowNumView = (TextView) view.findViewById(R.id.now_num);
                this.priceView = (TextView) view.findViewById(R.id.price);
                this.priceMarketView = (TextView) view.findViewById(R.id.price_market);
            }

            /**
             * Returns the holder stored in the view's tag, creating and storing one on first use.
             */
            public GoodsViewHolder getOrCreate(View cacheView) {
                GoodsViewHolder viewHolder = (GoodsViewHolder) cacheView.getTag();
                if (viewHolder == null) {
                    viewHolder = new GoodsViewHolder(cacheView);
                    cacheView.setTag(viewHolder);
                }
                return viewHolder;
            }
        }
    }

    /**
     * Adapter for the category strip, with rows built through ViewHolder.create from
     * act_cate_goods_item. The underline follows the fragment's current cid, not selectedIndex,
     * and getCount needs a list to have been set.
     */
    public class CategoryAdapter extends BaseAdapter {

        private int textSize = 0;
        private int lineColor = 0;
        private int selectedIndex = -1;
        public ArrayList<HashMap<String, Object>> items;
        public Context context;

        public CategoryAdapter(Context context) {
            this.context = context;
        }

        public void setItems(ArrayList<HashMap<String, Object>> items) {
            this.items = items;
        }

        public void setSelectedIndex(int selectedIndex) {
            this.selectedIndex = selectedIndex;
        }

        public void setTextSize(int textSize) {
            this.textSize = textSize;
        }

        public void setLineColor(int lineColor) {
            this.lineColor = lineColor;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            HashMap hashMap = items.get(position);
            ViewHolder holder = ViewHolder.create(convertView, context, R.layout.act_cate_goods_item);
            TextView textView = holder.getView(R.id.name, TextView.class);
            View selViewLine = holder.getView(R.id.selLine, View.class);


            // Both ids are compared as ints, so "01" and "1" match. Example: with cid "2", only
            // the row whose id is 2 shows the underline.
            int rowId = Integer.parseInt(hashMap.get("id").toString());
            int id = Integer.parseInt(cid);

            // 当前选中的分类显示下划线
            if (id == rowId) {
                selViewLine.setVisibility(View.VISIBLE);
            } else {
                selViewLine.setVisibility(View.INVISIBLE);
            }

            String str1 = "" + hashMap.get("name").toString();

            textView.setText(str1);

            // The row position is kept in the root view's tag.
            holder.root.setTag(position);

            return holder.root;
        }
    }

    /**
     * RecyclerView holder whose item view must itself be an ImageView, since the constructor casts
     * it; selLine is not set by the constructor.
     */
    public class ImageHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;
        public ImageHolder(@NonNull View itemView) {
            super(itemView);
            imageView = (ImageView) itemView;
        }
        public View selLine;
    }

    /**
     * Inner class, so it reads the outer fragment's loadingDialog and refreshPending directly
     * besides holding a weak reference for data messages. Message 3 carries a row position in obj,
     * closes the loading dialog and runs click_game for that row. Any other code goes to
     * flushDataList with the current refreshPending, which is then cleared, so after each response
     * only the first message updates the list.
     */
    public class MainHandler extends Handler {

        private final WeakReference<GoodsListFragment> fragmentRef;

        public MainHandler(GoodsListFragment arguments) {
            fragmentRef = new WeakReference<>(arguments);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 3) {
                loadingDialog.close();
                // obj's string form must parse to an int index into dataList.
                int position = Integer.parseInt(msg.obj.toString());
                click_game(position);
            } else {
                GoodsListFragment innerFragment = fragmentRef.get();
                if (innerFragment != null) {
                    innerFragment.flushDataList(msg, refreshPending);
                    refreshPending = false;
                }
            }
        }
    }
}
