/*
 * Fills one file row of a suggestion list with the file's name, its formatted size and a thumbnail
 * chosen from the file's category. The constructor looks up the row's child views once. On first
 * use it also sets thumbnail dimensions, which are static and so shared by every instance.
 * bindView accepts only FileSuggestion objects and passes the wrapped item to renderThumbnail.
 * renderThumbnail either starts a load into the cacheable image view (images, video, audio, APKs)
 * or sets a fixed theme icon for document types.
 */
package com.bravavo.mercury.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.TextView;

import com.bravavo.image.cache.ImageCache;
import com.bravavo.image.resource.DrawableHelper;
import com.bravavo.image.widget.imageview.LocalCacheableImageView;
import com.bravavo.mercury.R;
import com.bravavo.mercury.model.AudioItem;
import com.bravavo.mercury.model.items.BaseItem;
import com.bravavo.mercury.suggestion.model.FileSuggestion;
import com.bravavo.mercury.suggestion.model.Suggestion;
import com.bravavo.mercury.ui.activities.filemanager.helper.FileItemFactory;
import com.bravavo.mercury.ui.activities.filemanager.items.FileType;
import com.bravavo.mercury.utils.FileUtils;

public class FileListItemAdapter extends ListItemAdapter {

	private ImageCache imageCache;
	private ImageView icon;
	private LocalCacheableImageView thumbnail;
	private TextView fileNameView;
	private TextView sizeView;
	/**
	 * Static so every instance shares one size; zero means not yet computed, which the constructor
	 * checks before filling both.
	 */
	private static int thumbWidth;
	private static int thumbHeight;

	public FileListItemAdapter(Context context, ImageCache imageCache) {
		super(context);
		this.icon = (ImageView) itemView.findViewById(R.id.icon);
		this.thumbnail = (LocalCacheableImageView) itemView.findViewById(R.id.iv_thumbnail);
		this.fileNameView = (TextView) itemView.findViewById(R.id.tv_filename);
		this.sizeView = (TextView) itemView.findViewById(R.id.tv_size);
		this.imageCache = imageCache;
		// The density is truncated to int before scaling, so a density of 1.5 gives 1 and a 48x60
		// px cell, while 3.0 gives 144x180.
		if (thumbWidth == 0 || thumbHeight == 0) {
			int density = (int) com.bravavo.mercury.utils.ScreenUtils.getDensity(context);
			thumbWidth = density * 48;
			thumbHeight = density * 60;
		}

	}

	/**
	 * Each call first clears what an earlier bind on the same views left: the icon, the thumbnail
	 * background and the default image. Both the category and the load URI come from
	 * item.getTitle(). A category with no case here, and music or video whose sync type is neither
	 * video nor audio, leaves the views in that cleared state.
	 */
	private void renderThumbnail(BaseItem item, int height, int width) {
		icon.setImageResource(0);
		thumbnail.setBackgroundResource(0);
		thumbnail.setDefaultImageResource(-1);
		FileType fileCategory = FileItemFactory.getFileCategory(item.getTitle());
		String uri = item.getTitle();
		com.bravavo.mercury.utils.filecategory.FileType syncType = item.createSyncTask();
		switch (fileCategory) {
		case image:
			thumbnail.setDefaultImageResource(DrawableHelper.getThemeResourceId(itemView.getContext(), R.attr.iconFmImgBig));
			thumbnail.setImageScaleType(ScaleType.CENTER_CROP);
			// Loaded as a square of height by height; with density 3 that is 180x180.
			thumbnail.loadImage(uri, height, height);
			break;
		case music:
		case video:
			// The music and video cases share code; which loader runs depends on the type returned
			// by createSyncTask, not on the category.
			if (syncType == com.bravavo.mercury.utils.filecategory.FileType.TYPE_VIDEO) {
				if (icon != null) {
					icon.setImageResource(DrawableHelper.getThemeResourceId(itemView.getContext(), R.attr.iconFmVideoBig));
				}
				thumbnail.setImageScaleType(ScaleType.CENTER_CROP);
				thumbnail.loadVideo(uri, height, height);
			} else if (syncType == com.bravavo.mercury.utils.filecategory.FileType.TYPE_AUDIO) {
				if (icon != null) {
					icon.setImageResource(DrawableHelper.getThemeResourceId(itemView.getContext(), R.attr.iconFmMusicBig));
				}
				thumbnail.setImageScaleType(ScaleType.CENTER_CROP);
				// Audio art needs the album id, so an audio entry that is not an AudioItem gets
				// only the theme icon and no thumbnail load.
				if (item instanceof AudioItem) {
					thumbnail.loadAudio(uri, height, height, ((AudioItem) item).getAlbumId());
				}
			}
			break;
		case apk:
			thumbnail.setDefaultImageResource(DrawableHelper.getThemeResourceId(itemView.getContext(), R.attr.iconFmAllFilesBigUnknown));
			thumbnail.setImageScaleType(ScaleType.CENTER_INSIDE);
			// APKs use width for both sides, unlike the media cases, which use height.
			thumbnail.loadApk(uri, width, width);
			break;
		case document:
		case txt:
			// Static icons first cancel any load still running on this reused view, then set the
			// image directly.
			thumbnail.cancelLoading();
			thumbnail.setScaleType(ScaleType.CENTER_INSIDE);
			thumbnail.setImageResource(DrawableHelper.getThemeResourceId(itemView.getContext(), R.attr.icFmDocumentBigTxt));
			break;
		case pdf:
			thumbnail.cancelLoading();
			thumbnail.setScaleType(ScaleType.CENTER_INSIDE);
			thumbnail.setImageResource(DrawableHelper.getThemeResourceId(itemView.getContext(), R.attr.iconFmPdfBig));
			break;
		// Word files reuse the same text-document icon as document and txt.
		case doc:
		case docx:
			thumbnail.cancelLoading();
			thumbnail.setScaleType(ScaleType.CENTER_INSIDE);
			thumbnail.setImageResource(DrawableHelper.getThemeResourceId(itemView.getContext(), R.attr.icFmDocumentBigTxt));
			break;
		case xls:
		case xlsx:
		case csv:
			thumbnail.cancelLoading();
			thumbnail.setScaleType(ScaleType.CENTER_INSIDE);
			thumbnail.setImageResource(DrawableHelper.getThemeResourceId(itemView.getContext(), R.attr.icFmDocumentBigXls));
			break;
		case ppt:
		case pps:
		case pptx:
			thumbnail.cancelLoading();
			thumbnail.setScaleType(ScaleType.CENTER_INSIDE);
			thumbnail.setImageResource(DrawableHelper.getThemeResourceId(itemView.getContext(), R.attr.iconFmPptBig));
			break;
		case unknown:
			thumbnail.cancelLoading();
			thumbnail.setScaleType(ScaleType.CENTER_INSIDE);
			thumbnail.setImageResource(DrawableHelper.getThemeResourceId(itemView.getContext(), R.attr.iconFmAllFilesBigUnknown));
			break;
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.list_item_all_files_list_file_simple;
	}

	@Override
	public void bindView(Suggestion suggestion, int position, ViewGroup parent) {
		// Other suggestion types are ignored and the row keeps whatever it showed before.
		if (suggestion != null && (suggestion instanceof FileSuggestion)) {
			BaseItem file = ((FileSuggestion) suggestion).getFile();
			fileNameView.setText(file.getLabel());
			sizeView.setText(FileUtils.formatFileSize(file.getSize()));
			// Arguments go in (height, width) order to match renderThumbnail's signature.
			renderThumbnail(file, thumbHeight, thumbWidth);
		}
	}

}
