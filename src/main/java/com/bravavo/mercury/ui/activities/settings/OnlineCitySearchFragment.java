/*
 * Adds a weather city through an online search. Each change to the search box fetches a page for
 * the typed keyword off the main thread, parses city suggestions from it and shows them through
 * OnlineCityAdapter. searchSubscription holds the one active fetch. The hot-city grid is never
 * filled here.
 */
package com.bravavo.mercury.ui.activities.settings;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.bravavo.mercury.utils.filter.CitySuggestion;
import com.bravavo.mercury.utils.filter.WeatherFetcher;

import java.util.ArrayList;

import rx.Subscription;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class OnlineCitySearchFragment extends CityAddBaseFragment {
	
	OnlineCityAdapter onlineAdapter;
	Subscription searchSubscription;
	
	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		onlineAdapter = new OnlineCityAdapter(this, getActivity());
		suggestionList.setAdapter(onlineAdapter);
		suggestionList.setOnItemClickListener(onlineAdapter);
		searchInput.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Cancels the previous keyword's fetch so its response stops reaching this
				// subscriber; an update it already posted can still run.
				if(searchSubscription != null) {
					searchSubscription.unsubscribe();
				}
				if(s != null && s.length() > 0 && onlineAdapter != null) {
				    String keyword = s.toString();
                    // No observeOn follows subscribeOn, so the callback below runs on the fetch
                    // thread.
                    searchSubscription = WeatherFetcher.fetchPage(keyword)
                            .subscribeOn(Schedulers.newThread())
                            .subscribe(new Action1<String>(){
                        @Override
                        public void call(final String html) {
                            // Posting to the list moves both parsing and the view updates onto the
                            // main thread.
                            suggestionList.post(new Runnable() {
                            
                                @Override
                                public void run() {
                                    ArrayList<CitySuggestion> list = WeatherFetcher.parseSuggestions(html);
                                    // An empty or null parse hides the list but keeps the
                                    // adapter's earlier items.
                                    if(list != null && !list.isEmpty()) {
                                        suggestionList.setVisibility(View.VISIBLE);
                                        onlineAdapter.setItems(list);
                                    } else {
                                        suggestionList.setVisibility(View.GONE);
                                    }
                                }
                                    
                            });
                        }}, new Action1<Throwable>() {
                        // Fetch errors are dropped and the list stays as it was.
                        @Override
                        public void call(Throwable throwable) {
                        }});
				} else {
					// Cleared text hides the list without emptying the adapter.
					suggestionList.setVisibility(View.GONE);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}
}
