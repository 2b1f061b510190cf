/*
 * Receives the note's original message, or null, and saves edited group-note extensions before
 * passing the outcome to the next callback in a chain. A null message means every extension key is
 * renumbered and the whole batch is sent by group ID and message sequence through an experimental
 * SDK call, ending in SequenceExtensionCallback. An existing message gets its updates first, and
 * ExtensionSetCallback then removes the deleted extensions; with no updates, the deletions go
 * straight to the model.
 */
package com.tencent.qcloud.tuikit.tuigroupnote.callback2;

import android.text.TextUtils;

import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMMessageExtension;
import com.tencent.qcloud.tuicore.TUILogin;
import com.tencent.qcloud.tuicore.component.interfaces.IUIKitCallback;
import com.tencent.qcloud.tuikit.tuigroupnote.R;
import com.tencent.qcloud.tuikit.tuigroupnote.bean.GroupNoteBean;
import com.tencent.qcloud.tuikit.tuigroupnote.core.common.util.GroupNoteUtils;
import com.tencent.qcloud.tuikit.tuigroupnote.provider.GroupNoteProvider;
import com.tencent.qcloud.tuikit.tuigroupnote.provider.SetExtensionsBySequenceCallback;
import com.tencent.qcloud.tuikit.tuigroupnote.provider.SetExtensionsCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExtensionListCallback extends IUIKitCallback {
    public final GroupNotePresenter presenter;
    /**
     * Extensions to create or update; the null-message path rewrites their keys in place before
     * sending.
     */
    public final List originalExtensions;
    /**
     * Extensions to remove; the null-message path sends them as writes carrying the deleted marker
     * rather than as real deletions.
     */
    public final List deletedExtensions;
    public final boolean notifyOnSave;
    public final IUIKitCallback callback;

    public ExtensionListCallback(GroupNotePresenter presenter, List originalExtensions, List deletedExtensions, boolean notifyOnSave, IUIKitCallback callback) {
        this.presenter = presenter;
        this.originalExtensions = originalExtensions;
        this.deletedExtensions = deletedExtensions;
        this.notifyOnSave = notifyOnSave;
        this.callback = callback;
    }

    @Override
    public void onError(String module, int errCode, String errMsg) {
        GroupNoteUtils.notifyError(callback, errCode, errMsg);
    }

    @Override
    public void onSuccess(Object data) {
        // A null message selects the sequence-based path below. Any other value is used directly
        // as the target of setMessageExtensions and deleteExtensions.
        V2TIMMessage result = (V2TIMMessage)data;
        if(result == null){
            GroupNotePresenter presenter = this.presenter;
            List originalExtensions = this.originalExtensions;
            List deletedExtensions = this.deletedExtensions;
            boolean notifyOnSave = this.notifyOnSave;
            IUIKitCallback callback = this.callback;
            // Maps each current note item's key to the item, so an extension whose prefix_version
            // matches an existing item can be recognised.
            HashMap keyMap  = new HashMap<String, GroupNoteBean.GroupNoteItem>();
            for(GroupNoteBean.GroupNoteItem item : presenter.model.groupNote.getItemList()){
                keyMap.put(item.getKey(), item);
            }
            ArrayList<V2TIMMessageExtension> extensions = new ArrayList<>();
            for(Object extensionObj : originalExtensions){
                V2TIMMessageExtension extension = (V2TIMMessageExtension)extensionObj;
                // The config extension keeps its key and is never renumbered.
                if(TextUtils.equals(extension.getExtensionKey(), "config")){
                    extensions.add(extension);
                    continue;
                }
                int keyIndex = 0;
                long version = 0L;
                String prefix = "";
                // Keys look like prefix_version_index
                String extensionKey = extension.getExtensionKey();
                if (!TextUtils.isEmpty(extensionKey)) {
                    String[] arr = extensionKey.split("_");
                    if (arr.length >= 3) {
                        keyIndex = Integer.parseInt(arr[arr.length - 1]);
                        version = Long.parseLong(arr[arr.length - 2]);
                        // The prefix is everything before the second-last underscore, so prefixes
                        // may contain underscores: "a_b_12_3" gives index 3, version 12 and prefix
                        // "a_b".
                        prefix = extensionKey.substring(0, extensionKey.lastIndexOf("_", extensionKey.lastIndexOf("_") - 1));
                    }
                }
                // Rebuilds the item key without the index. For "abc_12_3" this is "abc_12"; if an
                // item has that key, the key becomes "abc_12_4", and otherwise it stays
                // "abc_12_3".
                String mKey = prefix + "_" + version;
                GroupNoteBean.GroupNoteItem item = (GroupNoteBean.GroupNoteItem) keyMap.get(mKey);
                if(item != null){
                    keyIndex++;
                }
                // A key that was empty or had fewer than three parts leaves the prefix empty, so
                // the extension is sent with a null key.
                extension.setExtensionKey(TextUtils.isEmpty(prefix) ? null : prefix + "_" + version + "_" + keyIndex);
                extensions.add(extension);
            }
            // Deleted extensions always get the index plus one, whether or not a matching item
            // exists, so "abc_12_3" is written as "abc_12_4".
            for(Object deletedObj : deletedExtensions){
                V2TIMMessageExtension extension = (V2TIMMessageExtension)deletedObj;
                int keyIndex = 0;
                long version = 0L;
                String prefix = "";
                String ext = extension.getExtensionKey();
                if (!TextUtils.isEmpty(ext)) {
                    String[] arr = ext.split("_");
                    if (arr.length >= 3) {
                        keyIndex = Integer.parseInt(arr[arr.length - 1]);
                        version = Long.parseLong(arr[arr.length - 2]);
                        prefix = ext.substring(0, ext.lastIndexOf("_", ext.lastIndexOf("_") - 1));
                    }
                }
                // Deleted items get a bumped index and the deleted marker as value
                extension.setExtensionKey(TextUtils.isEmpty(prefix) ? null : prefix + "_" + version + "_" + (keyIndex + 1));
                extension.setExtensionValue("__kTUIKit_GroupNoteDeleted__");
                extensions.add(extension);
            }
            // Config, updated and deleted extensions together must number at most 19. With 20 or
            // more, nothing is sent and the caller gets error -1 with a localized message.
            if(extensions.size() > 19){
                GroupNoteUtils.notifyError(callback, -1, TUILogin.getAppContext().getResources().getString(R.string.group_note_item_exceeded_max_count));
                return;
            }
            else{
                GroupNoteProvider model = presenter.model;
                String groupID = presenter.model.groupNote.getGroupID();
                long sequence = presenter.model.groupNote.getOriginalMessageSequence();
                SequenceExtensionCallback resultCallback = new SequenceExtensionCallback(presenter, callback, notifyOnSave);
                // The request body holds groupID, messageSequence and a messageExtensionList with
                // one key/value object per extension, in the order built above.
                JSONObject json = new JSONObject();
                try{
                    json.put("groupID", groupID);
                    json.put("messageSequence", sequence);
                    JSONArray array = new JSONArray();
                    for(V2TIMMessageExtension extension : extensions){
                        JSONObject obj = new JSONObject();
                        obj.put("extensionKey", extension.getExtensionKey());
                        obj.put("extensionValue", extension.getExtensionValue());
                        array.put(obj);
                    }
                    json.put("messageExtensionList", array);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                V2TIMManager.getInstance().callExperimentalAPI("setMessageExtensionsBySequence", json.toString(), new SetExtensionsBySequenceCallback(model, resultCallback));
            }
        } else{
            GroupNotePresenter presenter = this.presenter;
            List originalExtensions = this.originalExtensions;
            List deletedExtensions = this.deletedExtensions;
            boolean notifyOnSave = this.notifyOnSave;
            IUIKitCallback callback = this.callback;
            // With updates present, deletions run only after the set call succeeds, because
            // ExtensionSetCallback performs them.
            if(originalExtensions.size() > 0){
                GroupNoteProvider model = presenter.model;
                ExtensionSetCallback resultCallback = new ExtensionSetCallback(presenter, deletedExtensions, result, callback, notifyOnSave);
                V2TIMManager.getMessageManager().setMessageExtensions(result, originalExtensions, new SetExtensionsCallback(model, resultCallback));
            }
            else if(deletedExtensions != null && !deletedExtensions.isEmpty()){
                presenter.model.deleteExtensions(result, deletedExtensions, new NoteListCallback(presenter, callback));
            }
        }
    }
}
