/*
 * Shared base for file-list adapters: it maps each FileEntry's type to one of four row view types,
 * and it paints the row's thumbnail and small icon according to that type. Subclasses inflate
 * rows, build a FileViewHolder and store it as the view's tag. They then call recycleViewImages,
 * which reads the holder back from the tag, and bindItemImage, which takes the holder directly.
 * Image, music, video and APK entries start an asynchronous load into the thumbnail view, while
 * document-like and unknown types cancel any pending load and show a fixed themed icon.
 */
package com.bravavo.mercury.model.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView.ScaleType;

import com.bravavo.image.cache.ImageCache;
import com.bravavo.image.resource.DrawableHelper;
import com.bravavo.mercury.MercuryApplication;
import com.bravavo.mercury.R;
import com.bravavo.mercury.ui.activities.filemanager.items.FileEntry;
import com.bravavo.mercury.ui.activities.filemanager.items.FileType;

public abstract class BaseFileAdapter extends BaseListAdapter2<FileEntry> {
	/**
	 * Taken from the application once per adapter instance; subclasses hand it to each thumbnail
	 * view they create.
	 */
	private ImageCache imageCache = MercuryApplication.getImageCache2();


	public BaseFileAdapter(Context context) {
		super(context);

	}

	protected ImageCache getImageCache() {
		return imageCache;
	}
	

	/**
	 * Clears images left by a previous item on a recycled row before it is rebound; the view's tag
	 * must already hold a FileViewHolder, as set when the row was inflated.
	 */
	protected void recycleViewImages(View v) {
		FileViewHolder viewCache = (FileViewHolder) v.getTag();
		if (viewCache.iconView != null) {
			viewCache.iconView.setImageResource(0);
		}
		if (viewCache.thumbnailView != null) {
			viewCache.thumbnailView.setBackgroundResource(0);
			viewCache.thumbnailView.setDefaultImageResource(-1);
		}
	}

