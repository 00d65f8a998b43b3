/*
 * Builds a one-row find bar in code: a single-line search field that takes the row's free width
 * and two square icon buttons. Each edit of the field passes its whole text to the
 * FinderTextChangedListener, and a tap on either button passes FIND_PREVIOUS or FIND_NEXT to the
 * ControlButtonClickListener. Either listener may be left unset. The owner turns the buttons on
 * and off through setActionEnabled, whose false result lets it offer any ControlAction here first
 * and route the rest elsewhere.
 */
package com.bravavo.mercury.ui.widget.controlbar;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bravavo.mercury.R;

/**
 * The control bar's find-in-page row: the search text and the previous/next buttons, which start
 * disabled until enabled through setActionEnabled.
 */
class Finder extends LinearLayout implements View.OnClickListener, TextWatcher {

	private final EditText findText;
	private final ImageView previousButton;
	private final ImageView nextButton;
	private ControlButtonClickListener buttonListener;
	private FinderTextChangedListener textListener;

	public Finder(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		// Button side of 48 density-independent pixels in screen pixels; at density 2.0 that is 96
		// px.
		int size = (int) (48 * getResources().getDisplayMetrics().density);
		findText = new EditText(context);
		findText.setSingleLine(true);
		findText.setHint(R.string.custom_pop_plugin_java_title_search_page);
		findText.addTextChangedListener(this);
		// Width 0 with weight 1 gives the field all the width the two fixed-size buttons leave.
		addView(findText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		previousButton = addButton(android.R.drawable.ic_media_previous, size);
		nextButton = addButton(android.R.drawable.ic_media_next, size);
	}

	private ImageView addButton(int icon, int size) {
		ImageView button = new ImageView(getContext());
		button.setImageResource(icon);
		button.setScaleType(ImageView.ScaleType.CENTER);
		// Buttons start disabled, so no FIND_PREVIOUS or FIND_NEXT is sent until setActionEnabled
		// turns them on.
		button.setEnabled(false);
		button.setOnClickListener(this);
		addView(button, new LayoutParams(size, size));
		return button;
	}

	@Override
	public boolean isFocused() {
		// Reports the search field's focus, not the row's own.
		return findText.isFocused();
	}

	/**
	 * Returns false for an action that is not the finder's.
	 */
	public boolean setActionEnabled(ControlAction action, boolean enabled) {
		switch (action) {
		case FIND_PREVIOUS:
			previousButton.setEnabled(enabled);
			return true;
		case FIND_NEXT:
			nextButton.setEnabled(enabled);
			return true;
		default:
			return false;
		}
	}

	public void applyTheme(boolean nightMode) {
		setBackgroundColor(getResources().getColor(nightMode ? R.color.bg_popmenu_night : R.color.bg_popmenu_day));
	}

	/**
	 * Focuses the search text and brings up the keyboard.
	 */
	public void onShown() {
		findText.requestFocus();
		// Focus is requested first so the soft keyboard opens for the search field.
		InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(findText, InputMethodManager.SHOW_IMPLICIT);
	}

	public void setOnControlButtonClickListener(ControlButtonClickListener listener) {
		buttonListener = listener;
	}

	public void setOnTextChangedListener(FinderTextChangedListener listener) {
		textListener = listener;
	}

	@Override
	public void onClick(View view) {
		if (buttonListener != null) {
			// Only the two buttons use this listener, so any view other than previousButton is
			// taken as the next button.
			buttonListener.onControlButtonClicked(view == previousButton ? ControlAction.FIND_PREVIOUS : ControlAction.FIND_NEXT);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		if (textListener != null) {
			textListener.onFinderTextChanged(s.toString());
		}
	}
}
