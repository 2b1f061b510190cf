/*
 * Builds a poll from its message in the constructor, then keeps it in step with the original
 * message's extensions. loadExtensions finds that message and reads them once, and the message
 * listener added in the constructor applies later changes. applyExtensions is the only place votes
 * and the closed flag change. It rebuilds every option's count, replaces the local selection with
 * the user's stored vote, and tells each data handler. Choices made with toggleOption stay in
 * selectedOptionIds until submitVote writes them to model.message, which only loadExtensions sets.
 */
package com.tencent.qcloud.tuikit.tuipoll.presenter;

import android.text.TextUtils;

import com.tencent.imsdk.v2.V2TIMAdvancedMsgListener;
import com.tencent.imsdk.v2.V2TIMGroupInfo;
import com.tencent.imsdk.v2.V2TIMGroupMemberFullInfo;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMMessageExtension;
import com.tencent.imsdk.v2.V2TIMMessageExtensionResult;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.qcloud.tuicore.TUICore;
import com.tencent.qcloud.tuicore.TUILogin;
import com.tencent.qcloud.tuicore.component.interfaces.IUIKitCallback;
import com.tencent.qcloud.tuikit.tuipoll.R;
import com.tencent.qcloud.tuikit.tuipoll.bean.PollBean;
import com.tencent.qcloud.tuikit.tuipoll.interfaces.PollDataHandler;
import com.tencent.qcloud.tuikit.tuipoll.interfaces.PollOptionListener;
import com.tencent.qcloud.tuikit.tuipoll.util.PollUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * One poll card's state. The poll comes from its message (businessID "group_poll": title, options,
 * multiple_choice, show_participant_count; a resent poll names its original_msg_id, original_msg_seq
 * and creator); the votes live in the original message's extensions, "vote_" + user id holding the
 * chosen option ids ("2,3") and "closed" = "1" once the creator stops it. Changes of those reach
 * the data handlers, from this user and from every other member.
 */
public class PollPresenter {
    /** Options a card shows before its "show all" button. */
    public static final int SHOWN_OPTIONS = 3;

    /**
     * pollBean is filled by the constructor and applyExtensions; message is set by loadExtensions.
     */
    public final PollModel model = new PollModel();
    /**
     * May be null, in which case selection changes reach only the data handlers. It is told list
     * positions, not option ids.
     */
    public PollOptionListener optionListener;
    /**
     * Handlers are notified in registration order over a copy of the list, so one may register
     * another during a callback without breaking the loop.
     */
    private final List<PollDataHandler> pollDataHandlers = new ArrayList<>();
    /**
     * Holds option ids in the order picked; once the user has a stored vote, it is replaced by
     * that vote.
     */
    private final List<Integer> selectedOptionIds = new ArrayList<>();
    /**
     * Read only by toggleOption, and only for the creator; other members can select regardless of
     * it.
     */
    private boolean editing;

    /** The poll and its original message, whose extensions hold the votes. */
    public static class PollModel {
        public PollBean pollBean = new PollBean();
        /** The original message, once found; null while it isn't. */
        public V2TIMMessage message;

        /**
         * Writes to message, so loadExtensions must have set it. Both results go straight to
         * callback, which therefore must not be null; errors are reported under the module name
         * "TUIPoll".
         */
        public void setMessageExtensions(List<V2TIMMessageExtension> extensions, IUIKitCallback<List<V2TIMMessageExtensionResult>> callback) {
            V2TIMManager.getMessageManager().setMessageExtensions(message, extensions, new V2TIMValueCallback<List<V2TIMMessageExtensionResult>>() {
                @Override
                public void onSuccess(List<V2TIMMessageExtensionResult> results) {
                    callback.onSuccess(results);
                }

                @Override
                public void onError(int code, String desc) {
                    callback.onError("TUIPoll", code, desc);
                }
            });
        }
    }

