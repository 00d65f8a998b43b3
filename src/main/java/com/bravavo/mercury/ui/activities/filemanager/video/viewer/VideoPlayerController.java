/*
 * Wraps a Vitamio VideoView for VideoViewerActivity: it finds or inflates the view inside the
 * container, binds the activity as its media and play-state listener, and forwards playback calls.
 * Every call null-checks the view, so with no view the getters return 0 or false and commands do
 * nothing. Switching the hardware decoder goes back through setupVideoView, which reports the new
 * decoder state to the listener.
 */
package com.bravavo.mercury.ui.activities.filemanager.video.viewer;

import android.net.Uri;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.bravavo.mercury.R;

import io.vov.vitamio.LibsChecker;
import io.vov.vitamio.widget.VideoView;

class VideoPlayerController {
	 
	private ViewGroup container;
	private VideoView videoView;
	private VideoViewerActivity activity;
	private PlayStateListener listener;
	
	public static final int STATE_PLAYING = 1;
	public static final int STATE_PASUSED = 0;
	public static final int STATE_ERROR_HW_ON = 10;
	public static final int STATE_ERROR_HW_OFF = 11;
	
	VideoPlayerController(VideoViewerActivity activity) {
		this.activity = activity;
		// Starts with the software decoder; the stop request does nothing here because no view
		// exists yet.
		setupVideoView(false, true);
	}
	
	private void setListener(PlayStateListener listener) {
		this.listener = listener;
	}
	
	private void bindListeners(VideoEventListener listener) {
		if (videoView != null) {
			videoView.setOnErrorListener(listener);
			videoView.setOnPreparedListener(listener);
			videoView.setOnCompletionListener(listener);
		}
	}
	
	private void setupVideoView(boolean hardwareDecoder, boolean stop) {
		if (stop)
			stopPlayback();
		container = (ViewGroup) activity.findViewById(R.id.vv_container);
		if (container == null)
			return;
		// The view is set up only when the Vitamio library check returns true; otherwise videoView
		// stays null.
		if (LibsChecker.checkVitamioLibs(activity)) {
			VideoView vv = (VideoView) activity.findViewById(R.id.vv_main);
			// Reuses an existing vv_main, so a decoder switch keeps the same view; inflating
			// attaches the layout straight into the container.
			if(vv==null){
				LayoutInflater.from(activity).inflate(R.layout.videoview_vitamio, container,true);
				vv = (VideoView) activity.findViewById(R.id.vv_main);
			}
			
			if(vv != null){
				videoView = vv;
		        videoView.setHardwareDecoder(hardwareDecoder);
		        bindListeners(activity);
		        setListener(activity);
		        if (listener != null) {
					if (hardwareDecoder) {
						listener.onPlayStateChanged(STATE_ERROR_HW_ON);
					} else {
						listener.onPlayStateChanged(STATE_ERROR_HW_OFF);
					}
				}
			}
		}
	}
	
	public void seekTo(long timeMillis) {
		if (videoView != null) {
			videoView.seekTo(timeMillis);
		}
	}
	
	public void setVideoUri(Uri uri) {
		if (videoView != null) {
			videoView.setVideoURI(uri);
		}
	}
	
	public void setHardwareDecoder(boolean isHardwareDecoder){
		// Does nothing when the decoder already matches; otherwise it reconfigures without
		// stopping, so the caller has to reload the video.
		if (isHardwareDecoder() == isHardwareDecoder)
			return;
		
		setupVideoView(isHardwareDecoder, false);
	}
	
	public boolean isHardwareDecoder(){
		return videoView != null ? videoView.isHardwareDecoder() : false;
	}
	
	public void toggleHardwareDecoder() {
		setHardwareDecoder(!isHardwareDecoder());
	}
	
	public void removeViews() {
		if (container != null) {
			container.removeAllViews();
		}
	}
	
	public void play() {
		if (videoView != null) {
			videoView.start();
			if (listener != null) {
				listener.onPlayStateChanged(STATE_PLAYING);
			}
		}
	}
	
	public void pause() {
		if (videoView != null) {
			videoView.pause();
		}
		if (listener != null) {
			// Unlike play, pause reports the paused state even when no view exists.
			listener.onPlayStateChanged(STATE_PASUSED);
		}
	}
	
	public boolean isPlaying() {
		return videoView != null ? videoView.isPlaying() : false;
	}
	
	public long getDuration() {
		return videoView == null ? 0 : videoView.getDuration();
	}

	public long getCurrentPosition() {
		return videoView == null ? 0 : videoView.getCurrentPosition();
	}
	
	public int getBufferPercentage(){
		return videoView == null ? 0 : videoView.getBufferPercentage();
	}
	public void stopPlayback(){
		if (videoView != null) {
			videoView.stopPlayback();
		}
	}
}
