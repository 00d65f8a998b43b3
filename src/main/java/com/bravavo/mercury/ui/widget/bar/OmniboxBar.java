package com.bravavo.mercury.ui.widget.bar;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravavo.mercury.events.CancelSearchEvent;
import com.bravavo.mercury.events.CharSequenceHolder;
import com.bravavo.mercury.events.SelectSearchEngineTabEvent;
import com.bravavo.mercury.events.StringHolder;
import com.bravavo.mercury.model.searchengine.SearchEngineItem;
import com.bravavo.mercury.model.searchengine.SearchEngineUtils;

import de.greenrobot.event.EventBus;

/**
 * The search screen's omnibox: the default engine's icon (a tap opens the engine tab), the text
 * field and a cancel button, with the assistant bar's domain suffixes under them (a tap puts the
 * suffix in at the cursor, through SearchActivity). Typing posts the text (CharSequenceHolder) so suggestions follow it,
 * the keyboard's go key posts it as the result (StringHolder), cancel posts CancelSearchEvent.
 * It slides in from, and back to, the address bar's text position given in the animation bundle.
 */
public class OmniboxBar extends LinearLayout implements TextWatcher, TextView.OnEditorActionListener {

	private final ImageView searchIcon;
	private final EditText omnibox;
	private boolean settingText;

	public OmniboxBar(Context context) {
		this(context, null);
	}

	public OmniboxBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		LinearLayout row = new LinearLayout(context);
		row.setOrientation(HORIZONTAL);
		row.setGravity(Gravity.CENTER_VERTICAL);
		addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		// 48dp in pixels, e.g. 144 at density 3. It sizes the square icon and the cancel button's
		// height.
		int size = (int) (48 * getResources().getDisplayMetrics().density);

