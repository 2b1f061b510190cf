/*
 * Stand-in for TUICore's keyboard helper (Tencent's chat UI kit, not run here).
 */
package com.tencent.qcloud.tuicore.util;

import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;

public class SoftKeyBoardUtil {
    public static void showKeyBoard(Window window) {
        View focus = window.getCurrentFocus();
        if (focus != null) {
            InputMethodManager manager = (InputMethodManager) focus.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            manager.showSoftInput(focus, 0);
        }
    }
}
