/*
 * Screen where the user buys a VIP plan for an area: they pick a period tile, type an area, then
 * tap the WeChat or Alipay button. submitOrder posts the choice to Svip/getnew and keeps the
 * returned order id. For WeChat it sends a payment request through the app's WeChat API. A poll on
 * the main-looper handler runs checkOrderStatus against Svip/getinfo until the server answers
 * success "yes". A NoticeEvent "success" from EventBus, or an auth message on payResultHandler,
 * triggers an immediate check. onCreate must build mainHandler before the first poll is posted,
 * and onDestroy unregisters from EventBus and removes the pending poll.
 */
package com.ixvenor.wzb.my;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.andview.refreshview.XRefreshView;
import com.kongzue.baseokhttp.util.JsonMap;
import com.ixvenor.wzb.MspApp;
import com.ixvenor.wzb.R;
import com.ixvenor.wzb.tools.ConnectionManager;
import com.ixvenor.wzb.widget.MyListView;
import com.tencent.mm.opensdk.modelpay.PayReq;

import ext.http.client.core.callback.StringCallback;
import app.net.http.callback.HttpCallback;
import app.ads.ProgressHud;
import android.widget.Adapter;
import app.network.NoticeEvent;
import app.ads.pay.PayResult;
import app.ads.pay.PayResultHandler;
import ad.tools.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

public class BuySVip extends ConnectionManager {
    private LinearLayout listLayout;
    private Handler mainHandler;
    private LinearLayout lineMoney;
    private int pollCount=0;
    public ArrayList<HashMap<String, Object>> dataList = new ArrayList<>();
    private XRefreshView refreshView;
    private MyListView listView;
    private Adapter adapter;
    private String lastStatus;
    private HashMap<String, Object> infoMap = new HashMap<String, Object>();
    private String sortIndex = "index", pageIndex = "index";
    private String pendingValue;
    /**
     * Sent as select_money. It stays "week" unless a tile is tapped, which switches it to "month"
     * or "xian".
     */
    private String payPeriod = "week";
    /**
     * Set by the pay button just before submitOrder. The response callback reads it again to pick
     * the WeChat or Alipay branch.
     */
    private String payMethod = "wechat";

    private static final int MSG_PAY_RESULT = 2;
    private static final int MSG_AUTH_RESULT = 1;
    /**
     * The empty string means no order has been created yet; checkOrderStatus then only reschedules
     * itself.
     */
    private String orderId = "";
    public Timer timer = new Timer();
    public TimerTask timerTask = new TimerTask() {

        @Override
        public void run() {
        }
    };

