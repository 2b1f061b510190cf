package com.tencent.qcloud.tuikit.tuipoll;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvenor.wzb.AppRun;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.qcloud.tuicore.TUICore;
import com.tencent.qcloud.tuikit.tuipoll.presenter.PollPresenter;
import com.tencent.qcloud.tuikit.tuipoll.ui.view.ParticipantAdapter;
import com.tencent.qcloud.tuikit.tuipoll.ui.view.PollMessageBinder;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import static com.tencent.qcloud.tuikit.tuigroupnote.GroupNoteExample.idle;
import static com.tencent.qcloud.tuikit.tuigroupnote.GroupNoteExample.saveScreen;
import static com.tencent.qcloud.tuikit.tuigroupnote.GroupNoteExample.sent;
import static com.tencent.qcloud.tuikit.tuigroupnote.GroupNoteExample.signIn;
import static com.tencent.qcloud.tuikit.tuigroupnote.GroupNoteExample.startGroup;

/**
 * The README's poll example under Robolectric, not part of the test run. It does the chat host's
 * part, as the group-note example does: the group of Alice and Bob with its chat service, a poll
 * message Alice sends, and the poll card bound to it on each member's device. Bob votes, Alice
 * sees the count and stops the poll, Bob's card shows it ended; it prints the cards and saves
 * target/poll.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PollExample {

    /** The signed-in member sends a poll into the group, as the chat's poll composer does. */
    public static V2TIMMessage sendPoll(String groupID, String title, boolean multipleChoice, String... options) throws Exception {
        JSONObject poll = new JSONObject();
        poll.put("businessID", "group_poll");
        poll.put("title", title);
        poll.put("options", new JSONArray(Arrays.asList(options)));
        poll.put("multiple_choice", multipleChoice);
        poll.put("show_participant_count", true);
        Map<String, Object> param = new HashMap<>();
        param.put("chatType", 2);
        param.put("chatId", groupID);
        param.put("messageContent", poll.toString());
        TUICore.callService("TUIChatService", "sendMessage", param);
        idle(100);
        return sent.get(sent.size() - 1);
    }

    /** The host hands the poll card and its message to the plug-in, as the chat's message list does. */
    public static View bindPollCard(Activity chat, V2TIMMessage message) {
        View card = LayoutInflater.from(chat).inflate(R.layout.poll_message_layout, null);
        new PollMessageBinder().bindPollMessage(card, message);
        return card;
    }

    /** A member's device: a chat screen signed in as the member, with the poll's card. */
    public static View cardOf(String member, V2TIMMessage poll) {
        signIn(member);
        AppCompatActivity chat = Robolectric.buildActivity(AppCompatActivity.class).setup().visible().get();
        View card = bindPollCard(chat, poll);
        chat.setContentView(card);
        idle(100);
        return card;
    }

    public static void tapOption(View card, int position) {
        RecyclerView options = card.findViewById(R.id.rv_poll_options);
        options.getChildAt(position).performClick();
        idle(50);
    }

    @Test
    public void run() throws Exception {
        String groupID = startGroup("alice");
        V2TIMMessage poll = sendPoll(groupID, "周六去哪儿", false, "爬山", "看电影", "吃火锅", "逛公园");

        View bobs = cardOf("bob", poll);
        System.out.println("Bob's card: " + AppRun.texts(bobs));
        bobs.findViewById(R.id.btn_show_all_options).performClick();
        idle(100);
        tapOption(bobs, 2);
        bobs.findViewById(R.id.btn_submit_now).performClick();
        idle(100);
        System.out.println("Bob's card after his vote: " + AppRun.texts(bobs));

        View alices = cardOf("alice", poll);
        System.out.println("Alice's card: " + AppRun.texts(alices));
        alices.findViewById(R.id.btn_stop_vote).performClick();
        idle(100);
        System.out.println("Alice's card after she stops it: " + AppRun.texts(alices));

        signIn("bob");
        Activity screen = Robolectric.buildActivity(AppCompatActivity.class).setup().visible().get();
        LinearLayout column = new LinearLayout(screen);
        column.setOrientation(LinearLayout.VERTICAL);
        View bobsAgain = bindPollCard(screen, poll);
        column.addView(bobsAgain);
        RecyclerView participants = new RecyclerView(screen);
        participants.setLayoutManager(new LinearLayoutManager(screen));
        ParticipantAdapter adapter = new ParticipantAdapter();
        adapter.members = ((PollPresenter) bobsAgain.getTag()).model.pollBean.getParticipantList();
        participants.setAdapter(adapter);
        column.addView(participants);
        screen.setContentView(column);
        idle(100);
        System.out.println("Bob's card after the stop: " + AppRun.texts(bobsAgain));
        System.out.println("participants: " + AppRun.texts(participants));
        saveScreen(screen, "target/poll.png");
    }
}