    public PollPresenter(V2TIMMessage message) {
        PollBean poll = model.pollBean;
        // Taken from this message even for a resent copy; resendVote sends the copy to this same
        // groupID.
        poll.groupID = message.getGroupID();
        try {
            // The custom data bytes are decoded with the platform's default charset. A
            // JSONException stops parsing at that point: fields already read stay, and later ones
            // keep their defaults. So a missing "options" array leaves no options and no original
            // message id.
            JSONObject json = new JSONObject(new String(message.getCustomElem().getData()));
            poll.title = json.optString("title");
            poll.multipleChoice = json.optBoolean("multiple_choice");
            poll.participantCountVisible = json.optBoolean("show_participant_count");
            JSONArray options = json.getJSONArray("options");
            for (int i = 0; i < options.length(); i++) {
                PollBean.PollOption option = new PollBean.PollOption();
                // Ids and indexes both count from 1 in array order, so the second text gets id 2
                // and sits at list position 1.
                option.id = i + 1;
                option.index = i + 1;
                option.content = options.getString(i);
                poll.options.add(option);
            }
            // An empty or absent original_msg_id means this message is the poll itself. A resent
            // copy names the original's id, sequence and creator, so every copy reads the same
            // extensions.
            boolean original = TextUtils.isEmpty(json.optString("original_msg_id"));
            poll.setOriginalMessageID(original ? message.getMsgID() : json.optString("original_msg_id"));
            poll.setOriginalMessageSequence(original ? message.getSeq() : json.optLong("original_msg_seq"));
            poll.creator = original ? message.getSender() : json.optString("creator");
        } catch (JSONException e) {
            PollUtils.i("PollPresenter", "parse poll message error: " + e.getMessage());
        }
        // The card collapses only when there are more than SHOWN_OPTIONS options: 5 options show 3
        // at first, while exactly 3 show all.
        poll.setShowSomeOptions(poll.options.size() > SHOWN_OPTIONS);
        // Changes reported for other messages are ignored; changes to the original go through
        // applyExtensions.
        V2TIMManager.getMessageManager().addAdvancedMsgListener(new V2TIMAdvancedMsgListener() {
            @Override
            public void onRecvMessageExtensionsChanged(String msgID, List<V2TIMMessageExtension> extensions) {
                if (TextUtils.equals(msgID, model.pollBean.getOriginalMessageID())) {
                    applyExtensions(extensions);
                }
            }
        });
    }

    /** Finds the original message and reads the votes from its extensions. */
    public void loadExtensions(IUIKitCallback<PollBean> callback) {
        List<String> ids = Collections.singletonList(model.pollBean.getOriginalMessageID());
        V2TIMManager.getMessageManager().findMessages(ids, new V2TIMValueCallback<List<V2TIMMessage>>() {
            @Override
            public void onSuccess(List<V2TIMMessage> messages) {
                // An empty result is reported as 6015. model.message is left as it was, so
                // isVoteClosed keeps its answer.
                if (messages.isEmpty()) {
                    callback.onError("TUIPoll", 6015, "poll message not found");
                    return;
                }
                // Stored before the extensions are read, so isVoteClosed turns false and
                // submitVote has a target even if that read fails.
                model.message = messages.get(0);
                V2TIMManager.getMessageManager().getMessageExtensions(model.message, new V2TIMValueCallback<List<V2TIMMessageExtension>>() {
                    @Override
                    public void onSuccess(List<V2TIMMessageExtension> extensions) {
                        // Handlers are told inside applyExtensions, before the caller's callback
                        // runs.
                        applyExtensions(extensions);
                        callback.onSuccess(model.pollBean);
                    }

                    @Override
                    public void onError(int code, String desc) {
                        callback.onError("TUIPoll", code, desc);
                    }
                });
            }

            @Override
            public void onError(int code, String desc) {
                callback.onError("TUIPoll", code, desc);
            }
        });
    }

    /** Reads the group's profile (its member count), then the voters' member profiles. */
    public void loadGroupInfo(IUIKitCallback<V2TIMGroupInfo> callback) {
        V2TIMManager.getGroupManager().getGroupsInfo(Collections.singletonList(model.pollBean.groupID), new V2TIMValueCallback<List<V2TIMGroupInfo>>() {
            @Override
            public void onSuccess(List<V2TIMGroupInfo> infos) {
                // No matching group is reported as 10010, and nothing is stored.
                if (infos.isEmpty()) {
                    callback.onError("TUIPoll", 10010, "group not found");
                    return;
                }
                // Stored before loadParticipants runs. From then on, every applyExtensions also
                // reloads the participants.
                model.pollBean.setV2TIMGroupInfo(infos.get(0));
                loadParticipants();
                // The callback doesn't wait for the member profiles; they land in the participant
                // list whenever that request answers.
                callback.onSuccess(infos.get(0));
            }

            @Override
            public void onError(int code, String desc) {
                callback.onError("TUIPoll", code, desc);
            }
        });
    }

