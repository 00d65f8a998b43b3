/*
 * Shows the user's selected menu entries in a GridView inside a rounded panel. A title strip holds
 * a settings icon that opens the Settings screen for result. Construction only inflates and wires
 * the views; the grid is filled and coloured when the show animation starts, through the init
 * listener's refresh and applyTheme. The update listener fades the panel in while sliding it from
 * the right by its own measured width. Colours come from the current Theme when one is active,
 * otherwise from resources chosen by MercuryUtils.isSettingFourEnabled().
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
import com.bravavo.mercury.model.adapter.PopMenuAdapter;
import com.bravavo.mercury.model.menu.MenuModule;
import com.bravavo.mercury.theme.PopMenuIconTint;
import com.bravavo.mercury.theme.Theme;
import com.bravavo.mercury.theme.ThemeManager;
import com.bravavo.mercury.ui.activities.settings.Settings;
import com.bravavo.mercury.utils.MercuryUtils;
import com.bravavo.mercury.utils.ViewUtils;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.Animator.AnimatorListener;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.animation.ValueAnimator.AnimatorUpdateListener;
import com.nineoldandroids.view.ViewHelper;

/**
 * Tablet version of the main menu
 *
 */
public class FunctionMenuTablet extends FrameLayout implements PopMenu {

	private TextView			titleView;
	private ImageView       	settingsButton;

	private ViewGroup			backgroundView;
	private ViewGroup			titleBackground;

	private GridView			gridView;
	private PopMenuAdapter		gridAdapter;

	// constructors
	public FunctionMenuTablet(Context context) {
		super(context);
		initViews();
	}

	public FunctionMenuTablet(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	public FunctionMenuTablet(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initViews();
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public FunctionMenuTablet(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		initViews();
	}

	/**
	 * Rounds all four corners with the shared corner_radius dimension and is used for the whole
	 * panel background.
	 */
	private Drawable makeRoundedDrawable(int color) {
		GradientDrawable gradient = new GradientDrawable();
		gradient.setColor(color);
		gradient.setCornerRadius(getResources().getDimension(R.dimen.corner_radius));
		return gradient;
	}

	/**
	 * GradientDrawable takes corner radii in x/y pairs for top-left, top-right, bottom-right and
	 * bottom-left. The zeros leave the two top corners square, so only the two bottom corners take
	 * corner_radius.
	 */
	private Drawable makeTopRoundedDrawable(int color) {
		GradientDrawable gradient = new GradientDrawable();
		gradient.setColor(color);
		float corners = getResources().getDimension(R.dimen.corner_radius);
		gradient.setCornerRadii(new float[] { 0, 0, 0, 0, corners, corners, corners, corners });
		return gradient;
	}

	private void initViews() {
		LayoutInflater.from(getContext()).inflate(R.layout.pop_function, this, true);
		titleView = (TextView) findViewById(R.id.title);
		settingsButton = (ImageView) findViewById(R.id.settings);
		settingsButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Casts the context to Activity, so this menu must be created with an Activity
				// context or the tap throws ClassCastException.
				Settings.startForResult((Activity) getContext(), R.id.header_custom_menu, 13107);
			}
		});
		backgroundView = (ViewGroup) findViewById(R.id.background);
		titleBackground = (ViewGroup) findViewById(R.id.title_background);
		gridView = (GridView) findViewById(R.id.grid);
		// refresh is what sets this adapter's items from MenuModule's selection.
		gridAdapter = new PopMenuAdapter(getContext());
		gridView.setAdapter(gridAdapter);
		// A clickable view consumes the taps it receives, so touches on the menu's empty area are
		// not passed to the views beneath it.
		setClickable(true);
	}

	/**
	 * All three colours are resolved in one branch and then applied. Each call builds fresh
	 * drawables, so repeated calls replace the earlier backgrounds. The settings icon tint depends
	 * only on isSettingFourEnabled.
	 */
	final void applyTheme() {
		int textColor;
		int titleColor;
		int bgColor;
		Theme theme = ThemeManager.getInstance().getCurrentTheme();
		if (!ThemeManager.getInstance().hasNoTheme() && theme != null) {
			textColor = theme.getColor(R.color.color_pop_menu_bottom_item_text, "color_pop_menu_bottom_item_text");
			titleColor = theme.getColor(R.color.bg_popmenu_title_day, "bg_popmenu_title_day");
			bgColor = theme.getColor(R.color.bg_popmenu_day, "bg_popmenu_day");
		} else {
			textColor = (MercuryUtils.isSettingFourEnabled() ? getResources().getColor(R.color.color_pop_menu_bottom_item_text_dark) :
					getResources().getColor(R.color.color_pop_menu_bottom_item_text));
			titleColor = (MercuryUtils.isSettingFourEnabled() ? getResources().getColor(R.color.bg_popmenu_title_night) :
					getResources().getColor(R.color.bg_popmenu_title_day));
			bgColor = (MercuryUtils.isSettingFourEnabled() ? getResources().getColor(R.color.bg_popmenu_night) :
					getResources().getColor(R.color.bg_popmenu_day));
		}
		titleView.setTextColor(textColor);
		ViewUtils.setBackground(backgroundView, makeRoundedDrawable(bgColor));
		ViewUtils.setBackground(titleBackground, makeTopRoundedDrawable(titleColor));

		PopMenuIconTint iconTint = new PopMenuIconTint(R.drawable.ic_menu_settings_small_normal);
		settingsButton.setImageDrawable(iconTint.getTintedDrawable(getContext(), MercuryUtils.isSettingFourEnabled()));
		settingsButton.setBackgroundResource(R.drawable.bg_pop_menu_item);
	}

	// Override

	@Override
	public void refresh() {
		// Reads MenuModule's current selection on every call, so the grid shows the selection as
		// it stands at each opening.
		gridAdapter.setItems(MenuModule.getInstance().getSelectKeyList());
	}

	@Override
	public AnimatorListener getInitListener() {
		return new AnimatorListenerAdapter() {
			@Override
			public void onAnimationStart(Animator animator) {
				// The grid is filled before the colours are applied, and both happen before the
				// first animation frame.
				refresh();
				applyTheme();
			}
		};
	}

	@Override
	public AnimatorUpdateListener getUpdateListener() {
		return new AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator valueAnimator) {
				// With width 600 and value 0.5, alpha is 0.5 and translationX is (1 - 0.5) * 600 =
				// 300, so the panel enters from the right and reaches its place at value 1.
				float animatedFraction = (Float) valueAnimator.getAnimatedValue();
				int width = getMeasuredWidth();
				// Width is 0 before the first layout pass, so the panel is kept fully transparent
				// instead of being offset by zero.
				if (width != 0) {
					ViewHelper.setAlpha(FunctionMenuTablet.this, animatedFraction);
					ViewHelper.setTranslationX(FunctionMenuTablet.this, (1f - animatedFraction) * width);
				} else {
					ViewHelper.setAlpha(FunctionMenuTablet.this, 0);
				}
			}
		};
	}

	@Override
	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		// The listener goes on the GridView itself and takes effect at once, with no refresh
		// needed.
		gridView.setOnItemClickListener(listener);
	}

}
