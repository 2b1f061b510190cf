/*
 * Deadline listener for the creator's settings layout. It passes each deadline change straight to
 * the layout and ignores edit-state and visibility changes.
 */
package com.tencent.qcloud.tuikit.tuigroupnote.adapter;

import com.tencent.qcloud.tuikit.tuigroupnote.callback.DeadlineListener;
import com.tencent.qcloud.tuikit.tuigroupnote.classicui.widget.GroupNoteCreatorSettingsLayout;

public class SettingsLayoutCallback extends DeadlineListener {
    public final GroupNoteCreatorSettingsLayout layout;

    public SettingsLayoutCallback(GroupNoteCreatorSettingsLayout layout) {
        super();
        this.layout = layout;
    }

    @Override
    public void onEditStateChanged(boolean isEditEnabled) {
    }

    @Override
    public void onVisibilityChanged(boolean isVisible) {

    }

    @Override
    public void onDeadlineChanged(long mills) {
        // Unlike ContentLayoutCallback, this applies the deadline without comparing it with server
        // time.
        layout.setDeadline(mills);
    }

}