    private void loadParticipants() {
        // The voters are the current keys of votes, in insertion order because votes is a
        // LinkedHashMap; with no votes, the list is empty.
        List<String> voters = new ArrayList<>(model.pollBean.votes.keySet());
        V2TIMManager.getGroupManager().getGroupMembersInfo(model.pollBean.groupID, voters, new V2TIMValueCallback<List<V2TIMGroupMemberFullInfo>>() {
            @Override
            public void onSuccess(List<V2TIMGroupMemberFullInfo> members) {
                model.pollBean.setParticipantList(members);
            }

            @Override
            public void onError(int code, String desc) {
            }
        });
    }

    /** Applies changed extensions: votes (an empty value takes one back) and the stop. */
    void applyExtensions(List<V2TIMMessageExtension> extensions) {
        PollBean poll = model.pollBean;
        for (V2TIMMessageExtension extension : extensions) {
            String key = extension.getExtensionKey();
            String value = extension.getExtensionValue();
            // Any change to this key sets closed again: "1" closes the poll, and any other value,
            // empty included, reopens it.
            if (TextUtils.equals(key, "closed")) {
                poll.closed = TextUtils.equals(value, "1");
            } else if (key != null && key.startsWith("vote_")) {
                // An empty value removes the voter, which drops them from every count and from the
                // participant reload.
                if (TextUtils.isEmpty(value)) {
                    poll.votes.remove(key.substring(5));
                } else {
                    List<Integer> chosen = new ArrayList<>();
                    // Each comma-separated part must be a whole number. Anything else throws
                    // NumberFormatException out of this method, before any handler is told.
                    for (String id : value.split(",")) {
                        chosen.add(Integer.parseInt(id));
                    }
                    poll.votes.put(key.substring(5), chosen);
                }
            }
        }
        // Counts are rebuilt from all stored votes each time. With u1=[2,3] and u2=[3], option 2
        // counts 1 and option 3 counts 2; ids that match no option count nowhere.
        HashMap<Integer, PollBean.PollOption> optionMap = new HashMap<>();
        for (PollBean.PollOption option : poll.options) {
            option.voteCount = 0;
            for (List<Integer> chosen : poll.votes.values()) {
                if (chosen.contains(option.id)) {
                    option.voteCount++;
                }
            }
            optionMap.put(option.id, option);
        }
        // Once the user's vote is stored, the local selection mirrors it. Without a stored vote,
        // the local selection is left as it is.
        if (hasVoted()) {
            selectedOptionIds.clear();
            selectedOptionIds.addAll(poll.votes.get(TUILogin.getUserId()));
        }
        // Participants are reloaded only after loadGroupInfo has stored the group info.
        if (poll.getV2TIMGroupInfo() != null) {
            loadParticipants();
        }
        for (PollDataHandler handler : new ArrayList<>(pollDataHandlers)) {
            handler.onOptionsLoaded(optionMap);
        }
    }

    /**
     * Selects an option, or takes it back; a single choice replaces the one before. Only before
     * the user's vote, while the poll is open, and for its creator in edit mode.
     */
    public void toggleOption(int optionId) {
        if (isEnded() || hasVoted() || (isVoteActive() && !editing)) {
            return;
        }
        // Tapping a selected option deselects it; in single choice this leaves nothing selected.
        if (selectedOptionIds.contains(optionId)) {
            // Boxed so that remove matches by value; remove(int) would treat the id as a list
            // index.
            selectedOptionIds.remove(Integer.valueOf(optionId));
            notifySelection(optionId, false);
            return;
        }
        // In single choice, every earlier pick is dropped, each with its own notice, before the
        // new one is added. With 2 selected, choosing 4 sends deselect 2, then select 4.
        if (!isMultipleChoice()) {
            for (Integer other : new ArrayList<>(selectedOptionIds)) {
                selectedOptionIds.remove(other);
                notifySelection(other, false);
            }
        }
        selectedOptionIds.add(optionId);
        notifySelection(optionId, true);
    }

    /**
     * The list gets the position id - 1, so id 1 is row 0; the handlers get the id itself.
     */
    private void notifySelection(int optionId, boolean selected) {
        if (optionListener != null) {
            if (selected) {
                optionListener.onOptionSelected(optionId - 1);
            } else {
                optionListener.onOptionDeselected(optionId - 1);
            }
        }
        for (PollDataHandler handler : new ArrayList<>(pollDataHandlers)) {
            handler.onOptionSelectionChanged(optionId, selected);
        }
    }

