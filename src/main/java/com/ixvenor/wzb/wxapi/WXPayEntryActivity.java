/*
 * Receives WeChat payment results and reports a successful payment to the rest of the app. It
 * creates its own IWXAPI and passes each launching or new intent to it, which calls back onReq or
 * onResp. Only an ERR_OK response of type COMMAND_PAY_BY_WX posts NoticeEvent "success" on
 * EventBus. Every response then closes the activity.
 */
package com.ixvenor.wzb.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import app.network.NoticeEvent;

import org.greenrobot.eventbus.EventBus;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private static final String TAG = "WXPayEntryActivity";

    private IWXAPI wxApi;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Unlike WXEntryActivity, this builds its own IWXAPI instead of taking the shared one from
        // MspApp.
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        wxApi.handleIntent(getIntent(), this);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the newest intent before it is handled.
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {

        String result = "";
        // Failed, unsupported and cancelled results fall through without posting any event, so
        // subscribers hear only about success.
        switch (resp.errCode) {

            case BaseResp.ErrCode.ERR_SENT_FAILED:
                break;
            case BaseResp.ErrCode.ERR_UNSUPPORT:
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                break;
            case BaseResp.ErrCode.ERR_OK:
                switch (resp.getType()) {
                    case ConstantsAPI.COMMAND_PAY_BY_WX:

                        result = "ppppay:" + resp.toString();
                        EventBus.getDefault().post(NoticeEvent.of("success"));
                        break;
                    default:
                        break;
                }

                break;
            default:
                result = "";
                break;
        }

        // None of these branches does anything; the activity's behaviour depends only on the
        // switch above.
        switch (resp.getType()) {
            case ConstantsAPI.COMMAND_GETMESSAGE_FROM_WX:
                break;
            case ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX:
                break;
            case ConstantsAPI.COMMAND_LAUNCH_BY_WX:
                break;
            case ConstantsAPI.COMMAND_SENDAUTH:
                break;
            case ConstantsAPI.COMMAND_PAY_BY_WX:

                break;

            default:
                break;
        }
        // Runs after every response, whatever its code or type, so the activity never stays open
        // after a result.
        finish();
    }
}
