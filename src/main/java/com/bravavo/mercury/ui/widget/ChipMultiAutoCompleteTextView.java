/*
 * Turns space- or comma-separated mail addresses typed into this field into image "chips", while
 * the underlying text stays the plain addresses. A TextWatcher reacts to edits: typing a space or
 * comma, or backspacing over a finished address, rewrites the text and calls createChips.
 * createChips normalizes the text and lays an ImageSpan over each token. The watcher is always
 * detached around these rewrites. Picking a suggestion triggers the same rebuild, and
 * getMails/getValidMails read the addresses back by splitting the text on spaces.
 */
package com.bravavo.mercury.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.MultiAutoCompleteTextView;
import android.widget.TextView;

import com.bravavo.mercury.R;
import com.bravavo.mercury.utils.ScreenUtils;
import com.bravavo.mercury.utils.db.PatternUtils;

import java.util.ArrayList;

public class ChipMultiAutoCompleteTextView extends MultiAutoCompleteTextView
		implements AdapterView.OnItemClickListener {

	/**
	 * Text as it stood after the last watcher pass. Deletion handling compares it with the new
	 * text to tell whether a chip-ending space was removed.
	 */
	String lastText = "";
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Characters shown on a chip before the label is cut and ".." appended.
	 */
	private int maxChipLength = 20;

	public ChipMultiAutoCompleteTextView(Context context) {
		super(context);
		init(context);
	}

	public ChipMultiAutoCompleteTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public ChipMultiAutoCompleteTextView(Context context, AttributeSet attrs,
										 int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private String normalizeText(String text) {
		if (TextUtils.isEmpty(text)) {
			return "";
		}
		text = text.trim();
		String[] mails = text.split(" |,");
		if (mails == null || mails.length <= 0) {
			return "";
		}
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < mails.length; i++) {
			if (TextUtils.isEmpty(mails[i])) {
				continue;
			}
			builder.append(mails[i] + " ");
		}
		// Every caller has detached the watcher, so this setText does not re-enter onTextChanged.
		setText(builder.toString());
		setSelection(builder.length());
		return builder.toString();
	}

	private void init(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		setTokenizer(new ChipTokenizer(this, ' '));
		setThreshold(0);
		addTextChangedListener(textWatcher);
		setOnItemClickListener(this);

		// Screens narrower than 320 get 6-character labels.
		int screenWidth = ScreenUtils.getScreenWidth(getContext());
		if (screenWidth < 320) {
			maxChipLength = 6;
		} else if (screenWidth <= 320 && screenWidth > 480) {
			maxChipLength = 20;
		} else {
			maxChipLength = 15;
		}
	}

	/**
	 * Drops the final space-separated token and keeps a trailing space after each one left; e.g.
	 * "a b c" gives "a b ", and a single token gives "".
	 */
	final String removeLastToken(String text) {
		if (TextUtils.isEmpty(text)) {
			return "";
		}
		text = text.trim();
		String[] mails = text.split(" ");
		if (mails == null || mails.length <= 0) {
			return "";
		}
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < mails.length; i++) {
			if (TextUtils.isEmpty(mails[i])) {
				continue;
			}
			if (i == mails.length - 1) {
				continue;
			}
			builder.append(mails[i] + " ");
		}
		return builder.toString();
	}

	final void createChips() {
		String text = this.normalizeText(getText().toString());
		// Only runs once at least one address is finished by a space.
		if (text.contains(" ")) {
			SpannableStringBuilder builder = new SpannableStringBuilder(text);
			String[] temp = text.trim().split(" ");
			int start = 0;
			for (String tt : temp) {
				View view = inflater.inflate(R.layout.autotext_item_mail, null);
				TextView location = (TextView) view.findViewById(R.id.tv_mail);
				// Only the label is shortened; the span still covers the full token, so the text
				// keeps the whole address.
				location.setText(tt.length() > this.maxChipLength ? tt.substring(0, this.maxChipLength) + ".." : tt);
				int measureSpec = View.MeasureSpec.makeMeasureSpec(0,
						View.MeasureSpec.UNSPECIFIED);
				// An UNSPECIFIED measure lets the label take its natural size, and the layout call
				// gives it that width and height to render at.
				location.measure(measureSpec, measureSpec);
				location.layout(0, 0, location.getMeasuredWidth(),
						location.getMeasuredHeight());

				Bitmap bitmap = Bitmap.createBitmap(location.getWidth(),
						location.getHeight(), Bitmap.Config.ARGB_8888);
				Canvas canvas = new Canvas(bitmap);
				canvas.translate(-location.getScrollX(),
						-location.getScrollY());
				location.draw(canvas);
				location.setDrawingCacheEnabled(true);
				Bitmap cacheBmp = location.getDrawingCache();
				// Copied because the drawing cache is destroyed on the next line.
				Bitmap viewBmp = cacheBmp.copy(Bitmap.Config.ARGB_8888, true);
				location.destroyDrawingCache();

				builder.setSpan(new ImageSpan(context, viewBmp), start, start
						+ tt.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				// Each token is followed by exactly one space after normalizeText, so spans for
				// "a@x b@y " fall at [0,3) and [4,7).
				start += tt.length() + 1;
			}

			setText(builder);
			setSelection(getText().length());
		}
	}

	/**
	 * Detaches the watcher so the rewrites in createChips do not trigger onTextChanged.
	 */
	public void refreshChips() {
		removeTextChangedListener(textWatcher);
		createChips();
		addTextChangedListener(textWatcher);
	}

	/**
	 * Returns null for empty text. Splitting on single spaces can yield empty strings, which
	 * getValidMails skips.
	 */
	public String[] getMails() {
		String text = getText().toString();
		if (TextUtils.isEmpty(text)) {
			return null;
		}
		return text.split(" ");
	}

	/**
	 * Keeps only entries passing the mail regex check. Returns an empty array when none match, but
	 * null when the field is empty.
	 */
	public String[] getValidMails() {
		String[] mails = getMails();
		if (mails == null) {
			return null;
		}
		ArrayList<String> temp = new ArrayList<String>();
		for (String mail : mails) {
			if (TextUtils.isEmpty(mail)) {
				continue;
			}
			if (PatternUtils.isMatchingMailRegex(getContext(), mail)) {
				temp.add(mail);
			}
		}
		mails = new String[temp.size()];
		temp.toArray(mails);
		return mails;
	}

	private TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
								  int count) {
			// Detached so the setText calls below do not recurse. It is reattached only after
			// lastText is updated.
			removeTextChangedListener(this);
			String text = s.toString();
			if (count == 0) {
				// Pure deletion that shortened the text, where the previous text ended in a space,
				// means the user backspaced into a finished chip. The whole last address is then
				// removed, e.g. "a@x b@y " to "a@x ". lastText cannot be empty here because it is
				// longer than text.
				if (lastText.length() > text.length()
						&& lastText.charAt(lastText.length() - 1) == ' ') {
					setText(removeLastToken(text));
					createChips();
				}
			} else if (count >= 1) {
				// Checks only the first inserted character, so a paste such as "a,b" does not
				// create chips.
				if (s.charAt(start) == ' ' || s.charAt(start) == ',') {
					// create new chip
					String currentText = getText().toString().replace(',', ' ');
					setText(currentText);
					createChips();
				}
			}
			lastText = getText().toString();
			addTextChangedListener(this);
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
									  int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
							long id) {
		// A chosen suggestion has been inserted by the tokenizer, so the chips are rebuilt with
		// the watcher detached.
		refreshChips();
	}

}
