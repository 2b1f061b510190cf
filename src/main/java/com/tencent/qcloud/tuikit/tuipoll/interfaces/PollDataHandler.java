package com.tencent.qcloud.tuikit.tuipoll.interfaces;

import com.tencent.qcloud.tuikit.tuipoll.bean.PollBean;

import java.util.HashMap;

/**
 * Told when the poll's votes are read anew, and when the user's selection changes.
 */
public abstract class PollDataHandler {
    public void onOptionsLoaded(HashMap<Integer, PollBean.PollOption> optionList) {
    }

    public void onOptionSelectionChanged(int optionId, boolean selected) {
    }
}
