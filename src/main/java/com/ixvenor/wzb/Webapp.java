/*
 * An activity that shows a web page whose address comes from the launch intent, with a header back
 * button and a share button that copies that address to the clipboard. Its WebView client hands
 * links with non-web schemes to other apps and sends file-chooser requests to the system picker,
 * whose result returns through onActivityResult. submitOrder posts an order to the server, keeps
 * the returned order id and hands payment data to a payment SDK. A main-looper handler runs
 * pollRunnable, which calls queryOrderStatus; that method schedules the next run itself, every 3 s
 * while no order id exists and every 1 s until the server answers "yes". EventBus subscribers
 * reload the page or query the status at once; registration happens in initHeader and is undone in
 * onDestroy.
 */
package com.ixvenor.wzb;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.kongzue.baseokhttp.util.JsonMap;
import com.ixvenor.wzb.tools.ConnectionManager;
import com.tencent.mm.opensdk.modelpay.PayReq;

import app.ads.ProgressHud;
import app.network.MessageEvent;
import app.network.NoticeEvent;
import app.shared.core.util.CacheStore;
import app.ads.pay.PayResult;
import app.ads.pay.PayResultHandler;
import ad.tools.ToastUtils;

import ext.http.client.core.callback.StringCallback;
import app.net.http.callback.HttpCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

public class Webapp extends ConnectionManager {

	public String TAG = "Webapp";
	/**
	 * Field initializers run on the constructed activity, so this is the activity itself, used as
	 * the Context for the progress HUD.
	 */
	public Context context = this;

	private WebView webView;

	// webview上传文件的回调
	private ValueCallback<Uri> fileUploadCallback;
	/**
	 * Each callback is held only from launching the picker until onActivityResult delivers a
	 * value, then cleared so it is answered once.
	 */
	private ValueCallback<Uri[]> fileUploadCallbackLollipop;

	// webView上传文件的请求码
	public static final int REQUEST_FILE_CHOOSER = 5173;
	/**
	 * These codes let onActivityResult tell the single-Uri chooser path from the Uri[] path.
	 */
	public static final int REQUEST_FILE_CHOOSER_LOLLIPOP = 5174;

	public static CacheStore helper;
	public HashMap<String, Object> extraInfo = new HashMap<>();
	/**
	 * Stays empty unless the intent carries a "url" extra; the same value is loaded and copied by
	 * the share button.
	 */
	private String url = "";
	/**
	 * The back button finishes the activity only while this is "normal"; any other value makes it
	 * load targetUrl instead.
	 */
	private String payMode = "normal";
	private String targetUrl = "";

	public ArrayList<String> historyUrls = new ArrayList<>();
	public ArrayList<String> pendingUrls = new ArrayList<>();

	private HashMap<String, Object> pendingData = new HashMap<>();
	private HashMap<String, Object> requestParams = new HashMap<>();
	/**
	 * Empty until a successful order response sets it; while empty, queryOrderStatus only
	 * reschedules itself every 3 s.
	 */
	private String orderId = "";

	private int retryCount = 0;
	private String title;

	/**
	 * One status query per run; the query decides whether to post this runnable again, so there is
	 * at most one delay per pass.
	 */
	public Runnable pollRunnable = new Runnable() {
		@Override
		public void run() {
			queryOrderStatus();
		}
	};

	private static final int MSG_AUTH = 1;
	private static final int MSG_PAY = 2;

