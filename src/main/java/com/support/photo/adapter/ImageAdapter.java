/*
 * Adapter behind the image grid. It keeps its own copy of the items and inflates one cell layout
 * per new view. Recycled cells are reused through a ViewHolder stored in the view's tag.
 * Thumbnails are loaded by path into each cell's mask view through one ImageViewLoader that all
 * cells share.
 */
package com.support.photo.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.hd.wallpaper.desiner.fancy.mehndi.R;
import com.support.image.ImageViewLoader;

import java.util.ArrayList;

public class ImageAdapter extends BaseAdapter {
    /**
     * The adapter's own list. setItems copies into it, so later changes to the caller's list do
     * not reach the grid until setItems runs again.
     */
    ArrayList<ImageItem> items = new ArrayList<ImageItem>();
    Activity activity;
    LayoutInflater inflater;
    ImageViewLoader thumbnailLoader;

    public ImageAdapter(Activity activity) {
        super();
        this.activity = activity;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        thumbnailLoader = new ImageViewLoader(activity);
    }

    public ImageItem getImageItem(int position) {
        return items.get(position);
    }

    /**
     * Clears, copies, then notifies. The notify call sits outside the try, so the grid redraws
     * even if copying throws.
     */
    public void setItems(ArrayList<ImageItem> items) {
        try {
            this.items.clear();
            this.items.addAll(items);
        } catch (Exception e) {
            e.printStackTrace();
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return getImageItem(position);
    }

    @Override
    public long getItemId(int position) {
        // The position itself is used as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled view already carries its holder in the tag, so findViewById runs only when a
        // cell is first inflated.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_week, null);
            holder = new ViewHolder();
            holder.maskView = (ImageView) convertView.findViewById(R.id.image_mask);
            holder.originalView = (ImageView) convertView.findViewById(R.id.image_original);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        try {
            ImageItem imageItem = items.get(position);
            // Only the mask view receives an image, loaded from the item's path. Any failure is
            // printed, and the cell is still returned.
            thumbnailLoader.displayImage(imageItem.path, holder.maskView);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }

    public class ViewHolder {
        ImageView maskView;
        ImageView originalView;
    }
}
