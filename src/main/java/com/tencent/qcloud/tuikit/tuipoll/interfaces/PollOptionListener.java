package com.tencent.qcloud.tuikit.tuipoll.interfaces;

import com.tencent.qcloud.tuikit.tuipoll.bean.PollBean;

import java.util.List;

/**
 * The list of a poll's options: given the options to show, and told of selections by position.
 */
public interface PollOptionListener {
    void setOptions(List<PollBean.PollOption> options);

    void onOptionSelected(int position);

    void onOptionDeselected(int position);
}
