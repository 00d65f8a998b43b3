/*
 * Builds and styles one tab of the address-bar tab strip from an inflated layout that holds two
 * copies of the tab, a front layer and a back layer, plus a shadow view. Whether the tab is drawn
 * as selected is not kept in a field. It is read back from the shadow view, where any visibility
 * other than VISIBLE means selected. setShadowHidden changes that visibility and then calls
 * refreshTheme, which re-tints the close buttons, placeholder thumbs, backgrounds and title colors
 * of both layers for a night-mode flag. The constructor applies no styling, so nothing is tinted
 * until refreshTheme or setShadowHidden runs.
 */
package com.bravavo.mercury.ui.widget.bar;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bravavo.mercury.R;
import com.bravavo.mercury.theme.Theme;
import com.bravavo.mercury.theme.ThemeManager;
import com.bravavo.mercury.theme.TintedColor;
import com.bravavo.mercury.ui.widget.webview.CustomWebView;
import com.bravavo.mercury.utils.MercuryUtils;

public class AddressBarTab {
	private Context context;
	private View rootView;
	private TextView title;
	private ProgressBar loading;
	private ImageView thumb;
	private View singleTab;
	private ImageView closeButton;

	/**
	 * Back-layer twins of the fields above. setFrontLayerShown swaps which layer is visible, and
	 * the four theme update methods write both layers alike so that a swap shows matching styling.
	 */
	private TextView backTitle;
	private ProgressBar backLoading;
	private ImageView backThumb;
	private View backSingleTab;
	private ImageView backCloseButton;
	private TintedColor bgSelectedDrawable;

	/**
	 * Each holder pairs a base drawable with a light color, a _dark color and a named color entry,
	 * all set in initDrawables; the normal and selected holders of each pair share one drawable
	 * and differ only in color.
	 */
	private TintedColor newPageNormalDrawable;
	private TintedColor newPageSelectedDrawable;
	private TintedColor closeNormalDrawable;
	private TintedColor closeSelectedDrawable;
	private TintedColor bgNormalDrawable;
	private View shadowView;
	private TintedColor shadowDrawable;

	/**
	 * Last bitmap passed to setThumbnail. While it is non-null, updateThumb leaves the front thumb
	 * alone so that theme refreshes don't replace the page image with the placeholder icon.
	 */
	private Bitmap thumbnail;

	public AddressBarTab(Context context) {
		this.context = context;
		// With a null parent the layout root's layout params are not applied; the container that
		// receives getView() supplies them.
		rootView = LayoutInflater.from(this.context).inflate(
				R.layout.list_item_address_bar_tab, null);
		title = (TextView) rootView.findViewById(R.id.tv_title);
		loading = (ProgressBar) rootView.findViewById(R.id.pb_loading);
		thumb = (ImageView) rootView.findViewById(R.id.iv_thumb);
		singleTab = rootView.findViewById(R.id.ll_single_tab);
		closeButton = (ImageView) rootView.findViewById(R.id.bt_delete);

		backTitle = (TextView) rootView.findViewById(R.id.tv_title_back);
		backLoading = (ProgressBar) rootView.findViewById(R.id.pb_loading_back);
		backThumb = (ImageView) rootView.findViewById(R.id.iv_thumb_back);
		backSingleTab = rootView.findViewById(R.id.ll_single_tab_back);
		backCloseButton = (ImageView) rootView.findViewById(R.id.bt_delete_back);
		shadowView = rootView.findViewById(R.id.ll_single_tab_shadow);

		// The tinted holders must exist before any refresh, since every update method dereferences
		// them.
		initDrawables();
	}
	
	/**
	 * Selected state (shadow hidden) uses the selected close tint on both layers, otherwise the
	 * normal tint.
	 */
	private void updateCloseButton(boolean enableNightMode,boolean isShadowHidden){
		if (isShadowHidden) {
			closeButton.setImageDrawable(closeSelectedDrawable.getTintedDrawable(context, enableNightMode));
			backCloseButton.setImageDrawable(closeSelectedDrawable.getTintedDrawable(context, enableNightMode));
		} else {
			closeButton.setImageDrawable(closeNormalDrawable.getTintedDrawable(context, enableNightMode));
			backCloseButton.setImageDrawable(closeNormalDrawable.getTintedDrawable(context, enableNightMode));
		}
	}
	
