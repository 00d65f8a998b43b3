/*
 * Shows the search engines in a grid with section headers: favorites first, then the engines in
 * runs by category. The last row of each section is padded with blank items so it has four cells.
 * An Observable runs on an io thread and emits the favorites, then each category run, then
 * completes. toList gathers them into one list, which the adapter gets on the main thread. A click
 * looks the item up again in the manager by row id and posts a SearchEngineHolder on the default
 * EventBus. The item is skipped if the manager returns null or if the row id is zero.
 */
package com.bravavo.mercury.ui.activities.search;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import rx.Observable;
import rx.Subscriber;
import rx.android.app.AppObservable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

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

import de.greenrobot.event.EventBus;

public class SearchEngineFragment extends BaseFragment implements AdapterView.OnItemClickListener {

	private StickyGridHeadersGridView gridView;
	SearchEngineAdapter adapter;
	private SearchEngineManager searchEngineRepository;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The manager is set here so that it is ready before onViewCreated builds the observable
		// from it and before any click looks items up.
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
		// The inherited isInitialized flag makes the grid, adapter and subscription set up only
		// once for this fragment instance.
		if (!isInitialized) {
			isInitialized = true;
			gridView = (StickyGridHeadersGridView) view.findViewById(R.id.grid);
			gridView.setAreHeadersSticky(false);
			adapter = new SearchEngineAdapter(getActivity());
			gridView.setAdapter(adapter);
			gridView.setOnItemClickListener(this);
			// subscribeOn(io) makes the OnSubscribe body run off the main thread, and
			// observeOn(main) delivers the list on the UI thread. bindFragment ties delivery to
			// this fragment. The adapter is filled once, after onCompleted. On error the trace is
			// printed and the grid stays empty.
			AppObservable.bindFragment(this, createItemsObservable(searchEngineRepository).toList())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribeOn(Schedulers.io())
				.subscribe(new Action1<List<SearchEngineItem>>() {
					@Override
					public void call(List<SearchEngineItem> items) {
						adapter.setItems(items);
					}
				}, new Action1<Throwable>() {
					@Override
					public void call(Throwable throwable) {
						throwable.printStackTrace();
					}
				});
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		SearchEngineItem item = (SearchEngineItem) adapter.getItem(position);
		// The click acts on the manager's item for this row id, not on the adapter's copy.
		item = searchEngineRepository.getItemById(item.getRowId());
		if (item == null || SearchEngineUtils.hasZeroRowId(item)) {
			return;
		}
		EventBus.getDefault().post(new SearchEngineHolder(item));
	}
	
	private Observable<SearchEngineItem> createItemsObservable(final SearchEngineManager repository) {
		return Observable.create(new Observable.OnSubscribe<SearchEngineItem>() {
			@Override
			public void call(Subscriber<? super SearchEngineItem> subscriber) {
				try {
					// add favorite
					int n = 0;
					for (SearchEngineItem item : repository.getFavorites()) {
						SearchEngineUtils.withCategory(item, SearchEngineCategory.FAV);
						subscriber.onNext(item);
						n++;
					}
					// With no favorites n is 0, 0 % 4 is 0, and no blank items are added.
					padWithBlankItems(subscriber, n, SearchEngineCategory.FAV.getId());
					
					// add engines
					int category = SearchEngineCategory.FAV.getId();
					n = 0;
					for (SearchEngineItem item : repository.getCategories()) {
						// Groups are found only by a change of category, so getCategories must
						// return engines sorted by category or one category splits into several
						// padded runs.
						if (item.getCategory().getId() != category) {
							padWithBlankItems(subscriber, n, category);
							category = item.getCategory().getId();
							n = 0;
						}
						subscriber.onNext(item);
						n++;
					}
					// Pads the final category run, which has no later change of category to
					// trigger padding.
					padWithBlankItems(subscriber, n, category);
					
					subscriber.onCompleted();
				}
				catch (Exception e) {
					// Any exception from the manager reaches the error handler, and no partial
					// list is delivered, because toList emits only on completion.
					subscriber.onError(e);
				}
			}
		});
	}
	
	// Fills the last row of a section with blank items so each row has four columns.
	private void padWithBlankItems(Subscriber<? super SearchEngineItem> subscriber, int n, int category) {
		if (n % 4 != 0) {
			// For n = 6: 6 % 4 is 2, mod is 2, and i runs 6..7, so two blank items make 8 cells.
			// For n = 8 nothing is added.
			int mod = n / 4 + 1;
			for (int i = n; i < mod * 4; i++) {
				subscriber.onNext(SearchEngineUtils.createDefaultItem(category));
			}
		}
	}
	
}
