/*
 * Stand-in for TUICore's theme manager (Tencent's chat UI kit, not run here): a theme attribute's
 * resource in the context's theme.
 */
package com.tencent.qcloud.tuicore;

import android.content.Context;
import android.util.TypedValue;

public class TUIThemeManager {
    public static int getAttrResId(Context context, int attrId) {
        TypedValue value = new TypedValue();
        context.getTheme().resolveAttribute(attrId, value, true);
        return value.resourceId;
    }
}