	@SuppressLint("HandlerLeak")
	private Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case MSG_AUTH:
					PayResultHandler authResult = new PayResultHandler((Map<String, String>) msg.obj);
					authResult.getResultStatus();
					authResult.getResult();
					queryOrderStatus();
					break;
				case MSG_PAY:
					PayResult payResult = new PayResult((Map<String, String>) msg.obj,true);
					String resultStatus = payResult.getResultStatus();
					if (TextUtils.equals(resultStatus, "9000")) {
						String resultInfo = payResult.getResultCode();
						if(TextUtils.equals(resultInfo,"200")){
						}
					}
					break;
				default:
					break;
			}
		}
	};

	/**
	 * Nonzero while an order request is in flight, so repeated taps post no duplicate orders;
	 * every outcome resets it to 0.
	 */
	private int submitting = 0;
	private Handler handler;

	private boolean isHttpUrl(String urls) {
		boolean isurl = false;
		if (urls != null && !urls.equals("") &&  urls.contains("http")  && !urls.contains("s.click")) {
			isurl = true;
		}
		return isurl;
	}

	private void initHeader() {
		// Paired with unregister in onDestroy; initHeader runs once from onCreate, so the activity
		// is registered once.
		EventBus.getDefault().register(this);
		handler = new Handler(Looper.getMainLooper());
		// The first status check runs 500 ms after setup on the main thread, so later callbacks
		// may touch views directly.
		handler.postDelayed(pollRunnable, 500);
		((TextView) findViewById(R.id.header_title)).setText("详情");
		Button backBtn = findViewById(R.id.header_left_btn);
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (payMode.equals("normal")){
					finish();
				}else{
					webView.loadUrl(targetUrl);
				}
			}
		});

		TextView shareBtn = findViewById(R.id.header_right_text);
		shareBtn.setText("分享");
		shareBtn.setVisibility(View.VISIBLE);
		shareBtn.setClickable(true);
		shareBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Copies the url from the intent, not the page the WebView currently shows.
				ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
				cmb.setPrimaryClip(ClipData.newPlainText("share", url));
				ToastUtils.showTextWithGravity(Webapp.this, "链接已复制到剪切板，快去分享吧", Toast.LENGTH_LONG);
			}
		});

		// Must be assigned before initWebView, which configures and loads this view.
		webView = findViewById(R.id.user_webview);
		initWebView();
	}

	private void initWebView() {
		webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}
			@Override
			public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
				// Returning null lets WebView fetch the resource itself; the request-based
				// overload below forwards here, so both API levels share this hook.
				return null;
			}

			@TargetApi(Build.VERSION_CODES.LOLLIPOP)
			@Override
			public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
				return shouldInterceptRequest(view, request.getUrl().toString());
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
				String url = request.getUrl().toString();
				if (url.contains("https://www.shop.example/install")) {
					Intent intent = new Intent();
					intent.setAction("android.intent.action.VIEW");
					Uri content_url = Uri.parse(url);
					intent.setData(content_url);
					startActivity(intent);
					return true;
				} else if (!url.startsWith("http://") && !url.startsWith("https://") && !url.startsWith("/") && !url.startsWith("javascript")) {
					try {
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
						intent.addCategory(Intent.CATEGORY_BROWSABLE);
						// Clearing component and selector leaves the page-supplied intent to
						// implicit resolution among browsable activities only.
						intent.setComponent(null);
						intent.setSelector(null);
						startActivity(intent);
					} catch (Exception e) {
						e.printStackTrace();
					}
					return true;
				} else {
					view.loadUrl(url);
					return true;
				}
			}
		});
		webView.setWebChromeClient(new WebChromeClient() {
			// These overloads carry no @Override; each passes into the three-argument version,
			// which ignores acceptType and capture and accepts any file type.
			public void openFileChooser(ValueCallback<Uri> uploadMsg) {
				openFileChooser(uploadMsg, "*/*");
			}

			public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
				openFileChooser(uploadMsg, acceptType, null);
			}

			public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
				fileUploadCallback = uploadMsg;
				Intent intent1 = new Intent(Intent.ACTION_GET_CONTENT);
				intent1.addCategory(Intent.CATEGORY_OPENABLE);
				intent1.setType("*/*");
				startActivityForResult(Intent.createChooser(intent1, "File Browser"), REQUEST_FILE_CHOOSER);
			}

			@TargetApi(Build.VERSION_CODES.LOLLIPOP)
			@Override
			public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
				// An earlier pending request is answered with null before being replaced, so the
				// earlier request is completed.
				if (fileUploadCallbackLollipop != null) {
					fileUploadCallbackLollipop.onReceiveValue(null);
					fileUploadCallbackLollipop = null;
				}
				fileUploadCallbackLollipop = filePathCallback;
				Intent contentSelectionIntent = fileChooserParams.createIntent();
				try {
					startActivityForResult(contentSelectionIntent, REQUEST_FILE_CHOOSER_LOLLIPOP);
					return true;
				} catch (ActivityNotFoundException e) {
					// Returning false reports the chooser as not shown, so the stored callback is
					// dropped rather than left waiting.
					fileUploadCallbackLollipop = null;
					return false;
				}

			}

		});
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		// Removes any JavaScript interface registered under this name before the page loads.
		webView.removeJavascriptInterface("searchBoxJavaBridge_");
		Intent intent = getIntent();

		webSettings.setAllowContentAccess(true);
		webSettings.setDatabaseEnabled(true);
		webSettings.setDomStorageEnabled(true);
		webSettings.setAppCacheEnabled(true);
		webSettings.setSavePassword(false);
		webSettings.setSaveFormData(false);
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);

		webView.loadUrl(url);
	}

	private void submitOrder(final String type, final String price) {
		if (submitting > 0) return;
		submitting = 1;
		// The HUD stays up until the response callback dismisses it.
		progressHud = ProgressHud.createHud(context, "正在提交，请稍后……", true, true, null);

		try {
			// Builds a body such as {"type":"a","price":"10"}; price is always sent as a string.
			JSONStringer params = new JSONStringer();
			params.object();
			params.key("type").value(type);
			params.key("price").value(price + "");
			params.endObject();

			post(params.toString(), "Order/getnew", new HttpCallback() {
				@Override
				public void onResponse(JsonMap jm, Exception e) {
					String reout = "reout:" + jm;
					// The guard and the HUD are reset before the result is inspected, so a failed
					// or rejected order still allows another submit.
					submitting = 0;
					if (progressHud != null) {
						if (progressHud.isShowing()) {
							progressHud.dismiss();
						}
					}
					if (e == null && !jm.isEmpty()) {
						String success = jm.getString("success");
						if (success.equals("yes")) {
							String need_pay = jm.getString("need_pay");
							// Stored before need_pay is checked, so polling queries this order
							// even when no payment is needed.
							orderId = jm.getString("orderid");
							if (need_pay.equals("yes")) {
								// The "wechat" type builds a payment request from the response
								// fields and sends it through the application's API object;
								// "alipay" starts a separate thread.
								if (jm.getString("pay_type").equals("wechat")) {
									PayReq req = new PayReq();
									req.appId = "YOUR_WECHAT_APP_ID";
									req.partnerId = jm.getString("partnerid");
									req.prepayId = jm.getString("prepayid");
									req.packageValue = "Sign=WXPay";
									req.nonceStr = jm.getString("noncestr");
									req.timeStamp = jm.getString("timestamp");
									req.sign = jm.getString("sign");
									MspApp.getApplication().getWxApi().sendReq(req);
								} else if (jm.getString("pay_type").equals("alipay")) {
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
						String error = "error:" + (e != null ? e.getMessage() : null);
					}
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
			submitting = 0;
		} catch (Exception e) {
			// Any failure while building or posting the request clears the guard so the user can
			// submit again.
			submitting = 0;
		}
	}

	public boolean isPackageInstalled(String packagename) {
		if (packagename != null && !"".equals(packagename)) {
			try {
				// Success of the lookup means installed; GET_UNINSTALLED_PACKAGES also matches
				// apps removed with their data kept; null or empty names give false.
				getPackageManager().getApplicationInfo(packagename, PackageManager.GET_UNINSTALLED_PACKAGES);
				return true;
			} catch (PackageManager.NameNotFoundException e) {
				return false;
			}
		} else {
			return false;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		if (requestCode == REQUEST_FILE_CHOOSER) {
			{
				if (null == fileUploadCallback) return;
				// A cancelled pick or missing result intent delivers null, which still completes
				// the page's request.
				Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData();
				fileUploadCallback.onReceiveValue(result);
				fileUploadCallback = null;
			}
		} else if (requestCode == REQUEST_FILE_CHOOSER_LOLLIPOP) {
			if (null == fileUploadCallbackLollipop) return;
			// parseResult turns the picker result into a Uri array, or null on cancel.
			fileUploadCallbackLollipop.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, intent));
			fileUploadCallbackLollipop = null;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		helper = CacheStore.getInstance(this);
		if (getIntent().hasExtra("url")) {
			url = getIntent().getStringExtra("url");
		}
		Intent intent = getIntent();
		// Optional extras: "info" replaces extraInfo with the sent map, and "web_title" sets
		// title.
		if (!intent.equals(null)) {
			Bundle bundle = intent.getExtras();
			if(bundle!=null){
				if (bundle.containsKey("info")) {
					extraInfo = (HashMap<String, Object>) bundle.getSerializable("info");
				}
				if (bundle.containsKey("web_title")) {
					title = bundle.getString("web_title");
				}
			}
		}

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
		setContentView(R.layout.act_goods_detail);
		// Runs after setContentView because initHeader looks up views from this layout.
		initHeader();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		// Removes the pending poll so it does not run after the activity is destroyed.
		handler.removeCallbacks(pollRunnable);
	}

	private void doNothing() {
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onGetMessage(MessageEvent e) {
		// A "success" message reloads the page; webView may still be null if the event arrives
		// before initHeader.
		if (e.message.equals("success")) {
			if (webView != null) {
				webView.reload();
			}
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onGetMessage(NoticeEvent e) {
		if (e.message.equals("success")) {
			// Queries at once instead of waiting for the next scheduled poll.
			queryOrderStatus();
		}
	}

	private void queryOrderStatus() {
		if (orderId.equals("")) {
			// Example: with no order the checks run at about 0.5 s, 3.5 s, 6.5 s and so on until
			// orderId is set.
			handler.postDelayed(pollRunnable, 3000);
			return;
		}
		try {
			JSONStringer params = new JSONStringer();
			params.object();
			params.key("orderid").value(orderId);
			params.endObject();
			// Posts {"orderid":"..."}; "yes" shows a toast and ends polling, any other answer
			// retries in 1 s, while onError and parse errors post nothing, so polling ends there
			// too.
			postString(params.toString(), "Order/getstatus", new StringCallback() {
				@Override
				public void onError(Call call, Exception e) {
				}
				@Override
				public void onResponse(String re) {
					try {
						JSONObject jo = new JSONObject(re);
						if (jo.getString("success").equals("yes")) {
							ToastUtils.showTextWithGravity(Webapp.this, "支付成功", Toast.LENGTH_LONG);
						} else {
							handler.postDelayed(pollRunnable, 1000);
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
}
