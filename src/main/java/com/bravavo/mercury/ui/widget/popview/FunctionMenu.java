/*
 * Bottom-anchored pop-up menu that pages the user's selected menu entries through a ViewPager with
 * a circle page indicator. Its title bar has a settings icon that opens the Settings screen for
 * result. Construction inflates the layout and wires the adapter, pager and indicator. Each time
 * the show animation starts, the init listener reloads the entries from MenuModule and reapplies
 * the colours, and the update listener fades the view in while sliding it up by its own measured
 * height. Colours come from the current Theme when one is active, otherwise from resources chosen
 * by MercuryUtils.isSettingFourEnabled().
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
import com.bravavo.mercury.model.adapter.PopMenuPagerAdapter;
import com.bravavo.mercury.model.menu.MenuModule;
import com.bravavo.mercury.theme.PopMenuIconTint;
import com.bravavo.mercury.theme.Theme;
import com.bravavo.mercury.theme.ThemeManager;
import com.bravavo.mercury.ui.activities.settings.Settings;
import com.bravavo.mercury.ui.widget.viewpager.CirclePageIndicator;
import com.bravavo.mercury.utils.MercuryUtils;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.Animator.AnimatorListener;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.animation.ValueAnimator.AnimatorUpdateListener;
import com.nineoldandroids.view.ViewHelper;

public class FunctionMenu extends LinearLayout implements PopMenu {

	private View					contentView;
	private View					titleBar;

	private PopMenuPagerAdapter		menuAdapter;
	private ViewPager				menuPager;
	private CirclePageIndicator		pageIndicator;

	private TextView				titleView;
	private ImageView				settingsButton;

	private MenuModule				menuModule;

	public FunctionMenu(Context context) {
		super(context);
		initViews();
	}

	public FunctionMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public FunctionMenu(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		initViews();
	}

	{
		// Instance initializers run in every constructor after super() and before initViews, so
		// the children stack at the bottom of the layout.
		setGravity(Gravity.BOTTOM);
	}

	private void initViews() {
		LayoutInflater.from(getContext()).inflate(R.layout.pop_function, this, true);

		this.menuModule = MenuModule.getInstance();

		contentView = findViewById(R.id.ll_content);
		titleBar = findViewById(R.id.ll_title);
		titleView = (TextView) findViewById(R.id.tv_title);
		settingsButton = (ImageView) findViewById(R.id.iv_edit);
		settingsButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Casts the context to Activity, so this menu must be created with an Activity
				// context or the tap throws ClassCastException.
				Settings.startForResult((Activity) getContext(), R.id.header_custom_menu, 13107);
			}
		});

		menuAdapter = new PopMenuPagerAdapter(8, menuModule);
		// The entries are loaded once here and reloaded by refresh each time the show animation
		// starts.
		menuAdapter.setItems(menuModule.getSelectKeyList());
		menuPager = (ViewPager) findViewById(R.id.vp_menu);
		menuPager.setAdapter(menuAdapter);

		pageIndicator = (CirclePageIndicator) findViewById(R.id.cpi_menu);
		updateIndicatorColors();
		pageIndicator.setStrokeWidth(0);
		pageIndicator.setHiddenIndicatorWhenEmpty(true);
		pageIndicator.setViewPager(menuPager);
	}

	/**
	 * Does nothing until initViews has found the indicator. The themed branch sets only the page
	 * and fill colours and leaves the stroke colour as it was; the stroke width is 0 anyway, set
	 * in initViews.
	 */
	final void updateIndicatorColors() {
		if (pageIndicator != null) {
			Theme theme = ThemeManager.getInstance().getCurrentTheme();
			if (!ThemeManager.getInstance().hasNoTheme() && theme != null) {
				pageIndicator.setPageColor(theme.getColor(R.color.color_pop_menu_page_indicator_normal, "color_pop_menu_page_indicator_normal"));
				pageIndicator.setFillColor(theme.getColor(R.color.color_pop_menu_page_indicator_selected, "color_pop_menu_page_indicator_selected"));
			}else {
				pageIndicator.setPageColor(getResources().getColor(R.color.color_pop_menu_page_indicator_normal));
				pageIndicator.setFillColor(getResources().getColor(R.color.color_pop_menu_page_indicator_selected));
				pageIndicator.setStrokeColor(getResources().getColor(R.color.color_pop_menu_page_indicator_stroke));
			}
		}
	}

	/**
	 * Colours the title text, settings icon, content background and title bar. The icon tint
	 * depends only on isSettingFourEnabled, even when a theme supplies the other colours.
	 */
	final void applyTheme() {

		Theme currentTheme = ThemeManager.getInstance().getCurrentTheme();

		int color = 0;
		if (!ThemeManager.getInstance().hasNoTheme() && currentTheme!=null) {
			
			color = currentTheme.getColor(R.color.color_pop_menu_bottom_item_text, "color_pop_menu_bottom_item_text");
			
		}else {
			
			color = (MercuryUtils.isSettingFourEnabled() ? getResources().getColor(R.color.color_pop_menu_bottom_item_text_dark) 
					: getResources().getColor(R.color.color_pop_menu_bottom_item_text));
			
		}
		
		titleView.setTextColor(color);

		PopMenuIconTint iconTint = new PopMenuIconTint(R.drawable.ic_menu_settings_small_normal);
		settingsButton.setImageDrawable(iconTint.getTintedDrawable(getContext(), MercuryUtils.isSettingFourEnabled()));

		contentView.setBackgroundDrawable(getContentBackgroundDrawable());

		if (titleBar != null) {
			if (!ThemeManager.getInstance().hasNoTheme() && currentTheme != null) {
				titleBar.setBackgroundColor(currentTheme.getColor(R.color.bg_popmenu_title_day, "bg_popmenu_title_day"));
			} else {
				titleBar.setBackgroundColor(getResources().getColor(MercuryUtils.isSettingFourEnabled() ? R.color.bg_popmenu_title_night : R.color.bg_popmenu_title_day));
			}
		}
		settingsButton.setBackgroundResource(R.drawable.bg_pop_menu_item);
	}

	/**
	 * Returns a new ColorDrawable on each call: the theme's bg_popmenu_day when a theme is active,
	 * otherwise the night or day resource.
	 */
	private Drawable getContentBackgroundDrawable() {
		Drawable drawable = null;
		int color = 0;
		Theme theme = ThemeManager.getInstance().getCurrentTheme();
		if (!ThemeManager.getInstance().hasNoTheme() && theme != null) {
			color = theme.getColor(R.color.bg_popmenu_day, "bg_popmenu_day");
			drawable = new ColorDrawable(color);
		} else {
			color = (getResources().getColor(MercuryUtils.isSettingFourEnabled() ? R.color.bg_popmenu_night : R.color.bg_popmenu_day));
			drawable = new ColorDrawable(color);
		}
		return drawable;
	}

	@Override
	public void refresh() {
		// Re-reads the selected keys and lets the indicator recount its pages, because the number
		// of entries may have changed.
		menuAdapter.setItems(menuModule.getSelectKeyList());
		pageIndicator.notifyDataSetChanged();
	}

	@Override
	public AnimatorListener getInitListener() {
		return new AnimatorListenerAdapter() {
			@Override
			public void onAnimationStart(Animator animator) {
				// Runs at the start of every show animation, so entries and colours changed since
				// the last showing are in place before the menu becomes visible.
				refresh();
				updateIndicatorColors();
				applyTheme();
			}
		};
	}

	@Override
	public AnimatorUpdateListener getUpdateListener() {
		return new AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator valueAnimator) {
				// With height 400 and value 0.25, alpha is 0.25 and translationY is (1 - 0.25) *
				// 400 = 300. As the value reaches 1 the offset falls to 0 and the menu rests in
				// place.
				float animatedFraction = (Float) valueAnimator.getAnimatedValue();
				int height = getMeasuredHeight();
				// Height is 0 before the first layout pass, so the view is kept fully transparent
				// rather than slid from an unknown offset.
				if (height != 0) {
					ViewHelper.setAlpha(FunctionMenu.this, animatedFraction);
					ViewHelper.setTranslationY(FunctionMenu.this, (1f - animatedFraction) * height);
				} else {
					ViewHelper.setAlpha(FunctionMenu.this, 0);
				}
			}
		};
	}

	@Override
	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		// Every constructor builds the adapter in initViews, so after construction the listener is
		// always handed on to it.
		if (menuAdapter != null) {
			menuAdapter.setOnItemClickListener(listener);
		}
	}

}
