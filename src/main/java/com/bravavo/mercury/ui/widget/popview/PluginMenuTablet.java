/*
 * Tablet-layout plugin popup: a frame holding a GridView of plugin entries under a title bar with
 * a settings button, drawn on rounded color backgrounds built in code. It follows the same PopMenu
 * flow as the phone menu. When the show animation starts, the entries are rebuilt from
 * PluginItemFactory and the theme is reapplied. Each animation step then fades the panel in while
 * sliding it in from the right by its measured width. refresh casts the context, so it must be a
 * MainActivity.
 */
package com.bravavo.mercury.ui.widget.popview;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravavo.mercury.R;
import com.bravavo.mercury.model.adapter.PluginMenuAdapter;
import com.bravavo.mercury.theme.PopMenuIconTint;
import com.bravavo.mercury.theme.Theme;
import com.bravavo.mercury.theme.ThemeManager;
import com.bravavo.mercury.ui.activities.MainActivity;
import com.bravavo.mercury.ui.activities.settings.Settings;
import com.bravavo.mercury.utils.MercuryUtils;
import com.bravavo.mercury.utils.ViewUtils;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.Animator.AnimatorListener;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.animation.ValueAnimator.AnimatorUpdateListener;
import com.nineoldandroids.view.ViewHelper;

public class PluginMenuTablet extends FrameLayout implements PopMenu {

	private TextView titleText;
	private ViewGroup contentView;
	private ViewGroup titleView;
	private GridView gridView;
	private PluginMenuAdapter adapter;
	private ImageView settingsIcon;

	public PluginMenuTablet(Context context) {
		super(context);
		initViews();
	}

	public PluginMenuTablet(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	public PluginMenuTablet(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews();
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public PluginMenuTablet(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		initViews();
	}

	/**
	 * All four corners are rounded with the corner_radius dimension, and this is used for the
	 * whole content background.
	 */
	private Drawable createRoundedDrawable(int color) {
		GradientDrawable drawable = new GradientDrawable();
		drawable.setColor(color);
		drawable.setCornerRadius(getResources().getDimension(R.dimen.corner_radius));
		return drawable;
	}

	/**
	 * The radii array holds x/y pairs in the order top-left, top-right, bottom-right, bottom-left.
	 * Here the top corners stay square and only the two bottom corners get the radius.
	 */
	private Drawable createTopRoundedDrawable(int color) {
		GradientDrawable drawable = new GradientDrawable();
		drawable.setColor(color);
		float radius = getResources().getDimension(R.dimen.corner_radius);
		drawable.setCornerRadii(new float[] { 0, 0, 0, 0, radius, radius, radius, radius });
		return drawable;
	}

	private void initViews() {
		LayoutInflater.from(getContext()).inflate(R.layout.pop_plugin, this, true);
		
		titleText = (TextView) findViewById(R.id.title);
		settingsIcon = (ImageView) findViewById(R.id.settings);
		settingsIcon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Settings.startForResult((Activity)getContext(), R.id.header_plugins, 13107);
			}
		});
		contentView = (ViewGroup) findViewById(R.id.background);
		titleView = (ViewGroup) findViewById(R.id.title_background);
		gridView = (GridView) findViewById(R.id.grid);
		adapter = new PluginMenuAdapter(getContext());
		gridView.setAdapter(adapter);
		// Being clickable makes this view consume touches on its empty areas instead of letting
		// them reach the views underneath.
		setClickable(true);
	}

	final void applyTheme() {
		// This starts as a resource id and is replaced by a resolved color int in both branches
		// before it is used.
		int bottomItemTextColor = R.color.color_pop_menu_bottom_item_text;
        Theme theme = ThemeManager.getInstance().getCurrentTheme();
        // An active theme supplies the day-named colors. Otherwise isSettingFourEnabled chooses
        // night or day resources for the text, title bar and content background.
        if (!ThemeManager.getInstance().hasNoTheme() && theme != null) {
        	bottomItemTextColor = theme.getColor(R.color.color_pop_menu_bottom_item_text, "color_pop_menu_bottom_item_text");
        	int titleBgColor = theme.getColor(R.color.bg_popmenu_title_day, "bg_popmenu_title_day");
        	int bgColor = theme.getColor(R.color.bg_popmenu_day, "bg_popmenu_day");
            titleText.setTextColor(bottomItemTextColor);
    		ViewUtils.setBackground(contentView, createRoundedDrawable(bgColor));
    		ViewUtils.setBackground(titleView, createTopRoundedDrawable(titleBgColor));
        } else {
    		bottomItemTextColor = getResources().getColor(MercuryUtils.isSettingFourEnabled() ? R.color.color_pop_menu_bottom_item_text_dark : bottomItemTextColor);
    		int titleBgColor = getResources().getColor(MercuryUtils.isSettingFourEnabled() ? R.color.bg_popmenu_title_night : R.color.bg_popmenu_title_day);
    		int bgColor = getResources().getColor(MercuryUtils.isSettingFourEnabled() ? R.color.bg_popmenu_night : R.color.bg_popmenu_day);
    		titleText.setTextColor(bottomItemTextColor);
    		ViewUtils.setBackground(contentView, createRoundedDrawable(bgColor));
    		ViewUtils.setBackground(titleView, createTopRoundedDrawable(titleBgColor));
        }
		PopMenuIconTint iconTint = new PopMenuIconTint(R.drawable.ic_menu_settings_small_normal);
		// The settings icon tint depends on isSettingFourEnabled even when a theme is active.
		settingsIcon.setImageDrawable(iconTint.getTintedDrawable(getContext(), MercuryUtils.isSettingFourEnabled()));
		settingsIcon.setBackgroundResource(R.drawable.bg_pop_menu_item);
	}
	@Override
	public void refresh() {
		// Unlike the paged phone menu, there is no indicator to update here.
		adapter.setItems(PluginItemFactory.buildPluginList((MainActivity)getContext()));
	}
	@Override
	public AnimatorListener getInitListener() {
		return new AnimatorListenerAdapter() {
			@Override
			public void onAnimationStart(Animator animation) {
				// Entries are rebuilt before the theme is applied, so each showing reflects the
				// current preferences and adblock count.
				refresh();
				applyTheme();
			}
		};
	}

	@Override
	public AnimatorUpdateListener getUpdateListener() {
		return new AnimatorUpdateListener() {

			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				// The animator must produce Float values. Example: a width of 600 and a value of
				// 0.5 give alpha 0.5 and a rightward offset of 300, and at 1 the panel is in
				// place.
				float fraction = (Float) animation.getAnimatedValue();
				int width = getMeasuredWidth();
				// With no measured width yet, the panel is hidden rather than left at zero offset.
				if (width != 0) {
                    ViewHelper.setAlpha(PluginMenuTablet.this, fraction);
                    ViewHelper.setTranslationX(PluginMenuTablet.this, (1 - fraction) * width);
                } else {
                	ViewHelper.setAlpha(PluginMenuTablet.this, 0);
				}
			}
		};
	}

	@Override
	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		// The listener is registered on the GridView directly rather than on the adapter.
		gridView.setOnItemClickListener(listener);
	}
}
