/*
 * Callback for play-state codes, such as the constants in VideoPlayerController.
 */
package com.bravavo.mercury.ui.activities.filemanager.video.viewer;

interface PlayStateListener {
	void onPlayStateChanged(int state);
}
