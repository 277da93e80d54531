/*
 * Builds one ImageView per entry of ICONS, in array order, so a grid cell's position is also its
 * icon's index. getItemId hands that same position to a click listener as the id.
 */
package com.cyteza.eventsreminder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

/**
 * The icon grid of InputActivity: cell N shows R.drawable.ic_N, so the position saved as
 * "_id_image" is the icon that the other screens resolve by name.
 */
public class ImageAdapter extends BaseAdapter {
    /**
     * Six entries give positions 0 to 5. Adding or reordering icons changes which icon an already
     * stored position names.
     */
    private static final int[] ICONS = {R.drawable.ic_0, R.drawable.ic_1, R.drawable.ic_2,
            R.drawable.ic_3, R.drawable.ic_4, R.drawable.ic_5};
    private final Context mContext;

    public ImageAdapter(Context context) {
        mContext = context;
    }

    @Override
    public int getCount() {
        return ICONS.length;
    }

    @Override
    public Object getItem(int position) {
        return ICONS[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the cell the grid hands back for recycling. The cast holds because getView only
        // ever creates ImageViews.
        ImageView imageView = (convertView == null) ? new ImageView(mContext) : (ImageView) convertView;
        imageView.setImageResource(ICONS[position]);
        return imageView;
    }
}
