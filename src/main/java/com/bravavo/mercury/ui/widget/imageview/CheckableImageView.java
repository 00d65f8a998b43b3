/*
 * An ImageView that implements Checkable by keeping a checked flag and pushing it into the image's
 * drawable state, so a state-list drawable can show checked and unchecked looks. Both setChecked
 * and toggle go through updateDrawableState.
 */
package com.bravavo.mercury.ui.widget.imageview;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.ImageView;

public class CheckableImageView extends ImageView implements Checkable {

	/**
	 * State sets passed to setImageState; the empty set adds no extra state.
	 */
	private static final int[] CHECKED_STATE_SET = { android.R.attr.state_checked };  
	private static final int[] EMPTY_STATE_SET = new int[]{}; 
	
	/**
	 * Starts false, and the drawable state is not applied until the first setChecked or toggle.
	 */
	private boolean checked = false;
	
	public CheckableImageView(Context context) {
		super(context);
	}
	
	public CheckableImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public CheckableImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public CheckableImageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}
	
	private void updateDrawableState() {
		// Passing true merges these states with the view's own states instead of replacing them.
		setImageState(checked ? CHECKED_STATE_SET : EMPTY_STATE_SET, true);
	}

	@Override
	public boolean isChecked() {
		return checked;
	}

	@Override
	public void setChecked(boolean checked) {
		this.checked = checked;
		updateDrawableState();
	}

	@Override
	public void toggle() {
		setChecked(!checked);
	}
	
}
