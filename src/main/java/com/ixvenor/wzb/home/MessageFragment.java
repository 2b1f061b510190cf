/*
 * Shows a pageable list of messages and opens a notification page from a header button. initView
 * sets up the header, wires pull-down refresh and load-more, and requests page one; initDatas
 * posts limit, offset and cid to "Game/messagelist". The response fills dataListTmp and the two
 * notify maps, then MessageHandler passes message 1 (offset 0) or 2 (any other offset) to
 * flushDataList, which replaces or appends dataList in the list adapter. Tapping a row opens its
 * "page" value through PayManager in the mini-program named by the cached "wgt_name".
 */
package com.ixvenor.wzb.home;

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
import android.widget.Toast;

import com.andview.refreshview.XRefreshView;
import com.kongzue.baseokhttp.util.JsonMap;
import com.ixvenor.wzb.Fragment.AbstractSimpleLazyLifeCycleFragment;
import com.ixvenor.wzb.R;
import com.ixvenor.wzb.tools.ConnectionManager;
import com.ixvenor.wzb.widget.MyListView;

import app.net.http.callback.HttpCallback;
import com.bumptech.glide.Glide;
import app.ads.PayManager;
import app.ads.ProgressHud;
import app.data.UserBean;
import app.network.ItemActionEvent;
import app.shared.core.util.CacheStore;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONStringer;

public class MessageFragment extends AbstractSimpleLazyLifeCycleFragment {
    /**
     * Static, so every instance of this fragment posts through the same ConnectionManager.
     */
    private static ConnectionManager connectionManager = new ConnectionManager();
    /**
     * Set true by each successful response and cleared after MessageHandler handles a message;
     * flushDataList ignores messages while it is false.
     */
    private boolean refreshPending = true;
    /**
     * Every request path sets limit to 20 and moves offset in steps of 20.
     */
    public int limit = 10, offset = 0;
    /**
     * Sent as a JSON string; the "index" argument is not copied into it.
     */
    public String cid = "0";
    public ArrayList<HashMap<String, Object>> dataList = new ArrayList<>();
    public ArrayList<HashMap<String, Object>> dataListTmp = new ArrayList<>();
    public CacheStore mcache;
    public UserBean userBean;
    private Context ctx;

    public ProgressHud hud;
    private View mBaseView;
    private MyListView mListView;
    private MessageAdapter mAdapter;
    /**
     * The "notify" and "notify2" objects of the last successful response.
     */
    private JsonMap notifyInfo = null;
    private JsonMap notifyInfo2 = null;
    private XRefreshView xRefreshView;

    private final MessageHandler mHandler = new MessageHandler(MessageFragment.this);

    private void goUni(String page_as) {
        String wgt_name = mcache.get("wgt_name");
        PayManager.getInstance().openUniMP2(ctx,  wgt_name, page_as);
    }

