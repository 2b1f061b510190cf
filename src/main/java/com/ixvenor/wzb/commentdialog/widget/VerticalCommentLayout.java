package com.ixvenor.wzb.commentdialog.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import app.ads.comment.bean.SecondLevelComment;

/**
 * The replies under a comment, one row each: the first few, and a row that shows them all.
 * A tap on a reply's text, on its like, or on the more row reaches the listener.
 */
public class VerticalCommentLayout extends LinearLayout {
    /** how many replies show before the more row */
    private static final int LIMIT = 3;

    public interface OnCommentItemClickListener {
        void onLikeClick(android.view.View view, SecondLevelComment reply, int position);

        void onItemClick(android.view.View view, SecondLevelComment reply, int position);

        void onMoreClick(android.view.View view, int position);
    }

    private OnCommentItemClickListener listener;
    private boolean expanded;

    public VerticalCommentLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setOnCommentItemClickListener(OnCommentItemClickListener listener) {
        this.listener = listener;
    }

    /** Shows the replies of the comment at position. */
    public void addComments(List<SecondLevelComment> replies, int position) {
        removeAllViews();
        int shown = expanded ? replies.size() : Math.min(LIMIT, replies.size());
        for (int i = 0; i < shown; i++) {
            SecondLevelComment reply = replies.get(i);
            LinearLayout row = new LinearLayout(getContext());
            TextView text = new TextView(getContext());
            text.setText(reply.getUserName() + "：" + reply.getContent());
            text.setOnClickListener(v -> listener.onItemClick(v, reply, position));
            row.addView(text, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            TextView like = new TextView(getContext());
            like.setText((reply.getIsLike() == 1 ? "已赞 " : "赞 ") + reply.getLikeCount());
            like.setOnClickListener(v -> listener.onLikeClick(v, reply, position));
            row.addView(like);
            addView(row);
        }
        if (shown < replies.size()) {
            TextView more = new TextView(getContext());
            more.setText("查看全部" + replies.size() + "条回复");
            more.setOnClickListener(v -> {
                expanded = true;
                addComments(replies, position);
                listener.onMoreClick(v, position);
            });
            addView(more);
        }
    }
}
