package com.tencent.qcloud.tuikit.tuipoll.util;

import android.app.AlertDialog;
import android.content.Context;
import android.util.Log;

import com.tencent.qcloud.tuikit.tuipoll.R;

/**
 * The plug-in's log and its sign-in prompt.
 */
public class PollUtils {
    public static void i(String tag, String msg) {
        Log.i("TUIPoll-" + tag, msg);
    }

    /** Asks the user to sign in to the chat before voting. */
    public static void showLoginDialog(Context context) {
        new AlertDialog.Builder(context)
                .setMessage(R.string.poll_login_first)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
