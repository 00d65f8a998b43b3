/*
 * Search button that shows the default search engine's icon next to a drop-down indicator. The
 * engine icon is either a bundled resource or a URL loaded through a Volley RequestQueue shared by
 * every instance, together with the application's image cache. updateIcon reads the default engine
 * again each time it runs, and applyTheme styles only the indicator.
 */
package com.bravavo.mercury.ui.widget.omniboxbar;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.bravavo.image.widget.imageview.NetworkCacheableImageView;
import com.bravavo.mercury.MercuryApplication;
import com.bravavo.mercury.R;
import com.bravavo.mercury.theme.Theme;
import com.bravavo.mercury.theme.ThemeManager;
import com.bravavo.mercury.model.searchengine.SearchEngineItem;
import com.bravavo.mercury.model.searchengine.SearchEngineManager;
import com.bravavo.mercury.model.searchengine.SearchEngineUtils;

class SearchButton extends LinearLayout {

    private NetworkCacheableImageView searchIcon;
    private ImageView indicatorIcon;
    private RequestQueue requestQueue;
    /**
     * Static, so every instance reuses one queue; it is built from the application context, so it
     * holds no view's context.
     */
    private static RequestQueue sharedRequestQueue;

    public SearchButton(Context context) {
        super(context);
        initViews();
    }

    public SearchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public SearchButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    /**
     * Creates the request queue on first use, so all buttons share one queue.
     */
    private RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            if (sharedRequestQueue == null) {
                sharedRequestQueue = Volley.newRequestQueue(getContext().getApplicationContext());
            }
            requestQueue = sharedRequestQueue;
        }
        return requestQueue;
    }

    protected void initViews() {
        setOrientation(HORIZONTAL);
        LayoutInflater.from(getContext()).inflate(R.layout.omniboxbar_button_search, this, true);
        searchIcon = ((NetworkCacheableImageView) findViewById(R.id.control_search));
        // The cast requires this drawable to be a BitmapDrawable. The placeholder, queue and cache
        // are set before updateIcon runs, so a URL load has them in place.
        searchIcon.setPlaceHolder((BitmapDrawable) getResources().getDrawable(R.drawable.ic_search_engine_default));
        searchIcon.setRequestQueue(getRequestQueue());
        searchIcon.setImageCache(MercuryApplication.getImageCache2());
        updateIcon();
        indicatorIcon = ((ImageView) findViewById(R.id.iv_indicator));
    }

    /**
     * Only the indicator's enabled state changes; the engine icon is left as it is.
     */
    public void setDisabled(boolean disabled) {
        indicatorIcon.setEnabled(!disabled);
    }

    public void updateIcon() {
        // A null default engine, or any type other than 0 or 1, leaves the icon unchanged.
        SearchEngineItem searchEngine = SearchEngineManager.getInstance(getContext()).getDefaultItem();
        if (searchEngine != null) {
            switch (searchEngine.getType()) {
                case 0:
                    // Type 0 takes a drawable by resource id; reset is called on the network view
                    // before the drawable is set on it directly.
                    searchIcon.reset();
                    Drawable d = getResources().getDrawable(SearchEngineUtils.getIconResId(getContext(), searchEngine));
                    if (d != null) {
                        searchIcon.setImageDrawable(d);
                    }
                    break;
                case 1:
                    // Type 1 treats getIcon as a URL and hands it to the network view, which uses
                    // the queue and cache set in initViews.
                    searchIcon.setImageUrl(searchEngine.getIcon());
                    break;
                default:
                    break;
            }
        }
    }

    public void applyTheme(boolean nightMode) {

        Theme theme = ThemeManager.getInstance().getCurrentTheme();
        if (!ThemeManager.getInstance().hasNoTheme() && theme!= null ) {
            StateListDrawable stateListDrawable = new StateListDrawable();
            Drawable drawable = theme.getDrawable(R.drawable.ic_indicator_down_selected, "ic_indicator_down_selected", "ic_indicator_down_selected.png");
            // Pressed is added before disabled, so a pressed entry matches first; both use the
            // selected image, with the normal image as the fallback.
            stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, drawable);
            stateListDrawable.addState(new int[]{-android.R.attr.state_enabled}, drawable);
            stateListDrawable.addState(new int[0], theme.getDrawable(R.drawable.ic_indicator_down_normal, "ic_indicator_down_normal", "ic_indicator_down_normal.png"));
            indicatorIcon.setImageDrawable(stateListDrawable);
        } else if (nightMode) {
            indicatorIcon.setImageResource(R.drawable.ic_indicator_down_dark);
        } else {
            indicatorIcon.setImageResource(R.drawable.ic_indicator_down);
        }
    }
}
