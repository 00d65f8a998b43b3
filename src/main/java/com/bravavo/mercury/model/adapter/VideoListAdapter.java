/*
 * Lists videos one per row, showing a thumbnail, the file base name, the creation time and a
 * formatted size, all read from BaseItem fields. The title holds the file path. Rows reuse a
 * VideoListViewHolder kept in the view tag, and thumbnails load as a fixed 60 dp square converted
 * to pixels once.
 */
package com.bravavo.mercury.model.adapter;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.bravavo.image.resource.DrawableHelper;
import com.bravavo.mercury.MercuryApplication;
import com.bravavo.mercury.R;
import com.bravavo.mercury.model.items.BaseItem;
import com.bravavo.mercury.utils.DateUtils;
import com.bravavo.mercury.utils.FileUtils;
import com.bravavo.mercury.utils.ScreenUtils;

import java.util.Date;
import java.util.List;

public class VideoListAdapter extends BaseAdapter {
    private List<BaseItem> items;
    private final int thumbnailSize;
    private LayoutInflater inflater;

    public VideoListAdapter(Context context, List<BaseItem> datas) {
        items = datas;
        inflater = LayoutInflater.from(context);
        // Example: density 2.0 gives 120 px, and 1.5 gives 90 px; the int cast drops any fraction.
        thumbnailSize = (int) (60 * ScreenUtils
                .getDensity(context));
    }

    private boolean isHoneycombPlus() {
        // Strictly above HONEYCOMB_MR2, which means API 14 and later.
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR2;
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
        VideoListViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_item_video_list, null);
            holder = new VideoListViewHolder(convertView);
            // The image cache is set once per inflated row, and recycled rows keep it.
            holder.thumbnail.setImageCache(MercuryApplication.getImageCache2());
            convertView.setTag(holder);
        } else {
            holder = (VideoListViewHolder) convertView.getTag();
        }
        BaseItem item = (BaseItem) getItem(position);
        String data = item.getTitle();
        String name = FileUtils.getBaseName(data);
        holder.nameText.setText(name);
        // newer platforms report the timestamp in seconds
        long createTime = isHoneycombPlus() ? item.getTimestamp() * 1000L
                : item.getTimestamp();
        // Example: a timestamp of 1500 becomes 1,500,000 ms on newer platforms and is used as is
        // on older ones.
        Date create = new Date(createTime);
        holder.createTimeText
                .setText(DateUtils.formatDateTime(create));
        holder.sizeText.setText(FileUtils.formatFileSize(item.getSize()));
        holder.thumbnail.setDefaultImageResource(DrawableHelper.getThemeResourceId(convertView.getContext(), R.attr.iconFmVideoBig));
        // Loaded square at the density-scaled size from the constructor.
        holder.thumbnail.loadVideo(data, thumbnailSize, thumbnailSize);
        return convertView;
    }

}
