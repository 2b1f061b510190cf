package com.tencent.qcloud.tuikit.tuigroupnote.callback;

/**
 * Runs its work each time the note's items are refreshed.
 */
public abstract class RefreshListener {
    public abstract void execute();

    public void onRefresh() {
        execute();
    }
}
