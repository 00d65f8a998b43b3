/*
 * Drives the player screen from a bound playback service. onCreate wires the views, starts a
 * background looper for album art and binds through MediaLoader. Once connected, a refresh message
 * on the UI handler reposts itself every 500 ms to poll the service. Each refresh reads the path,
 * duration, position and play state from MediaLoader.service into the title, times, seek bar and
 * button, and a new path starts an album art lookup. Clicks and seek-bar drags act on that same
 * static service reference, which is null until binding, so each entry point checks it first.
 */
package com.bravavo.mercury.ui.activities.filemanager.music;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bravavo.mercury.R;
import com.bravavo.mercury.ui.activities.base.FormActivity;
import com.bravavo.mercury.utils.FileUtils;

/**
 * The music player screen (action com.bravavo.mercury.PLAYBACK_VIEWER). It binds to
 * MediaPlaybackService, plays the "track_name" extra if there is one, and shows the current track
 * with its album art, position and the play/pause, previous and next controls; the playlist button
 * opens the queue.
 */
public class MusicPlayerActivity extends FormActivity implements View.OnClickListener,
		SeekBar.OnSeekBarChangeListener {

	/**
	 * Message codes on uiHandler; a MSG_ALBUM_ART message carries a Bitmap, or null, in obj.
	 */
	private static final int MSG_REFRESH = 1;
	private static final int MSG_ALBUM_ART = 4;

	/**
	 * Binding token from MediaLoader.bindToService, handed back to unbindFromService in onDestroy.
	 */
	private MediaScanner token;
	/**
	 * Gives album art requests their own looper so they are handled off the UI thread; artHandler
	 * runs on it, and onDestroy quits it.
	 */
	private LooperThread artThread;
	private AlbumArtHandler artHandler;
	private ImageView albumArtView;
	private TextView titleView;
	private TextView currentTimeView;
	private TextView totalTimeView;
	private SeekBar seekBar;
	private ImageButton playButton;
	/**
	 * Path last shown in the title, compared on each refresh so the title and art are redone only
	 * when the track changes. It starts null, so the first refresh with a non-null path always
	 * updates.
	 */
	private String shownPath;

	final Handler uiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_ALBUM_ART:
				// A null bitmap (the delayed placeholder) shows the default cover.
				if (msg.obj != null) {
					albumArtView.setImageBitmap((Bitmap) msg.obj);
				} else {
					albumArtView.setImageResource(R.drawable.bg_music_default_album_cover);
				}
				break;
			case MSG_REFRESH:
				refreshViews();
				// Reposting keeps the poll running every 500 ms until the message is removed in
				// onServiceDisconnected or onDestroy.
				sendEmptyMessageDelayed(MSG_REFRESH, 500);
				break;
			}
		}
	};

	private final ServiceConnection connection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			String track = getIntent().getStringExtra("track_name");
			if (!TextUtils.isEmpty(track)) {
				// Played once: a recreated screen keeps whatever the queue does by then.
				getIntent().removeExtra("track_name");
				// Hands the service a one-track list starting at index 0, then starts playback.
				MediaLoader.service.openFiles(new String[] { track }, 0);
				MediaLoader.service.play();
			}
			// Polling starts only here, since refreshViews returns at once while
			// MediaLoader.service is null.
			uiHandler.sendEmptyMessage(MSG_REFRESH);
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			// Stops the poll while there is no service to read.
			uiHandler.removeMessages(MSG_REFRESH);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_music_player);
		albumArtView = (ImageView) findViewById(R.id.iv_album_art);
		titleView = (TextView) findViewById(R.id.tv_title);
		currentTimeView = (TextView) findViewById(R.id.tv_current_time);
		totalTimeView = (TextView) findViewById(R.id.tv_total_time);
		seekBar = (SeekBar) findViewById(R.id.sb_progress);
		playButton = (ImageButton) findViewById(R.id.ib_play);
		seekBar.setOnSeekBarChangeListener(this);
		playButton.setOnClickListener(this);
		findViewById(R.id.ib_prev).setOnClickListener(this);
		findViewById(R.id.ib_next).setOnClickListener(this);
		findViewById(R.id.ib_playlist).setOnClickListener(this);

		// The art thread and handler must exist before binding, because the first refresh after
		// connecting can call requestAlbumArt, which posts to artHandler.
		artThread = new LooperThread("album art");
		artHandler = new AlbumArtHandler(this, artThread.getLooper());
		token = MediaLoader.bindToService(this, connection);
	}

	@Override
	protected void onDestroy() {
		// Pending refreshes are dropped first so none reposts itself after the screen is torn
		// down.
		uiHandler.removeCallbacksAndMessages(null);
		MediaLoader.unbindFromService(token);
		artThread.quit();
		super.onDestroy();
	}

	private void refreshViews() {
		MediaPlaybackService service = MediaLoader.service;
		if (service == null) {
			return;
		}
		String path = service.getCurrentPath();
		if (!TextUtils.equals(path, shownPath)) {
			shownPath = path;
			titleView.setText(TextUtils.isEmpty(path) ? "" : FileUtils.getFileName(path));
			requestAlbumArt(path);
		}
		long duration = service.getDuration();
		long position = service.getPosition();
		// Times and bar need a known length and position; anything else falls to the blank branch.
		if (duration > 0 && position >= 0) {
			currentTimeView.setText(MediaLoader.makeTimeString(this, position / 1000));
			totalTimeView.setText(MediaLoader.makeTimeString(this, duration / 1000));
			// Uses long arithmetic in thousandths of the track, the same scale that
			// onProgressChanged divides back by. For example, 1000 * 90 000 / 240 000 gives
			// progress 375.
			seekBar.setProgress((int) (1000 * position / duration));
		} else {
			currentTimeView.setText("");
			totalTimeView.setText("");
			seekBar.setProgress(0);
		}
		playButton.setImageResource(service.isPlaying() ? android.R.drawable.ic_media_pause
				: android.R.drawable.ic_media_play);
	}

	/**
	 * Looks the track and its album up in the media store by path; a file the store doesn't know
	 * gets the default cover.
	 */
	private void requestAlbumArt(String path) {
		// -1 means not found; it stays -1 when the path is empty, the query returns null or no row
		// matches.
		long trackId = -1;
		long albumId = -1;
		// Exact match on the external audio DATA column. It runs on the UI thread at each track
		// change.
		Cursor cursor = TextUtils.isEmpty(path) ? null : getContentResolver().query(
				MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Audio.Media._ID, MediaStore.Audio.Media.ALBUM_ID },
				MediaStore.Audio.Media.DATA + "=?", new String[] { path }, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				trackId = cursor.getLong(0);
				albumId = cursor.getLong(1);
			}
			cursor.close();
		}
		// Files the store doesn't know skip the art thread and post a null bitmap straight to the
		// UI handler.
		if (trackId < 0) {
			uiHandler.sendMessage(uiHandler.obtainMessage(MSG_ALBUM_ART, null));
			return;
		}
		// Clears queued requests of this code that haven't been handled yet, so a quick run of
		// track changes leaves only the latest one.
		artHandler.removeMessages(3);
		artHandler.sendMessage(artHandler.obtainMessage(3, new ArtRequest(trackId, albumId)));
	}

	@Override
	public void onClick(View v) {
		// The playlist button works without the service; the other buttons need it.
		if (v.getId() == R.id.ib_playlist) {
			startActivity(new Intent(this, MusicPlayListActivity.class));
			return;
		}
		MediaPlaybackService service = MediaLoader.service;
		if (service == null) {
			return;
		}
		switch (v.getId()) {
		case R.id.ib_play:
			if (service.isPlaying()) {
				service.pause();
			} else {
				service.play();
			}
			break;
		case R.id.ib_prev:
			service.prev();
			break;
		case R.id.ib_next:
			service.next();
			break;
		}
		// Redraws at once instead of waiting up to 500 ms for the next poll.
		refreshViews();
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		MediaPlaybackService service = MediaLoader.service;
		// Only drags seek, because setProgress in refreshViews also lands here with fromUser
		// false. The thousandths map back: progress 375 of a 240 000 ms track seeks to 90 000 ms.
		if (fromUser && service != null && service.getDuration() > 0) {
			service.seekTo(service.getDuration() * progress / 1000);
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}
}
