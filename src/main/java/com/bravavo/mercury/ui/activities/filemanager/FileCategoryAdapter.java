/*
 * Fills the category list shown by FileCategoryFragment and also serves as its click listener.
 * Each row shows the category's title string with a leading icon resolved from a theme attribute,
 * so the icon follows the current theme. A tap opens FMCategoryActivity for that category.
 */
package com.bravavo.mercury.ui.activities.filemanager;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.bravavo.image.resource.DrawableHelper;
import com.bravavo.mercury.R;
import com.bravavo.mercury.model.adapter.BaseListAdapter;

class FileCategoryAdapter extends BaseListAdapter<FileCategory> implements OnItemClickListener {
	final FileCategoryFragment owner;

	public FileCategoryAdapter(FileCategoryFragment owner, Context context) {
		super(context);
		this.owner = owner;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CategoryViewHolder holder;
		if (convertView == null) {
			// Only a new row is inflated and given a holder through its tag. A recycled row hands
			// back its stored holder, so findViewById runs once per row view.
			convertView = LayoutInflater.from(context).inflate(
					R.layout.list_item_fm, null);
			holder = new CategoryViewHolder(owner, convertView);
			convertView.setTag(holder);
		} else {
			holder = (CategoryViewHolder) convertView.getTag();
		}

		FileCategory category = getItem(position);
		holder.titleView.setText(category.getTitleResId());

		switch (category) {
			case APK:
				// The theme attribute is resolved to a drawable resource id and placed on the
				// left. The three zeros leave the top, right and bottom without a drawable.
				holder.titleView.setCompoundDrawablesWithIntrinsicBounds(
						DrawableHelper.getThemeResourceId(context,
								R.attr.icFileCategoryApk), 0, 0, 0);
				break;
			case DOC:
				holder.titleView.setCompoundDrawablesWithIntrinsicBounds(
						DrawableHelper.getThemeResourceId(context,
								R.attr.icFileCategoryDoc), 0, 0, 0);
				break;
			case IMAGE:
				holder.titleView.setCompoundDrawablesWithIntrinsicBounds(
						DrawableHelper.getThemeResourceId(context,
								R.attr.icFileCategoryImage), 0, 0, 0);
				break;
			case MUSIC:
				holder.titleView.setCompoundDrawablesWithIntrinsicBounds(
						DrawableHelper.getThemeResourceId(context,
								R.attr.icFileCategoryMusic), 0, 0, 0);
				break;
			case VIDEO:
				holder.titleView.setCompoundDrawablesWithIntrinsicBounds(
						DrawableHelper.getThemeResourceId(context,
								R.attr.icFileCategoryVideo), 0, 0, 0);
				break;
			default:
				break;
		}
		return convertView;
	}

	@Override
	public void onItemClick(AdapterView<?> listView, View convertView,
			int position, long id) {
		Intent intent = new Intent(owner.getActivity(),
				FMCategoryActivity.class);
		// The title extra is the resolved display string, while _tag_name carries the category's
		// label as it is.
		intent.putExtra("_title", owner.getString(getItem(position).getTitleResId()));
		intent.putExtra("_tag_name", getItem(position).getLabel());
		owner.startActivity(intent);
	}

}
