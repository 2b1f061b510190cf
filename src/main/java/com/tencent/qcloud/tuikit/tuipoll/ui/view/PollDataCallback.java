/*
 * Listens for poll data changes and keeps the submit button and participant count in step with
 * them. After options load it applies the ended or already-voted look. After each selection change
 * it enables the submit button only while at least one option is selected.
 */
package com.tencent.qcloud.tuikit.tuipoll.ui.view;

import android.view.View;
import android.widget.TextView;

import com.tencent.qcloud.tuikit.tuipoll.R;
import com.tencent.qcloud.tuikit.tuipoll.bean.PollBean;
import com.tencent.qcloud.tuikit.tuipoll.interfaces.PollDataHandler;
import com.tencent.qcloud.tuikit.tuipoll.presenter.PollPresenter;

import java.util.HashMap;

public class PollDataCallback extends PollDataHandler {

    private final PollViewUpdater viewUpdater;
    private final PollPresenter presenter;
    private final View rootView;

    public PollDataCallback(PollViewUpdater viewUpdater, PollPresenter presenter, View rootView) {
        this.viewUpdater = viewUpdater;
        this.presenter = presenter;
        this.rootView = rootView;
    }

    @Override
    public void onOptionsLoaded(HashMap<Integer, PollBean.PollOption> optionList) {
        // An ended poll gets the ended layout unless the vote is closed; an open poll that this
        // user already voted in shows the voted button and leaves editing mode. The count is
        // refreshed in every case.
        if (presenter.isEnded()) {
            if (!presenter.isVoteClosed()) {
                viewUpdater.updateEndedState(rootView, presenter);
            }
        } else {
            if (!presenter.isVoteClosed() && presenter.hasVoted()) {
                TextView view = rootView.findViewById(R.id.btn_submit_now);
                viewUpdater.setVotedState(view);
                presenter.setEditing(false);
            }
        }
        viewUpdater.updateParticipantCount(rootView, presenter);
    }

    @Override
    public void onOptionSelectionChanged(int optionId, boolean selected) {
        // The button changes only when isVoteActive is false; for example, deselecting the last of
        // two selected options leaves zero ids and disables it.
        if (!presenter.isVoteActive()) {
            TextView view = rootView.findViewById(R.id.btn_submit_now);
            if (presenter.getSelectedOptionIds().size() == 0) {
                viewUpdater.setSubmitButtonState(view, false);
            } else {
                viewUpdater.setSubmitButtonState(view, true);
            }
        }
    }
}
