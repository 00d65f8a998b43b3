/*
 * Small pop-up list of FaviconMenuAdapter entries, sized to its widest entry and grown from its
 * top-left corner by scaling. Construction measures every item once to fix the list width, which
 * the divider drawable also reuses. A listener passed to setOnItemClickListener is only stored; it
 * reaches the ListView when refresh runs. The init listener calls refresh at the start of each
 * show animation, restyles the divider, selector and background, and turns the adapter's copy-link
 * mode off. Colours come from the current Theme when one is active, otherwise from resources
 * chosen by MercuryUtils.isSettingFourEnabled().
 */
package com.bravavo.mercury.ui.widget.popview;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.bravavo.mercury.R;
import com.bravavo.mercury.model.adapter.FaviconMenuAdapter;
import com.bravavo.mercury.theme.Theme;
import com.bravavo.mercury.theme.ThemeManager;
import com.bravavo.mercury.ui.activities.MainActivity;
import com.bravavo.mercury.utils.MercuryUtils;
import com.bravavo.mercury.utils.ScreenUtils;
import com.bravavo.mercury.utils.ViewUtils;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.Animator.AnimatorListener;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.animation.ValueAnimator.AnimatorUpdateListener;
import com.nineoldandroids.view.ViewHelper;

public class OverflowMenu extends RelativeLayout implements PopMenu {

	/**
	 * The list width in pixels: the widest measured item plus 20. It starts at 0, the field
	 * default.
	 */
	private int							maxWidth;
	private ListView					listView;
	FaviconMenuAdapter			listAdapter;

	private AdapterView.OnItemClickListener	itemClickListener;

	public OverflowMenu(Context context) {
		super(context);
		initViews();

	}

