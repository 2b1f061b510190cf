/*
 * Publishes the note from the note activity. A click saves through the presenter; the activity
 * finishes on success, opens login on error code -2, and shows any other error message as a toast.
 */
package com.tencent.qcloud.tuikit.tuigroupnote.ui.page;

import android.view.View;

import com.tencent.qcloud.tuicore.component.interfaces.IUIKitCallback;
import com.tencent.qcloud.tuicore.util.ToastUtil;
import com.tencent.qcloud.tuikit.tuigroupnote.core.common.util.GroupNoteUtils;
import com.tencent.qcloud.tuikit.tuigroupnote.classicui.page.TUIGroupNoteActivity;

public class PublishClickListener implements View.OnClickListener {
    public final TUIGroupNoteActivity activity;

    public PublishClickListener(TUIGroupNoteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

        // Each click starts its own save with a fresh callback, and the activity finishes only
        // after the presenter reports success.
        activity.presenter.saveNote(new IUIKitCallback() {
            @Override
            public void onSuccess(Object data) {
                activity.finish();
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                if (errCode == -2) {
                    GroupNoteUtils.jumpToLogin(activity);
                } else {
                    ToastUtil.toastShortMessage(errMsg);
                }
            }
        });
    }
}
