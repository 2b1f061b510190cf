/*
 * Supplies one list row per PhotoFolder. getCount and getItem read the folders list. getView
 * inflates item_folder_layout only when no row is offered for reuse, and keeps its four child
 * views in a FolderViewHolder stored as the view tag. It then fills in the folder name, the photo
 * count, a selected marker and a thumbnail of the folder's first photo, loaded through ImageLoader
 * at thumbSize by thumbSize.
 */
package photo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.liu.photolibrary.R;
import com.liu.photolibrary.model.PhotoFolder;
import com.liu.photolibrary.model.PhotoPick;

import photo.picker.core.util.ImageLoader;
import photo.picker.core.util.ScreenUtils;

import java.util.List;

/**
 * 文件夹适配器
 */
public class FolderAdapter extends BaseAdapter {
    public Context context;

    public List<PhotoFolder> folders;

    /**
     * Pixel edge returned by ScreenUtils.dpToPx for 90, computed once in the constructor and
     * requested as both width and height of every folder thumbnail.
     */
    public int thumbSize;

    public FolderAdapter(Context context, List<PhotoFolder> folders) {
        this.folders = folders;
        this.context = context;
        this.thumbSize = ScreenUtils.dpToPx(context, 90f);
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the adapter can be attached before any folders are
        // supplied.
        return folders == null ? 0 : folders.size();
    }

    @Override
    public PhotoFolder getItem(int position) {
        if (folders == null || folders.size() == 0) {
            return null;
        }
        return folders.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FolderViewHolder holder;
        // A null convertView means there is no row to reuse; otherwise the holder saved in its tag
        // spares the four findViewById lookups.
        if (convertView == null) {
            holder = new FolderViewHolder();
             convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_folder_layout, null);
            holder.folderImage = (ImageView) convertView.findViewById(R.id.imageview_folder_img);
            holder.folderName = (TextView) convertView.findViewById(R.id.textview_folder_name);
            holder.photoCount = (TextView) convertView.findViewById(R.id.textview_photo_num);
            holder.selectImage = (ImageView) convertView.findViewById(R.id.imageview_folder_select);
            convertView.setTag(holder);
        } else {
            holder = (FolderViewHolder) convertView.getTag();
        }

        PhotoFolder photoFolder = getItem(position);
        // A null folder, or one with no photos, returns the row as inflated or as last bound,
        // without touching its fields.
        if (photoFolder == null) {
            return convertView;
        }

        if (photoFolder.getPhotoList() == null || photoFolder.getPhotoList().size() == 0) {
            return convertView;
        }

        // Reset the marker and the placeholder image before binding, because a reused row may
        // still show the previous folder's check mark or thumbnail.
        holder.selectImage.setVisibility(View.GONE);
        holder.folderImage.setImageResource(R.drawable.ic_photo_loading);

        if (photoFolder.isSelected()) {
            holder.selectImage.setVisibility(View.VISIBLE);
        }

        holder.folderName.setText(photoFolder.getName());
        // For example, a folder holding 12 photos shows 12张.
        holder.photoCount.setText(photoFolder.getPhotoList().size() + "张");
        ImageLoader.getInstance().loadImage(photoFolder.getPhotoList().get(0).getPath(),
                holder.folderImage, thumbSize, thumbSize);
        return convertView;
    }

    public static class FolderViewHolder{
        private ImageView folderImage;
        private TextView folderName;
        private TextView photoCount;
        private ImageView selectImage;

        private FolderViewHolder() {}
    }
}
