/*
 * Checks the nine-photo cap of PhotoAdapter's select mode 1 on the twelve photos from
 * PhotoPickerExample. Ten clicks give nine picks, and the tenth is refused with the
 * msg_maxi_capacity toast, its mask left GONE. A click on a picked photo then drops the count to
 * eight.
 */
package photo.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.GridView;

import com.liu.photolibrary.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import photo.PhotoPickerExample;

@RunWith(RobolectricTestRunner.class)
public class PhotoAdapterTest {

    @Test
    public void selectModeRefusesThePhotoPastTheLimitWithItsToast() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PhotoAdapter adapter = new PhotoAdapter(activity, PhotoPickerExample.photosOnDevice(activity));
        adapter.setSelectMode(1);
        GridView grid = new GridView(activity);
        grid.setNumColumns(3);
        grid.setAdapter(adapter);
        activity.setContentView(grid);
        // Idling lets the grid create its cells before getChildAt is called.
        ShadowLooper.idleMainLooper();
        for (int i = 0; i < 10; i++) {
            grid.getChildAt(i).performClick();
        }
        assertEquals(9, adapter.getSelectedPaths().size());
        assertEquals(activity.getString(R.string.msg_maxi_capacity), ShadowToast.getTextOfLatestToast());
        // The refused tenth cell keeps its mask hidden, as an unpicked cell.
        assertEquals(View.GONE, grid.getChildAt(9).findViewById(R.id.mask).getVisibility());

        // Clicking an already-picked cell unpicks it.
        grid.getChildAt(0).performClick();
        assertEquals(8, adapter.getSelectedPaths().size());
    }
}
