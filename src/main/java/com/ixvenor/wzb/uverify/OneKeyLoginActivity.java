/*
 * Screen for one-tap phone-number login through UMVerifyHelper. onCreate builds the token listener
 * and helper, then the auth page, then requests a login token while a spinner shows. On success
 * code 600000 the token goes to a background task and is posted, with the verify id, to the
 * Member/loginOnekey endpoint. A successful reply is saved to the user preferences and the cache
 * store, then TUILogin signs in to IM and the home screen opens. A failed token request closes the
 * auth page and finishes the activity on code 700000, or otherwise shows a toast.
 */
package com.ixvenor.wzb.uverify;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.kongzue.baseokhttp.util.JsonMap;
import com.ixvenor.wzb.HomeActivity;
import com.ixvenor.wzb.MspApp;
import com.ixvenor.wzb.R;
import com.ixvenor.wzb.im.bean.UserInfo;
import com.ixvenor.wzb.tools.ConnectionManager;
import com.tencent.qcloud.tuicore.TUILogin;
import com.tencent.qcloud.tuicore.interfaces.TUICallback;
import com.tencent.qcloud.tuicore.util.ToastUtil;
import com.umeng.commonsdk.utils.UMUtils;
import com.umeng.umverify.UMVerifyHelper;
import com.umeng.umverify.listener.UMTokenResultListener;
import com.umeng.umverify.model.UMTokenRet;

import app.net.http.callback.HttpCallback;
import core.app.module.verify.AuthPage;
import core.app.module.verify.AuthPageFactory;
import core.app.module.verify.TaskRunner;
import core.app.module.verify.TokenStore;
import app.data.UserBean;
import app.shared.core.util.CacheStore;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

public class OneKeyLoginActivity extends Activity {
    private final static String TAG = OneKeyLoginActivity.class.getSimpleName();
    private CacheStore store;
    private AuthPage loginPage;
    private TextView resultText;
    private UMVerifyHelper verifyHelper;
    private UMTokenResultListener tokenListener;
    private ProgressDialog progressDialog;
    /**
     * Static, so every instance of this activity posts through the same connection manager.
     */
    private static ConnectionManager connectionManager = new ConnectionManager();
    public UserBean prefs;
    private Constant.UI_TYPE uiType;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        store = CacheStore.getInstance(this);

        uiType = Constant.UI_TYPE.FULL_PORT;

        setContentView(R.layout.activity_onekey_login);
        resultText = (TextView) findViewById(R.id.tv_result);
        // initListener must run before the factory call, because it creates the listener and the
        // verifyHelper that the auth page receives.
        initListener();
        loginPage = AuthPageFactory.create(uiType, OneKeyLoginActivity.this, verifyHelper);

