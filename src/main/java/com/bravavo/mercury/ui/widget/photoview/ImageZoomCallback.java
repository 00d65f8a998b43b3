package com.bravavo.mercury.ui.widget.photoview;

/**
 * Told when the user zooms an image of the viewers.
 */
public interface ImageZoomCallback {

    void onImageZoomEvent();
}
