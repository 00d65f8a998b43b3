/*
 * Phone-layout plugin popup: a bottom-aligned panel that pages its plugin entries in a ViewPager
 * with a dot indicator, under a title bar with a settings button. The entries come from
 * PluginItemFactory at construction and again on every refresh. Host code drives it through
 * PopMenu. When the show animation starts, the init listener rebuilds the entries and reapplies
 * the indicator colors and theme. The update listener then fades the panel in and slides it up as
 * the animated value rises toward 1. The context must be a MainActivity, because construction
 * casts it to build the entries.
 */
package com.bravavo.mercury.ui.widget.popview;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravavo.mercury.R;
import com.bravavo.mercury.model.adapter.PopMenuPagerAdapter2;
import com.bravavo.mercury.theme.PopMenuIconTint;
import com.bravavo.mercury.theme.Theme;
import com.bravavo.mercury.theme.ThemeManager;
import com.bravavo.mercury.ui.activities.MainActivity;
import com.bravavo.mercury.ui.activities.settings.Settings;
import com.bravavo.mercury.ui.widget.viewpager.CirclePageIndicator;
import com.bravavo.mercury.utils.MercuryUtils;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.Animator.AnimatorListener;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.animation.ValueAnimator.AnimatorUpdateListener;
import com.nineoldandroids.view.ViewHelper;

public class PluginMenu extends LinearLayout implements PopMenu {

	private TextView titleText;
	private ImageView settingsIcon;
	private View contentView;
	private View titleView;
	private ViewPager viewPager;
	private PopMenuPagerAdapter2 adapter;
	private CirclePageIndicator pageIndicator;

	public PluginMenu(Context context) {
		super(context);
		initViews();
	}

	public PluginMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public PluginMenu(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		initViews();
	}

