/*
 * Full-screen video player screen: it takes a path from the launching intent, plays it with
 * VideoPlayerController and shows PlaybackControls over it. The activity is the player's listener,
 * so prepare, completion, error and play-state events come back here. The playback position is
 * saved for each path in onPause and restored when a video is loaded. A playback error first
 * retries with the software decoder and, if that also fails, hands the path to
 * UnknownViewerActivity.
 */
package com.bravavo.mercury.ui.activities.filemanager.video.viewer;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.bravavo.mercury.R;
import com.bravavo.mercury.analytics.UsageEvents;
import com.bravavo.mercury.preferences.PreferenceManager2;
import com.bravavo.mercury.ui.activities.base.FormActivity;
import com.bravavo.mercury.ui.activities.filemanager.document.viewer.UnknownViewerActivity;
import com.bravavo.mercury.utils.FileUtils;
import com.bravavo.mercury.utils.HashUtils;
import com.bravavo.mercury.utils.MercuryUtils;

import io.vov.vitamio.MediaPlayer;

public class VideoViewerActivity extends FormActivity implements PlayStateListener, VideoEventListener {
	
	private String videoPath;
	/**
	 * Combined with a hash of the path, this forms the key for each video's saved position.
	 */
	private final String seekKeyPrefix = "video_seek_";
	private final int defaultFlag = 0;
	VideoPlayerController player;
	PlaybackControls controls;
	ViewGroup container;
	// Refreshes the progress display once per second while controls are shown
	Handler progressHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0: {
				long position = controls.updateProgress();
				if (!controls.isSeeking && controls.isVisible) {
					// Aims the next tick at the next whole second: at position 4300 ms it waits
					// 700 ms, so the time label changes close to each second boundary.
					sendEmptyMessageDelayed(0, 1000L - position % 1000L);
				}
				break;
			}
			default:
				break;
			}
		}
	};
	
	private void initContainer() {
		container = (ViewGroup) findViewById(R.id.container);
		container.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning false leaves the touch unconsumed, so the view's own touch handling
				// still runs.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					controls.toggleControls();
				}
				return false;
			}
		});
	}
	private void onMediaPrepared(MediaPlayer mp) {
		controls.startProgressUpdates();
        // Reports the duration in whole seconds, together with the file extension.
        UsageEvents.reportMediaDuration(FileUtils.getFileExtension(videoPath), player.getDuration() / 1000L);
	}
	private void loadVideo(String videoPath) {
        this.videoPath = videoPath;
        if (TextUtils.isEmpty(this.videoPath)) {
            finish();
            return;
        }
        controls.titleText.setText(FileUtils.getFileName(this.videoPath));
        player.setVideoUri(Uri.parse(this.videoPath));
        UsageEvents.recordTabSwitch();
        // Restores the position, in milliseconds, that onPause stored under the same key.
        player.seekTo(PreferenceManager2.getBrowserPreferences().getInt(seekKeyPrefix + HashUtils.hash(videoPath)));
        player.play();
        controls.resetProgress();
	}
	private void restartPlayback() {
        controls.resetProgress();
        player.play();
	}
	private void openWithUnknownViewer() {
        Intent intent = new Intent();
        intent.setClass(this, UnknownViewerActivity.class);
        intent.putExtra("path", videoPath);
        startActivity(intent);
        // Passing 0, 0 switches to the fallback viewer with no transition animation.
        overridePendingTransition(0, 0);
        finish();
	}
	
	@Override
	public void onPlayStateChanged(int state) {
		if (controls != null) {
			// Only the playing and paused codes change the button icon; the decoder codes fall
			// through to the default case.
			switch (state) {
			case VideoPlayerController.STATE_PLAYING:
                controls.playButton.setImageResource(R.drawable.ic_video_play_pause);
				break;
			case VideoPlayerController.STATE_PASUSED:
                controls.playButton.setImageResource(R.drawable.ic_video_play_play);
				break;
			default:
				break;
			}
		}
	}
	
	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(0, 0);
	}

	@Override
	protected void onDestroy() {
		// Stopped here, after onPause has saved the position. Guarded because onCreate finishes
		// before creating the player when no path was given.
		if (player != null) {
			player.stopPlayback();
			player.removeViews();
		}
		super.onDestroy();
	}
	@Override
	public void onCompletion(MediaPlayer arg0) {
		restartPlayback();
	}
    @Override
    public boolean onSupportNavigateUp() {
        finish();
        // Consume the tap
        return true;
    }
	@Override
	protected void onCreate(Bundle savedInstanceState) {
        // Window features and flags are set before super.onCreate and setContentView, since a
        // feature cannot be requested once content exists.
        setOnActionBar(false);
        setIsOnTheme(false);
        setTheme(R.style.Theme_Mercury_Dark);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			getWindow().requestFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
		}
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
        		WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		String videoPath = getIntent().getStringExtra("path");
		if (TextUtils.isEmpty(videoPath)) {
			finish();
		} else {
			setContentView(R.layout.activity_video_viewer);
			// player must exist before controls, because the PlaybackControls constructor uses it;
			// both must exist before loadVideo uses them.
			player = new VideoPlayerController(this);
			controls = new PlaybackControls(this);
			initContainer();
			loadVideo(videoPath);
		}
	}
	
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
        MercuryUtils.logDebug("vitamio media player error---->what:"+what+"extra:"+extra+" isHardwareDecoder"+player.isHardwareDecoder());
		// With the hardware decoder on, the same path is retried once with the software decoder;
		// with it off there is no further fallback, so the file goes to the generic viewer.
		if (player.isHardwareDecoder()) {
			player.toggleHardwareDecoder();
			loadVideo(videoPath);
		} else {
	        String ext = FileUtils.getFileExtension(videoPath);
	        UsageEvents.reportNamedEvent(ext);
			openWithUnknownViewer();
		}
		return true;
	}
	@Override
	protected void onPause() {
		super.onPause();
		player.pause();
		controls.stopProgressUpdates();
		if (!TextUtils.isEmpty(videoPath)) {
	        // The position is saved as an int of milliseconds, which holds about 24 days of video.
	        PreferenceManager2.getBrowserPreferences().putInt(seekKeyPrefix + HashUtils.hash(videoPath), (int) player.getCurrentPosition());
		}
	}
	@Override
	public void onPrepared(MediaPlayer mp) {
		onMediaPrepared(mp);
	}
	
	
}
