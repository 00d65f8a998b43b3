/*
 * Lists audio files with name, duration and artist so tracks can be picked for a playlist. Setting
 * items through setItems2 always turns on selection mode, so each tap, after FileItemAdapter's own
 * handling, toggles the row's selection.
 */
package com.bravavo.mercury.model.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.bravavo.mercury.R;
import com.bravavo.mercury.model.AudioItem;
import com.bravavo.mercury.model.items.BaseItem;
import com.bravavo.mercury.ui.activities.filemanager.music.CardItem;
import com.bravavo.mercury.ui.activities.filemanager.music.MediaLoader;
import com.bravavo.mercury.utils.FileUtils;

import java.util.ArrayList;

public class PlaylistAddAdapter extends FileItemAdapter {

	public PlaylistAddAdapter(Context context) {
		super(context);
	}

	private PlaylistAddHolder createHolder(View view) {
		PlaylistAddHolder holder = new PlaylistAddHolder();
		holder.fileName = (TextView) view.findViewById(R.id.tv_filename);
		holder.check = (CheckBox) view.findViewById(R.id.check);
		holder.duration = (TextView) view.findViewById(R.id.tv_music_list_duration);
		holder.artist = (TextView) view.findViewById(R.id.tv_artist);
		return holder;
	}

	@Override
	public void setItems2(ArrayList<CardItem<BaseItem>> items) {
		super.setItems2(items);
		// Turned on after the parent stores the items, so the list opens ready for multiple
		// selection.
		setSelectionMode(true);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PlaylistAddHolder holder;
		if (null == convertView) {
			convertView = inflater.inflate(R.layout.list_item_music_playlist_add, null);
			holder = createHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (PlaylistAddHolder) convertView.getTag();
		}

		final AudioItem music = (AudioItem) getItemWrapper(position).item;

		final String fileBasename = FileUtils.getBaseName(music.getPath());
		holder.fileName.setText(fileBasename);

		// The duration is in milliseconds and is truncated to whole seconds. Anything under 1000
		// ms, such as 999, gives 0 and an empty duration text.
		long seconds = (music.getDuration() / 1000);
		if (seconds == 0) {
			holder.duration.setText("");
		} else {
			holder.duration.setText(MediaLoader.makeTimeString(context, seconds));
		}

		final String artist = music.getArtist();
		// The artist text is set only when the value differs from the literal "<unknown>".
		if (!"<unknown>".equals(artist)) {
			holder.artist.setText(artist);
		}

		return super.getView(position, convertView, parent);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The parent handles the click first, and the toggle then uses the header-adjusted
		// position.
		super.onItemClick(parent, view, position, id);

		int adjustedPosition = headerAdjustedPosition(parent, position);
		if (isSelectionMode()) {
			toggleSelection(adjustedPosition);
		}
	}
}
