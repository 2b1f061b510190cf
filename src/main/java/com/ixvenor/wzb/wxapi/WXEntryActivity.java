/*
 * Receives callbacks from the WeChat OpenSDK and turns a successful login authorization into a
 * server login. onCreate and onNewIntent pass the launching intent to the app-wide IWXAPI, which
 * calls back onReq or onResp on this activity. An auth response sends its code to "User/wxlogin"
 * through the inherited post, and the activity stays open until that callback updates UserBean,
 * posts a StatusEvent and closes it. Every other response closes the activity at once.
 */
package com.ixvenor.wzb.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.kongzue.baseokhttp.util.JsonMap;
import com.ixvenor.wzb.MspApp;
import com.ixvenor.wzb.tools.ConnectionManager;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import app.net.http.callback.HttpCallback;
import app.network.StatusEvent;
import app.data.UserBean;
import app.shared.core.util.CacheStore;

import org.greenrobot.eventbus.EventBus;

import org.json.JSONException;
import org.json.JSONStringer;

public class WXEntryActivity extends ConnectionManager implements IWXAPIEventHandler {
    private static final int REQUEST_CODE = 0x21020001;
    private IWXAPI wxApi;
    private CacheStore helper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        helper = CacheStore.getInstance(this);
        MspApp app = MspApp.getApplication();
        // The IWXAPI instance comes from MspApp, so it is shared with the rest of the app rather
        // than created here.
        wxApi = app.getWxApi();
        // handleIntent calls back into onReq or onResp with this activity as handler; any
        // exception is printed and not rethrown.
        try {
            wxApi.handleIntent(getIntent(), this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return the newest intent rather than the one that
        // first created the activity.
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        // Incoming requests are not processed; the activity just closes.
        finish();
    }

    @Override
    public void onResp(BaseResp baseResp) {

        String result = "";
        // Only the auth branch clears this flag, so the login callback, not onResp, closes the
        // activity in that case.
        Boolean finish = true;
        // Any non-OK response, such as a cancel or a denial, skips the switch and finishes
        // straight away.
        if (baseResp.errCode == BaseResp.ErrCode.ERR_OK) {
            switch (baseResp.getType()) {
                case ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM:

                    WXLaunchMiniProgram.Resp launchMiniProResp = (WXLaunchMiniProgram.Resp) baseResp;
                    String extraData = launchMiniProResp.extMsg; //对应小程序组件 <button open-type="launchApp"
                    // binderror="launchAppError" bindlaunchapp="bindLaunchApp"> 中的app-parameter 属性

                    break;
                case ConstantsAPI.COMMAND_SENDAUTH:
                    finish = false;
                    String code = ((SendAuth.Resp) baseResp).code;
                    loginWithWxCode(code);
                    break;

                case ConstantsAPI.COMMAND_PAY_BY_WX:

                    result = "ppppay:" + baseResp.toString();

                    break;
                default:
                    break;
            }
        }
        if (finish) {
            finish();
        }
    }

    private void loginWithWxCode(final String code) {

        try {
            // Builds the request body, so code "abc" gives {"code":"abc"}.
            JSONStringer out = new JSONStringer();
            out.object();
            out.key("code").value(code);
            out.endObject();
            post(out.toString(),
                    "User/wxlogin", new HttpCallback() {
                        @Override
                        public void onResponse(JsonMap map, Exception e) {

                            // progressHud is inherited from ConnectionManager and is dismissed
                            // only when it exists and is showing.
                            if (WXEntryActivity.this.progressHud != null&&WXEntryActivity.this.progressHud.isShowing()) {
                                WXEntryActivity.this.progressHud.dismiss();
                            }
                            // Profile fields are updated only when the server's "result" is "yes";
                            // the avatar is read from the "avator" key.
                            if (map.getString("result").equals("yes")) {
                                UserBean.instance.setPrivacy("yes");
                                UserBean.instance.setAvatar(map.getString("avator"));
                                UserBean.instance.setNickName(map.getString("nickname"));
                                EventBus.getDefault().post(StatusEvent.of("bindwx", 3));
                            }
                            // The server's "str" message is shown on both success and failure
                            // before closing.
                            Toast.makeText(WXEntryActivity.this, map.getString("str"), Toast.LENGTH_LONG).show();
                            finishActivity();
                        }
                    });
        } catch (JSONException e) {
            // If the body cannot be built, nothing is sent and the activity stays open, because
            // onResp left finish false.
            e.printStackTrace();
        } catch (Exception e) {

        }

    }


    private void finishActivity() {
        finish();
    }
}
