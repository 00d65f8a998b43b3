/*
 * Card container for the dashboard that inflates its own layout into itself and then exposes
 * setters for the content area, title, optional "more" row, optional settings button and refresh
 * icon. All four constructors call initViews, so the child references are set before any setter
 * runs. Optional parts are shown or hidden according to whether a listener is given. applyTheme
 * swaps between a dark and a light set of backgrounds, divider colors, text colors and icons.
 */
package com.bravavo.mercury.ui.widget.card;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravavo.mercury.R;
import com.bravavo.mercury.theme.ThemeManager;

public class DashboardCardView extends LinearLayout {

	private LinearLayout contentLayout;
	private TextView titleView;
	private ImageView settingsButton;
	private ImageView refreshButton;
	private LinearLayout bottomLayout;
	private TextView moreText;
	private View rootView, dividerTop,dividerBottom;

	public DashboardCardView(Context context) {
		super(context);
		initViews();
	}

	public DashboardCardView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public DashboardCardView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews();
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public DashboardCardView(Context context, AttributeSet attrs, int defStyleAttr,
	                         int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		initViews();
	}

	private void initViews() {
		// attachToRoot true makes the inflated views children of this LinearLayout, so the
		// findViewById calls below search the inflated tree.
		LayoutInflater.from(getContext()).inflate(R.layout.dashbaord_card, this, true);
		contentLayout = (LinearLayout) findViewById(R.id.ll_content);
		titleView = (TextView) findViewById(R.id.tv_title);
		settingsButton = (ImageView) findViewById(R.id.iv_settings);
		refreshButton = (ImageView) findViewById(R.id.iv_refresh);
		bottomLayout = (LinearLayout) findViewById(R.id.ll_bottom_content);
		moreText = (TextView) findViewById(R.id.tv_more);
		rootView = findViewById(R.id.root);
		dividerTop = findViewById(R.id.view_divider_top);
				dividerBottom = findViewById(R.id.view_divider_bottom);
	}

	/**
	 * After this call, the content area holds only the given view.
	 */
	public void setContent(View view) {
		if (contentLayout != null) {
			contentLayout.removeAllViews();
			contentLayout.addView(view);
		}
	}

	public void applyTheme(boolean isNightModeEnabled) {
		// Dark resources are used only when no theme is active and night mode is on; with a theme
		// active, the light set is used even in night mode.
		if((ThemeManager.getInstance().hasNoTheme()) && isNightModeEnabled){
			rootView.setBackgroundResource(R.drawable.bg_dashboard_card_dark);
			dividerTop.setBackgroundResource(R.color.color_stroke_dashboard_card_dark);
			dividerBottom.setBackgroundResource(R.color.color_stroke_dashboard_card_dark);
			moreText.setTextColor(getResources().getColor(R.color.color_card_item_city_add_dark));
			titleView.setTextColor(getResources().getColor(R.color.color_card_item_title_dark));
			setRefreshDrawab(R.drawable.ic_cardpage_another_batch_selector_dark);
			settingsButton.setImageResource(R.drawable.ic_menu_settings_small_selector_dark);
			bottomLayout.setBackgroundResource(R.drawable.bg_dashboard_card_refresh_item_dark);
		}else{
			rootView.setBackgroundResource(R.drawable.bg_dashboard_card);
			dividerTop.setBackgroundResource(R.color.color_stroke_dashboard_card);
			dividerBottom.setBackgroundResource(R.color.color_stroke_dashboard_card);
			moreText.setTextColor(getResources().getColor(R.color.color_card_item_city_add));
			titleView.setTextColor(getResources().getColor(R.color.color_card_item_title));
			setRefreshDrawab(R.drawable.ic_cardpage_another_batch_selector);
			settingsButton.setImageResource(R.drawable.ic_menu_settings_small_selector);
			bottomLayout.setBackgroundResource(R.drawable.bg_dashboard_card_refresh_item);
		}
	}

	/**
	 * Takes a string resource id, not text.
	 */
	public void setCardTitle(int resId) {
		if (titleView != null) {
			titleView.setText(resId);
		}
	}

	/**
	 * A listener shows the bottom row and its divider and attaches to the whole row, not just the
	 * text; null hides both and clears the row's click handler. Nothing happens if the more text
	 * view was not found in the layout.
	 */
	public void setMoreClickListener(OnClickListener listener) {
		if (moreText != null) {
			if (listener != null) {
				if(bottomLayout != null){
					bottomLayout.setVisibility(View.VISIBLE);
					dividerBottom.setVisibility(View.VISIBLE);
				}
				bottomLayout.setOnClickListener(listener);
			} else {
				if(bottomLayout != null){
					bottomLayout.setVisibility(View.GONE);
					dividerBottom.setVisibility(View.GONE);
				}
				bottomLayout.setOnClickListener(null);
			}
		}
	}

	public void setMoreTitle(int resId) {
		if (moreText != null) {
			moreText.setText(resId);
		}
	}

	/**
	 * Also called by applyTheme to swap the refresh icon between the dark and light selectors.
	 */
	public void setRefreshDrawab(int resid) {
		if (refreshButton != null) {
			refreshButton.setImageResource(resid);
		}
	}

	/**
	 * The settings button is visible exactly when a listener is set.
	 */
	public void setSettingClickListener(OnClickListener listener) {
		if (settingsButton != null) {
			if (listener != null) {
				settingsButton.setVisibility(View.VISIBLE);
				settingsButton.setOnClickListener(listener);
			} else {
				settingsButton.setVisibility(View.GONE);
				settingsButton.setOnClickListener(null);
			}
		}
	}
}
