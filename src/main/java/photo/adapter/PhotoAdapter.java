/*
 * Backs a square-tile photo grid in which each PhotoPick becomes a tile, and an optional camera
 * placeholder gets its own view type and layout. Photo tiles reuse a PhotoViewHolder kept in the
 * view tag and load their image through ImageLoader. setSelectMode(1) creates selectedPaths and
 * one shared click listener. getView then tags each image with its path and attaches that
 * listener, which toggles the path up to maxCount and notifies OnPhotoClickListener.
 */
package photo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.liu.photolibrary.R;
import com.liu.photolibrary.model.PhotoPick;

import photo.picker.core.util.ImageLoader;
import photo.picker.core.util.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片网格适配器
 */
public class PhotoAdapter extends BaseAdapter {
    private Context context;
    private List<PhotoPick> photos;

    private static final int TYPE_CAMERA = 0;          //拍照
    private static final int TYPE_PHOTO = 1;           //图片

    /**
     * 1 enables multi-selection; any other value, including the default 0, leaves tiles without
     * check marks or click handling.
     */
    private int selectMode;
    private List<String> selectedPaths;
    private boolean showCamera = false;
    private int maxCount = 9;
    private OnPhotoClickListener photoClickListener;
    private int itemSize;
    private View.OnClickListener clickListener;

    public PhotoAdapter(Context context, List<PhotoPick> photos) {
        this.selectMode = 0;
        this.photos = photos;
        this.context = context;
        // Three columns share the screen width minus a 4 dp margin; if the width is 1080 and
        // dpToPx returns 12, each tile is 1068 / 3 = 356 pixels.
        itemSize = (ScreenUtils.getScreenWidth(this.context) - ScreenUtils.dpToPx(this.context, 4f)) / 3;
    }

    private void initClickListener() {
        // Calling setSelectMode(1) again replaces this list and drops any earlier selections.
        selectedPaths = new ArrayList<>();
        clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is attached to wrap_layout, so v is that layout, and the path comes
                // from the tag getView put on its image child.
                String path = v.findViewById(R.id.imageview_photo).getTag().toString();
                if (selectedPaths.contains(path)) {
                    v.findViewById(R.id.mask).setVisibility(View.GONE);
                    v.findViewById(R.id.checkmark).setSelected(false);
                    selectedPaths.remove(path);
                } else {
                    // With maxCount 9 and nine paths chosen, tapping a tenth photo only shows the
                    // toast and returns before photoClickListener is notified; deselecting a photo
                    // is still allowed.
                    if (selectedPaths.size() >= maxCount) {
                        Toast.makeText(context, R.string.msg_maxi_capacity, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    selectedPaths.add(path);
                    v.findViewById(R.id.mask).setVisibility(View.VISIBLE);
                    v.findViewById(R.id.checkmark).setSelected(true);
                }
                if (photoClickListener != null) {
                    photoClickListener.onPhotoClick();
                }
            }
        };
    }

    public void setPhotos(List<PhotoPick> photos) {
        this.photos = photos;
    }

    public void setShowCamera(boolean showCamera) {
        this.showCamera = showCamera;
        if (showCamera) {
            // The placeholder has a null path and is flagged as camera, so position 0 becomes the
            // camera tile and every photo moves one place later; photos must be non-null here.
            PhotoPick photoPick = new PhotoPick(null);
            photoPick.setIsCamera(true);
            photos.add(0, photoPick);
        }
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    public void setPhotoClickListener(OnPhotoClickListener photoClickListener) {
        this.photoClickListener = photoClickListener;
    }

    public void setSelectMode(int selectMode) {
        this.selectMode = selectMode;
        if (selectMode == 1) {
            initClickListener();
        }
    }

    @Override
    public PhotoPick getItem(int position) {
        if (photos == null || photos.size() == 0) {
            return null;
        }
        return photos.get(position);
    }

    @Override
    public int getCount() {
        return photos.size();
    }

    @Override
    public long getItemId(int position) {
        return photos.get(position).getId();
    }

    @Override
    public int getViewTypeCount() {
        // Two view types keep a camera view from being offered to a photo position, so a
        // photo-type convertView always carries a PhotoViewHolder tag.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        if (getItem(position) == null || !getItem(position).isCamera()) {
            return TYPE_PHOTO;
        }
        return TYPE_CAMERA;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (getItemViewType(position) == TYPE_CAMERA) {
            // The camera tile is inflated fresh each time and convertView is not reused; it is
            // sized to the same square as the photo tiles.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_camera_layout, null);
            convertView.setTag(null);
            convertView.setLayoutParams(new AbsListView.LayoutParams(itemSize, itemSize));
            return convertView;
        }

        PhotoViewHolder holder;
        if (convertView == null) {
            holder = new PhotoViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_photo_layout, null);
            holder.photoImage = (ImageView) convertView.findViewById(R.id.imageview_photo);
            holder.checkMark = (ImageView) convertView.findViewById(R.id.checkmark);
            holder.maskView = convertView.findViewById(R.id.mask);
            holder.wrapLayout = (FrameLayout) convertView.findViewById(R.id.wrap_layout);
            convertView.setTag(holder);
        } else {
            holder = (PhotoViewHolder) convertView.getTag();
        }

        holder.photoImage.setImageResource(R.drawable.ic_photo_loading);
        final PhotoPick photo = getItem(position);
        if (selectMode == 1) {
            holder.wrapLayout.setOnClickListener(clickListener);
            // This path tag is what the click listener reads to know which photo was tapped.
            holder.photoImage.setTag(photo.getPath());

            holder.checkMark.setVisibility(View.VISIBLE);
            // Check mark and mask are set both ways, because a reused tile may carry another
            // photo's state.
            if (this.selectedPaths != null && this.selectedPaths.contains(photo.getPath())) {
                holder.checkMark.setSelected(true);
                holder.maskView.setVisibility(View.VISIBLE);
            } else {
                holder.checkMark.setSelected(false);
                holder.maskView.setVisibility(View.GONE);
            }
        } else {
            holder.checkMark.setVisibility(View.GONE);
        }
        ImageLoader.getInstance().loadImage(photo.getPath(), holder.photoImage, itemSize, itemSize);
        return convertView;
    }

    public boolean isShowCamera() {
        return showCamera;
    }

    /**
     * Returns the live list, or null if multi-selection was never enabled.
     */
    public List<String> getSelectedPaths() {
        return selectedPaths;
    }

    public interface OnPhotoClickListener {
        void onPhotoClick();
    }

    public static class PhotoViewHolder {
        private ImageView photoImage;
        private ImageView checkMark;
        private View maskView;
        private FrameLayout wrapLayout;

        private PhotoViewHolder() {}
    }
}
