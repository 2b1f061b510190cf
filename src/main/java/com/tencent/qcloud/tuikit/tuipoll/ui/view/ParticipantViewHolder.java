/*
 * Holds the avatar and name views of one participant row, looked up once when the row is inflated
 * so that ParticipantAdapter can fill them on every bind.
 */
package com.tencent.qcloud.tuikit.tuipoll.ui.view;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.qcloud.tuicore.TUIThemeManager;
import com.tencent.qcloud.tuicore.component.gatherimage.UserIconView;
import com.tencent.qcloud.tuikit.tuipoll.R;

public class ParticipantViewHolder extends RecyclerView.ViewHolder {
    public View itemView;
    public UserIconView avatarView;
    public TextView nameView;

    public ParticipantViewHolder(@NonNull View itemView) {
        super(itemView);
        this.itemView = itemView;
        avatarView = itemView.findViewById(R.id.iv_participant_avatar);
        // The fallback avatar is resolved from the core_default_user_icon theme attribute of the
        // view's context, so it follows the active theme.
        avatarView.setDefaultImageResId(TUIThemeManager.getAttrResId(avatarView.getContext(), com.tencent.qcloud.tuicore.R.attr.core_default_user_icon));
        nameView = this.itemView.findViewById(R.id.tv_poll_participant_name);
    }
}