	/**
	 * Every constructor calls this. Inflating with attachToRoot set to true adds pop_plugin's
	 * views to this layout, so the findViewById calls below search them. Bottom gravity keeps the
	 * content against the bottom edge.
	 */
	private void initViews() {
		setGravity(Gravity.BOTTOM);
		LayoutInflater.from(getContext()).inflate(R.layout.pop_plugin, this, true);
		contentView = findViewById(R.id.ll_content);
		titleView = findViewById(R.id.ll_title);
		titleText = (TextView) findViewById(R.id.tv_title);
		settingsIcon = (ImageView) findViewById(R.id.iv_plugin_settings);
		settingsIcon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the plugins section of settings through startForResult, passing request
				// code 13107. This requires the context to be an Activity.
				Settings.startForResult((Activity)getContext(), R.id.header_plugins, 13107);
			}
		});
		
		viewPager = (ViewPager) findViewById(R.id.vp_menu);
		adapter = new PopMenuPagerAdapter2(8);
		adapter.setItems(PluginItemFactory.buildPluginList((MainActivity)getContext()));
		viewPager.setAdapter(adapter);
		pageIndicator = (CirclePageIndicator) findViewById(R.id.cpi_menu);
		// There is no ring around the dots, and no dots appear at all while the adapter has no
		// entries.
		pageIndicator.setStrokeWidth(0);
		pageIndicator.setHiddenIndicatorWhenEmpty(true);
		pageIndicator.setViewPager(viewPager);
	}

	/**
	 * Colors come from the current theme when one is active and otherwise from app resources. Only
	 * the resource branch also sets a stroke color.
	 */
	final void applyIndicatorColors() {
		if (pageIndicator != null) {
			Theme theme = ThemeManager.getInstance().getCurrentTheme();
			if (!ThemeManager.getInstance().hasNoTheme() && theme != null) {
				pageIndicator.setPageColor(theme.getColor(R.color.color_pop_menu_page_indicator_normal, "color_pop_menu_page_indicator_normal"));
				pageIndicator.setFillColor(theme.getColor(R.color.color_pop_menu_page_indicator_selected, "color_pop_menu_page_indicator_selected"));
			} else {
				pageIndicator.setPageColor(getResources().getColor(R.color.color_pop_menu_page_indicator_normal));
				pageIndicator.setFillColor(getResources().getColor(R.color.color_pop_menu_page_indicator_selected));
				pageIndicator.setStrokeColor(getResources().getColor(R.color.color_pop_menu_page_indicator_stroke));
			}
		}
	}

	/**
	 * Recolors the title text, settings icon, content background and title bar. With a theme
	 * active, the day-named theme colors are used. Without one, isSettingFourEnabled picks the
	 * night or day resources. The settings icon tint follows isSettingFourEnabled in both cases.
	 */
	final void applyTheme(){
		Theme theme = ThemeManager.getInstance().getCurrentTheme();
		if (!ThemeManager.getInstance().hasNoTheme() && theme != null) {
			titleText.setTextColor(theme.getColor(R.color.color_pop_menu_bottom_item_text, "color_pop_menu_bottom_item_text"));
		} else {
			titleText.setTextColor(MercuryUtils.isSettingFourEnabled() ? getResources().getColor(
					R.color.color_pop_menu_bottom_item_text_dark) : getResources().getColor(
					R.color.color_pop_menu_bottom_item_text));
		}
		PopMenuIconTint iconTint = new PopMenuIconTint(R.drawable.ic_menu_settings_small_normal);
		settingsIcon.setImageDrawable(iconTint.getTintedDrawable(getContext(), MercuryUtils.isSettingFourEnabled()));
		contentView.setBackgroundDrawable(getContentBackgroundDrawable());
		if (titleView != null) {
			if (!ThemeManager.getInstance().hasNoTheme() && theme != null) {
				titleView.setBackgroundColor(theme.getColor(R.color.bg_popmenu_title_day, "bg_popmenu_title_day"));
			} else {				
				titleView.setBackgroundColor(getResources().getColor(
						MercuryUtils.isSettingFourEnabled() ? R.color.bg_popmenu_title_night : R.color.bg_popmenu_title_day));
			}
		}
	}

	private Drawable getContentBackgroundDrawable(){
		Theme theme = ThemeManager.getInstance().getCurrentTheme();
		if (!ThemeManager.getInstance().hasNoTheme() && theme != null) {
			return new ColorDrawable(theme.getColor(R.color.bg_popmenu_day, "bg_popmenu_day"));
		}
		return new ColorDrawable(getResources().getColor(
				MercuryUtils.isSettingFourEnabled() ? R.color.bg_popmenu_night : R.color.bg_popmenu_day));
	}
	@Override
	public void refresh() {
		// Rebuilding the list also recomputes the adblock count icon. The indicator must be told
		// afterwards so that its dot count matches the new pages.
		adapter.setItems(PluginItemFactory.buildPluginList((MainActivity)getContext()));
		pageIndicator.notifyDataSetChanged();
	}
	@Override
	public AnimatorListener getInitListener() {
		return new AnimatorListenerAdapter() {
			@Override
			public void onAnimationStart(Animator animation) {
				// This runs as the menu is shown, so the entries reflect the current preferences
				// and page before the theme is applied.
				refresh();
				applyIndicatorColors();
				applyTheme();
			}
		};
	}

	@Override
	public AnimatorUpdateListener getUpdateListener() {
		return new AnimatorUpdateListener() {

			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				// The animator must produce Float values, or this cast throws. Example: a height
				// of 400 and a value of 0.25 give alpha 0.25 and a downward offset of 300, and at
				// 1 the panel sits in place fully opaque.
				float fraction = (Float) animation.getAnimatedValue();
				int height = getMeasuredHeight();
				// Before the first measure the height is 0 and no offset can be computed, so the
				// panel is kept invisible instead.
				if (height != 0) {
                    ViewHelper.setAlpha(PluginMenu.this, fraction);
                    ViewHelper.setTranslationY(PluginMenu.this, (1 - fraction) * height);
                } else {
                	ViewHelper.setAlpha(PluginMenu.this, 0);
				}
			}
		};
	}

	@Override
	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		// initViews sets the adapter, so after construction the listener always reaches it. The
		// listener goes to the pager adapter rather than to a view.
		if (adapter != null)
			adapter.setOnItemClickListener(listener);
	}
}
