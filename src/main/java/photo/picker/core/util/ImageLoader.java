package photo.picker.core.util;

import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.io.File;

/**
 * Loads a photo file into an ImageView at the given size.
 */
public class ImageLoader {
    private static final ImageLoader instance = new ImageLoader();

    public static ImageLoader getInstance() {
        return instance;
    }

    public void loadImage(String path, ImageView imageView, int width, int height) {
        Glide.with(imageView).load(new File(path)).override(width, height).centerCrop().into(imageView);
    }
}
