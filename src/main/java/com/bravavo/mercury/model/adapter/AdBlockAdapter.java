/*
 * Feeds an ExpandableListView of ad-block sections. Each group is an ExpandableListItem, and its
 * children are ListItems, all taken from the list handed to setGroups, which is held rather than
 * copied. Item type codes from AdBlockItemType pick the layout and view holder when a row is first
 * inflated. That holder is stored in the row's tag and reused when the list recycles the row, and
 * bindData then fills it from the current item. Until setGroups is called, the adapter reports no
 * groups. Child clicks act only on CHILD_MORE rows.
 */
package com.bravavo.mercury.model.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;

import com.bravavo.mercury.R;
import com.bravavo.mercury.analytics.UsageEvents;
import com.bravavo.mercury.model.adblock.ExpandableListItem;
import com.bravavo.mercury.model.adblock.ListItem;
import com.bravavo.mercury.model.holder.BaseViewHolder;
import com.bravavo.mercury.model.holder.DataUsageViewHolder;
import com.bravavo.mercury.model.holder.DeletableViewHolder;
import com.bravavo.mercury.model.holder.FaviconViewHolder;
import com.bravavo.mercury.model.holder.FilterViewHolder;
import com.bravavo.mercury.model.holder.LanguageViewHolder;
import com.bravavo.mercury.model.holder.TimeSavedViewHolder;
import com.bravavo.mercury.ui.activities.AdBlockActivity;

import java.util.ArrayList;

public class AdBlockAdapter extends BaseExpandableListAdapter implements OnChildClickListener {

    /**
     * Used only in onChildClick, to reach the hosting activity.
     */
    private final Context context;

    /**
     * A null list makes getGroupCount return 0 and getGroupItem return null.
     */
    private ArrayList<ExpandableListItem> groups;

    public AdBlockAdapter(Context context) {
        this.context = context;
    }

    /**
     * Passing attachToRoot false lets the list view attach the row itself, while the parent still
     * supplies layout params and theme.
     */
    private static View inflateView(int layoutResource, ViewGroup parent) {
        return LayoutInflater.from(parent.getContext())
                .inflate(layoutResource, parent, false);
    }

    /**
     * Returns null instead of throwing when the group is null, has no child list or has fewer
     * children than childPosition. getChild, getChildType, getChildView and onChildClick all go
     * through it.
     */
    public ListItem getChildItem(int groupPosition, int childPosition) {
        ExpandableListItem group = groups.get(groupPosition);
        if (group == null) {
            return null;
        }
        ArrayList<ListItem> children = group.getChildren();
        if (children == null) {
            return null;
        }
        if (children.size() <= childPosition) {
            return null;
        }
        return children.get(childPosition);
    }

    public ExpandableListItem getGroupItem(int groupPosition) {
        if (groups == null || groups.size() <= groupPosition) {
            return null;
        }
        return groups.get(groupPosition);
    }

    public void setGroups(ArrayList<ExpandableListItem> groups) {
        this.groups = groups;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return getChildItem(groupPosition, childPosition);
    }

