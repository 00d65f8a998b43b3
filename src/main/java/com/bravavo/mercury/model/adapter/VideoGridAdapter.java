/*
 * Lays out videos in a two-column grid. Each BaseItem's title is treated as a file path: its base
 * name becomes the label, and its thumbnail loads as a square half the screen width wide. Rows are
 * inflated once and reused through a VideoGridViewHolder kept in the view tag. The column width is
 * cached and recomputed only when the orientation changes.
 */
package com.bravavo.mercury.model.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.bravavo.image.resource.DrawableHelper;
import com.bravavo.mercury.MercuryApplication;
import com.bravavo.mercury.R;
import com.bravavo.mercury.model.items.BaseItem;
import com.bravavo.mercury.utils.FileUtils;
import com.bravavo.mercury.utils.ScreenUtils;

import java.util.List;

public class VideoGridAdapter extends BaseAdapter {
    private List<BaseItem> items;
    private Context context;
    private LayoutInflater inflater;
    /**
     * -1 means not measured yet. The landscape field records the orientation the width was
     * measured in.
     */
    private int columnWidth = -1;
    private boolean landscape = true;

    public VideoGridAdapter(final Context context, List<BaseItem> datas) {
        this.items = datas;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Recomputes only on the first call or after a rotation. Example: on a portrait screen 1080 px
     * wide the column is 540 px, and after rotating to 1920 px wide it becomes 960 px.
     */
    private void updateColumnWidth() {
        boolean currLanscape = ScreenUtils.isLandscape(context);
        if (columnWidth != -1 && currLanscape == landscape) {
            return;
        }
        landscape = currLanscape;
        columnWidth = ScreenUtils.getScreenWidth(context) / 2;
    }

    public void setItems(List<BaseItem> list) {
        // A null list keeps the current items and skips the refresh.
        if (list != null) {
            items = list;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id comes from the item's hashCode, so equal items share an id.
        return getItem(position).hashCode();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        VideoGridViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_item_video_grid, null);
            holder = new VideoGridViewHolder(convertView);
            // The image cache is set once per inflated row, and recycled rows keep it.
            holder.thumbnail.setImageCache(MercuryApplication.getImageCache2());
            convertView.setTag(holder);
        } else {
            holder = (VideoGridViewHolder) convertView.getTag();
        }
        // Checked on every bind so that a rotation takes effect before the thumbnail loads.
        updateColumnWidth();
        BaseItem item = (BaseItem) getItem(position);
        String data = item.getTitle();
        String name = FileUtils.getBaseName(data);
        holder.nameText.setText(name);
        holder.thumbnail.setDefaultImageResource(DrawableHelper.getThemeResourceId(convertView.getContext(), R.attr.iconFmVideoBig));
        holder.setSmallIconResource(DrawableHelper.getThemeResourceId(convertView.getContext(), R.attr.iconFmVideoSmall));
        // The same width is used for both sides, giving square thumbnails.
        holder.thumbnail.loadVideo(data, columnWidth, columnWidth);
        return convertView;
    }

}
