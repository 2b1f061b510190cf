/*
 * Expands a partly shown poll to its full option list when the show-more button is tapped, then
 * hides that button and redraws the count visibility, the count text and the action buttons, in
 * that order.
 */
package com.tencent.qcloud.tuikit.tuipoll.ui.view;

import android.view.View;
import android.widget.TextView;

import com.tencent.qcloud.tuikit.tuipoll.bean.PollBean;
import com.tencent.qcloud.tuikit.tuipoll.presenter.PollPresenter;

import java.util.List;

public class ShowOptionsClickListener implements View.OnClickListener {
    private final PollViewUpdater viewUpdater;
    private final PollPresenter presenter;
    private final TextView button;
    private final View rootView;

    public ShowOptionsClickListener(PollViewUpdater viewUpdater, PollPresenter presenter, TextView button, View rootView) {
        this.viewUpdater = viewUpdater;
        this.presenter = presenter;
        this.button = button;
        this.rootView = rootView;
    }

    @Override
    public void onClick(View v) {
        // The flag is cleared before getOptions is called, and the result goes to the presenter's
        // option listener; for PollOptionAdapter that replaces its rows and rebinds them all.
        presenter.model.pollBean.setShowSomeOptions(false);
        List<PollBean.PollOption> options = presenter.getOptions();
        presenter.optionListener.setOptions(options);
        button.setVisibility(View.GONE);
        viewUpdater.updateParticipantCountVisibility(rootView, presenter);
        viewUpdater.updateParticipantCount(rootView, presenter);
        viewUpdater.updateActionButtons(rootView, presenter);
    }
}
