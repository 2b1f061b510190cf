/*
 * Shows the purchasable JKB packages in a grid, lets the user pick one, starts a WeChat payment
 * for it, then checks the order's status with the server. onCreate builds the views and requests
 * the list. The list callback copies the user's counters into UserBean, fills the inherited
 * dataList and sends message 0 to UiHandler, which moves dataList into items and the adapter.
 * Paying stores the returned order id and sends a PayReq. A "success" NoticeEvent then starts
 * checkPayStatus, which re-posts pollRunnable until the server answers yes.
 */
package com.ixvenor.wzb.my;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.kongzue.baseokhttp.util.JsonMap;
import com.ixvenor.wzb.MspApp;
import com.ixvenor.wzb.R;
import com.ixvenor.wzb.tools.ConnectionManager;
import com.ixvenor.wzb.widget.MyGridView;
import com.tencent.mm.opensdk.modelpay.PayReq;

import app.data.UserBean;
import app.net.http.callback.HttpCallback;
import com.bumptech.glide.Glide;
import app.ads.ProgressHud;
import ad.tools.ToastUtils;

import app.network.NoticeEvent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONStringer;

public class BuyFlower extends ConnectionManager {
    /**
     * Grid rows in display order; selectedIndex indexes this list. The same object is handed to
     * the adapter, so clearing and refilling it changes what the grid shows after
     * notifyDataSetChanged.
     */
    public ArrayList<HashMap<String, Object>> items = new ArrayList<>();

    private MyGridView moneyGrid;
    private GoodsAdapter adapter;
    private HashMap<String, Object> selectedItem = new HashMap<>();
    /**
     * Starts at 0, so the first package is highlighted and is what submitOrder sends unless
     * another cell is tapped.
     */
    private int selectedIndex = 0;
    /**
     * Static, so it is shared by every instance. loadFlowerList sets it to true just before
     * message 0, and UiHandler clears it after every message kind.
     */
    private static boolean sRefreshEnabled = true;

    public static boolean isRefreshEnabled() {
        return sRefreshEnabled;
    }

    public static boolean setRefreshEnabled(boolean value) {
        sRefreshEnabled = value;
        return value;
    }

    /**
     * Not reassigned here, so submitOrder always takes its wechat branch.
     */
    private String payType = "wechat";

    /**
     * Stays empty until an order request succeeds. checkPayStatus reads empty as "no order yet"
     * and only reschedules itself.
     */
    private String orderId = "";


    public Timer timer = new Timer();

    /**
     * Scheduled in onCreate every 3000 ms after a 100 ms delay, and runs on the Timer's own thread
     * until onDestroy cancels it.
     */
    public TimerTask timerTask = new TimerTask() {
        @Override
        public void run() {

        }
    };
    /**
     * Bound to the main looper and assigned at the end of onCreate. pollRunnable is posted on it,
     * so checkPayStatus must not run before onCreate finishes.
     */
    private Handler handler;
    public Runnable pollRunnable = new Runnable() {
        @Override
        public void run() {
            checkPayStatus();
        }
    };
    // 提交状态，防止重复提交
    private int submitState = 0; // 0: idle, 1: submitting
    /**
     * The no-argument Handler constructor binds to the looper of the thread that constructs the
     * activity.
     */
    private final UiHandler uiHandler = new UiHandler(this);

