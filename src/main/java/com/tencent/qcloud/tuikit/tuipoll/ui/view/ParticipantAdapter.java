/*
 * Feeds a RecyclerView with one row per group member, each row showing an avatar and a display
 * name. The members list is public and is read directly by getItemCount and onBindViewHolder, so
 * code that replaces or edits the list must notify the adapter before rows change.
 */
package com.tencent.qcloud.tuikit.tuipoll.ui.view;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.imsdk.v2.V2TIMGroupMemberFullInfo;
import com.tencent.qcloud.tuikit.tuipoll.R;

import java.util.ArrayList;
import java.util.List;

public class ParticipantAdapter extends RecyclerView.Adapter {
    public List<V2TIMGroupMemberFullInfo> members = new ArrayList<>();

    @Override
    public int getItemCount() {
        return members.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater lf = LayoutInflater.from(parent.getContext());
        View view = lf.inflate(R.layout.poll_participants_item_layout, parent, false);
        return new ParticipantViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // A null entry is skipped, so a recycled holder keeps the avatar and name it showed
        // before.
        V2TIMGroupMemberFullInfo data = members.get(position);
        ParticipantViewHolder viewHolder = (ParticipantViewHolder) holder;
        if (data != null) {
            // A face URL is passed as a one-element list; an empty or missing URL passes null
            // instead of an empty list.
            if (!TextUtils.isEmpty(data.getFaceUrl())) {
                ArrayList<Object> iconUrls = new ArrayList<>();
                iconUrls.add(data.getFaceUrl());
                viewHolder.avatarView.setIconUrls(iconUrls);
            } else {
                viewHolder.avatarView.setIconUrls(null);
            }
            // Fall back to the user ID when no nickname is set
            String nickName = data.getNickName();
            String displayName = TextUtils.isEmpty(nickName) ? data.getUserID() : nickName;
            viewHolder.nameView.setText(displayName);
        }
    }
}