	public OverflowMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	public OverflowMenu(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initViews();
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public OverflowMenu(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		initViews();
	}

	// Init methods

	private void initViews() {
		LayoutInflater.from(getContext()).inflate(R.layout.pop_favicon, this, true);
		listView = (ListView) findViewById(R.id.list);
		listAdapter = new FaviconMenuAdapter(getContext());

		// Each item is built with no parent and measured with UNSPECIFIED specs to get its natural
		// width. For example, items of 180, 240 and 210 px give 240, then 260 after the padding
		// below. With no items the width is just 20.
		for (int i = 0; i < listAdapter.getCount(); i++) {
			int widthSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			int heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			View itemView = listAdapter.getView(i, null, null);
			// Items built without a parent may have no layout params, so WRAP_CONTENT is supplied
			// before measuring.
			if (itemView.getLayoutParams() == null) {
				itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			}
			itemView.measure(widthSpec, heightSpec);
			int width = itemView.getMeasuredWidth();
			if (width > maxWidth)
				maxWidth = width;
		}

		maxWidth += 20;

		listView.setAdapter(listAdapter);
		// The computed fixed width replaces the list's own layout params from the inflated layout.
		listView.setLayoutParams(new RelativeLayout.LayoutParams(maxWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	// Theme manage

	final void applyStyle() {
		// The divider and selector are replaced only when SDK_INT is 12 or higher; the background
		// is set on every version.
		if (Build.VERSION.SDK_INT > 11) {
			listView.setDivider(getDividerDrawable());
			listView.setSelector(getSelectorDrawable());
		}
		ViewUtils.setBackground(listView, getBackgroundDrawable());
	}

	private Drawable getBackgroundDrawable() {
		Theme theme = ThemeManager.getInstance().getCurrentTheme();
		int color = 0;
		Drawable result = null;
		if (!ThemeManager.getInstance().hasNoTheme() && theme != null) {
			color= theme.getColor(R.color.bg_top_popmenu_day, "bg_top_popmenu_day");
		}else {
			color = getResources().getColor(MercuryUtils.isSettingFourEnabled() ? R.color.bg_popmenu_night : R.color.bg_popmenu_day);
		}
		
		// Requires the context to be a MainActivity. A simple bar gets a flat colour with square
		// corners; otherwise corner_radius rounds all four corners.
		if (((MainActivity) getContext()).isSimpleBar()) {
			result = new ColorDrawable(color);
		} else {
			GradientDrawable drawable = new GradientDrawable();
			drawable.setColor(color);
			drawable.setCornerRadius(getResources().getDimension(R.dimen.corner_radius));
			result = drawable;
		}
		return result;
	}

	private Drawable getDividerDrawable() {
		Theme theme = ThemeManager.getInstance().getCurrentTheme();
		int color = 0;
		if (!ThemeManager.getInstance().hasNoTheme() && theme != null) {
			color = theme.getColor(R.color.color_menu_overflow_divider_list_item , "color_menu_overflow_divider_list_item");
		}else {
			color = (MercuryUtils.isSettingFourEnabled() ? getResources().getColor(R.color.color_menu_overflow_divider_list_item_dark) : 
				getResources().getColor(R.color.color_menu_overflow_divider_list_item));
		}
		GradientDrawable line = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[] { color, color });
		line.setSize(maxWidth, ScreenUtils.dpToPx(getContext(), 1.0F));
		int padding = ScreenUtils.dpToPx(getContext(), 8.0F);
		return new InsetDrawable(line, padding, 0, padding, 0);
	}

	private Drawable getSelectorDrawable() {
		Theme theme = ThemeManager.getInstance().getCurrentTheme();
		int normal = 0;
		int pressed = 0;
		if (!ThemeManager.getInstance().hasNoTheme() && theme != null) {
			pressed = theme.getColor(R.color.bg_list_selector_day, "bg_list_selector_day");
			normal = theme.getColor(R.color.bg_menu_overflow_divider_list_item, "bg_menu_overflow_divider_list_item");
		}else {
			pressed =  getResources().getColor(MercuryUtils.isSettingFourEnabled() ? R.color.bg_list_selector_night : R.color.bg_list_selector_day);
			normal = getResources().getColor(R.color.bg_menu_overflow_divider_list_item);
		}
		
		ColorDrawable pressedDrawable = new ColorDrawable(pressed);
		ColorDrawable normalDrawable = new ColorDrawable(normal);
		// A StateListDrawable uses the first state set that matches. The pressed entry must
		// therefore come before the empty set, which matches every state.
		StateListDrawable result = new StateListDrawable();
		result.addState(new int[] { android.R.attr.state_pressed }, pressedDrawable);
		result.addState(new int[] {}, normalDrawable);
		return result;
	}

	// Override

	@Override
	public void refresh() {
		// Hands over whatever listener was stored last, including null.
		listView.setOnItemClickListener(itemClickListener);
	}

	@Override
	public AnimatorListener getInitListener() {
		// Sets the pivot to the top-left corner when the listener is requested, so the scaling
		// that follows grows from that corner.
		ViewHelper.setPivotX(this, 0);
		ViewHelper.setPivotY(this, 0);
		return new AnimatorListenerAdapter() {
			@Override
			public void onAnimationStart(Animator animator) {
				refresh();
				applyStyle();
				if (listAdapter != null) {
					// Each showing starts with copy-link mode off, whatever an earlier use left
					// set.
					listAdapter.setCopyLinkMode(false);
				}
			}
		};
	}

	@Override
	public AnimatorUpdateListener getUpdateListener() {
		return new AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator valueAnimator) {
				float animatedFraction = (Float) valueAnimator.getAnimatedValue();
				// Scales both axes by the animated value around the top-left pivot. At 0.5 the
				// menu is drawn at half size, still anchored at that corner.
				ViewHelper.setScaleX(OverflowMenu.this, animatedFraction);
				ViewHelper.setScaleY(OverflowMenu.this, animatedFraction);
			}
		};
	}

	@Override
	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		// Only stores the listener; the ListView uses it after the next refresh.
		this.itemClickListener = listener;
	}

}
