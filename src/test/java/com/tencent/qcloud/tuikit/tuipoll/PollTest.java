/*
 * Robolectric tests of the poll card as each group member sees it. Each test starts a group with
 * startGroup, sends a poll with sendPoll, builds one card per user with cardOf and drives the card
 * by clicks. It then checks three things: the card's state, the PollPresenter kept as the card's
 * tag, and the poll message's extensions, where a vote is stored under "vote_<user>" and a stopped
 * poll under "closed". Some tests call signIn before sending again or before calling the presenter
 * directly, so that step comes before those actions.
 */
package com.tencent.qcloud.tuikit.tuipoll;

import android.view.View;
import android.widget.TextView;

import com.ixvenor.wzb.AppRun;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.qcloud.tuicore.component.interfaces.IUIKitCallback;
import com.tencent.qcloud.tuikit.tuipoll.presenter.PollPresenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import static com.tencent.qcloud.tuikit.tuigroupnote.GroupNoteExample.extensions;
import static com.tencent.qcloud.tuikit.tuigroupnote.GroupNoteExample.idle;
import static com.tencent.qcloud.tuikit.tuigroupnote.GroupNoteExample.signIn;
import static com.tencent.qcloud.tuikit.tuigroupnote.GroupNoteExample.startGroup;
import static com.tencent.qcloud.tuikit.tuipoll.PollExample.cardOf;
import static com.tencent.qcloud.tuikit.tuipoll.PollExample.sendPoll;
import static com.tencent.qcloud.tuikit.tuipoll.PollExample.tapOption;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PollTest {

    /**
     * Clicks the view with this id, then calls idle(100) so that work started by the click can run
     * before the test reads the card or the extensions.
     */
    private static void tap(View card, int id) {
        card.findViewById(id).performClick();
        idle(100);
    }

    /**
     * Only VISIBLE counts as shown; INVISIBLE and GONE both give false.
     */
    private static boolean shown(View card, int id) {
        return card.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void aMembersVoteIsStoredAndCounted() throws Exception {
        String groupID = startGroup("alice");
        V2TIMMessage poll = sendPoll(groupID, "周六去哪儿", false, "爬山", "看电影");
        View bobs = cardOf("bob", poll);
        // Submit stays disabled until an option is picked.
        assertFalse(bobs.findViewById(R.id.btn_submit_now).isEnabled());

        // Option index 1 is stored as "2" below, so stored option ids are one above the tapped
        // index.
        tapOption(bobs, 1);
        assertTrue(bobs.findViewById(R.id.btn_submit_now).isEnabled());
        tap(bobs, R.id.btn_submit_now);

        assertEquals("2", extensions(poll).get("vote_bob"));
        assertEquals("已投票", ((TextView) bobs.findViewById(R.id.btn_submit_now)).getText().toString());
        View alices = cardOf("alice", poll);
        List<String> texts = AppRun.texts(alices);
        // On the sender's card the first option shows "0 票" and the second "1 票". The
        // participation line reads two expected voters and one who voted.
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("0 票", "1 票", "应参与：2  已参与：1")));
    }

    @Test
    public void aSingleChoiceKeepsOneOptionAndAMultipleChoiceSeveral() throws Exception {
        String groupID = startGroup("alice");
        View single = cardOf("bob", sendPoll(groupID, "只选一个", false, "甲", "乙", "丙"));
        tapOption(single, 0);
        tapOption(single, 2);
        // In a single-choice poll, tapping index 2 after index 0 replaces the choice, leaving only
        // id 3 selected.
        assertEquals(Arrays.asList(3), ((PollPresenter) single.getTag()).getSelectedOptionIds());

        signIn("alice");
        V2TIMMessage multiple = sendPoll(groupID, "可以多选", true, "甲", "乙", "丙");
        View card = cardOf("bob", multiple);
        tapOption(card, 0);
        tapOption(card, 1);
        tapOption(card, 2);
        tapOption(card, 1);
        tap(card, R.id.btn_submit_now);
        // In a multiple-choice poll, taps on 0, 1 and 2 select ids 1, 2 and 3. The second tap on
        // index 1 deselects id 2, so the stored vote is the comma-joined "1,3".
        assertEquals("1,3", extensions(multiple).get("vote_bob"));
    }

    @Test
    public void stopEndsThePollForEveryone() throws Exception {
        String groupID = startGroup("alice");
        V2TIMMessage poll = sendPoll(groupID, "周六去哪儿", false, "爬山", "看电影");
        View bobs = cardOf("bob", poll);
        View alices = cardOf("alice", poll);
        // The stop button is tapped on the sender's card, and the poll ends on both cards.
        tap(alices, R.id.btn_stop_vote);

        assertEquals("1", extensions(poll).get("closed"));
        // Each card shows the ended button, disables submit and hides the resend layout.
        for (View card : Arrays.asList(alices, bobs)) {
            assertTrue(shown(card, R.id.btn_ended));
            assertFalse(card.findViewById(R.id.btn_submit_now).isEnabled());
            assertFalse(shown(card, R.id.ll_resend_layout));
        }
        signIn("bob");
        PollPresenter presenter = (PollPresenter) bobs.getTag();
        tapOption(bobs, 0);
        // A one-element array lets the anonymous callback write the error message, since a
        // captured local must be effectively final.
        String[] refusal = {null};
        // Submitting through the presenter, not the disabled button, checks that the presenter
        // itself refuses a vote on a closed poll.
        presenter.submitVote(new IUIKitCallback<Void>() {
            @Override
            public void onError(String module, int errCode, String errMsg) {
                refusal[0] = errMsg;
            }
        });
        assertEquals("投票已结束，不能再投", refusal[0]);
        // The refusal leaves no vote stored for that user.
        assertNull(extensions(poll).get("vote_bob"));
    }

    @Test
    public void theCreatorVotesThroughEditAndConfirm() throws Exception {
        String groupID = startGroup("alice");
        V2TIMMessage poll = sendPoll(groupID, "周六去哪儿", false, "爬山", "看电影");
        View alices = cardOf("alice", poll);
        tapOption(alices, 0);
        // On the sender's own card, tapping an option before pressing submit selects nothing.
        assertTrue(((PollPresenter) alices.getTag()).getSelectedOptionIds().isEmpty());

        // For the sender, the first submit tap opens the confirm layout in place of the submit
        // button. Cancel puts the button back and hides the layout.
        tap(alices, R.id.btn_submit_now);
        assertTrue(shown(alices, R.id.ll_confirm_layout));
        assertFalse(shown(alices, R.id.btn_submit_now));
        tap(alices, R.id.btn_cancel);
        assertFalse(shown(alices, R.id.ll_confirm_layout));
        assertTrue(shown(alices, R.id.btn_submit_now));

        tap(alices, R.id.btn_submit_now);
        tapOption(alices, 0);
        // Confirming after picking index 0 stores "1" for the sender and relabels submit as voted.
        tap(alices, R.id.btn_confirm);
        assertEquals("1", extensions(poll).get("vote_alice"));
        assertFalse(shown(alices, R.id.ll_confirm_layout));
        assertEquals("已投票", ((TextView) alices.findViewById(R.id.btn_submit_now)).getText().toString());
    }
}