	/**
	 * 给view设置图片
	 * @param holder
	 */
	protected void bindItemImage(FileViewHolder holder, FileEntry item , int width , int height , boolean leftAlign) {
		FileType fileType = item.getType();
		String path = item.getPath();
		// Image, music and video load square at width by width, while APK loads square at height
		// by height. So a caller passing width 540 and height 96 gets a 540 px photo thumbnail but
		// a 96 px app icon. Types without a case here, such as folder and the virtual folders,
		// leave the holder untouched so a subclass can paint them.
		switch (fileType) {
		case image:
			holder.thumbnailView.setDefaultImageResource(DrawableHelper.getThemeResourceId(getContext(), R.attr.iconFmImgBig));
			holder.thumbnailView.setImageScaleType(ScaleType.CENTER_CROP);
			holder.thumbnailView.loadImage(path, width, width);
			
			holder.setSmallIconResource(DrawableHelper.getThemeResourceId(getContext(), R.attr.iconFmImgSmall));
			break;
		case music:
			// iconView may be absent from the inflated layout, so it is null-checked while
			// thumbnailView is used directly.
			if (holder.iconView != null) {
				holder.iconView.setImageResource(DrawableHelper.getThemeResourceId(getContext(), R.attr.iconFmMusicBig));
			}
			holder.thumbnailView.setImageScaleType(ScaleType.CENTER_CROP);
			holder.thumbnailView.loadAudio(path, width, width , item.getPosition());
			
			holder.setSmallIconResource(DrawableHelper.getThemeResourceId(getContext(), R.attr.iconFmMusicSmall));
			break;
		case video:
			if (holder.iconView != null) {
				holder.iconView.setImageResource(DrawableHelper.getThemeResourceId(getContext(), R.attr.iconFmVideoBig));
			}
			holder.thumbnailView.setImageScaleType(ScaleType.CENTER_CROP);
			holder.thumbnailView.loadVideo(path, width, width);
			
			holder.setSmallIconResource(DrawableHelper.getThemeResourceId(getContext(), R.attr.iconFmVideoSmall));
			break;
		case apk:
			holder.thumbnailView.setDefaultImageResource(DrawableHelper.getThemeResourceId(getContext(), R.attr.iconFmApkBig));
			holder.thumbnailView.setImageScaleType(ScaleType.CENTER_INSIDE);
			holder.thumbnailView.loadApk(path, height, height);
			
			holder.setSmallIconResource(DrawableHelper.getThemeResourceId(getContext(), R.attr.iconFmApkSmall));
			break;
		case txt:
		case document:
			// Cancelling first keeps a load started for this row's earlier item from finishing
			// later and replacing the fixed icon.
			holder.thumbnailView.cancelLoading();
			holder.thumbnailView.setScaleType(ScaleType.CENTER_INSIDE);
			holder.thumbnailView.setImageResource(DrawableHelper.getThemeResourceId(getContext(), R.attr.icFmDocumentBigTxt));
			
			holder.setSmallIconResource(DrawableHelper.getThemeResourceId(getContext(), R.attr.icFmDocumentSmallTxt));
			break;
		case pdf:
			holder.thumbnailView.cancelLoading();
			holder.thumbnailView.setScaleType(ScaleType.CENTER_INSIDE);
			holder.thumbnailView.setImageResource(DrawableHelper.getThemeResourceId(getContext(), R.attr.iconFmPdfBig));
			
			holder.setSmallIconResource(DrawableHelper.getThemeResourceId(getContext(), R.attr.iconFmPdfSmall));
			break;
		case doc:
		case docx:
			holder.thumbnailView.cancelLoading();
			holder.thumbnailView.setScaleType(ScaleType.CENTER_INSIDE);
			holder.thumbnailView.setImageResource(DrawableHelper.getThemeResourceId(getContext(), R.attr.icFmDocumentBigTxt));
			
			holder.setSmallIconResource(DrawableHelper.getThemeResourceId(getContext(), R.attr.icFmDocumentSmallTxt));
			break;
		case xls:
		case xlsx:
		case csv:
			holder.thumbnailView.cancelLoading();
			holder.thumbnailView.setScaleType(ScaleType.CENTER_INSIDE);
			holder.thumbnailView.setImageResource(DrawableHelper.getThemeResourceId(getContext(), R.attr.icFmDocumentBigXls));
			
			holder.setSmallIconResource(DrawableHelper.getThemeResourceId(getContext(), R.attr.icFmDocumentSmallXls));
			break;
		case ppt:
		case pps:
		case pptx:
			holder.thumbnailView.cancelLoading();
			holder.thumbnailView.setScaleType(ScaleType.CENTER_INSIDE);
			holder.thumbnailView.setImageResource(DrawableHelper.getThemeResourceId(getContext(), R.attr.iconFmPptBig));
			
			holder.setSmallIconResource(DrawableHelper.getThemeResourceId(getContext(), R.attr.iconFmPptSmall));
			break;
		case unknown:
			holder.thumbnailView.cancelLoading();
			holder.thumbnailView.setScaleType(ScaleType.CENTER_INSIDE);
			holder.thumbnailView.setImageResource(DrawableHelper.getThemeResourceId(getContext(), R.attr.iconFmAllFilesBigUnknown));
			
			holder.setSmallIconResource(DrawableHelper.getThemeResourceId(getContext(), R.attr.iconFmAllFilesSmallUnknown));
			break;
		default:
			break;
		}
	}
	
	@Override
	public int getViewTypeCount() {
		// Must stay in step with getItemViewType, which only returns values 0 to 3.
		return 4;
	}

	@Override
	public int getItemViewType(int position) {
		FileEntry item = getItem(position);
		// Folder is 0, cloud virtual folders are 3, empty placeholders are 2 and every other file
		// type is 1; a subclass picks a row layout per value.
		int itemViewType = 1;
		FileType fileType = item.getType();
		switch (fileType) {
		case folder:
			itemViewType = 0;
			break;
		case virtual_folder_dropbox:
		case virtual_folder_googledrive:
		case virtual_folder_box:
        case virtual_folder_onedrive:
            itemViewType = 3;
			break;
		case empty:
			itemViewType = 2;
			break;
		default:
			itemViewType = 1;
		}
		return itemViewType;
	}
}
