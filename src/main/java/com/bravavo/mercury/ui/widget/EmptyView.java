/*
 * Builds a placeholder view for empty content from one of two layouts, chosen by mode. Subviews a
 * layout lacks stay null, and each setter skips them. Setters return this so EmptyViews can chain
 * them.
 */
package com.bravavo.mercury.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravavo.mercury.R;
import com.bravavo.mercury.utils.MercuryUtils;

class EmptyView {
	
	/**
	 * Title color when setting four is on; the lighter color below is used when it is off.
	 */
	private static final int activeTextColor = Color.rgb(110, 117, 128);
	private static final int inactiveTextColor = Color.rgb(219, 219, 219);
	
	/**
	 * Any mode other than READINGLIST_MODE inflates the plain empty_content_show layout.
	 */
	public static final int ADDBUTTON_MODE = 0;
	public static final int READINGLIST_MODE = 1;
	
	private int layoutMode;
	private View rootView;
	private TextView titleView;
	private ImageView imageView;
	private ImageView addButton;
	private TextView descriptionView;	
	private View centerView;

	public EmptyView(Context context, ViewGroup container, int layoutMode) {
		this.layoutMode = layoutMode;
		
		// Inflated without a parent, so the layout's root params are dropped; the container
		// supplies MATCH_PARENT params instead.
		if(layoutMode == READINGLIST_MODE) 
			rootView = LayoutInflater.from(context).inflate(R.layout.empty_content_show_readinglist, null);
		else 
			rootView = LayoutInflater.from(context).inflate(R.layout.empty_content_show, null);
			
		bindViews();

		// Colors start from setting four; callers may override them later through
		// setTextColorActive.
		setTextColorActive(MercuryUtils.isSettingFourEnabled());
		
		// Index 0 puts the view first among the container's children, drawn beneath its siblings.
		// With no container, the caller must attach getView itself.
		if(container != null)
			container.addView(rootView, 0, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	private void bindViews() {
		titleView = (TextView) rootView.findViewById(R.id.tv_empty_content_show);
		imageView = (ImageView) rootView.findViewById(R.id.iv_empty_content_show);
		addButton = (ImageView) rootView.findViewById(R.id.iv_empty_content_show_add);
		centerView = rootView.findViewById(R.id.view_center);
		descriptionView = (TextView) rootView.findViewById(R.id.tv_empty_description_show);
	}
	
	public View getView() {
		return rootView;
	}

	public EmptyView setTitle(int titleResId) {
		if (titleView != null) {
			titleView.setText(titleResId);
		}
		return this;
	}

	public EmptyView setAddButton(int bgResId, int iconResId,
			View.OnClickListener listener) {

		if (addButton != null) {
			addButton.setBackgroundResource(bgResId);
			addButton.setImageResource(iconResId);
			// Showing the button also pushes the center view down; see setAddButtonVisible.
			setAddButtonVisible(true);
			if (listener != null)
				addButton.setOnClickListener(listener);
		}
		return this;
	}

	/**
	 * Each call with true adds the button's declared height to the center view's top margin again.
	 * A margin of 20 and a height of 48 give 68, and a second call gives 116. Hiding leaves the
	 * margin as it is.
	 */
	public EmptyView setAddButtonVisible(boolean visible) {
		if (centerView != null && addButton != null) {
			if (visible) {
				addButton.setVisibility(View.VISIBLE);
				ViewGroup.LayoutParams centerLayout = centerView
						.getLayoutParams();
				ViewGroup.LayoutParams addBtnLayout = addButton
						.getLayoutParams();
				if (centerLayout != null && addBtnLayout != null
						&& centerLayout instanceof ViewGroup.MarginLayoutParams) {
					ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) centerLayout;
					int top = params.topMargin;
					params.topMargin = top + addBtnLayout.height;
					centerView.setLayoutParams(params);
				}

			} else {
				addButton.setVisibility(View.GONE);
			}
		}
		return this;
	}
	
	public EmptyView setDescription(int titleResId)
	{
		if(descriptionView != null)
		{
			descriptionView.setText(titleResId);
			// The description is made visible whenever text is set.
			descriptionView.setVisibility(View.VISIBLE);
		}
		
		return this;
	}

	public EmptyView setTextColorActive(boolean active) {
		if (titleView != null) {
			if (active) {
				titleView.setTextColor(activeTextColor);
			} else {
				titleView.setTextColor(inactiveTextColor);
			}
			
			// The description is recolored only in reading-list mode, and only when a title view
			// exists.
			if(layoutMode == READINGLIST_MODE && descriptionView != null)
			{
				if (active) {
					descriptionView.setTextColor(activeTextColor);
				} else {
					descriptionView.setTextColor(inactiveTextColor);
				}
			}
				
		}
		return this;
	}

	public EmptyView setImage(int resId) {
		if (imageView != null)
			imageView.setImageResource(resId);
		return this;
	}
}