    /**
     * Builds the request body from the current fields and posts it asynchronously without a
     * progress HUD. Example: after one load-more the body is {"limit":20,"offset":20,"cid":"0"},
     * and success yields message 2.
     */
    private void initDatas() {
        try {
            JSONStringer jsonStringer = new JSONStringer();
            jsonStringer.object();
            jsonStringer.key("limit").value(limit);
            jsonStringer.key("offset").value(offset);
            jsonStringer.key("cid").value(cid);

            jsonStringer.endObject();
            String json = jsonStringer.toString();

            json.toString();

            connectionManager.post(jsonStringer.toString(), "Game/messagelist", new HttpCallback() {
                @Override
                public void onResponse(JsonMap json, Exception e) {
                    // On an error or an empty body nothing is posted, so the list stays as it was;
                    // the refresh ends and the user is told.
                    if (e != null || json.isEmpty()) {
                        xRefreshView.stopRefresh();
                        Toast.makeText(ctx, "网络不好，请检查", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // clear runs before the parse, so if a read throws an empty page is still
                    // delivered and a refresh then empties the list.
                    try {
                        dataListTmp.clear();
                        notifyInfo = json.getJsonMap("notify");
                        notifyInfo2 = json.getJsonMap("notify2");
                        dataListTmp = connectionManager.toMapList(json.getList("list"));
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    refreshPending = true;
                    // Offset 0 means a fresh first page (message 1, replace); any other offset
                    // means a further page (message 2, append).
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
     * The int is stored under "index"; this fragment's onAttach does not read it.
     */
    public static MessageFragment newInstance(int arguments) {
        Bundle args = new Bundle();
        args.putInt("index", arguments);
        MessageFragment fragment = new MessageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Merges dataListTmp only when done is true: what 1 replaces dataList and stops the refresh
     * animation, what 2 appends (an empty page just redraws) and stops the load-more animation.
     * Example: 20 rows shown plus a 5-row page under what 2 gives 25.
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
        View base = view.findViewById(R.id.statusBarView);
        base.getLayoutParams().height = getStatusBarHeight();

        mBaseView = view;


        // Makes the shared header include visible and sets its title.
        mBaseView.findViewById(R.id.include1).setVisibility(View.VISIBLE);
        TextView title = mBaseView.findViewById(R.id.header_title);


        title.setText("信息");

        // Opens the notification page, passing the user's region as skey.
        mBaseView.findViewById(R.id.notify_message).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goUni("pages/NotificationMessage/NotificationMessage?skey=" + UserBean.instance.getRegion());
            }
        });

        mListView = (MyListView) mBaseView.findViewById(R.id.listview);

        mAdapter = new MessageAdapter(ctx);

        // Removes the divider between message rows.
        mListView.setDivider(null);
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
                // Moves one 20-row page further.
                offset += 20;
                initDatas();
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row's "page" is opened as it stands, with no id or skey appended.
                HashMap<String, Object> hashMap = dataList.get(position);

                String page_as = hashMap.get("page").toString();
                goUni(page_as);
            }
        });

        // Loads page one as soon as the view is built.
        offset = 0;
        limit = 20;
        initDatas();
    }

    @Override
    public void onAttach(Context context) {
        // Keeps the context and cache store for later calls and registers for EventBus; onDestroy
        // unregisters.
        super.onAttach(context);
        ctx = context;
        mcache = CacheStore.getInstance(context);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Static nested class that holds the fragment only through a WeakReference, so a pending
     * message does not keep it alive; once it is collected, messages are dropped. It passes
     * refreshPending and then clears it, so after each response only the first message updates the
     * list.
     */
    public static class MessageHandler extends Handler {
        private final WeakReference<MessageFragment> fragmentRef;

        public MessageHandler(MessageFragment arguments) {
            fragmentRef = new WeakReference<>(arguments);
        }

        @Override
        public void handleMessage(Message msg) {
            MessageFragment innerFragment = fragmentRef.get();
            if (innerFragment != null) {
                innerFragment.flushDataList(msg, innerFragment.refreshPending);
                innerFragment.refreshPending = false;
            }

        }
    }


    @Override
    public int getLayoutRes() {
        return R.layout.act_frag_message;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessage(ItemActionEvent message) {

    }

    /**
     * List adapter over the reference given by setItems, with a count of 0 until one is set. Each
     * row needs "title", "num", "content" and "image"; each value is converted with toString, so a
     * missing key throws NullPointerException.
     */
    public class MessageAdapter extends BaseAdapter {
        public ArrayList<HashMap<String, Object>> items;
        private Context context;

        public MessageAdapter(Context context) {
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
                itemView = View.inflate(context, R.layout.act_frag_message_list_item, null);
            }

            HashMap hashMap = items.get(position);

            MessageViewHolder holder = new MessageViewHolder(itemView);
            holder.titleView.setText("" + hashMap.get("title").toString());
            holder.numView.setText("" + hashMap.get("num").toString());
            holder.contentView.setText("" + hashMap.get("content").toString());

            // Loads the image URL through Glide with the fragment's context, with no
            // transformation.
            Glide.with(ctx).load(hashMap.get("image").toString()).into(holder.image);

            return itemView;
        }

        public class MessageViewHolder {
            private ImageView image;
            private TextView titleView;
            private LinearLayout headerLayout;
            private TextView numView;
            private LinearLayout bodyLayout;
            private TextView contentView;
            private LinearLayout footerLayout;

            public MessageViewHolder(View view) {
                this.image = (ImageView) view.findViewById(R.id.image);
                this.titleView = (TextView) view.findViewById(R.id.title);
                this.numView = (TextView) view.findViewById(R.id.num);
                this.contentView = (TextView) view.findViewById(R.id.content);
            }


            /**
             * Returns the holder stored in the view's tag, creating and storing one on first use.
             */
            public MessageViewHolder getOrCreate(View cacheView) {
                MessageViewHolder viewHolder = (MessageViewHolder) cacheView.getTag();
                if (viewHolder == null) {
                    viewHolder = new MessageViewHolder(cacheView);
                    cacheView.setTag(viewHolder);
                }
                return viewHolder;
            }
        }
    }


}