    /**
     * Holds the activity weakly, so a queued message does not keep a destroyed screen reachable.
     * Messages arriving after collection are dropped.
     */
    public static class UiHandler extends Handler {
        private final WeakReference<BuyFlower> ref;
        public UiHandler(BuyFlower owner) { ref = new WeakReference<>(owner); }
        @Override public void handleMessage(Message msg) {
            BuyFlower buyFlower = ref.get();
            if (buyFlower == null) return;
            switch (msg.what) {
                case 0:
                    // Message 0 follows a finished list load and receives the flag's value before
                    // it is cleared. Messages 1 and 2 only clear the flag.
                    buyFlower.refreshList(msg, isRefreshEnabled());
                    setRefreshEnabled(false);
                    break;
                case 1:
                    setRefreshEnabled(false);
                    break;
                case 2:
                    setRefreshEnabled(false);
                    break;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_my_buy_flower);
        initViews();
        loadFlowerList();

        // Registration follows the list request, so NoticeEvents posted before this point are not
        // received by this screen.
        EventBus.getDefault().register(this);
        timer.schedule(timerTask, 100, 3000);
        handler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops event delivery, the timer and any queued poll, so the status polling does not
        // outlive the screen.
        EventBus.getDefault().unregister(this);
        timer.cancel();
        handler.removeCallbacks(pollRunnable);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessage(NoticeEvent event) {
        // Only the exact text "success" starts a status check; any other message is ignored.
        if (event.message.equals("success")) {
            checkPayStatus();
        }
    }


    /**
     * 加载可购买的JKB列表：
     * 构造请求体后调用接口，返回后刷新UI；
     * 异常时不做处理
     */
    private void loadFlowerList() {
        try {
            // Builds a body such as {"limit":20,"offset":0} from the inherited paging fields.
            JSONStringer s = new JSONStringer();
            s.object();
            s.key("limit").value(limit);
            s.key("offset").value(offset);
            s.endObject();

            String json = s.toString();
            post(json, "Flower/getFlowerList", new HttpCallback() {

                @Override
                public void onResponse(JsonMap json, Exception error) {
                    if (progressHud != null && progressHud.isShowing()) {
                        progressHud.dismiss();
                    }
                    try {
                        // If toMapList or any getter below throws, the catch skips the rest, but
                        // the flag and message 0 still run. The grid is then refilled from
                        // whatever dataList holds, which is empty if the failure came right after
                        // clear.
                        dataList.clear();
                        dataList = toMapList(json.getList("list"));

                        // Server counters are mapped into UserBean setters exactly as written
                        // here, for example num_money goes into setLongitude.
                        UserBean.instance.setLevelIndex(json.getInt("num_gongxian"));
                        UserBean.instance.setBalance(json.getDouble("num_flower"));
                        UserBean.instance.setGradeIndex(json.getInt("num_diamond"));
                        UserBean.instance.setLongitude(json.getDouble("num_money"));
                        String vip = json.getString("vip_content");
                        // The text views are written inside runOnUiThread, and the Runnable reads
                        // json again for the two counter fields.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ((TextView) findViewById(R.id.vipContent)).setText(vip);
                                ((TextView) findViewById(R.id.my_gongxian)).setText("" + json.getInt("num_gongxian"));
                                ((TextView) findViewById(R.id.my_flower)).setText("" + json.getDouble("num_flower"));
                            }
                        });

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Set to true just before message 0, so UiHandler passes true to refreshList
                    // and then clears the flag.
                    setRefreshEnabled(true);
                    uiHandler.sendEmptyMessage(0);

                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            // 忽略该异常
        }
    }

    /**
     * 初始化页面视图：
     * 设置标题、头像、昵称、ID，绑定微信支付按钮，配置 GridView 商品列表
     */
    private void initViews() {
        TextView headerTitle = (TextView) findViewById(R.id.header_title);
        headerTitle.setText("我的JKB");
        Button leftBtn = (Button) findViewById(R.id.header_left_btn);
        leftBtn.setVisibility(View.VISIBLE);
        leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ImageView itemAvatar = (ImageView) findViewById(R.id.image11);
        // Loads the avatar center-cropped at 180 by 180 px and shows the launcher icon until it
        // arrives.
        Glide.with(this)
                .load(UserBean.instance.getAvatar())
                .override(180, 180)
                .centerCrop()
                .placeholder(R.mipmap.ic_launcher)
                .into(itemAvatar);

        ((TextView) findViewById(R.id.item_username)).setText("" + UserBean.instance.getNickName());
        ((TextView) findViewById(R.id.item_userid)).setText("ID:" + UserBean.instance.getSsoId());

        findViewById(R.id.btn_pay_wechat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitOrder();
            }
        });
        this.moneyGrid = findViewById(R.id.money_list);
        adapter = new GoodsAdapter(this);
        moneyGrid.setAdapter(adapter);
        moneyGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the position is stored; notifyDataSetChanged redraws every cell so the
                // highlight moves to the tapped cell.
                HashMap<String, Object> item = items.get(position);
                selectedIndex = position;
                adapter.notifyDataSetChanged();

            }
        });

    }

    /**
     * Each row map must hold money, num_flower and num_flower_ex, and submitOrder also reads id.
     * getItem returns the position, not the map.
     */
    public class GoodsAdapter extends BaseAdapter {
        private ArrayList<HashMap<String, Object>> items = new ArrayList<>();
        private Context context;
        private LayoutInflater inflater;

        public GoodsAdapter(Context context) {
            this.context = context;
            this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        /**
         * Keeps the caller's list itself, not a copy of it.
         */
        public void setItems(ArrayList<HashMap<String, Object>> value) {
            this.items = value;
        }

        @Override
        public int getCount() {
            // A null list shows as an empty grid.
            if (items == null) {
                return 0;
            } else {
                return items.size();
            }
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            HashMap<String, Object> thisItem = items.get(position);

            // Views are reused, so each branch below resets the background, colors and visibility
            // to stop a recycled cell keeping another row's look.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.act_my_buy_flower_item, null);
            }

            TextView itemName = (TextView) convertView.findViewById(R.id.name);
            TextView itemRemark = (TextView) convertView.findViewById(R.id.desc);

            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            int width = dm.widthPixels;
            LinearLayout bgImg = (LinearLayout) convertView.findViewById(R.id.bg_img);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            // On a 1080 px wide screen this gives (1080 - 40) / 2 - 60 = 460 px wide and 460 * 100
            // / 250 = 184 px tall, a 250:100 ratio in integer pixels.
            params.width = (width - 40) / 2 - 60;
            params.height = params.width * 100 / 250;
            bgImg.setLayoutParams(params);
            if (position == selectedIndex) {
                bgImg.setBackgroundResource(R.drawable.border_tixian_moneybg_sel);
                itemName.setTextColor(Color.parseColor("#d81e06"));
                itemRemark.setTextColor(Color.parseColor("#c6805b"));
            } else {
                bgImg.setBackgroundResource(R.drawable.border_tixian_moneybg);
                itemName.setTextColor(Color.parseColor("#8f5c27"));
                itemRemark.setTextColor(Color.parseColor("#959595"));
            }

            itemName.setText("￥" + thisItem.get("money").toString() + "元");
            itemRemark.setText("兑换" + thisItem.get("num_flower").toString() + "个JKB");

            TextView flowerEx = (TextView) convertView.findViewById(R.id.flower_ex);
            // The value must print as a whole number. A string such as "2.0" makes Integer.valueOf
            // throw NumberFormatException, and a missing key throws NullPointerException.
            int num_flower_ex = Integer.valueOf(thisItem.get("num_flower_ex").toString());
            if (num_flower_ex > 0) {
                flowerEx.setVisibility(View.VISIBLE);
                flowerEx.setText("送" + thisItem.get("num_flower_ex").toString() + "支");
            } else {
                flowerEx.setVisibility(View.GONE);
            }

            return convertView;
        }
    }

    private int reserved = 0;

    /**
     * 刷新 GridView 数据：
     * 将网络返回的列表数据填充到适配器中，关闭加载弹窗
     *
     * @param msg           消息对象
     * @param refreshEnable 刷新标志
     */
    public void refreshList(Message msg, boolean refreshEnable) {
        // Copies dataList into items and then empties dataList, so the next load starts from an
        // empty buffer.
        items.clear();
        items.addAll(dataList);
        adapter.setItems(items);
        adapter.notifyDataSetChanged();
        dataList.clear();

        if (progressHud != null && progressHud.isShowing()) {
            progressHud.dismiss();
        }
    }

    /**
     * 提交购花订单：
     * 读取选中项，构造请求体，等待返回后：
     * - 若成功 yes：记录订单号，需要支付时按支付方式调用微信支付 SDK（支付宝仅读取 sign_info）。
     * - 若非 yes：显示文本提示。
     */
    private void submitOrder() {
        // Blocks a second tap while a request is in flight. The state returns to 0 in the response
        // callback and in both catch blocks.
        if (submitState > 0) {
            return;
        }
        int index = selectedIndex;
        if (index < 0) {
            ToastUtils.showTextWithGravity(this, "请选择JKB数量", Toast.LENGTH_LONG);
            submitState = 0;
            return;
        }
        // With an empty list, for example before the first load finishes, get throws here before
        // submitState or the hud is set.
        HashMap<String, Object> item = items.get(index);
        // 标记为提交中，防止重复提交
        submitState = 1;
        progressHud = ProgressHud.createHud(activity, "正在提交，请稍后……", true, true, null);

        try {
            // Builds a body such as {"type":"wechat","name":"VIP","select_money":"3"}, where the
            // last value is the chosen row's id as text.
            JSONStringer s = new JSONStringer();
            s.object();
            s.key("type").value(payType);
            s.key("name").value("VIP");
            s.key("select_money").value("" + item.get("id").toString());
            s.endObject();

            String json = s.toString();
            post(json, "Flower/getnew", new HttpCallback() {
                @Override
                public void onResponse(JsonMap json, Exception error) {
                    // 恢复提交状态，允许再次提交
                    submitState = 0;
                    if (progressHud != null && progressHud.isShowing()) {
                        progressHud.dismiss();
                    }
                    // An error or an empty response only ends the request; no message is shown and
                    // submitState is already back to 0.
                    if (error != null || json.isEmpty()) {
                    } else {
                        if (json.getString("success").equals("yes")) {
                            String need_pay = json.getString("need_pay");
                            // The order id is kept even when need_pay is not yes, so a later
                            // status check asks about this order.
                            orderId = json.getString("orderid");
                            if (need_pay.equals("yes")) {
                                if (payType.equals("wechat")) {
                                    String appId = "YOUR_WECHAT_APP_ID";
                                    // The payment fields are copied from the server response, and
                                    // packageValue is the fixed text the WeChat SDK expects. The
                                    // result is not returned here; a status check starts from a
                                    // NoticeEvent or an already running poll.
                                    PayReq payRequest = new PayReq();
                                    payRequest.appId = appId;
                                    payRequest.partnerId = json.getString("partnerid");
                                    payRequest.prepayId = json.getString("prepayid");
                                    payRequest.packageValue = "Sign=WXPay";
                                    payRequest.nonceStr = json.getString("noncestr");
                                    payRequest.timeStamp = json.getString("timestamp");
                                    payRequest.sign = json.getString("sign");

                                    MspApp.getApplication().getWxApi().sendReq(payRequest);
                                } else if (payType.equals("alipay")) {
                                }
                            }

                        } else {
                            // On any answer other than yes, the server's str text is shown as a
                            // long toast on the UI thread.
                            String str = json.getString("str");
                            // 提示失败原因
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtils.showTextWithGravity(BuyFlower.this, str, Toast.LENGTH_LONG);
                                }
                            });
                        }
                    }

                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
            // A failure while building the body also releases the submit guard so the button works
            // again.
            submitState = 0;
        } catch (Exception e) {
            submitState = 0;
        }
    }

    //判断支付情况
    private void checkPayStatus() {
        // With no order yet, the check reschedules itself every 3000 ms until an order id appears
        // or onDestroy removes the callback.
        if (orderId.equals("")) {
            handler.postDelayed(pollRunnable, 3000);
            return;
        }
        try {

            // Builds a body such as {"orderid":"..."} for the stored order.
            JSONStringer s = new JSONStringer();
            s.object();
            s.key("orderid").value(orderId);
            s.endObject();

            String json = s.toString();
            post(json, "Flower/getstatus", new HttpCallback() {
                @Override
                public void onResponse(JsonMap json, Exception e) {

                    // The response is read without checking e. A yes shows the toast and ends the
                    // polling; any other answer queues another check after 1000 ms.
                    if (json.getString("success").equals("yes")) {
                        // 支付成功，显示提示信息
                        ToastUtils.showTextWithGravity(BuyFlower.this, "支付成功", Toast.LENGTH_LONG);
                    } else {
                        handler.postDelayed(pollRunnable, 1000);
                        // 支付未成功，等待一段时间后再次轮询调用checkPayStatus函数
                    }
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();

        } catch (Exception e) {

        }
    }
}
