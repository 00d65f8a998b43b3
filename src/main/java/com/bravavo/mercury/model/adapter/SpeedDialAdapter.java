/*
 * Shows speed dial entries in a grid followed by a trailing "add" tile. setItems appends that
 * tile, and the last position is view type 1. Edit mode shows a delete button on each ordinary
 * entry and shrinks its icon; leaving edit mode hides the button and restores full size. All icon
 * loads carry the same Picasso tag, so they can be handled as a group.
 */
package com.bravavo.mercury.model.adapter;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;

import com.bravavo.mercury.MercuryApplication;
import com.bravavo.mercury.R;
import com.bravavo.mercury.model.items.SpeedDialItem;
import com.bravavo.mercury.theme.Theme;
import com.bravavo.mercury.theme.ThemeManager;
import com.bravavo.mercury.utils.icon.SpeedDialIcons;
import com.bravavo.mercury.utils.icon.SpeedDialManager;

import java.util.List;

public class SpeedDialAdapter extends BaseListAdapter2<SpeedDialItem> {

    /**
     * The icon size in pixels is used both for the icon URL and for the fallback placeholder.
     */
    private final int iconSize;
    private boolean editMode = false;

    public SpeedDialAdapter(Context context) {
        super(context);
        iconSize = context.getResources().getDimensionPixelSize(R.dimen.speed_dial_icon_size);
    }

    /**
     * On platforms below this version no scaling happens; any running animation is cancelled first
     * so it cannot override the new target.
     */
    protected void animateScale(View view, float scale) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            view.animate().cancel();
            view.animate()
                    .scaleX(scale)
                    .scaleY(scale)
                    .setDuration(50);
        }
    }

    @Override
    public void setItems(List<SpeedDialItem> items) {
        // The tile is appended to the caller's list, so the add tile always comes last.
        items.add(new SpeedDialItem(getContext().getString(R.string.speed_dial_title_add),null));
        super.setItems(items);
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        // Every visible cell is rebound so the delete buttons and icon scale follow the new mode.
        notifyDataSetChanged();
    }

    public boolean isEditMode() {
        return editMode;
    }

    @Override
    public int getItemViewType(int position) {
        // With 5 items including the add tile, only position 4 gives type 1.
        return position + 1 == getCount() ? 1 : 0;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final SpeedDialHolder holder;
        if (convertView == null) {
            convertView = getInflater().inflate(R.layout.list_item_speed_dial, parent, false);
            holder = new SpeedDialHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (SpeedDialHolder) convertView.getTag();
        }
        Theme currentTheme = ThemeManager.getInstance().getCurrentTheme();  
        // A themed colour is used only when a theme is active and available; otherwise the colour
        // resource is used.
        if(!ThemeManager.getInstance().hasNoTheme() && currentTheme !=null){
            holder.labelView.setTextColor(currentTheme.getColor(R.color.color_dashboard_speeddial_item_text, "color_dashboard_speeddial_item_text"));
        }else{
            holder.labelView.setTextColor(convertView.getResources().getColor(R.color.color_dashboard_speeddial_item_text));
        }
        SpeedDialItem item = getItem(position);
        holder.labelView.setText(item.getTitle());
        switch (getItemViewType(position)) {
            case 0:
                MercuryApplication.getInstance().getPicasso()
                        .load(SpeedDialIcons.buildSpeedDialUrl(item, iconSize))
                        .placeholder(SpeedDialIcons.createFallbackIcon(item, iconSize))
                        .tag("tag:speeddial")
                        .into(holder.iconView);
                if (editMode) {
                    holder.deleteButton.setVisibility(View.VISIBLE);
                    holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The position captured when the cell was bound is passed on as the
                            // index to remove.
                            SpeedDialManager.removeItem(getContext(), position);
                        }
                    });
                    animateScale(holder.iconView, 0.8f);
                } else {
                    holder.deleteButton.setVisibility(View.GONE);
                    // The listener is cleared so a recycled cell does not keep a delete action
                    // from an earlier bind.
                    holder.deleteButton.setOnClickListener(null);
                    animateScale(holder.iconView, 1f);
                }
                break;
            case 1:
                MercuryApplication.getInstance().getPicasso().load(R.drawable.ic_speed_dial_add)
                        .placeholder(R.drawable.ic_speed_dial_add)
                        .tag("tag:speeddial")
                        .into(holder.iconView);
                // The add tile never offers deletion, even in edit mode.
                holder.deleteButton.setVisibility(View.GONE);
                break;
        }
        return convertView;
    }
}
