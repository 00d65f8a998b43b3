package com.bravavo.mercury.ui.activities.filemanager.music;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.MediaStore;
import android.support.v7.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;

import com.bravavo.mercury.R;
import com.bravavo.mercury.model.AudioItem;
import com.bravavo.mercury.model.adapter.MusicPlayListAdapter;
import com.bravavo.mercury.model.items.BaseItem;
import com.bravavo.mercury.ui.activities.base.FormActivity;
import com.bravavo.mercury.utils.SelectAllToggle;

import java.util.ArrayList;

/**
 * The playback queue. Tapping a track plays it; a long press starts selection, and the action
 * mode's delete takes the selected tracks out of the queue.
 */
public class MusicPlayListActivity extends FormActivity implements ActionMode.Callback {

	private MusicPlayListAdapter adapter;
	private ActionMode actionMode;
	private MediaScanner token;

	private final ServiceConnection connection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			loadQueue();
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_music_playlist);
		ListView listView = (ListView) findViewById(R.id.lv_playlist);
		listView.setEmptyView(findViewById(R.id.tv_empty));
		adapter = new MusicPlayListAdapter(this, this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(adapter);
		listView.setOnItemLongClickListener(adapter);
		token = MediaLoader.bindToService(this, connection);
	}

	@Override
	protected void onDestroy() {
		MediaLoader.unbindFromService(token);
		super.onDestroy();
	}

	/**
	 * Each queued path is shown with what the media store knows of it, or by its path alone.
	 */
	private void loadQueue() {
		ArrayList<CardItem<BaseItem>> items = new ArrayList<CardItem<BaseItem>>();
		if (MediaLoader.service != null) {
			for (String path : MediaLoader.service.getQueue()) {
				AudioItem item = null;
				Cursor cursor = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
						AudioItem.projection, MediaStore.Audio.Media.DATA + "=?", new String[] { path }, null);
				if (cursor != null) {
					if (cursor.moveToFirst()) {
						item = new AudioItem(this, cursor);
					}
					cursor.close();
				}
				if (item == null) {
					item = new AudioItem(this);
					item.setTitle(path);
				}
				items.add(new CardItem<BaseItem>(item));
			}
		}
		adapter.setItems2(items);
	}

	public void onSelectionModeStarted() {
		actionMode = startSupportActionMode(this);
	}

	public void onSelectionChanged() {
		if (actionMode != null) {
			actionMode.setTitle(String.valueOf(adapter.getSelectedPositions().size()));
		}
	}

	@Override
	public boolean onCreateActionMode(ActionMode mode, Menu menu) {
		mode.getMenuInflater().inflate(R.menu.file_manager_context_menu, menu);
		menu.findItem(R.id.menu_share).setVisible(false);
		menu.findItem(R.id.menu_edit).setVisible(false);
		return true;
	}

	@Override
	public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
		return false;
	}

	@Override
	public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_select_all:
			adapter.setAllSelected(SelectAllToggle.toggleSelectAll(item) == 0);
			onSelectionChanged();
			return true;
		case R.id.menu_delete:
			ArrayList<String> paths = new ArrayList<String>();
			for (int position : adapter.getSelectedPositions()) {
				paths.add(adapter.getItemWrapper(position).item.getTitle());
			}
			mode.finish();
			MediaLoader.removeFromPlaylist(this, paths.toArray(new String[paths.size()]));
			loadQueue();
			return true;
		default:
			return false;
		}
	}

	@Override
	public void onDestroyActionMode(ActionMode mode) {
		actionMode = null;
		adapter.setSelectionMode(false);
	}
}
