package core.app.module.verify;

import android.app.Activity;

import com.umeng.commonsdk.utils.UMUtils;
import com.umeng.umverify.UMVerifyHelper;

/**
 * The one-key login's auth page: sets the helper up for this app and keeps the page's orientation.
 */
public class AuthPage {
    protected final Activity activity;
    protected final UMVerifyHelper helper;
    private final int orientation;

    public AuthPage(Activity activity, UMVerifyHelper helper, int orientation) {
        this.activity = activity;
        this.helper = helper;
        this.orientation = orientation;
    }

    public void configure() {
        activity.setRequestedOrientation(orientation);
        helper.setAuthSDKInfo(UMUtils.getAppkey(activity));
    }

    public void onResume() {
        activity.setRequestedOrientation(orientation);
    }

    /** Stops the page hearing token results. */
    public void release() {
        helper.setAuthListener(null);
    }
}