        initVerifier();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Forwards the resume to the auth page, which the factory built for the full-portrait UI
        // type.
        loginPage.onResume();
    }

    public void postLogin(String token, String verifyId) {

        try {
            JSONStringer jsonStringer = new JSONStringer();
            jsonStringer.object();
            jsonStringer.key("token").value(token);
            jsonStringer.key("verifyId").value(verifyId);
            jsonStringer.endObject();

            String mmm = "mmm:" + jsonStringer.toString();

            // The callback acts on the success field: "no" shows the server's str message as a
            // toast, any other non-null value saves the profile and starts IM login, and a missing
            // field does nothing.
            connectionManager.post(jsonStringer.toString(),"Member/loginOnekey", new HttpCallback() {

                @Override
                public void onResponse(JsonMap result, Exception e) {

                    String rrr = "rrr:" + result.toString();

                    String success = result.getString("success");
                    if (success != null) {
                        if (success.equals("no")) {
                            Toast.makeText(getApplicationContext(), result.getString("str"), Toast.LENGTH_SHORT).show();
                        } else {
                            //保存用户信息
                            prefs.instance.setMobile(result.getString("mobile"));
                            prefs.instance.setUserId(result.getString("uid"));
                            prefs.instance.setNickName(result.getString("nickname"));
                            prefs.instance.setSsoId(result.getString("sso_id"));
                            prefs.instance.setMobile(result.getString("mobile"));
                            prefs.instance.setPassIm(result.getString("pass_im"));
                            prefs.instance.setRegion(result.getString("skey"));
                            prefs.instance.setAuthLevel(result.getInt("is_auditing"));
                            prefs.instance.setCityName(result.getString("mcode"));

                            // The IM user id comes from mcode and the signature from im_sig;
                            // loginIm reads both back from UserInfo, so they must be set before it
                            // runs.
                            UserInfo.getInstance().setUserId(result.getString("mcode"));
                            UserInfo.getInstance().setUserSig(result.getString("im_sig"));
                            
                            //save need_login as "no"
                            store.put("need_login", "no");
                            store.put("authLoginType", "mobile");

                            //登录即时通讯
                            loginIm();
                        }
                    }
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
        }
    }

    private void initVerifier() {
        // Replaces the helper with one built from the application context and the same listener
        // before the page is configured and the token requested.
        verifyHelper = UMVerifyHelper.getInstance(getApplicationContext(),tokenListener);
        loginPage.configure();
        requestToken(5000);
    }

    public void showProgress(String msg) {
        // The dialog is created once and reused; each call only updates the message and shows it
        // again.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(OneKeyLoginActivity.this);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        }
        progressDialog.setMessage(msg);
        progressDialog.setCancelable(true);
        progressDialog.show();
    }
    public static String getTag() {
        return TAG;
    }

    private void loginIm() {
        UserInfo userInfo = UserInfo.getInstance();
        // Signs in with the app's SDK app id and the user id and signature stored by postLogin.
        TUILogin.login(MspApp.getApplication(), MspApp.getApplication().getSdkAppId(), userInfo.getUserId(), userInfo.getUserSig(), new TUICallback() {
            @Override
            public void onError(final int errorCode, final String errorMessage) {
                // The error toast is posted to the main thread whichever thread delivers the
                // callback.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.toastLongMessage(getString(R.string.failed_login_tip) + ", errCode = " + errorCode + ", errInfo = " + errorMessage);
                    }
                });
            }

            @Override
            public void onSuccess() {
                goHome();
                MspApp.getApplication().registerPushManually();
            }
        });
    }

    private void goHome() {
        Intent intent = new Intent(this, HomeActivity.class);
        startActivity(intent);
        // Finishing removes this screen, so going back from the home screen does not return to it.
        finish();
    }

    /**
     * 拉起授权页
     *
     * @param timeout
     */
    public void requestToken(int timeout) {
        // The result arrives through tokenListener, set up in initListener.
        verifyHelper.getLoginToken(this, timeout);
        showProgress("正在唤起授权页");
    }

    public void dismissProgress(){
        // The guard covers calls made before showProgress has ever created the dialog.
        if (progressDialog != null) progressDialog.dismiss();
    }

    /**
     * 令牌获取回调
     */
    public void initListener() {
        tokenListener = new UMTokenResultListener() {
            @Override
            public void onTokenSuccess(final String ret) {
                dismissProgress();
                try {
                    UMTokenRet tokenRet = UMTokenRet.fromJson(ret);
                    if ("600001".equals(tokenRet.getCode())) {
                    }

                    // 600000 is the only code acted on: the token is processed, the auth page
                    // released, and a new thread posts the token to the server.
                    if ("600000".equals(tokenRet.getCode())) {
                        loginWithToken(tokenRet.getToken());
                        loginPage.release();

                        final String token = tokenRet.getToken();
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                JSONObject object = new JSONObject();
                                try {
                                    object.putOpt("token", token);
                                    object.putOpt("appkey", UMUtils.getAppkey(OneKeyLoginActivity.this));
                                    object.putOpt("verifyId", verifyHelper.getVerifyId(OneKeyLoginActivity.this));
                                    // postLogin runs on this new thread, with the verify id read
                                    // from the helper.
                                    postLogin(token, verifyHelper.getVerifyId(OneKeyLoginActivity.this));
                                } catch (JSONException e) {
                                }
                            }
                        }).start();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onTokenFailed(String ret) {
                dismissProgress();
                // The login page is closed before the code is checked; parse errors are printed,
                // and the auth page is released in every case.
                verifyHelper.quitLoginPage();
                try {
                    if ("700000".equals(UMTokenRet.fromJson(ret).getCode())) {
                        finish();
                    } else {
                        Toast.makeText(getApplicationContext(), "一键登录失败，请确认有SIM卡，且已开通数据网络", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception ee) {
                    ee.printStackTrace();
                }
                loginPage.release();
            }
        };
        verifyHelper = UMVerifyHelper.getInstance(this, tokenListener);
    }

    /**
     * 在后台线程中处理 token，然后更新界面
     */
    public void loginWithToken(final String token) {
        TaskRunner.execute(new Runnable() {
            @Override
            public void run() {
                TokenStore.handle(token);
                // The text view and the login page are touched only on the main thread, after
                // TokenStore.handle finishes on the background thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        resultText.setText("登陆成功");
                        verifyHelper.quitLoginPage();
                    }
                });
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1002 is handled: result code 1 shows the success text, and any other
        // result finishes the activity.
        if (requestCode == 1002) {
            if (resultCode == 1) {
                resultText.setText("登陆成功");
            } else {
                finish();
            }
        }
    }
}
