/*
 * Builds a Dialog in code, with a vertical layout holding a progress bar above a text label. It
 * sets how the dialog may be cancelled, shows it at once, and returns it so the caller can dismiss
 * it later.
 */
package app.ads;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A small waiting dialog: a spinner and a line of text.
 */
public class ProgressHud extends Dialog {

    public ProgressHud(Context context) {
        super(context);
    }

    /** Builds the dialog and shows it. */
    public static ProgressHud createHud(Context context, CharSequence text, boolean indeterminate,
                                        boolean cancelable, DialogInterface.OnCancelListener onCancel) {
        ProgressHud hud = new ProgressHud(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        // These are raw pixels, not dp, so the padding looks smaller on denser screens.
        layout.setPadding(48, 48, 48, 48);
        ProgressBar bar = new ProgressBar(context);
        bar.setIndeterminate(indeterminate);
        layout.addView(bar);
        TextView label = new TextView(context);
        label.setText(text);
        layout.addView(label);
        hud.setContentView(layout);
        hud.setCancelable(cancelable);
        // onCancel runs only when the user cancels, which cancelable must allow; calling dismiss()
        // does not trigger it.
        hud.setOnCancelListener(onCancel);
        hud.show();
        return hud;
    }
}
