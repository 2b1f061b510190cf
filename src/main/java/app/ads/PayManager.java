/*
 * Handles payments, logout and rewarded-ad requests for an embedded mini-program through one
 * shared instance. openUniMP2 opens the mini-program and routes its events: "pay" posts an order
 * to the server, "logout" closes it and posts a logout, "showAd" shows a rewarded video, "bindwx"
 * sends an authorization request, and any other event closes it. A "success" NoticeEvent resets
 * the poll counter and starts queryOrderStatus. That method polls the order on the main handler
 * until the server reports success or the poll limit is hit, and success is then relayed back into
 * the mini-program as a StatusEvent. The static appContext must be set through initialize,
 * setContext or openUniMP2 before any of these calls.
 */
package app.ads;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.kongzue.baseokhttp.util.JsonMap;
import com.ixvenor.wzb.uverify.OneKeyLoginActivity;
import com.ixvenor.wzb.MspApp;
import com.ixvenor.wzb.tools.ConnectionManager;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import ad.tools.ToastUtils;
import app.ads.listener.RewardVideoListener;
import app.shared.core.util.CacheStore;
import app.ads.pay.PayResult;
import app.ads.pay.PayResultHandler;
import app.net.http.callback.HttpCallback;
import app.network.NoticeEvent;
import app.network.StatusEvent;

import io.dcloud.feature.sdk.DCUniMPSDK;
import io.dcloud.feature.sdk.Interface.IOnUniMPEventCallBack;
import io.dcloud.feature.sdk.Interface.IUniMP;
import io.dcloud.feature.unimp.DCUniMPJSCallback;
import io.dcloud.feature.unimp.config.UniMPOpenConfiguration;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

public class PayManager {
    public ProgressHud loadingDialog;

    /**
     * Volatile so that the double-checked locking in getInstance never hands out a partly
     * constructed object.
     */
    private static volatile PayManager instance;

    public boolean adReady = false;
    public boolean adShowing = false;
    public String uuid = "";
    public String deviceToken = "";
    public String adAppId = "YOUR_AD_APP_ID";
    public String adSlotId = "YOUR_AD_SLOT_ID";
    /**
     * Guard for pay: 0 means idle and any positive value blocks a new pay call. It is cleared when
     * a pay or status response arrives, or when building the request throws.
     */
    private int payInProgress = 0;
    /**
     * Order id from the last pay response. While it is empty, queryOrderStatus keeps rescheduling
     * itself instead of querying.
     */
    private String orderId = "";
    // 一次支付通知后最多查询订单的次数
    private static final int MAX_ORDER_POLLS = 30;
    /**
     * Counts queryOrderStatus calls since the last success NoticeEvent, and is checked against
     * MAX_ORDER_POLLS.
     */
    private int orderPolls = 0;

    private int logoutInProgress = 0;

    /**
     * Mini-program handle set in openUniMP2. The StatusEvent handler and the event callback use it
     * directly, so openUniMP2 must have succeeded before they run.
     */
    private IUniMP uniMPInstance;

    // 消息标识
    private static final int MSG_PAY_RESULT = 1;
    private static final int MSG_AUTH_RESULT = 2;
    public CacheStore payApi;
    private static Context appContext;
    private static boolean isInitialized = false;
    private static ConnectionManager httpClient = new ConnectionManager();
    /**
     * Main-looper handler that schedules the delayed status polls.
     */
    private Handler mainHandler;
    private static PayManager lastInstance;

    private static final String REWARD_LOG_TAG = "----RewardVideoAd";


