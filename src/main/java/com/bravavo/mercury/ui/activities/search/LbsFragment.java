/*
 * Shows a grid of quick-search categories and turns a tapped entry into a search URL that is
 * loaded in the current browser tab. onViewCreated calls loadItems, which flattens every category
 * from QuickSearchManager into one list, each cut or padded to eight cells by padToGridRows.
 * onItemClick reads that same entries list: a filler cell does nothing, an overflow cell swaps its
 * category's short run for the full padded list in place, and any other cell fills
 * searchUrlTemplate and finishes the hosting activity.
 */
package com.bravavo.mercury.ui.activities.search;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.bravavo.mercury.R;
import com.bravavo.mercury.model.adapter.PointGridAdapter;
import com.bravavo.mercury.model.items.ItemDetail;
import com.bravavo.mercury.model.items.ItemGroup;
import com.bravavo.mercury.ui.widget.webview.TabManager;
import com.bravavo.mercury.utils.search.QuickSearchManager;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersGridView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

public class LbsFragment extends Fragment implements AdapterView.OnItemClickListener {

	private GridView gridView;
	private PointGridAdapter adapter;
	private String searchUrlTemplate;

	/**
	 * Flat list shared by the adapter and onItemClick, so grid positions index straight into it;
	 * it is kept while the fragment instance lives, and loadItems rebuilds it only when null or
	 * empty.
	 */
	private ArrayList<ItemDetail> entries;

	/**
	 * Values stored in an entry's name to mark the overflow cell and blank padding cells, told
	 * apart from real entries in onItemClick.
	 */
	private final String headerMarker = "-1";
	private final String fillerMarker = "-2";

	/**
	 * Removes every entry whose note equals key and returns the index of the first removed one, or
	 * -1 if none matched; since the entries before it stay, that index is also the insertion point
	 * in the shortened list.
	 */
	private int removeItemsByKey(String key){
		int c = 0;
		int start = -1;
		Iterator<ItemDetail> iterator=entries.iterator();
		while(iterator.hasNext()){
			if(iterator.next().getNote().equals(key)){
				iterator.remove();
				if(start == -1){
					start = c;
				}
			}
			c++;
		}
		return start;

	}

	/**
	 * Items must be non-empty, because the marker and fillers copy the note from the first item;
	 * with more than eight, seven are kept plus an overflow cell, e.g. 12 items give 7 shown and a
	 * marker holding "5".
	 */
	private ArrayList<ItemDetail> padToGridRows(ArrayList<ItemDetail> items){
		boolean overflow = items.size()>8;
		ArrayList<ItemDetail> normalizedList = new ArrayList<ItemDetail>();
		//append items
		for(int i=0; i<(overflow?7:items.size());i++){
			normalizedList.add(items.get(i));
		}
		//append marker
		if(overflow){
			normalizedList.add(new ItemDetail(headerMarker,	String.valueOf(items.size() - 7),"",items.get(0).getNote(), items.get(0).getExtra()));//add count of hidden items
		}else{
			//fill missing item
			for(int i=0; i<8-items.size(); i++){
				normalizedList.add(new ItemDetail(fillerMarker,	String.valueOf(items.size() - 7), "", items.get(0).getNote(), "fff"));
			}
		}
		return normalizedList;
	}

	private void loadItems(){



		// The URL template depends on the device country and is set on every call, even when the
		// entries are already built.
		if ("CN".equals(Locale.getDefault().getCountry().toUpperCase(Locale.US))) {
			searchUrlTemplate = "http://m.dianping.com/shoplist/1/d/1/c/{item_query_key}/s/s_-1";
		} else {
			searchUrlTemplate = "http://m.yelp.com/search?cflt={item_query_key}&mapsize=1526%2C1007";
		}

		if(entries == null || entries.size()==0) {
			entries = new ArrayList<ItemDetail>();
			for (int i = 0; i < QuickSearchManager.getInstance().getCategories().size(); i++) {
				ArrayList<ItemDetail> list = padToGridRows(QuickSearchManager.getInstance().getCategories().get(i).getEntries());
				for (int j = 0; j < list.size(); j++) {
					entries.add(list.get(j));
				}
			}
		}
	}



	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View contentView = inflater.inflate(R.layout.fragment_lbs, container, false);
		return contentView;
	}



	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Padding cells are not clickable.
		if(fillerMarker.equals(entries.get(position).getName())){
			return;
		}
		if(headerMarker.equals(entries.get(position).getName())) {
			// overflow item tapped, expand the whole category
			ItemGroup category = QuickSearchManager.getInstance().findCategory(entries.get(position).getNote());
			// Removal runs before the full list is inserted, so the category does not show up
			// twice.
			int start = removeItemsByKey(entries.get(position).getNote());
			ArrayList<ItemDetail> itemList = (category == null ? null :category.getEntries());

			// Pads the expanded list to a multiple of four with filler cells ("-2" matches
			// fillerMarker), e.g. 10 entries get 2 fillers and 12 get none.
			int toFille = itemList.size()%4;
			for(int i=0; i<4-(toFille == 0 ? 4 : toFille) ; i++){
				itemList.add(new ItemDetail("-2","","",itemList.get(0).getNote(), "fff"));
			}

			if(start!=-1 && itemList!=null){
				entries.addAll(start,itemList);
				adapter.setItems(entries);
			}

		}else {
			// The entry's image field is the query key put into the template placeholder.
			TabManager.getInstance().loadUrlInCurrentTab(searchUrlTemplate.replace("{item_query_key}", entries.get(position).getImage()));
			getActivity().finish();
		}

	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		gridView = (GridView)view.findViewById(R.id.sgh_content);
		gridView.setOnItemClickListener(this);

		loadItems();
		adapter = new PointGridAdapter(getActivity());
		adapter.setItems(entries);
		gridView.setAdapter(adapter);

		//override sticky header style
		((StickyGridHeadersGridView)gridView).setAreHeadersSticky(false);

	}
}
