/*
 * Finds a view by id and casts it to whatever type the caller assigns it to.
 */
package ad.tools;

import android.view.View;

public class ViewUtils {

    @SuppressWarnings("unchecked")
    public static <T extends View> T findView(View root, int id) {
        return (T) root.findViewById(id);
    }
}
