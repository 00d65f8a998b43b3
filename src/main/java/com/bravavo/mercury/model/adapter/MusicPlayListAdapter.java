/*
 * Binds playlist rows for audio files and turns taps into playback or selection. Each row shows
 * the file name, coloured by whether the file still exists, plus its duration and artist, and the
 * row at the playback service's queue position gets an indicator. A tap moves the running service
 * to that position or, if there is no service, starts playback of every path from getFilePaths at
 * that index. A long press starts selection mode, and each change is reported to the owning
 * activity.
 */
package com.bravavo.mercury.model.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.bravavo.mercury.R;
import com.bravavo.mercury.model.AudioItem;
import com.bravavo.mercury.model.items.BaseItem;
import com.bravavo.mercury.ui.activities.filemanager.music.CardItem;
import com.bravavo.mercury.ui.activities.filemanager.music.MediaLoader;
import com.bravavo.mercury.ui.activities.filemanager.music.MusicPlayListActivity;
import com.bravavo.mercury.utils.FileUtils;

import java.util.ArrayList;

public class MusicPlayListAdapter extends FileItemAdapter implements AdapterView.OnItemClickListener,AdapterView.OnItemLongClickListener {

	private MusicPlayListActivity activity;

	public MusicPlayListAdapter(Context context,MusicPlayListActivity activity) {
		super(context);
		this.activity = activity;
	}

	@Override
	public void setItems2(ArrayList<CardItem<BaseItem>> items) {
		// While selection mode is on, new lists are dropped so the selected positions still refer
		// to the rows on screen.
		if (!isSelectionMode()) {
			super.setItems2(items);
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		MusicPlayListHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_item_music_playlist_add, null);
			holder = new MusicPlayListHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (MusicPlayListHolder) convertView.getTag();
		}

		//get data
		AudioItem cursor = (AudioItem) getItemWrapper(position).item;
		String title = FileUtils.getFileName(cursor.getTitle());
		
		
		// getTitle is treated as a file path here and in getFilePaths.
		if (FileUtils.exists(cursor.getTitle())) {
			holder.titleView.setTextColor(context.getResources().getColor(R.color.lv_activity_music_playlist_file_exist));
		} else {
			holder.titleView.setTextColor(context.getResources().getColor(R.color.lv_activity_music_playlist_file_notexist));
		}

		holder.titleView.setText(title);

		// The duration is in milliseconds, so 185000 becomes 185 seconds, and anything under 1000
		// gives 0 and an empty label.
		long durationTemp = cursor.getDuration() / 1000L;
		if (0 == durationTemp) {

			holder.durationView.setText("");
		} else {

			holder.durationView.setText(MediaLoader.makeTimeString(context, durationTemp));
		}
		// When no service exists this is -1, so no row matches; on the playing row the indicator
		// takes the place of the duration.
		long playingPosition = MediaLoader.service != null ? MediaLoader.service.getQueuePosition() : -1L;

		if (position == playingPosition) {
			holder.indicatorView.setVisibility(View.VISIBLE);
			holder.durationView.setVisibility(View.INVISIBLE);
		} else {
			holder.indicatorView.setVisibility(View.INVISIBLE);
			holder.durationView.setVisibility(View.VISIBLE);
		}

		String artist = cursor.getArtist();
		if (!"<unknown>".equals(artist)) {
			holder.artistView.setText(artist);
		}
		// The bound view is passed to the superclass, and its result is the view the list shows.
		return super.getView(position, convertView, parent);
	}

	/**
	 * Paths follow adapter order, so a row position indexes the same entry in the returned array.
	 */
	public String[] getFilePaths() {
		ArrayList<String> temp = new ArrayList<String>();
		if (getCount() > 0) {

			for (CardItem<BaseItem> item : getItems()) {

				temp.add(item.item.getTitle());
			}

		}
		return temp.toArray(new String[temp.size()]);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (isSelectionMode()) {
			toggleSelection(position);
			activity.onSelectionChanged();
		} else {

			// A running service already holds the queue, so only its position moves.
			if (MediaLoader.service != null) {
				MediaLoader.service.setQueuePosition(position);
			} else {
				MediaLoader.playAll(context, getFilePaths(), position);
			}
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		if (!isSelectionMode()) {
			setSelectionMode(true);
			activity.onSelectionModeStarted();
		}
		toggleSelection(position);

		activity.onSelectionChanged();

		notifyDataSetChanged();

		// Returning true consumes the long press, so no ordinary click follows.
		return true;
	}

}
