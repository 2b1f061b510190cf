package app.ads.comment.keyboard;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;

/**
 * Tells when the soft keyboard shows or hides, from the height of the window's visible part.
 */
public class SoftKeyboardListener {
    public interface OnKeyboardChangeListener {
        void onKeyboardShow(int height);

        void onKeyboardHide(int height);
    }

    /** the visible height last seen */
    private int visibleHeight;

    public SoftKeyboardListener(Activity activity, OnKeyboardChangeListener listener) {
        View root = activity.getWindow().getDecorView();
        root.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            Rect frame = new Rect();
            root.getWindowVisibleDisplayFrame(frame);
            int height = frame.height();
            if (visibleHeight != 0 && visibleHeight - height > 200) {
                listener.onKeyboardShow(visibleHeight - height);
            } else if (visibleHeight != 0 && height - visibleHeight > 200) {
                listener.onKeyboardHide(height - visibleHeight);
            }
            visibleHeight = height;
        });
    }
}
