/*
 * Handles the creator's submit button. Before the note exists, it checks the deadline, the
 * modified item count, and the title or description, then invokes ability 8192 through
 * AbilityCallback. Once the note exists, it saves through the presenter. Both paths share one
 * callback that finishes the activity on success, sends the user to login on error code -2, and
 * shows any other error as a toast.
 */
package com.tencent.qcloud.tuikit.tuigroupnote.ui.page;

import android.text.TextUtils;
import android.view.View;

import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.qcloud.tuicore.TUILogin;
import com.tencent.qcloud.tuicore.component.interfaces.IUIKitCallback;
import com.tencent.qcloud.tuicore.util.ToastUtil;
import com.tencent.qcloud.tuikit.tuigroupnote.R;
import com.tencent.qcloud.tuikit.tuigroupnote.core.common.util.GroupNoteUtils;
import com.tencent.qcloud.tuikit.tuigroupnote.callback2.AbilityCallback;
import com.tencent.qcloud.tuikit.tuigroupnote.callback2.GroupNotePresenter;
import com.tencent.qcloud.tuikit.tuigroupnote.classicui.page.TUIGroupNoteCreatorActivity;

public class CreatorSubmitClickListener implements View.OnClickListener {
    public final TUIGroupNoteCreatorActivity activity;

    public CreatorSubmitClickListener(TUIGroupNoteCreatorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        IUIKitCallback callback = new IUIKitCallback() {
            @Override
            public void onSuccess(Object data) {
                activity.finish();
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                // Only code -2 leads to the login screen; every other code, including the -1 from
                // the local checks below, shows its message.
                if (errCode == -2) {
                    GroupNoteUtils.jumpToLogin(activity);
                } else {
                    ToastUtil.toastShortMessage(errMsg);
                }
            }
        };

        GroupNotePresenter presenter = activity.presenter;

        // No original message id means the note has not been created yet.
        boolean isFirstPage = presenter.model.groupNote.getOriginalMessageID() == null;
        if (isFirstPage) {
            long deadline = presenter.settings.deadline;

            // A deadline of 0 or less skips this check. Otherwise the deadline must be later than
            // server time in milliseconds; for example, server time 100 s is 100,000 ms, so a
            // deadline of 99,999 fails.
            if (deadline > 0 && V2TIMManager.getInstance().getServerTime() * 1000  > deadline) {
                GroupNoteUtils.notifyError(callback, -1,
                        TUILogin.getAppContext().getResources().getString(R.string.group_note_deadline_must_be_later));
                return;
            }

            // Allows at most 19 modified items: 19 passes, 20 fails.
            if (presenter.modifiedItems.size() > 19) {
                GroupNoteUtils.notifyError(callback, -1,
                        TUILogin.getAppContext().getResources().getString(R.string.group_note_item_exceeded_max_count));
                return;
            }

            // Fails only when both title and description are empty; either one alone is enough.
            if (TextUtils.isEmpty(presenter.model.groupNote.getTitle()) && TextUtils.isEmpty(presenter.model.groupNote.getDescription())) {
                GroupNoteUtils.notifyError(callback, -1,
                        TUILogin.getAppContext().getResources().getString(R.string.group_note_title_cannot_be_empty));
                return;
            }

            AbilityCallback mAbilityCallback = new AbilityCallback(presenter, callback);
            GroupNoteUtils.invokeAbility(8192L, mAbilityCallback);
        } else {
            presenter.saveNote(callback);
        }
    }

}
