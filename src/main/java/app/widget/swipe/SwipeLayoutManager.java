package app.widget.swipe;

import com.ixvenor.wzb.home.widget.SwipeLayoutSecond;

/**
 * Keeps at most one swiped-open row: opening another closes it first.
 */
public class SwipeLayoutManager {
    private static final SwipeLayoutManager instance = new SwipeLayoutManager();
    private SwipeLayoutSecond openLayout;

    public static SwipeLayoutManager getInstance() {
        return instance;
    }

    /** The row that is open now, or null. */
    public SwipeLayoutSecond getOpenLayout() {
        return openLayout;
    }

    public void setOpenLayout(SwipeLayoutSecond layout) {
        if (openLayout != null && openLayout != layout) {
            openLayout.close();
        }
        openLayout = layout;
    }

    public void closeOpenLayout() {
        if (openLayout != null) {
            openLayout.close();
        }
    }

    public void clearOpenLayout() {
        openLayout = null;
    }
}
