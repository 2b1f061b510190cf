/*
 * Enters vote-editing mode when the submit button is tapped before voting: it sets the presenter's
 * editing flag, shows the confirm/cancel row and hides the submit button; CancelClickListener and
 * ConfirmClickListener undo this.
 */
package com.tencent.qcloud.tuikit.tuipoll.ui.view;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.qcloud.tuikit.tuipoll.presenter.PollPresenter;

public class EditClickListener implements View.OnClickListener {
    private final PollPresenter presenter;
    private final LinearLayout layout;
    private final TextView textView;

    public EditClickListener(PollViewUpdater viewUpdater, PollPresenter presenter, LinearLayout layout, TextView textView) {
        this.presenter = presenter;
        this.layout = layout;
        this.textView = textView;
    }

    @Override
    public void onClick(View v) {
        presenter.setEditing(true);
        layout.setVisibility(View.VISIBLE);
        textView.setVisibility(View.GONE);
    }
}