    /** Stores the user's selection as the user's vote; -2 when nobody is signed in. */
    public void submitVote(IUIKitCallback<Void> callback) {
        // Checked in this order, so a signed-out user gets -2 even on an ended poll. An empty
        // selection is reported only while the poll is open.
        String userID = TUILogin.getUserId();
        if (TextUtils.isEmpty(userID)) {
            callback.onError("TUIPoll", -2, "");
        } else if (isEnded()) {
            callback.onError("TUIPoll", -1, TUILogin.getAppContext().getString(R.string.poll_has_ended));
        } else if (selectedOptionIds.isEmpty()) {
            callback.onError("TUIPoll", -1, TUILogin.getAppContext().getString(R.string.poll_select_an_option));
        } else {
            V2TIMMessageExtension vote = new V2TIMMessageExtension();
            vote.setExtensionKey("vote_" + userID);
            // Ids are joined in the order picked: picking 3 then 1 stores "3,1", which
            // applyExtensions reads back as [3, 1].
            vote.setExtensionValue(TextUtils.join(",", selectedOptionIds));
            // Neither votes nor counts change here; they change only when applyExtensions receives
            // this extension.
            model.setMessageExtensions(Collections.singletonList(vote), new VoteCallback(this, callback));
        }
    }

    /** Sends the poll into the group again, pointing at the original, through the chat service. */
    public void resendVote(IUIKitCallback<Void> callback) {
        PollBean poll = model.pollBean;
        HashMap<String, Object> param = new HashMap<>();
        try {
            JSONObject json = new JSONObject();
            // Uses the keys the constructor reads and sets original_msg_id, so a presenter built
            // from the copy reads the original's extensions instead of its own.
            json.put("businessID", "group_poll");
            json.put("title", poll.title);
            JSONArray options = new JSONArray();
            for (PollBean.PollOption option : poll.options) {
                options.put(option.content);
            }
            json.put("options", options);
            json.put("multiple_choice", poll.multipleChoice);
            json.put("show_participant_count", poll.participantCountVisible);
            json.put("original_msg_id", poll.getOriginalMessageID());
            json.put("original_msg_seq", poll.getOriginalMessageSequence());
            json.put("creator", poll.creator);
            param.put("chatType", 2);
            param.put("chatId", poll.groupID);
            param.put("messageContent", json.toString());
        } catch (JSONException e) {
            callback.onError("TUIPoll", 6017, "poll data is invalid");
            return;
        }
        // A null result is taken as the service being absent. Success is reported as soon as the
        // call returns, since no send callback is passed.
        if (TUICore.callService("TUIChatService", "sendMessage", param) == null) {
            callback.onError("TUIPoll", -1, "TUIChatService not found");
        } else {
            callback.onSuccess(null);
        }
    }

    /** True while the original message isn't there: not found yet, or gone from the group. */
    public boolean isVoteClosed() {
        // Independent of closed: an ended poll whose message was found still returns false.
        return model.message == null;
    }

    /** Stopped by its creator, for everyone. */
    public boolean isEnded() {
        // Set only from the "closed" extension; while true, both toggleOption and submitVote
        // refuse.
        return model.pollBean.closed;
    }

    public boolean hasVoted() {
        // A pending selection doesn't count; only a vote stored through applyExtensions does.
        return model.pollBean.votes.containsKey(TUILogin.getUserId());
    }

    /** True for the poll's creator, who always sees the results and may resend or stop it. */
    public boolean isVoteActive() {
        // Compares the creator read from the message, or named by a resent copy, with the
        // signed-in user id.
        return TextUtils.equals(model.pollBean.creator, TUILogin.getUserId());
    }

    public boolean isParticipantCountVisible() {
        return model.pollBean.participantCountVisible;
    }

    public boolean isMultipleChoice() {
        return model.pollBean.multipleChoice;
    }

    public List<Integer> getSelectedOptionIds() {
        // Returns the live list, not a copy, so a caller's change alters the presenter's
        // selection.
        return selectedOptionIds;
    }

    /** The options the card shows: the first few until "show all" is tapped. */
    public List<PollBean.PollOption> getOptions() {
        List<PollBean.PollOption> options = model.pollBean.options;
        // When collapsed, this returns a new list of the first SHOWN_OPTIONS options, detached
        // from the poll. Otherwise it returns the poll's own list.
        if (model.pollBean.isShowSomeOptions()) {
            return new ArrayList<>(options.subList(0, SHOWN_OPTIONS));
        }
        return options;
    }

    public void addPollDataHandler(PollDataHandler handler) {
        // A handler already present, by equals, is not added again, so it is told once per event.
        if (!pollDataHandlers.contains(handler)) {
            pollDataHandlers.add(handler);
        }
    }

    public boolean isEditing() {
        return editing;
    }

    /**
     * Turning it off keeps the current selection as it is.
     */
    public void setEditing(boolean editing) {
        this.editing = editing;
    }
}
