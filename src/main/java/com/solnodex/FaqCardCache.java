/*
 * Stores FAQ content in one file named faq in the cache directory and serves it as a paged card.
 * createSubscription saves each fetched body and then invalidates; loadCards reparses the file
 * when the pager is missing, empty or after a failure, and rotates the page every ten minutes.
 * Subclasses supply fetch and isStale.
 */
package com.solnodex;

import com.solnodex.model.FaqItem;
import com.bravavo.mercury.utils.filter.FaqParser;
import com.bravavo.mercury.utils.cloud.CloudConfig;

import java.io.File;
import java.util.ArrayList;

abstract class FaqCardCache extends CardCache{

	private PagedList pages;
	
	public FaqCardCache(File dir) {
		super(dir);
	}

	final void saveFaq(String content) {
		writeFile(new File(cacheDir, "faq"), content);
	}
	
	@Override
	protected boolean isValidContent(String body) {
		ArrayList<FaqItem> faqs = FaqParser.parseFaqs(body);
		return (faqs != null && !faqs.isEmpty());
	}
	
	@Override
	protected rx.Subscription createSubscription() {
		// No subscription is made when cloud credentials are absent or the fetch observable is
		// null; null is returned instead.
		if(!CloudConfig.hasCredentials() || FaqParser.fetchFaqs() == null) {
			return null;
		}
		// Passing this twice makes the cache its own error and completion callback in RxJava's
		// three-argument subscribe.
		return FaqParser.fetchFaqs().subscribeOn(getScheduler()).subscribe(new rx.functions.Action1<String>() {

			@Override
			public void call(String content) { 
				saveFaq(content);
				invalidate();
			}
			
		}, this, this);
	}
	
	public ItemPair<FaqItem> loadCards() {
		long now = System.currentTimeMillis();
		
		if(isFailed() || pages == null || pages.needsReload()) {
			clearFailed();
			ArrayList<FaqItem> allItems = FaqParser.parseFaqs(readFile("faq"));
			if(pages == null) {
				pages = new PagedList<FaqItem>();
			}
			// The same parsed list feeds both groups, and rebuildPage(1, 1) below takes one item
			// from each.
			pages.setItems(allItems, allItems);
		}
		
		// 600000 ms is ten minutes, so the page advances at most once per ten minutes unless it is
		// empty.
		boolean needsReload = (now - getLastLoadTime()) > 600000L;
		if(pages.getCurrent() == null || pages.getCurrent().isEmpty() || needsReload) {
			pages.rebuildPage(1, 1);
			setLastLoadTime(now);
		}
		return pages.getCurrent();
		
	}
	
}
