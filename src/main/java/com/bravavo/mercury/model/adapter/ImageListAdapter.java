/*
 * Shows image files as list rows with name, date-time, size and a thumbnail, reusing rows through
 * a holder in the view tag. Thumbnails are decoded from the file path by the application's
 * Picasso, fitted and center-cropped, with the themed big image icon as placeholder.
 */
package com.bravavo.mercury.model.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.bravavo.image.resource.DrawableHelper;
import com.bravavo.mercury.MercuryApplication;
import com.bravavo.mercury.R;
import com.bravavo.mercury.ui.activities.filemanager.image.model.ImageFileItem;

import java.io.File;

public class ImageListAdapter extends BaseListAdapter2<ImageFileItem> {

	public ImageListAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageListHolder holder;
        if (convertView == null) {
            convertView = getInflater().inflate(R.layout.list_item_image_list, parent, false);
            holder = new ImageListHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ImageListHolder) convertView.getTag();
        }
        ImageFileItem item = getItem(position);
        holder.filename.setText(item.getName());
        holder.date.setText(item.getDateTime());
        holder.size.setText(item.getSize());
        // Loading into the same ImageView on each bind lets Picasso drop the request for the row's
        // previous item.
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
