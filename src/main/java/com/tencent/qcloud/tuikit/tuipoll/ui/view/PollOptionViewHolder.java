/*
 * A RecyclerView row for one poll option. The adapter binds it by setting the row's option and
 * linking it to the shared presenter. Taps go to the presenter as a toggle of the option's id, and
 * changes come back through the data handler, which redraws the selection mark and the vote count.
 * Every refresh reads the presenter through the adapter and does nothing while the row has no
 * option or no presenter.
 */
package com.tencent.qcloud.tuikit.tuipoll.ui.view;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.qcloud.tuikit.tuipoll.R;
import com.tencent.qcloud.tuikit.tuipoll.bean.PollBean;
import com.tencent.qcloud.tuikit.tuipoll.interfaces.PollDataHandler;
import com.tencent.qcloud.tuikit.tuipoll.presenter.PollPresenter;

import java.util.HashMap;

/**
 * Row of one option: its index, text, selection mark and vote count. A tap selects the option or
 * takes it back; the row follows the poll through its data handler.
 */
public class PollOptionViewHolder extends RecyclerView.ViewHolder {
    public PollOptionAdapter adapter;
    /**
     * Null until bound; the click, selection and vote methods all check it first.
     */
    public PollBean.PollOption option;
    public TextView indexView;
    public TextView contentView;
    public TextView resultView;
    public View selectIcon;

    public final PollDataHandler dataHandler = new PollDataHandler() {
        @Override
        public void onOptionsLoaded(HashMap<Integer, PollBean.PollOption> optionList) {
            // A fresh option set redraws both the mark and the count from the presenter's current
            // state.
            refreshSelectState();
            refreshVoteInfo();
        }

        @Override
        public void onOptionSelectionChanged(int optionId, boolean selected) {
            setOptionSelected(optionId, selected);
        }
    };

    public PollOptionViewHolder(@NonNull View itemView) {
        super(itemView);
        indexView = itemView.findViewById(R.id.tv_poll_option_index);
        contentView = itemView.findViewById(R.id.tv_poll_option_content);
        resultView = itemView.findViewById(R.id.tv_poll_option_result);
        selectIcon = itemView.findViewById(R.id.iv_poll_option_select);
        // The listener is set once here and reads the row's option at tap time, so a rebound row
        // toggles the option it now shows.
        itemView.setOnClickListener(v -> {
            if (option != null && adapter.presenter != null) {
                adapter.presenter.toggleOption(option.id);
            }
        });
    }

    public void showVoteResult() {
        resultView.setVisibility(View.VISIBLE);
    }

    public void hideVoteResult() {
        resultView.setVisibility(View.GONE);
    }

    /** Marks this row when the option is its own. */
    public void setOptionSelected(int optionId, boolean selected) {
        PollPresenter presenter = adapter.presenter;
        if (option == null || option.id != optionId || presenter == null) {
            return;
        }
        // Picks the multi or single icon pair from the poll's mode, then the selected or
        // unselected icon within that pair.
        if (presenter.isMultipleChoice()) {
            selectIcon.setBackgroundResource(selected ? R.drawable.poll_option_multi_selected_icon : R.drawable.poll_option_multi_unselected_icon);
        } else {
            selectIcon.setBackgroundResource(selected ? R.drawable.poll_option_single_selected_icon : R.drawable.poll_option_single_unselected_icon);
        }
    }

    public void refreshSelectState() {
        if (option != null && adapter.presenter != null) {
            // The row counts as selected when the presenter's selected ids hold its option's id,
            // for example id 2 with the selection {2, 5}.
            setOptionSelected(option.id, adapter.presenter.getSelectedOptionIds().contains(option.id));
        }
    }

    /** The count, shown to the creator, and to everyone once voted or ended. */
    public void refreshVoteInfo() {
        PollPresenter presenter = adapter.presenter;
        if (option == null || presenter == null) {
            return;
        }
        // The text is set on every refresh, but the view is made visible only in the cases below.
        resultView.setText(resultView.getResources().getString(R.string.poll_vote_count, option.voteCount));
        if (presenter.isVoteActive() || presenter.hasVoted() || presenter.isEnded()) {
            showVoteResult();
        }
    }
}
