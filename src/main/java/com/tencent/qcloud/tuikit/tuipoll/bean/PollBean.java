package com.tencent.qcloud.tuikit.tuipoll.bean;

import com.tencent.imsdk.v2.V2TIMGroupInfo;
import com.tencent.imsdk.v2.V2TIMGroupMemberFullInfo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One poll: what its message carries (title, options, choice and count settings, the original
 * message and its creator) and what its extensions hold (each voter's options, whether it is
 * closed), with the group's profile and the voters' member profiles.
 */
public class PollBean {
    public String title;
    public String creator;
    public String groupID;
    public boolean multipleChoice;
    public boolean participantCountVisible;
    public boolean closed;
    public final List<PollOption> options = new ArrayList<>();
    /** Each voter's chosen option ids, by user id. */
    public final Map<String, List<Integer>> votes = new LinkedHashMap<>();
    private String originalMessageID;
    private long originalMessageSequence;
    private boolean showSomeOptions;
    private boolean hasGetExtensions;
    private V2TIMGroupInfo v2TIMGroupInfo;
    private List<V2TIMGroupMemberFullInfo> participantList = new ArrayList<>();

    public String getOriginalMessageID() {
        return originalMessageID;
    }

    public void setOriginalMessageID(String originalMessageID) {
        this.originalMessageID = originalMessageID;
    }

    public long getOriginalMessageSequence() {
        return originalMessageSequence;
    }

    public void setOriginalMessageSequence(long originalMessageSequence) {
        this.originalMessageSequence = originalMessageSequence;
    }

    public boolean isShowSomeOptions() {
        return showSomeOptions;
    }

    public void setShowSomeOptions(boolean showSomeOptions) {
        this.showSomeOptions = showSomeOptions;
    }

    public void setHasGetExtensions(boolean hasGetExtensions) {
        this.hasGetExtensions = hasGetExtensions;
    }

    public V2TIMGroupInfo getV2TIMGroupInfo() {
        return v2TIMGroupInfo;
    }

    public void setV2TIMGroupInfo(V2TIMGroupInfo v2TIMGroupInfo) {
        this.v2TIMGroupInfo = v2TIMGroupInfo;
    }

    public List<V2TIMGroupMemberFullInfo> getParticipantList() {
        return participantList;
    }

    public void setParticipantList(List<V2TIMGroupMemberFullInfo> participantList) {
        this.participantList = participantList;
    }

    /** An option: its id, its place in the list from 1, its text and how many voters chose it. */
    public static class PollOption {
        public int id;
        public int index;
        public String content;
        public int voteCount;
    }
}
