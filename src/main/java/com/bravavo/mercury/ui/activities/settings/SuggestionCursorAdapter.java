/*
 * Binds rows from CitySearchFragment's local city query to the suggestion list. On a tap, it adds
 * the city under that row and closes the screen. The fragment swaps cursors in with changeCursor.
 * newView tags each row with a holder, and bindView fills the label from buildCityLabel.
 */
package com.bravavo.mercury.ui.activities.settings;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CursorAdapter;

import com.solnodex.CardFacade;
import com.solnodex.Region;
import com.bravavo.mercury.R;

class SuggestionCursorAdapter extends CursorAdapter implements AdapterView.OnItemClickListener {

	private boolean isChinese;
	private LayoutInflater inflater;
	final CitySearchFragment owner;
	
	public SuggestionCursorAdapter(CitySearchFragment owner, Context context) {
		// Starts without a cursor, so the list stays empty until the fragment passes one in.
		super(context, null);
		this.owner = owner;
		inflater = LayoutInflater.from(context);
		// The label language follows the CardFacade region, not the device locale used by the
		// hot-city grid.
		isChinese = CardFacade.getRegion() == Region.CN;
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		CitySuggestionHolder holder = (CitySuggestionHolder)view.getTag();
		String label = CitySearchFragment.buildCityLabel(isChinese, cursor);
		holder.label.setText(label);
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		View view = inflater.inflate(R.layout.list_item_autotext, null);
		view.setTag(new CitySuggestionHolder(owner, view));
		return view;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Cursor cursor = getCursor();
		// Moves the shared cursor to the tapped row before reading it; the saved name is built
		// like the shown label.
		if(cursor != null && position < cursor.getCount()) {
			cursor.moveToPosition(position);
			String cityId = cursor.getString(cursor.getColumnIndex("area_id"));
			int type = CardFacade.addWeatherCity(cityId, CitySearchFragment.buildCityLabel(isChinese, cursor));
			owner.showCityLimitToast(type == 2);
			owner.getActivity().setResult(Activity.RESULT_OK);
			owner.getActivity().finish();
		}
	}

}
