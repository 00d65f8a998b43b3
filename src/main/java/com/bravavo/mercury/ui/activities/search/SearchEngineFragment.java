package com.bravavo.mercury.ui.activities.search;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import b.g.l;
import b.h_2;

import com.bravavo.mercury.R;
import com.bravavo.mercury.events.SearchEngineHolder;
import com.bravavo.mercury.model.adapter.SearchEngineAdapter;
import com.bravavo.mercury.model.searchengine.SearchEngineCategory;
import com.bravavo.mercury.model.searchengine.SearchEngineItem;
import com.bravavo.mercury.model.searchengine.SearchEngineManager;
import com.bravavo.mercury.model.searchengine.SearchEngineUtils;
import com.bravavo.mercury.ui.activities.base.BaseFragment;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersGridView;

import java.util.List;

/**
 * Shows search engines in a sticky-header grid of four columns, with favorites first and then each
 * category, each section padded to full rows.
 */
public class SearchEngineFragment extends BaseFragment implements AdapterView.OnItemClickListener {

	private StickyGridHeadersGridView gridView;
	SearchEngineAdapter adapter;
	private SearchEngineManager searchEngineRepository;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		searchEngineRepository = SearchEngineManager.getInstance(getActivity());
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return createView(inflater, container, R.layout.fragment_search_engine);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Guards against building the grid and subscribing again when the view is recreated for
		// the same fragment instance.
		if (!isInitialized) {
			isInitialized = true;
			gridView = (StickyGridHeadersGridView) view.findViewById(R.id.grid);
			gridView.setAreHeadersSticky(false);
			adapter = new SearchEngineAdapter(getActivity());
			gridView.setAdapter(adapter);
			gridView.setOnItemClickListener(this);
			// The item stream is bound to this fragment and delivered as a whole list to the
			// adapter; errors are only printed, so a failure leaves the grid empty.
			b.a.a.a_2.a(this, createItemsObservable(searchEngineRepository))
				.b()
				.a(b.a.c.a_2.a())
				.b(l.a())
				.a(new b.c.b_2<List<SearchEngineItem>>() {
					@Override
					public void a(List<SearchEngineItem> items) {
						adapter.setItems(items);
					}
				}, new b.c.b_2<Throwable>() {
					@Override
					public void a(Throwable throwable) {
						throwable.printStackTrace();
					}
				});
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		SearchEngineItem item = (SearchEngineItem) adapter.getItem(position);
		// Looks the item up again by row id so the click acts on the stored record; a missing or
		// blank filler cell posts no event.
		item = searchEngineRepository.findById(item.getRowId());
		if (item == null || SearchEngineUtils.isBlankItem(item)) {
			return;
		}
		de.a.a.c.a().c(new SearchEngineHolder(item));
	}
	
	/**
	 * Emits favorites, then all engines grouped by category, padding each group to a multiple of
	 * four; any exception ends the stream with an error instead of completion.
	 */
	private b.a_2<SearchEngineItem> createItemsObservable(final SearchEngineManager repository) {
		return b.a_2.a(new b.b_2<SearchEngineItem>() {
			@Override
			public void a(h_2<? super SearchEngineItem> subscriber) {
				try {
					// add favorite
					int n = 0;
					for (SearchEngineItem item : repository.getFavoriteEngines()) {
						SearchEngineUtils.setCategory(item, SearchEngineCategory.FAV);
						subscriber.a(item);
						n++;
					}
					padWithBlankItems(subscriber, n, SearchEngineCategory.FAV.getValue());
					
					// add engines
					int category = SearchEngineCategory.FAV.getValue();
					n = 0;
					for (SearchEngineItem item : repository.getAllEngines()) {
						// Groups are found only by a change of category, so getAllEngines must
						// return engines sorted by category or one category splits into several
						// padded runs.
						if (item.getCategory().getValue() != category) {
							padWithBlankItems(subscriber, n, category);
							category = item.getCategory().getValue();
							n = 0;
						}
						subscriber.a(item);
						n++;
					}
					// Pads the last category, which the loop never closes.
					padWithBlankItems(subscriber, n, category);
					
					subscriber.b_();
				}
				catch (Exception e) {
					subscriber.a(e);
				}
			}
		});
	}
	
	// Fills the last row of a section with blank items so each row has four columns.
	private void padWithBlankItems(h_2<? super SearchEngineItem> subscriber, int n, int category) {
		// For example n = 6 gives mod = 2 and emits blanks for i = 6 and 7, ending at 8; n = 0 or
		// 8 emits none.
		if (n % 4 != 0) {
			int mod = n / 4 + 1;
			for (int i = n; i < mod * 4; i++) {
				subscriber.a(SearchEngineUtils.createBlankItem(category));
			}
		}
	}
	
}
