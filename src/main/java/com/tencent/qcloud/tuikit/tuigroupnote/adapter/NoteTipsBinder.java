/*
 * Builds the tips line for a note message: the sender's nickname, or the sender ID when that is
 * empty, goes into a prefix string, followed by the note's title in brackets. The bracketed part
 * is colored with the theme's primary color and made clickable. A tap opens the creator page for
 * the note's creator or the normal page for others, and asks that page to request all extensions.
 */
package com.tencent.qcloud.tuikit.tuigroupnote.adapter;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.qcloud.tuicore.TUILogin;
import com.tencent.qcloud.tuicore.TUIThemeManager;
import com.tencent.qcloud.tuikit.tuigroupnote.R;
import com.tencent.qcloud.tuikit.tuigroupnote.bean.GroupNoteBean;
import com.tencent.qcloud.tuikit.tuigroupnote.classicui.page.TUIGroupNoteActivity;
import com.tencent.qcloud.tuikit.tuigroupnote.classicui.page.TUIGroupNoteCreatorActivity;

public class NoteTipsBinder {

    public final void bindTipsMessage(View view, GroupNoteBean bean, V2TIMMessage message) {
        // A null note leaves the view untouched, so any earlier text stays.
        if (bean == null) {
            return;
        }

        String creatorName = message.getNickName();
        if (TextUtils.isEmpty(creatorName)) {
            creatorName = message.getSender();
        }

        Resources resources  = view.getResources();
        String    title      = bean.getTitle();
        // An empty title falls back to the description: title "" with description "Trip" shows
        // [Trip].
        String    tmpContent = TextUtils.isEmpty(title) ? bean.getDescription() : title;
        String content = resources.getString(R.string.group_note_tips_message_prefix, creatorName) + "["
                         + tmpContent + "]";
        // The bracketed name ends the line, so the span is found from the end, whatever brackets
        // the creator name or the name itself holds.
        int start = content.lastIndexOf("[" + tmpContent + "]");
        // Example: a 20-character content ending in "[Trip]" gives start 14 and end 19. The spans
        // below use end + 1, so they cover 14 to 20, including both brackets.
        int end   = content.length() - 1;

        SpannableStringBuilder spannableString = new SpannableStringBuilder();
        spannableString.append(content);

        // 创建可点击的span
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                Intent intent;
                // The creator check compares the note's creator with the current user ID at tap
                // time.
                if (TextUtils.equals(TUILogin.getUserId(), bean.getCreator())) {
                    intent = new Intent(view.getContext(), TUIGroupNoteCreatorActivity.class);
                } else {
                    intent = new Intent(view.getContext(), TUIGroupNoteActivity.class);
                }
                Bundle bundle = new Bundle();
                bundle.putSerializable("group_note_bean", bean);
                bundle.putSerializable("message", message);
                bundle.putSerializable("need_request_all_extensions", true);
                intent.putExtras(bundle);
                view.getContext().startActivity(intent);
            }
        };

        spannableString.setSpan(clickableSpan, start, end + 1, 33);
        spannableString.setSpan(new ForegroundColorSpan(resources.getColor(TUIThemeManager.getAttrResId(view.getContext(),
                                                                          com.tencent.qcloud.tuicore.R.attr.core_primary_color))), start, end + 1, 18);

        TextView textView = view.findViewById(R.id.tv_group_note_tips);
        // Without LinkMovementMethod the TextView would not pass taps on to the ClickableSpan.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setText(spannableString);
    }
}
