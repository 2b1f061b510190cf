/*
 * Completes the conversion to a GroupNoteBean for the note activity. On success it stores the note
 * in the activity's presenter and then hands that presenter to the content layout. A null result
 * or an error is only logged, and the layout is left untouched.
 */
package com.tencent.qcloud.tuikit.tuigroupnote.ui.page;

import com.tencent.imsdk.common.IMLog;
import com.tencent.qcloud.tuicore.component.interfaces.IUIKitCallback;
import com.tencent.qcloud.tuikit.tuigroupnote.bean.GroupNoteBean;
import com.tencent.qcloud.tuikit.tuigroupnote.core.common.util.GroupNoteUtils;
import com.tencent.qcloud.tuikit.tuigroupnote.classicui.page.TUIGroupNoteActivity;

public class ConvertToNoteCallback extends IUIKitCallback {
    public final TUIGroupNoteActivity activity;

    public ConvertToNoteCallback(TUIGroupNoteActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object data) {
        GroupNoteBean bean = (GroupNoteBean) data;
        if (bean == null) {
            IMLog.e(GroupNoteUtils.getTag("TUIGroupNoteActivity"),"convert to group note error");
            return;
        }
        activity.presenter.setNote(bean);
        // setNote runs first, so the content layout receives a presenter that already holds the
        // note.
        activity.contentLayout.setPresenter(activity.presenter);
    }

    @Override
    public void onError(String module, int errCode, String errMsg) {
        String msg = "convert to group note error:" + errCode + ", msg:" + errMsg;
        IMLog.e(GroupNoteUtils.getTag("TUIGroupNoteActivity"), msg);
    }
}
