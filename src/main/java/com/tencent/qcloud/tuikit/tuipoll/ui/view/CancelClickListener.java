/*
 * Leaves vote-editing mode when the cancel button is tapped: it clears the presenter's editing
 * flag, hides the confirm row and shows the submit button again, reversing what EditClickListener
 * does.
 */
package com.tencent.qcloud.tuikit.tuipoll.ui.view;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.qcloud.tuikit.tuipoll.presenter.PollPresenter;

public class CancelClickListener implements View.OnClickListener {
    private final PollPresenter presenter;
    private final LinearLayout layout;
    private final TextView textView;

    public CancelClickListener(PollViewUpdater viewUpdater, PollPresenter presenter, LinearLayout layout, TextView textView) {
        this.presenter = presenter;
        this.layout = layout;
        this.textView = textView;
    }

    @Override
    public void onClick(View v) {
        // updateActionButtons reads this flag on later refreshes to decide whether the confirm row
        // or the submit button is shown.
        presenter.setEditing(false);
        layout.setVisibility(View.GONE);
        textView.setVisibility(View.VISIBLE);
    }
}