	/**
	 * Each holder gets its drawable, a light and a dark color resource through setColors, and
	 * through setColorAttr the light color again with its resource name as a string, the same id
	 * and name pairing that updateTitleColor passes to Theme.getColor.
	 */
	private void initDrawables(){
		//close button
		closeNormalDrawable = new TintedColor(R.drawable.btn_tab_close_normal);
		closeNormalDrawable.setColors(R.color.color_classic_tab_close_normal, R.color.color_classic_tab_close_normal_dark);
		closeNormalDrawable.setColorAttr(R.color.color_classic_tab_close_normal, "color_classic_tab_close_normal");
		closeSelectedDrawable = new TintedColor(R.drawable.btn_tab_close_normal);
		closeSelectedDrawable.setColors(R.color.color_classic_tab_close_selected, R.color.color_classic_tab_close_selected_dark);
		closeSelectedDrawable.setColorAttr(R.color.color_classic_tab_close_selected, "color_classic_tab_close_selected");
		//thumb
		newPageNormalDrawable = new TintedColor(R.drawable.ic_tab_new_page_normal);
		newPageNormalDrawable.setColors(R.color.color_classic_tab_default_icon_normal, R.color.color_classic_tab_default_icon_normal_dark);
		newPageNormalDrawable.setColorAttr(R.color.color_classic_tab_default_icon_normal, "color_classic_tab_default_icon_normal");
		newPageSelectedDrawable = new TintedColor(R.drawable.ic_tab_new_page_normal);
		newPageSelectedDrawable.setColors(R.color.color_classic_tab_default_icon_selected, R.color.color_classic_tab_default_icon_selected_dark);
		newPageSelectedDrawable.setColorAttr(R.color.color_classic_tab_default_icon_selected, "color_classic_tab_default_icon_selected");
		//background normal
		bgNormalDrawable = new TintedColor(R.drawable.bg_address_bar_tab_normal);
		bgNormalDrawable.setColors(R.color.bg_classic_tab_normal, R.color.bg_classic_tab_normal_dark);
		bgNormalDrawable.setColorAttr(R.color.bg_classic_tab_normal, "bg_classic_tab_normal");
		//background selected
		bgSelectedDrawable = new TintedColor(R.drawable.bg_address_bar_tab_normal);
		bgSelectedDrawable.setColors(R.color.bg_classic_tab_selected, R.color.bg_classic_tab_selected_dark);
		bgSelectedDrawable.setColorAttr(R.color.bg_classic_tab_selected, "bg_classic_tab_selected");
		//shadow
		shadowDrawable = new TintedColor(R.drawable.bg_address_bar_tab_normal_shadow);
		shadowDrawable.setColors(R.color.bg_classic_tab_shadow, R.color.bg_classic_tab_shadow_dark);
		shadowDrawable.setColorAttr(R.color.bg_classic_tab_shadow, "bg_classic_tab_shadow");
	}
	
	/**
	 * The back thumb always shows the placeholder icon, while the front thumb gets it only when no
	 * bitmap is set. For example, after setThumbnail(bitmap) a refresh into the selected state
	 * re-tints only the back icon.
	 */
	private void updateThumb(boolean enableNightMode,boolean isShadowHidden){
		if (isShadowHidden) {
			if (thumbnail == null) {
				thumb.setImageDrawable(newPageSelectedDrawable.getTintedDrawable(context, enableNightMode));
			}
			backThumb.setImageDrawable(newPageSelectedDrawable.getTintedDrawable(context, enableNightMode));
		} else {
			if (thumbnail == null) {
				thumb.setImageDrawable(newPageNormalDrawable.getTintedDrawable(context, enableNightMode));
			}
			backThumb.setImageDrawable(newPageNormalDrawable.getTintedDrawable(context, enableNightMode));
		}
	}
	
	/**
	 * Used by setTitle to skip titles that CustomWebView reports as the empty-page URL.
	 */
	private boolean isSpecialUrl(String url) {
		return CustomWebView.isEmptyPageUrl(url);
	}
	
	/**
	 * Only the two tab bodies switch between the selected and normal backgrounds. The shadow
	 * always gets the same drawable, and only its visibility marks selection.
	 */
	private void updateBackground(boolean enableNightMode,boolean isShadowHidden){
		if (isShadowHidden) {//current is selected
			singleTab
			.setBackgroundDrawable(bgSelectedDrawable.getTintedDrawable(context, enableNightMode));
			backSingleTab.setBackgroundDrawable(bgSelectedDrawable.getTintedDrawable(context, enableNightMode));
		} else {
			singleTab.setBackgroundDrawable(bgNormalDrawable.getTintedDrawable(context, enableNightMode));
			backSingleTab.setBackgroundDrawable(bgNormalDrawable.getTintedDrawable(context, enableNightMode));
		}
		shadowView.setBackgroundDrawable(shadowDrawable.getTintedDrawable(context, enableNightMode));
	}
	
	/**
	 * Both INVISIBLE and GONE count as hidden; setShadowHidden only uses INVISIBLE, which keeps
	 * the shadow's layout space.
	 */
	private boolean isShadowHidden() {
	    int visibility = shadowView.getVisibility();  
	    return visibility != View.VISIBLE; 
	}
	
