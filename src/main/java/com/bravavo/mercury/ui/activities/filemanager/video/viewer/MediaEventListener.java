/*
 * Bundles Vitamio's completion, error and prepared callbacks into one type, so a single object can
 * receive all three.
 */
package com.bravavo.mercury.ui.activities.filemanager.video.viewer;

import io.vov.vitamio.MediaPlayer.OnCompletionListener;
import io.vov.vitamio.MediaPlayer.OnErrorListener;
import io.vov.vitamio.MediaPlayer.OnPreparedListener;

interface MediaEventListener extends OnCompletionListener, OnErrorListener, OnPreparedListener {
}
