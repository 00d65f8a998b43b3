/*
 * Fills the folder chooser list from the BookmarkManager2 removed-items list, which it takes once
 * at construction. Each row shows the title and a folder icon picked by a setting, and is indented
 * by depth. The row whose id equals the activity's chosenId is marked, and its index is written
 * back into the activity's selectedIndex.
 */
package com.bravavo.mercury.ui.activities.bookmark;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.bravavo.mercury.R;
import com.bravavo.mercury.model.items.OfflineItem;
import com.bravavo.mercury.utils.MercuryUtils;
import com.bravavo.mercury.utils.bookmarks.BookmarkManager2;

import java.util.List;

class BookmarksCategoryChooseAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<OfflineItem> items;
	
	final BookmarksCategoryChooseActivity activity;
	
	public BookmarksCategoryChooseAdapter(BookmarksCategoryChooseActivity activity, Context context) {
		this.activity = activity;
		inflater = LayoutInflater.from(context);
        // The returned row positions are used by the caller as indexes into getRemovedItems, so
        // this list must be the one the caller reads afterwards.
        items = BookmarkManager2.getInstance().getRemovedItems();
	}
	
    public OfflineItem getItemAt(int position){
        // With no list, getCount reports zero rows, so getView is not asked for items.
        return items != null ? items.get(position): null;
    }
	
	@Override
	public int getCount() {
		return items != null ? items.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return getItemAt(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CategoryChooseViewHolder viewHolder;
        if (convertView == null) {
            // New rows are inflated with their holder stored as the tag; recycled rows reuse that
            // holder.
            convertView = inflater.inflate(R.layout.list_item_bookmark_category_choose, parent, false);
            viewHolder = new CategoryChooseViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (CategoryChooseViewHolder) convertView.getTag();
        }
		OfflineItem item = getItemAt(position);
        viewHolder.nameView.setText(item.getTitle());
        viewHolder.iconView.setBackgroundResource(MercuryUtils.isSettingFourEnabled() ? R.drawable.ic_folder_bookmark_dark : R.drawable.ic_folder_bookmark);
        
        // Indent is the folder's depth times 30 pixels, so a depth of 2 gives 60 pixels of left
        // padding.
        int pad = BookmarkManager2.getInstance().getDepth(item.getAuthor())*30;
        viewHolder.itemLayout.setPadding(pad, 0, 0, 0);
        
        // selectedIndex is updated only when the current parent's row is drawn. Resource 0 clears
        // the mark on a recycled row that showed it before.
        if (item.getAuthor().equals(activity.chosenId)) {
        	viewHolder.chooseView.setBackgroundResource(R.drawable.ic_folder_selector);
        	activity.selectedIndex = position;
        } else {
        	viewHolder.chooseView.setBackgroundResource(0);
        }
        
		return convertView;
	}
}