    /**
     * Posted on mainHandler to re-enter queryOrderStatus. Removing it by this same reference is
     * how only one poll is kept pending.
     */
    public Runnable pollOrderRunnable = new Runnable() {
        public void run() {
            queryOrderStatus();
        }
    };
    // 添加一个Handler来接收支付结果
    @SuppressLint("HandlerLeak")
    private Handler payResultHandler = new Handler() {
        // Runs on the looper of the thread that built PayManager, because the no-argument Handler
        // constructor binds to the current thread. Messages carry SDK results as string maps.
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_PAY_RESULT:
                    // 处理支付宝支付结果
                    PayResultHandler payResult = new PayResultHandler((Map<String, String>) msg.obj);
                    payResult.getResultStatus();
                    payResult.getResult();
                    // The order is queried whatever the local result status is, because success is
                    // decided by the server response in queryOrderStatus.
                    queryOrderStatus();

                    break;
                case MSG_AUTH_RESULT:
                    // 处理支付宝授权结果（如果需要）
                    PayResult authResult = new PayResult((Map<String, String>) msg.obj, true);

                    if (TextUtils.equals(authResult.getResultStatus(), "9000")) {
                        if (TextUtils.equals(authResult.getResultCode(), "200")) {
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Registering here makes the instance from getInstance receive NoticeEvent and StatusEvent
     * posts on the main thread.
     */
    public PayManager() {
        EventBus.getDefault().register(this);
        mainHandler = new Handler(Looper.getMainLooper());
    }

    public static Context getAppContext() {
        return appContext;
    }

    /**
     * 获取支付管理器单例
     */
    public static PayManager getInstance() {
        // Reads the volatile field once into a local and takes the class lock only when it is
        // null. It re-checks inside the lock so that two threads cannot both construct an
        // instance.
        PayManager result = instance;
        if (result == null) {
            synchronized (PayManager.class) {
                result = instance;
                if (result == null) {
                    instance = result = new PayManager();
                }
            }
        }
        return result;
    }

    /**
     * 初始化支付管理器
     */
    public void initialize(Context context) {
        // Kept in a static field so that HTTP callbacks and the static getAppContext can reach it
        // later.
        appContext = context;
        payApi = CacheStore.getInstance(context);
    }

    public void requestRewardAd() {
        if (adRequestState != 0) {  //非空闲状态，可能正在请求中
            return;
        }
        adRequestState = 1;

        // Loads with the static appContext, so initialize or setContext must run first.
        RewardVideoAd.getInstance().initAndLoad(appContext);
    }

    /**
     * Ad request state: 0 is idle and 1 is a request in flight. Only the listener's onAdFailed,
     * onLoadTimeout, onShowFailed and onAdShow set it back to 0, and until then requestRewardAd
     * returns at once.
     */
    private int adRequestState = 0;
    /**
     * 创建激励视频监听器
     */
    public RewardVideoListener rewardVideoListener = new RewardVideoListener() {

        @Override
        public void onVideoPlayStart() {
        }

        @Override
        public void onVideoPlayComplete() {
        }

        @Override
        public void onAdFailed(String error) {
            adRequestState = 0;
        }

        @Override
        public void onVideoCached() {
        }

        @Override
        public void onAdClose() {
            // Closing the ad dismisses the progress HUD if it is still showing.
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }

        @Override
        public void onDownloadStart(String url) {
        }

        @Override
        public void onRewardVerify(HashMap userIdData) {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }

            long currentTime = System.currentTimeMillis();
            // Accepts at most one reward per 10 seconds. With the last accepted verify at time T,
            // a verify at T+8000 ms returns early, while one at T+12000 ms is accepted and becomes
            // the new T.
            if (currentTime - lastDownloadTime <= 10000) {
                return;
            }
            lastDownloadTime = currentTime;
        }

        @Override
        public void onAdShow() {
            adRequestState = 0;
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }

        @Override
        public void onDownloadFinished(String url) {
        }

        @Override
        public void onDownloadFailed(String url) {
        }

        @Override
        public void onVideoEnd(long videoDuration) {
        }

        @Override
        public void onLoadTimeout() {
            adRequestState = 0;
        }

        @Override
        public void onSkippedVideo(long videoDuration) {
        }

        @Override
        public void onAdError(String error) {
        }

        @Override
        public void onShowFailed() {
            adRequestState = 0;
        }
    };
    /**
     * Time in ms of the last accepted reward verify. It starts at 0, so the first verify always
     * passes the 10-second check.
     */
    private long lastDownloadTime;

    /**
     * 执行退出操作
     */
    public void logout() {
        // Posts an empty JSON object to the logout endpoint. Only a non-empty, error-free response
        // opens the login screen.
        try {
            JSONStringer container = new JSONStringer();
            container.object();
            container.endObject();
            String postData = container.toString();
            String requestPath = "Member/logout";
            httpClient.post(postData, requestPath, new HttpCallback() {
                public void onResponse(JsonMap jsonObj, Exception err) {
                    if (err != null || jsonObj.isEmpty()) {
                        return;
                    }

                    // The cast requires appContext to be an Activity when the response arrives.
                    // runOnUiThread moves the activity start off the HTTP callback thread.
                    Activity activity = (Activity) PayManager.appContext;
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Intent intent = new Intent(getAppContext(), OneKeyLoginActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            getAppContext().startActivity(intent);
                        }
                    });
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
            payInProgress = 0;
        } catch (Exception e) {
            payInProgress = 0;
        }
    }

    /**
     * 执行支付操作
     */
    public void pay(String payCode) {
        // Ignores the call while an earlier pay request is still waiting for its response.
        if (payInProgress > 0) {
            return;
        }
        payInProgress = 1;
        if (appContext != null) {
            // The HUD is created only when a context is set, so later dismiss calls null-check
            // loadingDialog first.
            loadingDialog = ProgressHud.createHud(appContext, "正在提交，请稍后……", true, true, null);
        }

        try {
            JSONStringer container = new JSONStringer();
            container.object();
            // Request body is {"pay_data": payCode}, where payCode is the string form of the
            // mini-program's pay event data.
            container.key("pay_data").value(payCode);
            container.endObject();

            String postData = container.toString();
            String requestPath = "Order/alipay";
            httpClient.post(postData, requestPath, new HttpCallback() {
                public void onResponse(JsonMap jsonObj, Exception err) {
                    // The guard is released before any other check, so an error or an empty
                    // response still allows the next pay call.
                    payInProgress = 0;
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    if (err != null || jsonObj.isEmpty()) {
                        return;
                    }

                    // 调用服务端接口获取支付信息
                    if (jsonObj.getString("success").equals("yes")) {
                        String need_pay = jsonObj.getString("need_pay");
                        // orderId is stored even when no payment is needed, so any later status
                        // poll uses this order.
                        orderId = jsonObj.getString("orderid");
                        // A need_pay value other than "yes" ends here without starting a payment.
                        if (!need_pay.equals("yes")) {
                            return;
                        }
                        if (jsonObj.getString("pay_type").equals("wechat")) {
                        } else if (jsonObj.getString("pay_type").equals("alipay")) {
                            // 使用支付宝支付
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
            });
        } catch (JSONException e) {
            e.printStackTrace();
            payInProgress = 0;
        } catch (Exception e) {
            payInProgress = 0;
        }
    }

    /**
     * 查询订单状态
     */
    private void queryOrderStatus() {
        // 同时只保留一条轮询，查满次数后不再查询
        mainHandler.removeCallbacks(pollOrderRunnable);
        // The post-increment compares the old count. Calls 1 through 30 go ahead, and the 31st
        // returns without querying until a success NoticeEvent resets the counter.
        if (orderPolls++ >= MAX_ORDER_POLLS) {
            return;
        }
        // With no order id yet, it retries in 3 seconds, and each retry still counts toward the
        // poll limit.
        if (orderId.equals("")) {
            if (mainHandler != null) {
                mainHandler.postDelayed(pollOrderRunnable, 3000);
            }
            return;
        }

        try {
            JSONStringer container = new JSONStringer();
            container.object();
            container.key("orderid").value(orderId);
            container.endObject();

            String postData = container.toString();
            String requestPath = "Order/getstatus";
            httpClient.post(postData, requestPath, new HttpCallback() {
                public void onResponse(JsonMap jsonObj, Exception err) {

                    // Any status response also clears the pay guard and the HUD.
                    payInProgress = 0;
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    if (err != null || jsonObj.isEmpty()) {
                        return;
                    }

                    // On success it shows a toast and posts finishPay with status 3, which
                    // onGetMessage(StatusEvent) forwards into the mini-program. Otherwise it polls
                    // again after 1 second, still bounded by the counter.
                    if (jsonObj.getString("success").equals("yes")) {
                        ToastUtils.showTextWithGravity(PayManager.getAppContext(), "支付成功", Toast.LENGTH_LONG);
                        // 支付成功
                        EventBus.getDefault().post(StatusEvent.of("finishPay", 3));
                    } else {
                        // 再次查询订单信息
                        mainHandler.postDelayed(pollOrderRunnable, 1000);
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
        }
    }

    private void releaseResources() {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessage(NoticeEvent message) {
        // Only a "success" notice restarts polling. The counter is reset first so that a fresh run
        // of 30 queries is allowed.
        if (message.message.equals("success")) {
            orderPolls = 0;
            queryOrderStatus();
        }
    }

    /**
     * 接收状态消息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessage(StatusEvent message) {
        // closeAd, finishPay and bindwx are each relayed as a mini-program event of the same name
        // with a small JSON payload; finishPay and bindwx carry the event status under "data".
        // redpoint is accepted and does nothing.
        if (message.message.equals("closeAd")) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("sj", "点击了关于");
                uniMPInstance.sendUniMPEvent("closeAd", jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (message.message.equals("finishPay")) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("name", "支付完成");
                jsonObject.put("data", message.status);
                uniMPInstance.sendUniMPEvent("finishPay", jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (message.message.equals("bindwx")) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("name", "支付完成");
                jsonObject.put("data", message.status);
                uniMPInstance.sendUniMPEvent("bindwx", jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (message.message.equals("redpoint")) {
        }
    }

    public void setContext(Context context) {
        appContext = context;
    }

    public void setUUID(String uuid) {
        this.uuid = uuid;
    }

    /**
     * Opens the mini-program at redirectPath and sets the event callback. Calling it again
     * replaces uniMPInstance and sets the callback again.
     */
    public void openUniMP2(Context context, String originalMiniAppId, String redirectPath) {
        // 使用 originalMiniAppId 和 redirectPath 执行相应的逻辑
        appContext = context;
        payApi = CacheStore.getInstance(context);
        try {
            UniMPOpenConfiguration configuration = new UniMPOpenConfiguration();
            configuration.redirectPath = redirectPath;
            uniMPInstance = DCUniMPSDK.getInstance().openUniMP(context, originalMiniAppId, configuration);
            DCUniMPSDK.getInstance().setOnUniMPEventCallBack(new IOnUniMPEventCallBack() {
                @Override
                public void onUniMPEventReceive(String appid, String event, Object data, DCUniMPJSCallback callback) {
                    String s = "测试数据:" + appid + "," + event + "," + data.toString();

                    // 应用的appId；事件名称；传递的data数据；用于回调返回数据给JS逻辑层
                    if (event.equals("showAd")) {
                        RewardVideoAd.getInstance().showRewardAd(context, "csj");

                    } else if (event.equals("pay")) {
                        // The data's string form becomes pay_data in the order request.
                        pay(data.toString());
                    } else if (event.equals("logout")) {
                        // 关闭小程序。退出登录；
                        uniMPInstance.closeUniMP();
                        // 执行退出登录逻辑；
                        logout();

                    } else if (event.equals("bindwx")) {
                        // 绑定微信
                        SendAuth.Req req = new SendAuth.Req();
                        // Sends an authorization request with user-info scope through the
                        // application's shared API object.
                        req.scope = "snsapi_userinfo";
                        req.state = "none";
                        MspApp.getApplication().getWxApi().sendReq(req);
                    } else {
                        // 关闭小程序
                        uniMPInstance.closeUniMP();
                    }

                }
            });
        } catch (Exception e) {
            // If opening throws, the exception is only printed and uniMPInstance keeps its
            // previous value.
            e.printStackTrace();
        }
    }
}
