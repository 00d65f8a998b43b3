/*
 * Grid-mode adapter that inflates a layout per row view type and binds the name, thumbnail,
 * new-file badge and download progress of each FileEntry. getView reuses or builds a
 * FileViewHolder, refreshes the cached thumbnail size and clears old images. It then either shows
 * download progress for a selected entry or calls bindItemImage, where the base class paints file
 * types and this class adds folder and cloud-folder icons.
 */
package com.bravavo.mercury.model.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView.ScaleType;

import com.bravavo.image.resource.DrawableHelper;
import com.bravavo.mercury.R;
import com.bravavo.mercury.download.DownloadTask2;
import com.bravavo.mercury.ui.activities.filemanager.items.FileEntry;
import com.bravavo.mercury.ui.activities.filemanager.items.FileType;
import com.bravavo.mercury.utils.ScreenUtils;
import com.bravavo.mercury.utils.SpeedTextFormatter;

public class GridFileAdapter extends BaseFileAdapter {
	
	/** 图片大小，用于Grid模式加载缩略图 */
	private int thumbSize = -1;
	
	/**
	 * Orientation seen when thumbSize was last computed; its starting value does not matter
	 * because a thumbSize of -1 forces the first computation.
	 */
	private boolean cachedLandscape = true;

	private final int itemSizePx;

	public GridFileAdapter(Context context) {
		super(context);
		// Fixed 48 dp edge, passed as the height to bindItemImage and so used for APK icons; at
		// density 2.0 it is 96 px.
		this.itemSizePx = (int) (ScreenUtils.getDensity(context) * 48.0F);
	}
	
	private void updateThumbSize() {
		boolean isLandscape = ScreenUtils.isLandscape(getContext());
		// Recomputes on first use or after rotation: a 1080 px wide screen gives a 540 px
		// thumbnail, and a 1920 px width gives 960.
		if (thumbSize == -1 || isLandscape != cachedLandscape) {
			cachedLandscape = isLandscape;
			int screenWidth = ScreenUtils.getScreenWidth(getContext());
			thumbSize = screenWidth / 2;
		}
	}
	
	@Override
	protected void bindItemImage(FileViewHolder holder, FileEntry item , int width , int height , boolean leftAlign) {
		// The base call runs first; the cases below only cover types it leaves alone, so nothing
		// it drew is overwritten.
		super.bindItemImage(holder, item, width, height , leftAlign);
		FileType fileType = item.getType();
		switch (fileType) {
		case folder:
			holder.thumbnailView.cancelLoading();
			holder.thumbnailView.setScaleType(ScaleType.CENTER_INSIDE);
			holder.thumbnailView.setImageResource(DrawableHelper.getThemeResourceId(getContext(), R.attr.iconFmAllFilesFolder_Small));

			break;
        case virtual_folder_dropbox:
            holder.thumbnailView.cancelLoading();
            holder.thumbnailView.setScaleType(ScaleType.CENTER_INSIDE);
            holder.thumbnailView.setImageResource(R.drawable.ic_dropbox_small);
            break;
        case virtual_folder_googledrive:
            holder.thumbnailView.cancelLoading();
            holder.thumbnailView.setScaleType(ScaleType.CENTER_INSIDE);
            holder.thumbnailView.setImageResource(R.drawable.ic_google_drive_small);
            break;
        case virtual_folder_box:
            holder.thumbnailView.cancelLoading();
            holder.thumbnailView.setScaleType(ScaleType.CENTER_INSIDE);
            holder.thumbnailView.setImageResource(R.drawable.ic_box_small);
            break;
        case virtual_folder_onedrive:
            holder.thumbnailView.cancelLoading();
            holder.thumbnailView.setScaleType(ScaleType.CENTER_INSIDE);
            holder.thumbnailView.setImageResource(R.drawable.ic_one_drive_small);
            break;
		default:
			break;
		}
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View convertView2 = convertView;
		FileViewHolder viewCache = null;
		FileEntry item = getItem(position);

		// A row is inflated only when there is none to recycle; the list reuses rows by view type,
		// so a recycled row already matches this item's layout.
		if (convertView2 == null) {
			int viewType = getItemViewType(position);
			// 根据文件的类型选择相应的获取View的方法
			switch (viewType) {
			case 0:
				convertView2 = getInflater().inflate(R.layout.list_item_all_files_grid_folder, null);
				break;
			case 1:
				convertView2 = getInflater().inflate(R.layout.list_item_all_files_grid_file, null);
				break;
			case 2:
				convertView2 = getInflater().inflate(R.layout.list_item_all_files_grid_folder, null);
				// Empty placeholders are inflated invisible and returned without a holder or tag;
				// they take up a grid cell but show nothing.
				convertView2.setVisibility(View.INVISIBLE);
				return convertView2;
			case 3:
				convertView2 = getInflater().inflate(R.layout.list_item_all_files_grid_folder_uncheck, null);
				break;
			}

			viewCache = new FileViewHolder(convertView2);
			viewCache.thumbnailView.setImageCache(getImageCache());
			convertView2.setTag(viewCache);
		} else {
			viewCache = (FileViewHolder) convertView2.getTag();
			// A recycled empty row has no holder, so it returns here before viewCache would be
			// used.
			if (item.getType() == FileType.empty) {
				return convertView2;
			}
		}
		// Called on every bind so thumbSize is current before bindItemImage uses it.
		updateThumbSize();
		
		// 加载item view
		viewCache.nameView.setText(item.getName());
		
		// Clearing before either branch keeps a recycled row from showing the previous item's icon
		// while the new load is pending.
		recycleViewImages(convertView2);

		// 如果文件被选中，用透明图片来填充viewCache.thumbnailView
		if (item.isSelected()) {
			// A selected entry hides its thumbnail behind a transparent drawable and shows its
			// download task, if any, in the progress button.
			viewCache.thumbnailView.cancelLoading();
			viewCache.thumbnailView.setScaleType(ScaleType.MATRIX);
			viewCache.thumbnailView.setImageDrawable(new ColorDrawable(Color.TRANSPARENT));
			DownloadTask2 downloadTask = item.getTask();
			if (downloadTask != null && viewCache.progressButton != null) {
				viewCache.progressButton.setVisibility(View.VISIBLE);
				if (downloadTask.isPaused()) {
					Drawable drawable = DrawableHelper.getDrawable2(getContext(), DrawableHelper.getThemeResourceId(getContext(), R.attr.icDownloadPaused));
					// The image span covers both characters of the string, so the button shows the
					// paused icon instead of text.
					ImageSpan span = new ImageSpan(drawable);
					String temp = "ii";
					SpannableString spanStr = new SpannableString(temp);
					spanStr.setSpan(span, 0, temp.length(), 0);
					viewCache.progressButton.setText(spanStr);
				} else {
					viewCache.progressButton.setText(SpeedTextFormatter.formatSpeedSpanned((int) downloadTask.getSpeed()));
				}
				viewCache.progressButton.setProgress((int) downloadTask.getProgress());
			}
		} else {
			if (viewCache.progressButton != null) {
				// Hidden for unselected rows so a recycled row does not keep a previous item's
				// progress.
				viewCache.progressButton.setVisibility(View.GONE);
			}
			bindItemImage(viewCache, item, thumbSize , itemSizePx , false);
		}

		if (viewCache.newFileView != null) {
			viewCache.newFileView.setVisibility(item.isNewFile()? View.VISIBLE : View.GONE);
		}
		return convertView2;
	}


}
