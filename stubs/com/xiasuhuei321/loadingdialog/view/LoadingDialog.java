/*
 * Stand-in for LoadingDialog (com.xiasuhuei321.loadingdialog, not served): a plain waiting dialog
 * with the members the app calls.
 */
package com.xiasuhuei321.loadingdialog.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

public class LoadingDialog {
    private final Dialog dialog;
    private final TextView text;

    public LoadingDialog(Context context) {
        dialog = new Dialog(context);
        text = new TextView(context);
        text.setText("加载中…");
        dialog.setContentView(text);
    }

    /** Sets the text size, in sp. */
    public LoadingDialog setTextSize(float size) {
        text.setTextSize(size);
        return this;
    }

    /** Closes the dialog. */
    public void close() {
        dialog.dismiss();
    }
}