    /**
     * Example: group 2, child 3 gives 2 * 1000 + 3 + 17 = 2020. Ids stay distinct across groups
     * while childPosition + 17 stays under 1000.
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // implementation dictates that groups have unique numbers
        return groupPosition * 1000 + childPosition + 17;
    }

    @Override
    public int getChildType(int groupPosition, int childPosition) {
        // Child codes run 0 to 5. A missing child maps to CHILD_EMPTY's code 0, which getChildView
        // sends to the empty layout.
        ListItem child = getChildItem(groupPosition, childPosition);
        return child == null ? AdBlockItemType.CHILD_EMPTY.getCode() : child.getItemType().getCode();
    }

    @Override
    public int getChildTypeCount() {
        // Six covers child codes 0 through 5, and every value getChildType returns must stay below
        // this count.
        return 6;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View recycled, ViewGroup parent) {
        final BaseViewHolder view;
        final View row;
        // Only fresh rows pick a layout. A recycled row already carries the holder for its type,
        // because the list hands back views by child type.
        if (recycled == null) {
            int type = getChildType(groupPosition, childPosition);
            // Codes 1 and 3 (CHILD_MORE and CUSTOM_FILTER_LIST_CHILD_ADD) share the "more" layout,
            // while 4 and 5 share FaviconViewHolder with different layouts. Code 0 and any unknown
            // code get the empty layout.
            switch (type) {
                case 1:
                    row = inflateView(R.layout.item_adblock_more, parent);
                    view = new LanguageViewHolder(row);
                    break;
                case 2:
                    row = inflateView(R.layout.item_adblock_filter_child, parent);
                    view = new DeletableViewHolder(row);
                    break;
                case 4:
                    row = inflateView(R.layout.item_adblock_ad, parent);
                    view = new FaviconViewHolder(row);
                    break;
                case 5:
                    row = inflateView(R.layout.item_adblock_host, parent);
                    view = new FaviconViewHolder(row);
                    break;
                case 3:
                    row = inflateView(R.layout.item_adblock_more, parent);
                    view = new LanguageViewHolder(row);
                    break;
                default:
                    row = inflateView(R.layout.item_adblock_empty, parent);
                    view = new LanguageViewHolder(row);
                    break;
            }
            // Keeping the holder in the tag lets the recycled branch skip both inflation and view
            // lookup.
            row.setTag(view);
        } else {
            row = recycled;
            view = (BaseViewHolder) row.getTag();
        }
        // The child may be null here, and bindData receives it as is.
        ListItem child = getChildItem(groupPosition, childPosition);
        view.bindData(this, child);
        return row;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        ExpandableListItem group = getGroupItem(groupPosition);
        if (group == null) {
            return 0;
        }
        ArrayList<ListItem> children = group.getChildren();
        // A group with a null child list counts as having no children.
        return children == null ? 0 : children.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return getGroupItem(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return groups != null ? groups.size() : 0;
    }

    @Override
    public long getGroupId(int groupPosition) {
        // implementation dictates that groups have unique numbers
        return groupPosition;
    }

    @Override
    public int getGroupType(int groupPosition) {
        ExpandableListItem group = getGroupItem(groupPosition);
        // Group codes run 0 to 3. A missing group is reported as 2, CURRENT_PAGE_ADS's code, which
        // uses the default expand layout.
        return group == null ? 2 : group.getItemType().getCode();
    }

    @Override
    public int getGroupTypeCount() {
        // Each value getGroupType returns must stay below this count.
        return 5;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View recycled, ViewGroup parent) {
        final BaseViewHolder view;
        final View row;
        if (recycled == null) {
            int groupType = getGroupType(groupPosition);
            // Code 1 (CUSTOM_FILTER_LIST) gets the custom filters layout and code 0 (DATA_USAGE)
            // gets the data count layout; codes 2, 3 and anything else share the expand layout.
            switch (groupType) {
                case 1:
                    row = inflateView(R.layout.item_adblock_custom_filters, parent);
                    view = new DataUsageViewHolder(row);
                    break;
                case 0:
                    row = inflateView(R.layout.item_adblock_data_count, parent);
                    view = new TimeSavedViewHolder(row);
                    break;
                default:
                    row = inflateView(R.layout.item_adblock_expand, parent);
                    view = new FilterViewHolder(row);
                    break;
            }
            row.setTag(view);
        } else {
            row = recycled;
            view = (BaseViewHolder) row.getTag();
        }
        // The expansion state is copied into the item before binding so the holder can draw it.
        ExpandableListItem group = getGroupItem(groupPosition);
        if (group != null) {
            group.setExpanded(isExpanded);
        }
        view.bindData(this, group);
        return row;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are derived from positions, so they change whenever the groups are replaced.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        ListItem child = getChildItem(groupPosition, childPosition);
        if (child == null) {
            return false;
        }
        // Only the "more" row is handled here. Every other child returns false so
        // ExpandableListView applies its default click handling.
        if (child.getItemType() == AdBlockItemType.CHILD_MORE) {
            ExpandableListItem group = getGroupItem(groupPosition);
            if (context instanceof AdBlockActivity) {
                ((AdBlockActivity)context).showRatePrompt();
            }
            // Reports counter 1 for the current-page ads group and 2 for any other group.
            if (group.getItemType() == AdBlockItemType.CURRENT_PAGE_ADS) {
                UsageEvents.reportCounterValue(1);
            } else {
                UsageEvents.reportCounterValue(2);
            }
            // Returning true consumes the click.
            return true;
        }
        return false;
    }
}
