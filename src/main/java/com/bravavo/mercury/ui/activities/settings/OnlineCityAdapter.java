/*
 * Shows online search results as a list and, on a tap, adds the chosen city and closes the screen.
 */
package com.bravavo.mercury.ui.activities.settings;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.solnodex.CardFacade;
import com.bravavo.mercury.R;
import com.bravavo.mercury.model.adapter.BaseListAdapter;
import com.bravavo.mercury.utils.filter.CitySuggestion;

class OnlineCityAdapter extends BaseListAdapter<CitySuggestion> implements AdapterView.OnItemClickListener {

	final OnlineCitySearchFragment owner;
	private LayoutInflater inflater2;

	public OnlineCityAdapter(OnlineCitySearchFragment owner, Context context) {
		super(context);
		this.owner = owner;
		inflater2 = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call and convertView is not reused; the holder is only
		// attached as the tag.
		convertView = inflater2.inflate(R.layout.list_item_autotext, null);
		OnlineCityViewHolder holder = new OnlineCityViewHolder(owner, convertView);
		convertView.setTag(holder);
		holder.label.setText(getItem(position).name);
		return convertView;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The city is stored with its woeid and details text, while the row shows the name field.
		// A return of 2 shows the city-limit toast before the activity finishes with RESULT_OK.
		int type = CardFacade.addWeatherCity(getItem(position).woeid , getItem(position).details);
		owner.showCityLimitToast(type == 2);
		owner.getActivity().setResult(Activity.RESULT_OK);
		owner.getActivity().finish();
	}
}
