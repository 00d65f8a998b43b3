package com.bravavo.mercury.model.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.bravavo.mercury.R;
import com.bravavo.mercury.model.items.AccountItem;
import com.bravavo.mercury.utils.db.PatternUtils;

import java.util.ArrayList;

/**
 * Suggests account emails; filtering replaces the adapter's item list with a narrowed copy, so items4 is
 * the full source list.
 */
public class SendToFriendAutoTextAdapter extends BaseListAdapter< AccountItem> implements Filterable {

	ArrayList<AccountItem> items4;
	
	
	public SendToFriendAutoTextAdapter(Context context,ArrayList<AccountItem> items) {
		super(context);
		// Keeps the full list as the source for filtering; setItems receives a copy, so filtering
		// the shown list leaves items4 whole.
		this.items4 = items;
		setItems(new ArrayList<AccountItem>(items4));
	}

	private Filter filter= new Filter() {

		@Override
		public CharSequence convertResultToString(Object resultValue) {
			return ((AccountItem) resultValue).getEmail();
		}

		@Override
		protected Filter.FilterResults performFiltering(CharSequence constraint) {
			ArrayList<AccountItem> filtered = new ArrayList<AccountItem>();
			if (!TextUtils.isEmpty(constraint)) {
				// Builds a new list from items4, which is a separate list.
				for (AccountItem item : items4) {
					// Keeps an account when its email contains the typed text, ignoring case.
					if (PatternUtils.containsIgnoreCase(constraint.toString(), item.getEmail())) {
						filtered.add(item);
					}
				}			
			} else {
				// An empty or null constraint restores every account.
				filtered.addAll(items4);
			}
            
			FilterResults filterResults = new FilterResults();
			// The filtered list is handed to the UI thread, which sets it as the adapter's item
			// list.
			filterResults.values = filtered;
			filterResults.count = filtered.size();
			return filterResults;
		}

		@Override
		@SuppressWarnings("unchecked")
		protected void publishResults(CharSequence constraint, Filter.FilterResults results) {
			if (results != null && results.values != null) {
				setItems((ArrayList<AccountItem>) results.values);
			}
			// With zero matches the list is invalidated, so the dropdown drops its stale rows.
			if (results != null && results.count > 0) {
				notifyDataSetChanged();
			} else {
				notifyDataSetInvalidated();
			}
		}
	};
	
	@Override
	public Filter getFilter() {
		return filter;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MailViewHolder holder;
		if (null == convertView) {
			// Inflates only when no recycled row is offered; the holder is stored as the tag so
			// recycled rows skip findViewById.
			convertView = inflater.inflate(R.layout.list_item_sendtofriend_autotext,null);
			holder = new MailViewHolder(this);
			holder.mailView = (TextView) convertView.findViewById(R.id.tv_mail);
			convertView.setTag(holder);
		} else {
			holder = (MailViewHolder) convertView.getTag();
		}
		AccountItem item = getItem(position);
		holder.mailView.setText(item.getEmail());
		return convertView;
	}	

}
