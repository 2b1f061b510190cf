/*
 * Holds one note as a Serializable bean, so it can travel as an Intent extra; the activities read
 * it back with getSerializableExtra. Items and settings start non-null, as an empty list and
 * default settings, so a new note can be filled at once. Each GroupNoteItem has a key built from
 * sender and time, and an extension key that adds the version. setKey parses such a key back, and
 * compareTo orders items by time, then by sender.
 */
package com.tencent.qcloud.tuikit.tuigroupnote.bean;

import com.tencent.imsdk.v2.V2TIMUserFullInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One group note: what its message carries (title, description, format, the original message and
 * its creator), its items and its settings, which live in the original message's extensions.
 */
public class GroupNoteBean implements Serializable {
    private String businessID;
    private String groupID;
    private String title;
    private String description;
    private String format;
    private String creator;
    private int showLineNum;
    private String originalMessageID;
    private long originalMessageSequence;
    private V2TIMUserFullInfo creatorUserFullInfo;
    /**
     * Starts empty rather than null; setItemList stores the given list itself, and getItemList
     * returns it, so adding to the returned list changes the note.
     */
    private List<GroupNoteItem> itemList = new ArrayList<>();
    /**
     * Defaults come from the Java field defaults: multiple entries off, deadline 0 (none) and no
     * notify.
     */
    private GroupNoteSettings groupNoteSettings = new GroupNoteSettings();
    private boolean expandAll;
    private boolean hasGetExtensions;

    public void setBusinessID(String businessID) {
        this.businessID = businessID;
    }

    public String getGroupID() {
        return groupID;
    }

    public void setGroupID(String groupID) {
        this.groupID = groupID;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public String getCreator() {
        return creator;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public int getShowLineNum() {
        return showLineNum;
    }

    public void setShowLineNum(int showLineNum) {
        this.showLineNum = showLineNum;
    }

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

    public V2TIMUserFullInfo getCreatorUserFullInfo() {
        return creatorUserFullInfo;
    }

    public void setCreatorUserFullInfo(V2TIMUserFullInfo creatorUserFullInfo) {
        this.creatorUserFullInfo = creatorUserFullInfo;
    }

    public List<GroupNoteItem> getItemList() {
        return itemList;
    }

    public void setItemList(List<GroupNoteItem> itemList) {
        this.itemList = itemList;
    }

    public GroupNoteSettings getGroupNoteSettings() {
        return groupNoteSettings;
    }

    public void setGroupNoteSettings(GroupNoteSettings groupNoteSettings) {
        this.groupNoteSettings = groupNoteSettings;
    }

    public boolean isExpandAll() {
        return expandAll;
    }

    public void setExpandAll(boolean expandAll) {
        this.expandAll = expandAll;
    }

    public void setHasGetExtensions(boolean hasGetExtensions) {
        this.hasGetExtensions = hasGetExtensions;
    }

    /**
     * One member's entry. Its key is its sender and creation time; its extension key adds its
     * version (sender_time_version), which goes up when a later save replaces it.
     */
    public static class GroupNoteItem implements Serializable, Comparable<GroupNoteItem> {
        public String sender;
        public String nickname;
        public long timestamp;
        public int type;
        public String content;
        public long version;
        public int index;
        private String key;

        public String getKey() {
            // Built once and then cached: sender "bob" at 1000 gives "bob_1000". Later changes to
            // sender or timestamp don't alter the key until setKey sets it again.
            if (key == null) {
                key = sender + "_" + timestamp;
            }
            return key;
        }

        /** Reads an extension key back into the item's key, sender, time and version. */
        public void setKey(String extensionKey) {
            // Parsed from the end, so a sender containing '_' survives. For example, "a_b_1000_3"
            // gives key "a_b_1000", version 3, sender "a_b" and timestamp 1000.
            int last = extensionKey.lastIndexOf('_');
            key = last < 0 ? extensionKey : extensionKey.substring(0, last);
            // With no '_' at all, the whole string becomes key and sender, with version and
            // timestamp 0. A non-numeric last part throws NumberFormatException out of setKey.
            version = last < 0 ? 0 : Long.parseLong(extensionKey.substring(last + 1));
            int time = key.lastIndexOf('_');
            sender = time < 0 ? key : key.substring(0, time);
            timestamp = time < 0 ? 0 : Long.parseLong(key.substring(time + 1));
        }

        public String getExtensionKey() {
            // Uses the current version, so raising version gives a new extension key for the same
            // entry: "bob_1000" with version 2 gives "bob_1000_2".
            return getKey() + "_" + version;
        }

        /** Earlier entries first. */
        @Override
        public int compareTo(GroupNoteItem other) {
            // When times tie, the sender text decides; a null sender compares as the text "null"
            // instead of throwing.
            int order = Long.compare(timestamp, other.timestamp);
            return order != 0 ? order : String.valueOf(sender).compareTo(String.valueOf(other.sender));
        }
    }

    /** Whether a member may add several entries, the deadline in ms (0: none), and whether saves notify the group. */
    public static class GroupNoteSettings implements Serializable {
        public boolean allowMultiple;
        /**
         * Zero or less is shown as no deadline by the settings layout's deadlineText.
         */
        public long deadline;
        public boolean visibility;
    }
}
