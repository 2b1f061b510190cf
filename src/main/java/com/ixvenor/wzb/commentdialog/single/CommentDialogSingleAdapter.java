/*
 * Binds each top-level comment to an item_comment_new row: the avatar loaded with Glide, the name,
 * the text, the time and a like label whose prefix depends on whether the user liked it. The like
 * area is registered as a child click, so the adapter's child-click listener handles it. The
 * nested reply layout gets the shared reply listener and this row's position.
 */
package com.ixvenor.wzb.commentdialog.single;

import android.text.format.DateFormat;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixvenor.wzb.R;
import com.ixvenor.wzb.commentdialog.widget.VerticalCommentLayout;

import app.ads.comment.bean.FirstLevelComment;

/**
 * The comment sheet's rows: avatar, name, text, time, likes (ll_like is a child click) and the
 * replies.
 */
public class CommentDialogSingleAdapter extends BaseQuickAdapter<FirstLevelComment, BaseViewHolder> {
    private final VerticalCommentLayout.OnCommentItemClickListener listener;

    public CommentDialogSingleAdapter(VerticalCommentLayout.OnCommentItemClickListener listener) {
        // Passing null starts the adapter with no data; rows arrive later through the base
        // adapter.
        super(R.layout.item_comment_new, null);
        this.listener = listener;
    }

    @Override
    protected void convert(BaseViewHolder helper, FirstLevelComment item) {
        Glide.with(helper.itemView).load(item.getAvatar()).into((ImageView) helper.getView(R.id.iv_header));
        helper.setText(R.id.tv_user_name, item.getUserName())
                .setText(R.id.tv_content, item.getContent())
                .setText(R.id.tv_time, DateFormat.format("MM-dd HH:mm", item.getCreateTime()))
                .setText(R.id.tv_like_count, (item.getIsLike() == 1 ? "已赞 " : "赞 ") + item.getLikeCount())
                .addOnClickListener(R.id.ll_like);
        VerticalCommentLayout replies = helper.getView(R.id.verticalCommentLayout);
        replies.setOnCommentItemClickListener(listener);
        // The adapter position goes down so reply callbacks can tell which comment they belong to;
        // addComments removes and rebuilds the reply views on every bind, which suits recycled
        // rows.
        replies.addComments(item.getSecondLevelComments(), helper.getAdapterPosition());
    }
}
