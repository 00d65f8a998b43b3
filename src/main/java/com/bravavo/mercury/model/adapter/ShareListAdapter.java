/*
 * Lists share targets and can collapse to the first six. The list is collapsible only when it has
 * more than six targets, and the collapsed count applies until setExpanded(true) is called. Label
 * colour follows a global setting each time a row is bound.
 */
package com.bravavo.mercury.model.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravavo.mercury.R;
import com.bravavo.mercury.utils.MercuryUtils;
import com.bravavo.mercury.utils.ShareTarget;

import java.util.List;

public class ShareListAdapter extends BaseAdapter{

	private LayoutInflater inflater;
	private List<ShareTarget> shareItems;
	private boolean expanded = false;
	private boolean collapsible;

	public ShareListAdapter(Context context, List<ShareTarget> shareItems) {
		inflater = LayoutInflater.from(context);
		this.shareItems = shareItems;
		// Fixed at construction; later changes to the list do not update it.
		collapsible = this.shareItems.size() > 6;
	}

	public ShareTarget getShareItem(int position) {
		return shareItems.get(position);
	}

	/**
	 * This does not notify the list, so the caller must refresh it for the new count to apply.
	 */
	public void setExpanded(boolean expanded) {
		this.expanded = expanded;
	}

	public boolean isCollapsible() {
        return collapsible;
    }

	public boolean isExpanded() {
		return expanded;
	}

	@Override
	public int getCount() {
		// With 10 targets the count is 6 when collapsed and 10 when expanded; with 4 targets it is
		// 4 either way.
		return expanded?shareItems.size():(collapsible?6:shareItems.size());
	}

	@Override
	public Object getItem(int position) {
		return getShareItem(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ShareItemHolder holder = null;
        if (convertView == null) {
        		holder = new ShareItemHolder();
            convertView = inflater.inflate(R.layout.list_item_dialog_share, null);
            
    			holder.iconView = (ImageView) convertView.findViewById(R.id.iv_icon);
    			holder.labelView = (TextView) convertView.findViewById(R.id.tv_label);
    		
            convertView.setTag(holder);
        } else {
        		holder = (ShareItemHolder) convertView.getTag();
        }
        
        ShareTarget item = shareItems.get(position);
        holder.labelView.setText(item.label);
        holder.iconView.setImageDrawable(item.icon);
        
        // The colour is set on both branches so a recycled row never keeps the other colour.
        if (MercuryUtils.isSettingFourEnabled()) {
            holder.labelView.setTextColor(Color.WHITE);
        }else{
            holder.labelView.setTextColor(Color.BLACK);
        }
        return convertView;
	}

}
