/*
 * Holds the editing state of one group note and drives its loads and saves. The model holds the
 * note as last loaded or saved, while modifiedItems and settings hold local drafts that are
 * compared against it. saveNote turns those drafts into message extensions after validation, an
 * ability check and a lookup of the original message. Views and listeners learn of changes through
 * view, refreshListeners and deadlineListeners. The constructor registers an
 * ExtensionListenerImpl, so remote extension changes flow back into this same model.
 */
package com.tencent.qcloud.tuikit.tuigroupnote.callback2;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tencent.imsdk.common.IMLog;
import com.tencent.imsdk.v2.V2TIMCustomElem;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMMessageExtension;
import com.tencent.imsdk.v2.V2TIMMessageExtensionResult;
import com.tencent.imsdk.v2.V2TIMUserFullInfo;
import com.tencent.qcloud.tuicore.TUICore;
import com.tencent.qcloud.tuicore.TUILogin;
import com.tencent.qcloud.tuicore.component.interfaces.IUIKitCallback;
import com.tencent.qcloud.tuicore.util.SPUtils;
import com.tencent.qcloud.tuikit.tuigroupnote.R;
import com.tencent.qcloud.tuikit.tuigroupnote.TUIGroupNoteService;
import com.tencent.qcloud.tuikit.tuigroupnote.adapter.NoteListAdapter2;
import com.tencent.qcloud.tuikit.tuigroupnote.bean.GroupNoteBean;
import com.tencent.qcloud.tuikit.tuigroupnote.callback.DeadlineListener;
import com.tencent.qcloud.tuikit.tuigroupnote.callback.ExtensionChangeListener;
import com.tencent.qcloud.tuikit.tuigroupnote.callback.NoteListCallback;
import com.tencent.qcloud.tuikit.tuigroupnote.callback.RefreshListener;
import com.tencent.qcloud.tuikit.tuigroupnote.core.common.util.GroupNoteUtils;
import com.tencent.qcloud.tuikit.tuigroupnote.provider.CreatorInfoCallback;
import com.tencent.qcloud.tuikit.tuigroupnote.provider.ExistCheckCallback;
import com.tencent.qcloud.tuikit.tuigroupnote.provider.FindMessagesCallback;
import com.tencent.qcloud.tuikit.tuigroupnote.provider.GetExtensionsCallback;
import com.tencent.qcloud.tuikit.tuigroupnote.provider.GroupNoteProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GroupNotePresenter {
    /**
     * Told of every setDeadline call. addDeadlineListener keeps duplicates out.
     */
    public List<DeadlineListener> deadlineListeners = new ArrayList();
    public ExtensionChangeListener extensionChangeListener;
    public Handler handler;
    /**
     * Draft items keyed by extension key. addItem fills it, and saveNote, hasUserItem, canEdit and
     * SendCallback read it.
     */
    public HashMap<String, GroupNoteBean.GroupNoteItem> modifiedItems;
    /**
     * Its note's settings are the baseline that isSettingsChanged compares the draft against.
     */
    public GroupNoteProvider model;
    /**
     * May be null. An adapter view gets display rows, and any other view gets the full item list.
     */
    public NoteListCallback view;
    public List<RefreshListener> refreshListeners = new ArrayList();

    public GroupNotePresenter() {
        this.view = null;
        this.handler = null;
        this.modifiedItems = new HashMap<>();
        this.settings = new GroupNoteBean.GroupNoteSettings();
        this.model = new GroupNoteProvider();
        // Main-looper handler that SendCallback uses to post its delayed extension write.
        this.handler = new Handler(Looper.getMainLooper());
        this.extensionChangeListener = new ExtensionListenerImpl(this);
        // Registering here lets extension changes from the service reach this presenter's model.
        TUIGroupNoteService.instance.getListeners().add(this.extensionChangeListener);
    }

    /** The caller of a save that counts toward the free submits. */
    public static class ModifyCallbackHolder {
        public IUIKitCallback callback;
    }

    /**
     * Draft settings. setNote copies them field by field from the note, so edits to them never
     * touch the saved settings.
     */
    public GroupNoteBean.GroupNoteSettings settings;

    /**
     * Validation fails with -1 when nothing changed, when the draft deadline has passed, or when
     * either extension list exceeds 19 entries. After validation, an ability check decides whether
     * the free-submit limit applies before the write.
     */
    public void saveNote(final IUIKitCallback<Void> iUIKitCallback) {
        // Saved items by key. They are used to detect new drafts and, later, as the item count for
        // the free limit.
        final HashMap existingItems = new HashMap();
        for (GroupNoteBean.GroupNoteItem groupNoteItem : this.model.groupNote.getItemList()) {
            existingItems.put(groupNoteItem.getKey(), groupNoteItem);
        }
        final ArrayList setExtensions = new ArrayList();
        final ArrayList deletedExtensions = new ArrayList();
        boolean hasNewItem = false;
        for (GroupNoteBean.GroupNoteItem next : this.modifiedItems.values()) {
            V2TIMMessageExtension v2TIMMessageExtension = new V2TIMMessageExtension();
            v2TIMMessageExtension.setExtensionKey(next.getExtensionKey());
            v2TIMMessageExtension.setExtensionValue(next.content);
            // Drafts with empty content become deletions, and all others become sets.
            if (TextUtils.isEmpty(next.content)) {
                deletedExtensions.add(v2TIMMessageExtension);
            } else {
                setExtensions.add(v2TIMMessageExtension);
            }
            // A draft counts as new when it is not the config entry and its key is absent from the
            // saved items. Once set, the flag stays true.
            if (!hasNewItem && !TextUtils.equals(v2TIMMessageExtension.getExtensionKey(), "config") && existingItems.get(next.getKey()) == null) {
                hasNewItem = true;
            }
        }
        // No item drafts together with unchanged settings means there is nothing to save.
        if (this.modifiedItems.isEmpty() && !isSettingsChanged()) {
            GroupNoteUtils.notifyError(iUIKitCallback, -1, TUILogin.getAppContext().getResources().getString(R.string.group_note_not_modify_anything));
        } else if (this.settings.deadline > 0 && V2TIMManager.getInstance().getServerTime() * 1000 > this.settings.deadline) {
            GroupNoteUtils.notifyError(iUIKitCallback, -1, TUILogin.getAppContext().getResources().getString(R.string.group_note_deadline_must_be_later));
        } else {
            // The settings entry is added to the set list, so it counts toward the limit checked
            // below. It is built from the draft; the note keeps its saved settings until the
            // written "config" comes back.
            if (isSettingsChanged()) {
                // buildSettingsJson reads the note's settings, so the draft is put in place for
                // that one call only.
                GroupNoteBean.GroupNoteSettings savedSettings = this.model.groupNote.getGroupNoteSettings();
                this.model.groupNote.setGroupNoteSettings(this.settings);
                V2TIMMessageExtension configExtension = new V2TIMMessageExtension();
                configExtension.setExtensionKey("config");
                configExtension.setExtensionValue(this.model.buildSettingsJson());
                this.model.groupNote.setGroupNoteSettings(savedSettings);
                setExtensions.add(configExtension);
            }
            // Each list is limited to 19 entries. For example, 19 item sets plus a changed config
            // make 20, and the save fails.
            if (setExtensions.size() > 19 || deletedExtensions.size() > 19) {
                GroupNoteUtils.notifyError(iUIKitCallback, -1, TUILogin.getAppContext().getResources().getString(R.string.group_note_item_exceeded_max_count));
                return;
            }
            // The flag is copied to a final local so the anonymous callback can capture it.
            final boolean addsItem = hasNewItem;
            IUIKitCallback<Boolean> abilityCallback = new IUIKitCallback<Boolean>() {
                @Override
                public void onSuccess(final Boolean bool) {
                    int size = existingItems.size();
                    int i = !bool.booleanValue() ? SPUtils.getInstance("plugin_sp").getInt("group_note_submit_count", 0) : 0;
                    // Without the ability, a save goes ahead only when both the stored submit
                    // count and the saved item count are below 5. For example, 4 submits with 3
                    // items pass, but 5 submits fail with -2.
                    if (bool.booleanValue() || (i < 5 && size < 5)) {
                        GroupNotePresenter groupNotePresenter = GroupNotePresenter.this;
                        IUIKitCallback<V2TIMMessage> submitCallback = new IUIKitCallback<V2TIMMessage>() {
                            @Override
                            public void onSuccess(V2TIMMessage v2TIMMessage) {
                                // Only saves made without the ability raise the stored submit
                                // count, and only after the write succeeds.
                                if (!bool.booleanValue()) {
                                    SPUtils.getInstance("plugin_sp").put("group_note_submit_count", SPUtils.getInstance("plugin_sp").getInt("group_note_submit_count", 0) + 1);
                                }
                                iUIKitCallback.onSuccess(null);
                            }

                            @Override
                            public void onError(String module, int errCode, String errMsg) {
                                GroupNoteUtils.notifyError(iUIKitCallback, errCode, errMsg);
                            }
                        };
                        // Carries both extension lists, the new-item flag and submitCallback into
                        // the write step.
                        ExtensionListCallback updateNoteCallback = new ExtensionListCallback(groupNotePresenter, setExtensions, deletedExtensions, addsItem, submitCallback);
                        GroupNoteProvider provider = groupNotePresenter.model;
                        ArrayList<String> messageIds = new ArrayList<>();
                        messageIds.add(provider.groupNote.getOriginalMessageID());
                        // The original message is looked up first; ExistCheckCallback then passes
                        // it to ExtensionListCallback.
                        V2TIMManager.getMessageManager().findMessages(messageIds, new ExistCheckCallback(provider, updateNoteCallback));
                        return;
                    }
                    GroupNoteUtils.notifyError(iUIKitCallback, -2, "");
                }

                @Override
                public void onError(String module, int errCode, String errMsg) {
                    // An ability-check failure is logged and handed to the caller.
                    IMLog.e(GroupNoteUtils.getTag("GroupNotePresenter"), "checkGroupNoteAbility error:" + errCode + ", msg:" + errMsg);
                    GroupNoteUtils.notifyError(iUIKitCallback, errCode, errMsg);
                }
            };
            // The same ability flag value is used by AbilityCallback in the create flow.
            GroupNoteUtils.checkAbility(17179869184L, abilityCallback);
        }
    }

    public List<GroupNoteBean.GroupNoteItem> getItems() {
        return this.model.groupNote.getItemList();
    }

    public String getTitle() {
        return this.model.groupNote.getTitle();
    }

    /**
     * Returns false whenever multiple entries are allowed. Otherwise it returns true if the
     * current user already has a saved or drafted item.
     */
    public boolean hasUserItem() {
        if (this.settings.allowMultiple) {
            return false;
        }
        for (GroupNoteBean.GroupNoteItem groupNoteItem : this.model.groupNote.getItemList()) {
            if (groupNoteItem.sender.equals(TUILogin.getUserId())) {
                return true;
            }
        }
        for (GroupNoteBean.GroupNoteItem next : this.modifiedItems.values()) {
            if (TextUtils.equals(next.sender, TUILogin.getUserId())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Applies the same deadline test as saveNote and canEdit, using the draft deadline.
     */
    public boolean isDeadlinePassed() {
        return this.settings.deadline > 0 && V2TIMManager.getInstance().getServerTime() * 1000 > this.settings.deadline;
    }

    /**
     * Any difference in allowMultiple, visibility or deadline between the draft and the note's
     * saved settings counts as a change.
     */
    public final boolean isSettingsChanged() {
        return this.settings.allowMultiple != this.model.groupNote.getGroupNoteSettings().allowMultiple || this.settings.visibility != this.model.groupNote.getGroupNoteSettings().visibility || this.settings.deadline != this.model.groupNote.getGroupNoteSettings().deadline;
    }

    /**
     * Only results with code 0 are forwarded. Their extensions go into a TUICore event together
     * with the original message id.
     */
    public void sendExtensionEvent(List list) {
        ArrayList arrayList = new ArrayList();
        for (V2TIMMessageExtensionResult v2TIMMessageExtensionResult : (List<V2TIMMessageExtensionResult>) list) {
            if (v2TIMMessageExtensionResult.getResultCode() == 0) {
                arrayList.add(v2TIMMessageExtensionResult.getExtension());
            }
        }
        HashMap hashMap = new HashMap();
        hashMap.put("original_msg_id", this.model.groupNote.getOriginalMessageID());
        hashMap.put("key_extensions", arrayList);
        TUICore.notifyEvent("eventKeyGroupNoteEvent", "eventSubKeyGroupNoteChanged", hashMap);
    }

    // Collapsed view shows at most two rows; empty placeholders fill missing ones.
    public final List<GroupNoteBean.GroupNoteItem> getDisplayItems() {
        List<GroupNoteBean.GroupNoteItem> itemList = this.model.groupNote.getItemList();
        // An expanded note shows every item as it is.
        if (this.model.groupNote.isExpandAll()) {
            return itemList;
        }
        int showLineNum = this.model.groupNote.getShowLineNum();
        ArrayList displayItems = new ArrayList();
        // A row count below 1 matches neither branch and yields an empty list.
        if (showLineNum == 1) {
            if (itemList.size() > 0) {
                displayItems.add(itemList.get(0));
            } else {
                GroupNoteBean.GroupNoteItem placeholder = new GroupNoteBean.GroupNoteItem();
                placeholder.content = "";
                displayItems.add(placeholder);
            }
        } else if (showLineNum >= 2) {
            if (itemList.size() == 0) {
                GroupNoteBean.GroupNoteItem placeholder = new GroupNoteBean.GroupNoteItem();
                placeholder.content = "";
                displayItems.add(placeholder);
                // The same placeholder object fills both rows.
                displayItems.add(placeholder);
            } else if (itemList.size() == 1) {
                displayItems.add(itemList.get(0));
                GroupNoteBean.GroupNoteItem placeholder = new GroupNoteBean.GroupNoteItem();
                placeholder.content = "";
                displayItems.add(placeholder);
            } else if (itemList.size() == 2) {
                displayItems.addAll(itemList);
            } else {
                // With more than two items, the first row is an expand marker and the second is
                // the last item. For example, 5 items give the marker followed by item 5.
                GroupNoteBean.GroupNoteItem expandRow = new GroupNoteBean.GroupNoteItem();
                expandRow.content = "...Expand...";
                displayItems.add(expandRow);
                displayItems.add(itemList.get(itemList.size() - 1));
            }
        }
        return displayItems;
    }

    /**
     * A null note changes nothing. Otherwise the model takes the note and the draft settings are
     * reset to its values, which drops unsaved settings edits.
     */
    public void setNote(GroupNoteBean groupNoteBean) {
        if (groupNoteBean != null) {
            this.model.groupNote = groupNoteBean;
        }
        if (groupNoteBean != null) {
            this.settings.allowMultiple = groupNoteBean.getGroupNoteSettings().allowMultiple;
            this.settings.deadline = groupNoteBean.getGroupNoteSettings().deadline;
            this.settings.visibility = groupNoteBean.getGroupNoteSettings().visibility;
        }
    }

    /**
     * A null view is ignored and the previous view is kept. A new view is filled at once.
     */
    public void setView(NoteListCallback noteListCallback) {
        if (noteListCallback != null) {
            this.view = noteListCallback;
            if (noteListCallback instanceof NoteListAdapter2) {
                noteListCallback.onNoteListLoaded(getDisplayItems());
            } else {
                noteListCallback.onNoteListLoaded(getItems());
            }
        }
    }

    /**
     * Returns false once the deadline passes. Otherwise it returns true when multiple entries are
     * allowed, or when the current user has no saved or drafted item.
     */
    public boolean canEdit() {
        if (this.settings.deadline > 0 && V2TIMManager.getInstance().getServerTime() * 1000 > this.settings.deadline) {
            return false;
        }
        if (this.settings.allowMultiple) {
            return true;
        }
        for (GroupNoteBean.GroupNoteItem groupNoteItem : this.model.groupNote.getItemList()) {
            if (groupNoteItem.sender.equals(TUILogin.getUserId())) {
                return false;
            }
        }
        for (GroupNoteBean.GroupNoteItem next : this.modifiedItems.values()) {
            if (TextUtils.equals(next.sender, TUILogin.getUserId())) {
                return false;
            }
        }
        return true;
    }

    public String getFormat() {
        return this.model.groupNote.getFormat();
    }

    public void addItem(String text) {
        List<GroupNoteBean.GroupNoteItem> itemList = this.model.groupNote.getItemList();
        GroupNoteBean.GroupNoteItem newItem = new GroupNoteBean.GroupNoteItem();
        newItem.sender = TUILogin.getUserId();
        newItem.timestamp = System.currentTimeMillis();
        newItem.type = 0;
        // Empty text becomes the nickname followed by a space, or the user id followed by a space
        // when there is no nickname.
        if (TextUtils.isEmpty(text)) {
            if (TextUtils.isEmpty(TUILogin.getNickName())) {
                newItem.content = TUILogin.getUserId() + " ";
            } else {
                newItem.content = TUILogin.getNickName() + " ";
            }
        } else {
            newItem.content = text;
        }
        // Drafts are keyed by extension key, so a later draft with the same key replaces an
        // earlier one.
        this.modifiedItems.put(newItem.getExtensionKey(), newItem);
        ArrayList items = new ArrayList();
        items.addAll(itemList);
        HashMap itemsByKey = new HashMap();
        for (GroupNoteBean.GroupNoteItem existing : itemList) {
            itemsByKey.put(existing.getExtensionKey(), existing);
        }
        for (GroupNoteBean.GroupNoteItem next : this.modifiedItems.values()) {
            GroupNoteBean.GroupNoteItem match = (GroupNoteBean.GroupNoteItem) itemsByKey.get(next.getExtensionKey());
            // A draft whose key matches a saved item has its content written into that saved item
            // object in the model. Other drafts are appended to the shown list.
            if (match != null) {
                match.content = next.content;
            } else {
                items.add(next);
            }
        }
        Collections.sort(items);
        NoteListCallback noteListCallback = this.view;
        if (noteListCallback != null) {
            noteListCallback.onNoteListLoaded(items);
        }
    }

    public void addDeadlineListener(DeadlineListener deadlineListener) {
        if (!this.deadlineListeners.contains(deadlineListener)) {
            this.deadlineListeners.add(deadlineListener);
        }
    }

    /**
     * Only the draft deadline changes here. The note's saved deadline stays as it is until a save,
     * and every registered listener gets the new value.
     */
    public void setDeadline(long j) {
        this.settings.deadline = j;
        for (DeadlineListener deadlineListener : this.deadlineListeners) {
            deadlineListener.onDeadlineChanged(j);
        }
    }

    /**
     * Answers from the cached creator info when it is present. Otherwise it asks the SDK for the
     * creator's profile and hands the model and the caller to CreatorInfoCallback.
     */
    public void getCreatorInfo(final IUIKitCallback<V2TIMUserFullInfo> iUIKitCallback) {
        if (this.model.groupNote.getCreatorUserFullInfo() != null) {
            iUIKitCallback.onSuccess(this.model.groupNote.getCreatorUserFullInfo());
            return;
        }
        String creator = this.model.groupNote.getCreator();
        ArrayList<String> arrayList = new ArrayList<>();
        arrayList.add(creator);
        V2TIMManager.getInstance().getUsersInfo(arrayList, new CreatorInfoCallback(this.model, iUIKitCallback));
    }

    /**
     * Builds a note from the message's custom data read as JSON. Empty data gives null. A JSON
     * error is printed, and the partly filled bean is still returned.
     */
    public GroupNoteBean parseGroupNoteMessage(V2TIMMessage v2TIMMessage) {
        V2TIMCustomElem customElem = v2TIMMessage.getCustomElem();
        if (customElem == null || customElem.getData() == null || customElem.getData().length == 0) {
            IMLog.e(GroupNoteUtils.getTag("GroupNoteProvider"), "getGroupNoteBeanBasicInfo fail, customElem or data is empty");
            return null;
        }
        GroupNoteBean groupNoteBean = new GroupNoteBean();
        // The bytes are decoded with the platform default charset.
        String data = new String(customElem.getData());
        try {
            JSONObject jsonObject = new JSONObject(data);
            groupNoteBean.setBusinessID(jsonObject.optString("businessID"));
            groupNoteBean.setGroupID(v2TIMMessage.getGroupID());
            groupNoteBean.setTitle(jsonObject.optString("title"));
            groupNoteBean.setDescription(jsonObject.optString("description"));
            groupNoteBean.setShowLineNum(jsonObject.optInt("show_line_num"));
            // The content field is itself a JSON string and is parsed a second time.
            JSONObject contentObject = new JSONObject(jsonObject.optString("content"));
            // Without an original message id this message is itself the original note.
            if (TextUtils.isEmpty(contentObject.optString("original_msg_id"))) {
                groupNoteBean.setOriginalMessageID(v2TIMMessage.getMsgID());
                groupNoteBean.setOriginalMessageSequence(v2TIMMessage.getSeq());
                groupNoteBean.setCreator(v2TIMMessage.getSender());
            } else {
                groupNoteBean.setOriginalMessageID(contentObject.optString("original_msg_id"));
                groupNoteBean.setOriginalMessageSequence(contentObject.optLong("original_msg_seq"));
                groupNoteBean.setCreator(contentObject.optString("creator"));
            }
            groupNoteBean.setFormat(contentObject.optString("format"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return groupNoteBean;
    }

    /**
     * On success, the refresh listeners run, an adapter view gets the display rows, and the
     * caller, if any, gets the note. Errors go to the caller.
     */
    public void loadNoteMessage(V2TIMMessage v2TIMMessage, String str, long j, final IUIKitCallback<GroupNoteBean> iUIKitCallback) {
        IUIKitCallback<GroupNoteBean> loadCallback = new IUIKitCallback<GroupNoteBean>() {
            @Override
            public void onSuccess(GroupNoteBean groupNoteBean) {
                for (RefreshListener onRefresh : GroupNotePresenter.this.refreshListeners) {
                    onRefresh.onRefresh();
                }
                if (GroupNotePresenter.this.view != null && (GroupNotePresenter.this.view instanceof NoteListAdapter2)) {
                    GroupNotePresenter.this.view.onNoteListLoaded(GroupNotePresenter.this.getDisplayItems());
                }
                IUIKitCallback callback = iUIKitCallback;
                if (callback != null) {
                    callback.onSuccess(groupNoteBean);
                }
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                GroupNoteUtils.notifyError(iUIKitCallback, errCode, errMsg);
            }
        };
        // When the given message is the original, its extensions are fetched directly. Otherwise
        // the original is looked up by id, and the given message and the long value are passed
        // along.
        if (TextUtils.equals(v2TIMMessage.getMsgID(), str)) {
            V2TIMManager.getMessageManager().getMessageExtensions(v2TIMMessage, new GetExtensionsCallback(this.model, loadCallback));
        } else {
            ArrayList<String> arrayList = new ArrayList<>();
            arrayList.add(str);
            V2TIMManager.getMessageManager().findMessages(arrayList, new FindMessagesCallback(this.model, loadCallback, v2TIMMessage, j));
        }
    }
}
