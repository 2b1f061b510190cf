/*
 * Edits the presenter's settings directly, with no draft copy. Two switches write allowMultiple
 * and visibility into presenter.settings. A date picker passes the chosen day's end to
 * presenter.setDeadline. deadlineText turns a deadline into display text and is shared with the
 * content layout.
 */
package com.tencent.qcloud.tuikit.tuigroupnote.classicui.widget;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.qcloud.tuikit.tuigroupnote.R;
import com.tencent.qcloud.tuikit.tuigroupnote.adapter.SettingsLayoutCallback;
import com.tencent.qcloud.tuikit.tuigroupnote.callback2.GroupNotePresenter;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * The note's settings draft: several entries per member, notifying the group, and the deadline,
 * picked as the end of a day.
 */
public class GroupNoteCreatorSettingsLayout extends LinearLayout {
    public GroupNotePresenter presenter;
    private final TextView deadlineView;
    private final CompoundButton allowMultipleSwitch;
    private final CompoundButton notifySwitch;

    public GroupNoteCreatorSettingsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.group_note_creator_settings_layout, this);
        deadlineView = findViewById(R.id.tv_group_note_deadline);
        allowMultipleSwitch = findViewById(R.id.switch_group_note_allow_multiple);
        notifySwitch = findViewById(R.id.switch_group_note_notify);
    }

    public void setPresenter(GroupNotePresenter presenter) {
        this.presenter = presenter;
        presenter.addDeadlineListener(new SettingsLayoutCallback(this));
        // The switches are set before their listeners are attached, so loading the current values
        // doesn't write them back.
        allowMultipleSwitch.setChecked(presenter.settings.allowMultiple);
        notifySwitch.setChecked(presenter.settings.visibility);
        allowMultipleSwitch.setOnCheckedChangeListener((button, checked) -> presenter.settings.allowMultiple = checked);
        notifySwitch.setOnCheckedChangeListener((button, checked) -> presenter.settings.visibility = checked);
        setDeadline(presenter.settings.deadline);
        deadlineView.setOnClickListener(v -> {
            // The picker opens on today's date. The chosen day is stored at 23:59:59 local time,
            // so that whole day is before the deadline.
            Calendar day = Calendar.getInstance();
            new DatePickerDialog(getContext(), (picker, year, month, dayOfMonth) -> {
                day.set(year, month, dayOfMonth, 23, 59, 59);
                // The value goes to the presenter; this layout's label is not updated in this
                // handler.
                presenter.setDeadline(day.getTimeInMillis());
            }, day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH)).show();
        });
    }

    public void setDeadline(long mills) {
        deadlineView.setText(deadlineText(getResources(), mills));
    }

    /**
     * Values of zero or less show the no-deadline string; any other value is formatted to the
     * minute and put into the deadline string.
     */
    static String deadlineText(Resources resources, long mills) {
        if (mills <= 0) {
            return resources.getString(R.string.group_note_no_deadline);
        }
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(mills));
        return resources.getString(R.string.group_note_deadline, time);
    }
}
