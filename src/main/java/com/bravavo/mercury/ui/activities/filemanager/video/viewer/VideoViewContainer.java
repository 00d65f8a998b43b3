/*
 * Vitamio CenterLayout subclass used as a view type; each constructor passes its arguments to the
 * matching superclass constructor and then calls init, which does nothing.
 */
package com.bravavo.mercury.ui.activities.filemanager.video.viewer;

import android.content.Context;
import android.util.AttributeSet;

import io.vov.vitamio.widget.CenterLayout;

public class VideoViewContainer extends CenterLayout{

	public VideoViewContainer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	public VideoViewContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	public VideoViewContainer(Context context) {
		super(context);
		init();
	}

	private void init() {
	}
}
