/*
 * Completes the note conversion for the creator activity. A non-null result is stored in the
 * presenter, and the activity is told the conversion succeeded even when the result is null. On
 * error it logs, shows the message as a toast and closes the activity.
 */
package com.tencent.qcloud.tuikit.tuigroupnote.ui.page;

import com.tencent.imsdk.common.IMLog;
import com.tencent.qcloud.tuicore.component.interfaces.IUIKitCallback;
import com.tencent.qcloud.tuicore.util.ToastUtil;
import com.tencent.qcloud.tuikit.tuigroupnote.bean.GroupNoteBean;
import com.tencent.qcloud.tuikit.tuigroupnote.core.common.util.GroupNoteUtils;
import com.tencent.qcloud.tuikit.tuigroupnote.classicui.page.TUIGroupNoteCreatorActivity;

public class CreatorConvertCallback extends IUIKitCallback {
    public final TUIGroupNoteCreatorActivity activity;

    public CreatorConvertCallback(TUIGroupNoteCreatorActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object data) {
        GroupNoteBean bean = (GroupNoteBean) data;
        if (bean != null) {
            activity.presenter.setNote(bean);
        }
        // This call sits outside the null check, so onConvertSuccess runs even when no note was
        // set on the presenter.
        activity.onConvertSuccess();
    }

    @Override
    public void onError(String module, int errCode, String errMsg) {
        String msg = "convert to group note error:" + errCode + ", msg:" + errMsg;
        IMLog.e(GroupNoteUtils.getTag("TUIGroupNoteCreatorActivity"), msg);
        ToastUtil.toastShortMessage(errMsg);
        activity.finish();
    }
}