    /**
     * For MSG_AUTH_RESULT, msg.obj must be a Map<String, String>; it is wrapped in
     * PayResultHandler and then the order status is checked at once, without waiting for the next
     * poll.
     */
    @SuppressLint("HandlerLeak")
    private Handler payResultHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_AUTH_RESULT:
                    PayResultHandler payResult = new PayResultHandler((Map<String, String>) msg.obj);
                    payResult.getResult();
                    payResult.getResultStatus();
                    checkOrderStatus();
                    break;
                case MSG_PAY_RESULT:
                    PayResult trResult = new PayResult((Map<String, String>) msg.obj, true);
                    if (TextUtils.equals(trResult.getResultStatus(), "9000")) {
                        if (TextUtils.equals(trResult.getResultCode(), "200")) {
                        }
                    }
                    break;
                default:
                    break;
            }
        };
    };
    /**
     * Posts {"ismy":1} to Svip/getvipinfo and shows the vip_content field in the vipContent view.
     * Errors and empty replies leave the view unchanged.
     */
    private void loadVipInfo() {
        try {
            final JSONStringer js = new JSONStringer();
            js.object();
            js.key("ismy").value(1);
            js.endObject();
            post(js.toString(), "Svip/getvipinfo", new HttpCallback() {
                @Override
                public void onResponse(JsonMap map, Exception err) {
                    if (err == null && !map.isEmpty()) {
                        final String vipContent=map.getString("vip_content");
                        // The view is updated through runOnUiThread, so it is touched on the main
                        // thread whichever thread delivers the callback.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ((TextView) findViewById(R.id.vipContent)).setText(vipContent);
                            }
                        });

                    }else{
                    }
                }
            });


        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
        }
    }

    /**
     * Binds the header, the two period tiles and the two pay buttons. It must run after
     * setContentView, since every lookup here reads that layout.
     */
    private void initViews(){
        lineMoney = (LinearLayout) findViewById(R.id.line_money);
        listLayout = (LinearLayout) findViewById(R.id.xlist);
        TextView title = findViewById(R.id.header_title);
        title.setText("申请区域代理");
        Button leftBtn = findViewById(R.id.header_left_btn);
        leftBtn.setVisibility(View.VISIBLE);
        leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        final LinearLayout vipMonth=findViewById(R.id.vip_month);
        final LinearLayout vipXian=findViewById(R.id.vip_xian);
        // Shared by both tiles. It first resets both to the gray look, then highlights the tapped
        // one, so exactly one tile looks selected after a tap. Each tile must have a view at child
        // 0 and a TextView at child 1, or the casts fail.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                vipMonth.setBackgroundResource(R.drawable.border_vip_box_gray);
                vipXian.setBackgroundResource(R.drawable.border_vip_box_gray);
                vipMonth.getChildAt(0).setBackgroundResource(R.drawable.border_vip_now_gray);
                vipXian.getChildAt(0).setBackgroundResource(R.drawable.border_vip_now_gray);
                ((TextView) vipMonth.getChildAt(1)).setTextColor(Color.parseColor("#959595"));
                ((TextView) vipXian.getChildAt(1)).setTextColor(Color.parseColor("#959595"));
                if (view.getId() == R.id.vip_month) {
                    payPeriod = "month";
                    vipMonth.setBackgroundResource(R.drawable.border_vip_box);
                    vipMonth.getChildAt(0).setBackgroundResource(R.drawable.border_vip_now);
                    ((TextView) vipMonth.getChildAt(1)).setTextColor(Color.parseColor("#f5af54"));
                } else if (view.getId() == R.id.vip_xian) {
                    payPeriod = "xian";
                    vipXian.setBackgroundResource(R.drawable.border_vip_box);
                    vipXian.getChildAt(0).setBackgroundResource(R.drawable.border_vip_now);
                    ((TextView) vipXian.getChildAt(1)).setTextColor(Color.parseColor("#f5af54"));
                }
            }
        };
        vipMonth.setOnClickListener(listener);
        vipXian.setOnClickListener(listener);
        View btnWechatPay = findViewById(R.id.btn_pay_wechat);
        btnWechatPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payMethod = "wechat";
                submitOrder();
            }
        });
        View btnAliPay = findViewById(R.id.btn_pay_ali);
        btnAliPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payMethod = "alipay";
                submitOrder();
            }
        });
    }
    // Polls the order status until the server reports it as paid
    public Runnable queryOrderTask = new Runnable() {
        @Override
        public void run() { checkOrderStatus(); }
    };
    /**
     * The server is polled with {"orderid": orderId}. While no order exists it retries every 3000
     * ms. Once an order exists it retries every 1000 ms until success is "yes". A network error,
     * or a reply missing success or is_vip, posts no retry, so polling stops there.
     */
    private void checkOrderStatus() {
        if (orderId.equals("")) {
            mainHandler.postDelayed(queryOrderTask, 3000);
            return;
        }
        try {
            final JSONStringer js = new JSONStringer();
            js.object();
            js.key("orderid").value(orderId);
            js.endObject();
            postString(js.toString(), "Svip/getinfo", new StringCallback() {
                @Override
                public void onError(Call call, Exception e) {
                }

                @Override
                public void onResponse(String responseString) {
                    try {
                        JSONObject obj = new JSONObject(responseString);
                        String success = obj.getString("success");
                        String isVip=obj.getString("is_vip");
                        // Polling ends on success: the toast is shown and queryOrderTask is not
                        // posted again. Later NoticeEvents or auth messages can still run a fresh
                        // check.
                        if (success.equals("yes")) {
                            ToastUtils.showTextWithGravity(BuySVip.this, "支付成功", Toast.LENGTH_LONG);
                        }else{
                            mainHandler.postDelayed(queryOrderTask, 1000);
                        }
                    } catch (JSONException e) {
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
     * Guards against double submission. It is 1 while a Svip/getnew request is in flight, and is
     * cleared by the callback or by either catch block.
     */
    private int submitFlag = 0;
    private void submitOrder() {
        String area=((EditText) findViewById(R.id.svip_area)).getText().toString();
        // Areas shorter than two characters are rejected before any request. For example, "A"
        // shows the prompt toast, while "AB" goes on to submit.
        if(area.length()<2){
            ToastUtils.showTextWithGravity(BuySVip.this, "请输入代理区域", Toast.LENGTH_LONG);
            return;
        }
        // A second tap while a request is pending is silently ignored; no second hud or request is
        // created.
        if(submitFlag>0){
            return;
        }
        submitFlag = 1;
        progressHud= ProgressHud.createHud(context, "正在提交，请稍后……", true, true, null);
        try {
            final JSONStringer js = new JSONStringer();
            js.object();
            js.key("type").value(payMethod);
            js.key("area").value(area);
            js.key("select_money").value(payPeriod);
            js.key("name").value("VIP");
            js.endObject();
            post(js.toString(), "Svip/getnew", new HttpCallback() {
                @Override
                public void onResponse(JsonMap map, Exception err) {
                    // The flag is cleared first, so a failed or rejected order lets the user
                    // submit again.
                    submitFlag = 0;
                    if (progressHud != null && progressHud.isShowing()) progressHud.dismiss();
                    if (err == null && !map.isEmpty()) {
                        String success = map.getString("success");
                        if (success.equals("yes")) {
                            String need_pay = map.getString("need_pay");
                            // Stored before the need_pay check, so polling starts querying this
                            // order even when no payment step follows.
                            orderId = map.getString("orderid");
                            if (need_pay.equals("yes")) {
                                // The branch follows payMethod as it is when the response arrives.
                                // A button tap in between could change it, but submitFlag blocks
                                // that tap's own request.
                                if (payMethod.equals("wechat")) {
                                    PayReq request = new PayReq();
                                    request.appId =  "YOUR_WECHAT_APP_ID";
                                    request.partnerId =  map.getString("partnerid");
                                    request.prepayId = map.getString("prepayid");
                                    request.packageValue = "Sign=WXPay";
                                    request.nonceStr = map.getString("noncestr");
                                    request.timeStamp = map.getString("timestamp");
                                    request.sign = map.getString("sign");
                                    // The PayReq fields are copied from the server reply; only
                                    // packageValue is fixed here. The outcome comes back later
                                    // through the status poll or a NoticeEvent.
                                    MspApp.getApplication().getWxApi().sendReq(request);
                                } else if (payMethod.equals("alipay")) {
                                    final Runnable payRunnable = new Runnable() {
                                        @Override
                                        public void run() {
                                        }
                                    };
                                    Thread payThread = new Thread(payRunnable);
                                    payThread.start();
                                }
                            }
                        } else {
                            // On success other than "yes", the server's str field is shown as the
                            // reason.
                            final String tips = map.getString("str");
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtils.showTextWithGravity(BuySVip.this, tips, Toast.LENGTH_LONG);
                                }
                            });
                        }
                    } else {
                    }
                }
            });


        } catch (JSONException e) {
            e.printStackTrace();
            // Clearing the flag here keeps the buttons usable when building the JSON or sending
            // the request throws.
            submitFlag = 0;
        } catch (Exception e) {
            submitFlag = 0;
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_my_buy_svip);

        pendingValue = "";
        lastStatus = "0";
        Intent i = getIntent();
        // Replaces the empty infoMap with the "info" extra when one is present; otherwise the
        // empty map stays.
        if (!i.equals(null)) {
            Bundle b = i.getExtras();
            if (b != null && b.containsKey("info")) {
                infoMap = (HashMap<String, Object>) b.getSerializable("info");
            }
        }
        initViews();
        loadVipInfo();
        // The timer fires first after 100 ms and then every 3000 ms until onDestroy cancels it.
        timer.schedule(timerTask, 100, 3000);
        EventBus.getDefault().register(this);
        // This must come before the postDelayed below and before any status check, since
        // checkOrderStatus always schedules through mainHandler. The first poll runs 500 ms after
        // creation.
        mainHandler=new Handler(Looper.getMainLooper());
        mainHandler.postDelayed(queryOrderTask, 500);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        timer.cancel();
        // Removes any pending poll so it cannot run after the activity is gone.
        mainHandler.removeCallbacks(queryOrderTask);
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessage(NoticeEvent event) {
        if (event.message.equals("success")) {
            checkOrderStatus();
        }
    }
    @Override
    public void onResume() {
        super.onResume();
    }
}
