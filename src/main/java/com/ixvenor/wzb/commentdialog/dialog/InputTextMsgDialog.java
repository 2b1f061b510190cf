/*
 * Shows a full-width input sheet docked at the bottom of the screen. The confirm button trims the
 * typed text, and if nothing is left it shows a toast and stays open. Otherwise it hands the text
 * to the listener, clears the field and dismisses. Every dismissal is passed on to the listener's
 * dismiss.
 */
package com.ixvenor.wzb.commentdialog.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import com.ixvenor.wzb.R;

/**
 * A text field with a send button at the bottom of the screen. Send hands the text to the
 * listener and closes; an empty text is refused.
 */
public class InputTextMsgDialog extends Dialog {
    public interface OnTextSendListener {
        void onTextSend(String msg);

        void dismiss();
    }

    /**
     * Must be set through setmOnTextSendListener before the user can send or dismiss, since both
     * the click handler and the dismiss handler call it directly.
     */
    private OnTextSendListener listener;

    public InputTextMsgDialog(Context context, int theme) {
        super(context, theme);
        setContentView(R.layout.dialog_input_text_msg);
        getWindow().setGravity(Gravity.BOTTOM);
        // MATCH_PARENT width and WRAP_CONTENT height make the window span the screen but only as
        // tall as its layout, sitting at the bottom per the gravity above.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        EditText input = findViewById(R.id.et_input_message);
        findViewById(R.id.confirm_btn).setOnClickListener(v -> {
            String msg = input.getText().toString().trim();
            if (msg.isEmpty()) {
                Toast.makeText(context, "请输入评论内容", Toast.LENGTH_SHORT).show();
                return;
            }
            listener.onTextSend(msg);
            // Clearing before dismiss means the next show starts with an empty field.
            input.setText("");
            dismiss();
        });
        setOnDismissListener(d -> listener.dismiss());
    }

    public void setmOnTextSendListener(OnTextSendListener listener) {
        this.listener = listener;
    }
}