		searchIcon = new ImageView(context);
		searchIcon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		searchIcon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				EventBus.getDefault().post(new SelectSearchEngineTabEvent());
			}
		});
		row.addView(searchIcon, new LayoutParams(size, size));

		omnibox = new EditText(context);
		omnibox.setSingleLine(true);
		// With the listener below, the keyboard's go key ends up in onEditorAction.
		omnibox.setImeOptions(EditorInfo.IME_ACTION_GO);
		// The URI variation makes the keyboard offer keys suited to typing addresses.
		omnibox.setInputType(EditorInfo.TYPE_CLASS_TEXT | EditorInfo.TYPE_TEXT_VARIATION_URI);
		omnibox.addTextChangedListener(this);
		omnibox.setOnEditorActionListener(this);
		// Zero width with weight 1 lets the field take all the space the icon and cancel leave.
		row.addView(omnibox, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

		TextView cancel = new TextView(context);
		cancel.setText(android.R.string.cancel);
		cancel.setGravity(Gravity.CENTER);
		// Side padding is a quarter of 48dp, e.g. 36px at density 3.
		cancel.setPadding(size / 4, 0, size / 4, 0);
		cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				EventBus.getDefault().post(new CancelSearchEvent());
			}
		});
		row.addView(cancel, new LayoutParams(LayoutParams.WRAP_CONTENT, size));

		addView(new AssistantBar(context, null, 0), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	public void setSearchIcon(SearchEngineItem item) {
		searchIcon.setImageResource(SearchEngineUtils.getIconResId(getContext(), item));
	}

	/**
	 * The text the search starts from (the page's URL), selected so typing replaces it.
	 */
	public void setOriginalText(String text) {
		// Raised while the starting text is set, so afterTextChanged posts no suggestion request
		// for it. It must be lowered again right after.
		settingText = true;
		omnibox.setText(text);
		omnibox.selectAll();
		settingText = false;
	}

	/**
	 * Puts text (such as a domain suffix from the assistant bar) at the cursor, in place of the
	 * selection.
	 */
	public void setText(String text) {
		// Both selection ends may be -1 when there is no cursor, and they may come in either
		// order. They are ordered and clamped at 0, so a selection from 7 back to 3 replaces 3 to
		// 7.
		int start = Math.max(0, Math.min(omnibox.getSelectionStart(), omnibox.getSelectionEnd()));
		int end = Math.max(0, Math.max(omnibox.getSelectionStart(), omnibox.getSelectionEnd()));
		omnibox.getText().replace(start, end, text);
	}

	/**
	 * Fades the bar in (then focuses it and shows the keyboard) or out (and hides the keyboard).
	 */
	public void animateVisibility(final boolean visible, long duration) {
		InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		// Stops a fade that is still running before a new one begins.
		animate().cancel();
		if (visible) {
			setVisibility(VISIBLE);
			// setListener(null) drops the fade-out's hide listener, which the view's shared
			// animator would otherwise keep and run at the end of this fade-in.
			animate().alpha(1f).setDuration(duration).setListener(null).start();
			omnibox.requestFocus();
			imm.showSoftInput(omnibox, InputMethodManager.SHOW_IMPLICIT);
		} else {
			// The keyboard is hidden at once, not after the fade.
			imm.hideSoftInputFromWindow(omnibox.getWindowToken(), 0);
			animate().alpha(0f).setDuration(duration).setListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					// INVISIBLE rather than GONE, so the bar keeps its place in the layout.
					setVisibility(INVISIBLE);
				}
			}).start();
		}
	}

	/**
	 * Draws the bar in a hardware layer while an animation runs.
	 */
	public Animator.AnimatorListener getHardwareAnimatorListener() {
		return new AnimatorListenerAdapter() {
			@Override
			public void onAnimationStart(Animator animation) {
				// The layer is turned on only for the animation and removed at its end, so it is
				// not held while the bar is idle.
				setLayerType(LAYER_TYPE_HARDWARE, null);
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				setLayerType(LAYER_TYPE_NONE, null);
			}
		};
	}

	/**
	 * Shows the bar as the slide-in starts and gives it the keyboard when it ends.
	 */
	public Animator.AnimatorListener getAnimateInListener() {
		return new AnimatorListenerAdapter() {
			@Override
			public void onAnimationStart(Animator animation) {
				setVisibility(VISIBLE);
				// Alpha is reset because an earlier fade-out leaves it at 0.
				setAlpha(1f);
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				// A zero duration fades nothing and just focuses the field and shows the keyboard.
				animateVisibility(true, 0);
			}
		};
	}

	public ValueAnimator.AnimatorUpdateListener createAnimateInUpdateListener(Bundle bundle) {
		return createSlideListener(bundle);
	}

	/**
	 * This is the same listener as for animating in. An animator running from 1 to 0 plays the
	 * slide backwards.
	 */
	public ValueAnimator.AnimatorUpdateListener createAnimateOutUpdateListener(Bundle bundle) {
		return createSlideListener(bundle);
	}

	/**
	 * At progress 0 the text field stands where the address bar's text was, at 1 in its place.
	 */
	private ValueAnimator.AnimatorUpdateListener createSlideListener(Bundle bundle) {
		// Without a bundle the start position is x 0, the screen's left edge.
		final int textX = bundle == null ? 0 : bundle.getInt("animate_text_x");
		return new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				// The animator must produce Float values; an int animator fails this cast.
				float progress = (Float) animation.getAnimatedValue();
				int[] location = new int[2];
				omnibox.getLocationOnScreen(location);
				// Taking away the current translation gives the field's resting x, so the offset
				// stays steady while the field moves. E.g. textX 40 and resting x 100 give -60, so
				// at progress 0.5 the field is drawn at 70.
				float offset = textX - (location[0] - omnibox.getTranslationX());
				omnibox.setTranslationX((1 - progress) * offset);
				// The engine icon fades in as the field slides into place.
				searchIcon.setAlpha(progress);
			}
		};
	}

	@Override
	public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
		// Every editor action comes here, not only go, and blank or all-space text is not posted.
		String text = omnibox.getText().toString().trim();
		if (!TextUtils.isEmpty(text)) {
			EventBus.getDefault().post(new StringHolder(text));
		}
		// True in every case, so the keyboard does no default handling of its own.
		return true;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		if (!settingText) {
			EventBus.getDefault().post(new CharSequenceHolder(s.toString()));
		}
	}
}
