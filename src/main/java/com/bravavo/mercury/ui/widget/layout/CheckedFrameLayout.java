package com.bravavo.mercury.ui.widget.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.FrameLayout;

/**
 * A list row that can be checked: the state goes to its child with id check (if that child is
 * Checkable) and shows as the row's activated state.
 */
public class CheckedFrameLayout extends FrameLayout implements Checkable {

	private boolean checked;

	public CheckedFrameLayout(Context context) {
		super(context);
	}

	public CheckedFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * The child with id check when it is Checkable, else null.
	 */
	public Checkable getCheckable() {
		return SelectionLayoutHelper.getCheckable(this);
	}

	@Override
	public void setChecked(boolean checked) {
		// Kept here so that isChecked answers even when there is no Checkable child.
		this.checked = checked;
		// Forwarded on every call, even when the value has not changed.
		SelectionLayoutHelper.setChecked(this, checked);
	}

	@Override
	public boolean isChecked() {
		return checked;
	}

	@Override
	public void toggle() {
		setChecked(!checked);
	}
}
