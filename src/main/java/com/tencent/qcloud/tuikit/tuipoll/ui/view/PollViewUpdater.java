/*
 * Switches the poll message's footer between its states by showing, hiding, restyling and wiring
 * views found under a root view, reading every decision from a PollPresenter. updateActionButtons
 * is the main entry point. An ended poll goes to updateEndedState. A poll where isVoteActive holds
 * gets the resend/stop row plus the edit/confirm flow. Any other poll gets a plain submit button.
 * The click listeners and callbacks in this package call back into these methods after user
 * actions and data loads.
 */
package com.tencent.qcloud.tuikit.tuipoll.ui.view;

import android.content.res.Resources;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.qcloud.tuikit.tuipoll.R;
import com.tencent.qcloud.tuikit.tuipoll.presenter.PollPresenter;

public class PollViewUpdater {

    /**
     * Shows the ended button and hides the resend and confirm rows. With isVoteActive the submit
     * row stays visible and the ended button takes the resend border and participant text color;
     * otherwise the submit row is hidden and the ended button gets the disabled border with white
     * text.
     */
    public final void updateEndedState(View rootView, PollPresenter presenter) {
        TextView submitButton = rootView.findViewById(R.id.btn_submit_now);
        // This disables the button and resets its label first. The voted branch below may then
        // overwrite the label, so an ended poll does not leave the submit button enabled.
        setSubmitButtonState(submitButton, false);
        TextView endedButton = rootView.findViewById(R.id.btn_ended);
        endedButton.setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.ll_resend_layout).setVisibility(View.GONE);
        rootView.findViewById(R.id.ll_confirm_layout).setVisibility(View.GONE);
        RelativeLayout submitLayout = rootView.findViewById(R.id.rl_submit_layout);
        if (presenter.isVoteActive()) {
            submitLayout.setVisibility(View.VISIBLE);
            submitButton.setVisibility(View.VISIBLE);
            if (presenter.hasVoted()) {
                setVotedState(submitButton);
            } else {
                setSubmitButtonState(submitButton, false);
            }
            endedButton.setBackgroundResource(R.drawable.poll_resend_button_border);
            int textColor = endedButton.getResources().getColor(R.color.poll_message_participant_text_color);
            endedButton.setTextColor(textColor);
        } else {
            submitLayout.setVisibility(View.GONE);
            endedButton.setBackgroundResource(R.drawable.poll_btn_publish_disable_border);
            endedButton.setTextColor(endedButton.getResources().getColor(com.tencent.qcloud.tuicore.R.color.white));
        }
    }

    /**
     * Writes nothing while the bean has no group info. For example, 10 members and 3 entries in
     * the participant list give the invited label with 10, two spaces, then the responded label
     * with 3.
     */
    public final void updateParticipantCount(View rootView, PollPresenter presenter) {
        if (presenter.model.pollBean.getV2TIMGroupInfo() != null) {
            TextView tvParticipantCount = rootView.findViewById(R.id.tv_participants_count);
            // When isVoteActive is false the text is blanked unless count visibility is on and the
            // poll has either ended or been voted in by this user.
            if (!presenter.isVoteActive()) {
                if (!presenter.isParticipantCountVisible()) {
                    tvParticipantCount.setText("");
                    return;
                }
                if (!presenter.isEnded() && !presenter.hasVoted()) {
                    tvParticipantCount.setText("");
                    return;
                }
            }
            Resources res = rootView.getResources();
            String sTotal = res.getString(R.string.poll_invited_participants) + presenter.model.pollBean.getV2TIMGroupInfo().getMemberCount();
            String sVoted = res.getString(R.string.poll_responded_participants) + presenter.model.pollBean.getParticipantList().size();
            tvParticipantCount.setText(sTotal + "  " + sVoted);
        }
    }

    public final void updateParticipantCountVisibility(View rootView, PollPresenter presenter) {
        TextView tvParticipantCount = rootView.findViewById(R.id.tv_participants_count);
        // Only visibility changes here; the text comes from updateParticipantCount, and
        // ShowOptionsClickListener runs this method first, then that one.
        if (presenter.isVoteActive() || presenter.isParticipantCountVisible()) {
            tvParticipantCount.setVisibility(View.VISIBLE);
        } else {
            tvParticipantCount.setVisibility(View.GONE);
        }
    }

    public final void updateActionButtons(View rootView, PollPresenter presenter) {
        if (presenter.isEnded()) {
            updateEndedState(rootView, presenter);
        } else if (presenter.isVoteActive()) {
            // The button is enabled here, then hidden, restyled as voted, or left as it is by the
            // editing checks below.
            TextView submitButton = rootView.findViewById(R.id.btn_submit_now);
            setSubmitButtonState(submitButton, true);
            rootView.findViewById(R.id.rl_submit_layout).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.btn_ended).setVisibility(View.GONE);
            rootView.findViewById(R.id.ll_resend_layout).setVisibility(View.VISIBLE);
            LinearLayout confirmLayout = rootView.findViewById(R.id.ll_confirm_layout);
            View btnResend = rootView.findViewById(R.id.btn_resend);
            rootView.findViewById(R.id.btn_resend).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.btn_stop_vote).setVisibility(View.VISIBLE);
            // setOnClickListener replaces any earlier listener, so repeated refreshes do not stack
            // handlers.
            btnResend.setOnClickListener(new ResendClickListener(this, presenter, rootView));
            rootView.findViewById(R.id.btn_stop_vote).setOnClickListener(new StopVoteClickListener(this, presenter));
            // In editing mode, a vote that has already gone through ends editing and shows the
            // voted button; otherwise the confirm row takes the submit button's place.
            if (presenter.isEditing()) {
                if (presenter.hasVoted()) {
                    confirmLayout.setVisibility(View.GONE);
                    submitButton.setVisibility(View.VISIBLE);
                    setVotedState(submitButton);
                    presenter.setEditing(false);
                } else {
                    confirmLayout.setVisibility(View.VISIBLE);
                    submitButton.setVisibility(View.GONE);
                }
            } else {
                // Before voting, the submit button opens the editing row, and its confirm and
                // cancel buttons get listeners that share the same confirm row and submit button.
                if (!presenter.hasVoted()) {
                    confirmLayout.setVisibility(View.GONE);
                    submitButton.setVisibility(View.VISIBLE);
                    submitButton.setOnClickListener(new EditClickListener(this, presenter, confirmLayout, submitButton));
                    rootView.findViewById(R.id.btn_confirm).setOnClickListener(new ConfirmClickListener(this, presenter, submitButton, confirmLayout, rootView));
                    rootView.findViewById(R.id.btn_cancel).setOnClickListener(new CancelClickListener(this, presenter, confirmLayout, submitButton));
                } else {
                    confirmLayout.setVisibility(View.GONE);
                    submitButton.setVisibility(View.VISIBLE);
                    setVotedState(submitButton);
                }
            }
        } else {
            // All other polls hide the ended, confirm and resend views. The submit button shows
            // the voted look, or the vote-now label enabled only while at least one option is
            // selected, and a tap submits directly.
            rootView.findViewById(R.id.btn_ended).setVisibility(View.GONE);
            rootView.findViewById(R.id.ll_confirm_layout).setVisibility(View.GONE);
            rootView.findViewById(R.id.ll_resend_layout).setVisibility(View.GONE);
            RelativeLayout submitLayout = rootView.findViewById(R.id.rl_submit_layout);
            submitLayout.setVisibility(View.VISIBLE);
            TextView submitButton = rootView.findViewById(R.id.btn_submit_now);
            submitButton.setVisibility(View.VISIBLE);
            if (presenter.hasVoted()) {
                setVotedState(submitButton);
            } else {
                if (presenter.getSelectedOptionIds().size() == 0) {
                    setSubmitButtonState(submitButton, false);
                } else {
                    setSubmitButtonState(submitButton, true);
                }
            }
            submitButton.setOnClickListener(new SubmitVoteClickListener(this, presenter, submitButton, rootView));
        }
    }
    /**
     * Also resets the label to vote-now, which undoes an earlier setVotedState on the same button.
     */
    public final void setSubmitButtonState(TextView button, boolean enabled) {
        button.setText(R.string.poll_vote_now);
        if (enabled) {
            button.setBackgroundResource(R.drawable.poll_btn_publish_border);
            button.setEnabled(true);
        } else {
            button.setEnabled(false);
            button.setBackgroundResource(R.drawable.poll_btn_publish_disable_border);
        }
    }

    /**
     * Uses the same disabled border as setSubmitButtonState(false), so only the label tells the
     * two looks apart.
     */
    public final void setVotedState(TextView button) {
        button.setText(R.string.poll_has_voted);
        button.setEnabled(false);
        button.setBackgroundResource(R.drawable.poll_btn_publish_disable_border);
    }
}
