/*
 * Builds a fresh presenter for the message on each bind and wires the card to it. The option
 * list's adapter and the presenter point at each other, so row taps reach the presenter and option
 * changes reach the rows. A data handler, an extensions load and a group-info load then update the
 * card as their answers arrive. The presenter is left in the card's tag.
 */
package com.tencent.qcloud.tuikit.tuipoll.ui.view;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.qcloud.tuikit.tuipoll.R;
import com.tencent.qcloud.tuikit.tuipoll.presenter.PollPresenter;

/**
 * Binds the poll card (poll_message_layout) to a poll message: its title and options, the votes
 * and the participants kept up to date from the message's extensions. The card's tag holds its
 * presenter.
 */
public class PollMessageBinder {

    public final void bindPollMessage(View card, V2TIMMessage message) {
        PollPresenter presenter = new PollPresenter(message);
        PollViewUpdater updater = new PollViewUpdater();
        ((TextView) card.findViewById(R.id.tv_poll_title)).setText(presenter.model.pollBean.title);
        PollOptionAdapter adapter = new PollOptionAdapter();
        // Both links are set before the rows are filled, since a row's tap and its refresh do
        // nothing while the adapter has no presenter.
        adapter.presenter = presenter;
        presenter.optionListener = adapter;
        RecyclerView options = card.findViewById(R.id.rv_poll_options);
        options.setLayoutManager(new LinearLayoutManager(card.getContext()));
        options.setAdapter(adapter);
        adapter.setOptions(presenter.getOptions());
        TextView showAll = card.findViewById(R.id.btn_show_all_options);
        // The button appears only when the poll shows some of its options, not all of them.
        showAll.setVisibility(presenter.model.pollBean.isShowSomeOptions() ? View.VISIBLE : View.GONE);
        showAll.setOnClickListener(new ShowOptionsClickListener(updater, presenter, showAll, card));
        // The handler is added before the loads start, so data they bring back can reach the card.
        presenter.addPollDataHandler(new PollDataCallback(updater, presenter, card));
        updater.updateParticipantCountVisibility(card, presenter);
        presenter.loadExtensions(new ExtensionCallback(updater, presenter, card));
        presenter.loadGroupInfo(new GroupInfoCallback(updater, card, presenter));
        card.setTag(presenter);
    }
}
