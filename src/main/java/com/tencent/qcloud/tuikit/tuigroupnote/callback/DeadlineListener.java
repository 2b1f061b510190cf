package com.tencent.qcloud.tuikit.tuigroupnote.callback;

/**
 * Told when the note's deadline, the user's edit state or the notify setting changes.
 */
public abstract class DeadlineListener {
    public void onDeadlineChanged(long mills) {
    }

    public void onEditStateChanged(boolean isEditEnabled) {
    }

    public void onVisibilityChanged(boolean isVisible) {
    }
}
