/*
 * Backs the picker grid with image items, draws each cell from a media-store thumbnail turned by
 * the image's orientation, and tracks which items are selected. The list is filled only through
 * setItems, and the selection flags live on the items themselves. Because of that, the activity's
 * count, the checked-item list and the returned result all read the same flags. In multi mode each
 * cell's check mark gets a listener bound to its position, and handleItemCheck blocks a new pick
 * when the count is five.
 */
package com.tallania.news.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.tallania.news.luan.R;

import java.util.ArrayList;

import org.fenvedor.library.BitmapDecoder;
import org.fenvedor.library.log.Logger;

public class GalleryAdapter extends BaseAdapter {
    /**
     * Owned by the adapter: setItems copies into it, and getItems hands out this same list.
     */
    private ArrayList<ImageItem> items = new ArrayList<ImageItem>();

    private LayoutInflater inflater;
    DisplayImageOptions displayOptions = null;
    private boolean multiSelect;

    final CustomGalleryActivity activity;

    public GalleryAdapter(CustomGalleryActivity activity, Context c, ImageLoader imageLoader) {
        super();
        this.activity = activity;

        inflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        displayOptions = new DisplayImageOptions.Builder().cacheInMemory(false).cacheOnDisk(true)
                .resetViewBeforeLoading(true).imageScaleType(ImageScaleType.EXACTLY)
                .considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    public ImageItem getItemAt(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Uses the stored orientation, falling back to the file's EXIF value when it is still the -1
     * default. A value of -1 or normal gives 0, and each of the three rotate tags gives its
     * matching degrees; for example, ORIENTATION_ROTATE_90 gives 90.
     */
    private float getRotationAngle(ImageItem item) {
        float rotationAngle = 0f;
        int orientation = item.orientation;
        if (orientation == -1) {
            orientation = BitmapDecoder.getExifOrientation(item.path);
        }

        switch (orientation) {
            case -1:
            case ExifInterface.ORIENTATION_NORMAL:
                rotationAngle = 0f;
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                rotationAngle = 270f;
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                rotationAngle = 180.0f;
                break;
            case ExifInterface.ORIENTATION_ROTATE_90:
                rotationAngle = 90f;
                break;
            default:
                rotationAngle = orientation;
                break;
        }

        Logger.debug("CustomGallery", "orientation:" + orientation + " angle:" + rotationAngle);
        return rotationAngle;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A fresh cell stores its holder as the view tag, and a recycled cell reuses it. For that
        // reason the check mark's visibility is set only when the cell is created.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.gallery_item, null);
            holder = new ViewHolder(this);
            holder.thumbnail = (ImageView) convertView.findViewById(R.id.imgQueue);
            holder.checkBox = (ImageView) convertView.findViewById(R.id.imgQueueMultiSelected);
            if (multiSelect) {
                holder.checkBox.setVisibility(View.VISIBLE);
                holder.checkBox.setOnClickListener(new CheckboxClickListener(this, position));
            } else {
                holder.checkBox.setVisibility(View.GONE);
            }

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            if (multiSelect) {
                // a recycled view must act on its current position
                holder.checkBox.setOnClickListener(new CheckboxClickListener(this, position));
            }
        }

        // The position tag and selection state are refreshed on every call, because a recycled
        // cell may have shown another item.
        holder.thumbnail.setTag(position);
        if (multiSelect) {
            holder.checkBox.setSelected(items.get(position).selected);
        }
        try {
            ImageItem item = items.get(position);
            // The thumbnail is fetched synchronously by imageId. The unrotated bitmap is recycled
            // only after the rotated copy exists. Any exception is printed and the cell is
            // returned without a picture.
            Bitmap bm = MediaStore.Images.Thumbnails.getThumbnail(activity.getContentResolver(),
                    item.imageId, MediaStore.Images.Thumbnails.MINI_KIND, null);
            float angle = getRotationAngle(item);
            // Only positive angles rotate, so 0 leaves the thumbnail as fetched.
            if (angle > 0) {
                Bitmap rotated = BitmapDecoder.rotateBitmap(bm, angle);
                bm.recycle();
                bm = rotated;
            }
            holder.thumbnail.setImageBitmap(bm); 
        } catch (Exception e) {
            e.printStackTrace();
            holder.thumbnail.setImageBitmap(null);
        }

        return convertView;
    }

    public ArrayList getItems() {
        return items;
    }

    /**
     * Flips the item's flag and mirrors it on the tapped view's selected state; the limit is not
     * checked here but in handleItemCheck.
     */
    public void toggleSelection(View view, int position) {
        if (items.get(position).selected)
            items.get(position).selected = false;
        else {
            items.get(position).selected = true;
        }
        view.setSelected(items.get(position).selected);
    }

    /**
     * Replaces the list contents. A failure while copying, such as a null argument, is printed,
     * and the grid is still redrawn.
     */
    public void setItems(ArrayList ais) {
        try {
            items.clear();
            items.addAll(ais);

        } catch (Exception e) {
            e.printStackTrace();
        }
        notifyDataSetChanged();
    }

    public void setMultiSelect(boolean b) {
        multiSelect = b;
    }

    /**
     * Returns a new list of the selected items in grid order, or an empty list if none are
     * selected.
     */
    public ArrayList getCheckedItems() {
        ArrayList<ImageItem> temp = new ArrayList<ImageItem>();
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).selected) {
                temp.add(items.get(i));
            }
        }
        return temp;
    }

    /**
     * Reads and toggles through the activity's adapter field. Unselecting is always allowed, while
     * selecting is blocked only when the shared count equals five; in that case a tap on an
     * unselected cell shows the message and changes nothing.
     */
    protected void handleItemCheck(View view, int position) {
        boolean selected = activity.adapter.getItemAt(position).selected;
        // at most 5 photos can be picked
        if (!selected && activity.selectedCount == 5) {
            Toast.makeText(activity, R.string.e_max_photos, Toast.LENGTH_LONG).show();
        } else {
            activity.adapter.toggleSelection(view, position);
            activity.updateOkButton();
        }
    }
}
