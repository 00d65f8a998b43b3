/*
 * Builds a horizontally scrolling strip of tappable text buttons holding URL fragments such as
 * ":", "/" and ".com", plus one or two endings chosen from the device locale. Every constructor
 * runs initViews, which creates all buttons once, so the list is not rebuilt if the locale changes
 * later. A tap passes the button's text to the listener given to setListener, and taps made before
 * a listener is set are dropped. After each layout pass the row is left-aligned when it is wider
 * than the bar and centered otherwise.
 */
package com.bravavo.mercury.ui.widget.controlbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravavo.mercury.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

class AssistantBar extends HorizontalScrollView implements View.OnClickListener {
	private LinearLayout container;
	/**
	 * Kept as a field so onLayout can change the container's gravity in place.
	 */
	private FrameLayout.LayoutParams containerParams;

	private AssistantBarTextClickListener listener;

	public AssistantBar(Context context) {
		super(context);
		initViews();
	}

	public AssistantBar(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
		initViews();
	}

	public AssistantBar(Context context, AttributeSet attributeSet,
			int defStyle) {
		super(context, attributeSet, defStyle);
		initViews();
	}

	/**
	 * Eight shared entries come first, then locale-specific ones keyed on "language_country". For
	 * example, zh_SG misses the exact zh_CN test but matches the "zh_" prefix and gets ".cn" and
	 * ".com.cn", for ten items. A locale with no country, such as "en_", matches nothing and gets
	 * ".gov".
	 */
	private List<String> getDomainSuffixes() {
		List<String> suffixes = new ArrayList<String>(Arrays.asList(":", ".", "-", "/", ".com", ".net", ".edu", ".org"));
		Locale locale = Locale.getDefault();
		String localeString = String.format("%s_%s", locale.getLanguage(), locale.getCountry());
		if ("en_US".equals(localeString))
			suffixes.add(".us");
		else if ("en_GB".equals(localeString)) {
			suffixes.add(".uk");
			suffixes.add(".co.uk");
		} else if ("zh_TW".equals(localeString))
			suffixes.add(".com.tw");
		else if ("zh_HK".equals(localeString))
			suffixes.add(".hk");
		else if ("zh_CN".equals(localeString) || localeString.startsWith("zh_")) {
			suffixes.add(".cn");
			suffixes.add(".com.cn");
		} else if ("ja_JP".equals(localeString))
			suffixes.add(".co.jp");
		else if ("pl_PL".equals(localeString))
			suffixes.add(".pl");
		else if (localeString.startsWith("ko_"))
			suffixes.add(".kr");
		else if (localeString.startsWith("fr_"))
			suffixes.add(".fr");
		else if (localeString.startsWith("de_"))
			suffixes.add(".de");
		else if (localeString.startsWith("ru_"))
			suffixes.add(".ru");
		else
			suffixes.add(".gov");
		return Collections.unmodifiableList(suffixes);
	}

	private TextView createItemView() {
		// Inflated against container so the item gets LinearLayout params, but not attached;
		// initViews adds it itself.
		return (TextView) LayoutInflater.from(getContext()).inflate(R.layout.assistantbar_subview, container, false);
	}

	protected void initViews() {
		setFadingEdgeLength(0);
		View layout = LayoutInflater.from(getContext()).inflate(R.layout.assistantbar, this, false);
		container = (LinearLayout) layout.findViewById(R.id.content);
		container.removeAllViews();
		List<String> suffixes = getDomainSuffixes();
		int size = suffixes.size();
		for (int i = 0; i < size; i++) {
			TextView view = createItemView();
			// Ids run consecutively from a fixed base, one per index; onClick ignores them and
			// reads the text instead.
			view.setId(0x9999 + i);
			view.setText(suffixes.get(i));
			view.setOnClickListener(this);
			container.addView(view);
		}

		containerParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT);
		addView(container, containerParams);
	}

	public void setListener(AssistantBarTextClickListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View view) {
		if (listener != null && view instanceof TextView) {
			String text = ((TextView) view).getText().toString();
			listener.onTextClicked(text);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// Left-align the items when they overflow the bar, otherwise center them.
		if (container.getMeasuredWidth() > getMeasuredWidth()) {
			// Gravity is reassigned only when it differs, because setLayoutParams requests another
			// layout, and doing it on every pass would keep starting new ones.
			if (containerParams.gravity != Gravity.LEFT) {
				containerParams.gravity = Gravity.LEFT;
				container.setLayoutParams(containerParams);
			}
		} else if (containerParams.gravity != Gravity.CENTER_HORIZONTAL) {
			containerParams.gravity = Gravity.CENTER_HORIZONTAL;
			container.setLayoutParams(containerParams);
		}
	}
}
