/*
 * Lays out image files in a grid with sticky date headers. Items with equal date strings get the
 * same header id, so they sit under one header. Header and cell views are both recycled through
 * holders kept in the view tag. Thumbnails are decoded from the file path by the application's
 * Picasso and cropped to fill the cell.
 */
package com.bravavo.mercury.model.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.bravavo.image.resource.DrawableHelper;
import com.bravavo.mercury.MercuryApplication;
import com.bravavo.mercury.R;
import com.bravavo.mercury.ui.activities.filemanager.image.model.ImageFileItem;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersSimpleAdapter;

import java.io.File;

public class ImageGridAdapter extends BaseListAdapter2<ImageFileItem>
		implements StickyGridHeadersSimpleAdapter{

	public ImageGridAdapter(Context context) {
		super(context);
	}

	@Override
	public long getHeaderId(int position) {
		// The header id is the hash of the date string, so items with equal dates share a header.
		return getItem(position).getDate().hashCode();
	}
	
	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		GridHeaderHolder holder;
		if (convertView == null) {
			// Inflated without a parent; the holder is stored in the tag for reuse.
			convertView = getInflater().inflate(R.layout.list_item_image_grid_header, null);
			holder = new GridHeaderHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (GridHeaderHolder) convertView.getTag();
		}
		// The title is set to wrap its content each time a header is bound.
		holder.title.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		holder.title.setText(getItem(position).getDate());
		return convertView;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageGridHolder holder;
        if (convertView == null) {
            convertView = getInflater().inflate(R.layout.list_item_image_grid, parent, false);
            holder = new ImageGridHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ImageGridHolder) convertView.getTag();
        }
        ImageFileItem item = getItem(position);
        holder.title.setText(item.getName());
        // The icon is applied only when the cell layout has a small icon view.
        holder.setSmallIconResource(DrawableHelper.getThemeResourceId(getContext(), R.attr.iconFmImgSmall));
        // The themed big image icon shows until loading finishes. fit() sizes the decode to the
        // thumbnail view, and noFade() skips the fade-in on recycled cells.
        MercuryApplication.getInstance().getPicasso()
        	.load(new File(item.getPath()))
        	.placeholder(DrawableHelper.getThemeResourceId(getContext(), R.attr.iconFmImgBig))
        	.fit()
        	.centerCrop()
        	.noFade()
        	.into(holder.thumbnail);
		return convertView;
	}
}
