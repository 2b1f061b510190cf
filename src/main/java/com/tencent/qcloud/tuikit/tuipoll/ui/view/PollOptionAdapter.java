/*
 * Lists the poll's options in a RecyclerView. Each bind draws the option's index and text, the
 * single- or multiple-choice unselected icon, the result area and the current selection, all read
 * from the shared presenter field. The list is replaced through setOptions, which
 * ShowOptionsClickListener calls through presenter.optionListener. The selection callbacks do
 * nothing here.
 */
package com.tencent.qcloud.tuikit.tuipoll.ui.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.qcloud.tuikit.tuipoll.R;
import com.tencent.qcloud.tuikit.tuipoll.bean.PollBean;
import com.tencent.qcloud.tuikit.tuipoll.interfaces.PollOptionListener;
import com.tencent.qcloud.tuikit.tuipoll.presenter.PollPresenter;

import java.util.ArrayList;
import java.util.List;

public class PollOptionAdapter extends RecyclerView.Adapter implements PollOptionListener {
    public List<PollBean.PollOption> options = new ArrayList<>();
    /**
     * Must be set before binding: while it is null, rows show only index and text, with no icon,
     * results, selection or data handler.
     */
    public PollPresenter presenter;

    @Override
    public void setOptions(List<PollBean.PollOption> options) {
        // The given list is kept as is, not copied, and notifyDataSetChanged rebinds every row.
        this.options = options;
        notifyDataSetChanged();
    }

    @Override
    public void onOptionSelected(int position) {

    }

    @Override
    public void onOptionDeselected(int position) {
    }

    @Override
    public int getItemCount() {
        return options.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater lf = LayoutInflater.from(parent.getContext());
        View view = lf.inflate(R.layout.poll_message_list_item_layout, parent, false);
        PollOptionViewHolder holder = new PollOptionViewHolder(view);
        // Each holder keeps a reference back to this adapter, and onBindViewHolder uses it to
        // reach the presenter.
        holder.adapter = this;
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        PollBean.PollOption data = options.get(position);
        PollOptionViewHolder viewHolder = (PollOptionViewHolder) holder;
        if (data != null) {
            viewHolder.option = data;
            viewHolder.indexView.setText(String.valueOf(data.index));
            viewHolder.contentView.setText(data.content);
            PollPresenter itemPresenter = viewHolder.adapter.presenter;
            if (itemPresenter != null) {
                if (itemPresenter.isMultipleChoice()) {
                    viewHolder.selectIcon.setBackgroundResource(R.drawable.poll_option_multi_unselected_icon);
                } else {
                    viewHolder.selectIcon.setBackgroundResource(R.drawable.poll_option_single_unselected_icon);
                }
                if (viewHolder.adapter.presenter.isVoteActive()) {
                    viewHolder.showVoteResult();
                } else {
                    viewHolder.hideVoteResult();
                }
                // Every selected id is marked on the holder before refreshSelectState and
                // refreshVoteInfo run, so both see the current selection.
                for (Integer optionId : viewHolder.adapter.presenter.getSelectedOptionIds()) {
                    viewHolder.setOptionSelected(optionId.intValue(), true);
                }
                viewHolder.refreshSelectState();
                viewHolder.refreshVoteInfo();
                PollPresenter currentPresenter = viewHolder.adapter.presenter;
                // The holder's data handler is passed to addPollDataHandler on every bind, so the
                // row is hooked to later poll data events.
                if (currentPresenter != null) {
                    currentPresenter.addPollDataHandler(viewHolder.dataHandler);
                }
            }
        }
    }
}