	/**
	 * Without an active theme, the color comes straight from resources, picked from four entries
	 * by selected state and night mode. With a theme, the theme resolves the light resource id and
	 * its name, and the night-mode flag is not consulted.
	 */
	private void updateTitleColor(boolean enableNightMode,boolean isShadowHidden){
		Theme currentTheme = ThemeManager.getInstance().getCurrentTheme();
		if(ThemeManager.getInstance().hasNoTheme() || currentTheme==null){
			if (isShadowHidden){
				if (enableNightMode){
					title.setTextColor(context.getResources().getColor(R.color.color_classic_tab_title_selected_dark));
					backTitle.setTextColor(context.getResources().getColor(R.color.color_classic_tab_title_selected_dark));
	            }else{
	            	title.setTextColor(context.getResources().getColor(R.color.color_classic_tab_title_selected));
	            	backTitle.setTextColor(context.getResources().getColor(R.color.color_classic_tab_title_selected));
	            }
	        } else {
	            if (enableNightMode){
	            	title.setTextColor(context.getResources().getColor(R.color.color_classic_tab_title_normal_dark));
	            	backTitle.setTextColor(context.getResources().getColor(R.color.color_classic_tab_title_normal_dark));
	            }else{
	            	title.setTextColor(context.getResources().getColor(R.color.color_classic_tab_title_normal));
	            	backTitle.setTextColor(context.getResources().getColor(R.color.color_classic_tab_title_normal));
	            }
	        }
		}else{
			if (isShadowHidden){
				title.setTextColor(currentTheme.getColor(R.color.color_classic_tab_title_selected, "color_classic_tab_title_selected"));
				backTitle.setTextColor(currentTheme.getColor(R.color.color_classic_tab_title_selected, "color_classic_tab_title_selected"));
	        } else {
	        	title.setTextColor(currentTheme.getColor(R.color.color_classic_tab_title_normal, "color_classic_tab_title_normal"));
	        	backTitle.setTextColor(currentTheme.getColor(R.color.color_classic_tab_title_normal, "color_classic_tab_title_normal"));
	        }
		}
	}
	
	/**
	 * Night mode is read from the app setting at call time, so setThumbnail and setShadowHidden
	 * follow the current setting, while refreshTheme uses whatever flag its caller passes.
	 */
	private boolean isNightModeEnabled(){
		return MercuryUtils.isSettingFourEnabled();
	}

	public View getView() {
		return rootView;
	}

	/**
	 * A null bitmap restores the placeholder icon tinted for the current selection and night mode,
	 * and this path also re-tints the back thumb. A non-null bitmap replaces only the front thumb
	 * image.
	 */
	public void setThumbnail(Bitmap thumbnail) {
		this.thumbnail = thumbnail;
		if (thumbnail == null)
			updateThumb(isNightModeEnabled(),isShadowHidden());
		else
			thumb.setImageBitmap(this.thumbnail);
	}

	/**
	 * Both layers share one listener, so a close tap works whichever layer is showing.
	 */
	public void setCloseClickListener(View.OnClickListener clickListener) {
		this.closeButton.setOnClickListener(clickListener);
		this.backCloseButton.setOnClickListener(clickListener);
	}

	public void setLongClickListener(View.OnLongClickListener longClickListener) {
		this.rootView.setOnLongClickListener(longClickListener);
	}

	/**
	 * An empty-page URL leaves the previous text in place instead of showing the URL.
	 */
	public void setTitle(String title) {
		if (!isSpecialUrl(title)) {
			this.title.setText(title);
		}
	}

	/**
	 * False shows the spinner in place of the front thumb. The back layer's loading and thumb
	 * views are not touched here.
	 */
	public void setLoaded(boolean loaded) {
		if (!loaded) {
			this.loading.setVisibility(View.VISIBLE);
			this.thumb.setVisibility(View.GONE);
		} else {
			this.loading.setVisibility(View.GONE);
			this.thumb.setVisibility(View.VISIBLE);
		}
	}

	public void setClickListener(View.OnClickListener clickListener) {
		this.rootView.setOnClickListener(clickListener);
	}

	public void setShadowHidden(boolean shadowHidden) {
		this.shadowView.setVisibility(shadowHidden ? View.INVISIBLE : View.VISIBLE);
		// The visibility has to change before this refresh, because the refresh reads the
		// selection back from the shadow view.
		refreshTheme(isNightModeEnabled());
	}

	/**
	 * The layers are toggled with GONE rather than INVISIBLE, so the hidden layer takes no space.
	 */
	public void setFrontLayerShown(boolean frontLayerShown) {
		if (frontLayerShown) {
			this.backSingleTab.setVisibility(View.GONE);
			this.singleTab.setVisibility(View.VISIBLE);
		} else {
			this.backSingleTab.setVisibility(View.VISIBLE);
			this.singleTab.setVisibility(View.GONE);
		}
	}

	/**
	 * Each update re-reads isShadowHidden, so all four parts match the shadow's current
	 * visibility.
	 */
	public void refreshTheme(boolean enableNightMode) {
        updateCloseButton(enableNightMode,isShadowHidden());
		updateThumb(enableNightMode,isShadowHidden());
		updateBackground(enableNightMode,isShadowHidden());
		updateTitleColor(enableNightMode,isShadowHidden());
	}
}
