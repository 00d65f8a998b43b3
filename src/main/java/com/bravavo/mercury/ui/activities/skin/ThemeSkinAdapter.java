/*
 * Binds each skin item to a grid cell and applies a skin when a cell is tapped. getView marks the
 * cell whose item name matches ThemeManager's current theme and picks a thumbnail by item type.
 * onItemClick asks ThemeManager to apply the tapped skin. Only when that succeeds does it refresh
 * MainActivity and redraw the grid, so the status mark moves to the new skin.
 */
package com.bravavo.mercury.ui.activities.skin;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.bravavo.mercury.R;
import com.bravavo.mercury.ThemeHelper;
import com.bravavo.mercury.model.adapter.BaseListAdapter;
import com.bravavo.mercury.model.items.PluginItem;
import com.bravavo.mercury.theme.Theme;
import com.bravavo.mercury.theme.ThemeManager;
import com.bravavo.mercury.theme.ThemePaths;
import com.bravavo.mercury.theme.asset.AssetDrawables;
import com.bravavo.mercury.ui.activities.MainActivity;

class ThemeSkinAdapter extends BaseListAdapter<PluginItem> implements AdapterView.OnItemClickListener{

    final ThemeSkinActivity activity;

	/**
	 * Passes the activity's themes list, which onCreate has already filled before constructing
	 * this adapter.
	 */
	public ThemeSkinAdapter(ThemeSkinActivity activity, Context context) {
		super(context);
        this.activity = activity;

        setItems(activity.themes);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ThemeSkinViewHolder holder;
        // The view holder pattern: a new cell is inflated and its child views are looked up once,
        // and a recycled cell gets them back from its tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_skin_gv, null);
            holder = new ThemeSkinViewHolder(activity, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ThemeSkinViewHolder) convertView.getTag();
        }
        
        PluginItem bsItem = getItem(position);

        holder.nameText.setText(bsItem.getDescription());
        Theme theme = ThemeManager.getInstance().getCurrentTheme();
        if(theme != null){
        	boolean isCurrent = false;
        	String version = bsItem.getName();
        	// An item counts as current when its name equals the theme's name, or when both are
        	// empty or null. For example, item "dark" against current "dark" shows the status
        	// icon, and item "" against a null theme name also shows it.
        	if (!TextUtils.isEmpty(version) && version.equals(theme.getThemeName())) {
                isCurrent = true;
            } else if (TextUtils.isEmpty(version) && TextUtils.isEmpty(theme.getThemeName())) {
                isCurrent = true;
            }
            if (isCurrent) {
            	holder.statusImage.setVisibility(View.VISIBLE);
            } else {
            	holder.statusImage.setVisibility(View.GONE);
            }
            
            // Types 2 and 3 clear the background, so a recycled cell does not keep the previous
            // item's image.
            switch (bsItem.getType()) {
			// Type 0 uses the bundled thumbnail resource. Type 1 loads a thumbnail from the app's
			// assets at the path that ThemePaths derives from the item's name, at scale 1.0.
			case 0:
				holder.skinImage.setBackgroundResource(R.drawable.theme_skin_thumbnail);
				break;
            case 1:
            	holder.skinImage.setBackgroundDrawable(AssetDrawables.loadScaledDrawable(context.getResources(), context.getAssets(), ThemePaths.getThumbnailFile(version), 1.0f));
            	break;
            case 2:
                holder.skinImage.setBackgroundDrawable(null);
                break;
            case 3:
                holder.skinImage.setBackgroundDrawable(null);
                break;
            default:
            	holder.skinImage.setBackgroundDrawable(null);
				break;
			}
        }
        return convertView;
	}

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        PluginItem item = getItem(position);
        // applyTheme receives the item's name and version. On a false return nothing is refreshed,
        // and the grid keeps showing the old current skin.
        if (ThemeManager.getInstance().applyTheme(item.getName(), item.getVersion())) {
            ThemeHelper.refreshMainActivity(MainActivity.instance);
        	notifyDataSetChanged();
        }
    }
}
