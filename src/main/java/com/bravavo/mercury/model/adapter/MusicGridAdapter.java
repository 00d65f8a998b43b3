/*
 * Shows audio files as a grid of cells, each with a name, a thumbnail sized to half the screen
 * width, an add-to-playlist button and a small icon. Cells are recycled through MusicGridHolder,
 * and each finished cell goes to FileItemAdapter.getView for its shared handling. In selection
 * mode a tap toggles selection; otherwise it starts playback of that one file.
 */
package com.bravavo.mercury.model.adapter;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravavo.image.resource.DrawableHelper;
import com.bravavo.image.widget.imageview.LocalCacheableImageView;
import com.bravavo.mercury.R;
import com.bravavo.mercury.model.AudioItem;
import com.bravavo.mercury.ui.activities.filemanager.music.MediaLoader;
import com.bravavo.mercury.utils.FileUtils;
import com.bravavo.mercury.utils.MercuryUtils;
import com.bravavo.mercury.utils.ScreenUtils;

public class MusicGridAdapter extends FileItemAdapter {

	/**
	 * -1 marks the size as not yet computed, and lastWide records the orientation the size was
	 * computed for.
	 */
	private int thumbSize = -1;
	private boolean lastWide = true;

	public MusicGridAdapter(Context context) {
		super(context);
		
	}

	private MusicGridHolder createHolder(View view) {
		MusicGridHolder holder = new MusicGridHolder();
		holder.thumbnail = (LocalCacheableImageView) view.findViewById(R.id.iv_thumbnail);
		holder.fileName = (TextView) view.findViewById(R.id.tv_filename);
		holder.addIcon = (ImageView) view.findViewById(R.id.iv_music_add);
		holder.checkView = view.findViewById(R.id.check);
		holder.smallIcon = (ImageView) view.findViewById(R.id.iv_small_icon);
		return holder;
	}

	// Recomputes the thumbnail size on first use or when the orientation changed
	private void updateThumbSize() {
		final boolean isWide = ScreenUtils.isLandscape(context);
		if (thumbSize == -1 || isWide != lastWide) {
			lastWide = isWide;
			// Half the current screen width, so two cells fit across. A 1080-pixel-wide screen
			// gives 540-pixel thumbnails, and the value is recomputed after rotation.
			thumbSize = ScreenUtils.getScreenWidth(context) / 2;
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MusicGridHolder holder;
		if (null == convertView) {
			convertView = inflater.inflate(R.layout.list_item_music_grid, null);
			holder = createHolder(convertView);
			holder.thumbnail.setImageCache(imageLoader);
			convertView.setTag(holder);
		} else {
			holder = (MusicGridHolder) convertView.getTag();
		}

		updateThumbSize();

		final AudioItem mediaFile = (AudioItem) getItemWrapper(position).item;

		holder.fileName.setText(FileUtils.getBaseName(mediaFile.getPath()));
		// The listener is set on every bind because a recycled cell now shows a different
		// mediaFile. A click adds just this path to the playlist and shows a toast.
		holder.addIcon.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MediaLoader.addToPlaylist(context, new String[] { mediaFile.getPath() });
				MercuryUtils.showToastId(R.string.fragment_music_add_a_track_success);
			}
		});
		holder.thumbnail.setDefaultImageResource(DrawableHelper.getThemeResourceId(context, R.attr.iconFmMusicBig));
		holder.setSmallIconResource(DrawableHelper.getThemeResourceId(
				context, R.attr.iconFmMusicSmall));
		// Requests a square thumbnail of thumbSize pixels, keyed by file name and by the album id
		// narrowed to int.
		holder.thumbnail.loadAudio(FileUtils.getFileName(mediaFile.getPath()), thumbSize, thumbSize, (int) mediaFile.getAlbumId());

		return super.getView(position, convertView, parent);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// headerAdjustedPosition shifts the parent's position before it is used to index the
		// items.
		int adjustedPosition = headerAdjustedPosition(parent, position);

		if (isSelectionMode()) {
			toggleSelection(adjustedPosition);
			onSelectionCleared();
		} else {
			AudioItem mediaFile = (AudioItem) getItemWrapper(adjustedPosition).item;
			MediaLoader.playAll(context, new String[] { mediaFile.getPath() }, 0);
		}
	}
}
