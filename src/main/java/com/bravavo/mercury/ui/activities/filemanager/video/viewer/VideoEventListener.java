/*
 * Media callback type that VideoPlayerController binds onto its VideoView.
 */
package com.bravavo.mercury.ui.activities.filemanager.video.viewer;

interface VideoEventListener extends MediaEventListener {
}
