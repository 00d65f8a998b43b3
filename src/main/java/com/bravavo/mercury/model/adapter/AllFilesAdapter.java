/*
 * Binds file-manager list rows for FileEntry items and lets the base file adapter choose each
 * row's layout type. The constructor turns screen density into a pixel icon size and row height.
 * getView inflates one of four layouts, or reuses the holder kept in the view's tag. It then
 * clears old images and binds the thumbnail through bindItemImage, which first runs the base
 * binding and then puts themed icons on folder and cloud-folder entries. Finally it fills the text
 * fields and switches between the size label and a download-progress button, depending on the
 * entry's download task.
 */
package com.bravavo.mercury.model.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bravavo.image.resource.DrawableHelper;
import com.bravavo.mercury.R;
import com.bravavo.mercury.download.DownloadTask2;
import com.bravavo.mercury.ui.activities.filemanager.items.FileEntry;
import com.bravavo.mercury.ui.activities.filemanager.items.FileType;
import com.bravavo.mercury.utils.ScreenUtils;
import com.bravavo.mercury.utils.SpeedTextFormatter;

public class AllFilesAdapter extends BaseFileAdapter {

	private final int iconSize;
	private final int itemHeight;

	public AllFilesAdapter(Context context) {
		super(context);

		// Density is truncated to an int before it is multiplied, so a density of 1.5 becomes 1:
		// iconSize is 48 and itemHeight is 60, not 72 and 90.
		int density = (int) ScreenUtils.getDensity(context);
		iconSize = 48 * density;
		itemHeight = 60 * density;
	}

	@Override
	protected void bindItemImage(FileViewHolder holder, FileEntry item, int itemHeight, int iconSize, boolean ignoreMime) {
		// The base binding runs first. Each folder case below then replaces its image with a fixed
		// themed icon, and every other type keeps what the base class bound.
		super.bindItemImage(holder, item, itemHeight, iconSize, ignoreMime);

		switch (item.getType()) {
		case folder:
			// The view's pending load is cancelled before the static folder icon is set on it.
			holder.thumbnailView.cancelLoading();
			holder.thumbnailView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			holder.thumbnailView.setImageResource(DrawableHelper.getThemeResourceId(getContext(), R.attr.iconFmAllFilesFolder));
			break;
		case virtual_folder_dropbox:
			holder.thumbnailView.cancelLoading();
			holder.thumbnailView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			holder.thumbnailView.setImageResource(DrawableHelper.getThemeResourceId(getContext(), R.attr.iconFmAllFilesDropboxFolder));
			break;
		case virtual_folder_googledrive:
			holder.thumbnailView.cancelLoading();
			holder.thumbnailView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			holder.thumbnailView.setImageResource(DrawableHelper.getThemeResourceId(getContext(), R.attr.iconFmAllFilesGoogledriveFolder));
			break;
		case virtual_folder_box:
			holder.thumbnailView.cancelLoading();
			holder.thumbnailView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			holder.thumbnailView.setImageResource(DrawableHelper.getThemeResourceId(getContext(), R.attr.iconFmAllFilesBoxFolder));
			break;
		case virtual_folder_onedrive:
			holder.thumbnailView.cancelLoading();
			holder.thumbnailView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			holder.thumbnailView.setImageResource(DrawableHelper.getThemeResourceId(getContext(), R.attr.iconFmAllFilesOneDriveFolder));
			break;
		// Entries that are not folders need nothing beyond the base binding.
		default:
			break;
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final FileViewHolder holder;
		final FileEntry item = (FileEntry) getItem(position);

		if (convertView == null) {
			// Type 2 rows are invisible placeholders and return at once, with no holder or tag.
			// Types 0, 1 and 3 share one FileViewHolder setup after the switch.
			switch (getItemViewType(position)) {
			case 0:
				convertView = getInflater().inflate(R.layout.list_item_all_files_list_folder, null);
				break;
			case 1:
				convertView = getInflater().inflate(R.layout.list_item_all_files_list_file, null);
				break;
			case 2:
				convertView = getInflater().inflate(R.layout.list_item_all_files_list_empty, null);
				convertView.setVisibility(View.INVISIBLE);
				return convertView;
			case 3:
				convertView = getInflater().inflate(R.layout.list_item_all_files_list_folder_uncheck, null);
				break;
			}

			holder = new FileViewHolder(convertView);
			holder.thumbnailView.setImageCache(getImageCache());
			convertView.setTag(holder);
		} else {
			holder = (FileViewHolder) convertView.getTag();
			if (item.getType() == FileType.empty) {
				return convertView;
			}
		}

		// The recycled row's old images are cleared before the new thumbnail is bound, and
		// ignoreMime is passed as true.
		recycleViewImages(convertView);
		bindItemImage(holder, item, itemHeight, iconSize, true);

		holder.nameView.setText(item.getName());
		holder.dateView.setText(item.getDate());
		holder.sizeView.setText(item.getSizeText());

		// Only a new file with an attached download task shows progress. Its size label is hidden
		// to make room for the progress button.
		if (item.isNewFile() && item.getTask() != null) {
			holder.sizeView.setVisibility(View.GONE);
			DownloadTask2 task = item.getTask();
			// progressButton is null when the inflated layout has no such view, so every use is
			// guarded.
			if (holder.progressButton != null) {
				holder.progressButton.setVisibility(View.VISIBLE);
				// A paused task shows a paused icon; the two-character string only carries the
				// ImageSpan over both characters.
				if (task.isPaused()) {
					Drawable drawable = DrawableHelper.getDrawable2(getContext(), DrawableHelper.getThemeResourceId(getContext(), R.attr.icDownloadPausedSmall));
					ImageSpan is = new ImageSpan(drawable);
					SpannableString ss = new SpannableString("ii");
					ss.setSpan(is, 0, 2, 0);
					holder.progressButton.setText(ss);
				} else {
					// A running task shows its speed, cast to int, as formatted spanned text.
					holder.progressButton.setText(SpeedTextFormatter.formatSpeedSpanned((int) task.getSpeed()));
				}
				// Progress is cast to int before it reaches the button.
				holder.progressButton.setProgress((int) task.getProgress());
			}
		} else {
			// Rows are recycled, so this branch restores the size label and hides the progress
			// button that an earlier download row may have changed.
			holder.sizeView.setVisibility(View.VISIBLE);
			if (holder.progressButton != null) {
				holder.progressButton.setVisibility(View.GONE);
			}
		}

		if (holder.newFileView != null) {
			// The new-file marker is shown only when item.checkTask() returns true.
			holder.newFileView.setVisibility(item.checkTask() ? View.VISIBLE : View.GONE);
		}

		return convertView;
	}
}
