package com.tencent.qcloud.tuikit.tuigroupnote.core.common.util;

import android.app.Activity;
import android.app.AlertDialog;

import com.tencent.qcloud.tuicore.component.interfaces.IUIKitCallback;
import com.tencent.qcloud.tuikit.tuigroupnote.R;

/**
 * The plug-in's helpers: log tags, answering callbacks, and its abilities.
 */
public class GroupNoteUtils {
    public static String getTag(String name) {
        return "TUIGroupNote-" + name;
    }

    public static void notifyError(IUIKitCallback callback, int code, String desc) {
        if (callback != null) {
            callback.onError("TUIGroupNote", code, desc);
        }
    }

    public static <T> void callbackSuccess(IUIKitCallback<T> callback, T data) {
        if (callback != null) {
            callback.onSuccess(data);
        }
    }

    /** The plug-in's own ability to make notes in a group: there whenever the plug-in is. */
    public static void invokeAbility(long ability, IUIKitCallback<Boolean> callback) {
        callback.onSuccess(true);
    }

    /** The paid ability that lifts the free limits: not unlocked here. */
    public static void checkAbility(long ability, IUIKitCallback<Boolean> callback) {
        callback.onSuccess(false);
    }

    /** Tells the user that the free limits are reached and the full plug-in needs a signed-in purchase. */
    public static void jumpToLogin(Activity activity) {
        new AlertDialog.Builder(activity)
                .setMessage(R.string.group_note_free_limit_reached)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
