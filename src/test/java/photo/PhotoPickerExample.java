/*
 * Assembles the picker page by hand on a 360x640dp xhdpi screen, with native graphics so that
 * drawing gives real pixels. The page is a ToolbarLayout whose container holds a folder list and a
 * photo grid, fed by a FolderAdapter and a PhotoAdapter. The example clicks two grid cells, then
 * prints the texts and the picked paths and renders the whole window to a PNG. photosOnDevice
 * writes real image files and is shared with PhotoAdapterTest as its photo source.
 */
package photo;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.ixvenor.wzb.AppRun;
import com.liu.photolibrary.R;
import com.liu.photolibrary.model.PhotoFolder;
import com.liu.photolibrary.model.PhotoPick;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import photo.adapter.FolderAdapter;
import photo.adapter.PhotoAdapter;
import toolbar.ToolbarLayout;

/**
 * The README's photo-picker example under Robolectric, not part of the test run: a folder of
 * twelve photos in the picker's page, two of them picked; it prints what shows and saves
 * target/photo-picker.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PhotoPickerExample {

    /** Twelve photos on the device, a colour each. */
    public static List<PhotoPick> photosOnDevice(Activity activity) throws Exception {
        // Each photo is a 60x60 bitmap of one colour written as a PNG into the activity's files
        // directory, photo0.png to photo11.png. A PhotoPick holds its path.
        List<PhotoPick> photos = new ArrayList<>();
        for (int i = 0; i < 12; i++) {
            Bitmap bitmap = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
            // Hue i*30 spreads the twelve photos from 0 to 330 degrees, so no two share a colour.
            bitmap.eraseColor(Color.HSVToColor(new float[]{i * 30, 0.6f, 0.9f}));
            File file = new File(activity.getFilesDir(), "photo" + i + ".png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                // PNG is lossless, so Android ignores the quality argument of 100.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            photos.add(new PhotoPick(file.getPath()));
        }
        return photos;
    }

    @Test
    public void run() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<PhotoPick> photos = photosOnDevice(activity);

        // the example
        PhotoFolder folder = new PhotoFolder("相机", photos);
        folder.setSelected(true);
        ToolbarLayout page = new ToolbarLayout(activity, R.layout.photo_grid_layout);
        page.getToolbar().setTitle("选择图片");
        ListView folders = page.getContainer().findViewById(R.id.photo_folders);
        folders.setAdapter(new FolderAdapter(activity, Collections.singletonList(folder)));
        PhotoAdapter grid = new PhotoAdapter(activity, new ArrayList<>(photos));
        grid.setShowCamera(true);
        // Select mode 1 is the mode whose nine-photo cap PhotoAdapterTest checks.
        grid.setSelectMode(1);
        // After each photo click the toolbar subtitle shows how many photos are picked.
        grid.setPhotoClickListener(() -> page.getToolbar().setSubtitle("已选 " + grid.getSelectedPaths().size() + " 张"));
        ((GridView) page.getContainer().findViewById(R.id.photo_grid)).setAdapter(grid);
        activity.setContentView(page.getContainer());
        // end of the example

        ShadowLooper.idleMainLooper();
        GridView cells = activity.findViewById(R.id.photo_grid);
        cells.getChildAt(1).performClick();
        cells.getChildAt(2).performClick();
        // Twenty rounds of idling and 50 ms sleeps give work started by the clicks about a second
        // to post its results, and each idle applies what was posted.
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        View screen = activity.getWindow().getDecorView();
        System.out.println("texts: " + AppRun.texts(screen));
        System.out.println("picked: " + grid.getSelectedPaths());
        // The bitmap takes the decor view's laid-out size; both sides must be above zero, so the
        // view must already be laid out.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory, so a target folder must exist there.
        try (FileOutputStream out = new FileOutputStream("target/photo-picker.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved target/photo-picker.png");
    }
}
