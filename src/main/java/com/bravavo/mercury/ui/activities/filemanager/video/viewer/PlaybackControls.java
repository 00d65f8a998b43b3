/*
 * Drives the on-screen playback controls of VideoViewerActivity: a header, and a footer with a
 * seek bar, time labels and a play button. The constructor looks up these views and wires the seek
 * bar and the button to the activity's player. A repeating message on the activity's
 * progressHandler calls updateProgress, which copies the player's position, duration and buffering
 * into the views. startProgressUpdates and stopProgressUpdates begin and end that chain. The
 * isVisible and isSeeking flags are shared with that handler, and either one stops updates from
 * writing to the views and from being rescheduled.
 */
package com.bravavo.mercury.ui.activities.filemanager.video.viewer;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bravavo.mercury.R;
import com.bravavo.mercury.ui.activities.filemanager.music.MediaLoader;

class PlaybackControls {
	final VideoViewerActivity activity;
    /**
     * True while the user drags the seek bar thumb; it is set in the touch callbacks and read by
     * updateProgress and by the activity's handler.
     */
    boolean isSeeking;
    boolean isVisible;
    /**
     * 顶部控制条
     */
    private ViewGroup header;
    /**
     * 底部控制条
     */
    private ViewGroup footer;

    /**
     * 显示当前时间
     */
    TextView currentTimeText;

    /**
     * 视频的总时间
     */
    private TextView totalTimeText;

    /**
     * 视频名字显示
     */
    TextView titleText;
    private SeekBar seekBar;

    ImageView playButton;
    
    PlaybackControls(final VideoViewerActivity activity) {
        this.activity = activity;
        isVisible = true;
        footer = (ViewGroup) activity.findViewById(R.id.ll_footer);
        header = (ViewGroup) activity.findViewById(R.id.ll_header);
        currentTimeText = (TextView) activity.findViewById(R.id.tv_currentime);
        totalTimeText = (TextView) activity.findViewById(R.id.tv_totaltime);
        titleText = (TextView) activity.findViewById(R.id.tv_title);
        
        seekBar = (SeekBar) activity.findViewById(R.id.sb_process_ctrl);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

        	@Override
        	public void onStopTrackingTouch(SeekBar seekBar) {
        		// The queued update message is handled after this callback returns, so by then
        		// isSeeking is already false.
        		activity.player.play();
        		startProgressUpdates();
        		isSeeking = false;
        	}
        	@Override
        	public void onStartTrackingTouch(SeekBar seekBar) {
        		// Pausing and halting updates first keeps updateProgress from moving the thumb
        		// under the user's finger.
        		activity.player.pause();
        		stopProgressUpdates();
        		isSeeking = true;
        	}

        	@Override
        	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        		// Only user drags seek; the setProgress calls in updateProgress also land here and
        		// must not trigger a seek.
        		if (fromUser) {
        			// Maps the 0..1000 bar onto milliseconds: with a 120000 ms video and progress
        			// 250 this gives 30000 ms, and 30 seconds goes to the label.
        			long newposition = (activity.player.getDuration() * progress) / 1000L;
        			currentTimeText.setText(MediaLoader.makeTimeString(activity, newposition / 1000));
        			activity.player.seekTo(newposition);
        		}
        	}
        });
        // Progress is kept in thousandths of the duration, so the bar works for any video length.
        seekBar.setMax(1000);
        activity.onPlayStateChanged(activity.player.isHardwareDecoder() ? VideoPlayerController.STATE_ERROR_HW_ON : VideoPlayerController.STATE_ERROR_HW_OFF);
        
        playButton = (ImageView) activity.findViewById(R.id.iv_play);
        playButton.setOnClickListener(new View.OnClickListener() {
        	@Override
        	public void onClick(View v) {
        		if (activity.player.isPlaying()) {
        			activity.player.pause();
        		} else {
        			activity.player.play();
        		}
        	}
        });
    }
    
    /**
     * Returns the position in milliseconds, or 0 without touching any view when the controls are
     * hidden or the user is seeking; the handler uses the value to time its next tick.
     */
    final long updateProgress() {
    	long position = 0;
    	if (!isVisible || isSeeking)
    		return position;
    	
        int percent;
        position = activity.player.getCurrentPosition();
        long duration = activity.player.getDuration();
        if (seekBar != null) {
            // Skips the bar when the duration is 0, which also avoids dividing by zero; for
            // example, 45000 of 180000 ms gives 250.
            if (duration > 0) {
                long pos = 1000L * position / duration;
                seekBar.setProgress((int) pos);
            }
            percent = activity.player.getBufferPercentage();
            // A buffer percentage of 0..100, times 10, fits the same 0..1000 scale.
            seekBar.setSecondaryProgress(percent * 10);
        }

        currentTimeText.setText(MediaLoader.makeTimeString(activity, position / 1000));
        totalTimeText.setText(MediaLoader.makeTimeString(activity.getApplicationContext(), duration / 1000));
        
    	return position;
    }
    
    final void resetProgress() {
        // Zeroes the bar even when updateProgress returns early.
        seekBar.setProgress(0);
        updateProgress();
    }

    @TargetApi(14)
    final void toggleControls() {
    	if (isVisible) {
	        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
	        	// Cancelling first lets a quick second tap reverse the slide from wherever it has
	        	// reached; the footer moves down by the container's height and the header up by
	        	// its own height.
	        	footer.animate().cancel();
	        	footer.animate().translationY(activity.container.getMeasuredHeight()).setDuration(300);
	        	header.animate().cancel();
	        	header.animate().translationY(-header.getMeasuredHeight()).setDuration(300);
	        } else {
	        	// Before Honeycomb there is no view animator, so the bars are simply removed from
	        	// the layout.
	        	footer.setVisibility(View.GONE);
	        	header.setVisibility(View.GONE);
	        }
	        
    		stopProgressUpdates();
    		isVisible = false;
    	} else {
	        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
	        	footer.animate().cancel();
	        	footer.animate().translationY(0.0f).setDuration(300);
	        	header.animate().cancel();
	        	header.animate().translationY(0.0f).setDuration(300);
	        } else {
	        	footer.setVisibility(View.VISIBLE);
	        	header.setVisibility(View.VISIBLE);
	        }
    		
    		startProgressUpdates();
    		isVisible = true;
    	}
    }
    
    final void stopProgressUpdates() {
    	activity.progressHandler.removeMessages(0);
    }
    final void startProgressUpdates() {
    	// Removing the pending message first keeps a single chain running, so repeated starts
    	// don't stack several refreshes each second.
    	stopProgressUpdates();
    	activity.progressHandler.sendEmptyMessage(0);
    }
}
