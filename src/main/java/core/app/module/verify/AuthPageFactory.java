/*
 * Picks the auth page for a UI type; every type, FULL_PORT or any other, gets a portrait page on
 * the given activity and helper.
 */
package core.app.module.verify;

import android.app.Activity;
import android.content.pm.ActivityInfo;

import com.ixvenor.wzb.uverify.Constant;
import com.umeng.umverify.UMVerifyHelper;

public class AuthPageFactory {

    public static AuthPage create(Constant.UI_TYPE type, Activity activity, UMVerifyHelper helper) {
        switch (type) {
            case FULL_PORT:
            default:
                return new AuthPage(activity, helper, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }
}
