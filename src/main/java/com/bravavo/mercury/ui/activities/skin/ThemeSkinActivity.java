/*
 * Shows the available skins in a grid and lets the user pick one. onCreate initialises
 * ThemeManager, fills the themes list from SkinQueries, and then builds ThemeSkinAdapter. The
 * adapter reads that same list for its items and also serves as the grid's click listener, so
 * drawing and applying a skin both go through it.
 */
package com.bravavo.mercury.ui.activities.skin;

import android.os.Bundle;
import android.widget.GridView;
import android.widget.ProgressBar;

import com.bravavo.mercury.R;
import com.bravavo.mercury.theme.ThemeManager;
import com.bravavo.mercury.theme.asset.SkinQueries;
import com.bravavo.mercury.model.items.PluginItem;
import com.bravavo.mercury.ui.activities.base.FormActivity;

import java.util.ArrayList;

public class ThemeSkinActivity extends FormActivity{

	public static boolean skinChanged = false;
	ArrayList<PluginItem> themes = new ArrayList<PluginItem>();
	
	private GridView gridView;
    private ProgressBar loadingBar;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
    	setIsOnOrientation(false);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_themeskin);
        
        setActionBarTitle(com.bravavo.mercury.R.string.popwin_favicon_lv_adapter_text_theme_skin);
        
        gridView = (GridView) findViewById(R.id.gridview);
        loadingBar = (ProgressBar) findViewById(R.id.pb_loading);

        // init runs before the adapter is created, so the first getView call already reads the
        // current theme from an initialised manager.
        ThemeManager.getInstance().init(this);
        themes.addAll(SkinQueries.queryItems(this));

        ThemeSkinAdapter skinAdapter = new ThemeSkinAdapter(this, this);
        gridView.setAdapter(skinAdapter);

        gridView.setOnItemClickListener(skinAdapter);
        
		// The flag is static and is only ever set to true here, so it stays true for the rest of
		// the process after the first visit.
		if(!skinChanged){
        	skinChanged = true;
        }
	}
	
}
